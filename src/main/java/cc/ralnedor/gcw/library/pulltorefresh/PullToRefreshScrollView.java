/*
 * Wraps a ScrollView in the pull-to-refresh base and decides from its scroll offset when a pull
 * may start: from the start only at the very top, and from the end only once the single child has
 * been scrolled to its bottom.
 */
package cc.ralnedor.gcw.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Pull-to-refresh ScrollView; the layout file's child goes into the ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView view = new ScrollView(context, attrs);
        view.setId(android.R.id.list);
        return view;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Any scroll down, even one pixel, blocks a pull from the start.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView view = getRefreshableView();
        View child = view.getChildAt(0);
        if (child != null) {
            // At the end once the offset reaches child height minus view height, e.g. a 1500-pixel
            // child in a 600-pixel view from scrollY 900 on; a child shorter than the view makes
            // the difference negative, so it counts as at the end.
            return view.getScrollY() >= (child.getHeight() - view.getHeight());
        }
        // With no child there is nothing to scroll, so a pull from the end never starts.
        return false;
    }
}
