package cc.ralnedor.gcw.net;

/**
 * Receives a RequestWorker once its task has finished.
 */
public interface TaskCallback {
	public void onTaskFinished(RequestWorker request);
}
