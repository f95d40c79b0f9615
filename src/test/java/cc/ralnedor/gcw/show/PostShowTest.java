/*
 * Drives the whole flow of posting a show from a topic screen. The topic detail opens the photo
 * wall, both gallery pictures are picked and handed back, a hot label is chosen, and text is typed
 * and submitted. Each started screen is built with follow, and its result is passed back by hand
 * with returnTo. Gallery is registered under the "media" authority, so the photo wall's query
 * lists the two files copied into the camera folder before each test. The final checks read the
 * request bodies the server recorded and the result the post screen finished with.
 */
package cc.ralnedor.gcw.show;

import static cc.ralnedor.gcw.show.ShowTabTest.follow;
import static cc.ralnedor.gcw.show.ShowTabTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.LabelHotActivity;
import cc.ralnedor.gcw.activity.me.PictureSeeActivity;
import cc.ralnedor.gcw.activity.show.NewShowActivity;
import cc.ralnedor.gcw.activity.show.ShowTopicDetailActivity;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.ui.PhotoWallActivity;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.utils.account.UserSession;
import standin.ApiServer;

/** Posting a show from a topic: photos from the gallery, labels, upload and publish. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class PostShowTest {

    /** The phone's gallery: the media store lists the pictures put here. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so that startServer and the provider instance Robolectric creates share one
         * list. It holds full file paths and is cleared and refilled before the provider is
         * created.
         */
        static final List<String> pictures = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the DATA column, holding the file path, is offered. Projection, selection, args
            // and order are ignored, so every query returns all pictures in the order they were
            // added.
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            for (String picture : pictures) {
                cursor.addRow(new Object[] { picture });
            }
            return cursor;
        }

        /**
         * Type lookups and writes are not supported: they return null or zero and change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A new server is started before each test and stopped after it.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        // Dropping the NetManager instance keeps a client made in an earlier test from being
        // reused against this test's server.
        NetManager.instance = null;
        // The session is cleared before logIn, so only user 1001 is signed in. The upload token
        // check at the end looks for that id.
        UserSession.getInstance().clear();
        ShowTabTest.logIn();
        // mkdirs is needed because the public DCIM/Camera folder may not exist yet in the test
        // file system.
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        Gallery.pictures.clear();
        for (String name : new String[] { "cover1.png", "cover2.png" }) {
            File picture = new File(camera, name);
            // REPLACE_EXISTING keeps the copy from throwing FileAlreadyExistsException when a file
            // from an earlier test is still there.
            Files.copy(new File("stubs/standin/data/files/" + name).toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Gallery.pictures.add(picture.getPath());
        }
        // The provider is created last, after the list is filled, under the authority "media".
        Robolectric.buildContentProvider(Gallery.class).create("media");
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    /** Hands the result of the finished activity back to the one that started it. */
    private static void returnTo(Activity caller, Activity finished) {
        // Precondition: the finished activity must already have called finish(), or this assertion
        // fails. The caller then receives its result code and data, keyed by the finished
        // activity's own intent.
        ShadowActivity shadow = shadowOf(finished);
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** A finger's tap in the middle of the row, dispatched to the list that holds it. */
    private static void tap(View list, View row) {
        // The tap lands on the row's centre in the list's coordinates. For example, a row with
        // left 0 and width 180 gives x = 90.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // DOWN and UP at the same point, 50 ms apart, form a tap that goes through the list's own
        // touch handling rather than performItemClick.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The condition never holds, so this waits out the whole limit and lets the click posted
        // by the UP event run.
        AppRunner.waitFor(() -> false, 1);
    }

    @Test
    public void postingFromATopicUploadsThePhotosAndPublishesWithTopicAndLabels() throws Exception {
        // Only one supported type is listed, so the publish button opens the photo wall directly
        // instead of a choice dialog.
        server.put("topic/detail.json", "{\"bstatus\":{\"code\":0},\"supportTypes\":[4],\"topic\":{\"id\":74,\"name\":\"春日踏青\"}}");
        ShowTopic topic = new ShowTopic();
        topic.setId(74);
        topic.setTopicName("春日踏青");
        Bundle bundle = new Bundle();
        bundle.putSerializable("showTopic", topic);
        ShowTopicDetailActivity detail = Robolectric.buildActivity(ShowTopicDetailActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        // First wait for the detail request, then wait out the full limit so its reply is applied
        // before the publish button is clicked.
        AppRunner.waitFor(() -> server.received("topic/detail.json").size() > 0, 10);
        AppRunner.waitFor(() -> false, 1);
        detail.findViewById(R.id.new_show_btn).performClick();
        PhotoWallActivity wall = follow(detail, PhotoWallActivity.class);
        GridView grid = (GridView) wall.findViewById(R.id.photo_wall_grid);
        // One cell for each picture in Gallery.pictures.
        assertEquals(2, grid.getAdapter().getCount());
        grid.getChildAt(0).findViewById(R.id.photo_wall_item_photo).performClick();
        grid.getChildAt(1).findViewById(R.id.photo_wall_item_photo).performClick();
        wall.findViewById(R.id.btn_confirm).performClick();
        // The wall's result has to reach the detail screen first, because the detail screen is
        // what starts NewShowActivity. That is why the post screen is followed from detail, not
        // from the wall.
        returnTo(detail, wall);
        NewShowActivity post = follow(detail, NewShowActivity.class);
        assertTrue(AppRunner.visibleTexts(post).toString(), AppRunner.visibleTexts(post).contains("我要上 “春日踏青”"));

        post.findViewById(R.id.layout_label_recommend).performClick();
        LabelHotActivity labels = follow(post, LabelHotActivity.class);
        assertTrue(shows(labels, "水兵舞"));
        GridView labelGrid = (GridView) labels.findViewById(R.id.label_hot_gridView);
        // The third label cell, index 2, is chosen by a real touch instead of a click call.
        tap(labelGrid, labelGrid.getChildAt(2));
        labels.findViewById(R.id.label_hot_ok).performClick();
        returnTo(post, labels);
        assertTrue(AppRunner.visibleTexts(post).contains("水兵舞"));

        // Tapping the first thumbnail opens the viewer with both photo paths.
        post.findViewById(R.id.linear_new_show_img).findViewById(R.id.main_gridView_item_photo).performClick();
        PictureSeeActivity see = follow(post, PictureSeeActivity.class);
        assertEquals(2, see.getIntent().getStringArrayListExtra("photoStrings").size());

        ((EditText) post.findViewById(R.id.edittext_new_show)).setText("今天和姐妹们去公园跳舞");
        post.findViewById(R.id.btn_new_show_submit).performClick();
        assertTrue(AppRunner.waitFor(() -> post.isFinishing(), 15));
        // The body is form-encoded, so it is URL-decoded before searching for JSON fragments.
        String body = URLDecoder.decode(server.received("show/newshow.json").get(0), "UTF-8");
        assertTrue(body, body.contains("\"topicId\":74") && body.contains("今天和姐妹们去公园跳舞") && body.contains("水兵舞"));
        // split gives one more piece than there are matches. For example, "a hash b hash c" gives
        // 3 pieces, meaning 2 matches. Trailing empty pieces are dropped, so a body ending in
        // "hash" would count one less.
        assertEquals(2, body.split("hash").length - 1);
        // each photo is stored under a key of its own
        java.util.regex.Matcher keys = java.util.regex.Pattern.compile("key\\W+(\\w+)").matcher(body);
        java.util.Set<String> stored = new java.util.HashSet<String>();
        while (keys.find()) {
            stored.add(keys.group(1));
        }
        assertEquals(body, 2, stored.size());
        assertTrue(server.received("show/uploadimgtoken.json").get(0).contains("1001"));
        // The post screen finishes with the published show, whose id 240 comes from the server's
        // reply.
        Show show = (Show) shadowOf(post).getResultIntent().getBundleExtra("bundle").getSerializable("show");
        assertEquals(240, show.getId());
    }
}
