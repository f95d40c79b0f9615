/*
 * Checks how NetManager.enqueue and cancelType sort requests into running tasks, a pending list
 * and per-type queues. Each test builds requests with send, then looks at two things: the
 * runnables the manager hands to the AsyncTask executor, and the private fields "pending",
 * "dataQueue", "controlQueue" and "imageQueue", read by reflection. Renaming any of those fields
 * breaks the tests.
 */
package cc.ralnedor.gcw.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import cc.ralnedor.gcw.constants.MainConstants.NET_ADD_TYPE;
import cc.ralnedor.gcw.constants.MainConstants.NET_TASK_TYPE;

/** NetManager's queue rules; started tasks are held, not run, so the queues stay as they are. */
@RunWith(RobolectricTestRunner.class)
public class NetManagerQueueTest {

    private final List<Runnable> started = new ArrayList<Runnable>();
    private NetManager manager;

    @Before
    public void holdStartedTasks() {
        // The executor only collects runnables, so no request ever runs. It is installed before
        // the manager is built, so every task the manager starts lands in started.
        ShadowPausedAsyncTask.overrideExecutor(started::add);
        manager = new NetManager();
    }

    @After
    public void reset() {
        // Restores Robolectric's normal AsyncTask executor so the held-tasks executor does not
        // leak into other test classes.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Image requests get a URL built from the key, so requests with the same key also share a URL.
     * Every other type gets "".
     */
    private NetRequest send(NET_TASK_TYPE type, int resultType, String key, NET_ADD_TYPE mode) {
        NetRequest request = new NetRequest(null);
        request.type = type;
        request.resultType = resultType;
        request.key = key;
        request.url = type == NET_TASK_TYPE.IMAGE ? "http://127.0.0.1/" + key : "";
        request.addMode = mode;
        manager.enqueue(request);
        return request;
    }

    /**
     * Reads a private field of the manager by name. A renamed field makes getDeclaredField throw
     * NoSuchFieldException.
     */
    private Object field(String name) throws Exception {
        Field field = NetManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(manager);
    }

    @SuppressWarnings("unchecked")
    private List<NetRequest> pending() throws Exception {
        List<NetRequest> requests = new ArrayList<NetRequest>();
        // The pending field holds RequestWorkers. They are unwrapped to their NetRequests so the
        // tests can compare them with assertSame.
        for (RequestWorker worker : (List<RequestWorker>) field("pending")) {
            requests.add(worker.request);
        }
        return requests;
    }

    @Test
    public void duplicatesByKeyOrUrlAndTypeAreDropped() throws Exception {
        // Trace: k1/137 starts (1 started) and its exact repeat is dropped. k1/138 differs only in
        // resultType, so it starts (2). a.png starts (3) and its repeat is dropped.
        send(NET_TASK_TYPE.DATA, 137, "k1", NET_ADD_TYPE.ADD_ONORDER);
        send(NET_TASK_TYPE.DATA, 137, "k1", NET_ADD_TYPE.ADD_ONORDER);
        assertEquals(1, started.size());
        send(NET_TASK_TYPE.DATA, 138, "k1", NET_ADD_TYPE.ADD_ONORDER);
        send(NET_TASK_TYPE.IMAGE, 0, "a.png", NET_ADD_TYPE.ADD_ONORDER);
        send(NET_TASK_TYPE.IMAGE, 0, "a.png", NET_ADD_TYPE.ADD_ONORDER);
        assertEquals(3, started.size());
        // k2 starts as the fourth task, the third data task. k3 is not started but held in
        // pending, and its repeat is dropped from pending too, which leaves one pending request.
        send(NET_TASK_TYPE.DATA, 137, "k2", NET_ADD_TYPE.ADD_ONORDER);
        send(NET_TASK_TYPE.DATA, 137, "k3", NET_ADD_TYPE.ADD_ONORDER);
        send(NET_TASK_TYPE.DATA, 137, "k3", NET_ADD_TYPE.ADD_ONORDER);
        assertEquals(4, started.size());
        assertEquals(1, pending().size());
    }

    @Test
    public void insertToHeadGoesFirstAndCancelPreviousReplacesEverything() throws Exception {
        // k1 to k3 take the three started data slots, so k4 and k5 below wait in pending in
        // arrival order.
        for (int i = 1; i <= 3; i++) {
            send(NET_TASK_TYPE.DATA, 137, "k" + i, NET_ADD_TYPE.ADD_ONORDER);
        }
        NetRequest fourth = send(NET_TASK_TYPE.DATA, 137, "k4", NET_ADD_TYPE.ADD_ONORDER);
        NetRequest fifth = send(NET_TASK_TYPE.DATA, 137, "k5", NET_ADD_TYPE.ADD_ONORDER);
        // The insert-to-head request jumps in front of k4 and k5 in pending.
        NetRequest head = send(NET_TASK_TYPE.DATA, 137, "k6", NET_ADD_TYPE.ADD_INSERT2HEAD);
        List<NetRequest> queued = pending();
        assertSame(head, queued.get(0));
        assertSame(fourth, queued.get(1));
        assertSame(fifth, queued.get(2));

        // Cancel-previous empties pending and drops k1 to k3 from the data queue, leaving k7 as
        // the only data task.
        NetRequest only = send(NET_TASK_TYPE.DATA, 137, "k7", NET_ADD_TYPE.ADD_CANCELPRE);
        assertTrue(pending().isEmpty());
        TaskQueue data = (TaskQueue) field("dataQueue");
        assertEquals(1, data.size());
        assertSame(only, data.getTask(0).getRequest());
    }

    @Test
    public void cancellingByTypeSparesControlRequests() throws Exception {
        // Three of these start and the fourth waits in pending.
        for (int i = 1; i <= 4; i++) {
            send(NET_TASK_TYPE.DATA, 137, "k" + i, NET_ADD_TYPE.ADD_ONORDER);
        }
        send(NET_TASK_TYPE.CONTROL, 56, "follow", NET_ADD_TYPE.ADD_ONORDER);
        send(NET_TASK_TYPE.IMAGE, 0, "b.png", NET_ADD_TYPE.ADD_ONORDER);
        // Cancelling DATA clears both pending and the data queue. Cancelling CONTROL leaves the
        // control request in controlQueue, and the image queue is never touched.
        manager.cancelType(NET_TASK_TYPE.DATA);
        manager.cancelType(NET_TASK_TYPE.CONTROL);
        assertTrue(pending().isEmpty());
        assertEquals(0, ((TaskQueue) field("dataQueue")).size());
        assertEquals(1, ((TaskQueue) field("controlQueue")).size());
        assertEquals(1, ((TaskQueue) field("imageQueue")).size());
    }
}
