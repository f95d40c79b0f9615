/*
 * Robolectric tests that drive a label's page, the me tab's fans and followed-labels lists, the
 * label search and MyLabelActivity against an ApiServer, checking both the texts on screen and the
 * URL-decoded request bodies the app sent. Before each test the server is started, the app is
 * pointed at it, the static NetManager instance and the session are cleared, and then a user is
 * logged in. The body helper reads any recorded request back by path and index, and deleteLabels
 * runs the shared pick, delete and confirm flow and returns the one batch request it caused.
 * Screens opened by a tap are picked up with follow from the activity that started them.
 */
package cc.ralnedor.gcw.label;

import static cc.ralnedor.gcw.show.ShowTabTest.follow;
import static cc.ralnedor.gcw.show.ShowTabTest.shows;
import static cc.ralnedor.gcw.show.ShowTabTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;

import java.net.URLDecoder;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.home.LabelDetailActivity;
import cc.ralnedor.gcw.activity.home.LabelSearchActivity;
import cc.ralnedor.gcw.activity.home.WebActivity;
import cc.ralnedor.gcw.activity.me.AttentionMainActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.activity.me.MyLabelActivity;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshGridView;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.show.ShowTabTest;
import cc.ralnedor.gcw.utils.account.UserSession;
import standin.ApiServer;

