/*
 * Drives the local-video capture flow end to end under Robolectric against a local ApiServer. Each
 * test builds one activity, taps its views, reads the intent it started, and builds the next
 * activity from that intent by hand. Setup logs in as user 7, registers cameras through
 * CaptureRecordTest, and puts two clips in a temporary Movies folder: one of 8000 ms and one of
 * 3000 ms. Their durations and frames exist only in the media shadows. The helpers openFolder and
 * pick must run in that order on the same picker, because pick relies on the folder's two-clip
 * grid already being loaded.
 */
package cc.ralnedor.gcw.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.show.CaptureActivity;
import cc.ralnedor.gcw.activity.show.CaptureCompleteActivity;
import cc.ralnedor.gcw.activity.show.CaptureVideoEditActivity;
import cc.ralnedor.gcw.activity.show.VideoUploadActivity;
import cc.ralnedor.gcw.library.appimagepick.ui.NewShowPhotoWallActivity;
import cc.ralnedor.gcw.library.appimagepick.ui.VideoAlbumActivity;
import cc.ralnedor.gcw.utils.SchemeRouter;
import cc.ralnedor.gcw.utils.account.UserSession;
import standin.ApiServer;

/** Upload a local video: the video picker (album → folder) → editor → finishing screen, or → VideoUploadActivity. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoUploadTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private ApiServer server;
    /**
     * Temporary folder holding the two clips; openFolder hands its path back to the picker as the
     * chosen folder.
     */
    private File folder;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        UserSession.getInstance().setUserId(7);
        CaptureRecordTest.addCameras();
        folder = temp.newFolder("Movies");
        video("舞蹈.mp4", 8000);
        video("短片.mp4", 3000);
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    /** A tiny non-empty file that the media shadows report as a video of this length. */
    private String video(String name, int millis) throws Exception {
        File file = new File(folder, name);
        // The bytes are never read as media: every duration, frame and player length the app sees
        // for this path comes from the shadow registrations below, keyed by the file path.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        // Duration metadata is stored as a string, the way MediaMetadataRetriever returns it, so
        // 8000 becomes "8000".
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + millis);
        for (long time : new long[]{0, 1}) {
            // Frames at times 0 and 1 give any frame lookup near the clip's start a 72×128 bitmap.
            ShadowMediaMetadataRetriever.addFrame(file.getPath(), time, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        }
        // The media player shadow needs its own entry so a player opened on this path reports the
        // same length; the second argument is a preparation delay of zero.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return file.getPath();
    }

    /** Opens the album list from the picker and picks the folder with the clips. */
    private void openFolder(NewShowPhotoWallActivity wall) {
        wall.findViewById(R.id.btn_back).performClick();
        // Tapping back on the picker starts the album list instead of closing, so the next started
        // intent must be the album screen.
        Intent album = shadowOf(wall).getNextStartedActivity();
        assertEquals(VideoAlbumActivity.class.getName(), album.getComponent().getClassName());
        // The album screen is built only to prove it starts with this intent; the folder choice is
        // then delivered straight to the picker.
        Robolectric.buildActivity(VideoAlbumActivity.class, album).setup();
        // Result code 200 with a folderPath extra makes the picker reload its grid from that
        // folder, which must then hold exactly the two clips.
        shadowOf(wall).receiveResult(album, 200, new Intent().putExtra("folderPath", folder.getPath()));
        GridView grid = wall.findViewById(R.id.photo_wall_grid);
        assertEquals(2, grid.getAdapter().getCount());
    }

    /** Taps the named clip in the grid and confirms. */
    private void pick(NewShowPhotoWallActivity wall, String name) {
        GridView grid = wall.findViewById(R.id.photo_wall_grid);
        // With only two items, the clip is at 0 if item 0's text ends with the name and is
        // otherwise taken to be at 1; a third clip in the folder would break this choice.
        int index = grid.getAdapter().getItem(0).toString().endsWith(name) ? 0 : 1;
        // The tile view is inflated through the adapter and its photo view clicked, selecting the
        // clip as a user tap would.
        grid.getAdapter().getView(index, null, grid).findViewById(R.id.photo_wall_item_photo).performClick();
        wall.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void localClipGoesThroughTheEditorToTheFinishingScreen() {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, new Intent()).setup().get();
        capture.findViewById(R.id.img_localVideo).performClick();
        Intent wallIntent = shadowOf(capture).getNextStartedActivity();
        assertEquals(NewShowPhotoWallActivity.class.getName(), wallIntent.getComponent().getClassName());
        NewShowPhotoWallActivity wall = Robolectric.buildActivity(NewShowPhotoWallActivity.class, wallIntent).setup().get();
        openFolder(wall);
        pick(wall, "短片.mp4");
        // The 3000 ms clip is under the five-second minimum named in the toast, so no screen
        // starts, and the next started intent is the one from picking the 8000 ms clip.
        assertEquals("视频不能小于5s哦！", ShadowToast.getTextOfLatestToast());
        pick(wall, "舞蹈.mp4");
        Intent edit = shadowOf(wall).getNextStartedActivity();
        assertEquals(CaptureVideoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getStringExtra("filePath").endsWith("舞蹈.mp4"));

        CaptureVideoEditActivity editor = Robolectric.buildActivity(CaptureVideoEditActivity.class, edit).setup().get();
        editor.findViewById(R.id.layout_selectFx).performClick();
        // Opening the effects panel must make it visible; cancel closes it again before the trim
        // is tried.
        assertTrue(editor.findViewById(R.id.layout_fx).isShown());
        editor.findViewById(R.id.img_fx_cancle).performClick();
        // Trim: the left handle is dragged in by half its width, then the trim is cancelled.
        editor.findViewById(R.id.layout_countDown).performClick();
        View strip = editor.findViewById(R.id.sequence_view_linear_layout);
        assertTrue(strip.isShown());
        // The handle width is taken as one eighteenth of the screen width. On a 360-pixel-wide
        // screen that is 20 pixels, the touch lands at x 20, and the left handle should end with a
        // left margin of 10.
        float handle = editor.getResources().getDisplayMetrics().widthPixels / 18f;
        // Down, move and up at the same point are dispatched to the strip as one drag gesture.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, handle, 10, 0));
        }
        View left = editor.findViewById(R.id.img_cut_left);
        assertEquals((int) (handle / 2), ((RelativeLayout.LayoutParams) left.getLayoutParams()).leftMargin);
        // After the drag, the 8-second clip reports a 7-second selection.
        assertEquals("已选取7秒", ((TextView) editor.findViewById(R.id.text_time)).getText().toString());
        editor.findViewById(R.id.img_cut_cancle).performClick();
        // Cancelling restores the handle's margin to 0 and hides the strip.
        assertEquals(0, ((RelativeLayout.LayoutParams) left.getLayoutParams()).leftMargin);
        assertFalse(strip.isShown());
        editor.findViewById(R.id.button_complete).performClick();
        Intent done = CaptureRecordTest.next(editor);
        assertEquals(CaptureCompleteActivity.class.getName(), done.getComponent().getClassName());
        // The finishing screen receives type 3 for this flow, plus the path of a clip file that
        // must exist on disk.
        assertEquals(3, done.getIntExtra("type", 0));
        assertTrue(new File(done.getStringExtra("clipsPath")).isFile());
        // Building the finishing screen checks only that it starts with this intent.
        Robolectric.buildActivity(CaptureCompleteActivity.class, done).setup();
    }

    @Test
    public void folderPickedAgainAfterLatestVideosShowsItsClips() {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, new Intent()).setup().get();
        capture.findViewById(R.id.img_localVideo).performClick();
        Intent wallIntent = shadowOf(capture).getNextStartedActivity();
        NewShowPhotoWallActivity wall = Robolectric.buildActivity(NewShowPhotoWallActivity.class, wallIntent).setup().get();
        openFolder(wall);
        wall.findViewById(R.id.btn_back).performClick();
        // Back again reopens the album list. It is answered with code 201 and no folder path, and
        // then the folder is picked once more, which must still load both clips.
        shadowOf(wall).receiveResult(shadowOf(wall).getNextStartedActivity(), 201, new Intent());
        openFolder(wall);
    }

    @Test
    public void deepLinkUploadsTheClipToQiniuAndReportsItDone() throws Exception {
        // Publishing answers with an upload token and a watch URL on the local server; the
        // upload-done call needs only a success code.
        server.put("video/publishvideo.json", "{\"bstatus\":{\"code\":0,\"desc\":\"上传成功\"},\"token\":\"vt\","
                + "\"watchUrl\":\"" + server.baseUrl() + "files/news.html\"}");
        server.put("video/uploaddone.json", "{\"bstatus\":{\"code\":0}}");
        Intent wallIntent = SchemeRouter.buildIntentFromUri(RuntimeEnvironment.getApplication(),
                Uri.parse("lwt://video/uplocal?actId=5&actName=" + Uri.encode("广场舞大赛")));
        NewShowPhotoWallActivity wall = Robolectric.buildActivity(NewShowPhotoWallActivity.class, wallIntent).setup().get();
        openFolder(wall);
        pick(wall, "舞蹈.mp4");
        Intent upload = shadowOf(wall).getNextStartedActivity();
        // In this flow, picking a clip opens the upload screen directly instead of the editor.
        assertEquals(VideoUploadActivity.class.getName(), upload.getComponent().getClassName());

        VideoUploadActivity uploader = Robolectric.buildActivity(VideoUploadActivity.class, upload).setup().get();
        assertTrue(AppRunner.visibleTexts(uploader).contains("广场舞大赛"));
        uploader.findViewById(R.id.video_release_button).performClick();
        // Release is refused with a toast while the song name field is empty, so no request is
        // sent yet.
        assertEquals("请填写舞曲名", ShadowToast.getTextOfLatestToast());
        ((EditText) uploader.findViewById(R.id.video_audioName_edit)).setText("小苹果");
        uploader.findViewById(R.id.video_release_button).performClick();
        // The upload runs off the test thread, so the test polls, with a limit of 10, until the
        // server has received the upload-done call.
        assertTrue(AppRunner.waitFor(() -> !server.received("video/uploaddone.json").isEmpty(), 10));
        String published = CaptureRecordTest.param(server.received("video/publishvideo.json").get(0));
        // The publish body must carry both the typed song name and the activity name from the
        // link.
        assertTrue(published, published.contains("小苹果") && published.contains("广场舞大赛"));
        String done = CaptureRecordTest.param(server.received("video/uploaddone.json").get(0));
        // The activity id from the link reaches the final call as a number.
        assertTrue(done, done.contains("\"activityId\":5"));
    }
}
