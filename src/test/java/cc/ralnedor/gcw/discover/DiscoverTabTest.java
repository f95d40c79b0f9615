/*
 * Tests the discover tab of MainActivity against the local ApiServer, reusing the find, shows,
 * tapText and follow helpers from ShowTabTest. Setup resets the network singleton, the user
 * session and the video player so each test starts fresh. The first test serves the sample
 * discover list with an expert row injected. It then follows a user, follows a label on the
 * label's own page and reads the row back, and finally opens a show. The second test opens a
 * category through a deep link. Requests are checked through the decoded body of the last discover
 * list call.
 */
package cc.ralnedor.gcw.discover;

import static cc.ralnedor.gcw.show.ShowTabTest.find;
import static cc.ralnedor.gcw.show.ShowTabTest.follow;
import static cc.ralnedor.gcw.show.ShowTabTest.shows;
import static cc.ralnedor.gcw.show.ShowTabTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.view.View;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.home.LabelDetailActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.show.ShowTabTest;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import standin.ApiServer;

/** The discover tab: its categories, a category's mixed list, and a deep link to one category. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class DiscoverTabTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        // Clearing the cached NetManager makes the app create it again within this test.
        NetManager.instance = null;
        UserSession.getInstance().clear();
        // a new process has no player yet
        VideoPlayerManager.release();
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    /**
     * Returns the most recent body received for the path, URL-decoded as UTF-8; if nothing has
     * been received the get throws, so callers check for emptiness first.
     */
    private String lastBody(String path) throws Exception {
        java.util.List<String> bodies = server.received(path);
        return URLDecoder.decode(bodies.get(bodies.size() - 1), "UTF-8");
    }

    /** Whether the row or tile showing name shows it followed. */
    private static boolean followedBeside(MainActivity main, String name) {
        // The search climbs one level from the view showing the name and looks for the followed
        // label among that parent's views, so it matches only a label beside that name.
        return find((View) find(main.getWindow().getDecorView(), name).getParent(), "已关注") != null;
    }

    @Test
    public void discoverTabListsACategoryAndOpensItsLabelsAndShows() throws Exception {
        ShowTabTest.logIn();
        // the sample list with a row of recommended experts on top
        String experts = "{\"type\":4,\"item\":[{\"userId\":94,\"nickname\":\"王老师\",\"ifFollow\":0},"
                + "{\"userId\":95,\"nickname\":\"舞后李姐\",\"ifFollow\":0}]},";
        // The sample file is read relative to the working directory. ${base} is replaced with the
        // server's base URL, and the expert row is spliced in as the first item of contents. The
        // splice happens only if the file contains the exact text "contents": [ with one space.
        server.put("discover/list.json", new String(Files.readAllBytes(Paths.get("stubs/standin/data/discover/list.json")),
                StandardCharsets.UTF_8).replace("${base}", server.baseUrl()).replace("\"contents\": [", "\"contents\": [" + experts));
        server.put("uc/follow.json", "{\"bstatus\":{\"code\":0,\"desc\":\"关注成功\"},\"followUId\":95,\"followType\":1}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_discover).performClick();
        assertTrue(shows(main, "今天早上在公园跳了一个小时，神清气爽！"));
        assertTrue(AppRunner.visibleTexts(main).toString(), AppRunner.visibleTexts(main).contains("舞友秀"));
        // The first list request must ask for category 1.
        assertTrue(AppRunner.waitFor(() -> lastListBodyHas("\"categoryId\":1"), 10));
        // The follow button clicked is the one inside the second expert's tile, the user with id
        // 95.
        find((View) find(main.getWindow().getDecorView(), "舞后李姐").getParent(), "+ 关注").performClick();
        assertTrue(AppRunner.waitFor(() -> followedBeside(main, "舞后李姐"), 10));
        // The follow request names user 95.
        assertTrue(lastBody("uc/follow.json").contains("\"followUId\":95"));
        tapText(main, "水兵舞");
        LabelDetailActivity label = follow(main, LabelDetailActivity.class);
        assertEquals("水兵舞", label.getIntent().getStringExtra("labelName"));
        // following the label on its page shows it followed on the row once the page is left
        assertTrue(shows(label, "32步 64步 全都有"));
        label.findViewById(R.id.label_detail_follow).performClick();
        assertTrue(shows(label, "已关注"));
        label.findViewById(R.id.label_detail_back).performClick();
        // The label page's result is handed back by hand so the tab can refresh the label's row.
        shadowOf(main).receiveResult(label.getIntent(), shadowOf(label).getResultCode(), shadowOf(label).getResultIntent());
        assertTrue(AppRunner.waitFor(() -> followedBeside(main, "水兵舞"), 10));
        tapText(main, "今天早上在公园跳了一个小时，神清气爽！");
        ShowDetailActivity detail = follow(main, ShowDetailActivity.class);
        // 702 is the id the sample list gives this post.
        assertEquals(702, ((Show) detail.getIntent().getBundleExtra("bundle").getSerializable("show")).getId());
    }

    @Test
    public void discoverLinkOpensTheCategoryItNames() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The link names category 3, so the tab must request that category and select the tab
        // titled 舞友秀.
        UrlUtils.openUrl(main, "lwt://discover?categoryId=3", 0);
        assertTrue(AppRunner.waitFor(() -> lastListBodyHas("\"categoryId\":3"), 10));
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        assertEquals("舞友秀", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    }

    private boolean lastListBodyHas(String text) {
        try {
            // Wraps lastBody's checked exception so the check can run inside a waitFor lambda; it
            // stays false until any list call has arrived.
            return !server.received("discover/list.json").isEmpty() && lastBody("discover/list.json").contains(text);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
