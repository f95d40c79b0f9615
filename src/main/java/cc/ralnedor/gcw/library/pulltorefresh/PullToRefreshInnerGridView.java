package cc.ralnedor.gcw.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.ralnedor.gcw.library.staggeredgrid.InnerGridView;

import com.culiu.mhvp.integrated.ptr.pulltorefresh.PullToRefreshAdapterViewBase;

/**
 * Pull-to-refresh InnerGridView for the pages of a magic header pager.
 */
public class PullToRefreshInnerGridView extends PullToRefreshAdapterViewBase<InnerGridView> {

    public PullToRefreshInnerGridView(Context context) {
        super(context);
    }

    public PullToRefreshInnerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected InnerGridView createRefreshableView(Context context, AttributeSet attrs) {
        InnerGridView view = new InnerGridView(context, attrs);
        // The id lets code find the wrapped grid as android.R.id.list. The blank header below is
        // added as not selectable.
        view.setId(android.R.id.list);
        // The header loading layout's place in the list, after the blank header: the pages count
        // two rows before their first item.
        view.addHeaderView(new View(context), null, false);
        return view;
    }

    /**
     * Scales the refreshing indicators (the first and last child), e.g. 0.5f for half size.
     */
    public void setScaleRefreshing(float scale) {
        // Child 0 is the header loading layout and the last child the footer, in the order the
        // base class added them. The wrapped view between them is not scaled.
        getChildAt(0).setScaleX(scale);
        getChildAt(0).setScaleY(scale);
        getChildAt(getChildCount() - 1).setScaleX(scale);
        getChildAt(getChildCount() - 1).setScaleY(scale);
    }
}
