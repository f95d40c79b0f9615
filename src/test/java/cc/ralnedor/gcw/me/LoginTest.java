/*
 * Tests logging in and the screens around it: password login, SMS code login opened by a link,
 * WeChat and QQ without an account, registration and password recovery. startServer builds a new
 * main screen with no user in the session, and openLogin reaches the login screen through the me
 * tab's header. USER fills the success reply for both login endpoints and has a slot for a flag
 * that decides which form opens after login. Code requests get a fixed reply whose signToken sig77
 * must come back in the mobile login and find-password bodies. A screen whose result matters is
 * built from the started intent, and its result is handed back to the login screen with
 * receiveResult.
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
import android.widget.EditText;

import java.net.URLDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.me.MyIdentityActivity;
import cc.ralnedor.gcw.activity.me.MyPhoneSetActivity;
import cc.ralnedor.gcw.activity.me.UserFindPasswordActivity;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.activity.me.UserRegisterActivity;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import standin.ApiServer;

/** Login by password and by SMS code, WeChat/QQ without an account, register and find password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The %s slot takes an extra top-level field ending in a comma, such as "isShowIdentity":1, or
     * an empty string for none.
     */
    private static final String USER = "{\"bstatus\":{\"code\":0,\"desc\":\"登录成功\"},%s\"user\":{\"userId\":1001,"
            + "\"nickname\":\"舞友小红\",\"utoken\":\"tok1001\",\"appExpiresTime\":\"4102444800000\"}}";
    private ApiServer server;
    private MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        NetManager.instance = null;
        UserSession.getInstance().clear();
        // putdevicetoken gets a success reply, because a successful login sends the user id there.
        server.put("common/putdevicetoken.json", "{\"bstatus\":{\"code\":0}}");
        server.put("common/sendvcode.json", "{\"bstatus\":{\"code\":0,\"desc\":\"验证码已发送\"},\"signToken\":\"sig77\"}");
        // Built once per test, after the session is cleared, so the main screen starts logged out.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    /** The me tab's header, tapped while logged out, opens the login screen. */
    private UserLoginActivity openLogin() {
        main.findViewById(R.id.main_tab_me).performClick();
        // The condition never holds, so the call only lets the me tab load for the full time
        // before the header is tapped.
        AppRunner.waitFor(() -> false, 1);
        main.findViewById(R.id.login_head_layout0).performClick();
        return MeTabTest.follow(main, UserLoginActivity.class);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Unlike sent in the other test classes, this returns the first body on path, decoded.
     */
    private String sent(String path) throws Exception {
        assertTrue(path, AppRunner.waitFor(() -> !server.received(path).isEmpty(), 10));
        return URLDecoder.decode(server.received(path).get(0), "UTF-8");
    }

    @Test
    public void passwordLoginStoresTheSessionAndOpensTheIdentityForm() throws Exception {
        server.put("uc/login.json", String.format(USER, "\"isShowIdentity\":1,"));
        UserLoginActivity login = openLogin();
        type(login, R.id.login_mobile_textview, "13800001111");
        type(login, R.id.login_passwd_textview, "abc123");
        login.findViewById(R.id.btn_login_submit).performClick();
        // The wait covers the reply being handled after the click; a successful login finishes the
        // screen.
        assertTrue(AppRunner.waitFor(login::isFinishing, 10));
        String body = sent("uc/login.json");
        // The password form sends the phone, the password and loginType 0.
        assertTrue(body, body.contains("\"phone\":\"13800001111\"") && body.contains("\"password\":\"abc123\"")
                && body.contains("\"loginType\":0"));
        assertTrue(UserSession.getInstance().isLoggedIn());
        // The caller gets RESULT_OK, with the logged-in user as the "user" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNotNull(shadowOf(login).getResultIntent().getSerializableExtra("user"));
        assertTrue(sent("common/putdevicetoken.json").contains("\"userId\":1001"));
        // Because the reply has isShowIdentity 1, the identity form is started next.
        assertEquals(MyIdentityActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedLoginKeepsTheScreenOpen() throws Exception {
        // A refusal has bstatus code 1, and its desc becomes the toast.
        server.put("uc/login.json", "{\"bstatus\":{\"code\":1,\"desc\":\"密码错误\"}}");
        UserLoginActivity login = openLogin();
        type(login, R.id.login_mobile_textview, "13800001111");
        type(login, R.id.login_passwd_textview, "wrong1");
        login.findViewById(R.id.btn_login_submit).performClick();
        assertTrue(AppRunner.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10));
        // The screen stays open and no session is stored.
        assertFalse(login.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void smsCodeLoginFromTheLinkSendsTheSignTokenAndAsksForAPhone() throws Exception {
        server.put("uc/mobilelogin.json", String.format(USER, "\"isShowPhone\":1,"));
        // loginType=1 in the link opens the login screen on its code form, which is checked
        // through the visible vcode layout.
        UrlUtils.openUrl(main, "lwt://uc/login?loginType=1", 0);
        UserLoginActivity login = MeTabTest.follow(main, UserLoginActivity.class);
        AppRunner.waitFor(() -> false, 1);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_vcode_layout).getVisibility());
        type(login, R.id.login_mobile_textview, "13800001111");
        login.findViewById(R.id.btn_send_vcode).performClick();
        // The login screen asks for its code with vcodeType 4.
        assertTrue(sent("common/sendvcode.json").contains("\"vcodeType\":4"));
        // The result is not asserted; waiting for the toast lets the signToken from the code reply
        // be kept before the form is submitted.
        AppRunner.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 5);
        type(login, R.id.login_vcode_textview, "2468");
        login.findViewById(R.id.btn_login_submit).performClick();
        String body = sent("uc/mobilelogin.json");
        // The mobile login must send both the typed code and signToken sig77.
        assertTrue(body, body.contains("\"vcode\":\"2468\"") && body.contains("\"signToken\":\"sig77\""));
        assertTrue(AppRunner.waitFor(login::isFinishing, 10));
        assertTrue(UserSession.getInstance().isLoggedIn());
        // isShowPhone 1 in the reply leads to the phone binding form.
        assertEquals(MyPhoneSetActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatAndQqWithoutAnAccountSendNoLogin() {
        UserLoginActivity login = openLogin();
        // Shows the other-login buttons before they are tapped.
        login.findViewById(R.id.other_login_showLayout).performClick();
        login.findViewById(R.id.btn_wx_login).performClick();
        assertTrue(AppRunner.waitFor(() -> "授权错误".equals(ShadowToast.getTextOfLatestToast()), 5));
        // Clears the first toast, so the second wait cannot pass on it.
        ShadowToast.reset();
        login.findViewById(R.id.btn_qq_login).performClick();
        assertTrue(AppRunner.waitFor(() -> "授权错误".equals(ShadowToast.getTextOfLatestToast()), 5));
        // Neither button may reach the password login endpoint, and the login screen stays open.
        assertTrue(server.received("uc/login.json").isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registeringLogsInAndClosesTheLoginScreen() throws Exception {
        // The slot is left empty, so the reply carries no follow-up form flag.
        server.put("uc/mobilelogin.json", String.format(USER, ""));
        UserLoginActivity login = openLogin();
        login.findViewById(R.id.btn_register_submit).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class, next).setup().get();
        type(register, R.id.reg_mobile_text, "13800002222");
        register.findViewById(R.id.btn_send_vcode).performClick();
        // Registration asks for its code with vcodeType 1.
        assertTrue(sent("common/sendvcode.json").contains("\"vcodeType\":1"));
        AppRunner.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 5);
        type(register, R.id.reg_passwd_text, "secret6");
        type(register, R.id.reg_vcode_text, "1357");
        register.findViewById(R.id.btn_reg_submit).performClick();
        assertTrue(AppRunner.waitFor(register::isFinishing, 10));
        String body = sent("uc/mobilelogin.json");
        // Registering goes through mobilelogin with opType 1 and the chosen password, and it logs
        // the user in.
        assertTrue(body, body.contains("\"opType\":1") && body.contains("\"password\":\"secret6\""));
        assertTrue(UserSession.getInstance().isLoggedIn());
        // Passing the register screen's result back to the login screen is what closes the login
        // screen.
        shadowOf(login).receiveResult(next, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertTrue(login.isFinishing());
    }

    @Test
    public void findPasswordHandsThePhoneBackToTheLoginForm() throws Exception {
        server.put("uc/findpsw.json", "{\"bstatus\":{\"code\":0,\"desc\":\"密码已重置\"}}");
        UserLoginActivity login = openLogin();
        login.findViewById(R.id.textview_forget_password).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        UserFindPasswordActivity find = Robolectric.buildActivity(UserFindPasswordActivity.class, next).setup().get();
        type(find, R.id.find_mobile_text, "13800003333");
        find.findViewById(R.id.btn_send_vcode).performClick();
        sent("common/sendvcode.json");
        AppRunner.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 5);
        type(find, R.id.find_vcode_text, "9753");
        type(find, R.id.find_passwd_text, "newpass");
        find.findViewById(R.id.btn_find_passwd).performClick();
        assertTrue(AppRunner.waitFor(find::isFinishing, 10));
        String body = sent("uc/findpsw.json");
        // The reset request carries the typed code and the signToken from the code reply.
        assertTrue(body, body.contains("\"vcode\":\"9753\"") && body.contains("\"signToken\":\"sig77\""));
        shadowOf(login).receiveResult(next, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
        // The phone used for recovery comes back in the result and fills the phone field of the
        // login form.
        assertEquals("13800003333", ((EditText) login.findViewById(R.id.login_mobile_textview)).getText().toString());
    }
}
