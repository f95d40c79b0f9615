package cc.ralnedor.gcw.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView view = new ListView(context, attrs);
        // The id lets code find the list as android.R.id.list. The blank header below is not
        // selectable, so taps on it give no item click.
        view.setId(android.R.id.list);
        // The header loading layout's place in the list: rows start at position 1, as the callers'
        // "position - 1" expect.
        view.addHeaderView(new View(context), null, false);
        return view;
    }
}
