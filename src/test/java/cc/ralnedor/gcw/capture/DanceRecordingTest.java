/*
 * Drives dance recording from the recordAudioList link. The list loads track 66 from a local
 * ApiServer, and the recorder downloads it, takes a title, counts down and records. The saved
 * video then shows in the draft box and is published through video/publishvideo.json and
 * video/uploaddone.json. PhoneMusic backs the media store with tracks written to external music
 * storage, for the pick-from-phone paths here and in CaptureMusicTest. Setup points external
 * storage at the parent of MainConstants.rootDir and reports 90000 ms for every played medium. It
 * also registers durations for the file paths the app reads.
 */
package cc.ralnedor.gcw.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.shadows.ShadowToast;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.VideoDraftsActivity;
import cc.ralnedor.gcw.activity.me.VideoPlayerActivity;
import cc.ralnedor.gcw.activity.show.MusicListDetailActivity;
import cc.ralnedor.gcw.activity.show.MyRecordingActivity;
import cc.ralnedor.gcw.activity.show.MyRecordingListActivity;
import cc.ralnedor.gcw.activity.show.MyRecordingLocationAudioActivity;
import cc.ralnedor.gcw.activity.show.MyRecordingSetTitleActivity;
import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.show.PostShowTest;
import cc.ralnedor.gcw.utils.SchemeRouter;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.dialog.CountDownDialog;
import standin.ApiServer;

/** Dance recording (舞曲录制): track list → MyRecordingActivity (title, countdown) → VideoPlayerActivity publish; drafts box. */
@RunWith(RobolectricTestRunner.class)
public class DanceRecordingTest {

    /** The phone's music: the media store lists the tracks put here. */
    public static class PhoneMusic extends PostShowTest.Gallery {
        /**
         * This is shared static state: add replaces the list, so each query sees only the latest
         * track, and nothing shown resets it between tests.
         */
        static final List<String> tracks = new ArrayList<String>();

