/*
 * Shows a pull-to-refresh list of articles for one label inside an outer scroller, fetches pages
 * over the network and opens an article's link on tap. setLabel is expected before the view is
 * built: the first request in onCreateView uses its label values, and the listener it stores is
 * called without a null check. Requests go out through sendControlTask with result type 200, and
 * onResultReceived routes those replies to handleResult. handleResult merges the page, swaps the
 * two footers and stores the next start and limit from the response. A pull-down or a sort change
 * restarts from start 0.
 */
package cc.ralnedor.gcw.fragments.label;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.adapter.ArticleAdapter;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.entity.article.Article;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshInnerListView;
import cc.ralnedor.gcw.param.ArticleLabelListParam;
import cc.ralnedor.gcw.result.ArticleLabelListResult;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;

import com.culiu.mhvp.core.InnerListView;
import com.culiu.mhvp.core.InnerScroller;
import com.culiu.mhvp.integrated.ptr.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;

/**
 * 下拉刷新 文章列表
 */
public class PullToRefreshArticleListFragment extends LabelBaseFragment {

    private int labelId;
    private String labelName;
    private ArticleAdapter adapter;
    private LoadStateListener loadStateListener;
    private InnerListView listView;
    private PullToRefreshInnerListView refreshView;
    private ArrayList<Article> articles = new ArrayList<>();
    /**
     * Start offset sent with the next request. It is 0 for a first page and reset to 0 on refresh
     * or sort change; after each reply it takes the server's start.
     */
    private int page;
    /**
     * Limit sent with the next request. It starts at 0, is reset to 0 alongside page and is
     * otherwise copied from the last reply.
     */
    private int pageLimit;
    private int sortType = 0;
    private View rootView;
    /**
     * Gates loading at the list end. It is cleared when a later page comes back empty or the list
     * is empty, and set again when a first page returns data.
     */
    private boolean hasMore = true;

    public void setLabel(LoadStateListener loadStateListener, int labelId, String labelName) {
        this.loadStateListener = loadStateListener;
        this.labelId = labelId;
        this.labelName = labelName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the built view on later calls after detaching it from its old parent, since a
        // view with a parent cannot be added again.
        if (null != listView && null != rootView) {
            if (rootView.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) rootView.getParent();
                viewGroup.removeView(rootView);
            }
            return rootView;
        }

        rootView = inflater.inflate(R.layout.label_detail_fragment_pulltorefresh_list, null);
        refreshView = (PullToRefreshInnerListView) rootView.findViewById(R.id.pull_refresh_inner_listview);
        refreshView.setScaleRefreshing(0.2f);
        if(null != refreshView){
            refreshView.setOnRefreshListener(this);
        }

