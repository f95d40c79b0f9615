/*
 * Sends one request for common/auslesetopics.json through NetManager, built the way the app builds
 * it, and captures what comes back on a main-looper Handler. send() fills a NetRequest, lets
 * RequestHelper.prepare finish it, enqueues it and waits for the first message. The tests then
 * check the message's what, its args and its parsed result, and what the server received. Before
 * sending, each test puts its own reply, status or raw frame for the path.
 */
package cc.ralnedor.gcw.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.constants.MainConstants.NET_TASK_TYPE;
import cc.ralnedor.gcw.result.ShowTopicListResult;
import cc.ralnedor.gcw.utils.RequestHelper;
import standin.ApiServer;

/** A request sent as the app sends it, through the stand-in server and back to its Handler. */
@RunWith(RobolectricTestRunner.class)
public class RequestRoundTripTest {

    private static final String PATH = "common/auslesetopics.json";
    private ApiServer server;
    private final List<Message> messages = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The Looper recycles a message once handleMessage returns, so a copy is kept instead
            // of the original.
            messages.add(Message.obtain(msg));
        }
    };

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        AppRunner.prepare(server);
        NetManager.instance = null;
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    private Message send() {
        NetRequest request = new NetRequest(handler);
        request.type = NET_TASK_TYPE.DATA;
        // 228 comes back in arg2 of an error message, as serverErrorComesBackAsError0 checks.
        request.resultType = 228;
        request.path = PATH;
        request.key = "{\"start\":0}";
        RequestHelper.prepare(request);
        NetManager.getInstance().enqueue(request);
        // If nothing arrives within the wait, get(0) below throws and the test fails.
        AppRunner.waitFor(() -> !messages.isEmpty(), 10);
        return messages.get(0);
    }

    @Test
    public void replyComesBackToTheHandlerAsTheParsedResult() throws Exception {
        server.put(PATH, "{\"bstatus\":{\"code\":0},\"ausleseTopicInfos\":[{\"id\":1,\"title\":\"春晚\"},{\"id\":2,\"title\":\"教学\"}]}");
        Message message = send();
        // 1001 marks a parsed reply, and the NetRequest comes back in obj with its result filled
        // in.
        assertEquals(1001, message.what);
        ShowTopicListResult result = (ShowTopicListResult) ((NetRequest) message.obj).result;
        assertEquals(2, result.videoTopicInfos.size());
        assertEquals("教学", result.videoTopicInfos.get(1).getTitle());
        String body = server.received(PATH).get(0);
        // The key goes out URL-encoded as the param field, alongside a common field.
        assertTrue(body, body.contains("param=" + URLEncoder.encode("{\"start\":0}", "UTF-8")));
        assertTrue(body, body.contains("common="));
    }

    @Test
    public void serverErrorComesBackAsError0() {
        server.putStatus(PATH, 500);
        Message message = send();
        // A 500 reply yields what 1002 with arg1 0.
        assertEquals(1002, message.what);
        assertEquals(0, message.arg1);
        assertEquals(228, message.arg2);
    }

    @Test
    public void brokenFrameComesBackAsError1() {
        byte[] frame = ApiServer.frame("{}");
        // Changing one byte of a well-formed frame makes the reply unreadable, which yields arg1 1
        // instead of 0.
        frame[8] = 1;
        server.putRaw(PATH, frame);
        Message message = send();
        assertEquals(1002, message.what);
        assertEquals(1, message.arg1);
    }
}
