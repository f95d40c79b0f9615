/*
 * Shows a web page in an FWebView set up by WebViewController, taking the URL and the share,
 * fullscreen and scheme flags from the "bundle" intent extra. Page script reaches the activity
 * through getMessageHandler, and the handler runs share, reload, back, close and login actions on
 * the main thread. loadPage loads only when the network is available and shows the no-network view
 * otherwise; tapping that view reloads the current or the initial URL. The back key, the back
 * button and script message 5 all step back through page history and close the page once none is
 * left. Closing a page opened from a scheme goes back to the main screen when
 * MainActivity.instance is null.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.compat.ActivityHelper;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.compat.share.ShareDialogs;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.utils.WebViewController;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.FWebView;

import java.util.Map;

/**
 * 网页页面: 打开 bundle 中的 toOpenUrl, JS 通过 LwtJSBridge 发消息给 getMessageHandler()
 * 3 分享, 4 刷新, 5 后退, 6 关闭, 7 验证(登录)
 */
public class WebActivity extends BaseActivity {

	/**
	 * Reassigned in onCreate to the view returned by initHomeWebView, and that returned instance
	 * is the one used by every later call.
	 */
	public FWebView browserWebView;
	private View titleLayout;
	private View backButton;
	private View closeButton;
	private View shareButton;
	private RelativeLayout progressView;
	private RelativeLayout noNetworkView;

	private WebViewController webViewController;

	/**
	 * Null when the bundle is missing, in which case loadPage returns and nothing loads.
	 */
	private String toOpenUrl;
	private int ifShare;
	/**
	 * When 1, the window is made fullscreen and the title bar is hidden.
	 */
	private int ifFull;
	private boolean isScheme;

	/**
	 * Created on the thread constructing the activity, so messages are handled on the main thread
	 * and may touch views.
	 */
	private Handler webHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3: {
				Bundle data = msg.getData();
				// A page that supplies an image list gets the item dialog; otherwise the plain
				// share dialog is used.
				if (data.getStringArray("imgUrls") != null) {
					ShareDialogs.showDialogWithItems(data.getString("title"), data.getString("imgUrl"), data.getString("content"),
							data.getString("targetUrl"), WebActivity.this, data.getStringArray("imgUrls"), data.getString("imgsContent"));
				} else {
					ShareDialogs.showShareDialog(data.getString("title"), data.getString("imgUrl"), data.getString("content"),
							data.getString("targetUrl"), WebActivity.this);
				}
				break;
			}
			case 4:
				// getUrl is null before any page has loaded, so the reload falls back to the
				// initial URL.
				loadPage(browserWebView.getWebView().getUrl() == null ? toOpenUrl : browserWebView.getWebView().getUrl());
				break;
			case 5:
				goBack();
				break;
			case 6:
				closePage();
				break;
			case 7:
				if (UserSession.getInstance().isLoggedIn()) {
					// Reloads the current URL with no fallback, so a null URL makes loadPage
					// return. Otherwise login is started with request code 2, which
					// onActivityResult uses to reload.
					loadPage(browserWebView.getWebView().getUrl());
				} else {
					UserSession.getInstance().startLoginActivity(WebActivity.this, null, 2);
				}
				break;
			default:
				break;
			}
		}
	};

	public Handler getMessageHandler() {
		return webHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			toOpenUrl = bundle.getString("toOpenUrl");
			ifShare = bundle.getInt("ifShare", 0);
			ifFull = bundle.getInt("ifFull", 0);
			isScheme = bundle.getBoolean("isScheme", false);
		}
		if (ifFull == 1) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.web_browser);
		titleLayout = findViewById(R.id.web_title_layout);
		backButton = findViewById(R.id.web_back);
		closeButton = findViewById(R.id.web_close);
		shareButton = findViewById(R.id.web_share);
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		shareButton.setVisibility(ifShare == 1 ? View.VISIBLE : View.GONE);
		if (ifFull == 1) {
			titleLayout.setVisibility(View.GONE);
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		progressView = (RelativeLayout) inflater.inflate(R.layout.web_brower_progress_bar, null);
		noNetworkView = (RelativeLayout) inflater.inflate(R.layout.unconnect, null);
		browserWebView = (FWebView) findViewById(R.id.browser_webview);
		webViewController = new WebViewController(this, browserWebView, progressView, noNetworkView, false, null);
		browserWebView = webViewController.initHomeWebView();
		// The no-network view is clickable so a tap can retry the load through onClick.
		noNetworkView.setOnClickListener(this);

		loadPage(toOpenUrl);
	}

	private void loadPage(String url) {
		// Empty or null URLs are ignored.
		if (TextUtils.isEmpty(url))
			return;
		if (NetworkUtils.isNetworkAvailable(this)) {
			noNetworkView.setVisibility(View.GONE);
			ActivityHelper.prepare(this);
			webViewController.loadUrl(url);
		} else {
			// With no network the page is not touched; only the no-network view is shown.
			noNetworkView.setVisibility(View.VISIBLE);
		}
	}

	/** 1 显示分享按钮, 2 隐藏; JS 线程调用 */
	public void setShareButtonVisibility(final int visibility) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any value other than 1 hides the button.
				shareButton.setVisibility(visibility == 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** 分享按钮: 页面用 setShareData/setShareImg 按页面地址存的分享内容, 没有时分享当前页面 */
	private void share() {
		String url = browserWebView.getWebView().getUrl();
		// Looked up by the exact current URL, so share data stored for another address is not
		// found.
		Map<String, String> data = MainConstants.shareDataMap.get(url);
		if (data != null) {
			ShareDialogs.showShareDialog(data.get("title"), data.get("imgUrl"), data.get("content"), data.get("targetUrl"), this);
		} else {
			String title = browserWebView.getWebView().getTitle();
			// Without stored data the page title serves as both title and content, and the image
			// may be null when the map has no entry for this URL.
			ShareDialogs.showShareDialog(title, MainConstants.shareImgMap.get(url), title, url, this);
		}
	}

	private void goBack() {
		// Steps back through page history first and closes only once there is none.
		if (browserWebView.getWebView().canGoBack()) {
			browserWebView.getWebView().goBack();
		} else {
			closePage();
		}
	}

	/** 从 scheme 打开且主页面不在时, 关闭后回到主页面 */
	private void closePage() {
		// When MainActivity.instance is null after a scheme launch, backToMainActivity is called
		// instead of finish.
		if (isScheme && MainActivity.instance == null) {
			backToMainActivity();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			goBack();
		} else if (v == closeButton) {
			closePage();
		} else if (v == shareButton) {
			share();
		} else if (v == noNetworkView) {
			loadPage(browserWebView.getWebView().getUrl() == null ? toOpenUrl : browserWebView.getWebView().getUrl());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is always consumed here, so it never reaches the default finish.
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2: JS 打开的登录页返回, 按新的登录状态刷新
		if (requestCode == 2) {
			loadPage(browserWebView.getWebView().getUrl() == null ? toOpenUrl : browserWebView.getWebView().getUrl());
		}
	}

	@Override
	protected void onTaskResult(NetRequest request) {
	}

	@Override
	protected void onDestroy() {
		// The web view is destroyed before the activity's own teardown runs.
		browserWebView.getWebView().destroy();
		super.onDestroy();
	}
}
