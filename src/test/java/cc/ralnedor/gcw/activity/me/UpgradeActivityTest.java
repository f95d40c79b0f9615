/*
 * Drives the check-update link from MainActivity against a local ApiServer that is started before
 * each test and stopped after it. One test stores upgrade info under upgrade_msg, follows the
 * started UpgradeActivity, taps the first download address and waits for the package-installer
 * intent. The other test stores nothing and expects only a toast. The server and the main activity
 * are rebuilt for every test, so no state carries from one test to the next.
 */
package cc.ralnedor.gcw.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.UrlUtils;
import standin.ApiServer;

/** Upgrade: lwt://common/checkUpdate opens the upgrade page from the stored upgrade info; it downloads the package and asks to install it. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    private ApiServer server;
    private MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        // MainActivity is built only after AppRunner.prepare has pointed the app at this server,
        // so the link handling below reaches it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    @Test
    public void checkUpdateDownloadsTheNewVersionAndOpensTheInstaller() {
        // upgradeFlag 1 with a downloadURL on this server makes the link open the upgrade page
        // instead of the toast in the other test; nversion 3.1.0 reappears in the installed file
        // name ralnedor_3.1.0.apk.
        AppPreferences.getInstance().putString("upgrade_msg", "{\"upgradeFlag\":1,\"nversion\":\"3.1.0\",\"upgradeNote\":\"新增舞队功能\","
                + "\"downloadURL\":\"" + server.baseUrl() + "files/app.apk\",\"force\":false}");
        UrlUtils.openUrl(main, "lwt://common/checkUpdate", 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), next.getComponent().getClassName());
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, next).setup().get();
        assertEquals("新增舞队功能", ((TextView) upgrade.findViewById(R.id.txtInfo)).getText().toString());
        ListView addresses = (ListView) upgrade.findViewById(R.id.listAddress);
        // The address list fills asynchronously, so the test waits for a first row before it reads
        // child 0, which would otherwise be null.
        AppRunner.waitFor(() -> addresses.getChildCount() > 0, 2);
        // a small package: the download ends before execute() returns, its reports still reach the page
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        addresses.getChildAt(0).findViewById(R.id.upgrade_address_btn).performClick();
        // The executor is reset right after the click, so only the task started by this click runs
        // inline; later AsyncTasks go back to Robolectric's paused executor.
        ShadowPausedAsyncTask.reset();
        Intent[] install = new Intent[1];
        // The array lets the lambda keep the intent it polled, because getNextStartedActivity
        // removes that intent from the queue.
        AppRunner.waitFor(() -> (install[0] = shadowOf(upgrade).getNextStartedActivity()) != null, 150);
        // The condition is never true, so this only lets pending work run for the full limit of 1;
        // a second installer start would be queued before the null check.
        AppRunner.waitFor(() -> false, 1);
        assertNull("the installer opened twice", shadowOf(upgrade).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().getPath().endsWith("ralnedor_3.1.0.apk"));
        // The progress text ends at 100%, which shows that the last report of the inline download
        // still reached the page.
        assertEquals("100%", ((TextView) upgrade.findViewById(R.id.txtProgress)).getText().toString());
    }

    @Test
    public void checkUpdateWithoutANewVersionOnlySaysSo() {
        UrlUtils.openUrl(main, "lwt://common/checkUpdate", 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("您使用的已经是最新版本啦！", ShadowToast.getTextOfLatestToast());
    }
}
