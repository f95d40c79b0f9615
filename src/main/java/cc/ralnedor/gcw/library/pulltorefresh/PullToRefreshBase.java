/*
 * A vertical LinearLayout holding a header layout, the wrapped view and a footer layout; the
 * header and footer start at height 0 and open by growing taller. Subclasses create the wrapped
 * view and say when it is at its start or end. onInterceptTouchEvent and onTouchEvent start a drag
 * through checkStartOfDrag, and pullEvent then sizes the layout and switches between
 * PULL_TO_REFRESH and RELEASE_TO_REFRESH. On release setState either refreshes, holding the layout
 * open and calling the listener until onRefreshComplete, or resets.
 */
package cc.ralnedor.gcw.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Wraps a scrollable view (list, grid, scroll view) between a header and a footer loading layout.
 * Dragging down while the view is at its top (or up while it is at its end) pulls the header (or
 * footer) open; releasing it past its full height switches to refreshing and calls the refresh
 * listener once. onRefreshComplete() closes it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The drag distance is divided by this, so the layout opens at half the finger's speed.
     */
    static final float FRICTION = 2.0f;
    /**
     * Full height of an open header or footer in dp; a pull must reach it to arm a refresh. At
     * density 3 it is 180 px.
     */
    static final int LOADING_LAYOUT_DP = 60;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * Only DISABLED turns pulling off; the two show methods decide which directions may pull.
         */
        boolean permitsPullToRefresh() {
            return this != DISABLED;
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * MANUAL_REFRESHING comes from setRefreshing and REFRESHING from a released pull; isRefreshing
     * treats both the same.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    /**
     * Setting either listener type clears the other, so only one is ever active.
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * mode holds the allowed directions; currentMode holds the direction of the current or last
     * pull, which picks the layout to open and the callback to call.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private T refreshableView;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    private int touchSlop;
    private int loadingLayoutSize;
    /**
     * initialY is the down position that pull distance is measured from; lastY is the latest
     * position, used for the slop check.
     */
    private float initialY;
    private float lastY;
    private boolean isBeingDragged = false;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Converts dp to px with rounding: 60 dp at density 1.5 gives (int) 90.5 = 90.
        loadingLayoutSize = (int) (LOADING_LAYOUT_DP * context.getResources().getDisplayMetrics().density + 0.5f);

        // createRefreshableView runs during the superclass constructor, so a subclass's own field
        // initialisers have not run yet when it is called.
        headerLayout = new LoadingLayout(context, Mode.PULL_FROM_START);
        footerLayout = new LoadingLayout(context, Mode.PULL_FROM_END);
        refreshableView = createRefreshableView(context, attrs);

        // Uses super.addView because this class's addView sends children into the wrapped view.
        // Header and footer get height 0, and the wrapped view takes all remaining space through
        // weight 1.
        super.addView(headerLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(footerLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setMode(mode);
    }

    /**
     * Children from a layout file go into the wrapped view when it is a ViewGroup.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Passes index and params through unchanged; a wrapped view that is not a ViewGroup makes
        // this throw.
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the wrapped view shows its first content at the top, so a downward drag pulls.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * True when the wrapped view shows its last content at the bottom, so an upward drag pulls.
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final State getState() {
        return state;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        // BOTH starts with the start direction, and checkStartOfDrag switches it on each drag.
        currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
    }

    public final boolean isPullToRefreshEnabled() {
        return mode.permitsPullToRefresh();
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /**
     * The header's label texts (e.g. the time of the last update).
     */
    public LoadingLayout getLoadingLayoutProxy() {
        // Returns the header only, so labels set through it do not reach the footer.
        return headerLayout;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Shows the refreshing state for the current mode and calls the refresh listener, as a
     * released pull would.
     */
    public final void setRefreshing(boolean doScroll) {
        // Ignored while a refresh runs, so the listener is called at most once per refresh;
        // otherwise it opens the layout for currentMode.
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING);
        }
    }

    public final void onRefreshComplete() {
        // Only a running refresh is reset; outside one, the call changes nothing.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        final int action = event.getActionMasked();
        // UP or CANCEL ends any drag and lets the child handle the release.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once dragging, keeps taking the event stream so the child stops scrolling.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // Both points restart on DOWN, so each pull is measured from where the finger went
            // down.
            initialY = lastY = event.getY();
            isBeingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Returns true at the move that crosses the slop in a ready direction, taking the
            // gesture from the child.
            checkStartOfDrag(event.getY());
        }
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // While refreshing, touches are ignored here, so the list scrolls normally until
        // onRefreshComplete.
        if (!isPullToRefreshEnabled() || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the DOWN only when a pull could start, so that the later MOVE events
                // reach this method.
                if (isReadyForPullStart() || isReadyForPullEnd()) {
                    initialY = lastY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged) {
                    checkStartOfDrag(event.getY());
                }
                if (isBeingDragged) {
                    lastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // Refreshes only when released past full height and a listener exists;
                    // otherwise the layout closes. Example: a 300 px finger move opens 150 px,
                    // short of 180 at density 3, so it resets.
                    if (state == State.RELEASE_TO_REFRESH
                            && (onRefreshListener != null || onRefreshListener2 != null)) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void checkStartOfDrag(float y) {
        if (isRefreshing()) {
            return;
        }
        // Measured from lastY and must exceed touchSlop. A downward move needs the start ready and
        // an upward one the end ready, and the start is tried first. Only lastY moves to y, so
        // pull distance from initialY still includes the slop distance.
        final float diff = y - lastY;
        if (Math.abs(diff) > touchSlop) {
            if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                lastY = y;
                isBeingDragged = true;
                // Only BOTH changes the direction; in single-direction modes currentMode already
                // equals mode.
                if (mode == Mode.BOTH) {
                    currentMode = Mode.PULL_FROM_START;
                }
            } else if (mode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                lastY = y;
                isBeingDragged = true;
                if (mode == Mode.BOTH) {
                    currentMode = Mode.PULL_FROM_END;
                }
            }
        }
    }

    /**
     * Opens the header or footer by the scaled drag distance.
     */
    private void pullEvent() {
        final int distance;
        final LoadingLayout layout;
        if (currentMode == Mode.PULL_FROM_END) {
            // A move against the pull direction clamps to 0 instead of going negative. Example:
            // the finger 240 px below initialY opens the header 120 px.
            distance = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
            layout = footerLayout;
        } else {
            distance = Math.round(Math.max(lastY - initialY, 0) / FRICTION);
            layout = headerLayout;
        }
        setLayoutHeight(layout, distance);
        // The state changes only when the distance crosses full height, so each label is set once
        // per crossing rather than on every move.
        if (distance >= loadingLayoutSize) {
            if (state != State.RELEASE_TO_REFRESH) {
                // Assigns state directly; setState would reset the layouts or start a refresh.
                state = State.RELEASE_TO_REFRESH;
                layout.releaseToRefresh();
            }
        } else if (state != State.PULL_TO_REFRESH) {
            state = State.PULL_TO_REFRESH;
            layout.pullToRefresh();
        }
    }

    final void setState(State state) {
        this.state = state;
        switch (state) {
            case RESET:
                // RESET closes and relabels both layouts, whichever one was open.
                setLayoutHeight(headerLayout, 0);
                setLayoutHeight(footerLayout, 0);
                headerLayout.reset();
                footerLayout.reset();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                // Opens to exactly full size, even after a longer pull.
                LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
                setLayoutHeight(layout, loadingLayoutSize);
                layout.refreshing();
                // Runs inside setState after state is set, so the listener sees isRefreshing() as
                // true and may call onRefreshComplete at once.
                callRefreshListener();
                break;
            default:
                break;
        }
    }

    private void callRefreshListener() {
        // OnRefreshListener is called for either direction; OnRefreshListener2 gets the method
        // matching currentMode, so with BOTH each end reaches its own method.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_START) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void setLayoutHeight(View layout, int height) {
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        // Skips setLayoutParams when the height is unchanged, which avoids a new layout pass on
        // move events that do not change it.
        if (lp.height != height) {
            lp.height = height;
            layout.setLayoutParams(lp);
        }
    }
}
