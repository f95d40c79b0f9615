/*
 * Schedules NetRequest objects as NetTaskRunner async tasks. It keeps a pending list of
 * RequestWorkers and one TaskQueue for each request type: control, data and image. enqueue drops
 * duplicates and places the worker in pending according to its add mode. drain then moves each
 * pending worker whose queue accepts it into that queue and starts it on the shared thread pool.
 * When a task finishes, onTaskFinished removes it from its queue and drains again, so workers that
 * a queue refused earlier get another chance. One lazily created instance is exposed through
 * getInstance.
 */
package cc.ralnedor.gcw.net;

import android.os.AsyncTask;

import cc.ralnedor.gcw.constants.MainConstants.NET_TASK_TYPE;

import java.util.Iterator;
import java.util.LinkedList;

public class NetManager implements TaskCallback {

    private TaskQueue dataQueue;
    private TaskQueue imageQueue;
    private TaskQueue controlQueue;
    /**
     * Workers not yet accepted by a queue; access is guarded by synchronizing on the list itself.
     */
    private LinkedList<RequestWorker> pending = new LinkedList<RequestWorker>();
    public NetManager() {
        this.dataQueue = new TaskQueue();
        this.imageQueue = new TaskQueue();
        this.controlQueue = new TaskQueue();
    }

    /**
     * Only CONTROL, DATA and IMAGE are matched; any other type removes nothing.
     */
    private void removeFromQueue(RequestWorker request) {
        switch (request.request.type) {
            case CONTROL:
                this.controlQueue.removeByRequest(request);
                break;
            case DATA:
                this.dataQueue.removeByRequest(request);
                break;
            case IMAGE:
                this.imageQueue.removeByRequest(request);
                break;
        }
    }

    public static NetManager instance = null;

    /**
     * Created on the first call; destroy clears it, so the next call builds a fresh manager.
     */
    public static NetManager getInstance() {
        if (instance == null) {
            instance = new NetManager();
        }
        return instance;
    }

    /**
     * The size check outside the lock is a quick exit, and the full pass runs under the pending
     * lock.
     */
    public void drain() {
        if (this.pending.size() == 0) {
            return;
        }
        synchronized (this.pending) {
            Iterator<RequestWorker> it = this.pending.iterator();
            while (it.hasNext()) {
                RequestWorker request = it.next();
                // A runner is built for every pending worker but is started only if its queue
                // accepts it; a refused runner is discarded and the worker stays pending for the
                // next drain.
                NetTaskRunner task = new NetTaskRunner(this, request);
                boolean enqueued = false;
                switch (request.request.type) {
                    case CONTROL:
                        enqueued = this.controlQueue.enqueue(task);
                        break;
                    case DATA:
                        enqueued = this.dataQueue.enqueue(task);
                        break;
                    case IMAGE:
                        enqueued = this.imageQueue.enqueue(task);
                        break;
                }
                if (enqueued) {
                    it.remove();
                    // The integer argument is not read by doInBackground.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
                }
            }
        }
    }

    /**
     * Cancels through the static instance rather than this; with ALL, cancelType clears only the
     * pending list, because its DATA and IMAGE branches don't match ALL.
     */
    public void destroy() {
        if (NetManager.instance != null) {
            NetManager.instance.cancelType(NET_TASK_TYPE.ALL);
        }
        NetManager.instance = null;
    }