        // On reaching the end, shows the loading footer only when no footer is attached yet, then
        // requests the next page with the stored start and limit. Once hasMore is false, nothing
        // happens.
        refreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if(hasMore){
                    if(loadingFooter == null){
                        inflateLoadingFooter();
                    }
                    if(listView.getFooterViewsCount() <= 0){
                        listView.addFooterView(loadingFooter);
                        listView.smoothScrollToPosition(listView.getBottom());
                    }
                    requestArticles();
                }
            }
        });

        listView = (InnerListView)refreshView.getRefreshableView();
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(0);
        // Passes the stored scroller and index to the new list, since setOuterScroller could only
        // store them while no list existed.
        listView.register2Outer(outerScroller, pageIndex);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // While pull is disabled, move events are consumed here, so the list does not
                // handle them itself; down and up events still pass through.
                boolean b = false;
                switch (e.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (!pullEnabled) {
                            b = true;
                        }
                        break;
                }

                return b;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // Subtracts 2 because two header rows come before the first article, so position 2
                // maps to articles[0]. A negative pos (a header row) is ignored.
                int pos = position -2;
                // The null check skips the placeholder that handleResult adds when the list is
                // empty; articles without a jump URL are not opened.
                if (pos < 0 || pos > articles.size() -1 || null == articles.get(pos) || StringUtils.isBlank(articles.get(pos).getJumpUrl())) {
                    return;
                }
                UrlUtils.openUrl(getActivity(), articles.get(pos).getJumpUrl(), 0);
            }
        });

        // The adapter is set before the first request, so the reply can refresh it through
        // notifyDataSetChanged.
        setupAdapter();
        requestArticles();
        return rootView;
    }

    protected void setupAdapter() {
        adapter = new ArticleAdapter(getActivity(), 0, articles);
        refreshView.setAdapter(adapter);
    }

    private void requestArticles() {
        ArticleLabelListParam param = new ArticleLabelListParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setLabelId(labelId);
        param.setLabelName(labelName);
        param.setSortType(sortType);
        param.setStart(page);
        param.setLimit(pageLimit);

        sendControlTask(param.toJson().toString(), 200, "article/listbylabel.json");
    }

    /**
     * Stores the flag read by the touch listener and switches the pull mode once the view exists;
     * before that, only the flag is kept.
     */
    public void setPullEnabled(boolean enabled) {
        pullEnabled = enabled;
        if(null != refreshView){
            if(enabled){
                refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }else{
                refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
    }

    /**
     * Resetting start and limit to 0 makes handleResult treat the reply as a first page, which
     * replaces the list when it has data.
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
        page = 0;
        pageLimit = 0;
        requestArticles();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            page = 0;
            pageLimit = 0;
            requestArticles();
            // Reports state 0 right after sending the request; handleResult reports state 1 when
            // the reply arrives.
            loadStateListener.onStateChanged(0, -1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    protected void onResultReceived(NetRequest request) {
        if(null != request.result){
            switch (request.resultType) {
                case 200:
                    handleResult((ArticleLabelListResult) request.result);
                    break;
                default:
                    break;
            }
        }
    }

    private void handleResult(ArticleLabelListResult result) {
        // Page 0 with data replaces the list and removes the end footer. A later page with data
        // appends and drops the loading footer. A later empty page drops the loading footer, stops
        // further loading and adds the no-more footer only when at least 3 items are listed. A
        // first page with no data leaves the list unchanged.
        if(page == 0 && result.articles.size() > 0){
            articles.clear();
            articles.addAll(result.articles);
            hasMore = true;//首页有数据则允许继续加载
            if (listView.getFooterViewsCount() > 0)
                listView.removeFooterView(noMoreDataFooter);
        } else if (page > 0 && result.articles.size() > 0) {
            articles.addAll(result.articles);
            if (listView.getFooterViewsCount() > 0)
                listView.removeFooterView(loadingFooter);
        } else if (page > 0 && result.articles.size() <= 0) { //最后一页没有数据
            if (listView.getFooterViewsCount() > 0)
                listView.removeFooterView(loadingFooter);
            hasMore = false;
            if (noMoreDataFooter == null) {
                inflateNoMoreDataFooter();
            }
            if(listView.getFooterViewsCount() <= 0 && articles.size() >= 3){
                listView.addFooterView(noMoreDataFooter);
            }
        }

        //列表为空时添加一个null占位项
        if(articles.size() <= 0){
            // Clearing hasMore here stops the end-of-list listener from sending further requests
            // for an empty label.
            hasMore = false;
            articles.add(null);
        }
        adapter.notifyDataSetChanged();
        // Ends the refresh animation when the inner list's receive view is the pull-to-refresh
        // wrapper.
        if(getInnerScroller().getReceiveView() instanceof PullToRefreshBase){
            ((PullToRefreshBase)getInnerScroller().getReceiveView()).onRefreshComplete();
        }
        if(page == 0 && articles.size() > 0){
            listView.adjustEmptyHeaderHeight();
        }
        // If the reply carries start 20 and limit 10, the next end-of-list request sends start 20
        // and limit 10.
        page = result.start;
        pageLimit = result.limit;
        loadStateListener.onStateChanged(1, -1);
    }

    @Override
    public InnerScroller getInnerScroller() {
        return listView;
    }
}
