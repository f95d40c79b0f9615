package cc.ralnedor.gcw;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.ralnedor.gcw.activity.MainActivity;
import standin.ApiServer;

/** The start, from the launcher to the main screen, and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launcherReachesTheMainScreenWithTheHomeData() {
        MainActivity main = AppRunner.launch();
        assertNotNull(main);
        assertFalse(server.received("common/applogin.json").isEmpty());
        assertFalse(server.received("home/allinfo.json").isEmpty());
        List<String> texts = AppRunner.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("首页") && texts.contains("我的"));
        assertTrue(texts.toString(), texts.contains("小苹果 分解教学"));
    }

    @Test
    public void splashStillReachesTheMainScreenWhenTheServerFails() {
        server.putStatus("common/applogin.json", 500);
        server.putStatus("home/allinfo.json", 500);
        assertNotNull(AppRunner.launch());
    }
}
