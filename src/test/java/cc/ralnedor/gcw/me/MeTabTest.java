/*
 * Drives the me tab of MainActivity under Robolectric against a local ApiServer, checking what the
 * tab shows and which screen each tap starts. Every test starts a fresh server, resets the shared
 * NetManager and UserSession singletons, and stops the server afterwards, so no login or
 * connection carries over between tests. logIn, follow and texts are public static so the profile,
 * message and push tests can reuse them. logIn must run before the tab is opened for the tab to
 * show the user. follow reads the next started intent, so it has to come right after the tap that
 * started it.
 */
package cc.ralnedor.gcw.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.me.MeMoreActivity;
import cc.ralnedor.gcw.activity.me.MyDanceTeamActivity;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.result.LoginResult;
import cc.ralnedor.gcw.utils.account.UserSession;
import standin.ApiServer;

/** The me tab: logged-out and logged-in header, its menu grid, the action menu and the more screen. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        // Clearing the static instance drops any NetManager kept from an earlier test in the same
        // JVM.
        NetManager.instance = null;
        // Tests start logged out; the logged-in ones call logIn themselves before opening the tab.
        UserSession.getInstance().clear();
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    /** Stores a session as UserLoginActivity does with a login reply. */
    public static void logIn() throws Exception {
        LoginResult result = new LoginResult();
        // The reply goes through LoginResult's own parser, so the saved user has the fields a real
        // login reply gives: user id 1001, the nickname shown on the tab and the token tok1001
        // that later requests carry.
        result.parseFromJson(new JSONObject("{\"bstatus\":{\"code\":0,\"desc\":\"登录成功\"},\"user\":{\"userId\":1001,"
                + "\"nickname\":\"舞友小红\",\"utoken\":\"tok1001\",\"appExpiresTime\":\"4102444800000\"}}"));
        UserSession.getInstance().saveUser(result.user);
        UserSession.getInstance().saveDetailUserId(result.user);
    }

    private MainActivity openMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        // The condition never holds, so this always waits out the full timeout, giving the tab
        // time to load before the caller looks at it.
        AppRunner.waitFor(() -> false, 2);
        return main;
    }

    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the intent off Robolectric's queue of started activities, so a second call sees
        // the next one; null means the tap started nothing, and the assertion fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Builds the target with that same intent so it gets the caller's extras, and runs it
        // through create, start and resume.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The texts shown inside one view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // Walks depth first, taking a view's own text before its children's; EditText and Button
        // count too, since they are TextView subclasses.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void loggedOutTabOffersLoginAndGatesTheMenu() {
        MainActivity main = openMeTab();
        assertTrue(AppRunner.visibleTexts(main).contains("登录/注册"));
        // While logged out, the tab must not ask the server for the user's info at all.
        assertTrue(server.received("uc/info.json").isEmpty());
        main.findViewById(R.id.login_head_layout0).performClick();
        assertNotNull(follow(main, UserLoginActivity.class));
        // 录制 in the action menu needs a login first
        main.findViewById(R.id.me_set).performClick();
        // The action menu is a dialog, so its entry is found through the latest dialog rather than
        // through the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_add_record).performClick();
        // follow above already took the login intent off the queue, so this one can only come from
        // the menu entry.
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInTabShowsTheUserFromTheServerAndOpensTheDanceTeam() throws Exception {
        logIn();
        MainActivity main = openMeTab();
        // Polls until the server's reply has been applied to the header; the remaining texts are
        // checked only after that.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(main).contains("35"), 10));
        List<String> texts = AppRunner.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("舞友小红") && texts.contains("120") && texts.contains("我的舞队"));
        // The info request must carry the logged-in user's id from logIn.
        assertTrue(server.received("uc/info.json").get(0).contains("1001"));
        GridView grid = (GridView) main.findViewById(R.id.me_gridView);
        int dance = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A GridView only has children for cells that are laid out, so null children are
            // skipped; the last laid-out cell showing the label wins, and dance stays -1 if none
            // does.
            if (grid.getChildAt(i) != null && texts(grid.getChildAt(i)).contains("我的舞队")) {
                dance = i;
            }
        }
        grid.performItemClick(grid.getChildAt(dance), dance, dance);
        assertNotNull(follow(main, MyDanceTeamActivity.class));
    }

    @Test
    public void signButtonWorksAgainAfterTheSignInfoRequestFails() throws Exception {
        logIn();
        // The sign-info request answers 500, so the button has to recover from a failed request.
        server.putStatus("coin/getsigninfo.json", 500);
        MainActivity main = openMeTab();
        View sign = main.findViewById(R.id.me_signText);
        sign.performClick();
        assertTrue(AppRunner.waitFor(() -> server.received("coin/getsigninfo.json").size() > 0, 10));
        // Passing means the failure path leaves the button enabled, so the user can tap it again.
        assertTrue(AppRunner.waitFor(() -> sign.isEnabled(), 10));
    }

    @Test
    public void moreScreenLogsTheUserOut() throws Exception {
        logIn();
        MainActivity main = openMeTab();
        main.findViewById(R.id.me_more).performClick();
        MeMoreActivity more = follow(main, MeMoreActivity.class);
        more.findViewById(R.id.more_logout).performClick();
        // Logging out ends the more screen and leaves the session logged out.
        assertTrue(more.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }
}
