/*
 * Tests the forum tab of MainActivity. openForumTab builds the activity, switches to the forum
 * tab, waits, and returns the WebView inside the FWebView. One test checks the page URL, the JS
 * bridge and that JavaScript is enabled. The other two set an empty homeTabURL3, or remove the
 * active network, before opening the tab, and then expect nothing loaded and the network error
 * text shown.
 */
package cc.ralnedor.gcw.fragments.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.compat.js.LwtJSBridge;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.views.FWebView;
import standin.ApiServer;

/** The forum tab: its web page from the homeTabURL3 setting, with the JS bridge; the view when it cannot load. */
@RunWith(RobolectricTestRunner.class)
public class BbsFragmentTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    /**
     * Set by openForumTab, so it is valid only after that call.
     */
    private MainActivity main;

    private WebView openForumTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_bbs).performClick();
        // The condition is never true, so this just waits out the limit of 1 and lets pending work
        // run.
        AppRunner.waitFor(() -> false, 1);
        FWebView forum = (FWebView) main.findViewById(R.id.webview_bbs);
        assertNotNull(forum);
        return forum.getWebView();
    }

    @Test
    public void forumTabLoadsTheForumPageWithTheBridge() {
        WebView webView = openForumTab();
        // The loaded URL is the local server's forum page.
        assertEquals(server.baseUrl() + "files/bbs.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("LwtJSBridge") instanceof LwtJSBridge);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void forumTabOfAFreshInstallWithNoForumAddressShowsTheCantLoadView() {
        // Written before the tab is opened, so the tab sees an empty forum address.
        AppPreferences.getInstance().putString("homeTabURL3", "");
        WebView webView = openForumTab();
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertTrue(AppRunner.visibleTexts(main).contains(main.getString(R.string.net_network_error)));
    }

    @Test
    public void offlineForumTabShowsTheNoNetworkViewAndLoadsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to any code that checks
        // connectivity.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebView webView = openForumTab();
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertTrue(AppRunner.visibleTexts(main).contains(main.getString(R.string.net_network_error)));
    }
}
