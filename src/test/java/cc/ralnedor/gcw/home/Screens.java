/*
 * Static helpers shared by the home-tab tests. follow and start turn an Intent a screen recorded
 * into a built activity. assertShows polls a screen's visible texts. tapRow clicks a list row.
 * sent waits for and decodes the last request body the ApiServer got on a path. continueDownload
 * accepts the mobile-data warning and waits for the finished toast. logIn stores a session the way
 * a login reply does.
 */
package cc.ralnedor.gcw.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.AbsListView;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.result.LoginResult;
import cc.ralnedor.gcw.utils.account.UserSession;
import standin.ApiServer;

/** What the home-tab tests do on a screen: follow a started Intent, wait for texts, read what was sent. */
final class Screens {

    private Screens() {
    }

    /** Starts the screen that from started last, as the system would. */
    static Activity follow(Activity from) {
        // getNextStartedActivity takes the Intent off the shadow's queue. Two follows on the same
        // activity therefore step through its launches in order, and a missing launch fails with
        // "nothing started".
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return start(intent);
    }

    static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return AppRunner.show(c, intent);
        } catch (ClassNotFoundException e) {
            // Rethrown as an AssertionError so a bad class name fails the test instead of being
            // declared by every caller.
            throw new AssertionError(e);
        }
    }

    static void assertShows(Activity a, String... texts) {
        for (String text : texts) {
            // Each text gets its own wait of up to 10. On failure, the message lists every text
            // the screen showed.
            AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains(text), 10);
            assertTrue(text + " not in " + AppRunner.visibleTexts(a), AppRunner.visibleTexts(a).contains(text));
        }
    }

    /** A download begun off Wi-Fi: the warning, then "continue"; waits for the toast that says it is done. */
    static void continueDownload(String done) {
        // Takes the latest AlertDialog to be the mobile-data warning, so this must be called right
        // after the download starts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()), 15);
        assertEquals(done, ShadowToast.getTextOfLatestToast());
    }

    /** The last form body posted to path, decoded. */
    static String sent(ApiServer server, String path) throws Exception {
        // Waits up to 10 for a first body, then asserts. A failure lists every path the server did
        // receive.
        AppRunner.waitFor(() -> !server.received(path).isEmpty(), 10);
        List<String> bodies = server.received(path);
        assertTrue(path + " not sent: " + server.receivedPaths(), bodies.size() > 0);
        // Returns only the newest body, so a path posted twice yields the second post. Percent
        // escapes are decoded as UTF-8 so callers can search for plain JSON fragments and Chinese
        // text.
        return URLDecoder.decode(bodies.get(bodies.size() - 1), "UTF-8");
    }

    static void tapRow(Activity a, int listId, int position) {
        AbsListView list = (AbsListView) a.findViewById(listId);
        // getChildAt indexes the views on screen, so position names the same row only while the
        // list shows its first row at the top. The id passed is the adapter's own id for that
        // position.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /** Stores a session as UserLoginActivity does with a login reply. */
    static void logIn() throws Exception {
        LoginResult result = new LoginResult();
        // The reply has the same shape as a login reply, so LoginResult parses it into the user
        // that is saved below.
        result.parseFromJson(new JSONObject("{\"bstatus\":{\"code\":0},\"user\":{\"userId\":1001,"
                + "\"nickname\":\"舞友小红\",\"utoken\":\"tok1001\",\"flower\":20,\"appExpiresTime\":\"4102444800000\"}}"));
        UserSession.getInstance().saveUser(result.user);
        // Saving both the user and the detail user id fills the session that later requests read
        // their userId and utoken from.
        UserSession.getInstance().saveDetailUserId(result.user);
    }
}
