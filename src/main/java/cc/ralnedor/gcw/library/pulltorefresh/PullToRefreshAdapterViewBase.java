/*
 * Adapts PullToRefreshBase to AbsListView subclasses. The constructors register this class as the
 * list's scroll listener, and the readiness checks compare the first and last children with the
 * list's padding. The scroll callbacks track whether the end is in view, call
 * OnLastItemVisibleListener when scrolling stops there, and pass every callback on to the listener
 * given through setOnScrollListener. Calling setOnScrollListener on the list itself would replace
 * this class and end both tracking and forwarding.
 */
package cc.ralnedor.gcw.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh around a list or grid: ready to pull when the first item is at the top (start)
 * or the last item at the bottom (end); reports the last item coming into view.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    private boolean lastItemVisible;
    private AbsListView.OnScrollListener onScrollListener;
    private OnLastItemVisibleListener onLastItemVisibleListener;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        // getRefreshableView is already set here, because the superclass constructor created the
        // wrapped view.
        getRefreshableView().setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode) {
        super(context, mode);
        getRefreshableView().setOnScrollListener(this);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onLastItemVisibleListener != null) {
            // True once the visible range reaches within one item of the end. Example: 20 items,
            // first visible 12, 7 visible: 19 ≥ 19, so true. Not updated while no last-item
            // listener is set.
            lastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
        }
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires on every scroll stop while the end is in view, so the listener can run more than
        // once for the same end.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && onLastItemVisibleListener != null
                && lastItemVisible) {
            onLastItemVisibleListener.onLastItemVisible();
        }
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Unchecked cast to AdapterView<ListAdapter> so any ListAdapter can be set on the wrapped
     * list.
     */
    @SuppressWarnings("unchecked")
    public void setAdapter(ListAdapter adapter) {
        ((AdapterView<ListAdapter>) getRefreshableView()).setAdapter(adapter);
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /**
     * Stored here rather than set on the list, so this class stays the list's listener and
     * forwards to it.
     */
    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    @Override
    protected boolean isReadyForPullStart() {
        final T view = getRefreshableView();
        final Adapter adapter = view.getAdapter();
        // With no adapter, no items or no children laid out, the start counts as ready, so an
        // empty list can still be pulled.
        if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0) {
            return true;
        }
        // Ready only when the first item is shown and its top is not above the top padding. With
        // padding 8, a first child top of 8 is ready and a top of 3 is not.
        if (view.getFirstVisiblePosition() <= 0) {
            final View firstChild = view.getChildAt(0);
            return firstChild.getTop() >= view.getPaddingTop();
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        final T view = getRefreshableView();
        final Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0) {
            return true;
        }
        // Needs the last item on screen with its bottom not below the bottom padding line. The
        // child index is relative to the first visible position, because only visible items exist
        // as child views.
        final int lastItemPosition = view.getCount() - 1;
        final int lastVisiblePosition = view.getLastVisiblePosition();
        if (lastVisiblePosition >= lastItemPosition) {
            final View lastChild = view.getChildAt(lastVisiblePosition - view.getFirstVisiblePosition());
            if (lastChild != null) {
                return lastChild.getBottom() <= view.getHeight() - view.getPaddingBottom();
            }
        }
        return false;
    }
}
