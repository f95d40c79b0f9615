/*
 * A RelativeLayout that creates an ObservableWebView filling its whole area in every constructor
 * and exposes it through getWebView.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class FWebView extends RelativeLayout {
	private Context context;
	private ObservableWebView webView = null;

	public FWebView(Context context) {
		super(context);
		this.context = context;
		initWebView();
	}

	public FWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initWebView();
	}

	public FWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initWebView();
	}

	private void initWebView() {
		webView = new ObservableWebView(context);
		this.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public WebView getWebView() {
		return webView;
	}

	/**
	 * Only the field changes: the view added by initWebView stays attached, while getWebView
	 * returns the one passed here.
	 */
	public void setWebView(ObservableWebView webView) {
		this.webView = webView;
	}
}
