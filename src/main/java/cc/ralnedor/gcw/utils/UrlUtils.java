package cc.ralnedor.gcw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cc.ralnedor.gcw.activity.home.WebActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlUtils {
	
	public static String decodeUrl(String url) {
        return decodeUrl(url, "utf-8");
    }

    /**
     * 解码URL
     * @param url
     * @param charset
     * @return
     */
    public static String decodeUrl(String url, String charset) {
       // URLDecoder also turns '+' into a space. A malformed escape or an unknown charset is
       // caught, and the input is returned unchanged.
       try {
    	   url = URLDecoder.decode(url, charset);
       } catch (UnsupportedEncodingException e) {
    	   e.printStackTrace();
       } catch(Exception e) {
           e.printStackTrace();
       }
       
       return url;
    }

	public static void openUrl(Context context, String url, int ifShare) {
		if(url==null || url.equals(""))
			return;
		
		if(url.startsWith("lwt://")) {
			Intent iInnerRouter = SchemeRouter.buildIntentFromUri(context, Uri.parse(url));
			if(iInnerRouter!=null) {
				// NEW_TASK lets the start work when context is not an Activity.
				iInnerRouter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// If SchemeRouter gives no Intent, the link is silently ignored.
				context.startActivity(iInnerRouter);
			}
			return;
		} 
		
        // WebActivity reads the Bundle under "bundle", with keys "toOpenUrl" and "ifShare";
        // renaming either key breaks that hand-off.
        Bundle bundle = new Bundle();
        bundle.putString("toOpenUrl", url);
        bundle.putInt("ifShare", ifShare);
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("bundle", bundle); 
        
        context.startActivity(intent);
	}
	
	public static void openUrlForResult(Activity context, String url, int ifShare, int requestCode) {
		if(url==null || url.equals(""))
			return;
		
		if(url.startsWith("lwt://")) {
			Intent iInnerRouter = SchemeRouter.buildIntentFromUri(context, Uri.parse(url));
			if(iInnerRouter!=null)
				context.startActivityForResult(iInnerRouter, requestCode);
			return;
		}
        Bundle bundle = new Bundle();
        bundle.putString("toOpenUrl", url);
        bundle.putInt("ifShare", ifShare);
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("bundle", bundle); 
        
        // The result comes back to the calling Activity's onActivityResult with requestCode.
        context.startActivityForResult(intent, requestCode);
	}
}
