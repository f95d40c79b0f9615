/*
 * Keeps the app-wide set of download tasks keyed by resource id, alongside the DownloadCallbacks
 * worker currently running each one. A task must be registered with addTask before startTask can
 * run it; starting cancels any worker stored for that id and launches a new one on its own thread,
 * pausing cancels it, and removal cancels it and moves the task's file out of the cache.
 */
package cc.ralnedor.gcw.compat.download;

import java.util.Hashtable;
import java.util.Map;

public class DownloadManager {

	private Map<String, DownloadTask> tasks;
	private Map<String, DownloadCallbacks> workers;
	/**
	 * Built eagerly when the class loads, so getInstance needs no locking.
	 */
	private static DownloadManager instance = new DownloadManager();
	private int maxTasks = 2;

	private DownloadManager() {
		// Hashtable synchronizes each single get, put and remove; a sequence of calls on it is not
		// locked as one step.
		tasks = new Hashtable<String, DownloadTask>();
		workers = new Hashtable<String, DownloadCallbacks>();
	}

	public static DownloadManager getInstance() {

		return instance;
	}

	public void addTask(DownloadTask task) {
		if (null != task) {
			// A second task with the same resource id replaces the first in the map.
			tasks.put(task.getResource().getResourceId(), task);
		}
	}

	public DownloadTask getTask(String resourceId) {
		return tasks.get(resourceId);
	}

	public void startTask(String resourceId) {
		DownloadCallbacks cb = workers.get(resourceId);
		if(null != cb){
			cb.cancel(true);
			workers.remove(cb);
		}
		
		DownloadTask task = tasks.get(resourceId);
		if(null != task){
			// Each start wraps the stored task in a fresh worker, so a resumed download runs on a
			// new thread rather than the cancelled one.
			cb = new DownloadCallbacks(task);
			workers.put(resourceId, cb);
			new Thread(cb).start();
		}
	}
	
	public void pauseTask(String resourceId) {
		DownloadCallbacks cb = workers.get(resourceId);
		if(null != cb){
			cb.cancel(true);
			workers.remove(cb);
		}
	}
	
	public void removeTask(String resourceId){
		DownloadCallbacks cb = workers.get(resourceId);
		if(null != cb){
			cb.cancel(true);
			workers.remove(resourceId);
		}
		DownloadTask task = tasks.get(resourceId);
		if(null != task){
			// The file is copied out of the caches folder before the task is dropped from the map.
			task.moveToStorage();
			tasks.remove(resourceId);
		}
	}
	
	/**
	 * This returns !cb.isCancelled(), so it is true only for a worker that is present in the
	 * map and not cancelled.
	 */
	public boolean isWorkerActive(String resourceId){
		DownloadCallbacks cb = workers.get(resourceId);
		boolean b = false;
		if(null != cb){
			b=!cb.isCancelled();
		}
		return b;
	}
}
