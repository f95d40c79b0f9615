package cc.ralnedor.gcw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.WelcomeActivity;
import cc.ralnedor.gcw.activity.home.RankDetailActivity;
import cc.ralnedor.gcw.activity.home.WebActivity;
import cc.ralnedor.gcw.activity.me.PrivateLetterDetailActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.activity.show.NewShowActivity;
import cc.ralnedor.gcw.activity.show.ShowTopicListActivity;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import standin.ApiServer;

/** lwt:// links the app opens (banners, messages, web pages) and the screen each one opens. */
@RunWith(RobolectricTestRunner.class)
public class SchemeRouterTest {

    private ApiServer server;
    /**
     * The controller is kept so one test can destroy the main screen before a cold launch.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
        // the discover list plays its video; the next test is a new process with no player
        VideoPlayerManager.release();
    }

    private Intent open(String link) {
        // open takes the next started intent from the queue and returns null when the link started
        // nothing.
        UrlUtils.openUrl(main, link, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void appLinksOpenTheirScreensWithTheirExtras() throws Exception {
        Intent video = open("lwt://video/detail?videoId=12&mineType=2&refType=home");
        assertEquals(MediaPlayerCaptureActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(12, video.getIntExtra("videoId", 0));
        assertEquals("home", video.getStringExtra("modulePageName"));
        // Video links are started with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((video.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        String page = server.baseUrl() + "files/news.html?id=3";
        // The page address is URL-encoded so that its own "?id=3" is not read as a parameter of
        // the link itself.
        Intent web = open("lwt://web?u=" + URLEncoder.encode(page, "UTF-8") + "&ifShare=1");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        Bundle bundle = web.getBundleExtra("bundle");
        assertEquals(page, bundle.getString("toOpenUrl"));
        assertEquals(1, bundle.getInt("ifShare"));
        assertTrue(bundle.getBoolean("isScheme"));

        Intent rank = open("lwt://ranklist/detail?ranklistId=3&ranklistType=2");
        assertEquals(RankDetailActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(3, rank.getIntExtra("rankId", 0));
        // A web link without u opens nothing.
        assertNull(open("lwt://web?ifShare=1"));

        // a new show's link without a topic leaves the topic to pick
        NewShowActivity post = Robolectric.buildActivity(NewShowActivity.class, open("lwt://show/newshow")).setup().get();
        // The topic text must not contain "null", meaning no missing topic name was joined into
        // it.
        assertTrue(!((TextView) post.findViewById(R.id.text_topic)).getText().toString().contains("null"));
        assertTrue(post.findViewById(R.id.linear_topic).isClickable());
        post.findViewById(R.id.linear_topic).performClick();
        assertEquals(ShowTopicListActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void discoverLinkShowsTheDiscoverTab() {
        assertNull(open("lwt://discover?categoryId=5"));
        AppRunner.waitFor(() -> false, 1);
        assertTrue(main.findViewById(R.id.main_tab_discover).isSelected());
        assertTrue(!main.findViewById(R.id.main_tab_home).isSelected());
    }

    @Test
    public void discoverLinkToTheLauncherOfAClosedAppOpensTheMainScreenOnThatCategory() {
        // The main screen is destroyed first, so the link reaches an app that is no longer open.
        mainController.pause().stop().destroy();
        MainActivity opened = AppRunner.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("lwt://discover?categoryId=3")));
        assertTrue(opened.findViewById(R.id.main_tab_discover).isSelected());
        assertTrue(AppRunner.waitFor(() -> server.received("discover/list.json").stream()
                .anyMatch(body -> body.contains("%22categoryId%22%3A3")), 10));
        TabLayout tabs = (TabLayout) opened.findViewById(R.id.tab_layout);
        assertEquals("舞友秀", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    }

    @Test
    public void linkInAWebPageGoesThroughTheLauncherToItsScreen() {
        UrlUtils.openUrl(main, server.baseUrl() + "files/news.html", 0);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView webView = web.browserWebView.getWebView();
        // The web view's client is given the link directly, as if the page had navigated to it.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "lwt://chat/messageList?otherUserId=9&sessionId=s9");
        Intent view = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The package manager resolves the VIEW intent to WelcomeActivity, so the lwt scheme is
        // handled by the launcher screen.
        ResolveInfo handler = web.getPackageManager().resolveActivity(view, 0);
        assertEquals(WelcomeActivity.class.getName(), handler.activityInfo.name);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, view).setup().get();
        Intent letter = shadowOf(welcome).getNextStartedActivity();
        assertEquals(PrivateLetterDetailActivity.class.getName(), letter.getComponent().getClassName());
        assertEquals(9, letter.getIntExtra("otherUserId", 0));
        assertEquals("s9", letter.getStringExtra("sessionId"));
    }
}
