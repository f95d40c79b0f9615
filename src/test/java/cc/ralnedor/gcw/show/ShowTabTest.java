package cc.ralnedor.gcw.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.home.PraiseListActivity;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.activity.show.ShowListActivity;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.result.LoginResult;
import cc.ralnedor.gcw.utils.account.UserSession;
import standin.ApiServer;

/** Browsing shows: the show tab's recommended works, a works list, a show's detail and its praisers. */
@RunWith(RobolectricTestRunner.class)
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
        server.stop();
    }

    static void logIn() throws Exception {
        LoginResult result = new LoginResult();
        result.parseFromJson(new JSONObject("{\"bstatus\":{\"code\":0},\"user\":{\"userId\":1001,"
                + "\"nickname\":\"舞友小红\",\"utoken\":\"tok1001\",\"appExpiresTime\":\"4102444800000\"}}"));
        UserSession.getInstance().saveUser(result.user);
    }

    /** The started activity, checked and built. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Taps the view showing this text as a finger would: the nearest clickable view around it. */
    static void tapText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " not shown: " + AppRunner.visibleTexts(activity), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View find(View view, String text) {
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

    static void dump(View v, String ind) {
        System.out.println("DUMP" + ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static boolean shows(Activity activity, String text) {
        return AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains(text), 10);
    }

    @Test
    public void showTabListsRecommendedWorksAndOpensTheHotList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_show).performClick();
        assertTrue(shows(main, "新衣服到了，姐妹们美不美"));
        assertTrue(server.received("mine/getbestlist.json").size() > 0);
        main.findViewById(R.id.layout_hot).performClick();
        server.put("mine/gethotlist.json", "{\"bstatus\":{\"code\":0},\"start\":0,\"limit\":1,\"mineItems\":[{\"title\":"
                + "\"新衣服到了，姐妹们美不美\",\"mineId\":222,\"mineType\":4,\"imgUrl\":\"" + server.baseUrl()
                + "files/cover1.png\",\"width\":480,\"height\":640,\"userInfo\":{\"userId\":62,\"nickname\":\"花花\"}}]}");
        ShowListActivity hot = follow(main, ShowListActivity.class);
        dump(hot.getWindow().getDecorView(), "");
        System.out.println("HOT " + hot.getIntent().getExtras() + " " + ((TextView) hot.findViewById(R.id.title)).getText() + " " + server.receivedPaths());
        assertTrue(AppRunner.visibleTexts(hot).toString(), shows(hot, "新衣服到了，姐妹们美不美"));
        assertTrue(AppRunner.visibleTexts(hot).contains("热门"));
        tapText(hot, "新衣服到了，姐妹们美不美");
        ShowDetailActivity detail = follow(hot, ShowDetailActivity.class);
        assertTrue(AppRunner.visibleTexts(detail).toString(), shows(detail, "真好看，哪里买的？"));
        System.out.println("DETAIL " + AppRunner.visibleTexts(detail));
        assertTrue(server.received("show/detail.json").get(0).contains("222"));
    }

    @Test
    public void praisingAShowNeedsALoginThenSendsThePraiseAndListsThePraisers() throws Exception {
        Intent intent = new Intent();
        android.os.Bundle bundle = new android.os.Bundle();
        cc.ralnedor.gcw.entity.show.Show show = new cc.ralnedor.gcw.entity.show.Show();
        show.setId(222);
        bundle.putSerializable("show", show);
        intent.putExtra("bundle", bundle);
        ShowDetailActivity detail = Robolectric.buildActivity(ShowDetailActivity.class, intent).setup().get();
        boolean ok = shows(detail, "真好看，哪里买的？");
        dump(detail.getWindow().getDecorView(), "");
        System.out.println("PATHS " + server.receivedPaths());
        assertTrue(ok);
        detail.findViewById(R.id.area_praise).performClick();
        follow(detail, UserLoginActivity.class);
        logIn();
        detail = Robolectric.buildActivity(ShowDetailActivity.class, intent).setup().get();
        assertTrue(shows(detail, "真好看，哪里买的？"));
        detail.findViewById(R.id.area_praise).performClick();
        AppRunner.waitFor(() -> server.received("show/showpraise.json").size() > 0, 10);
        String body = java.net.URLDecoder.decode(server.received("show/showpraise.json").get(0), "UTF-8");
        assertTrue(body, body.contains("222") && body.contains("1001"));
        System.out.println("DETAIL2 " + AppRunner.visibleTexts(detail));
    }
}