        /** A track on the phone, as the media store lists it. */
        static void add(String title) throws Exception {
            // A tiny file is written under the public music directory so that the listed path
            // exists.
            File track = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), title + ".mp3");
            track.getParentFile().mkdirs();
            Files.write(track.toPath(), new byte[]{0, 0, 0, 24});
            tracks.clear();
            tracks.add(track.getPath());
            // Creating this provider under the media authority is what lets the app's media-store
            // queries reach query below.
            Robolectric.buildContentProvider(PhoneMusic.class).create("media");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row holds four values in this order: the file name without .mp3, the path, 4
            // and 90000. MatrixCursor.addRow needs the projection to have exactly that many
            // columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String track : tracks) {
                cursor.addRow(new Object[] { new File(track).getName().replace(".mp3", ""), track, 4, 90000 });
            }
            return cursor;
        }
    }

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        UserSession.getInstance().setUserId(7);
        CaptureRecordTest.addCameras();
        // External storage is reported as mounted, so the app's checks on storage state pass
        // before the folders are used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app's folders (MainConstants) were fixed when the first test of this JVM ran; the phone's
        // storage stays where they point.
        File storage = new File(MainConstants.rootDir).getParentFile();
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // Every track and video the phone plays here lasts 90 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 0));
        // The list reply has one track, audioId 66, and the tests later expect 66 in the examples
        // intent and in the download request.
        server.put("audio/audiolist.json", "{\"bstatus\":{\"code\":0},\"start\":10,\"limit\":10,"
                + "\"musics\":[{\"id\":1,\"audioId\":66,\"name\":\"小苹果\",\"musicName\":\"小苹果\",\"durationShow\":\"03:30\","
                + "\"author\":\"筷子兄弟\",\"exampleCount\":2}]}");
        // The info url is a served file. The recorder's copy of it lands at 66-title.mp3 under
        // videosDir, and the next line registers a duration for that path.
        server.put("audio/downloadaudioinfo.json", "{\"bstatus\":{\"code\":0},\"dAudioInfo\":{\"audioId\":\"66\",\"aId\":66,"
                + "\"title\":\"小苹果\",\"url\":\"" + server.baseUrl() + "files/cover1.png\",\"extension\":\".mp3\"}}");
        ShadowMediaMetadataRetriever.addMetadata(MainConstants.videosDir + "/66-小苹果.mp3",
                MediaMetadataRetriever.METADATA_KEY_DURATION, "90000");
        // The publish reply carries a token, and the player sends uploaddone.json after it; the
        // tests wait on that second request.
        server.put("video/publishvideo.json", "{\"bstatus\":{\"code\":0,\"desc\":\"发布成功\"},\"token\":\"vt\"}");
        server.put("video/uploaddone.json", "{\"bstatus\":{\"code\":0}}");
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    private static Intent route(String link) {
        // The intent comes from the app's own router, so each activity starts the way the link
        // would start it.
        return SchemeRouter.buildIntentFromUri(RuntimeEnvironment.getApplication(), Uri.parse(link));
    }

    @Test
    public void trackIsRecordedWithTitleThenPublishedFromThePlayerAndKeptInDrafts() throws Exception {
        MyRecordingListActivity list = Robolectric.buildActivity(MyRecordingListActivity.class, route("lwt://video/recordAudioList")).setup().get();
        // The track title only shows after the list request returns.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(list).contains("小苹果"), 10));
        assertTrue(AppRunner.visibleTexts(list).contains("筷子兄弟"));
        CaptureMusicTest.find(list.getWindow().getDecorView(), R.id.layout_example).performClick();
        Intent examples = shadowOf(list).getNextStartedActivity();
        assertEquals(MusicListDetailActivity.class.getName(), examples.getComponent().getClassName());
        assertEquals(66, examples.getIntExtra("audioId", 0));
        // Tapping the row expands it; the never-true wait lets the record button in the expanded
        // row appear before it is clicked.
        CaptureMusicTest.find(list.getWindow().getDecorView(), R.id.layout_total).performClick();
        AppRunner.waitFor(() -> false, 1);
        CaptureMusicTest.find(list.getWindow().getDecorView(), R.id.audio_item_recordingLayout).performClick();
        Intent recordIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(MyRecordingActivity.class.getName(), recordIntent.getComponent().getClassName());

        MyRecordingActivity recorder = Robolectric.buildActivity(MyRecordingActivity.class, recordIntent).setup().get();
        // The phone is on mobile data: the recorder asks before downloading the track.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download starts only after the dialog is confirmed, so the test waits for the info
        // request and then checks that it names track 66.
        assertTrue(AppRunner.waitFor(() -> !server.received("audio/downloadaudioinfo.json").isEmpty(), 5));
        assertTrue(CaptureRecordTest.param(server.received("audio/downloadaudioinfo.json").get(0)).contains("66"));
        // The completion toast means the track file is in place before recording starts.
        assertTrue(AppRunner.waitFor(() -> "舞曲下载完成".equals(ShadowToast.getTextOfLatestToast()), 10));
        recorder.findViewById(R.id.recording_settitles_layout).performClick();
        Intent titleIntent = shadowOf(recorder).getNextStartedActivity();
        assertEquals(MyRecordingSetTitleActivity.class.getName(), titleIntent.getComponent().getClassName());
        MyRecordingSetTitleActivity title = Robolectric.buildActivity(MyRecordingSetTitleActivity.class, titleIntent).setup().get();
        ((EditText) title.findViewById(R.id.settitle_title)).setText("阿姨舞蹈队");
        ((EditText) title.findViewById(R.id.settitle_danceEdit)).setText("小燕");
        title.findViewById(R.id.settitle_ok).performClick();
        assertEquals("阿姨舞蹈队", shadowOf(title).getResultIntent().getStringExtra("setTitleString"));
        // The title screen's own result intent is passed to the recorder, together with the
        // original request intent.
        shadowOf(recorder).receiveResult(titleIntent, Activity.RESULT_OK, shadowOf(title).getResultIntent());

        // The camera's preview surface comes up.
        TextureView preview = (TextureView) ((FrameLayout) ((ViewGroup) recorder.findViewById(R.id.recording_preview_container)).getChildAt(0)).getChildAt(0);
        // No real surface appears under Robolectric, so a texture is set and the listener is
        // called by hand; 720 by 1280 is the profile's 1280 by 720 swapped.
        preview.setSurfaceTexture(new SurfaceTexture(0));
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(preview.getSurfaceTexture(), 720, 1280);
        Button record = recorder.findViewById(R.id.recording_recordBtn);
        record.performClick();
        // The first tap shows a CountDownDialog instead of recording at once, and the test waits
        // for it to close.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CountDownDialog);
        assertTrue(AppRunner.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10));
        // The title frames play over the camera while the recording starts.
        AnimationDrawable titleFrames = (AnimationDrawable) recorder.findViewById(R.id.recording_focus_view).getBackground();
        assertEquals(2, titleFrames.getNumberOfFrames());
        assertTrue(titleFrames.isRunning());
        // A second tap asks to stop; confirming it starts VideoPlayerActivity with the recording's
        // OneMovieBean.
        record.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent playerIntent = CaptureRecordTest.next(recorder);
        assertEquals(VideoPlayerActivity.class.getName(), playerIntent.getComponent().getClassName());
        OneMovieBean movie = (OneMovieBean) playerIntent.getSerializableExtra("oneMovieBean");
        assertEquals("小苹果", movie.getTitle());
        // What the camera recorded.
        new File(movie.getUrl()).getParentFile().mkdirs();
        // The camera writes nothing, so a file with a registered duration is placed at the movie's
        // url for the drafts and the player to read.
        Files.write(new File(movie.getUrl()).toPath(), new byte[]{0, 0, 0, 24});
        ShadowMediaMetadataRetriever.addMetadata(movie.getUrl(), MediaMetadataRetriever.METADATA_KEY_DURATION, "90000");

        VideoDraftsActivity drafts = Robolectric.buildActivity(VideoDraftsActivity.class, route("lwt://show/draftbox")).setup().get();
        // The draft shows up with the track title, which means the recorder stored it where the
        // draft box reads.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(drafts).contains("[视频]小苹果"), 10));

        // The draft opens in the player, which publishes it.
        ListView rows = ((PullToRefreshListView) drafts.findViewById(R.id.recording_video_listView)).getRefreshableView();
        // Clicking position 1, without a row view, opens the only draft in the player.
        rows.performItemClick(null, 1, 1);
        Intent draftIntent = shadowOf(drafts).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), draftIntent.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, draftIntent).setup().get();
        // The never-true wait lets the player finish loading before its release button is tapped.
        AppRunner.waitFor(() -> false, 1);
        player.findViewById(R.id.movie_release_btn).performClick();
        // uploaddone.json comes after publishvideo.json, so once it has arrived the publish param
        // can be read. That param carries audioId 66 and fSize 4, the four bytes written to the
        // file.
        assertTrue(AppRunner.waitFor(() -> !server.received("video/uploaddone.json").isEmpty(), 10));
        String published = CaptureRecordTest.param(server.received("video/publishvideo.json").get(0));
        assertTrue(published, published.contains("\"audioId\":66") && published.contains("\"fSize\":\"4\""));
    }

    @Test
    public void phoneTrackPickedFromTheListIsRecorded() throws Exception {
        // Track 66 is already on disk at its download path before the list opens.
        File downloaded = new File(MainConstants.videosDir, "66-小苹果.mp3");
        downloaded.getParentFile().mkdirs();
        Files.write(downloaded.toPath(), new byte[]{0, 0, 0, 24});
        PhoneMusic.add("广场舞曲");
        // The phone track is expected under videosDir as 0-title.mp3 after it is picked, so its
        // duration is registered at that path.
        ShadowMediaMetadataRetriever.addMetadata(MainConstants.videosDir + "/0-广场舞曲.mp3",
                MediaMetadataRetriever.METADATA_KEY_DURATION, "90000");
        MyRecordingListActivity list = Robolectric.buildActivity(MyRecordingListActivity.class, route("lwt://video/recordAudioList")).setup().get();
        View more = CaptureMusicTest.find(list.getWindow().getDecorView(), R.id.recording_audio_moreLayout);
        // The more row becomes visible only once the list has loaded.
        assertTrue(AppRunner.waitFor(more::isShown, 10));
        more.performClick();
        Intent pick = shadowOf(list).getNextStartedActivity();
        assertEquals(MyRecordingLocationAudioActivity.class.getName(), pick.getComponent().getClassName());
        MyRecordingLocationAudioActivity local = Robolectric.buildActivity(MyRecordingLocationAudioActivity.class, pick).setup().get();
        // No calling activity is set here, so the pick finishes the local list and starts the
        // recorder itself, unlike in CaptureMusicTest.
        shadowOf((ListView) local.findViewById(R.id.location_audio_listView)).performItemClick(0);
        assertTrue(local.isFinishing());
        Intent recordIntent = shadowOf(local).getNextStartedActivity();
        assertEquals(MyRecordingActivity.class.getName(), recordIntent.getComponent().getClassName());
        MyRecordingActivity recorder = Robolectric.buildActivity(MyRecordingActivity.class, recordIntent).setup().get();
        assertFalse(recorder.isFinishing());
        // The recorder stays open and names the phone track, which shows the pick reached it.
        assertTrue(AppRunner.visibleTexts(recorder).contains("已选舞曲:广场舞曲"));
    }

    @Test
    public void draftIsPublishedWithItsButton() throws Exception {
        // A recording saved as MyRecordingActivity saves it.
        String key = "0123456789abcdefghijklmnopqrstuv";
        // The file name holds the track id, the title and the 32-character key. The DAO row points
        // at this file with file type 2 and the same key.
        File video = new File(MainConstants.rootDir + "movies/66-小苹果-" + key + ".mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "90000");
        DownloadResource saved = new DownloadResource("66");
        saved.setFileType(2);
        saved.setUrl(video.getPath());
        saved.setFileKey(key);
        MediaResourceDao.getInstance().insert(saved);

        VideoDraftsActivity drafts = Robolectric.buildActivity(VideoDraftsActivity.class, route("lwt://show/draftbox")).setup().get();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(drafts).contains("[视频]小苹果"), 10));
        // btn_release publishes straight from the draft box, without opening the player.
        CaptureMusicTest.find(drafts.getWindow().getDecorView(), R.id.btn_release).performClick();
        assertTrue(AppRunner.waitFor(() -> !server.received("video/uploaddone.json").isEmpty(), 10));
        String published = CaptureRecordTest.param(server.received("video/publishvideo.json").get(0));
        // The publish param carries the draft's key, and the local video is gone once the upload
        // completes.
        assertTrue(published, published.contains(key));
        assertFalse(video.exists());
    }
}
