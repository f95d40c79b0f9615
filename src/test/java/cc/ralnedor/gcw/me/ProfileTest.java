/*
 * Walks from the me tab into the user's own zone and on to the profile editor, then changes the
 * nickname and the avatar. It checks both what the app sends to the local ApiServer and what it
 * shows or stores. The setup logs in with MeTabTest.logIn, so every request is expected to carry
 * user 1001 and token tok1001. Screens started by the app do not run on their own: each test
 * builds the next activity from the started intent and hands its result back with receiveResult,
 * in the order a device would. Replies for modifyinfo and the upload token are put before
 * openProfile, so they are in place when those requests go out.
 */
package cc.ralnedor.gcw.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.me.MyNickNameSetActivity;
import cc.ralnedor.gcw.activity.me.MyUserInfoActivity;
import cc.ralnedor.gcw.activity.me.ZoneActivity;
import cc.ralnedor.gcw.library.appimagepick.ui.PhotoWallActivity;
import cc.ralnedor.gcw.library.clipimage.ClipImageActivity;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.utils.account.UserSession;
import standin.ApiServer;

/** Me tab → own zone (lwt://uc/myzone) → profile: nickname and avatar (album → crop → upload → modifyinfo). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        NetManager.instance = null;
        UserSession.getInstance().clear();
        // The profile is only reachable through the logged-in header, so every test starts logged
        // in.
        MeTabTest.logIn();
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    private String sent(String path) throws Exception {
        // Waits until at least one body has arrived for path, then decodes the latest, so a
        // repeated request is judged by its last send.
        assertTrue(path, AppRunner.waitFor(() -> !server.received(path).isEmpty(), 10));
        List<String> bodies = server.received(path);
        return URLDecoder.decode(bodies.get(bodies.size() - 1), "UTF-8");
    }

    /** Me tab header → own zone → edit button → profile screen with the uc/info.json user. */
    private MyUserInfoActivity openProfile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        // A fixed pause so the tab can load its header before the header is tapped.
        AppRunner.waitFor(() -> false, 1);
        main.findViewById(R.id.login_head_layout0).performClick();
        ZoneActivity zone = MeTabTest.follow(main, ZoneActivity.class);
        // Waits for the zone to be filled from its reply before its nickname is read.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(zone).contains("35"), 10));
        assertTrue(AppRunner.visibleTexts(zone).toString(), AppRunner.visibleTexts(zone).contains("舞友小红"));
        // The zone request must name the logged-in user as masterUserId, which shows that the
        // user's own zone was asked for.
        assertTrue(sent("uc/zone.json").contains("\"masterUserId\":1001"));
        zone.findViewById(R.id.zone_modify_btn).performClick();
        MyUserInfoActivity info = MeTabTest.follow(zone, MyUserInfoActivity.class);
        // Waits for the profile's info request, so the caller works on a screen that has already
        // asked for its data.
        sent("uc/info.json");
        return info;
    }

    @Test
    public void nicknameIsSavedAndShownOnTheProfile() throws Exception {
        server.put("uc/modifyinfo.json", "{\"bstatus\":{\"code\":0,\"desc\":\"修改成功\"},\"user\":{\"userId\":1001,\"nickname\":\"广场舞小红\"}}");
        MyUserInfoActivity info = openProfile();
        info.findViewById(R.id.relative_my_nickname).performClick();
        // The intent is kept because receiveResult later matches the returned result against it.
        Intent next = shadowOf(info).getNextStartedActivity();
        MyNickNameSetActivity nick = Robolectric.buildActivity(MyNickNameSetActivity.class, next).setup().get();
        ((EditText) nick.findViewById(R.id.nickname_text)).setText("广场舞小红");
        nick.findViewById(R.id.btn_submit).performClick();
        // Finishing is taken as the sign that the save reply was handled.
        assertTrue(AppRunner.waitFor(nick::isFinishing, 10));
        assertTrue(sent("uc/modifyinfo.json").contains("\"nickname\":\"广场舞小红\""));
        // Robolectric does not route a finished activity's result back by itself, so it is passed
        // to the profile by hand; the profile then shows the new nickname.
        shadowOf(info).receiveResult(next, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("广场舞小红", ((TextView) info.findViewById(R.id.text_my_nickname)).getText().toString());
    }

    @Test
    public void avatarFromTheAlbumIsCroppedUploadedAndSaved() throws Exception {
        server.put("show/uploadimgtoken.json", "{\"bstatus\":{\"code\":0},\"token\":\"up-token\",\"key\":\"avatar_1001.jpg\"}");
        server.put("uc/modifyinfo.json", "{\"bstatus\":{\"code\":0,\"desc\":\"头像已更新\"},\"user\":{\"userId\":1001,"
                + "\"figureurl\":\"" + server.baseUrl() + "files/avatar.png\"}}");
        MyUserInfoActivity info = openProfile();
        info.findViewById(R.id.relative_my_img).performClick();
        ListView sources = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        // Item 0 of the source dialog is the album, as the next assertion confirms.
        shadowOf(sources).performItemClick(0);
        Intent album = shadowOf(info).getNextStartedActivity();
        assertEquals(PhotoWallActivity.class.getName(), album.getComponent().getClassName());

        // A real 320 by 240 PNG in the cache dir serves as the picked photo; the class's native
        // graphics mode makes compress write actual pixels that the crop screen can decode.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(photo.getAbsolutePath());
        // Answers the album intent as the picker would: RESULT_OK with the chosen file paths under
        // "paths".
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        // Receiving the album result makes the profile start the crop screen, whose intent is
        // taken here.
        Intent crop = shadowOf(info).getNextStartedActivity();
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup().get();
        clip.findViewById(R.id.btn_confirm).performClick();
        // Feeding the crop result back starts the upload: first the token request, then modifyinfo
        // with the key that came back.
        shadowOf(info).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

        assertTrue(sent("show/uploadimgtoken.json").contains("\"userId\":1001"));
        String body = sent("uc/modifyinfo.json");
        // Both the key avatar_1001.jpg from the token reply and the login token must reach
        // modifyinfo.
        assertTrue(body, body.contains("avatar_1001.jpg") && body.contains("\"uToken\":\"tok1001\""));
        // The figure URL from the modifyinfo reply has to end up in the session, not only on
        // screen.
        assertTrue(AppRunner.waitFor(() -> UserSession.getInstance().getFigureUrl().endsWith("files/avatar.png"), 5));
    }
}
