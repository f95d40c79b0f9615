/*
 * Sets up Umeng sharing: each init call registers WeChat credentials, fetches the UMShareAPI for
 * the activity, and keeps and returns it.
 */
package cc.ralnedor.gcw.utils;

import android.app.Activity;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

public class ShareManager {
    
	private static ShareManager instance = null;
	
	private UMShareAPI shareApi = null;
	
	public static ShareManager getInstance() {
    	if(null == instance)
    		instance = new ShareManager();
    	return instance;
    }	
	
	public UMShareAPI initShare(Activity act) {
		shareApi = UMShareAPI.get(act);
		
		// Registers fixed strings; initShareWithKeys takes them as arguments and registers them
		// before the fetch.
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		
		return shareApi;
	}
	

	public UMShareAPI initShareWithKeys(Activity act, String wxKey, String wxSecret) {
		PlatformConfig.setWeixin(wxKey, wxSecret);
		
		shareApi = UMShareAPI.get(act);
		
		return shareApi;
	}
	
}
