/*
 * Drives the photo-album video flow. Three real PNGs are written to a temporary Camera folder,
 * picked in PhotoWallActivity, cut to two in PhotographEditActivity, compiled to a video, given a
 * cover and published. Each step's intent is read from the shadow of the previous activity and
 * used to build the next one by hand. Results between screens are delivered with receiveResult,
 * because activities built separately are not linked. The upload-token and publish calls are
 * stubbed on the local ApiServer only once the complete screen is reached, and the last assertions
 * read the publish body it received.
 */
package cc.ralnedor.gcw.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.activity.show.PhotographCompleteActivity;
import cc.ralnedor.gcw.activity.show.PhotographEditActivity;
import cc.ralnedor.gcw.activity.show.PhotographSetCoverActivity;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.ui.PhotoAlbumActivity;
import cc.ralnedor.gcw.library.appimagepick.ui.PhotoWallActivity;
import cc.ralnedor.gcw.utils.account.UserSession;
import standin.ApiServer;

/** Photo album video (影集): PhotoWallActivity → PhotographEditActivity → PhotographCompleteActivity → cover → publish. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumVideoTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        UserSession.getInstance().setUserId(7);
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    @Test
    public void pickedPhotosArePublishedAsAnAlbumWithCoverAndTopic() throws Exception {
        File folder = temp.newFolder("Camera");
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                // Real 8×8 PNG files are written so the picker and the video compile have
                // decodable images to work with.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        ShowTopic topic = new ShowTopic();
        topic.setId(31);
        topic.setName("最美广场舞");
        // As ShowTopicDetailActivity opens the picker for an album (request 8).
        Intent wallIntent = new Intent(Intent.ACTION_VIEW).setClassName("cc.ralnedor.gcw", PhotoWallActivity.class.getName())
                .putExtra("maxCount", 20).putExtra("topic", topic).putExtra("actId", 9);
        // The picker starts with room for 20 photos, the topic with id 31, and activity id 9.
        PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class, wallIntent).setup().get();
        wall.findViewById(R.id.btn_back).performClick();
        Intent album = shadowOf(wall).getNextStartedActivity();
        assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
        Robolectric.buildActivity(PhotoAlbumActivity.class, album).setup();
        // Result code 200 with folderPath reloads the grid from the Camera folder.
        shadowOf(wall).receiveResult(album, 200, new Intent().putExtra("folderPath", folder.getPath()));
        GridView grid = wall.findViewById(R.id.photo_wall_grid);
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // Each tile's photo view is clicked once, selecting all three photos in grid order.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.photo_wall_item_photo).performClick();
        }
        // The confirm button shows the selected count over maxCount: 3 of 20.
        assertEquals("确认(3/20)", ((TextView) wall.findViewById(R.id.btn_confirm)).getText().toString());
        wall.findViewById(R.id.btn_confirm).performClick();
        // This picker returns its selection as a result instead of starting the editor, so the
        // test builds the editor itself from the returned paths.
        assertEquals(Activity.RESULT_OK, shadowOf(wall).getResultCode());
        ArrayList<String> paths = shadowOf(wall).getResultIntent().getStringArrayListExtra("paths");
        assertEquals(3, paths.size());

        Intent editIntent = new Intent().setClassName("cc.ralnedor.gcw", PhotographEditActivity.class.getName())
                .putExtra("topic", topic).putExtra("isCanChange", 0).putExtra("audioId", 9).putStringArrayListExtra("paths", paths);
        PhotographEditActivity edit = Robolectric.buildActivity(PhotographEditActivity.class, editIntent).setup().get();
        GridView photos = edit.findViewById(R.id.photograph_edit_gridView);
        // A click on position 2 of the edit grid toggles the third photo; afterwards the count
        // text must mention 2.
        photos.performItemClick(photos.getAdapter().getView(2, null, photos), 2, 2);
        assertTrue(((TextView) edit.findViewById(R.id.photograph_edit_count)).getText().toString().contains("2"));
        edit.findViewById(R.id.photograph_edit_next).performClick();
        // The two photos are compiled into one video under the capture folder before publishing.
        assertTrue(AppRunner.waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null, 5));
        Intent completeIntent = shadowOf(edit).getNextStartedActivity();
        assertEquals(PhotographCompleteActivity.class.getName(), completeIntent.getComponent().getClassName());
        // The album flow sends type 4, which also has to reach the publish body below.
        assertEquals(4, completeIntent.getIntExtra("type", 0));
        File video = new File(completeIntent.getStringExtra("clipsPath"));
        // The compiled video is expected at photograph.mp4 inside MainConstants.captureDir.
        assertEquals(new File(MainConstants.captureDir, "photograph.mp4"), video);
        assertTrue(video.isFile());

        server.put("video/uploadvideotoken.json", "{\"bstatus\":{\"code\":0},\"token\":\"vt\",\"coverToken\":\"ct\"}");
        server.put("video/publishminevideo.json", "{\"bstatus\":{\"code\":0,\"desc\":\"发布成功\"}}");
        PhotographCompleteActivity complete = Robolectric.buildActivity(PhotographCompleteActivity.class, completeIntent).setup().get();
        // The topic name is shown wrapped in # marks.
        assertTrue(AppRunner.visibleTexts(complete).contains("#最美广场舞#"));
        complete.findViewById(R.id.layout_setcover).performClick();
        Intent coverIntent = shadowOf(complete).getNextStartedActivity();
        assertEquals(PhotographSetCoverActivity.class.getName(), coverIntent.getComponent().getClassName());
        // The frame the device's decoder gives for the compiled album video.
        ShadowMediaMetadataRetriever.addFrame(coverIntent.getStringExtra("filePath"), 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        PhotographSetCoverActivity cover = Robolectric.buildActivity(PhotographSetCoverActivity.class, coverIntent).setup().get();
        cover.findViewById(R.id.setcover_ok).performClick();
        // Confirming finishes the cover screen with RESULT_OK; the complete screen learns of this
        // only through the result delivered next.
        assertEquals(Activity.RESULT_OK, shadowOf(cover).getResultCode());
        shadowOf(complete).receiveResult(coverIntent, Activity.RESULT_OK, new Intent());
        // Once a cover is set, the cover button shows the replace-cover text.
        assertTrue(AppRunner.visibleTexts(complete).contains("更换封面"));

        complete.findViewById(R.id.btn_upload).performClick();
        // Publishing runs in the background, so the test polls for the request and then for the
        // screen to finish.
        assertTrue(AppRunner.waitFor(() -> !server.received("video/publishminevideo.json").isEmpty(), 10));
        String sent = CaptureRecordTest.param(server.received("video/publishminevideo.json").get(0));
        // The body must carry type 4, topic id 31, and an audioId key taken from the editor
        // intent.
        assertTrue(sent, sent.contains("\"type\":4") && sent.contains("\"topicId\":31") && sent.contains("audioId"));
        assertTrue(AppRunner.waitFor(complete::isFinishing, 5));
    }
}
