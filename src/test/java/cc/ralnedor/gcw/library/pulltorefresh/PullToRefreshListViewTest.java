/*
 * Drives a PullToRefreshListView with synthetic touch drags and checks which refresh callbacks
 * fire. setUp gives the view a fixed 480x800 layout and a listener that counts refreshes, and each
 * test gets a fresh instance, so the counters start at zero. The tests cover a full pull down,
 * pulls that must not refresh, the two-callback listener under different modes, and the last-item
 * report once scrolling stops.
 */
package cc.ralnedor.gcw.library.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A pull from the top of the list calls the refresh listener once; onRefreshComplete resets it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {

    private PullToRefreshListView refreshView;
    private int refreshCount;
    private int pullDownCount;
    private int pullUpCount;

    @Before
    public void setUp() {
        // Without a measure and layout the view has zero size, leaving no distance for a drag to
        // cover.
        refreshView = new PullToRefreshListView(RuntimeEnvironment.getApplication());
        refreshView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        refreshView.layout(0, 0, 480, 800);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> view) {
                refreshCount++;
            }
        });
    }

    /**
     * Sends DOWN at the first y, a MOVE for each later y and UP at the last, all at x 100 and 10
     * ms apart; drag(10, 40, 150, 300, 420) gives MOVEs from 40 to 420 by 40 ms and UP at 420 at
     * 50 ms.
     */
    private void drag(float... ys) {
        long time = SystemClock.uptimeMillis();
        refreshView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            refreshView.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        refreshView.dispatchTouchEvent(MotionEvent.obtain(time, time + ys.length * 10, MotionEvent.ACTION_UP, 100,
                ys[ys.length - 1], 0));
    }

    @Test
    public void pullPastTheHeaderRefreshesOnceAndCompleteResets() {
        assertTrue(refreshView.getRefreshableView() instanceof ListView);
        assertSame(refreshView, refreshView.getRefreshableView().getParent());

        // A 410 px downward pull from near the top, far enough to trigger one refresh.
        drag(10, 40, 150, 300, 420);
        assertEquals(1, refreshCount);
        assertTrue(refreshView.isRefreshing());

        // A second pull while refreshing does not call the listener again.
        drag(10, 40, 150, 300, 420);
        assertEquals(1, refreshCount);

        // Only this returns the view to RESET; after it, the same pull refreshes again.
        refreshView.onRefreshComplete();
        assertFalse(refreshView.isRefreshing());
        assertEquals(PullToRefreshBase.State.RESET, refreshView.getState());

        drag(10, 40, 150, 300, 420);
        assertEquals(2, refreshCount);
    }

    @Test
    public void shortPullUpwardPullOrDisabledModeDoesNotRefresh() {
        // A 60 px pull does not reach the refresh distance in this layout.
        drag(10, 40, 60, 70);
        assertEquals(0, refreshCount);
        assertFalse(refreshView.isRefreshing());

        // PULL_FROM_START does not react to an upward drag.
        drag(420, 380, 250, 100, 10);
        assertEquals(0, refreshCount);

        // DISABLED ignores even the pull that refreshes in the first test.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        drag(10, 40, 150, 300, 420);
        assertEquals(0, refreshCount);
    }

    @Test
    public void modesPickTheListener2CallbackAndSetRefreshingCallsIt() {
        // Once this two-callback listener replaces the setUp listener, the setUp counter is no
        // longer called, as the last assertion shows.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
                pullDownCount++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
                pullUpCount++;
            }
        });
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        // Under BOTH, an upward drag calls onPullUpToRefresh, not the pull-down callback.
        drag(420, 380, 250, 100, 10);
        assertEquals(1, pullUpCount);
        refreshView.onRefreshComplete();

        drag(10, 40, 150, 300, 420);
        assertEquals(1, pullDownCount);
        refreshView.onRefreshComplete();

        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // No drag is involved: under PULL_FROM_END, setRefreshing itself calls onPullUpToRefresh,
        // which brings the count to 2.
        refreshView.setRefreshing(false);
        assertEquals(2, pullUpCount);
        assertTrue(refreshView.isRefreshing());
        assertEquals(0, refreshCount);
    }

    @Test
    public void lastItemVisibleIsReportedWhenScrollingStops() {
        final int[] calls = {0};
        refreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                calls[0]++;
            }
        });
        AbsListView list = refreshView.getRefreshableView();
        // The arguments are first visible item, visible count and total; 0 + 5 of 20 is not at the
        // end, but 15 + 5 reaches item 20, so only the second idle reports.
        refreshView.onScroll(list, 0, 5, 20);
        refreshView.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(0, calls[0]);
        refreshView.onScroll(list, 15, 5, 20);
        refreshView.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, calls[0]);
    }
}
