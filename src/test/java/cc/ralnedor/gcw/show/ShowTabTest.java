/*
 * Covers browsing shows against the local API server: recommended and hot works, a work's detail,
 * praising, commenting, sharing and following. Its static helpers are shared with the other show
 * tests. logIn puts a user straight into the session, follow builds the next started screen, find
 * and tapText locate views by the text they show, and shows waits for a text to appear. Each test
 * starts with a fresh server, no network instance and an empty session, so any login is explicit.
 */
package cc.ralnedor.gcw.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.home.PraiseListActivity;
import cc.ralnedor.gcw.activity.me.PrivateLetterDetailActivity;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.activity.show.ShowListActivity;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.result.LoginResult;
import cc.ralnedor.gcw.utils.account.UserSession;
import standin.ApiServer;

/** Browsing shows: the show tab's recommended works, a works list, a show's detail and its praisers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ShowTabTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        NetManager.instance = null;
        UserSession.getInstance().clear();
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    /**
     * Skips the login screen by parsing a canned login reply and saving its user, id 1001 with
     * token tok1001. Requests sent afterwards carry that id.
     */
    public static void logIn() throws Exception {
        LoginResult result = new LoginResult();
        result.parseFromJson(new JSONObject("{\"bstatus\":{\"code\":0},\"user\":{\"userId\":1001,"
                + "\"nickname\":\"舞友小红\",\"utoken\":\"tok1001\",\"appExpiresTime\":\"4102444800000\"}}"));
        UserSession.getInstance().saveUser(result.user);
    }

    /** The started activity, checked and built. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so following the same start
        // twice fails the second time with null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        // Class names are compared, so the message names both screens when the wrong one was
        // started.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return AppRunner.show(type, next);
    }

    /** Taps the view showing this text as a finger would: the nearest clickable view or list row around it. */
    public static void tapText(Activity activity, String text) {
        // Only visible views are searched, starting from the window's root, so text in a hidden
        // layout is never tapped.
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " not shown: " + AppRunner.visibleTexts(activity), view);
        // Climbs to the nearest ancestor with a click listener. If an AdapterView is reached
        // first, the child just below it is clicked as an item, as a finger on a row would be,
        // because rows often have no listener of their own.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                // view is a direct child of the list here, which getPositionForView needs to map
                // it to its adapter position.
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        // If no ancestor has a listener, the loop stops at the topmost View and clicks that.
        view.performClick();
    }

    /**
     * Depth-first, in child order, returning the first match or null. A view that is not VISIBLE
     * hides its whole subtree. Text must equal the trimmed shown text exactly, so "abc" does not
     * match "abcd".
     */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What a list row of a show puts in the Intent of ShowDetailActivity. */
    public static Intent detailIntent() {
        // Id 222 is the show whose detail reply the server serves. The tests check that this id
        // reaches the detail and praise requests.
        Intent intent = new Intent();
        android.os.Bundle bundle = new android.os.Bundle();
        cc.ralnedor.gcw.entity.show.Show show = new cc.ralnedor.gcw.entity.show.Show();
        show.setId(222);
        bundle.putSerializable("show", show);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    /**
     * Returns whether the text appeared within a limit of 10. The caller decides whether that is
     * asserted.
     */
    public static boolean shows(Activity activity, String text) {
        return AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains(text), 10);
    }

    @Test
    public void showTabListsRecommendedWorksAndOpensTheHotList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_show).performClick();
        assertTrue(shows(main, "新衣服到了，姐妹们美不美"));
        assertTrue(server.received("mine/getbestlist.json").size() > 0);
        main.findViewById(R.id.layout_hot).performClick();
        // This reply replaces the hot list's default after the click but before follow builds
        // ShowListActivity, so the built screen receives it. imgUrl points at a file the same
        // server serves.
        server.put("mine/gethotlist.json", "{\"bstatus\":{\"code\":0},\"start\":0,\"limit\":1,\"mineItems\":[{\"title\":"
                + "\"新衣服到了，姐妹们美不美\",\"mineId\":222,\"mineType\":4,\"imgUrl\":\"" + server.baseUrl()
                + "files/cover1.png\",\"width\":480,\"height\":640,\"userInfo\":{\"userId\":62,\"nickname\":\"花花\"}}]}");
        ShowListActivity hot = follow(main, ShowListActivity.class);
        assertTrue(shows(hot, "新衣服到了，姐妹们美不美"));
        assertTrue(AppRunner.visibleTexts(hot).contains("热门"));
        tapText(hot, "新衣服到了，姐妹们美不美");
        ShowDetailActivity detail = follow(hot, ShowDetailActivity.class);
        assertTrue(shows(detail, "真好看，哪里买的？"));
        // This decode overload uses the platform default charset.
        assertTrue(java.net.URLDecoder.decode(server.received("show/detail.json").get(0)).contains("\"mineId\":222"));
    }

    @Test
    public void tappingTheAvatarOfAHotWorkWithoutUserInfoKeepsTheList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_show).performClick();
        assertTrue(shows(main, "新衣服到了，姐妹们美不美"));
        // The only item has no userInfo, which is the case the avatar tap must survive.
        server.put("mine/gethotlist.json", "{\"bstatus\":{\"code\":0},\"start\":0,\"limit\":1,\"mineItems\":[{\"title\":"
                + "\"广场上的新动作\",\"mineId\":223,\"mineType\":4,\"width\":480,\"height\":640}]}");
        main.findViewById(R.id.layout_hot).performClick();
        ShowListActivity hot = follow(main, ShowListActivity.class);
        assertTrue(shows(hot, "广场上的新动作"));
        View row = find(hot.getWindow().getDecorView(), "广场上的新动作");
        // Climbs from the title text to its row view to reach the row's avatar.
        while (!(row instanceof cc.ralnedor.gcw.views.item.ShowMineItemView)) {
            row = (View) row.getParent();
        }
        ((cc.ralnedor.gcw.views.item.ShowMineItemView) row).headerImage.performClick();
        // Null means the tap started no screen.
        assertNull(shadowOf(hot).getNextStartedActivity());
        assertTrue(shows(hot, "广场上的新动作"));
    }

    @Test
    public void praisingAShowNeedsALoginThenSendsThePraiseAndListsThePraisers() throws Exception {
        Intent intent = detailIntent();
        ShowDetailActivity detail = Robolectric.buildActivity(ShowDetailActivity.class, intent).setup().get();
        assertTrue(shows(detail, "真好看，哪里买的？"));
        detail.findViewById(R.id.area_praise).performClick();
        // Without a user in the session, praising opens the login screen instead.
        follow(detail, UserLoginActivity.class);
        logIn();
        // The screen is rebuilt with the same intent after logIn, so the new screen starts with
        // the user in the session.
        detail = Robolectric.buildActivity(ShowDetailActivity.class, intent).setup().get();
        assertTrue(shows(detail, "真好看，哪里买的？"));
        detail.findViewById(R.id.area_praise).performClick();
        // The wait ends once a third detail request is recorded, beyond the one each built screen
        // sent.
        AppRunner.waitFor(() -> server.received("show/detail.json").size() > 2, 10);
        String body = java.net.URLDecoder.decode(server.received("show/showpraise.json").get(0), "UTF-8");
        assertTrue(body, body.contains("\"showId\":222") && body.contains("1001"));
        // the eleventh cell of the praisers' grid opens the whole list
        android.widget.GridView praisers = (android.widget.GridView) detail.findViewById(R.id.show_detail_gridView);
        assertEquals(11, praisers.getAdapter().getCount());
        // Index 10 is the eleventh cell. The id argument is not checked by this path.
        praisers.performItemClick(praisers.getChildAt(10), 10, 0);
        PraiseListActivity list = follow(detail, PraiseListActivity.class);
        assertTrue(shows(list, "刘阿姨"));
        assertTrue(server.received("show/getPraiseList.json").get(0).contains("222"));
        // a praiser's row offers a private letter
        View row = find(list.getWindow().getDecorView(), "刘阿姨");
        // Climbs from the praiser's name until the ancestor also holds the private-letter text,
        // which marks the whole row.
        while (find(row, "私信") == null) {
            row = (View) row.getParent();
        }
        find(row, "私信").performClick();
        // 91 is the praiser's user id from the server's praise list.
        assertEquals(91, follow(list, PrivateLetterDetailActivity.class).getIntent().getIntExtra("otherUserId", 0));
    }

    @Test
    public void commentingAndSharingAShowSendThemAndRecordTheShare() throws Exception {
        logIn();
        ShowDetailActivity detail = Robolectric.buildActivity(ShowDetailActivity.class, detailIntent()).setup().get();
        assertTrue(shows(detail, "真好看，哪里买的？"));
        ((android.widget.EditText) detail.findViewById(R.id.edit_text_comment)).setText("跳得真好");
        detail.findViewById(R.id.btn_comment_submit).performClick();
        assertTrue(shows(detail, "跳得真好"));
        String body = java.net.URLDecoder.decode(server.received("common/newcomment.json").get(0), "UTF-8");
        assertTrue(body, body.contains("跳得真好") && body.contains("222"));
        detail.findViewById(R.id.btn_shares).performClick();
        // peek leaves the start queued, so follow can still take it. Its intent is kept so that
        // share's result can be delivered against it.
        AppRunner.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null, 10);
        Intent next = shadowOf(detail).peekNextStartedActivityForResult().intent;
        cc.ralnedor.gcw.activity.home.UmengShareActivity share = follow(detail, cc.ralnedor.gcw.activity.home.UmengShareActivity.class);
        share.findViewById(R.id.umeng_share_wechat).performClick();
        AppRunner.waitFor(() -> share.isFinishing(), 5);
        // The share screen's result is handed back by hand, which is what lets the detail screen
        // send the share record.
        shadowOf(detail).receiveResult(next, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        AppRunner.waitFor(() -> server.received("common/sharerecord.json").size() > 0, 10);
        body = java.net.URLDecoder.decode(server.received("common/sharerecord.json").get(0), "UTF-8");
        assertTrue(body, body.contains("\"shareType\":1") && body.contains("news.html"));
    }

    @Test
    public void followingPageListsFollowedWorksAndFollowsARecommendedUser() throws Exception {
        logIn();
        // The follow reply is set before MainActivity is built, so the first follow request gets
        // it.
        server.put("uc/follow.json", "{\"bstatus\":{\"code\":0,\"desc\":\"关注成功\"},\"followUId\":51,\"followType\":1}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_show).performClick();
        // The attention radio may not exist until the tab's content is created, so the test waits
        // for it before clicking.
        AppRunner.waitFor(() -> main.findViewById(R.id.radio_show_attention) != null, 5);
        main.findViewById(R.id.radio_show_attention).performClick();
        assertTrue(shows(main, "周末舞队合影"));
        // the recommended user's cell: the nearest view around the name that holds a follow button
        View first = find(main.getWindow().getDecorView(), "舞后刘阿姨");
        // Climbs from the user's name to the cell holding its follow button. That cell's parent
        // holds all recommended users, so the followed label is searched there.
        while (find(first, "+ 关注") == null) {
            first = (View) first.getParent();
        }
        View users = (View) first.getParent();
        find(first, "+ 关注").performClick();
        assertTrue(AppRunner.waitFor(() -> find(users, "已关注") != null, 10));
        String body = java.net.URLDecoder.decode(server.received("uc/follow.json").get(0), "UTF-8");
        assertTrue(body, body.contains("\"followUId\":51") && body.contains("1001"));
        tapText(main, "周末舞队合影");
        ShowDetailActivity detail = follow(main, ShowDetailActivity.class);
        // 211 is the id of the followed work in the server's data.
        assertEquals(211, ((cc.ralnedor.gcw.entity.show.Show) detail.getIntent().getBundleExtra("bundle").getSerializable("show")).getId());
    }
}
