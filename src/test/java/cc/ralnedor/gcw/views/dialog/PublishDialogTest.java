package cc.ralnedor.gcw.views.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.show.CaptureActivity;
import cc.ralnedor.gcw.activity.show.ShowTopicDetailActivity;
import cc.ralnedor.gcw.library.appimagepick.ui.PhotoWallActivity;
import cc.ralnedor.gcw.result.LoginResult;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import standin.ApiServer;

/** The publish choice on a topic: the options the topic supports, each opening its screen; one option opens it at once. */
@RunWith(RobolectricTestRunner.class)
public class PublishDialogTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        LoginResult login = new LoginResult();
        // Parses a canned login reply for user 1001 with token tok1001 and saves that user, so the
        // topic screen runs as a signed-in user.
        login.parseFromJson(new JSONObject("{\"bstatus\":{\"code\":0},\"user\":{\"userId\":1001,"
                + "\"nickname\":\"舞友小红\",\"utoken\":\"tok1001\",\"appExpiresTime\":\"4102444800000\"}}"));
        UserSession.getInstance().saveUser(login.user);
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    /** Opens the topic by its link and taps the publish button once its details came. */
    private ShowTopicDetailActivity tapPublishOnTopic() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The link starts the topic screen, which is then built from the intent it queued.
        UrlUtils.openUrl(main, "lwt://show/topic?topicId=74", 0);
        ShowTopicDetailActivity topic = Robolectric.buildActivity(ShowTopicDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The publish button is clicked only after the detail request has been answered and
        // applied, because the supported types come from that reply.
        AppRunner.waitFor(() -> !server.received("topic/detail.json").isEmpty(), 10);
        AppRunner.waitFor(() -> false, 1);
        topic.findViewById(R.id.new_show_btn).performClick();
        return topic;
    }

    @Test
    public void publishDialogShowsTheTopicsOptionsAndOpensTheRecorder() {
        // Types 2 and 4 show the video and photo options but not the album.
        server.put("topic/detail.json", "{\"bstatus\":{\"code\":0},\"supportTypes\":[2,4],\"topic\":{\"id\":74,\"name\":\"春日踏青\"}}");
        ShowTopicDetailActivity topic = tapPublishOnTopic();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PublishDialog);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.publish_video_text).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.publish_album_text).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.publish_photo_text).getVisibility());
        dialog.findViewById(R.id.publish_video_text).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(topic).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        // The recorder is started for a result with request code 6, and the dialog closes on the
        // choice.
        assertEquals(6, capture.requestCode);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void singleOptionOpensItsScreenWithoutTheDialog() {
        // Type 3 alone opens the photo wall for a result with request code 8, allowing up to 20
        // pictures.
        server.put("topic/detail.json", "{\"bstatus\":{\"code\":0},\"supportTypes\":[3],\"topic\":{\"id\":74,\"name\":\"春日踏青\"}}");
        ShowTopicDetailActivity topic = tapPublishOnTopic();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PublishDialog);
        ShadowActivity.IntentForResult album = shadowOf(topic).getNextStartedActivityForResult();
        assertEquals(PhotoWallActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(8, album.requestCode);
        assertEquals(20, album.intent.getIntExtra("maxCount", 0));
    }
}
