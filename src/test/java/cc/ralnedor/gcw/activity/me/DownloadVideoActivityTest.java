/*
 * Drives the app's download flow from a news page's script bridge and checks the "my downloads"
 * screen against a local API server. Each test starts the server, opens a news page in a web
 * activity and takes the bridge object that the page's script would call. Download calls go
 * through the off-Wi-Fi warning dialog, the app asks the server for the download's info, and the
 * tests wait on its recorded requests and the latest toast. The "my downloads" screen is then
 * opened from the intent the bridge starts, and its done and pending lists are read.
 */
package cc.ralnedor.gcw.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.home.VideoDraftsActivity;
import cc.ralnedor.gcw.activity.home.WebActivity;
import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.compat.js.LwtJSBridge;
import cc.ralnedor.gcw.utils.UrlUtils;
import standin.ApiServer;

/** Downloads: a page's download button fetches the video, and my downloads lists it (or fetches its address again). */
@RunWith(RobolectricTestRunner.class)
public class DownloadVideoActivityTest {

    /**
     * Local API server: it serves canned replies and records each request body by path.
     */
    private ApiServer server;
    private WebActivity web;
    /**
     * Script interface registered on the page's web view, so tests call the page's download
     * methods directly.
     */
    private LwtJSBridge bridge;

