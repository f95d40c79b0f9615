/*
 * Feeds push intents straight into PushGetuiReceiver.onReceive and checks the notification it
 * posts, the screen its tap opens and the reports sent to the local ApiServer. The setup logs in
 * and puts replies for the statistics and device-token paths, so every report is expected to carry
 * user 1001. pushAndTap delivers a payload and finds the single notification in Robolectric's
 * NotificationManager. It then builds NotifyClickActivity from the intent saved in that
 * notification's PendingIntent, which is where the tap is handled and the target screen started.
 */
package cc.ralnedor.gcw.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.net.URLDecoder;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.activity.home.NotifyClickActivity;
import cc.ralnedor.gcw.activity.home.WebActivity;
import cc.ralnedor.gcw.activity.me.PrivateLetterActivity;
import cc.ralnedor.gcw.me.MeTabTest;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.utils.account.UserSession;
import standin.ApiServer;

/** A Getui push: the message becomes a notification whose tap opens the target screen; the client id is reported. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private ApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        NetManager.instance = null;
        UserSession.getInstance().clear();
        MeTabTest.logIn();
        server.put("common/statistic.json", "{\"bstatus\":{\"code\":0}}");
        server.put("common/putdevicetoken.json", "{\"bstatus\":{\"code\":0}}");
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    private List<String> sent(String path, int count) throws Exception {
        // Waits for at least count bodies, then URL-decodes each one so JSON fields can be matched
        // as plain text.
        assertTrue(path, AppRunner.waitFor(() -> server.received(path).size() >= count, 10));
        List<String> bodies = server.received(path);
        for (int i = 0; i < bodies.size(); i++) {
            bodies.set(i, URLDecoder.decode(bodies.get(i), "UTF-8"));
        }
        return bodies;
    }

    /** Delivers a push message as the Getui SDK does and taps the notification it shows. */
    private NotifyClickActivity pushAndTap(String payload) throws Exception {
        // The receiver is given action 10001, task and message ids, and the payload as the UTF-8
        // bytes of the message JSON.
        Intent push = new Intent().putExtra("action", 10001).putExtra("taskid", "t1").putExtra("messageid", "m1")
                .putExtra("payload", payload.getBytes("UTF-8"));
        new PushGetuiReceiver().onReceive(app, push);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly one notification is allowed, so a duplicate post fails here.
        assertEquals(1, shown.size());
        // posted with no channel and a PendingIntent with no mutability flag: a device shows it only for apps targeting below O
        assertTrue(app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O);
        assertEquals("新课上线", shadowOf(shown.get(0)).getContentTitle().toString());
        // The saved intent is what the PendingIntent would launch, so building NotifyClickActivity
        // from it replays the tap.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        return Robolectric.buildActivity(NotifyClickActivity.class, tap).setup().get();
    }

    @Test
    public void schemeMessageOpensTheScreenItNames() throws Exception {
        NotifyClickActivity click = pushAndTap("{\"title\":\"新课上线\",\"content\":\"王阿姨给你发了私信\","
                + "\"path\":\"/scheme\",\"params\":{\"schemeUrl\":\"lwt://chat/sessionList\"}}");
        // The tap activity finishes itself once it has started the screen named by schemeUrl.
        assertTrue(click.isFinishing());
        assertEquals(PrivateLetterActivity.class.getName(),
                shadowOf(click).getNextStartedActivity().getComponent().getClassName());
        List<String> stats = sent("common/statistic.json", 2);
        // the two statistics go out on separate tasks, so they may arrive in either order
        String shown = stats.get(0).contains("S0000001") ? stats.get(0) : stats.get(1);
        String tapped = stats.get(0).contains("S0000002") ? stats.get(0) : stats.get(1);
        assertTrue(stats.toString(), shown.contains("S0000001") && tapped.contains("S0000002")
                && tapped.contains("\"userId\":1001"));
    }

    @Test
    public void webMessageOpensThePage() throws Exception {
        NotifyClickActivity click = pushAndTap("{\"title\":\"新课上线\",\"content\":\"活动\",\"path\":\"/web\","
                + "\"params\":{\"url\":\"" + server.baseUrl() + "files/news.html\",\"ifShare\":1}}");
        Intent web = shadowOf(click).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The web target gets its URL and share flag inside a bundle extra named "bundle", taken
        // from params.url and params.ifShare.
        assertEquals(server.baseUrl() + "files/news.html", web.getBundleExtra("bundle").getString("toOpenUrl"));
        assertEquals(1, web.getBundleExtra("bundle").getInt("ifShare"));
    }

    @Test
    public void clientIdIsReportedWithTheUser() throws Exception {
        // A client-id message with action 10002 posts nothing to tap; the receiver reports the id
        // to putdevicetoken.
        new PushGetuiReceiver().onReceive(app, new Intent().putExtra("action", 10002).putExtra("clientid", "cid-8848"));
        String body = sent("common/putdevicetoken.json", 1).get(0);
        // The report has to pair the client id with the logged-in user's id.
        assertTrue(body, body.contains("\"deviceToken\":\"cid-8848\"") && body.contains("\"userId\":1001"));
    }
}