    /**
     * request.url must be non-null because its length is read here. A request is dropped when a
     * pending one has the same resultType and type and either an equal non-empty url or an equal
     * non-empty key, compared without case. Queued requests are compared by key for control and
     * data, and by url for images. For example, a second DATA request with resultType 5 and key
     * "list" returns here while the first is still waiting.
     */
    public void enqueue(NetRequest request) {
        synchronized (this.pending) {
            for (RequestWorker req : this.pending) {
                NetRequest data = req.request;
                if (data.resultType == request.resultType && data.type == request.type) {
                    if (request.url.length() > 0 && data.url.equalsIgnoreCase(request.url)) {
                        return;
                    }
                    if (request.key.length() > 0 && data.key.equalsIgnoreCase(request.key)) {
                        return;
                    }
                }
            }
            switch (request.type) {
                case CONTROL:
                    synchronized (this.controlQueue) {
                        for (int i = 0; i < this.controlQueue.size(); i++) {
                            NetRequest data = this.controlQueue.getTask(i).getRequest();
                            if (data.resultType == request.resultType && data.type == request.type
                                    && data.key.equalsIgnoreCase(request.key)) {
                                return;
                            }
                        }
                    }
                    break;
                case DATA:
                    synchronized (this.dataQueue) {
                        for (int i = 0; i < this.dataQueue.size(); i++) {
                            NetRequest data = this.dataQueue.getTask(i).getRequest();
                            if (data.resultType == request.resultType && data.type == request.type
                                    && data.key.equalsIgnoreCase(request.key)) {
                                return;
                            }
                        }
                    }
                    break;
                case IMAGE:
                    synchronized (this.imageQueue) {
                        for (int i = 0; i < this.imageQueue.size(); i++) {
                            NetRequest data = this.imageQueue.getTask(i).getRequest();
                            if (data.resultType == request.resultType && data.type == request.type
                                    && data.url.equalsIgnoreCase(request.url)) {
                                return;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            RequestWorker worker = new RequestWorker(request);
            // ADD_CANCELPRE first discards pending workers of every type, ADD_INSERT2HEAD puts the
            // worker at the front, and ADD_ONORDER appends it; any other mode leaves the worker
            // out.
            switch (request.addMode) {
                case ADD_CANCELPRE:
                    this.pending.clear();
                    this.pending.add(0, worker);
                    break;
                case ADD_INSERT2HEAD:
                    this.pending.add(0, worker);
                    break;
                case ADD_ONORDER:
                    this.pending.add(worker);
                    break;
            }
        }
        // Called outside the pending lock, since drain takes that lock itself.
        this.drain();
    }

    /**
     * CONTROL requests are never cancelled here. For DATA or IMAGE, matching pending workers are
     * dropped and the whole matching queue is cancelled.
     */
    public void cancelType(NET_TASK_TYPE type) {
        if (type == NET_TASK_TYPE.CONTROL) {
            return;
        }
        synchronized (this.pending) {
            if (type == NET_TASK_TYPE.ALL) {
                this.pending.clear();
            } else {
                Iterator<RequestWorker> it = this.pending.iterator();
                while (it.hasNext()) {
                    RequestWorker request = it.next();
                    if (request.request.type == type) {
                        it.remove();
                    }
                }
            }
        }
        if (type == NET_TASK_TYPE.DATA) {
            this.dataQueue.cancelAll();
        }
        if (type == NET_TASK_TYPE.IMAGE) {
            this.imageQueue.cancelAll();
        }
    }

    /**
     * Called from the runner's onPostExecute; freeing the slot and draining right away lets the
     * next pending worker start.
     */
    @Override
    public void onTaskFinished(RequestWorker request) {
        this.removeFromQueue(request);
        this.drain();
    }

    /**
     * Pending workers are matched through NetRequest.equals, and queued ones through
     * cancelByOwner.
     */
    public void cancelRequest(NetRequest request) {
        if (request.type == NET_TASK_TYPE.CONTROL) {
            return;
        }
        synchronized (this.pending) {
            Iterator<RequestWorker> it = this.pending.iterator();
            while (it.hasNext()) {
                RequestWorker req = it.next();
                if (request.equals(req.request)) {
                    it.remove();
                }
            }
        }
        if (request.type == NET_TASK_TYPE.DATA) {
            this.dataQueue.cancelByOwner(request);
        }
        if (request.type == NET_TASK_TYPE.IMAGE) {
            this.imageQueue.cancelByOwner(request);
        }
    }

    /**
     * Matches pending workers on an exact, case-sensitive url or key, then asks all three queues,
     * control included, to cancel by the same tag.
     */
    public void cancelUrl(String url) {
        synchronized (this.pending) {
            Iterator<RequestWorker> it = this.pending.iterator();
            while (it.hasNext()) {
                RequestWorker task = it.next();
                if (url.equals(task.request.url) || url.equals(task.request.key)) {
                    it.remove();
                }
            }
        }
        this.imageQueue.cancelByTag(url);
        this.controlQueue.cancelByTag(url);
        this.dataQueue.cancelByTag(url);
    }
}