    @Before
    public void startServer() throws Exception {
        // The server starts before the app is prepared, because the app is prepared against this
        // running server.
        server = ApiServer.start();
        AppRunner.prepare(server);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UrlUtils.openUrl(main, server.baseUrl() + "files/news.html", 0);
        // Robolectric only records started activities, so the web activity is built from the
        // intent the main activity fired for the news page.
        web = Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        bridge = (LwtJSBridge) shadowOf(web.browserWebView.getWebView()).getJavascriptInterface("LwtJSBridge");
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    /** The page's download button off Wi-Fi: the warning, then "continue". */
    private void downloadFromThePage(String videoId, String title) {
        // The cover address points at a file the local server serves.
        bridge.downloadVideo(videoId, title, server.baseUrl() + "files/cover1.png");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The info request goes out in the background, so this waits up to 10 for the server to
        // record it before reading its body.
        AppRunner.waitFor(() -> !server.received("video/downloadvideoinfo.json").isEmpty(), 10);
        // The body is form-encoded: %22 is a double quote and %3A a colon, so for id 31 this looks
        // for "videoId":31.
        assertTrue(server.received("video/downloadvideoinfo.json").get(0).contains("%22videoId%22%3A" + videoId));
    }

    @Test
    public void pageAudioDownloadFetchesThatAudio() {
        // Audio info reply whose address is a file the server serves, so the download can finish.
        server.put("audio/downloadaudioinfo.json", "{\"bstatus\":{\"code\":0},\"dAudioInfo\":{\"videoId\":31,\"audioId\":\"58\","
                + "\"url\":\"" + server.baseUrl() + "files/video1.mp4\",\"extension\":\".mp3\"}}");
        // Arguments are video id 31, audio id 58 and the title shown in the toast.
        bridge.downloadAudio("31", "58", "最炫民族风伴奏", null);
        // Confirms the off-Wi-Fi warning so the download goes ahead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast reads "dance music [title] downloaded"; the wait allows up to 60 for the file
        // to arrive.
        AppRunner.waitFor(() -> "舞曲[最炫民族风伴奏]下载成功".equals(ShadowToast.getTextOfLatestToast()), 60);
        assertEquals("舞曲[最炫民族风伴奏]下载成功", ShadowToast.getTextOfLatestToast());
        String body = server.received("audio/downloadaudioinfo.json").get(0);
        // The audio id 58 from the call must reach the info request, percent-encoded as
        // "audioId":58.
        assertTrue(body, body.contains("%22audioId%22%3A58"));
    }

    @Test
    public void audioAskedForWithoutAVideoIdIsNotStored() {
        // An empty video id with a valid audio id 58.
        bridge.downloadAudio("", "58", "最炫民族风伴奏", null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 2);
        // The toast reads "failed to get dance music info, please retry later", and nothing is
        // saved under audio id 58.
        assertEquals("获取舞曲信息失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(null, MediaResourceDao.getInstance().findByResourceId("58"));
    }

    /**
     * Calls the bridge's "my downloads" entry and builds the activity from the intent it started,
     * after checking that the intent targets the downloads screen.
     */
    private DownloadVideoActivity openMyDownloads() {
        bridge.myDownloadVideo();
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(DownloadVideoActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DownloadVideoActivity.class, next).setup().get();
    }

    @Test
    public void downloadedVideoIsListedInMyDownloads() {
        server.put("video/downloadvideoinfo.json", "{\"bstatus\":{\"code\":0},\"dVideoInfo\":{\"videoId\":31,"
                + "\"url\":\"" + server.baseUrl() + "files/video1.mp4\",\"title\":\"小苹果分解教学\",\"extension\":\".mp4\"}}");
        downloadFromThePage("31", "小苹果分解教学");
        AppRunner.waitFor(() -> "视频[小苹果分解教学]下载成功".equals(ShadowToast.getTextOfLatestToast()), 60);
        assertEquals("视频[小苹果分解教学]下载成功", ShadowToast.getTextOfLatestToast());
        DownloadVideoActivity downloads = openMyDownloads();
        ListView list = (ListView) downloads.findViewById(R.id.download_video_ok_list);
        // The list is filled after the screen is set up, so this waits until its adapter exists
        // and holds the one row.
        AppRunner.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10);
        assertEquals(1, list.getAdapter().getCount());
        // "已经下载(1)" is the done section's header with its count, here one.
        assertTrue(AppRunner.visibleTexts(downloads).toString(), AppRunner.visibleTexts(downloads).contains("已经下载(1)"));
    }

    @Test
    public void downloadWithoutAnAddressIsAskedForAgainAndStarts() {
        // The first info request gets a 500, so the download is queued without an address.
        server.putStatus("video/downloadvideoinfo.json", 500);
        downloadFromThePage("32", "最炫民族风");
        // The condition never holds, so this only passes time while the failed request settles.
        AppRunner.waitFor(() -> false, 1);
        // From here the server answers properly, so the next info request for video 32 succeeds.
        server.put("video/downloadvideoinfo.json", "{\"bstatus\":{\"code\":0},\"dVideoInfo\":{\"videoId\":32,"
                + "\"url\":\"" + server.baseUrl() + "files/video1.mp4\",\"title\":\"最炫民族风\",\"extension\":\".mp4\"}}");
        DownloadVideoActivity downloads = openMyDownloads();
        // Opening my downloads asks again for the queued entry's info: the second recorded request
        // (index 1) must carry video id 32.
        AppRunner.waitFor(() -> server.received("video/downloadvideoinfo.json").size() == 2, 10);
        assertTrue(server.received("video/downloadvideoinfo.json").get(1).contains("%22videoId%22%3A32"));
        // The entry still counts as pending, shown by the "downloading (1)" header.
        assertTrue(AppRunner.visibleTexts(downloads).toString(), AppRunner.visibleTexts(downloads).contains("正在下载(1)"));
        // start on the row as soon as the address came, off Wi-Fi: the warning, then "continue"
        ListView pending = (ListView) downloads.findViewById(R.id.download_video_on_list);
        // The row's item gets its address only once the second reply is applied, so tapping
        // earlier would have nothing to start.
        AppRunner.waitFor(() -> ((DownloadResource) pending.getAdapter().getItem(0)).getUrl() != null, 10);
        pending.getChildAt(0).findViewById(R.id.video_home_state_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.waitFor(() -> AppRunner.visibleTexts(downloads).contains("已经下载(1)"), 30);
        // When the file lands, the pending count drops to 0 and the done count rises to 1.
        assertTrue(AppRunner.visibleTexts(downloads).toString(), AppRunner.visibleTexts(downloads).contains("正在下载(0)"));
        assertTrue(AppRunner.visibleTexts(downloads).toString(), AppRunner.visibleTexts(downloads).contains("已经下载(1)"));
    }

    @Test
    public void myDownloadsKeepTheirRowWhenTheDraftsBoxOpens() {
        server.put("video/downloadvideoinfo.json", "{\"bstatus\":{\"code\":0},\"dVideoInfo\":{\"videoId\":31,"
                + "\"url\":\"" + server.baseUrl() + "files/video1.mp4\",\"title\":\"小苹果分解教学\",\"extension\":\".mp4\"}}");
        downloadFromThePage("31", "小苹果分解教学");
        AppRunner.waitFor(() -> "视频[小苹果分解教学]下载成功".equals(ShadowToast.getTextOfLatestToast()), 60);
        DownloadVideoActivity downloads = openMyDownloads();
        ListView list = (ListView) downloads.findViewById(R.id.download_video_ok_list);
        // waitFor reports whether the condition came true in time, so a list that never fills
        // fails here.
        assertTrue(AppRunner.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10));
        // the drafts box (empty here) opens over my downloads, e.g. from a link
        Robolectric.buildActivity(VideoDraftsActivity.class, new Intent()).setup();
        // The pause lets anything the drafts box sets off reach the downloads list before the
        // count is checked.
        AppRunner.waitFor(() -> false, 1);
        assertEquals(1, list.getAdapter().getCount());
    }
}
