package cc.ralnedor.gcw.home;

import static cc.ralnedor.gcw.home.Screens.assertShows;
import static cc.ralnedor.gcw.home.Screens.follow;
import static cc.ralnedor.gcw.home.Screens.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.home.CommentEditActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.net.NetManager;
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
        Screens.logIn();
    }

    @After
    public void stop() {
        Screens.stop(server);
    }

    @Test
    public void shortVideoPageShowsTheWorkAndTakesAComment() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UrlUtils.openUrl(main, "lwt://video/detail?mineId=201&mineType=2", 0);
        Activity player = follow(main);
        assertEquals(MediaPlayerCaptureActivity.class, player.getClass());
        assertShows(player, "公园里的晨练 鬼步舞 #晨练打卡#");
        assertTrue(sent(server, "video/shortvideodetail.json").contains("201"));
        ListView list = ((PullToRefreshListView) player.findViewById(R.id.mediaPlayer_commentListview)).getRefreshableView();
        list.setSelection(list.getCount() - 1);
        assertShows(player, "动作真利索！");

        player.findViewById(R.id.mediaPlayer_optionLayout).performClick();
        Activity editor = follow(player);
        assertEquals(CommentEditActivity.class, editor.getClass());
        ((EditText) editor.findViewById(R.id.comment_edit_input)).setText("我也去试试");
        editor.findViewById(R.id.comment_edit_send).performClick();
        shadowOf(player).receiveResult(shadowOf(player).getNextStartedActivityForResult().intent,
                shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        String body = sent(server, "common/newcomment.json");
        assertTrue(body, body.contains("我也去试试") && body.contains("201"));

        // no download offered for this work; a praise goes to its author
        assertEquals(View.GONE, player.findViewById(R.id.mediaPlayer_downloadLayout).getVisibility());
        player.findViewById(R.id.mediaPlayer_praiseImg).performClick();
        assertTrue(sent(server, "mine/praise.json"), sent(server, "mine/praise.json").contains("\"showUserId\":24"));
    }
}
