/*
 * Runs the app from the launcher against a new ApiServer in each test and checks what the main
 * screen and its tabs show. Setup starts the server, resets the app through AppRunner.prepare and
 * clears the user session; teardown drains requests before the server stops. Each test changes the
 * server's answers with put or putStatus before launching, then reads the requests the server
 * received and the texts shown on screen.
 */
package cc.ralnedor.gcw;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.utils.account.UserSession;
import standin.ApiServer;

/** The start, from the launcher to the main screen, and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        // Each test starts logged out, which is why the me tab is expected to show the
        // login/register label.
        UserSession.getInstance().clear();
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    @Test
    public void launcherReachesTheMainScreenWithTheHomeData() {
        MainActivity main = AppRunner.launch();
        assertNotNull(main);
        // received lists the requests the server got for a path; a non-empty list shows that the
        // start asked for it.
        assertFalse(server.received("common/applogin.json").isEmpty());
        assertFalse(server.received("home/allinfo.json").isEmpty());
        List<String> texts = AppRunner.visibleTexts(main);
        // The whole text list is the failure message, so a failing run shows what was on screen.
        assertTrue(texts.toString(), texts.contains("首页") && texts.contains("我的"));
        assertTrue(texts.toString(), texts.contains("本周舞友秀之星揭晓") && texts.contains("舞蹈教学"));
    }

    private JSONObject homeData() throws Exception {
        // Reads the home reply file from the working directory and replaces ${base} with this
        // run's base URL, so its links point at this server.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/data/home/allinfo.json")),
                StandardCharsets.UTF_8).replace("${base}", server.baseUrl()));
    }

    @Test
    public void homeShowsItsDataWhenAVideoHasANullUserInfo() throws Exception {
        JSONObject json = homeData();
        // Only the first daily video loses its userInfo; the home texts must still appear.
        json.getJSONArray("dailyAusleseVideos").getJSONObject(0).put("userInfo", JSONObject.NULL);
        server.put("home/allinfo.json", json.toString());
        List<String> texts = AppRunner.visibleTexts(AppRunner.launch());
        assertTrue(texts.toString(), texts.contains("本周舞友秀之星揭晓"));
    }

    @Test
    public void startAdWithoutMediaKeepsTheHomeTabWorking() throws Exception {
        JSONObject home = homeData();
        // One start ad whose media list is empty.
        home.put("appAdInfos", new JSONArray("[{\"id\":5,\"adMediaType\":1,\"adDesc\":\"新春活动\",\"adMediaInfoList\":[]}]"));
        server.put("home/allinfo.json", home.toString());
        // The first launch only has to get through; it is the one that stores the ad.
        assertNotNull(AppRunner.launch());
        // the next start reads the start ads cached by the first
        MainActivity main = AppRunner.launch();
        List<String> texts = AppRunner.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("本周舞友秀之星揭晓"));
    }

    @Test
    public void eachTabShowsItsFragmentWithTheServersData() {
        MainActivity main = AppRunner.launch();
        // tabs and shown run in step: shown[i] is a text the i-th tab must show, and null skips
        // the text check for the web tab, which is checked after the loop instead.
        int[] tabs = {R.id.main_tab_show, R.id.main_tab_discover, R.id.main_tab_message, R.id.main_tab_me, R.id.main_tab_bbs};
        String[] shown = {"周末舞队合影", "广场舞教学", "新年广场舞大赛", "登录/注册", null};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Three seconds per tab for its fragment's requests to answer.
            AppRunner.waitFor(() -> false, 3);
            if (shown[i] != null) {
                List<String> texts = AppRunner.visibleTexts(main);
                assertTrue(texts.toString(), texts.contains(shown[i]));
            }
        }
        // Only a shown WebView is returned, so this is the web tab's view and not one under a
        // hidden tab.
        WebView web = findWebView(main.getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("files/bbs.html"));
        // A request to common/mymsg.json shows that the message tab asked for its data.
        assertFalse(server.received("common/mymsg.json").isEmpty());
    }

    private static WebView findWebView(View view) {
        // isShown also needs every parent to be visible, so web views under hidden tabs are passed
        // over; null when no shown WebView exists.
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void splashStillReachesTheMainScreenWhenTheServerFails() {
        // Both the login and the home requests answer 500, and the splash must still open the main
        // screen.
        server.putStatus("common/applogin.json", 500);
        server.putStatus("home/allinfo.json", 500);
        assertNotNull(AppRunner.launch());
    }
}
