/*
 * Wraps an optional click listener and drops any click that comes within 500 ms of the last
 * accepted one.
 */
package cc.ralnedor.gcw.listeners;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

public class ThrottledClickListener implements View.OnClickListener {
	/*
	 * 点击事件间隔时间
	 */
	private static final long MIN_CLICK_INTERVAL = 500l;
	private final View.OnClickListener delegate;
	/**
	 * Starts at 0, so the first click always passes, because uptime since boot is well past 500
	 * ms.
	 */
	private long lastClickTime;

	private boolean enabled = true;

	public ThrottledClickListener(View.OnClickListener delegate) {
		this.delegate = delegate;
	}

	public ThrottledClickListener() {
		this(null);
	}

	@Override
	public void onClick(View v) {
		// elapsedRealtime counts from boot and does not jump when the wall clock is changed.
		long now = SystemClock.elapsedRealtime();

		// 仅在启用时限制点击间隔
		if (isEnabled() && (now - lastClickTime) < MIN_CLICK_INTERVAL) {
			return;
		}

		// Updated only for accepted clicks. For example, clicks at 1000, 1300 and 1600 ms give
		// pass, drop (300 < 500), pass (600 ≥ 500).
		lastClickTime = now;

		if (delegate != null) {
			delegate.onClick(v);
		}
		Log.d("test", "v.getId=" + v.getId());
	}

	public boolean isEnabled() {
		return enabled;
	}
}
