/*
 * Checks the page for a member's short video (mineType 2) opened from a video/detail link: its
 * detail request, comment list, new comment, praise, and the download option that the reply may
 * switch on or off. Every test logs in first and opens the page through open(), which waits until
 * the work's title shows. Replies that are not put here come from the server's default data,
 * including the comment text, the author id and the ifShowDownload flag.
 */
package cc.ralnedor.gcw.home;

import static cc.ralnedor.gcw.home.Screens.assertShows;
import static cc.ralnedor.gcw.home.Screens.follow;
import static cc.ralnedor.gcw.home.Screens.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.home.CommentEditActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import standin.ApiServer;

/** Watching a short video (a member's work, mineType 2): its page, comments and a new comment. */
@RunWith(RobolectricTestRunner.class)
public class WatchShortVideoTest {

    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        NetManager.instance = null;
        UserSession.getInstance().clear();
        // Comments and praise post the logged-in user, so every test starts with the session from
        // Screens.logIn.
        Screens.logIn();
    }

    @After
    public void stop() {
        AppRunner.stop(server);
    }

    @Test
    public void shortVideoPageShowsTheWorkAndTakesAComment() throws Exception {
        Activity player = open();
        assertEquals(MediaPlayerCaptureActivity.class, player.getClass());
        // The detail request must carry mineId 201 from the link.
        assertTrue(sent(server, "video/shortvideodetail.json").contains("201"));
        ListView list = ((PullToRefreshListView) player.findViewById(R.id.mediaPlayer_commentListview)).getRefreshableView();
        // Selecting the last row makes the list lay out its end, so the comment row exists as a
        // view and its text can be found.
        list.setSelection(list.getCount() - 1);
        assertShows(player, "动作真利索！");

        player.findViewById(R.id.mediaPlayer_optionLayout).performClick();
        Activity editor = follow(player);
        assertEquals(CommentEditActivity.class, editor.getClass());
        ((EditText) editor.findViewById(R.id.comment_edit_input)).setText("我也去试试");
        editor.findViewById(R.id.comment_edit_send).performClick();
        // Robolectric does not deliver activity results itself. The editor's result is handed to
        // the player with the Intent the player started it with, which is what makes the player
        // post the comment.
        shadowOf(player).receiveResult(shadowOf(player).getNextStartedActivityForResult().intent,
                shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        String body = sent(server, "common/newcomment.json");
        // The comment body must hold both the typed text and the work's id 201.
        assertTrue(body, body.contains("我也去试试") && body.contains("201"));

        // a praise goes to its author
        player.findViewById(R.id.mediaPlayer_praiseImg).performClick();
        // 24 is the author's id in the server's default detail reply, so the praise is sent to the
        // author rather than to the logged-in user 1001.
        assertTrue(sent(server, "mine/praise.json"), sent(server, "mine/praise.json").contains("\"showUserId\":24"));
    }

    @Test
    public void offeredDownloadFetchesTheVideoIntoTheDownloadFolder() throws Exception {
        // The file name checked at the end is the title followed by the extension.
        server.put("video/downloadvideoinfo.json", "{\"bstatus\":{\"code\":0},\"dVideoInfo\":{\"videoId\":201,"
                + "\"url\":\"" + server.baseUrl() + "files/video1.mp4\",\"title\":\"公园里的晨练 鬼步舞\",\"extension\":\".mp4\"}}");
        Activity player = open();
        View download = player.findViewById(R.id.mediaPlayer_downloadLayout);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For a short video only the video option is offered; the audio and both options stay
        // hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.download_audio_text).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.download_both_text).getVisibility());
        dialog.findViewById(R.id.download_video_text).performClick();
        // The toast names the downloaded video by its title in brackets.
        Screens.continueDownload("视频[公园里的晨练 鬼步舞]下载成功");
        assertTrue(sent(server, "video/downloadvideoinfo.json").contains("201"));
        // Checks that a playable file named after the title and extension is now in the download
        // folder.
        assertTrue(FileUtils.containsPlayableFile(player, null, "公园里的晨练 鬼步舞.mp4"));
    }

    @Test
    public void workWhoseReplyOffersNoDownloadKeepsItHidden() throws Exception {
        // The default detail reply is edited as text. The replace needs the exact spacing
        // "\"ifShowDownload\": 1" used in that file; without a match the reply is sent unchanged.
        String reply = new String(Files.readAllBytes(Paths.get("stubs/standin/data/video/shortvideodetail.json")), "UTF-8");
        server.put("video/shortvideodetail.json", reply.replace("\"ifShowDownload\": 1", "\"ifShowDownload\": 0"));
        Activity player = open();
        assertEquals(View.GONE, player.findViewById(R.id.mediaPlayer_downloadLayout).getVisibility());
    }

    private Activity open() throws Exception {
        // A fresh MainActivity for every open, built after the login done in start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UrlUtils.openUrl(main, "lwt://video/detail?mineId=201&mineType=2", 0);
        Activity player = follow(main);
        // Waiting for the full title proves the detail reply has been shown before the test goes
        // on.
        assertShows(player, "公园里的晨练 鬼步舞 #晨练打卡#");
        return player;
    }
}
