/*
 * Robolectric tests for the show tab's topic list, a topic's page with its works, the works
 * ranking, and a topic page whose two tabs each load their own works. Each test starts a server,
 * points the app at it and clears NetManager and the session; no login is done. openShowTab waits
 * for a known show before going on, and the tests check both the texts on screen and the decoded
 * bodies of the requests the server recorded. The last test holds the replies of both tab loads
 * back until both have been asked for, to check that each reply lands on the tab that asked for
 * it.
 */
package cc.ralnedor.gcw.show;

import static cc.ralnedor.gcw.show.ShowTabTest.follow;
import static cc.ralnedor.gcw.show.ShowTabTest.shows;
import static cc.ralnedor.gcw.show.ShowTabTest.tapText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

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
import cc.ralnedor.gcw.activity.show.ShowRankListActivity;
import cc.ralnedor.gcw.activity.show.ShowTopicDetailActivity;
import cc.ralnedor.gcw.activity.show.ShowTopicListActivity;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.utils.account.UserSession;
import standin.ApiServer;

/** The show tab's topic list, a topic's works, and the works ranking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ShowTopicsAndRanksTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        NetManager.instance = null;
        UserSession.getInstance().clear();
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    private MainActivity openShowTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_show).performClick();
        // Waiting for a known show title makes sure the tab's first load is done before anything
        // is tapped.
        assertTrue(shows(main, "新衣服到了，姐妹们美不美"));
        return main;
    }

    @Test
    public void topicListOpensATopicWithItsWorks() throws Exception {
        MainActivity main = openShowTab();
        main.findViewById(R.id.layout_topic_more).performClick();
        ShowTopicListActivity topics = follow(main, ShowTopicListActivity.class);
        assertTrue(shows(topics, "140个作品"));
        // The topic with 512 works is id 74, which both requests below must carry.
        tapText(topics, "512个作品");
        ShowTopicDetailActivity topic = follow(topics, ShowTopicDetailActivity.class);
        assertTrue(shows(topic, "踏青路上的《小苹果》"));
        List<String> texts = AppRunner.visibleTexts(topic);
        assertTrue(texts.toString(), texts.contains("#春日踏青#") && texts.contains("公园里跳一曲"));
        assertTrue(URLDecoder.decode(server.received("topic/detail.json").get(0), "UTF-8").contains("74"));
        assertTrue(URLDecoder.decode(server.received("mine/getlistbyjoin.json").get(0), "UTF-8").contains("\"topicId\":74"));
    }

    @Test
    public void failedTopicListHidesTheLoadingAndStopsTheRefresh() throws Exception {
        // The topic list gets HTTP 500; after that failure, the pull list must stop refreshing and
        // no ProgressBar may still be shown.
        server.putStatus("topic/list.json", 500);
        MainActivity main = openShowTab();
        main.findViewById(R.id.layout_topic_more).performClick();
        ShowTopicListActivity topics = follow(main, ShowTopicListActivity.class);
        PullToRefreshListView list = topics.findViewById(R.id.show_topic_list_pull_refresh_list);
        assertTrue(AppRunner.waitFor(() -> !list.isRefreshing(), 10));
        assertFalse(shownProgressBar(topics.getWindow().getDecorView()));
    }

    /**
     * Walks the view tree depth first and stops at the first ProgressBar whose isShown is true,
     * meaning it and all its ancestors are visible.
     */
    private static boolean shownProgressBar(View view) {
        if (view instanceof ProgressBar && view.isShown()) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shownProgressBar(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    @Test
    public void rankingListsTheUsersOfEachTab() throws Exception {
        MainActivity main = openShowTab();
        main.findViewById(R.id.layout_rank).performClick();
        ShowRankListActivity rank = follow(main, ShowRankListActivity.class);
        assertTrue(shows(rank, "夕阳红"));
        assertTrue(AppRunner.visibleTexts(rank).toString(), AppRunner.visibleTexts(rank).contains("快乐舞者李姐"));
        ((android.support.v4.view.ViewPager) rank.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The result of the wait is ignored, so a missing second request fails at get(1) below.
        AppRunner.waitFor(() -> server.received("ranklist/mineranklist.json").size() > 1, 10);
        // Moving the pager to page 1 sends a second ranking request, and that request carries
        // rankType 2.
        assertTrue(URLDecoder.decode(server.received("ranklist/mineranklist.json").get(1), "UTF-8").contains("\"rankType\":2"));
    }

    @Test
    public void eachTabKeepsItsOwnShowsWhenTheOtherTabIsTappedFirst() throws Exception {
        // The intent is built by hand with a ShowTopic of id 74 under "showTopic" in the "bundle"
        // extra.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        ShowTopic showTopic = new ShowTopic();
        showTopic.setId(74);
        bundle.putSerializable("showTopic", showTopic);
        intent.putExtra("bundle", bundle);
        String[] titles = {"最新的一曲", "最热的一曲"};
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        ShowTopicDetailActivity topic = null;
        // The loop runs i = 1 and then i = 0: first it serves 最热的一曲 as mineId 301 while the page
        // opens on the hot tab, then it serves 最新的一曲 as mineId 300 and taps the new tab.
        for (int i = 1; i >= 0; i--) {
            server.put("mine/getlistbyjoin.json", "{\"bstatus\":{\"code\":0},\"start\":0,\"limit\":1,\"mineItems\":[{\"title\":\""
                    + titles[i] + "\",\"mineId\":" + (300 + i) + ",\"mineType\":4,\"imgUrl\":\"" + server.baseUrl()
                    + "files/cover1.png\",\"height\":640,\"width\":480,\"userInfo\":{\"userId\":62,\"nickname\":\"花花\"}}]}");
            if (topic == null) {
                topic = AppRunner.show(ShowTopicDetailActivity.class, intent); // opens on the hot tab
            } else {
                topic.findViewById(R.id.layout_new).performClick();
            }
            // the reply is fetched, but the main looper handles it only after both tabs have asked
            long end = System.currentTimeMillis() + 10000;
            // This waits until 2 − i requests have arrived (1 after the first pass, 2 after the
            // second) and the AsyncTask pool is idle, with a 10-second limit; a plain sleep leaves
            // the main looper alone.
            while ((server.received("mine/getlistbyjoin.json").size() < 2 - i || pool.getActiveCount() > 0)
                    && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
        }
        // Once both replies are handled, the new tab shows only its own title, and tapping the hot
        // tab shows only the hot title.
        assertTrue(shows(topic, titles[0]));
        assertFalse(AppRunner.visibleTexts(topic).contains(titles[1]));
        topic.findViewById(R.id.layout_hot).performClick();
        assertTrue(shows(topic, titles[1]));
        assertFalse(AppRunner.visibleTexts(topic).contains(titles[0]));
    }
}
