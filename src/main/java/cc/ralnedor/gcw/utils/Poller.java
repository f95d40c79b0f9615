/*
 * Posts the task on the view's message queue one interval ahead at a time; the task is not
 * reposted by itself, so each run must end in next to keep the cycle going.
 */
package cc.ralnedor.gcw.utils;

import android.view.View;

/**
 * 页面显示时的轮询（私信会话列表、私信会话）：显示时 start，离开时 stop，
 * 每次回复后 next 排下一次，间隔秒数由回复给出（0 时沿用上次的）
 */
public class Poller {

    private View view;
    private Runnable task;
    private int interval = 5;
    private boolean shown;

    public Poller(View view, Runnable task) {
        this.view = view;
        this.task = task;
    }

    public void start() {
        shown = true;
        next(0);
    }

    public void stop() {
        shown = false;
        next(0);
    }

    public void next(int nextInterval) {
        if (nextInterval > 0) {
            interval = nextInterval;
        }
        // Removing first keeps at most one run pending, so repeated start or next calls do not
        // stack, and stop relies on it to cancel.
        view.removeCallbacks(task);
        if (shown) {
            // The interval is in seconds, e.g. next(10) posts the task after 10000 ms; the default
            // is 5 s.
            view.postDelayed(task, interval * 1000L);
        }
    }
}
