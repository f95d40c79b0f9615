/*
 * Sends each analytics event and page start/end mark to both MobclickAgent and TCAgent through one
 * lazily created shared instance. getInstance also caches the application context, which the
 * TCAgent page calls use.
 */
package cc.ralnedor.gcw.utils;

import android.content.Context;

import cc.ralnedor.gcw.RalnedorApp;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class AnalyticsManager {

	private static AnalyticsManager instance = null;
	/**
	 * Set only inside getInstance, from RalnedorApp, so onPageStart and onPageEnd depend on
	 * getInstance having run first.
	 */
	private static Context appContext = null;
	 
	public static AnalyticsManager getInstance() {
	    if(null == instance)
		    instance = new AnalyticsManager();
	    
	    // Checked on every call, so a null context is fetched again next time.
	    if(appContext == null) {
	    	appContext = RalnedorApp.getContext();
	    }
	    
		return instance;
	}
	
	public void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
		
		TCAgent.onEvent(context, eventId);
	}
	
	public void onPageStart(String page) {
		MobclickAgent.onPageStart(page);
		
		TCAgent.onPageStart(appContext, page);
	}
	
	public void onPageEnd(String page) {
		MobclickAgent.onPageEnd(page); 
		
		TCAgent.onPageEnd(appContext, page);
	}

	/**
	 * Resume and pause go only to MobclickAgent.
	 */
	public void onResume(Context context) {
		MobclickAgent.onResume(context);
	}
	
	public void onPause(Context context) {
		MobclickAgent.onPause(context);
	}
}