/** A label's page, and the follow lists (labels, following, fans) reached from the me tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class LabelsAndFollowsTest {

    /**
     * A new server is started for every test and stopped after it, so request indexes such as
     * get(0) count only this test's requests.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        // NetManager.instance and the session are reset before the login, so the login lands in an
        // empty session and nothing from an earlier test's server is kept.
        NetManager.instance = null;
        UserSession.getInstance().clear();
        ShowTabTest.logIn();
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    /**
     * Gives the index-th body recorded for path, decoded as UTF-8 so JSON pieces such as
     * "labelId":82 can be matched as plain text; get fails if fewer requests arrived.
     */
    private String body(String path, int index) throws Exception {
        return URLDecoder.decode(server.received(path).get(index), "UTF-8");
    }

    /** Checks the labels at these places of the grid and deletes them; gives what the app sent. */
    private String deleteLabels(android.app.Activity screen, int... positions) throws Exception {
        // Positions are child indexes of the inner GridView, so only labels that are already laid
        // out can be picked; the 3000dp-tall screen from @Config leaves room for them.
        GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.label_listView)).getRefreshableView();
        for (int position : positions) {
            grid.performItemClick(grid.getChildAt(position), position, position);
        }
        // The delete button counts the picks, for example 删除(2) after positions 0 and 1, which
        // shows each click toggled a pick instead of opening the label.
        assertTrue(shows(screen, "删除(" + positions.length + ")"));
        // Delete asks for confirmation first, and the positive button of the latest dialog gives
        // it.
        screen.findViewById(R.id.history_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the first batch body is returned, so a test may call this at most once.
        assertTrue(AppRunner.waitFor(() -> server.received("label/userfollowbatch.json").size() > 0, 10));
        return body("label/userfollowbatch.json", 0);
    }

    private MainActivity openMeTab() {
        // setup runs the activity through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        // The condition never holds, so this waits out the whole timeout to let the tab's loads
        // finish; the result is ignored.
        AppRunner.waitFor(() -> false, 2);
        return main;
    }

    @Test
    public void labelPageListsItsWorksAndArticlesAndFollowsTheLabel() throws Exception {
        // as a label of a show, a discover row or a followed label opens it
        LabelDetailActivity label = Robolectric.buildActivity(LabelDetailActivity.class,
                new Intent().putExtra("labelName", "水兵舞")).setup().get();
        assertTrue(shows(label, "水兵舞64步，跟我一起练"));
        assertTrue(AppRunner.visibleTexts(label).contains("32步 64步 全都有"));
        // The detail request names the label by its text, while the works request below names it
        // by id 82.
        assertTrue(body("label/detail.json", 0).contains("水兵舞"));
        assertTrue(body("show/listbylabel.json", 0).contains("\"labelId\":82"));
        tapText(label, "海边的水兵舞");
        ShowDetailActivity detail = follow(label, ShowDetailActivity.class);
        // The show page gets the tapped work as a serialized Show under "show" in the "bundle"
        // extra; 252 is that work's id.
        assertEquals(252, ((Show) detail.getIntent().getBundleExtra("bundle").getSerializable("show")).getId());
        label.findViewById(R.id.label_detail_tab_article).performClick();
        assertTrue(shows(label, "水兵舞32步分解要领"));
        // The message argument prints the visible texts on failure; after the switch to articles,
        // the works list must no longer be shown.
        assertTrue(AppRunner.visibleTexts(label).toString(), !AppRunner.visibleTexts(label).contains("海边的水兵舞"));
        tapText(label, "水兵舞32步分解要领");
        Intent web = shadowOf(label).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // An article opens WebActivity, with its address in toOpenUrl inside the "bundle" extra.
        assertTrue(web.getBundleExtra("bundle").getString("toOpenUrl").endsWith("files/news.html"));
        label.findViewById(R.id.label_detail_follow).performClick();
        assertTrue(shows(label, "已关注"));
        // The follow request carries opType 1, and the button then reads 已关注.
        assertTrue(body("label/userfollow.json", 0), body("label/userfollow.json", 0).contains("\"opType\":1"));
    }

    @Test
    public void meTabOpensTheFansAndTheFollowedLabelsWhereALabelIsAdded() throws Exception {
        MainActivity main = openMeTab();
        main.findViewById(R.id.login_head_fansLayout).performClick();
        AttentionMainActivity fans = follow(main, AttentionMainActivity.class);
        assertTrue(shows(fans, "广场舞教练阿杰"));
        TabLayout tabs = (TabLayout) fans.findViewById(R.id.attention_tabLayout);
        // Entered from the fans layout, the page opens on the tab titled 粉丝.
        assertEquals("粉丝", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        // These bodies are matched still URL-encoded, so the expected piece is encoded the same
        // way; at least one friend-list request must ask with friendType 2.
        assertTrue(server.received("uc/friendlist.json").toString(), server.received("uc/friendlist.json").stream()
                .anyMatch(b -> b.contains(java.net.URLEncoder.encode("\"friendType\":2"))));

        // The same MainActivity opens a second AttentionMainActivity, this time from the labels
        // layout.
        main.findViewById(R.id.login_head_labelLayout).performClick();
        AttentionMainActivity labels = follow(main, AttentionMainActivity.class);
        assertTrue(shows(labels, "舞队风采"));
        tapText(labels, "＋ 添加标签");
        LabelSearchActivity search = follow(labels, LabelSearchActivity.class);
        ((EditText) search.findViewById(R.id.search_edit)).setText("水兵");
        // Setting the text alone brings up the matching label; no search button is pressed.
        assertTrue(shows(search, "水兵舞64步"));
        tapText(search, "水兵舞64步");
        // Picking a result sends the follow and finishes the search screen.
        assertTrue(AppRunner.waitFor(() -> search.isFinishing(), 10));
        assertTrue(body("label/userfollow.json", 0), body("label/userfollow.json", 0).contains("水兵舞64步"));
        // Robolectric does not hand a finished activity's result back by itself, so the test notes
        // how many list requests there were and delivers the result with receiveResult; one more
        // userfollowlist request shows the list reloaded.
        Intent started = search.getIntent();
        List<String> before = server.received("label/userfollowlist.json");
        shadowOf(labels).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(AppRunner.waitFor(() -> server.received("label/userfollowlist.json").size() > before.size(), 10));
        tapText(labels, "舞队风采");
        assertEquals("舞队风采", follow(labels, LabelDetailActivity.class).getIntent().getStringExtra("labelName"));
        // 删除 turns the page into picking the labels to unfollow
        labels.findViewById(R.id.attention_setting).performClick();
        // Position 1 is the second label in the grid; its id 83 is sent with a trailing #.
        String sent = deleteLabels(labels, 1);
        assertTrue(sent, sent.contains("\"labelIds\":\"83#\""));
    }

    @Test
    public void myLabelsDeletesTheCheckedLabelsInOneRequest() throws Exception {
        // nothing in the app opens MyLabelActivity yet
        MyLabelActivity mine = Robolectric.buildActivity(MyLabelActivity.class).setup().get();
        assertTrue(shows(mine, "舞队风采"));
        mine.findViewById(R.id.setting).performClick();
        String sent = deleteLabels(mine, 0, 1);
        // Two picks go out in one request, as ids in grid order with each followed by #: positions
        // 0 and 1 give 81#83#.
        assertTrue(sent, sent.contains("81#83#"));
        // After the delete, the add-label tile still shows.
        assertTrue(shows(mine, "＋ 添加标签"));
    }

    @Test
    public void deletingEveryLabelEmptiesMyLabels() throws Exception {
        MyLabelActivity mine = Robolectric.buildActivity(MyLabelActivity.class).setup().get();
        assertTrue(shows(mine, "舞队风采"));
        // The list reply is replaced by an empty labelList before the delete, so the reload that
        // follows the batch request leaves the adapter with 0 items.
        server.put("label/userfollowlist.json", "{\"bstatus\":{\"code\":0},\"start\":0,\"limit\":0,\"labelList\":[]}");
        mine.findViewById(R.id.setting).performClick();
        deleteLabels(mine, 0, 1);
        GridView grid = ((PullToRefreshGridView) mine.findViewById(R.id.label_listView)).getRefreshableView();
        assertTrue(AppRunner.waitFor(() -> grid.getAdapter().getCount() == 0, 10));
    }
}
