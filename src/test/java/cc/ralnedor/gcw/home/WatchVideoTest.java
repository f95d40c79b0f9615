/*
 * Tests the long-video detail page, opened as a logged-in user from an in-app link for video 501,
 * against a local API server. Each test acts on the player page and then reads the request body
 * the server recorded for that action: comments, collecting, flowers and downloads. Screens that
 * the page opens are built by hand from the intents it starts, and their results are handed back
 * with receiveResult, because Robolectric does neither. The full-screen test also feeds the
 * full-screen surface by hand and moves the main looper's clock to play the video to its end.
 */
package cc.ralnedor.gcw.home;

import static cc.ralnedor.gcw.home.Screens.assertShows;
import static cc.ralnedor.gcw.home.Screens.follow;
import static cc.ralnedor.gcw.home.Screens.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.home.CommentEditActivity;
import cc.ralnedor.gcw.activity.home.FlowerRankActivity;
import cc.ralnedor.gcw.activity.home.FullVideoActivity;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.me.DownloadVideoActivity;
import cc.ralnedor.gcw.activity.me.VideoPlayerActivity;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import standin.ApiServer;

/** Watching a long video: its detail page, comments, flowers, full screen and download. */
@RunWith(RobolectricTestRunner.class)
public class WatchVideoTest {

    /**
     * Local API server, started fresh for each test and stopped after it.
     */
    private ApiServer server;
    /**
     * The video detail page that every test starts on.
     */
    private Activity player;

