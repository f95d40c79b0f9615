/*
 * Exercises the account forms: binding a phone and changing it from the profile screen, and the
 * two-step identity and interests form opened by a link. startServer logs in through MeTabTest and
 * gives uc/info and common/sendvcode fixed replies; the signToken sig88 from the code reply must
 * come back in the later bind or change request. Each test fills a form through its EditText
 * fields and submits it. It then waits for the screen to finish before reading the sent request
 * with sent. The resulting phone is read back from UserSession, and the identity completion from
 * AppPreferences.
 */
package cc.ralnedor.gcw.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.me.MyIdentityActivity;
import cc.ralnedor.gcw.activity.me.MyPhoneSetActivity;
import cc.ralnedor.gcw.activity.me.MyUserInfoActivity;
import cc.ralnedor.gcw.activity.me.UserVcodeLoginActivity;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import standin.ApiServer;

/** The account forms opened from the profile or after login: bind a phone, change it, identity and interests. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormsTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        NetManager.instance = null;
        UserSession.getInstance().clear();
        MeTabTest.logIn();
        // The profile reply has no phone field; aBoundPhoneIsChangedWithACode sets a phone on the
        // session instead and expects the link 更换, while the bind tests expect 点击绑定.
        server.put("uc/info.json", "{\"bstatus\":{\"code\":0},\"user\":{\"userId\":1001,\"nickname\":\"舞友小红\"}}");
        server.put("common/sendvcode.json", "{\"bstatus\":{\"code\":0,\"desc\":\"验证码已发送\"},\"signToken\":\"sig88\"}");
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    /**
     * Waits until at least one body has arrived on path, failing with the path as the message on
     * timeout, then returns the newest one decoded.
     */
    private String sent(String path) throws Exception {
        assertTrue(path, AppRunner.waitFor(() -> !server.received(path).isEmpty(), 10));
        List<String> bodies = server.received(path);
        return URLDecoder.decode(bodies.get(bodies.size() - 1), "UTF-8");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The profile screen's phone link, then the code it sends. */
    private <T extends Activity> T phoneScreen(Class<T> type, String link) throws Exception {
        MyUserInfoActivity info = Robolectric.buildActivity(MyUserInfoActivity.class).setup().get();
        // Waiting for the profile request lets the phone link take its text before that text is
        // compared.
        sent("uc/info.json");
        TextView phoneLink = (TextView) info.findViewById(R.id.text_my_phone_setting);
        assertEquals(link, phoneLink.getText().toString());
        phoneLink.performClick();
        // The link starts the given type, which is taken from the next started intent by
        // MeTabTest.follow.
        return MeTabTest.follow(info, type);
    }

    @Test
    public void aPhoneIsBoundFromTheProfile() throws Exception {
        server.put("uc/bindphone.json", "{\"bstatus\":{\"code\":0,\"desc\":\"绑定成功\"},\"user\":{\"userId\":1001,\"phone\":\"13900004444\"}}");
        MyPhoneSetActivity bind = phoneScreen(MyPhoneSetActivity.class, "点击绑定");
        type(bind, R.id.set_mobile_text, "13900004444");
        bind.findViewById(R.id.btn_send_vcode).performClick();
        // The bind screen asks for its code with vcodeType 3.
        assertTrue(sent("common/sendvcode.json").contains("\"vcodeType\":3"));
        // The result is not asserted; waiting for the toast lets the code reply, and the signToken
        // in it, be handled before the form is submitted.
        AppRunner.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 5);
        type(bind, R.id.set_vcode_text, "1122");
        type(bind, R.id.set_passwd_text, "secret6");
        bind.findViewById(R.id.btn_set_passwd).performClick();
        assertTrue(AppRunner.waitFor(bind::isFinishing, 10));
        String body = sent("uc/bindphone.json");
        // The bind request must carry both the session's uToken and the signToken from the code
        // reply.
        assertTrue(body, body.contains("\"uToken\":\"tok1001\"") && body.contains("\"signToken\":\"sig88\""));
        // The phone from the bind reply ends up in the session.
        assertEquals("13900004444", UserSession.getInstance().getPhone());
    }

    @Test
    public void aFailedCodeRequestLetsTheCodeBeAskedAgain() throws Exception {
        // Every code request now fails with HTTP 500.
        server.putStatus("common/sendvcode.json", 500);
        MyPhoneSetActivity bind = phoneScreen(MyPhoneSetActivity.class, "点击绑定");
        type(bind, R.id.set_mobile_text, "13900004444");
        TextView send = (TextView) bind.findViewById(R.id.btn_send_vcode);
        send.performClick();
        // Waiting here makes sure the code request was sent before the button text is watched.
        sent("common/sendvcode.json");
        // After the failure, the send button must come back to 获取验证码.
        assertTrue(send.getText().toString(), AppRunner.waitFor(() -> "获取验证码".equals(send.getText().toString()), 10));
    }

    @Test
    public void aBoundPhoneIsChangedWithACode() throws Exception {
        // With a phone in the session, the profile offers 更换, which opens UserVcodeLoginActivity
        // instead of the bind screen.
        UserSession.getInstance().setPhone("13900004444");
        server.put("uc/changephone.json", "{\"bstatus\":{\"code\":0,\"desc\":\"更换成功\"},\"phone\":\"13700005555\"}");
        UserVcodeLoginActivity change = phoneScreen(UserVcodeLoginActivity.class, "更换");
        type(change, R.id.vcode_phone_text, "13700005555");
        change.findViewById(R.id.btn_send_vcode).performClick();
        // The change screen asks for its code with vcodeType 6.
        assertTrue(sent("common/sendvcode.json").contains("\"vcodeType\":6"));
        AppRunner.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 5);
        type(change, R.id.vcode_text, "3344");
        change.findViewById(R.id.btn_find_passwd).performClick();
        assertTrue(AppRunner.waitFor(change::isFinishing, 10));
        assertTrue(sent("uc/changephone.json").contains("\"signToken\":\"sig88\""));
        // The session takes its phone from the phone field of the change reply.
        assertEquals("13700005555", UserSession.getInstance().getPhone());
    }

    @Test
    public void identityAndInterestsAreSavedOnce() throws Exception {
        // Duty and gender arrive with value 2 already selected, while age and interest arrive with
        // nothing selected, so the test must pick those two itself.
        server.put("uc/identityinfo.json", "{\"bstatus\":{\"code\":0},"
                + "\"danceDuty\":[{\"title\":\"领队\",\"value\":1,\"selected\":0},{\"title\":\"队员\",\"value\":2,\"selected\":1}],"
                + "\"gender\":[{\"title\":\"男\",\"value\":1,\"selected\":0},{\"title\":\"女\",\"value\":2,\"selected\":1}],"
                + "\"ageGroup\":[{\"title\":\"50后\",\"value\":50,\"selected\":0},{\"title\":\"60后\",\"value\":60,\"selected\":0}],"
                + "\"interest\":[{\"title\":\"教学\",\"value\":12,\"selected\":0},{\"title\":\"比赛\",\"value\":15,\"selected\":0}]}");
        server.put("uc/saveidentityinfo.json", "{\"bstatus\":{\"code\":0,\"desc\":\"保存成功\"}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the link only starts an intent; the activity is then built from that intent so
        // that its extras are kept.
        UrlUtils.openUrl(main, "lwt://uc/identity", 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityController<MyIdentityActivity> controller = Robolectric.buildActivity(MyIdentityActivity.class, next).setup();
        MyIdentityActivity identity = controller.get();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(identity).contains("60后"), 10));
        GridView ages = (GridView) identity.findViewById(R.id.identity_ageGridView);
        // Index 1 of the age grid is 60后, so ageGroup is sent as "60".
        shadowOf(ages).performItemClick(1);
        // The next button moves from the first step to the interests step inside the same
        // activity.
        identity.findViewById(R.id.identity_private_nextBtn).performClick();
        GridView interests = (GridView) identity.findViewById(R.id.identity_interestGridView);
        // Index 1 of the interests is value 15, and interests are sent as ids each followed by #,
        // so the body holds "15#".
        shadowOf(interests).performItemClick(1);
        identity.findViewById(R.id.identity_interest_completeBtn).performClick();
        assertTrue(AppRunner.waitFor(identity::isFinishing, 10));
        String body = sent("uc/saveidentityinfo.json");
        assertTrue(body, body.contains("\"danceDuty\":\"2\"") && body.contains("\"gender\":\"2\"")
                && body.contains("\"ageGroup\":\"60\"") && body.contains("\"interests\":\"15#\""));
        // The preference is read only after destroy, so the whole lifecycle has run; showIdentity
        // must hold 1001, the userId used throughout.
        controller.destroy();
        assertEquals(1001, AppPreferences.getInstance().getInt("showIdentity", 0));
    }
}
