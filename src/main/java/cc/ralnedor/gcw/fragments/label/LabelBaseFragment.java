package cc.ralnedor.gcw.fragments.label;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.fragments.BaseFragment;

import com.culiu.mhvp.core.OuterScroller;
import com.culiu.mhvp.core.InnerScrollerContainer;
import com.culiu.mhvp.integrated.ptr.pulltorefresh.PullToRefreshBase;

/**
 * Base for label tab fragments. It keeps the outer scroller and page index and lazily builds the
 * two list footers, which are inflated without a parent.
 */
public abstract class LabelBaseFragment extends BaseFragment implements InnerScrollerContainer, PullToRefreshBase.OnRefreshListener2 {

    protected View loadingFooter;
    protected View noMoreDataFooter;

    protected OuterScroller outerScroller;
    protected int pageIndex;
    protected boolean pullEnabled = true;

    protected void inflateLoadingFooter() {
        loadingFooter = LayoutInflater.from(getActivity()).inflate(R.layout.label_detail_footer, null);
    }

    protected void inflateNoMoreDataFooter() {
        // The footer's message is set below and its other child is hidden, so one layout serves as
        // the "no more data" footer.
        noMoreDataFooter = LayoutInflater.from(getActivity()).inflate(R.layout.show_detail_footer, null);
        TextView textView = (TextView) noMoreDataFooter.findViewById(R.id.show_detail_noMoreData);
        textView.setText("没有更多数据了");
        textView.setVisibility(View.VISIBLE);

        noMoreDataFooter.findViewById(R.id.show_detail_noView).setVisibility(View.GONE);
    }

    @Override
    public void setOuterScroller(OuterScroller parent, int selectTabNo) {
        // Acts only when the scroller or page index really changes, then passes the new pair to the
        // current inner view if one exists; before a view exists the values are only stored.
        if (parent != this.outerScroller || selectTabNo != this.pageIndex) {
            this.outerScroller = parent;
            this.pageIndex = selectTabNo;
            if (getInnerScroller() != null) {
                getInnerScroller().register2Outer(outerScroller, pageIndex);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public interface LoadStateListener {
        public void onStateChanged(int stateFlag, int position);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
