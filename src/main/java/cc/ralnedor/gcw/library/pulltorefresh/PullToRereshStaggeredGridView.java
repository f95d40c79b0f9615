/*
 * Supplies the pull-to-refresh base with a StaggeredGridView as its refreshable view, built from
 * the wrapper's layout attributes and given the platform list id android.R.id.list.
 */
package cc.ralnedor.gcw.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;

/**
 * Pull-to-refresh StaggeredGridView.
 */
public class PullToRereshStaggeredGridView extends PullToRefreshAdapterViewBase<StaggeredGridView> {

    public PullToRereshStaggeredGridView(Context context) {
        super(context);
    }

    public PullToRereshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRereshStaggeredGridView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        // Grid attributes written on the wrapper in XML, such as column settings, reach the
        // StaggeredGridView through this shared AttributeSet.
        StaggeredGridView view = new StaggeredGridView(context, attrs);
        view.setId(android.R.id.list);
        return view;
    }
}
