/*
 * Passes every scroll through one internal listener that first reports the content offset to the
 * outer scroller and then calls any listener a caller set. register2Outer stores the outer
 * scroller and this page's index and sizes the blank header; until then nothing is reported.
 */
package cc.ralnedor.gcw.library.staggeredgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;

import com.culiu.mhvp.core.OuterScroller;
import com.culiu.mhvp.core.InnerScroller;
import com.culiu.mhvp.integrated.ptr.pulltorefresh.PullToRefreshBase;

/**
 * StaggeredGridView that works as an inner scroller of a magic header pager: joined to an outer
 * scroller it keeps a blank header of the outer header's height at its top and reports how far
 * its content has scrolled up.
 */
public class InnerGridView extends StaggeredGridView implements InnerScroller {

    private OuterScroller outerScroller;
    /**
     * This page's index in the outer scroller, sent back with every scroll report.
     */
    private int index;
    private View emptyHeader;
    private OnScrollListener userScrollListener;

    public InnerGridView(Context context) {
        super(context);
        init();
    }

    public InnerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InnerGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // the blank header keeps its place (the first row) before it is joined to an outer scroller
        emptyHeader = new View(getContext());
        addHeaderView(emptyHeader, null, false);
        // super is called because the override below only stores the caller's listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                reportScroll();
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The caller's listener is called after each scroll report instead of replacing the
        // internal one.
        userScrollListener = listener;
    }

    @Override
    public void register2Outer(OuterScroller outerScroller, int index) {
        this.outerScroller = outerScroller;
        this.index = index;
        adjustEmptyHeaderHeight();
    }

    @Override
    public void adjustEmptyHeaderHeight() {
        if (outerScroller == null) {
            return;
        }
        // Rebuilds the header if it is missing, so the height below always has a view to apply to.
        if (emptyHeader == null) {
            emptyHeader = new View(getContext());
            addHeaderView(emptyHeader, null, false);
        }
        // Header height follows the outer header so the first real row starts just below it.
        emptyHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                outerScroller.getHeaderHeight()));
        reportScroll();
    }

    private void reportScroll() {
        if (outerScroller == null || getChildCount() == 0) {
            return;
        }
        View first = getChildAt(0);
        // While the first row, the blank header, is on screen the offset is how far its top has
        // gone above the list's top, so a top of -120 gives 120. Once it is off screen
        // Integer.MAX_VALUE stands for scrolled past the header.
        int scrollY = getFirstVisiblePosition() == 0 ? -first.getTop() : Integer.MAX_VALUE;
        outerScroller.onInnerScroll(index, scrollY);
    }

    @Override
    public View getReceiveView() {
        // Walks up to the nearest PullToRefreshBase ancestor and falls back to this grid.
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof PullToRefreshBase) {
                return (View) parent;
            }
        }
        return this;
    }
}
