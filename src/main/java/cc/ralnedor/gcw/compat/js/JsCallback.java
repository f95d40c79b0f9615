/*
 * Sends a result object back to the page by loading a "javascript:" URL that calls
 * JSBridge.onFinish with the callback id and the JSON text. The load is posted to the main thread,
 * so finish may be called from any thread.
 */
package cc.ralnedor.gcw.compat.js;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * <p>将回调给js的方法进行了封装处理,使用时只需要调用{@link #finish(JSONObject json)}即可。<br>
 * <strong>注：</strong>使用时需要指定回调ID,回调会切换到主线程执行,如果你在子线程中回调,你不需要进行线程切换处理<br>
 * 
 */
public class JsCallback {
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	private WeakReference<WebView> webViewRef;
	/**
	 * 回调ID
	 */
	private String callbackId;

	public JsCallback(WebView webView, String callbackId) {
		webViewRef = new WeakReference<WebView>(webView);
		this.callbackId = callbackId;
	}

	/**
	 * 执行回调,在主线程中回调,无需处理子线程
	 * 
	 * @param jsonObject
	 */
	public void finish(JSONObject jsonObject) {
		// A null object becomes the text null, as in "javascript:JSBridge.onFinish('12', null);".
		final String script = String.format("javascript:JSBridge.onFinish('%s', %s);", callbackId, String.valueOf(jsonObject));

		// The WebView is held weakly, so it is checked here and again on the main thread, since it
		// may be collected in between. If it is gone, the call is skipped without notice.
		if (webViewRef != null && webViewRef.get() != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					WebView webView = webViewRef.get();
					if (webView != null) {
						webView.loadUrl(script);
					}
				}
			});
		}
	}

}
