// Stand-in for MagicHeaderViewPager (com.culiu.mhvp), a UI library that no registry serves: its
// pull-to-refresh wrapper. It holds a scrollable view between a header and a footer indicator;
// dragging down while the view is at its start (or up at its end) opens the indicator, and
// letting go once it is fully open starts a refresh and tells the listener (onPullDownToRefresh
// from the start, onPullUpToRefresh from the end). onRefreshComplete() ends the refresh and
// closes the indicator.
package com.culiu.mhvp.integrated.ptr.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /** The indicator opens at half the finger's travel. */
    private static final float FRICTION = 2.0f;
    private static final int INDICATOR_DP = 60;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Told that the user pulled to refresh: a from the start, b from the end. */
    public interface OnRefreshListener2 {
        void onPullDownToRefresh(PullToRefreshBase refreshView);

        void onPullUpToRefresh(PullToRefreshBase refreshView);
    }

    /** Told that the last item of the list came into view. */
    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private T refreshableView;
    private View headerIndicator;
    private View footerIndicator;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2 onRefreshListener;
    private boolean refreshing;
    private boolean dragging;
    private boolean fromStart;
    private float initialY;
    private int touchSlop;
    private int indicatorSize;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorSize = (int) (INDICATOR_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        headerIndicator = new ProgressBar(context);
        footerIndicator = new ProgressBar(context);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(headerIndicator, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(footerIndicator, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /** Children given in a layout file go into the wrapped view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(refreshableView instanceof ViewGroup))
            throw new UnsupportedOperationException("the refreshable view is not a ViewGroup");
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    /** Makes the wrapped view; a subclass should give it an id of its own. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its start, so that a downward drag pulls. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its end, so that an upward drag pulls. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2 listener) {
        onRefreshListener = listener;
    }

    /** Ends the refresh: the indicators close. */
    public final void onRefreshComplete() {
        // In this stub the indicators snap shut at once, and the call acts even when no refresh is
        // running; the public pull-to-refresh library ignores the call unless it is refreshing,
        // and otherwise scrolls the header back with an animation.
        refreshing = false;
        setIndicatorHeight(headerIndicator, 0);
        setIndicatorHeight(footerIndicator, 0);
    }

    private void setIndicatorHeight(View indicator, int height) {
        ViewGroup.LayoutParams params = indicator.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            indicator.setLayoutParams(params);
        }
    }

    private boolean startDrag(float y) {
        float dy = y - initialY;
        if (Math.abs(dy) <= touchSlop)
            return false;
        if (dy > 0 && mode.allowsStart() && isReadyForPullStart())
            fromStart = true;
        else if (dy < 0 && mode.allowsEnd() && isReadyForPullEnd())
            fromStart = false;
        else
            return false;
        dragging = true;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging)
                    startDrag(event.getY());
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragging = false;
                return (mode.allowsStart() && isReadyForPullStart()) || (mode.allowsEnd() && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !startDrag(event.getY()))
                    return true;
                int pulled = (int) (Math.abs(event.getY() - initialY) / FRICTION);
                setIndicatorHeight(fromStart ? headerIndicator : footerIndicator, Math.min(pulled, indicatorSize));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging)
                    return false;
                dragging = false;
                View indicator = fromStart ? headerIndicator : footerIndicator;
                if (indicator.getLayoutParams().height >= indicatorSize) {
                    refreshing = true;
                    if (onRefreshListener != null) {
                        if (fromStart)
                            onRefreshListener.onPullDownToRefresh(this);
                        else
                            onRefreshListener.onPullUpToRefresh(this);
                    }
                } else {
                    setIndicatorHeight(indicator, 0);
                }
                return true;
            default:
                return false;
        }
    }
}