    @Before
    public void openTheVideo() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        // Clears the network manager's static instance so this test builds a new one against this
        // server.
        NetManager.instance = null;
        // The session is cleared and then logged in, so each test starts with the same user.
        UserSession.getInstance().clear();
        Screens.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The in-app link for video 501; follow returns the screen it opened, which must be the
        // player page.
        UrlUtils.openUrl(main, "lwt://video/detail?videoId=501&mineType=1", 0);
        player = follow(main);
        assertEquals(MediaPlayerActivity.class, player.getClass());
    }

    @After
    public void stop() {
        // The player is reached through static methods, so it is released here, before the server
        // stops.
        VideoPlayerManager.release();
        AppRunner.stop(server);
    }

    @Test
    public void detailPageShowsTheVideoAndItsComments() throws Exception {
        assertShows(player, "小苹果 分解教学");
        ListView list = ((PullToRefreshListView) player.findViewById(R.id.mediaPlayer_commentListview)).getRefreshableView();
        // Scrolls to the last row so the comment there is laid out before its text is checked.
        list.setSelection(list.getCount() - 1);
        assertShows(player, "跳得真好，学会了！");
        // The detail request sends the video's id under the key "mineId".
        assertTrue(sent(server, "video/detailInfo.json"), sent(server, "video/detailInfo.json").contains("\"mineId\":501"));
    }

    @Test
    public void collectingSendsTheVideoAndItsOwner() throws Exception {
        assertShows(player, "小苹果 分解教学");
        player.findViewById(R.id.mediaPlayer_collectLayout).performClick();
        String body = sent(server, "video/collect.json");
        // The collect request must carry video 501 and its owner, user 21.
        assertTrue(body, body.contains("\"videoId\":501") && body.contains("\"videoUserId\":21"));
    }

    @Test
    public void commentWrittenInTheEditorIsSent() throws Exception {
        assertShows(player, "小苹果 分解教学");
        player.findViewById(R.id.mediaPlayer_optionLayout).performClick();
        Activity editor = follow(player);
        assertEquals(CommentEditActivity.class, editor.getClass());
        ((EditText) editor.findViewById(R.id.comment_edit_input)).setText("老师教得清楚");
        editor.findViewById(R.id.comment_edit_send).performClick();
        assertTrue(editor.isFinishing());
        // Robolectric passes no result between activities, so the editor's result code and intent
        // are handed to the page with the request that opened it.
        shadowOf(player).receiveResult(shadowOf(player).getNextStartedActivityForResult().intent,
                shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        String body = sent(server, "common/newcomment.json");
        // The new comment request is checked only after the result reaches the page, and it
        // carries the text and video 501.
        assertTrue(body, body.contains("老师教得清楚") && body.contains("501"));
    }

    @Test
    public void flowersAreGivenAndTheirRankOpens() throws Exception {
        // Reply to giving 3 flowers: the video's total becomes 11, and resourceCurrentFlowerShow
        // gives the text shown.
        server.put("flower/giveflower.json", "{\"bstatus\":{\"code\":0},\"flowerCount\":3,\"userCurrentFlower\":17,"
                + "\"resourceCurrentFlower\":11,\"resourceCurrentFlowerShow\":\"11\"}");
        assertShows(player, "小苹果 分解教学");
        player.findViewById(R.id.mediaPlayer_flowerLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_flower_count)).setText("3");
        dialog.findViewById(R.id.dialog_flower_giveBtn).performClick();
        String body = sent(server, "flower/giveflower.json");
        assertTrue(body, body.contains("\"flowerCount\":3") && body.contains("\"resourceId\":501"));
        // The page shows the new total "11"; "01:20·6收藏" is the length and the collect count, 6.
        assertShows(player, "11", "01:20·6收藏");

        GridView senders = (GridView) player.findViewById(R.id.mediaPlayer_flowerGridView);
        // The senders grid fills after the reply, so this waits up to 5 for its two cells.
        AppRunner.waitFor(() -> senders.getChildCount() == 2, 5);
        // The last cell's image opens the flower ranking for this video.
        senders.getChildAt(senders.getChildCount() - 1).findViewById(R.id.image).performClick();
        Activity rank = follow(player);
        assertEquals(FlowerRankActivity.class, rank.getClass());
        assertTrue(sent(server, "flower/flowerrank.json").contains("501"));
    }

    @Test
    public void emptiedFlowerCountGivesNothingAndSaysSo() throws Exception {
        assertShows(player, "小苹果 分解教学");
        player.findViewById(R.id.mediaPlayer_flowerLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_flower_count)).setText("");
        dialog.findViewById(R.id.dialog_flower_giveBtn).performClick();
        // The toast reads "not enough flowers"; the dialog stays open and no give request reaches
        // the server.
        assertEquals("鲜花数量不足", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(server.received("flower/giveflower.json").isEmpty());
    }

    /** Download, then this option; off Wi-Fi the warning, then "continue". Returns the dialog shown when it began. */
    private Dialog download(int option, String done) {
        // The download button opens a dialog of options; the option's view id picks which one.
        player.findViewById(R.id.mediaPlayer_downloadLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        // Screens.continueDownload gets past the warning and waits for the toast text given.
        Screens.continueDownload(done);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void downloadedVideoIsFoundInMyDownloads() throws Exception {
        server.put("video/downloadvideoinfo.json", "{\"bstatus\":{\"code\":0},\"dVideoInfo\":{\"videoId\":501,"
                + "\"url\":\"" + server.baseUrl() + "files/video1.mp4\",\"title\":\"小苹果 分解教学\",\"extension\":\".mp4\"}}");
        assertShows(player, "小苹果 分解教学");
        // The dialog shown when the download finished has a check button that opens my downloads.
        Dialog toast = download(R.id.download_video_text, "视频[小苹果 分解教学]下载成功");
        assertTrue(sent(server, "video/downloadvideoinfo.json").contains("501"));
        toast.findViewById(R.id.check).performClick();
        Activity downloads = follow(player);
        assertEquals(DownloadVideoActivity.class, downloads.getClass());
        assertShows(downloads, "小苹果 分解教学");
        // Tapping the first done row opens the local player for the downloaded file.
        Screens.tapRow(downloads, R.id.download_video_ok_list, 0);
        Activity local = follow(downloads);
        assertEquals(VideoPlayerActivity.class, local.getClass());
        assertShows(local, "小苹果 分解教学");
    }

    @Test
    public void downloadedMusicIsNotOfferedAgain() throws Exception {
        // Audio info for video 501 with numeric id 88.
        server.put("audio/downloadaudioinfo.json", "{\"bstatus\":{\"code\":0},\"dAudioInfo\":{\"videoId\":501,\"audioId\":\"audio88\","
                + "\"aId\":88,\"url\":\"" + server.baseUrl() + "files/video1.mp4\",\"title\":\"小苹果\",\"extension\":\".mp3\"}}");
        assertShows(player, "小苹果 分解教学");
        // The success toast joins the numeric id 88 to the page's title, not to the reply's title
        // 小苹果.
        download(R.id.download_audio_text, "舞曲[88-小苹果 分解教学]下载成功");
        player.findViewById(R.id.mediaPlayer_downloadLayout).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Once the music is saved, its option and the video-and-music option are hidden, and only
        // the video option is left.
        assertEquals(View.GONE, again.findViewById(R.id.download_audio_text).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.download_both_text).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.download_video_text).getVisibility());
    }

    @Test
    public void fullScreenTakesThePlayAndGivesItsPositionBack() throws Exception {
        // Robolectric's media player shadow needs media info for the address it plays, here 180000
        // ms (3 minutes).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "files/video1.mp4"),
                new ShadowMediaPlayer.MediaInfo(180000, 0));
        assertShows(player, "小苹果 分解教学");
        player.findViewById(R.id.mediaPlayer_VideoPlayImg).performClick();
        // not on Wi-Fi: the warning, then "continue"
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The condition never holds, so this only passes time for playback to start.
        AppRunner.waitFor(() -> false, 1);
        // the manifest's portrait, which Robolectric does not hand to the activity
        player.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Drops the earlier started-for-result intent, so the next one read is the full-screen
        // screen's.
        shadowOf(player).getNextStartedActivityForResult(); // the link that opened the player
        ViewGroup controls = (ViewGroup) player.findViewById(R.id.controller);
        // The last child of the controls is the full-screen button.
        controls.getChildAt(controls.getChildCount() - 1).performClick();
        Intent intent = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(FullVideoActivity.class.getName(), intent.getComponent().getClassName());
        // The page's end-of-video listener is kept, to check that the page takes it back.
        MediaPlayer.OnCompletionListener pageEnd = shadowOf(VideoPlayerManager.peek()).getOnCompletionListener();
        Activity full = Screens.start(intent);
        // The full screen plays only once its surface exists.
        surfaceCreated(full);
        full.finish();
        // Leaving early still returns RESULT_OK, with the position reached under "position".
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
        shadowOf(player).receiveResult(intent, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
        assertTrue(shadowOf(full).getResultIntent().hasExtra("position"));
        // left before the end: the page ends the video again
        assertSame(pageEnd, shadowOf(VideoPlayerManager.peek()).getOnCompletionListener());

        // the video ends in full screen: back on the page it counts as watched and the next one loads
        controls.getChildAt(controls.getChildCount() - 1).performClick();
        intent = shadowOf(player).getNextStartedActivityForResult().intent;
        Activity ended = Screens.start(intent);
        surfaceCreated(ended);
        // Moves the main looper 200 seconds ahead, past the 180-second video, so playback ends and
        // the full screen finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
        assertTrue(ended.isFinishing());
        shadowOf(player).receiveResult(intent, shadowOf(ended).getResultCode(), shadowOf(ended).getResultIntent());
        // Back on the page the finished video counts as watched, and the next video's detail is
        // requested with "mineId" 502.
        assertTrue(sent(server, "video/detailInfo.json").contains("\"mineId\":502"));
    }

    /** The window hands the full screen its surface, which Robolectric does not do. */
    private static void surfaceCreated(Activity full) {
        // Calls every callback registered on the view's holder, so each party that waits for the
        // surface is told it now exists.
        SurfaceView surface = (SurfaceView) full.findViewById(R.id.full_video_surface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }
}
