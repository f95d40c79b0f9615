/*
 * Runs one RequestWorker as an AsyncTask. onPreExecute resolves the proxy, doInBackground fetches
 * the bytes and hands them to the NetRequest, and onPostExecute reports a null result as error 0
 * and tells the callback so the manager can free the queue slot. The worker's cancelled flag is
 * checked at each of these stages.
 */
package cc.ralnedor.gcw.net;

import android.os.AsyncTask;

public final class NetTaskRunner extends AsyncTask<Integer, Integer, byte[]> {

    RequestWorker request = null;
    private TaskCallback listener = null;

    public NetRequest getRequest() {
        return (this.request == null ? null : this.request.request);
    }

    /**
     * The flag is set before cancel(true) so the background fetch sees it at its next check.
     */
    public void abort() {
        this.request.cancelled = true;
        if (this.request.request.silent) {
            this.request.request.notifyHideLoading();
        }
        this.cancel(true);
    }

    public NetTaskRunner(TaskCallback listener, RequestWorker request) {
        super();
        this.listener = listener;
        this.request = request;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!this.request.cancelled) {
            if (this.request.request.silent) {
                this.request.request.notifyShowLoading();
            }
            this.request.loadProxy();
        } else {
            if (this.request.request.silent) {
                this.request.request.notifyHideLoading();
            }
            this.cancel(false);
        }
    }

    @Override
    protected byte[] doInBackground(Integer... values) {
        byte[] data = null;
        if (!this.request.cancelled) {
            data = this.request.fetch();
        }
        if (!this.request.cancelled && data != null) {
            // Parsing and message dispatch happen here on the background thread, before
            // onPostExecute runs.
            this.request.request.handleResponse(data, data.length);
        }
        return data;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onPostExecute(byte[] data) {
        super.onPostExecute(data);
        if (!this.request.cancelled) {
            if (this.request.request.silent) {
                this.request.request.notifyHideLoading();
            }
            if (data == null) {
                // null covers a missing url, a non-200 status, a body under 12 bytes, or an
                // exception during the fetch.
                this.request.request.notifyError(0);
            }
        }
        // Reported after both success and error, so the manager removes the runner from its queue
        // either way.
        if (this.listener != null) {
            this.listener.onTaskFinished(this.request);
        }
    }
}
