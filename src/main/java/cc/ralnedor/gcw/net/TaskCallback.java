package cc.ralnedor.gcw.net;

/**
 * Receives a RequestWorker so it can be submitted for execution.
 */
public interface TaskCallback {
	public void onTaskRequest(RequestWorker request);
}
