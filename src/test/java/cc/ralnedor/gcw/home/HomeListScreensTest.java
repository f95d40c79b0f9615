package cc.ralnedor.gcw.home;

import static cc.ralnedor.gcw.home.Screens.assertShows;
import static cc.ralnedor.gcw.home.Screens.follow;
import static cc.ralnedor.gcw.home.Screens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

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
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.home.VideoClassifyListActivity;
import cc.ralnedor.gcw.activity.home.VideoTopicListActivity;
import cc.ralnedor.gcw.activity.me.ZoneActivity;
import cc.ralnedor.gcw.activity.show.ShowTopicDetailActivity;
import cc.ralnedor.gcw.activity.home.VideoCourseDetailActivity;
import cc.ralnedor.gcw.activity.home.VideoRankDetailActivity;
import cc.ralnedor.gcw.activity.home.RankDetailActivity;
import cc.ralnedor.gcw.activity.show.MusicListDetailActivity;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshGridView;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.show.ShowTabTest;
import cc.ralnedor.gcw.utils.UrlUtils;
import standin.ApiServer;

/** The video lists the home tab's module links open (lwt:// links through UrlUtils), and the rows they lead to. */
@RunWith(RobolectricTestRunner.class)
public class HomeListScreensTest {

    /**
     * Replaced in start before every test, so a reply one test puts on it never reaches the next
     * test.
     */
    private ApiServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        // The server is handed to AppRunner before any activity exists, so nothing the activity
        // does at startup runs ahead of it.
        AppRunner.prepare(server);
        // Resets the static NetManager instance before MainActivity is built, so no instance left
        // by an earlier test carries over into this one.
        NetManager.instance = null;
        // setup() takes the activity through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition never holds, so this call only spends its whole timeout, giving
        // MainActivity's startup work time to run before a test begins.
        AppRunner.waitFor(() -> false, 1);
    }

    @After
    public void stop() {
        AppRunner.stop(server);
    }

    /** Opens a link as a home module does and starts the screen it leads to. */
    private Activity open(String url) {
        // Under Robolectric openUrl only records the Intent it starts. follow then builds the
        // activity that Intent names, so the returned screen is the one the link leads to.
        UrlUtils.openUrl(main, url, 0);
        return follow(main);
    }

    private String sent(String path) throws Exception {
        // Delegates to Screens.sent with this test's server, so every lookup waits for and decodes
        // the newest body posted to that path.
        return Screens.sent(server, path);
    }

    @Test
    public void searchLinkListsTheFoundVideos() throws Exception {
        // A single found video with id 601. The tap below must pass that id on to the player. The
        // cover URL points back at the same server.
        server.put("search/videolist.json", "{\"bstatus\":{\"code\":0},\"start\":10,\"limit\":10,\"list\":["
                + "{\"videoId\":601,\"title\":\"小苹果 正面\",\"imgUrl\":\"" + server.baseUrl() + "files/cover1.png\"}]}");
        // The keyword is percent-encoded in the link. The check on the request compares against
        // decoded text, because sent decodes the body before returning it.
        Activity list = open("lwt://search/list?keyword=%E5%B0%8F%E8%8B%B9%E6%9E%9C&searchType=1");
        assertShows(list, "小苹果 正面");
        assertTrue(sent("search/videolist.json").contains("小苹果"));
        // PullToRefreshGridView wraps the grid. getRefreshableView returns the inner GridView,
        // whose item clicks the screen handles.
        GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.videolist_gridView)).getRefreshableView();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The player is never built here; only the Intent it would be started with is checked.
        Intent video = shadowOf(list).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), video.getComponent().getClassName());
        // 601 comes from the reply's only row. The default 0 would mean the extra was never put.
        assertEquals(601, video.getIntExtra("videoId", 0));
    }

    @Test
    public void classifyOpensTheListOfTheTappedDanceType() throws Exception {
        // Two dance types with type values 3 and 5. Tapping index 1 must choose type 5, not the
        // first type 3.
        server.put("video/classify.json", "{\"bstatus\":{\"code\":0},\"danceTypes\":[{\"type\":3,\"name\":\"水兵舞\"},{\"type\":5,\"name\":\"鬼步舞\"}]}");
        server.put("video/list.json", "{\"bstatus\":{\"code\":0},\"start\":10,\"limit\":10,\"videos\":["
                + "{\"videoId\":611,\"title\":\"鬼步舞 入门\",\"imgUrl\":\"" + server.baseUrl() + "files/cover2.png\"}]}");
        Activity classify = open("lwt://video/classify");
        assertShows(classify, "水兵舞", "鬼步舞");
        tapRow(classify, R.id.video_classify_gridView, 1);
        Activity list = follow(classify);
        assertEquals(VideoClassifyListActivity.class, list.getClass());
        assertShows(list, "鬼步舞 入门");
        // The list request has to carry videoType as the quoted string "5". That proves the tapped
        // second entry's type reached VideoClassifyListActivity.
        assertTrue(sent("video/list.json"), sent("video/list.json").contains("\"videoType\":\"5\""));
    }

    @Test
    public void rankListOpensVideoAndPeopleRanks() throws Exception {
        // Video rank 7 and people rank 8, each holding one entry. The detail and by-type replies
        // below answer the taps on those ranks.
        server.put("ranklist/list.json", "{\"bstatus\":{\"code\":0},"
                + "\"videoRankList\":[{\"id\":7,\"rankListName\":\"人气视频榜\",\"list\":[{\"videoId\":620,\"title\":\"荷塘月色\"}]}],"
                + "\"peopleRankList\":[{\"id\":8,\"rankListName\":\"达人榜\",\"list\":[{\"nickname\":\"舞友阿芳\"}]}]}");
        server.put("ranklist/ranklistdetail.json", "{\"bstatus\":{\"code\":0},\"rankList\":{\"id\":7,\"rankListName\":\"人气视频榜\"},"
                + "\"list\":[{\"videoId\":621,\"title\":\"最炫民族风 第一名\",\"imgUrl\":\"" + server.baseUrl() + "files/cover3.png\"}]}");
        server.put("ranklist/ranklistbytype.json", "{\"bstatus\":{\"code\":0},\"rankListType\":2,"
                + "\"rankLists\":[{\"id\":8,\"rankListName\":\"达人榜\",\"list\":[{\"userId\":23,\"nickname\":\"舞友阿芳\"}]}]}");
        Activity rank = open("lwt://ranklist/list");
        // Rows are shown with their rank number before the name: the first entry of rank 7 reads
        // "1." followed by the title.
        assertShows(rank, "1.荷塘月色");
        tapRow(rank, R.id.rank_list_listView, 0);
        Activity videoRank = follow(rank);
        assertEquals(VideoRankDetailActivity.class, videoRank.getClass());
        assertShows(videoRank, "最炫民族风 第一名");
        // The detail request must mention the tapped rank's id 7.
        assertTrue(sent("ranklist/ranklistdetail.json").contains("7"));

        // The people tab reuses the same list view, so the row tapped at 0 afterwards comes from
        // peopleRankList.
        rank.findViewById(R.id.rank_list_people_tab).performClick();
        assertShows(rank, "1.舞友阿芳");
        tapRow(rank, R.id.rank_list_listView, 0);
        Activity peopleRank = follow(rank);
        assertEquals(RankDetailActivity.class, peopleRank.getClass());
        assertShows(peopleRank, "达人榜", "舞友阿芳");
        tapRow(peopleRank, R.id.rank_detail_listView, 0);
        Intent zone = shadowOf(peopleRank).getNextStartedActivity();
        assertEquals(ZoneActivity.class.getName(), zone.getComponent().getClassName());
        // userId 23 comes from the ranklistbytype reply, not from ranklist/list (whose people
        // entry has no userId). So ZoneActivity is opened with the id from the detail screen's
        // data.
        assertEquals(23, zone.getIntExtra("userId", 0));
    }

    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void moreTopicsOfTheHomeTabOpenATopic() throws Exception {
        // No replies are put in this test, so the topic list and the topic detail come from the
        // server's default data.
        MainActivity home = AppRunner.launch();
        ((View) ShowTabTest.find(home.getWindow().getDecorView(), "专题精选").getParent()).findViewById(R.id.home_expandable_more).performClick();
        // The "more" button, found in the parent of the module's title text, starts
        // VideoTopicListActivity through the home activity.
        Activity topics = follow(home);
        assertEquals(VideoTopicListActivity.class, topics.getClass());
        ListView list = ((PullToRefreshListView) topics.findViewById(R.id.show_topic_list_pull_refresh_list)).getRefreshableView();
        // Waits for more than three rows, so that the row clicked at position 1 has been loaded
        // and laid out.
        AppRunner.waitFor(() -> list.getCount() > 3, 5);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity topic = follow(topics);
        assertEquals(ShowTopicDetailActivity.class, topic.getClass());
        // The id 301 expected in the detail request comes from the server's default topic list
        // reply.
        assertTrue(sent("topic/detail.json").contains("301"));
    }

    @Test
    public void courseListOpensTheCourseWithItsVideos() throws Exception {
        // One course, id 31. The tap must send 31 to course/detail.
        server.put("course/list.json", "{\"bstatus\":{\"code\":0},\"courses\":[{\"id\":31,\"albName\":\"零基础学跳舞\",\"teacherName\":\"王老师\"}]}");
        server.put("course/detail.json", "{\"bstatus\":{\"code\":0},\"courseAlbum\":{\"id\":31,\"albName\":\"零基础学跳舞\",\"teacherName\":\"王老师\"},"
                + "\"videos\":[{\"videoId\":631,\"title\":\"第一课 基本步\",\"imgUrl\":\"" + server.baseUrl() + "files/cover1.png\"}]}");
        Activity courses = open("lwt://course/list");
        assertShows(courses, "零基础学跳舞");
        tapRow(courses, R.id.course_list_listView, 0);
        Activity course = follow(courses);
        assertEquals(VideoCourseDetailActivity.class, course.getClass());
        assertShows(course, "第一课 基本步");
        assertTrue(sent("course/detail.json").contains("31"));
    }

    @Test
    public void courseTaskShowsTheTaskAndAsksForTheWorksHandedIn() throws Exception {
        server.put("course/taskdetail.json", "{\"bstatus\":{\"code\":0},\"courseTask\":{\"courseTaskId\":5,\"audioId\":71,"
                + "\"taskName\":\"跟跳第一节\",\"taskDesc\":\"拍一段自己跳的视频\",\"commitCount\":12}}");
        // The works reply is not checked for display. Only the request made for it is checked, at
        // the end of the test.
        server.put("mine/getlistbyjoin.json", "{\"bstatus\":{\"code\":0},\"mineItems\":[{\"title\":\"我的作业 第一节\",\"mineId\":211,"
                + "\"mineType\":2,\"imgUrl\":\"" + server.baseUrl() + "files/cover1.png\",\"height\":640,\"width\":360}]}");
        Activity task = open("lwt://course/task?courseTaskId=5&audioId=71");
        // "12人已参与" is built from the reply's commitCount of 12.
        assertShows(task, "跟跳第一节", "12人已参与", "拍一段自己跳的视频");
        String works = sent("mine/getlistbyjoin.json");
        // The works request has to reuse the task's courseTaskId 5 as topicId, and set joinType to
        // 4.
        assertTrue(works, works.contains("\"topicId\":5") && works.contains("\"joinType\":4"));

    }

    @Test
    public void expertListShowsTheTeams() throws Exception {
        // Teams come in two places: top-level albums, and allteams grouped by region with their
        // own lists. Both kinds must be rendered.
        server.put("expert/list.json", "{\"bstatus\":{\"code\":0},\"albums\":[{\"id\":41,\"albName\":\"杨丽萍舞队\"}],"
                + "\"allteams\":[{\"name\":\"北京\",\"list\":[{\"id\":42,\"albName\":\"晨光舞队\"}]}]}");
        Activity experts = open("lwt://expert/list");
        assertShows(experts, "杨丽萍舞队", "晨光舞队");
    }

    @Test
    public void collectionAndHistoryLinksListTheirVideos() throws Exception {
        server.put("video/collectlist.json", "{\"bstatus\":{\"code\":0},\"videos\":[{\"videoId\":651,\"title\":\"收藏的 荷塘月色\"}]}");
        server.put("video/playhistory.json", "{\"bstatus\":{\"code\":0},\"videos\":[{\"videoId\":652,\"title\":\"看过的 套马杆\"}]}");
        // Each open consumes the Intent started by the link before it, so the two links can run in
        // a row on the same MainActivity. The screen titles tell the two lists apart.
        assertShows(open("lwt://video/collection"), "我的收藏", "收藏的 荷塘月色");
        assertShows(open("lwt://video/watchHistory"), "观看历史", "看过的 套马杆");
    }

    @Test
    public void audioListOpensTheWorksOfATune() throws Exception {
        // The tune's id is 1 but its audioId is 71. The final check expects 71, so the works
        // screen is asked for the tune by audioId.
        server.put("audio/audiolist.json", "{\"bstatus\":{\"code\":0},\"musics\":[{\"id\":1,\"audioId\":71,\"name\":\"最炫民族风\",\"musicName\":\"最炫民族风\",\"useCount\":12}]}");
        server.put("mine/getlistbyaudio.json", "{\"bstatus\":{\"code\":0},\"list\":[]}");
        Activity audios = open("lwt://audio/list");
        assertShows(audios, "最炫民族风");
        ((AbsListView) audios.findViewById(R.id.audio_list_listView)).getChildAt(0).findViewById(R.id.layout_total).performClick();
        // The row's layout_total view is clicked directly rather than through performItemClick;
        // that inner view is what starts MusicListDetailActivity here.
        Activity works = follow(audios);
        assertEquals(MusicListDetailActivity.class, works.getClass());
        // Waits until the works screen has actually posted its request before its body is decoded
        // below.
        AppRunner.waitFor(() -> !server.received("mine/getlistbyaudio.json").isEmpty(), 5);
        assertTrue(sent("mine/getlistbyaudio.json").contains("71"));
    }
}
