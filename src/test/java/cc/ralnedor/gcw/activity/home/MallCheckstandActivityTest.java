/*
 * Follows a payment from a web page's goCashier call through MallCheckstandActivity,
 * WXPayEntryActivity and the status query to PayResultActivity. openCashier opens the page and
 * builds the cashier from the intent the bridge starts. payThroughWeChat then waits for the order
 * to load, taps pay, runs the WeChat entry screen and feeds its result back into the cashier until
 * a status query reaches the server. Each test sets the server's replies and the WeChat pay result
 * before walking this path.
 */
package cc.ralnedor.gcw.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.wxapi.WXPayEntryActivity;
import standin.ApiServer;

/** Pay: the page's goCashier → cashier → WeChat pay → status query → pay result page. */
@RunWith(RobolectricTestRunner.class)
public class MallCheckstandActivityTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
    }

    @After
    public void stopServer() {
        // Puts the WeChat pay result back to -2, the value the unpaid test relies on by setting
        // none.
        WXAPIFactory.setPayResult(-2);
        AppRunner.stop(server);
    }

    /** The next activity started for this request code (started lists are shared by all activities). */
    private static ShadowActivity.IntentForResult startedFor(Activity activity, int requestCode) {
        // A one-element array lets the lambda hand the match out.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        AppRunner.waitFor(() -> {
            ShadowActivity.IntentForResult next;
            // Intents with other request codes are taken off the queue and dropped while
            // searching, so a later call does not see them.
            while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                if (next.requestCode == requestCode) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, 10);
        // null after 10 seconds with no match, which the tests use to show that no result page was
        // started.
        return found[0];
    }

    /** Opens the cashier from a web page's JS. */
    private MallCheckstandActivity openCashier() {
        WebActivity web = WebActivityTest.openPage(server.baseUrl() + "files/news.html", 0);
        // Calls the bridge's Java method directly with the order's arguments, as the page's JS
        // would.
        WebActivityTest.bridge(web).goCashier("tk-88", "lwt0001", "vip", "fk1");
        // The cashier is started from the web activity, so its intent is read from that activity's
        // shadow.
        Intent cashier = shadowOf(web).getNextStartedActivity();
        return Robolectric.buildActivity(MallCheckstandActivity.class, cashier).setup().get();
    }

    /** Opens the cashier, taps pay, and runs WeChat's answer back into it. */
    private MallCheckstandActivity payThroughWeChat() {
        MallCheckstandActivity mall = openCashier();
        Button pay = (Button) mall.findViewById(R.id.mall_checkstand_payBtn);
        // Waits for the cashierinfo reply, which puts the price on the pay button.
        AppRunner.waitFor(() -> pay.getText().toString().contains("19.9"), 10);
        assertEquals("确认支付 19.9元", pay.getText().toString());
        assertEquals("广场舞教学月卡", ((TextView) mall.findViewById(R.id.mall_checkstand_title)).getText().toString());
        // The cashierinfo request carries tk-88, the first argument given to goCashier.
        assertTrue(server.received("pay/cashierinfo.json").get(0).contains("tk-88"));
        pay.performClick();
        // Request code 3 marks the WeChat entry screen; code 2 marks the result page below.
        ShadowActivity.IntentForResult wx = startedFor(mall, 3);
        assertEquals(WXPayEntryActivity.class.getName(), wx.intent.getComponent().getClassName());
        WXPayEntryActivity wxPay = Robolectric.buildActivity(WXPayEntryActivity.class, wx.intent).setup().get();
        // The entry screen finishes by itself once it has answered.
        AppRunner.waitFor(wxPay::isFinishing, 5);
        // Robolectric does not send a finished activity's result back, so the cashier is handed
        // the entry screen's code and data by hand.
        shadowOf(mall).receiveResult(wx.intent, shadowOf(wxPay).getResultCode(), shadowOf(wxPay).getResultIntent());
        // Returns once the cashier has asked the server for the order's status.
        AppRunner.waitFor(() -> !server.received("pay/querystatus.json").isEmpty(), 10);
        return mall;
    }

    @Test
    public void payGoesWithThePayWayTheUserPicked() {
        MallCheckstandActivity mall = openCashier();
        ListView ways = (ListView) mall.findViewById(R.id.mall_checkstand_paywayList);
        // Two pay ways appear once cashierinfo has answered; position 1 is the second of them.
        AppRunner.waitFor(() -> ways.getChildCount() == 2, 10);
        shadowOf(ways).performItemClick(1);
        mall.findViewById(R.id.mall_checkstand_payBtn).performClick();
        AppRunner.waitFor(() -> !server.received("pay/topay.json").isEmpty(), 10);
        // The topay body carries its JSON URL-encoded, so this matches "venderId":2, the way that
        // was picked.
        assertTrue(server.received("pay/topay.json").get(0).contains("%22venderId%22%3A2"));
    }

    @Test
    public void cashierWhoseOrderCannotLoadShowsTheErrorAndStays() {
        server.putStatus("pay/cashierinfo.json", 500);
        MallCheckstandActivity mall = openCashier();
        // A 500 from cashierinfo shows an alert with the network error text.
        AppRunner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10);
        assertEquals(mall.getString(R.string.net_network_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No result page is started within the 10 seconds startedFor waits.
        assertNull(startedFor(mall, 2));
    }

    @Test
    public void unpaidWeChatAnswerIsQueriedAsNotPaidAndStaysOnTheCashier() {
        MallCheckstandActivity mall = payThroughWeChat();
        String query = server.received("pay/querystatus.json").get(0);
        // With the default pay result the query sends payStatus 0 together with the order number
        // LWT20240001.
        assertTrue(query, query.contains("%22payStatus%22%3A0") && query.contains("LWT20240001"));
        // One more second for anything the query's answer might start.
        AppRunner.waitFor(() -> false, 1);
        assertNull(startedFor(mall, 2));
        assertTrue(!mall.isFinishing());
    }

    @Test
    public void paidOrderShowsTheSuccessPageThatClosesTheCashier() {
        // With pay result 0 the query sends payStatus 1, and orderStatus 1 in the reply leads to
        // the success page.
        WXAPIFactory.setPayResult(0);
        server.put("pay/querystatus.json", "{\"bstatus\":{\"code\":0},\"orderStatus\":1}");
        MallCheckstandActivity mall = payThroughWeChat();
        assertTrue(server.received("pay/querystatus.json").get(0).contains("%22payStatus%22%3A1"));
        ShadowActivity.IntentForResult next = startedFor(mall, 2);
        assertEquals(PayResultActivity.class.getName(), next.intent.getComponent().getClassName());
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, next.intent).setup().get();
        assertTrue(AppRunner.visibleTexts(result).contains("恭喜，您已支付成功！"));
        assertTrue(AppRunner.visibleTexts(result).contains("交易金额为￥19.9"));
        result.findViewById(R.id.back).performClick();
        // The result page's code reaches the cashier by hand, as the WeChat result did, and
        // RESULT_OK must make the cashier finish.
        shadowOf(mall).receiveResult(next.intent, shadowOf(result).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        assertTrue(mall.isFinishing());
    }

    @Test
    public void failedStatusQueryShowsThePendingResultPage() {
        server.putStatus("pay/querystatus.json", 500);
        MallCheckstandActivity mall = payThroughWeChat();
        ShadowActivity.IntentForResult next = startedFor(mall, 2);
        // A failed status query still opens the result page, with orderStatus 4 for the pending
        // state.
        assertEquals(4, next.intent.getIntExtra("orderStatus", 0));
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, next.intent).setup().get();
        assertTrue(AppRunner.visibleTexts(result).contains("订单正在处理中"));
        // The exit-time text stays hidden while the order is pending.
        assertEquals(View.GONE, result.findViewById(R.id.pay_success_exitTimeTxt).getVisibility());
    }
}
