/*
 * Drives WebActivity under Robolectric. openPage builds a MainActivity, sends a URL through
 * UrlUtils.openUrl, and builds WebActivity from the intent that call starts. bridge fetches the
 * LwtJSBridge object added to its WebView, so a test can call the methods a page's JS would. The
 * tests cover the loaded URL, hiding and showing the share button, the share dialogs, the native
 * screens JS calls open, and a JSBridge URL routed to a registered handler whose result returns as
 * a javascript: URL. Each test starts its own ApiServer and ends it through AppRunner.stop.
 */
package cc.ralnedor.gcw.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.umeng.socialize.ShareAction;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.compat.js.JSBridgeAnnotation;
import cc.ralnedor.gcw.compat.js.JsBridgeManager;
import cc.ralnedor.gcw.compat.js.JsBridgeResult;
import cc.ralnedor.gcw.compat.js.LwtJSBridge;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.utils.UrlUtils;
import standin.ApiServer;

/** A web page opened from the app, its share button, and what the page's JS calls open. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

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

    /** Opens url as the app's banners and items do, and builds the web page that it starts. */
    static WebActivity openPage(String url, int ifShare) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ifShare is passed on unchanged. Tests that use the share button pass 1 and the others
        // pass 0.
        UrlUtils.openUrl(main, url, ifShare);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity.class, next).setup().get();
    }

    static LwtJSBridge bridge(WebActivity web) {
        // Yields null when no interface named LwtJSBridge was added to the WebView, which
        // aPageOutsideTheAppsDomainsGetsNoBridge relies on.
        return (LwtJSBridge) shadowOf(web.browserWebView.getWebView()).getJavascriptInterface("LwtJSBridge");
    }

    @Test
    public void openedPageLoadsItsUrlAndJsTogglesTheShareButton() {
        String url = server.baseUrl() + "files/news.html";
        WebActivity web = openPage(url, 1);
        assertEquals(url, shadowOf(web.browserWebView.getWebView()).getLastLoadedUrl());
        View share = web.findViewById(R.id.web_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        bridge(web).hideShareBtn();
        // waitFor runs the main looper for up to 2 seconds, so work the bridge queued there can
        // apply before the assert reads visibility.
        AppRunner.waitFor(() -> share.getVisibility() == View.GONE, 2);
        assertEquals(View.GONE, share.getVisibility());
        bridge(web).showShareBtn();
        AppRunner.waitFor(() -> share.getVisibility() == View.VISIBLE, 2);
        assertEquals(View.VISIBLE, share.getVisibility());
        bridge(web).webClose();
        AppRunner.waitFor(web::isFinishing, 2);
        assertTrue(web.isFinishing());
    }

    @Test
    public void aPageOutsideTheAppsDomainsGetsNoBridge() {
        // A host other than the ApiServer's: the page must still load, but without the bridge.
        WebActivity web = openPage("https://other.example/news.html", 0);
        assertEquals("https://other.example/news.html", shadowOf(web.browserWebView.getWebView()).getLastLoadedUrl());
        assertNull(bridge(web));
    }

    @Test
    public void shareButtonSharesWhatThePageSetAndAShareWithImagesSendsThemToMoments() {
        String url = server.baseUrl() + "files/news.html";
        WebActivity web = openPage(url, 1);
        // The fourth argument becomes the shared text and the fifth the target URL, as the asserts
        // after the share_wechat click check.
        bridge(web).setShareData(url, "广场舞大赛", server.baseUrl() + "files/cover1.png", "快来给我投票", url + "?vote=1");
        web.findViewById(R.id.web_share).performClick();
        // Clicking web_share opens a dialog. getLatestDialog fetches it so its share_wechat button
        // can be clicked.
        Dialog board = ShadowDialog.getLatestDialog();
        board.findViewById(R.id.share_wechat).performClick();
        assertEquals("快来给我投票", ShareAction.getLastShared().getText());
        assertEquals(url + "?vote=1", ShareAction.getLastShared().getTargetUrl());

        String[] images = {server.baseUrl() + "files/cover1.png", server.baseUrl() + "files/cover2.png"};
        bridge(web).goToShare("广场舞大赛", images[0], "快来给我投票", url, images, "我们的舞队照片");
        // goToShare opens a second dialog. Waiting until the latest dialog differs from board
        // makes the next click land on the new one.
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != board, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat_circle_more).performClick();
        Intent[] moments = new Intent[1];
        // Polls up to 10 seconds, the longest wait here, for the send intent. Two image URLs went
        // in, so its EXTRA_STREAM list must hold 2 entries.
        AppRunner.waitFor(() -> (moments[0] = shadowOf(web).getNextStartedActivity()) != null, 10);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, moments[0].getAction());
        assertEquals("我们的舞队照片", moments[0].getStringExtra("Kdescription"));
        assertEquals(2, moments[0].getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void jsCallsOpenTheNativeScreens() {
        WebActivity web = openPage(server.baseUrl() + "files/news.html", 0);
        ShadowActivity shadow = shadowOf(web);
        bridge(web).openShowDetail(7);
        Intent detail = shadow.getNextStartedActivity();
        assertEquals(ShowDetailActivity.class.getName(), detail.getComponent().getClassName());
        // openShowDetail(7) must put a Show with id 7 under key show inside a bundle extra named
        // bundle.
        assertEquals(7, ((Show) detail.getBundleExtra("bundle").getSerializable("show")).getId());
        bridge(web).goToLogin();
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // goToLogin must start UserLoginActivity for a result with request code 2 and the isWeb
        // extra set to true.
        assertEquals(2, login.requestCode);
        assertTrue(login.intent.getBooleanExtra("isWeb", false));
    }

    /** A native handler the page reaches through JSBridge://host:callbackId/action?{json}. */
    public static class EchoHandler {
        /**
         * Marked with JSBridgeAnnotation and registered under echo below. It returns params
         * unchanged with code 0 and msg ok, so the callback's result can be compared with the
         * input.
         */
        @JSBridgeAnnotation
        public static JsBridgeResult echo(WebActivity web, JSONObject params, String callbackId) {
            return new JsBridgeResult(callbackId, 0, "ok", params);
        }
    }

    @Test
    public void commitJsBridgeRunsTheRegisteredActionAndCallsTheCallback() {
        WebActivity web = openPage(server.baseUrl() + "files/news.html", 0);
        JsBridgeManager.getInstance().register("echo", EchoHandler.class);
        bridge(web).commitJSBridge("JSBridge://echo:12/echo?{\"name\":\"广场舞\"}");
        WebView webView = web.browserWebView.getWebView();
        AppRunner.waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"), 2);
        // Callback id 12 and the echoed params must come back wrapped in a JSBridge.onFinish call
        // that the WebView loads as a javascript: URL.
        assertEquals("javascript:JSBridge.onFinish('12', {\"code\":0,\"msg\":\"ok\",\"result\":{\"name\":\"广场舞\"}});",
                shadowOf(webView).getLastLoadedUrl());
        // Once answered, the callback must no longer be held in pendingCallbacks.
        assertTrue(JsBridgeManager.getInstance().pendingCallbacks.isEmpty());
    }
}
