package cc.ralnedor.gcw.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.List;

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
import cc.ralnedor.gcw.activity.me.MyDanceTeamActivity;
import cc.ralnedor.gcw.activity.me.MyDanceTeamCreateAddressActivity;
import cc.ralnedor.gcw.activity.me.MyDanceTeamInfoActivity;
import cc.ralnedor.gcw.activity.me.MyDanceTeamJoinDetailActivity;
import cc.ralnedor.gcw.activity.me.MyDanceTeamNoticeEditActivity;
import cc.ralnedor.gcw.activity.me.MyNickNameSetActivity;
import cc.ralnedor.gcw.entity.danceteam.Address;
import cc.ralnedor.gcw.entity.danceteam.Department;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import standin.ApiServer;

/** Dance team: the team list (lwt://dt/unjoin), a team's detail, the join application, team info and area picker. */
@RunWith(RobolectricTestRunner.class)
public class DanceTeamTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        NetManager.instance = null;
        UserSession.getInstance().clear();
        MeTabTest.logIn();
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    /**
     * Fails if no body arrives on path in time; otherwise returns the newest one, so after several
     * loads on the same path it reflects the last request.
     */
    private String sent(String path) throws Exception {
        assertTrue(path, AppRunner.waitFor(() -> !server.received(path).isEmpty(), 10));
        List<String> bodies = server.received(path);
        return URLDecoder.decode(bodies.get(bodies.size() - 1), "UTF-8");
    }

    @Test
    public void aTeamFromTheListIsShownAndAJoinApplicationSent() throws Exception {
        server.put("danceteam/applyjoin.json", "{\"bstatus\":{\"code\":0,\"desc\":\"ok\"}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The link is handled on the main screen and starts MyDanceTeamActivity.
        UrlUtils.openUrl(main, "lwt://dt/unjoin", 0);
        MyDanceTeamActivity teams = MeTabTest.follow(main, MyDanceTeamActivity.class);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(teams).contains("运河夕阳红"), 10));
        // The team list request carries the logged-in userId 1001.
        assertTrue(sent("danceteam/joinlist.json").contains("\"userId\":1001"));
        ListView list = (ListView) teams.findViewById(R.id.danceteam_listView);
        // The first row is the team with departmentId 21, and both the detail request and the
        // application carry that id.
        shadowOf(list).performItemClick(0);
        MyDanceTeamJoinDetailActivity detail = MeTabTest.follow(teams, MyDanceTeamJoinDetailActivity.class);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(detail).contains("成员(36)"), 10));
        assertTrue(AppRunner.visibleTexts(detail).contains("西湖文化广场"));
        assertTrue(sent("danceteam/getdanceteaminfo.json").contains("\"departmentId\":21"));
        detail.findViewById(R.id.danceteam_apply_detail_join).performClick();
        MyDanceTeamNoticeEditActivity apply = MeTabTest.follow(detail, MyDanceTeamNoticeEditActivity.class);
        // The join button opens the notice editor with the title 申请加入舞队.
        assertEquals("申请加入舞队", ((TextView) apply.findViewById(R.id.notice_edit_title)).getText().toString());
        ((EditText) apply.findViewById(R.id.notice_edit_content)).setText("每天早上都来跳");
        apply.findViewById(R.id.notice_edit_submit).performClick();
        assertTrue(AppRunner.waitFor(apply::isFinishing, 10));
        String body = sent("danceteam/applyjoin.json");
        // The application is sent with the team's id and the typed text.
        assertTrue(body, body.contains("\"departmentId\":21") && body.contains("每天早上都来跳"));
        // After a successful application the toast is 申请已提交, not the "ok" desc from the reply.
        assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leaderRenamesTheTeam() throws Exception {
        server.put("danceteam/modifydanceteaminfo.json", "{\"bstatus\":{\"code\":0,\"desc\":\"修改成功\"}}");
        // The team is handed in as a Department extra with id 21, together with isTeamLeader 1.
        Department department = new Department();
        department.setId(21);
        department.setName("西湖晨光舞队");
        department.setPlace("西湖文化广场");
        Intent start = new Intent().putExtra("department", department).putExtra("isTeamLeader", 1);
        MyDanceTeamInfoActivity info = Robolectric.buildActivity(MyDanceTeamInfoActivity.class, start).setup().get();
        info.findViewById(R.id.danceTeam_nickname_layout).performClick();
        // The name screen is built from the started intent so that its result can be passed back
        // to the info screen by hand.
        Intent next = shadowOf(info).getNextStartedActivity();
        MyNickNameSetActivity name = Robolectric.buildActivity(MyNickNameSetActivity.class, next).setup().get();
        ((EditText) name.findViewById(R.id.nickname_text)).setText("西湖晨光二队");
        name.findViewById(R.id.btn_submit).performClick();
        // This is checked without waiting, so submitting finishes the name screen synchronously.
        assertTrue(name.isFinishing());
        // Delivering the result to the info screen leads to the rename request checked next, which
        // must carry modifyType 2 and the new name.
        shadowOf(info).receiveResult(next, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        String body = sent("danceteam/modifydanceteaminfo.json");
        assertTrue(body, body.contains("\"modifyType\":2") && body.contains("西湖晨光二队"));
        assertEquals("西湖晨光二队", ((TextView) info.findViewById(R.id.danceTeam_nickname_text)).getText().toString());
        assertTrue(AppRunner.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 5));
    }

    @Test
    public void areaPickerReturnsProvinceCityAndDistrict() throws Exception {
        // Each level gets a one-item list built from this template, with an id and a name.
        String areas = "{\"bstatus\":{\"code\":0},\"areaItems\":[{\"id\":%d,\"areaName\":\"%s\"}]}";
        server.put("common/getarealist.json", String.format(areas, 33, "浙江省"));
        MyDanceTeamCreateAddressActivity picker = Robolectric.buildActivity(MyDanceTeamCreateAddressActivity.class).setup().get();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(picker).contains("浙江省"), 10));
        // The reply is replaced before each tap, so tapping the province loads the city list, here
        // 杭州市 with id 3301.
        server.put("common/getarealist.json", String.format(areas, 3301, "杭州市"));
        shadowOf((ListView) picker.findViewById(R.id.danceTeam_create_addressList)).performItemClick(0);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(picker).contains("杭州市"), 10));
        // The city list is requested with the province's id, 33, as parentAreaId.
        assertTrue(sent("common/getarealist.json").contains("\"parentAreaId\":33"));
        server.put("common/getarealist.json", String.format(areas, 330106, "西湖区"));
        shadowOf((ListView) picker.findViewById(R.id.danceTeam_create_addressList_city)).performItemClick(0);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(picker).contains("西湖区"), 10));
        // Picking the district ends the picker with RESULT_OK and puts all three levels in the
        // result as Address extras.
        shadowOf((ListView) picker.findViewById(R.id.danceTeam_create_addressList_area)).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("浙江省", ((Address) result.getSerializableExtra("provinceAddress")).getAreaName());
        assertEquals("杭州市", ((Address) result.getSerializableExtra("cityAddress")).getAreaName());
        assertEquals("西湖区", ((Address) result.getSerializableExtra("areaAddress")).getAreaName());
    }
}
