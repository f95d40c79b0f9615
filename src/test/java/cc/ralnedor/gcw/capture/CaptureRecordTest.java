/*
 * Runs the whole short-video flow on CaptureActivity, using Robolectric cameras and a local
 * ApiServer. It records past the minimum, previews the single clip, completes, sets a cover, picks
 * a topic and publishes. Each next screen is read from the intent the previous activity started
 * and is then built by hand. Results go back through receiveResult, as the framework would deliver
 * them. The helpers addCameras, param, recordFor and next are package-level, so CaptureMusicTest
 * and DanceRecordingTest reuse them. The session's user id is set to 7 before each test.
 */
package cc.ralnedor.gcw.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.net.URLDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.show.CaptureActivity;
import cc.ralnedor.gcw.activity.show.CaptureCompleteActivity;
import cc.ralnedor.gcw.activity.show.CapturePreviewActivity;
import cc.ralnedor.gcw.activity.show.CaptureSetCoverActivity;
import cc.ralnedor.gcw.activity.show.ShowTopicListActivity;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.utils.account.UserSession;
import standin.ApiServer;

/** Record a short video: CaptureActivity records a segment, exports it and CaptureCompleteActivity publishes it. */
@RunWith(RobolectricTestRunner.class)
public class CaptureRecordTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        UserSession.getInstance().setUserId(7);
        addCameras();
    }

    /** The phone's back and front cameras, as Robolectric's camera shadow reports them, and what they record. */
    static void addCameras() {
        // Ids 0 and 1, with facing equal to the id, give two cameras. Each gets a QUALITY_HIGH
        // camcorder profile, whose values are passed through as they stand.
        for (int i = 0; i < 2; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = i;
            ShadowCamera.addCameraInfo(i, info);
            ShadowCamcorderProfile.addProfile(i, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(30,
                    CamcorderProfile.QUALITY_HIGH, 2, 2, 8000000, 30, 1280, 720, 3, 96000, 44100, 2));
        }
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    static String param(String body) throws Exception {
        // This decodes everything after the first param= in a form-encoded body; the 6 is the
        // length of param=. If param= is absent, indexOf returns -1 and decoding starts at offset
        // 5.
        return URLDecoder.decode(body.substring(body.indexOf("param=") + 6), "UTF-8");
    }

    /** Waits until the recording timer shows at least this many seconds. */
    static boolean recordFor(Activity capture, double seconds) {
        TextView time = capture.findViewById(R.id.text_currentTime);
        return AppRunner.waitFor(() -> {
            // The timer text carries a seconds suffix, which is stripped before the rest is
            // parsed; an empty text counts as not yet. For example, 5.6 passes a target of 5.5 and
            // 5.4 does not.
            String text = time.getText().toString().replace("秒", "");
            return !text.isEmpty() && Double.parseDouble(text) >= seconds;
        }, 40);
    }

    static Intent next(Activity activity) {
        final Intent[] next = new Intent[1];
        // This polls until a start is queued and keeps it in the array, because
        // getNextStartedActivity removes it. It returns null if nothing arrives within the limit
        // of 5.
        AppRunner.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 5);
        return next[0];
    }

    @Test
    public void recordedSegmentIsPreviewedExportedGivenCoverAndTopicAndPublished() throws Exception {
        // The token and publish replies are served before the flow starts. The final check waits
        // for the publish request and also requires that the token request was made.
        server.put("video/uploadvideotoken.json", "{\"bstatus\":{\"code\":0},\"token\":\"vt\",\"coverToken\":\"ct\"}");
        server.put("video/publishminevideo.json", "{\"bstatus\":{\"code\":0,\"desc\":\"发布成功\"}}");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, new Intent()).setup().get();
        Button record = capture.findViewById(R.id.buttonRecord);
        // Completing before anything is recorded only shows the minimum-length toast, so
        // completion needs a recorded segment.
        capture.findViewById(R.id.button_complete).performClick();
        assertEquals("最少录制5秒哦~", ShadowToast.getTextOfLatestToast());
        // Beauty is on from the start; its slider sets the strength the segment records with.
        ((SeekBar) capture.findViewById(R.id.seekBarStrength)).setProgress(20);
        // Progress 20 shows as 0.20. The expected text uses the same default-locale %.2f
        // formatting, so the check holds whatever the decimal sign.
        assertEquals(String.format("%.2f", 0.2), ((TextView) capture.findViewById(R.id.textStrengthValue)).getText().toString());
        record.performClick();
        assertEquals("暂停", record.getText().toString());
        // Waiting until the timer reads 5.5 puts the segment past the 5-second minimum that the
        // earlier toast names.
        assertTrue(recordFor(capture, 5.5));
        record.performClick();
        assertEquals("继续", record.getText().toString());
        // The recording also reports to getrecordinfo.json; the test checks only that this request
        // was made.
        assertFalse(server.received("video/getrecordinfo.json").isEmpty());

        capture.findViewById(R.id.button_preview).performClick();
        Intent preview = next(capture);
        assertEquals(CapturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // A single record-and-pause gives exactly one clip path.
        assertEquals(1, preview.getStringArrayListExtra("clipsPath").size());
        CapturePreviewActivity previewActivity = Robolectric.buildActivity(CapturePreviewActivity.class, preview).setup().get();
        previewActivity.findViewById(R.id.button_over).performClick();
        assertTrue(previewActivity.isFinishing());

        capture.findViewById(R.id.button_complete).performClick();
        Intent done = next(capture);
        assertEquals(CaptureCompleteActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(2, done.getIntExtra("type", 0));
        CaptureCompleteActivity complete = Robolectric.buildActivity(CaptureCompleteActivity.class, done).setup().get();

        complete.findViewById(R.id.layout_setcover).performClick();
        Intent coverIntent = next(complete);
        CaptureSetCoverActivity cover = Robolectric.buildActivity(CaptureSetCoverActivity.class, coverIntent).setup().get();
        cover.findViewById(R.id.text_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cover).getResultCode());
        // The cover screen's own result intent is not forwarded; an empty RESULT_OK intent is
        // enough to change the cover label.
        shadowOf(complete).receiveResult(coverIntent, Activity.RESULT_OK, new Intent());
        assertEquals("更换封面", ((TextView) complete.findViewById(R.id.text_cover)).getText().toString());

        complete.findViewById(R.id.text_addTopic).performClick();
        Intent topicIntent = next(complete);
        assertEquals(ShowTopicListActivity.class.getName(), topicIntent.getComponent().getClassName());
        ShowTopic topic = new ShowTopic();
        topic.setId(31);
        topic.setName("最美广场舞");
        // The topic list never runs. A ShowTopic with id 31 is returned directly, and the label
        // then shows its name wrapped in #.
        shadowOf(complete).receiveResult(topicIntent, Activity.RESULT_OK, new Intent().putExtra("topic", topic));
        assertEquals("#最美广场舞#", ((TextView) complete.findViewById(R.id.text_addTopic)).getText().toString());

        ((EditText) complete.findViewById(R.id.editText)).setText("广场舞小视频");
        complete.findViewById(R.id.btn_upload).performClick();
        assertTrue(AppRunner.waitFor(() -> !server.received("video/publishminevideo.json").isEmpty(), 10));
        assertFalse(server.received("video/uploadvideotoken.json").isEmpty());
        String sent = param(server.received("video/publishminevideo.json").get(0));
        // The publish param must hold the caption, topic id 31 and ifBeauty 1 in escaped-JSON
        // form, which shows that beauty stayed on through publishing.
        assertTrue(sent, sent.contains("广场舞小视频") && sent.contains("31") && sent.contains("ifBeauty\\\":1"));
        // The publish screen finishes only after the publish reply, so the test waits for that
        // too.
        assertTrue(AppRunner.waitFor(complete::isFinishing, 5));
    }
}
