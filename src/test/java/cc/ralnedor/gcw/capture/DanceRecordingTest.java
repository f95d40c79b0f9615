package cc.ralnedor.gcw.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.VideoDraftsActivity;
import cc.ralnedor.gcw.activity.me.VideoPlayerActivity;
import cc.ralnedor.gcw.activity.show.MyRecordingActivity;
import cc.ralnedor.gcw.activity.show.MyRecordingListActivity;
import cc.ralnedor.gcw.activity.show.MyRecordingSetTitleActivity;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.utils.SchemeRouter;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.dialog.CountDownDialog;
import standin.ApiServer;

/** Dance recording (舞曲录制): track list → MyRecordingActivity (title, countdown) → VideoPlayerActivity publish; drafts box. */
@RunWith(RobolectricTestRunner.class)
public class DanceRecordingTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        UserSession.getInstance().setUserId(7);
        CaptureRecordTest.addCameras();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app's folders (MainConstants) were fixed when the first test of this JVM ran; the phone's
        // storage stays where they point.
        File storage = new File(MainConstants.rootDir).getParentFile();
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // Every track and video the phone plays here lasts 90 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 0));
        server.put("audio/audiolist.json", "{\"bstatus\":{\"code\":0},\"start\":10,\"limit\":10,"
                + "\"musics\":[{\"id\":1,\"audioId\":66,\"name\":\"小苹果\",\"musicName\":\"小苹果\",\"durationShow\":\"03:30\"}]}");
        server.put("audio/downloadaudioinfo.json", "{\"bstatus\":{\"code\":0},\"dAudioInfo\":{\"audioId\":\"66\",\"aId\":66,"
                + "\"title\":\"小苹果\",\"url\":\"" + server.baseUrl() + "files/cover1.png\",\"extension\":\"mp3\"}}");
        ShadowMediaMetadataRetriever.addMetadata(MainConstants.videosDir + "/66-小苹果.mp3",
                MediaMetadataRetriever.METADATA_KEY_DURATION, "90000");
        server.put("video/publishvideo.json", "{\"bstatus\":{\"code\":0,\"desc\":\"发布成功\"},\"token\":\"vt\"}");
        server.put("video/uploaddone.json", "{\"bstatus\":{\"code\":0}}");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Intent route(String link) {
        return SchemeRouter.buildIntentFromUri(RuntimeEnvironment.getApplication(), Uri.parse(link));
    }

    @Test
    public void trackIsRecordedWithTitleThenPublishedFromThePlayerAndKeptInDrafts() throws Exception {
        MyRecordingListActivity list = Robolectric.buildActivity(MyRecordingListActivity.class, route("lwt://video/recordAudioList")).setup().get();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(list).contains("小苹果"), 10));
        CaptureMusicTest.find(list.getWindow().getDecorView(), R.id.layout_total).performClick();
        AppRunner.waitFor(() -> false, 1);
        CaptureMusicTest.find(list.getWindow().getDecorView(), R.id.audio_item_recordingLayout).performClick();
        Intent recordIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(MyRecordingActivity.class.getName(), recordIntent.getComponent().getClassName());

        MyRecordingActivity recorder = Robolectric.buildActivity(MyRecordingActivity.class, recordIntent).setup().get();
        // The phone is on mobile data: the recorder asks before downloading the track.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.waitFor(() -> !server.received("audio/downloadaudioinfo.json").isEmpty(), 5));
        assertTrue(CaptureRecordTest.param(server.received("audio/downloadaudioinfo.json").get(0)).contains("66"));
        recorder.findViewById(R.id.recording_settitles_layout).performClick();
        Intent titleIntent = shadowOf(recorder).getNextStartedActivity();
        assertEquals(MyRecordingSetTitleActivity.class.getName(), titleIntent.getComponent().getClassName());
        MyRecordingSetTitleActivity title = Robolectric.buildActivity(MyRecordingSetTitleActivity.class, titleIntent).setup().get();
        ((EditText) title.findViewById(R.id.settitle_title)).setText("阿姨舞蹈队");
        title.findViewById(R.id.settitle_ok).performClick();
        assertEquals("阿姨舞蹈队", shadowOf(title).getResultIntent().getStringExtra("setTitleString"));
        shadowOf(recorder).receiveResult(titleIntent, Activity.RESULT_OK, shadowOf(title).getResultIntent());

        Button record = recorder.findViewById(R.id.recording_recordBtn);
        record.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CountDownDialog);
        assertTrue(AppRunner.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10));
        record.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent playerIntent = CaptureRecordTest.next(recorder);
        assertEquals(VideoPlayerActivity.class.getName(), playerIntent.getComponent().getClassName());
        OneMovieBean movie = (OneMovieBean) playerIntent.getSerializableExtra("oneMovieBean");
        assertEquals("小苹果", movie.getTitle());
        // What the camera recorded.
        new File(movie.getUrl()).getParentFile().mkdirs();
        Files.write(new File(movie.getUrl()).toPath(), new byte[]{0, 0, 0, 24});
        ShadowMediaMetadataRetriever.addMetadata(movie.getUrl(), MediaMetadataRetriever.METADATA_KEY_DURATION, "90000");

        VideoDraftsActivity drafts = Robolectric.buildActivity(VideoDraftsActivity.class, route("lwt://show/draftbox")).setup().get();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(drafts).contains("[视频]小苹果"), 10));

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, playerIntent).setup().get();
        AppRunner.waitFor(() -> false, 1);
        player.findViewById(R.id.movie_release_btn).performClick();
        assertTrue(AppRunner.waitFor(() -> !server.received("video/uploaddone.json").isEmpty(), 10));
        String published = CaptureRecordTest.param(server.received("video/publishvideo.json").get(0));
        assertTrue(published, published.contains("\"audioId\":66"));
    }
}
