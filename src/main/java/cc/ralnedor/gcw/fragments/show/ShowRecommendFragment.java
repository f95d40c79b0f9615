/*
 * Shows recommended works in a pull-to-refresh staggered grid, with a header holding a horizontal
 * topic banner and shortcut entries. On creation it replays the banner and list JSON saved in
 * AppPreferences, then requestTopics sends the banner request (type 119). onResultReceived shows
 * that banner and then calls loadMineList (type 248), so each list request from a refresh follows
 * a banner. showMineList saves the raw list JSON back to the cache, advances the shared paging
 * cursor and replaces or extends mineItems. The adapter is created inside showTopicBanner, so a
 * banner must be shown before any list is shown.
 */
package cc.ralnedor.gcw.fragments.show;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.activity.show.ShowListActivity;
import cc.ralnedor.gcw.activity.show.ShowRankListActivity;
import cc.ralnedor.gcw.activity.show.ShowTopicListActivity;
import cc.ralnedor.gcw.adapter.ShowMineAdapter;
import cc.ralnedor.gcw.adapter.RecommendTopicAdapter;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.param.MineListParam;
import cc.ralnedor.gcw.param.ShowTopicBannerParam;
import cc.ralnedor.gcw.result.MineListResult;
import cc.ralnedor.gcw.result.ShowTopicBannerResult;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.account.MediaCacheManager;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShowRecommendFragment extends BaseFragment {

    private Map<Integer, Mine> mineCache = new HashMap<Integer, Mine>();
    private RelativeLayout contentLayout;
    private RelativeLayout progressBar;
    private PullToRereshStaggeredGridView pullRefreshGrid;
    private RelativeLayout headerView;
    private ImageView toTopButton;
    /**
     * Backing list of the grid adapter. Grid positions are offset by one from this list because
     * the header takes position 0, and the list may hold a null entry after error code 110.
     */
    private LinkedList<Object> mineItems;
    private LinearLayout errorView;
    private ShowTopicBannerResult bannerResult = null;
    private MineListResult mineListResult = null;
    private ShowMineAdapter mineAdapter;
    private RecommendTopicAdapter topicAdapter;
    private View rootView;
    /**
     * Nothing here checks this flag except onCreateView; when it is false the first request comes
     * from reloadData, a pull, or the reload button.
     */
    public boolean loadOnCreate = true; // 用以控制Fragment在初始化时自动加载数据，还是在点击标签后加载
    /**
     * Cleared by the first showMineList call, including the replay of cached data in onCreateView,
     * after which reloadData does nothing.
     */
    private boolean firstLoad = true;
    /**
     * Turned off only around the cached replay, so the cache is not rewritten with its own
     * contents.
     */
    private boolean cacheEnabled = true;// 用来控制是否生成缓存文件
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 1001 carries is the finished NetRequest, handled the same as any other
                // result.
                case 1001:
                    onResultReceived((NetRequest) msg.obj);
                    break;
                // Failure path: clearing loadingMore lets the next scroll or pull request a page
                // again, and the spinner and pull animation are stopped.
                case 1002:
                    loadingMore = false;
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (pullRefreshGrid.isRefreshing()) {
                        pullRefreshGrid.onRefreshComplete();
                    }
                    int errorCode = msg.arg2;
                    if (errorCode == 110) {
                        // On error 110 with an empty list, a null entry is added; item clicks
                        // ignore it because null is never an instance of Mine.
                        if (mineItems == null || mineItems.size() <= 0) {
                            mineItems.add(null);
                            mineAdapter.notifyDataSetChanged();
                        }
                    }
                    Toast.makeText(getActivity(), "请求数据失败!", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Previous first visible index, compared in onScroll to tell scroll direction.
     */
    private int lastFirstVisible = 0;
    /**
     * Paging cursor: pageStart, pageLimit, cursorTime and lastMineId are copied from each
     * MineListResult and sent back in the next MineListParam; all four at zero mean the first
     * page.
     */
    private int pageStart;
    private int pageLimit;
    private long cursorTime;
    private int lastMineId;
    private LinearLayout hotLayout;
    private LinearLayout newLayout;
    private LinearLayout rankLayout;
    private LinearLayout expertLayout;
    private RecyclerView topicRecyclerView;
    public ArrayList<ShowTopic> topicItems = new ArrayList<ShowTopic>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImagePickHelper.init(getActivity());
        rootView = inflater.inflate(R.layout.fragment_show_new, container, false);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.linear_fragment);
        // The progress bar and error view are kept across view recreation and inflated only once.
        // Each onCreateView moves them from the old layout to the new contentLayout.
        if (progressBar == null) {
            progressBar = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.web_brower_progress_bar, null);
        }
        if (errorView == null) {
            errorView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.error_view, null);
        }
        if (errorView.getParent() != null) {
            ((ViewGroup) errorView.getParent()).removeView(errorView);
        }
        // Both overlays fill the content layout and sit above the views already in it.
        contentLayout.addView(errorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Button reLoadBtn = (Button) errorView.findViewById(R.id.reload_btn);
        reLoadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry restarts the whole chain from the banner request, which then loads the
                // first list page.
                requestTopics();
            }
        });
        TextView messageTv = (TextView) errorView.findViewById(R.id.message_text);
        messageTv.setText("加载失败，请点击重试！");
        // Stays hidden until the five-second check in requestTopics finds nothing loaded.
        errorView.setVisibility(View.GONE);
        if (progressBar.getParent() != null) {
            ((ViewGroup) progressBar.getParent()).removeView(progressBar);
        }
        contentLayout.addView(progressBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pullRefreshGrid = (PullToRereshStaggeredGridView) rootView.findViewById(R.id.show_new_pull_refresh_list);
        // Hidden until showMineList makes it visible, so the progress and error overlays show
        // first.
        pullRefreshGrid.setVisibility(View.GONE);
        toTopButton = (ImageView) rootView.findViewById(R.id.show_list_to_top);
        pullRefreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // requestTopics resets the same four fields, so pulling down always fetches the
                // first page.
                pageStart = 0;
                pageLimit = 0;
                cursorTime = 0;
                lastMineId = 0;
                requestTopics();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                loadMore();
            }

        });
        pullRefreshGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The header occupies grid position 0, so position 3 maps to mineItems index 2;
                // position 0 and non-Mine entries are ignored.
                if (position - 1 >= 0 && mineItems.get(position - 1) instanceof Mine) {
                    Mine mine = (Mine) mineItems.get(position - 1);
                    // Type 1 opens the media player, 2 or 3 the capture player, and 4 a detail
                    // page built from a Show carrying the mine id; any other type does nothing.
                    if (mine.getMineType() == 1) {
                        Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
                        intent.putExtra("mine", mine);
                        startActivityForResult(intent, REQUEST_MEDIA_PLAYER);
                    } else if (mine.getMineType() == 2 || mine.getMineType() == 3) {
                        Intent intent = new Intent(getActivity(), MediaPlayerCaptureActivity.class);
                        intent.putExtra("mine", mine);
                        startActivityForResult(intent, REQUEST_MEDIA_PLAYER);
                    } else if (mine.getMineType() == 4) {
                        Show show = new Show();
                        show.setId(mine.getMineId());
                        show.setModulePageName(mine.getModulePageName());
                        Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("show", show);
                        intent.putExtra("bundle", bundle);
                        // All three launches use REQUEST_MEDIA_PLAYER, so their results arrive
                        // under that request code.
                        startActivityForResult(intent, REQUEST_MEDIA_PLAYER);
                    }
                }
            }

        });
        // Reaching the last item and pulling up both request the next page. loadMore skips a
        // request while an earlier next-page request is still pending.
        pullRefreshGrid.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                loadMore();
            }
        });
        // Each new view starts with an empty list and no adapter, so initAdapter builds a fresh
        // adapter over this list once a banner is shown.
        mineItems = new LinkedList<>();
        mineAdapter = null;
        pullRefreshGrid.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionevent) {
                // Returning true for ACTION_DOWN consumes that event before the view's own touch
                // handling; every other action returns false and passes through.
                boolean state = false;
                switch (motionevent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        state = true;
                        break;
                }
                return state;
            }
        });
        pullRefreshGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Reaching the top turns auto-hide back on after a to-top jump.
                if (firstVisibleItem == 0) {
                    autoHideEnabled = true;
                }
                if (autoHideEnabled) {
                    // Hide when scrolling down or within the first six items; show only when
                    // scrolling up past index 6. For example 10 to 8 with the button gone fades it
                    // in, and 8 to 9 fades it out.
                    if ((lastFirstVisible < firstVisibleItem && toTopButton.getVisibility() == View.VISIBLE)
                            || (firstVisibleItem < 6 && toTopButton.getVisibility() == View.VISIBLE)) {
                        toTopButton.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                                R.anim.fade_out));
                        toTopButton.setVisibility(View.GONE);
                    } else if (firstVisibleItem >= 6 && lastFirstVisible > firstVisibleItem && toTopButton.getVisibility() == View.GONE) {
                        toTopButton.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                                R.anim.fade_in));
                        toTopButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // While auto-hide is off, every scroll event posts another jump to the top
                    // until index 0 turns it back on.
                    refreshGridLayout();
                }
                lastFirstVisible = firstVisibleItem;
            }
        });
        toTopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Disabling auto-hide makes onScroll keep calling refreshGridLayout until the
                // first item is visible.
                autoHideEnabled = false;
                refreshGridLayout();
            }
        });

        /*** 初始化之前的缓存数据 ****/
        // 1.读取并显示专题横幅
        String topicCacheString = AppPreferences.getInstance().getString(MainConstants.showTopicResultCacheKey, "");
        // The empty-string default means nothing was stored under the topic cache key.
        if (!topicCacheString.equals("")) {
            JSONObject jsonObj = MediaCacheManager.getInstance().parseJsonObject(topicCacheString);
            bannerResult = new ShowTopicBannerResult();
            try {
                bannerResult.parseFromJson(jsonObj);
                // The cached banner also creates the adapter, so the cached list below can only be
                // shown if this succeeds.
                if (bannerResult.topicItemList.size() > 0) {
                    showTopicBanner(bannerResult);
                }
            } catch (Exception e1) {
                // A parse failure is only logged, and the fragment falls back to the network
                // request.
                e1.printStackTrace();
            }
        }
        // 2.读取上次作为推荐缓存的作品列表数据
        String showRecommendString = AppPreferences.getInstance().getString(MainConstants.SHOW_RECOMMEND_CACHE_KEY, "");
        if (!showRecommendString.equals("")) {
            JSONObject jsonObj = MediaCacheManager.getInstance().parseJsonObject(showRecommendString);
            mineListResult = new MineListResult();
            try {
                mineListResult.parseFromJson(jsonObj);
                // An empty cached list is not shown and leaves firstLoad set.
                if (mineListResult.mineList.size() > 0) {
                    // 不在显示过程中生成缓存文件
                    cacheEnabled = false;
                    showMineList(mineListResult);
                    cacheEnabled = true;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // When loadOnCreate is true, the network request starts even if cached data was just
        // shown, and its results replace the cache.
        if (loadOnCreate) {
            requestTopics();
        }
        return rootView;
    }

    private void requestTopics() {
        // All four cursor fields are reset here, so the list request asks for the first page.
        pageStart = 0;
        pageLimit = 0;
        cursorTime = 0;
        lastMineId = 0;
        // Type 119 marks the banner result; onResultReceived follows it with the first list page.
        ShowTopicBannerParam bannerParam = new ShowTopicBannerParam();
        String json = bannerParam.toJson().toString();
        String requestUrl = "topic/hottopic.json";
        this.sendControlTask(json, 119, requestUrl);
        // Show the error view if nothing was loaded within five seconds
        progressBar.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The error view appears only if the spinner is still shown and no item arrived;
                // the spinner is hidden either way. Each call posts its own check, and earlier
                // checks still run.
                if (progressBar.isShown() && mineItems.size() <= 0) {
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    errorView.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.GONE);

            }
        }, 5000);

    }

    /**
     * Sends whatever cursor the last showMineList left, so after a reset to zeros this fetches the
     * first page.
     */
    private void loadMineList() {

        MineListParam listParam = new MineListParam();
        listParam.setLastMineId(lastMineId);
        listParam.setStartTime(cursorTime);
        listParam.setLimit(pageLimit);
        listParam.setStart(pageStart);
        String json = listParam.toJson().toString();
        this.sendControlTask(json, 248, "mine/getbestlist.json");
    }

    /**
     * The guard is cleared by a type 248 result in onResultReceived or by the 1002 failure
     * message, so at most one request from this method is pending.
     */
    private void loadMore() {

        if (loadingMore) {
            return;
        }
        loadingMore = true;
        loadMineList();

    }

    /**
     * Built only once per view; later list changes are announced with notifyDataSetChanged rather
     * than a new adapter.
     */
    private void initAdapter() {
        if (mineAdapter == null) {
            mineAdapter = new ShowMineAdapter(mineItems, getActivity().getApplicationContext(),
                    new ShowMineItemView.MineItemActionListener() {

                    });
            pullRefreshGrid.setAdapter(mineAdapter);
        }
    }

    /**
     * Only requests before any list has been shown, and only once the view exists.
     */
    public void reloadData() {
        if (firstLoad) {
            if (pullRefreshGrid != null) {
                requestTopics();
            }
        }
    }

    /**
     * Stops the pull animation only while no item is loaded.
     */
    public void finishRefreshIfEmpty() {
        if (pullRefreshGrid != null) {
            if (mineItems == null || mineItems.size() <= 0) {
                pullRefreshGrid.setRefreshing(false);
            }

        }
    }

    /**
     * Stops the pull animation 300 ms later, using a Handler on the calling thread's looper.
     */
    public void stopRefreshDelayed() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pullRefreshGrid.setRefreshing(false);
            }
        }, 300);
    }

    /**
     * Hides the spinner for any response; a null result changes no data, but a type 248 result
     * still clears the load-more guard.
     */
    @Override
    protected void onResultReceived(NetRequest request) {
        if (request.resultType == 248) {
            loadingMore = false;
        }
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        if (request.result != null) {
            switch (request.resultType) {
                // Banner first, then the list request, which keeps the adapter created before
                // showMineList needs it.
                case 119:
                    bannerResult = (ShowTopicBannerResult) request.result;
                    showTopicBanner(bannerResult);
                    loadMineList();
                    break;
                case 248:
                    MineListResult mineListResult = (MineListResult) request.result;
                    showMineList(mineListResult);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a new header every time it is called; showTopicBanner removes the previous one first,
     * so the grid keeps a single header.
     */
    public void initHeader() {
        headerView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.show_recommend_header, null);
        topicRecyclerView = (RecyclerView) headerView.findViewById(R.id.recycler_topic);
        expertLayout = (LinearLayout) headerView.findViewById(R.id.layout_expert);
        hotLayout = (LinearLayout) headerView.findViewById(R.id.layout_hot);
        newLayout = (LinearLayout) headerView.findViewById(R.id.layout_new);
        rankLayout = (LinearLayout) headerView.findViewById(R.id.layout_rank);

        expertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.getInstance().onEvent(getActivity(), "show_recommend_btn_expert");
                Intent intent = new Intent(getActivity(), ShowListActivity.class);
                // Expert, hot and new all open the same list screen, told apart by type 1, 2 and
                // 3; rank opens its own screen.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        hotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.getInstance().onEvent(getActivity(), "show_recommend_btn_hot");
                Intent intent = new Intent(getActivity(), ShowListActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        newLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.getInstance().onEvent(getActivity(), "show_recommend_btn_new");
                Intent intent = new Intent(getActivity(), ShowListActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });
        rankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.getInstance().onEvent(getActivity(), "show_recommend_btn_rank");
                openActivity(ShowRankListActivity.class);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicRecyclerView.setLayoutManager(linearLayoutManager);
        // Built over topicItems, which showTopicBanner fills before calling this.
        topicAdapter = new RecommendTopicAdapter(getActivity(), topicItems);
        topicRecyclerView.setAdapter(topicAdapter);
        pullRefreshGrid.getRefreshableView().addHeaderView(headerView);
        headerView.findViewById(R.id.layout_topic_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShowTopicListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * An empty topic list keeps the previous topics, but the header is still rebuilt and the
     * adapter ensured.
     */
    private void showTopicBanner(ShowTopicBannerResult result) {
        if (result.topicItemList.size() > 0) {
            int len = result.topicItemList.size();
            topicItems.clear();
            topicItems.addAll(result.topicItemList);
        }
        if (headerView != null) {
            pullRefreshGrid.getRefreshableView().removeHeaderView(headerView);
        }
        initHeader();
        // The adapter is created once per view, after the first header is in place, so showMineList
        // depends on a banner having been shown first.
        initAdapter();
    }

    /**
     * Saves the raw result JSON under the recommend key unless a cached replay is in progress.
     */
    private void showMineList(final MineListResult result) {

        if (cacheEnabled) {
            // 保存缓存文件
            AppPreferences.getInstance().putString(MainConstants.SHOW_RECOMMEND_CACHE_KEY,
                    MediaCacheManager.getInstance().toJsonString(result.cacheJson));
        }
        pullRefreshGrid.setVisibility(View.VISIBLE);
        if (result != null) {
            errorView.setVisibility(View.GONE);
        }
        mineLoaded = false;
        // 更新分页游标
        cursorTime = result.startTime;
        lastMineId = result.lastMineId;
        List<Mine> mineList = result.mineList;
        // pageStart still holds the value sent with this request, because it is overwritten only
        // after this check. At 0 the list is replaced; above 0, as after a load-more, the page is
        // appended; an empty page leaves the list as it was.
        if (pageStart == 0 && mineList.size() > 0) {
            mineCache.clear();
            mineItems.clear();
            mineItems.addAll(mineList);
            // Last-fetch times are recorded only when a first page replaces the list.
            AppPreferences.getInstance().setShowRecommendLastTime(result.getTime);
            AppPreferences.getInstance().setShowLastTime(result.getTime);
        }
        // 其他情况下的加载更多操作
        else if (pageStart > 0 && mineList.size() > 0) {
            mineItems.addAll(mineList);
        }
        pageLimit = result.limit;
        pageStart = result.start;
        // Relies on the adapter created by showTopicBanner, which is called before every
        // showMineList in this class.
        mineAdapter.notifyDataSetChanged();
        if (pullRefreshGrid.isRefreshing()) {
            pullRefreshGrid.onRefreshComplete();
        }
        // Once cleared, reloadData stops issuing requests.
        if (firstLoad) {
            firstLoad = false;
        }
    }

    /**
     * Request code for every launch from the item click listener.
     */
    private final int REQUEST_MEDIA_PLAYER = 1;
    private final int REQUEST_MEDIA_DETAIL = 2;
    private boolean autoHideEnabled = true;
    private boolean mineLoaded = true;
    /**
     * Guard against sending a second next-page request while one is pending.
     */
    private boolean loadingMore = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_OK and a non-null intent are handled.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case REQUEST_MEDIA_PLAYER:
                        if (data != null && data.getBundleExtra("bundle") == null) {
                        }
                        break;
                    case REQUEST_MEDIA_DETAIL:
                        // Seeks the shared video player to the returned position, defaulting to 0
                        // when the extra is absent.
                        int playPosition = data.getIntExtra("position", 0);
                        VideoPlayerManager.getInstance().seekTo(playPosition);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Posted to the grid's message queue so the jump to the top and the adapter refresh run after
     * pending layout work.
     */
    public void refreshGridLayout() {
        if (pullRefreshGrid != null && pullRefreshGrid.getRefreshableView() != null) {
            pullRefreshGrid.getRefreshableView().post(new Runnable() {
                @Override
                public void run() {
                    pullRefreshGrid.getRefreshableView().setSelectionToTop();
                    mineAdapter.notifyDataSetChanged();
                }
            });
        }
    }

}
