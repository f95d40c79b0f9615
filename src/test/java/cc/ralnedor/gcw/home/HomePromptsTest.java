/*
 * Covers the prompts the home tab raises on its own: the daily sign-in dialog that leads to
 * CoinShowActivity, and the upgrade AlertDialog taken from the login reply that leads to
 * UpgradeActivity. Each test puts its replies on the ApiServer before MainActivity is built or
 * resumed, because the screens ask for them during startup or on resume. start clears the user
 * session and stop nulls the static HomeNativeFragment.upgrade, since both outlive a single test.
 */
package cc.ralnedor.gcw.home;

import static cc.ralnedor.gcw.home.Screens.assertShows;
import static cc.ralnedor.gcw.home.Screens.follow;
import static cc.ralnedor.gcw.home.Screens.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.home.CoinShowActivity;
import cc.ralnedor.gcw.activity.me.UpgradeActivity;
import cc.ralnedor.gcw.fragments.home.HomeNativeFragment;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.result.Upgrade;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.dialog.SignDialog;
import cc.ralnedor.gcw.views.dialog.SignGifDialog;
import standin.ApiServer;

/** What the home tab itself offers on its own: the daily sign-in (and the coins it pops) and the upgrade prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomePromptsTest {

    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        NetManager.instance = null;
        // Starts every test logged out; only the sign-in test logs in, through Screens.logIn.
        UserSession.getInstance().clear();
    }

    @After
    public void stop() {
        // HomeNativeFragment.upgrade is static, so it is nulled here to keep an upgrade set during
        // one test out of the next.
        HomeNativeFragment.upgrade = null;
        AppRunner.stop(server);
    }

    @Test
    public void dailySignInSendsTheSignAndShowsTheCoinsWon() throws Exception {
        // Gives the session userId 1001 and token tok1001, which the two sign-in requests below
        // are checked for.
        Screens.logIn();
        StringBuilder week = new StringBuilder();
        // Seven days where day n is worth n*5 coins (day 1 gives 5, day 7 gives 35). Only day 1 is
        // today, and none of the days is signed.
        for (int day = 1; day <= 7; day++) {
            week.append(day > 1 ? "," : "").append("{\"index\":").append(day).append(",\"coinCount\":").append(day * 5)
                    .append(",\"isSigned\":\"0\",\"isToday\":").append(day == 1 ? 1 : 0).append(",\"dayName\":\"第").append(day).append("天\"}");
        }
        // isSigned 0 means today is still open, so the home tab offers the SignDialog.
        server.put("coin/getsigninfo.json", "{\"bstatus\":{\"code\":0},\"isSigned\":0,\"coinUrl\":\"\",\"signInfos\":[" + week
                + "],\"signRule\":[\"每天签到领金币\"]}");
        // The sign-in reply's popInfo carries the title and the "金币+5" item that CoinShowActivity
        // is expected to show at the end.
        server.put("coin/signin.json", "{\"bstatus\":{\"code\":0},\"isSigned\":1,\"coin\":5,\"flower\":1,\"experiencePoint\":2,"
                + "\"popInfo\":{\"closingMode\":1,\"title\":\"签到成功\",\"popItemInfos\":[{\"iconUrl\":\"\",\"msg\":\"金币+5\",\"jumpUrl\":\"\"}]}}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppRunner.waitFor(() -> false, 1);
        // coming back to the home tab checks today's sign-in
        controller.pause().resume();
        // The info request sent on resume must carry the logged-in token.
        assertTrue(sent(server, "coin/getsigninfo.json").contains("tok1001"));
        // The dialog appears only after the info reply arrives, so this waits for it rather than
        // checking at once.
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignDialog, 5);
        Dialog sign = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(sign), sign instanceof SignDialog);
        sign.findViewById(R.id.dialog_sign_btn).performClick();
        // Tapping the dialog's button posts the sign-in with the session's userId.
        assertTrue(sent(server, "coin/signin.json").contains("\"userId\":1001"));
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignGifDialog, 5);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignGifDialog);
        // After the SignGifDialog, CoinShowActivity is started from MainActivity itself, so
        // MainActivity is where its Intent is followed from.
        Activity coins = follow(controller.get());
        assertEquals(CoinShowActivity.class, coins.getClass());
        assertShows(coins, "签到成功", "金币+5");
    }

    @Test
    public void upgradeOfferedAtStartOpensTheUpgradePage() throws Exception {
        // Starts from the default login reply on disk, with its base-URL placeholder filled in, so
        // only upgradeInfo differs from a normal start.
        JSONObject login = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/data/common/applogin.json")),
                StandardCharsets.UTF_8).replace("${base}", server.baseUrl()));
        // upgradeFlag 1 and force false give the optional prompt. The upgradeNote text is what the
        // dialog and UpgradeActivity must both show.
        login.put("upgradeInfo", new JSONObject("{\"upgradeFlag\":1,\"nversion\":\"3.2.0\",\"nopenVid\":\"3.2.0\","
                + "\"upgradeNote\":\"修复播放卡顿\",\"downloadURL\":\"" + server.baseUrl() + "files/gcw.apk\",\"force\":false}"));
        server.put("common/applogin.json", login.toString());
        MainActivity main = AppRunner.launch();
        // The latest AlertDialog right after launch is the upgrade prompt.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(String.valueOf(shadowOf(prompt).getMessage()), String.valueOf(shadowOf(prompt).getMessage()).contains("修复播放卡顿"));
        // The offer is also saved under the upgrade_msg preference, and what is stored includes
        // the new version.
        assertTrue(AppPreferences.getInstance().getString("upgrade_msg", "").contains("3.2.0"));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the prompt to close before following, so the Intent taken next is the one
        // started by the positive button.
        AppRunner.waitFor(() -> !prompt.isShowing(), 2);
        Activity upgrade = follow(main);
        assertEquals(UpgradeActivity.class, upgrade.getClass());
        assertShows(upgrade, "修复播放卡顿");

        // A second route to the same page: the checkUpdate link passes the stored Upgrade in a
        // Bundle extra instead of the login reply.
        UrlUtils.openUrl(main, "lwt://common/checkUpdate", 0);
        Intent check = shadowOf(main).getNextStartedActivity();
        // The reply's nopenVid arrives in the Upgrade's nopenvid field.
        assertEquals("3.2.0", ((Upgrade) check.getBundleExtra("bundle").getSerializable("upgrade")).nopenvid);
        assertShows(Screens.start(check), "修复播放卡顿");
    }
}
