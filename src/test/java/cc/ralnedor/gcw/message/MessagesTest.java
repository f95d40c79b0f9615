/*
 * Robolectric tests for the messages tab: the category rows served by common/mymsg.json and the
 * tab's unread badge, the official messages list, private letters that need a login, a
 * conversation that sends and polls, and the pull-down reload of topics. Each test starts a
 * server, clears NetManager and the session, and serves MY_MSG for the category list; other
 * replies are set with server.put before the screen that asks for them is built. tapCategory
 * builds MainActivity, waits until the server's list has been handled, reads the badge and taps
 * the named row; MeTabTest.follow then picks up the activity that tap started.
 */
package cc.ralnedor.gcw.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.home.WebActivity;
import cc.ralnedor.gcw.activity.me.PrivateLetterActivity;
import cc.ralnedor.gcw.activity.me.PrivateLetterDetailActivity;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.activity.message.MessageOfficialActivity;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshScrollView;
import cc.ralnedor.gcw.me.MeTabTest;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.utils.account.UserSession;
import standin.ApiServer;

/** Messages tab: categories from common/mymsg.json → official messages; private letters → a conversation → send. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * The badge count 3 is the sum of the two rows, 2 + 1. The 私信 row has ifLogin 1 and the
     * official row 0, which matches a logged-out tap on 私信 leading to the login screen in
     * privateLettersNeedALogin.
     */
    private static final String MY_MSG = "{\"bstatus\":{\"code\":0},\"unreadMsgCount\":3,\"myMsgItems\":["
            + "{\"msgName\":\"官方消息\",\"unreadCount\":2,\"msgType\":0,\"jumpUrl\":\"lwt://common/mymsglist?type=0\",\"ifLogin\":0},"
            + "{\"msgName\":\"私信\",\"unreadCount\":1,\"msgType\":6,\"jumpUrl\":\"lwt://chat/sessionList\",\"ifLogin\":1}]}";
    private ApiServer server;
    /**
     * Set by tapCategory or by the pull test, so a test can follow screens started from it after
     * the call.
     */
    private MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        NetManager.instance = null;
        UserSession.getInstance().clear();
        // Put before any activity is built, so the first mymsg request already gets this reply.
        server.put("common/mymsg.json", MY_MSG);
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    /** Opens the messages tab and taps the row named name; gives the tab's unread badge before the tap. */
    private String tapCategory(String name) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_message).performClick();
        // a first run of the JVM is slow to send its first requests
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(main).contains(name), 30));
        // the rows first show the cached list; the server's list replaces it once its reply is handled
        assertTrue(AppRunner.waitFor(() -> !server.received("common/mymsg.json").isEmpty(), 10));
        // One more pause, with its result ignored, so the reply that has just arrived is handled
        // and the rows are rebuilt before they are read.
        AppRunner.waitFor(() -> false, 1);
        ViewGroup rows = (ViewGroup) main.findViewById(R.id.message_header_list);
        TextView badge = (TextView) main.findViewById(R.id.main_tab_message_badge);
        // A hidden badge gives an empty string instead of its old text.
        String unread = badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
        // Every row whose texts contain name gets a click on its layout_total view, so two rows
        // with the same name would both be tapped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (MeTabTest.texts(rows.getChildAt(i)).contains(name)) {
                rows.getChildAt(i).findViewById(R.id.layout_total).performClick();
            }
        }
        return unread;
    }

    @Test
    public void officialMessagesOpenFromTheTabAndClearTheirBadge() {
        // The badge read 3 before the tap; tapping the official row with 2 unread leaves
        // main.unreadMsgCount at 3 − 2 = 1.
        assertEquals("3", tapCategory("官方消息"));
        assertEquals(1, main.unreadMsgCount);
        MessageOfficialActivity official = MeTabTest.follow(main, MessageOfficialActivity.class);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(official).contains("新年广场舞大赛开始报名啦"), 10));
        assertTrue(AppRunner.visibleTexts(official).contains("欢迎来到就爱广场舞"));
    }

    @Test
    public void aRowReusedForAMessageWithoutALinkOpensNothing() {
        // Message 9002 links to a page under the server's files, and 9001 has no jumpUrl.
        server.put("common/mymsglist.json", "{\"bstatus\":{\"code\":0},\"messageList\":["
                + "{\"id\":\"9002\",\"msgType\":1,\"message\":\"新年广场舞大赛开始报名啦\",\"jumpUrl\":\"" + server.baseUrl() + "files/match.html\"},"
                + "{\"id\":\"9001\",\"msgType\":1,\"message\":\"欢迎来到就爱广场舞\"}]}");
        tapCategory("官方消息");
        MessageOfficialActivity official = MeTabTest.follow(main, MessageOfficialActivity.class);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(official).contains("新年广场舞大赛开始报名啦"), 10));
        // the list shows the oldest message first; the linked message's row opens its link
        ListView list = (ListView) official.findViewById(R.id.message_official_listView);
        // With the oldest message shown first, 9001 is at position 0 and the linked 9002 at
        // position 1; passing null as the old view builds a new row.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.type1_layout).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(official).getNextStartedActivity().getComponent().getClassName());
        // the list reuses that row for the message without a link, as it does on a scroll
        list.getAdapter().getView(0, row, list).findViewById(R.id.type1_layout).performClick();
        // getNextStartedActivity removes what it returns, so null here means the reused row's
        // click started nothing and did not keep the earlier link.
        assertNull(shadowOf(official).getNextStartedActivity());
    }

    @Test
    public void aLetterTenMinutesAfterTheOneBeforeShowsItsTime() throws Exception {
        MeTabTest.logIn();
        // The two letters are 1797150000000 − 1797149400000 = 600000 ms apart, ten minutes, and
        // the reply lists the later one, m2, first.
        server.put("chat/messagelist.json", "{\"bstatus\":{\"code\":0},\"messageInfos\":["
                + "{\"messageId\":\"m2\",\"userId\":501,\"msgType\":1,\"content\":\"带上扇子\",\"msgTime\":\"12-20 18:40\",\"msgTimeMill\":1797150000000},"
                + "{\"messageId\":\"m1\",\"userId\":501,\"msgType\":1,\"content\":\"明早七点广场见\",\"msgTime\":\"12-20 18:30\",\"msgTimeMill\":1797149400000}]}");
        // The conversation is opened directly with the other user's id and the session id, without
        // going through the session list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PrivateLetterDetailActivity.class).putExtra("otherUserId", 501).putExtra("sessionId", "s501");
        PrivateLetterDetailActivity chat = AppRunner.show(PrivateLetterDetailActivity.class, open);
        ListView list = chat.findViewById(R.id.letter_detail_listView);
        assertTrue(AppRunner.waitFor(() -> list.getAdapter().getCount() == 2, 10));
        // Position 1 holds the second letter shown, and its time view must be visible.
        View later = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, later.findViewById(R.id.letterdetail_item_time).getVisibility());
    }

    @Test
    public void privateLettersNeedALogin() {
        tapCategory("私信");
        // A logged-out tap on 私信 must start the login screen.
        MeTabTest.follow(main, UserLoginActivity.class);
    }

    @Test
    public void aLetterIsSentInAConversationFromTheSessionList() throws Exception {
        MeTabTest.logIn();
        tapCategory("私信");
        PrivateLetterActivity sessions = MeTabTest.follow(main, PrivateLetterActivity.class);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(sessions).contains("王阿姨"), 10));
        // while a screen is shown it polls: the list for sessions with new letters, the conversation for new letters
        server.put("chat/pollsession.json", "{\"bstatus\":{\"code\":0},\"thisReqTimeMill\":1797148900000,\"sessionInfos\":["
                + "{\"sessionId\":\"s501\",\"otherUserId\":501,\"otherNickname\":\"王阿姨\",\"unReadMsgCount\":2,\"lastMsg\":\"记得带扇子\"}]}");
        // This waits longer than the other checks, because the new lastMsg only shows up once a
        // later poll gets the new reply.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(sessions).contains("记得带扇子"), 15));
        // The shadow's performItemClick(0) opens the first session in the list.
        shadowOf((ListView) sessions.findViewById(R.id.privateletter_listView)).performItemClick(0);
        PrivateLetterDetailActivity chat = MeTabTest.follow(sessions, PrivateLetterDetailActivity.class);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(chat).contains("明早七点广场见"), 10));
        assertEquals("王阿姨", ((TextView) chat.findViewById(R.id.letter_detail_title)).getText().toString());
        ((EditText) chat.findViewById(R.id.letter_detail_input)).setText("好的，不见不散");
        chat.findViewById(R.id.letter_detail_send).performClick();
        // After a send, the text is in the conversation and the input is empty.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(chat).contains("好的，不见不散")
                && ((EditText) chat.findViewById(R.id.letter_detail_input)).getText().length() == 0, 10));
        // The first send request must name user 501, the text and session s501.
        String body = URLDecoder.decode(server.received("chat/sendmessage.json").get(0), "UTF-8");
        assertTrue(body, body.contains("\"otherUserId\":501") && body.contains("好的，不见不散") && body.contains("s501"));
        // From now on the message poll returns m3, which must then appear in the conversation.
        server.put("chat/pollmessage.json", "{\"bstatus\":{\"code\":0},\"thisReqTimeMill\":1797148900000,\"messageInfos\":["
                + "{\"messageId\":\"m3\",\"sessionId\":\"s501\",\"userId\":501,\"msgType\":1,\"content\":\"带上扇子\",\"nickname\":\"王阿姨\"}]}");
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(chat).contains("带上扇子"), 15));
        body = URLDecoder.decode(server.received("chat/pollmessage.json").get(0), "UTF-8");
        // The first recorded message poll must carry this lastReqTimeMill, as a string, and the
        // session id.
        assertTrue(body, body.contains("\"lastReqTimeMill\":\"1797148800000\"") && body.contains("s501"));
    }

    @Test
    public void pullingTheTabDownReloadsTheFirstPageOfTopics() {
        // This reply is put before the tab opens, so the first topic load shows 新年广场舞大赛.
        server.put("common/auslesetopics.json", "{\"bstatus\":{\"code\":0},\"start\":3,\"limit\":3,\"ausleseTopicInfos\":[{\"id\":301,\"title\":\"新年广场舞大赛\"}]}");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_message).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(main).contains("新年广场舞大赛"), 30));
        // The reply is swapped before the pull, and after it only the new topic may show, so a
        // refresh replaces the list instead of adding to it.
        server.put("common/auslesetopics.json", "{\"bstatus\":{\"code\":0},\"start\":3,\"limit\":3,\"ausleseTopicInfos\":[{\"id\":302,\"title\":\"每日一学\"}]}");
        ((PullToRefreshScrollView) main.findViewById(R.id.pulltoscrollView)).setRefreshing();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(main).contains("每日一学"), 10));
        assertFalse(AppRunner.visibleTexts(main).contains("新年广场舞大赛"));
    }
}
