/*
 * Sets up an FWebView for the app's home screen and decides where each link the page opens will
 * go. The constructor only stores the host activity, the view, the progress and error overlays,
 * the Wi-Fi flag and an upload callback. initHomeWebView attaches the overlays, applies settings
 * and installs the download, chrome and navigation handlers; it also creates jsBridge, so it must
 * run before loadUrl. Each navigation is handed to the dialer, another app, a new WebActivity, or
 * loadUrl in place. loadUrl checks the target host against the stored cookie domains before
 * attaching or removing the bridge.
 */
package cc.ralnedor.gcw.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.WebActivity;
import cc.ralnedor.gcw.compat.ActivityHelper;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.compat.js.LwtJSBridge;
import cc.ralnedor.gcw.views.FWebView;

/**  
 * 扩展WebView Client
 * 增加JS插件接口
 */  
public class WebViewController {

	private FWebView webView;  
    
	private Activity activity;
	

	private RelativeLayout progressLayout;
	
	private RelativeLayout errorLayout;
	
	/**
	 * When true, ordinary links open in a new WebActivity instead of replacing the current page,
	 * after a mobile-data warning if one applies.
	 */
	private boolean checkWifi;

	private ValueCallback<Uri> uploadCallback;

	private LwtJSBridge jsBridge;
	
    public WebViewController(Activity activity, FWebView webView,
			RelativeLayout progressLayout,
			RelativeLayout errorLayout, boolean checkWifi, ValueCallback<Uri> uploadCallback){
    	
    	this.activity = activity;
        this.webView = webView;
        this.progressLayout = progressLayout;
        this.errorLayout = errorLayout;
        this.checkWifi = checkWifi;
        this.uploadCallback = uploadCallback;
        
    }
    
