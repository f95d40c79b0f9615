/*
 * Supplies the pull-to-refresh base with a GridView as its refreshable view, built from the
 * wrapper's layout attributes and given the platform list id.
 */
package cc.ralnedor.gcw.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Pull-to-refresh GridView.
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshGridView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // Column count, spacing and other grid attributes set on the wrapper in XML reach the
        // inner GridView through this shared AttributeSet.
        GridView view = new GridView(context, attrs);
        view.setId(android.R.id.list);
        return view;
    }
}
