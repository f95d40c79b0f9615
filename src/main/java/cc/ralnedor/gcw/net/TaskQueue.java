/*
 * Tracks the NetTaskRunner objects that are running, admitting each by its request's addMode.
 * Ordered and head inserts succeed only below maxTasks. A cancel-previous insert aborts and
 * removes every entry first and is always accepted. Tasks leave by matching worker without an
 * abort, or by owner request, tag or cancelAll, each of which aborts them.
 */
package cc.ralnedor.gcw.net;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Holds at most maxTasks running tasks; every mutating operation locks on this queue, as callers
 * do around size and getTask.
 */
public final class TaskQueue {
	private LinkedList<NetTaskRunner> queue = new LinkedList<NetTaskRunner>();
	/**
	 * This field is static, so every queue shares one limit, and each constructor resets it to 3.
	 */
	private static int maxTasks = 3;
	
	public TaskQueue() {
		maxTasks = 3;
	}
	
	/**
	 * Returns false when the queue is full or the mode matches no case. For example, an
	 * ADD_ONORDER request with three tasks already queued is refused.
	 */
	boolean enqueue(NetTaskRunner pkg) {
		synchronized (this) {
			switch (pkg.request.request.addMode) {
			case ADD_ONORDER:
				if (queue.size() < maxTasks) {
					queue.add(pkg);
					return true;
				}
				break;
			case ADD_INSERT2HEAD:
				if (queue.size() < maxTasks) {
					queue.add(0, pkg);
					return true;
				}
				break;
			case ADD_CANCELPRE:
				Iterator<NetTaskRunner> iter = queue.iterator();
				while(iter.hasNext()){
					NetTaskRunner task = iter.next();
					task.abort();
					iter.remove();
				}
				queue.add(pkg);
				return true;
			default:
				break;
			}
		}
		return false;
	}
	
	/**
	 * This removes matching entries by equals without aborting them.
	 */
	void removeByRequest(RequestWorker req){
		synchronized(this){
			Iterator<NetTaskRunner> iter = queue.iterator();
			while(iter.hasNext()){
				if (iter.next().request.equals(req)) {
					iter.remove();
				}
			}
		}
	}
	
	/**
	 * size does not lock; a caller that goes on to getTask holds this queue's lock around both.
	 */
	public int size() {
		return queue.size();
	}
	
	/**
	 * A pos outside 0 to size-1 throws IndexOutOfBoundsException from the LinkedList.
	 */
	public NetTaskRunner getTask(int pos){
		synchronized (this) {
			return queue.get(pos);
		}
	}

	public void cancelAll() {
		synchronized (this) {
			Iterator<NetTaskRunner> iter = queue.iterator();
			while (iter.hasNext()) {
				NetTaskRunner task = iter.next();
				task.abort();
				iter.remove();
			}
		}
	}

	/**
	 * This matches on the NetRequest inside each worker, not on the worker itself.
	 */
	public void cancelByOwner(NetRequest req) {
		synchronized (this) {
			Iterator<NetTaskRunner> iter = queue.iterator();
			while (iter.hasNext()) {
				NetTaskRunner task = iter.next();
				if (task.request.request.equals(req)) {
					task.abort();
					iter.remove();
				}
			}
		}
	}

	/**
	 * A task matches if the tag equals either its request url or its key. The tag must not be
	 * null, since equals is called on it.
	 */
	public void cancelByTag(String tag) {
		synchronized (this) {
			Iterator<NetTaskRunner> iter = queue.iterator();
			while (iter.hasNext()) {
				NetTaskRunner task = iter.next();
				RequestWorker worker = task.request;
				if (tag.equals(worker.request.url) || tag.equals(worker.request.key)) {
					task.abort();
					iter.remove();
				}
			}
		}
	}
}