    /**
     * 初始化WebView
     * @return WebView实例
     */
    @JavascriptInterface
	public FWebView initHomeWebView() {    
        // If the wrapper or its inner WebView is null, nothing is configured, jsBridge stays null,
        // and the same reference is returned.
        if(webView!=null && webView.getWebView()!=null) {
        	// Both overlays are added as full-size children, so they cover the page; only the
        	// error overlay starts hidden here.
        	webView.addView(progressLayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        	webView.addView(errorLayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        	errorLayout.setVisibility(View.GONE);

        	webView.getWebView().getSettings().setSavePassword(false);
        	webView.getWebView().getSettings().setSupportZoom(true);
        	webView.getWebView().getSettings().setJavaScriptEnabled(true);
        	webView.getWebView().getSettings().setLoadWithOverviewMode(true);
        	webView.getWebView().getSettings().setUseWideViewPort(true);
        	ActivityHelper.applyViewportSettings(webView.getWebView());
        	webView.getWebView().getSettings().setDomStorageEnabled(true);
        	webView.getWebView().getSettings().setAppCacheEnabled(true);
        	
        	webView.getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        	webView.getWebView().getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        	
        	ActivityHelper.setFullScreenEnabled(webView.getWebView(), true);
        	ActivityHelper.setupHomeWebView(webView.getWebView());

        	// Added by loadUrl, for the app's own pages only.
        	jsBridge = new LwtJSBridge(activity, webView);
        	
        	
        	webView.getWebView().setDownloadListener(new DownloadListener() {
				
				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					
					// Downloads are not fetched by the WebView; the URL is passed to whichever app
					// handles ACTION_VIEW for it.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
                    activity.startActivity(intent);
				}
			});
			
        	// Remote debugging is turned on only on API 19 or later, and only when the installed
        	// app is marked debuggable.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        			&& (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
        		WebView.setWebContentsDebuggingEnabled(true);
			}
        	
        	
        	webView.getWebView().setWebChromeClient(new WebChromeClient() {

       	    @Override  
                public void onProgressChanged(WebView view, int newProgress) {  
                    super.onProgressChanged(view, newProgress);  

                    // At 100 the page is loaded and the overlay hides; any lower value, including
                    // a new load restarting at a low number, shows it again.
                    if (newProgress == 100) {
                    	progressLayout.setVisibility(View.GONE);
                    } else {
                    	progressLayout.setVisibility(View.VISIBLE);
                    }
                }
       	    
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
                {
					// Returning true below means the app shows the alert itself, so
					// result.confirm() must be called, or the page's script stays blocked waiting.
					AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext())
							.setTitle("提示")
							.setMessage(message)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											result.confirm();
										}
									});
					// The listener returns true for every key, so the key is consumed and,
					// together with setCancelable(false), only the OK button can close the alert.
					builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							// 禁用返回键
							if (keyCode == KeyEvent.KEYCODE_SEARCH) {
								return true;
							} else {
								return true;
							}

						}
					});
					builder.setCancelable(false);
					builder.create().show();
                    return true;
                }
                            

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
                {
					AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext())
							.setTitle("提示")
							.setMessage(message)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											result.confirm();
										}
									})
							.setNeutralButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											result.cancel();
										}
									});
					// If the dialog is dismissed without a button press, this still answers the
					// page, so its confirm() call returns false.
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							result.cancel();

						}
					});
					builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							// 禁用返回键
							if (keyCode == KeyEvent.KEYCODE_SEARCH) {
								return true;
							} else {
								return true;
							}

						}
					});
					builder.setCancelable(true);
					builder.create().show();
                    return true;
                }
            });

            webView.getWebView().setWebViewClient(new WebViewClient(){
				
				@Override  
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
					// True tells the WebView not to load the URL itself; only about:blank falls
					// through to false.
					boolean ret = true;
					
					if(url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));  
	                    activity.startActivity(intent);
	                    
	                    return ret;
					}
					
					if(url.contains("ditu.google.com") || url.startsWith("lwt://")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
						activity.startActivity(intent);
						
						return ret;
					}
			    	
					if(url.equals("about:blank")) {
						ret = false;
					} else if(checkWifi) {
                		// 检测当前网络是否为wifi环境
                		if(NetworkUtils.isNetworkConnected(activity) && !NetworkUtils.isWifi() 
                				&& NetworkUtils.needsWifiWarning(url)) {
	        				AlertDialog.Builder notWifiBuilder = new AlertDialog.Builder(activity)   
	    	    			    .setTitle(R.string.notice_title)    
	    	    			    .setMessage(R.string.not_wifi_tip);
	
	        				notWifiBuilder.setPositiveButton(activity.getString(R.string.not_wifi_goon), new DialogInterface.OnClickListener() {
	        	    			public void onClick(DialogInterface dialog, int which) {
	        	    				dialog.dismiss();
	        	    				
	        	    				// A URL opened after the user agrees to continue is marked
	        	    				// with ifAcceptNoWifi true; the direct path below sends false.
	        	    				// Both wrap the extras in a Bundle under the key "bundle".
	        	    				Bundle bundle = new Bundle();  
	                	            bundle.putString("toOpenUrl", url);
	                	            bundle.putInt("ifShare", 0);
	                	            bundle.putBoolean("ifAcceptNoWifi", true);
	                	            
	                	            Intent intent = new Intent(activity.getApplicationContext(), WebActivity.class);  
	                	            intent.putExtra("bundle", bundle);
	                	            activity.startActivity(intent);
	        	    			} 
	        	    		});
	        				
	        				notWifiBuilder.setNegativeButton(activity.getString(R.string.not_wifi_cancle), new DialogInterface.OnClickListener() {
	        	    			public void onClick(DialogInterface dialog, int which) {
	        	    				dialog.dismiss();
	        	    			} 
	        	    		});
	        				
	        				notWifiBuilder.show();
                		} else {
                			Bundle bundle = new Bundle();  
            	            bundle.putString("toOpenUrl", url);
            	            bundle.putInt("ifShare", 0);
            	            bundle.putBoolean("ifAcceptNoWifi", false);
            	            
            	            Intent intent = new Intent(activity.getApplicationContext(), WebActivity.class);  
            	            intent.putExtra("bundle", bundle);
            	            activity.startActivity(intent);
                		}
					} else {
						// With checkWifi off, the link replaces the current page. It goes through
						// loadUrl, so the bridge decision is made again for the new host.
						ActivityHelper.syncCookies(activity
								.getApplicationContext());
						loadUrl(url);
					}
			    	
					return ret;
                }  
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}
				
                @Override  
                public void onPageFinished(WebView view, String url) {
                	super.onPageFinished(view, url);
                	
                	// The script is injected only when both preferences are non-empty and the
                	// finished URL contains the stored domain. It is added as a script tag
                	// appended to the page body.
                	if(!TextUtils.isEmpty(AppPreferences.getInstance().getString("ucSyncScript", "")) 
                	   && !TextUtils.isEmpty(AppPreferences.getInstance().getString("ucBbsDomain", ""))
                	   && url.contains(AppPreferences.getInstance().getString("ucBbsDomain", ""))) {
                		String js = "var newscript = document.createElement(\"script\");"+ 
                		            "newscript.src = \"" + AppPreferences.getInstance().getString("ucSyncScript", "") + "\";"+ 
                				    "document.body.appendChild(newscript);";
                		
                		view.loadUrl("javascript:" + js);
                	}
                	
                	// Cookies set while loading are flushed through CookieSyncManager after every
                	// finished page.
                	CookieSyncManager.getInstance().sync();
                } 
                
                @Override
    	   		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	   			super.onReceivedError(view, errorCode, description, failingUrl);
    	   		
    	   			// In this class the error overlay is set to GONE only during init; after a
    	   			// failed load it stays visible.
    	   			if(errorLayout!=null) {
    	   				errorLayout.setVisibility(View.VISIBLE);
    	   			}
    	   		
    	   			Toast.makeText(activity, "页面加载失败，请稍候再试", Toast.LENGTH_SHORT).show();
    	   		}
            });
        	        
    	}
		
		return webView;
	}

	/**
	 * Loads url; only a page on one of the app's cookie domains gets LwtJSBridge.
	 */
	public void loadUrl(String url) {
		// The interface belongs to the WebView rather than to a single page, so each load decides
		// again. It is added for the app's own domains and removed otherwise, so a page outside
		// those domains does not receive the bridge.
		if (isAppPage(url)) {
			webView.getWebView().addJavascriptInterface(jsBridge, "LwtJSBridge");
		} else {
			webView.getWebView().removeJavascriptInterface("LwtJSBridge");
		}
		webView.getWebView().loadUrl(url);
	}

	private static boolean isAppPage(String url) {
		// URIs without an authority, such as tel: or about:blank, give a null host and are never
		// treated as app pages.
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		// The stored cookie domains are joined by "@". Empty pieces, or a lone ".", become empty
		// strings after the dot is stripped and are skipped.
		for (String domain : AppPreferences.getInstance().getCookieDomains().split("@")) {
			domain = domain.startsWith(".") ? domain.substring(1) : domain;
			// A host matches a domain exactly or as a subdomain. With stored ".shop.test",
			// "shop.test" and "m.shop.test" match, but "badshop.test" does not, because it does
			// not end with ".shop.test".
			if (!domain.isEmpty() && (host.equals(domain) || host.endsWith("." + domain))) {
				return true;
			}
		}
		return false;
	}
	
}
