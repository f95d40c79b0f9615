/*
 * Shows the page for home tab 3 in a WebView driven by WebViewController, and swaps in a
 * no-network view when offline or when that tab has no URL. The page is loaded once when the view
 * is created and again on being shown, if the login state has changed, the fragment was hidden
 * longer than the refresh interval, or the no-network view is showing.
 */
package cc.ralnedor.gcw.fragments.bbs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.compat.ActivityHelper;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.utils.HomeTabUtils;
import cc.ralnedor.gcw.utils.WebViewController;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.FWebView;

public class BbsFragment extends BaseFragment {

	private View rootView;
	private FWebView webView;
	private WebViewController webViewController;
	private RelativeLayout progressView;
	private RelativeLayout noNetworkView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_tab_bbs, container, false);
		progressView = (RelativeLayout) inflater.inflate(R.layout.web_brower_progress_bar, null);
		noNetworkView = (RelativeLayout) inflater.inflate(R.layout.unconnect, null);

		webView = ((FWebView) rootView.findViewById(R.id.webview_bbs));
		// The progress and no-network views are inflated without a parent and handed to the
		// controller, which places them.
		webViewController = new WebViewController(getActivity(), webView, progressView, noNetworkView, true, uploadCallback);
		// The field is replaced by the view that initHomeWebView returns, and later loads go
		// through the controller.
		webView = webViewController.initHomeWebView();

		loadHomeUrl();

		return rootView;
	}

	@Override
	protected void onShown() {
		super.onShown();
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			// Any one condition reloads. Example: hidden at time t and shown 301 s later gives
			// 301000 > 300000, so the page reloads even with the same login.
			if (cachedSetting != UserSession.getInstance().hasUserId() || System.currentTimeMillis() - lastHiddenTime > refreshIntervalSeconds * 1000 || noNetworkView.getVisibility() == View.VISIBLE) {
				loadHomeUrl();
			}
		}
	}

	private void loadHomeUrl() {
		String url = HomeTabUtils.getHomeTabUrl(3);
		// An empty or null URL is treated like being offline, so the no-network view shows.
		if (NetworkUtils.isNetworkAvailable(getActivity()) && !TextUtils.isEmpty(url)) {
			noNetworkView.setVisibility(View.GONE);
			ActivityHelper.prepare(getActivity());
			webViewController.loadUrl(url);
		} else {
			noNetworkView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResultReceived(NetRequest request) {

	}
}
