package cc.ralnedor.gcw.views.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URLDecoder;
import java.net.URLEncoder;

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
import cc.ralnedor.gcw.activity.home.UmengShareActivity;
import cc.ralnedor.gcw.activity.home.WebActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.compat.js.LwtJSBridge;
import cc.ralnedor.gcw.utils.UrlUtils;
import standin.ApiServer;

/** Share: the share board from a web page or a share link, and a show's share screen, each recorded on the server. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test gives it fresh received() lists, so the first record
        // sharedRecord reads comes from the running test.
        server = ApiServer.start();
        AppRunner.prepare(server);
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    /**
     * Polls with a limit of 10 until a share record has arrived, then URL-decodes the first one so
     * callers can match plain text such as "shareType":1; any later records are ignored.
     */
    private static String sharedRecord(ApiServer server) throws Exception {
        AppRunner.waitFor(() -> !server.received("common/sharerecord.json").isEmpty(), 10);
        return URLDecoder.decode(server.received("common/sharerecord.json").get(0), "UTF-8");
    }

    @Test
    public void pageShareToWeChatIsMadeAndRecorded() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String url = server.baseUrl() + "files/news.html";
        UrlUtils.openUrl(main, url, 1);
        // Robolectric only records startActivity, so the test builds the WebActivity itself from
        // the intent MainActivity sent for the url.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Takes the object registered on the page's WebView under the name LwtJSBridge; calling
        // goToShare on it here acts as the page's script calling it.
        LwtJSBridge bridge = (LwtJSBridge) shadowOf(web.browserWebView.getWebView()).getJavascriptInterface("LwtJSBridge");
        // The third argument must come out as the shared text, and the page url must appear in the
        // record.
        bridge.goToShare("广场舞大赛", server.baseUrl() + "files/cover1.png", "快来给我投票", url);
        // The board may appear after the call returns, so the test polls until the newest dialog
        // is a ShareDialog.
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog, 5);
        Dialog board = ShadowDialog.getLatestDialog();
        board.findViewById(R.id.share_wechat).performClick();
        AppRunner.waitFor(() -> !board.isShowing(), 5);
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShared().getPlatform());
        assertEquals("快来给我投票", ShareAction.getLastShared().getText());
        String record = sharedRecord(server);
        // The record is passed as the failure message so that a mismatch shows the whole body.
        assertTrue(record, record.contains("\"shareType\":1") && record.contains("快来给我投票") && record.contains("news.html"));
        assertFalse(board.isShowing());
    }

    @Test
    public void shareLinkToMomentsSharesTheTitleAsText() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // URLEncoder keeps the non-ASCII words and the base url's ':' and '/' from breaking the
        // link's query.
        UrlUtils.openUrl(main, "lwt://share?title=" + URLEncoder.encode("最美舞队", "UTF-8")
                + "&content=" + URLEncoder.encode("一起跳", "UTF-8") + "&targetUrl=" + URLEncoder.encode(server.baseUrl(), "UTF-8"), 0);
        // A share link starts no activity, and the board is read right away with no wait.
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog board = ShadowDialog.getLatestDialog();
        assertTrue(board instanceof ShareDialog);
        board.findViewById(R.id.share_wechat_circle).performClick();
        AppRunner.waitFor(() -> !board.isShowing(), 5);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.getLastShared().getPlatform());
        // For this link the title, not the content, is expected as the shared text.
        assertEquals("最美舞队", ShareAction.getLastShared().getText());
        assertTrue(sharedRecord(server).contains("\"shareType\":2"));
    }

    @Test
    public void showShareGoesThroughTheShareScreenAndIsRecorded() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UrlUtils.openUrl(main, "lwt://show/detail?showId=222", 0);
        ShowDetailActivity detail = Robolectric.buildActivity(ShowDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AppRunner.waitFor(() -> !server.received("show/detail.json").isEmpty(), 10);
        detail.findViewById(R.id.btn_shares).performClick();
        // A one-element array lets the lambda below hand the found intent back, since a lambda may
        // only capture effectively final locals.
        ShadowActivity.IntentForResult[] share = new ShadowActivity.IntentForResult[1];
        // Each getNextStartedActivityForResult call takes one entry off the queue, so entries with
        // another request code are dropped until one with code 1 turns up.
        AppRunner.waitFor(() -> (share[0] = shadowOf(detail).getNextStartedActivityForResult()) != null
                && share[0].requestCode == 1, 10);
        assertEquals(UmengShareActivity.class.getName(), share[0].intent.getComponent().getClassName());
        assertEquals("新衣服到了，姐妹们美不美", share[0].intent.getStringExtra("shareTitle"));
        UmengShareActivity screen = Robolectric.buildActivity(UmengShareActivity.class, share[0].intent).setup().get();
        screen.findViewById(R.id.umeng_share_qq).performClick();
        AppRunner.waitFor(screen::isFinishing, 5);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // getIntExtra falls back to 0, so a missing type extra also fails here.
        assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("type", 0));
        // Robolectric returns no result on its own. receiveResult matches the intent to its
        // request code and calls the detail activity's onActivityResult. The record is awaited
        // only after that.
        shadowOf(detail).receiveResult(share[0].intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        String record = sharedRecord(server);
        assertTrue(record, record.contains("\"shareType\":3") && record.contains("就爱广场舞 舞友秀"));
    }
}
