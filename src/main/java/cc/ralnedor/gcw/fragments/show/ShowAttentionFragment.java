/*
 * Shows a pull-to-refresh staggered grid of items from the followed-content endpoint, with a
 * horizontal header of recommended users who can be followed. loadMineList sends the paging cursor
 * (start, limit) kept in fields, and onResultReceived routes each reply by result type. List
 * replies go to showMineList, which replaces or appends the shared items list and stores the next
 * cursor from the reply. Follow replies go to handleFollowResult, which updates follow state in
 * users. A five-second timer after each request hides the progress view and shows the retry view
 * if nothing has loaded yet.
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
import cc.ralnedor.gcw.adapter.AttentionUserAdapter;
import cc.ralnedor.gcw.adapter.ShowMineAdapter;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.param.MineListParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.result.MineListResult;
import cc.ralnedor.gcw.result.ShowTopicBannerResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Views are inflated in onCreateView and most view fields stay null until then, which is why the
 * public methods check pullToRefreshGrid before touching it.
 */
public class ShowAttentionFragment extends BaseFragment {

    private PullToRereshStaggeredGridView pullToRefreshGrid;
    /**
     * Backing list shared by reference with mineAdapter; it is cleared and refilled in place so
     * the adapter sees new rows after notifyDataSetChanged. It may hold a single null entry as an
     * empty-state row.
     */
    private LinkedList<Object> items;
    protected Handler messageHandler;
    private View rootView;
    private RelativeLayout headerLayout;
    private RecyclerView recyclerTopic;
    /**
     * Shared by reference with userAdapter, so positions reported by its click listener index
     * straight into this list.
     */
    private ArrayList<User> users = new ArrayList<>();
    private AttentionUserAdapter userAdapter;
    private Map<Integer, Mine> mineMap = new HashMap<>();
    private RelativeLayout progressBar;
    private LinearLayout errorView;
    private RelativeLayout container;
    private ShowMineAdapter mineAdapter;

    /**
     * Paging cursor sent with each list request; a start of zero marks the first page, which makes
     * showMineList replace the list instead of appending. Every list reply overwrites these with
     * the server's values.
     */
    private int start;
    private int limit;
    /**
     * Reset on pull-down and stored from each reply, but not put into the request parameters built
     * in loadMineList.
     */
    private int lastMineId;
    private long startTime;

    private ShowTopicBannerResult bannerResult = null;
    private MineListResult mineListResult = null;
    /**
     * When false, onCreateView does not fetch, and the caller can start loading later through
     * refreshList.
     */
    public boolean autoLoad = true;

    /**
     * refreshList only fetches while this is true; showMineList clears it after the first list
     * reply.
     */
    private boolean firstLoad = true;

    private LinearLayout topicLayout;
    /**
     * First visible position from the previous onScroll call, compared with the new one to tell
     * scroll direction.
     */
    private int lastScrollPosition = 0;
    private ImageView toTopButton;
    /**
     * While true, the scroll listener shows or hides the to-top button; tapping the button sets it
     * false until the list is back at position 0.
     */
    private boolean autoHideTopButton = true;
    public ArrayList<ShowTopic> topics = new ArrayList<ShowTopic>();
    private ArrayList<String> labels = new ArrayList<String>();
    private boolean initialLoading = true;

    public ShowAttentionFragment() {
        // The no-argument Handler binds to the Looper of the thread that constructs the fragment,
        // so both message cases run on that thread.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1001:
                        // Message 1001 carries the finished NetRequest in obj.
                        onResultReceived((NetRequest) msg.obj);
                        break;
                    // Message 1002 is the failure path: it clears both loading indicators and
                    // always shows a toast.
                    case 1002:
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (pullToRefreshGrid.isRefreshing()) {
                            pullToRefreshGrid.onRefreshComplete();
                        }
                        // When arg2 is 110 and the list is empty, one null entry is added so the
                        // adapter has a row to draw. The click handler skips it because null fails
                        // the instanceof Mine check.
                        if (msg.arg2 == 110) {
                            if(items==null ||items.size() <=0){
                                items.add(null);
                                mineAdapter.notifyDataSetChanged();
                            }
                        }
                        Toast.makeText(getActivity(), "请求数据失败!", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImagePickHelper.init(getActivity());

        rootView = inflater.inflate(R.layout.fragment_show_new, container, false);
        this.container = (RelativeLayout) rootView.findViewById(R.id.linear_fragment);
        // The progress and error views are inflated once and reused when the view is recreated, so
        // they are first detached from their old parent. Android rejects adding a view that
        // already has a parent.
        if (progressBar == null) {
            progressBar = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.web_brower_progress_bar, null);
        }
        if (errorView == null) {
            errorView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.error_view, null);
        }
        if (progressBar.getParent() != null) {
            ((ViewGroup) progressBar.getParent()).removeView(progressBar);
        }
        if (errorView.getParent() != null) {
            ((ViewGroup) errorView.getParent()).removeView(errorView);
        }
        this.container.addView(errorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((Button) errorView.findViewById(R.id.reload_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                // Retries with the cursor as it stands, so a failed first load asks for the first
                // page again.
                loadMineList();
            }
        });
        ((TextView) errorView.findViewById(R.id.message_text)).setText("加载失败，请点击重试！");
        errorView.setVisibility(View.GONE);
        // Added after errorView, so the progress view draws on top of it in the container.
        this.container.addView(progressBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pullToRefreshGrid = (PullToRereshStaggeredGridView) rootView.findViewById(R.id.show_new_pull_refresh_list);
        // Kept hidden until showMineList receives the first reply.
        pullToRefreshGrid.setVisibility(View.GONE);
        toTopButton = (ImageView) rootView.findViewById(R.id.show_list_to_top);


        pullToRefreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // 更新下拉刷新时间
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Zeroing the cursor makes the reply take the first-page branch in showMineList,
                // which replaces the whole list.
                start = 0;
                limit = 0;
                lastMineId = 0;
                startTime = 0;
                loadMineList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                loadMore();
            }
        });
        pullToRefreshGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The header counts as grid position 0, so with exactly one header a tap on the
                // first item arrives as 1 and becomes 0. A tap on the header becomes -1 and is
                // ignored below.
                int headViewCount = pullToRefreshGrid.getRefreshableView().getHeaderViewsCount();
                if (headViewCount == 1) {
                    position--;
                }
                if (position >= 0) {
                    if (items.get(position) instanceof Mine) {
                        Mine mine = (Mine) items.get(position);
                        // 按类型打开对应的页面
                        if (mine.getType() == 1) {
                            // Type 1 opens MediaPlayerActivity, types 2 and 3 open
                            // MediaPlayerCaptureActivity, and type 4 opens ShowDetailActivity. Any
                            // other type does nothing. Every launch uses request code 1.
                            Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
                            intent.putExtra("mine", mine);
                            startActivityForResult(intent, 1);
                        } else if (mine.getType() == 2
                                || mine.getType() == 3) {
                            Intent intent = new Intent(getActivity(), MediaPlayerCaptureActivity.class);
                            intent.putExtra("mine", mine);
                            startActivityForResult(intent, 1);
                        } else if (mine.getType() == 4) {
                            // ShowDetailActivity is sent a Show built from only the id and title,
                            // wrapped in a nested bundle under the key "bundle".
                            Show show = new Show();
                            show.setId(mine.getId());
                            show.setTitle(mine.getTitle());
                            Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("show", show);
                            intent.putExtra("bundle", bundle);
                            startActivityForResult(intent, 1);
                        }
                    }

                }
            }
        });

        pullToRefreshGrid.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // This callback, together with pull-up, is what drives paging: each call requests
                // the page at the cursor stored by the last reply.
                loadMore();
            }
        });

        if (items == null) {
            // Created only once, so the adapter kept across view recreation still points at the
            // same list.
            items = new LinkedList<>();
        }
        pullToRefreshGrid.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returns true only for ACTION_DOWN; every other action returns false, so the
                // grid's own handling runs for it.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:// 手指按下屏幕

                        return true;

                    case MotionEvent.ACTION_MOVE:// 手指在屏幕上移动
                        return false;

                    case MotionEvent.ACTION_UP:// 手指抬起
                        break;

                    case MotionEvent.ACTION_CANCEL:// 事件被上层拦截
                        break;

                    default:
                        return false;
                }
                return false;
            }

        });
        pullToRefreshGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                //在最顶部
                if (firstVisibleItem == 0) {
                    //就把自动隐藏置为true
                    autoHideTopButton = true;
                }
                if (autoHideTopButton) {
                    // The button hides while scrolling down (first visible grows) or once within
                    // the first six positions. It shows when scrolling up at position 6 or beyond
                    // while hidden. For example, going from 10 to 9 shows it, and going from 9 to
                    // 10 hides it.
                    if (lastScrollPosition < firstVisibleItem && toTopButton.getVisibility() == View.VISIBLE
                            || firstVisibleItem < 6 && toTopButton.getVisibility() == View.VISIBLE) {
                        //隐藏回顶部
                        toTopButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));
                        toTopButton.setVisibility(View.GONE);
                    } else if (firstVisibleItem >= 6 && lastScrollPosition > firstVisibleItem && toTopButton.getVisibility() == View.GONE) {
                        //显示回顶部
                        toTopButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                        toTopButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // While auto-hide is off after a to-top tap, every scroll event posts another
                    // grid relayout.
                    relayoutGrid();
                }
                lastScrollPosition = firstVisibleItem;
            }
        });

        toTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Auto-hide stays off until onScroll reports position 0 again.
                autoHideTopButton = false;
                relayoutGrid();
            }
        });
        // The header must exist before setupAdapter adds it to the grid.
        setupTopicHeader();
        setupAdapter();

        if(autoLoad){
            loadMineList();
        }
        return rootView;
    }

    private void loadMineList() {
        MineListParam param = new MineListParam();
        param.setLimit(limit);
        param.setStart(start);
        param.setPageName("SHOW_LIST_MY");
        // Result type 243 is the one onResultReceived routes to showMineList.
        sendControlTask(param.toJson().toString(), 243, "mine/getlistbyfollow.json");
        // 超时仍在加载且没有数据时显示错误页
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressBar.isShown() && items.size() <= 0) {
                    errorView.setVisibility(View.VISIBLE);
                } else if (items.size() > 0) {
                    errorView.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.GONE);
            }
        }, 5 * 1000);
    }

    private void loadMore() {
        // Uses the stored cursor unchanged, so the reply takes the append branch once start is
        // above zero.
        loadMineList();
    }

    private void setupAdapter() {
        // The header must be added before setAdapter on the grid, and the null check keeps the
        // adapter from being created twice.
        if (mineAdapter == null) {
            // The adapter is given the application context and an action listener that overrides
            // nothing.
            mineAdapter = new ShowMineAdapter(items, getActivity().getApplicationContext(), new ShowMineItemView.MineItemActionListener() {
            });
        }
        pullToRefreshGrid.getRefreshableView().addHeaderView(headerLayout);
        pullToRefreshGrid.setAdapter(mineAdapter);
    }

    public void refreshList() {
        // Fetches only before the first list reply and only once views exist. It resets start and
        // limit but leaves lastMineId and startTime as they are.
        if (firstLoad && pullToRefreshGrid != null) {
            start = 0;
            limit = 0;
            loadMineList();
        }
    }

    public void stopRefreshIfEmpty() {
        // Stops the refresh indicator only when there is nothing to show. stopRefresh below stops
        // it unconditionally.
        if (pullToRefreshGrid != null && (items == null || items.size() <= 0)) {
            pullToRefreshGrid.setRefreshing(false);
        }
    }

    public void stopRefresh() {
        if (pullToRefreshGrid != null) {
            pullToRefreshGrid.setRefreshing(false);
        }
    }

    @Override
    protected void onResultReceived(NetRequest netRequest) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        // Replies with a null result or an unlisted type only hide the progress view.
        if (netRequest.result != null) {
            switch (netRequest.resultType) {
                case 243:
                    showMineList((MineListResult) netRequest.result);
                    break;
                case 56:
                    // Type 56 comes from the follow request sent by the header's user adapter.
                    handleFollowResult((UserFollowResult) netRequest.result);
                    break;
            }
        }
    }

    public void setupTopicHeader() {

        headerLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.show_attention_header, null);
        topicLayout = (LinearLayout) headerLayout.findViewById(R.id.show_topic_layout);
        recyclerTopic = (RecyclerView) headerLayout.findViewById(R.id.recycler_topic);

        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(getActivity());
        linearlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向布局
        recyclerTopic.setLayoutManager(linearlayoutManager);

        userAdapter = new AttentionUserAdapter(getActivity(), users, new AttentionUserAdapter.OnAttentionClickListener() {
            @Override
            public void onAttentionClick(int type, int position) {
                // Only click type 0 acts: it sends the login prompt when signed out, and otherwise
                // sends a follow request for the user at that position with from set to 8.
                if (type == 0) {
                    if (!UserSession.getInstance().isLoggedIn()) {
                        UserSession.getInstance().startLoginActivity(getActivity(), "登录才能关注哦", 3);
                    } else {
                        UserFollowParam param = new UserFollowParam();
                        param.setUserId(UserSession.getInstance().getUserId());
                        param.setFollowUId(users.get(position).getUserId());
                        param.setFrom(8);
                        sendControlTask(param.toJson().toString(), 56, "uc/follow.json");
                    }
                }
            }
        });
        recyclerTopic.setAdapter(userAdapter);
        recyclerTopic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from intercepting, so horizontal swipes in the header list are
                // not taken by the vertical grid. It then returns the recycler's own handling
                // result.
                recyclerTopic.getParent().requestDisallowInterceptTouchEvent(true);
                return recyclerTopic.onTouchEvent(event);
            }
        });
    }

    private void showMineList(MineListResult mineListResult) {
        pullToRefreshGrid.setVisibility(View.VISIBLE);
        if (mineListResult != null) {
            errorView.setVisibility(View.GONE);
        }
        initialLoading = false;
        // A non-empty user list always replaces the header's users. An empty one clears and hides
        // the header only on the first page, so later pages without users keep it.
        if (mineListResult.recommendUsers.size() > 0) {
            topicLayout.setVisibility(View.VISIBLE);
            users.clear();
            users.addAll(mineListResult.recommendUsers);
            userAdapter.notifyDataSetChanged();
        } else {
            if (start == 0 && mineListResult.recommendUsers.size() <= 0) {
                users.clear();
                userAdapter.notifyDataSetChanged();
                topicLayout.setVisibility(View.GONE);
            }
        }
        List mineList = mineListResult.mineList;
        // A first page with items replaces the list and saves the reply's time in both preference
        // fields. A later page appends. An empty page of either kind leaves the current items
        // untouched.
        if (start == 0 && mineList.size() > 0) {
            mineMap.clear();
            items.clear();
            items.addAll(mineList);
            AppPreferences.getInstance().setShowAttentionLastTime(mineListResult.getTime);
            AppPreferences.getInstance().setShowLastTime(mineListResult.getTime);
        } else if (start > 0 && mineList.size() > 0) {
            items.addAll(mineList);
        }
        mineAdapter.notifyDataSetChanged();
        if (pullToRefreshGrid.isRefreshing()) {
            pullToRefreshGrid.onRefreshComplete();
        }
        // The next request uses this cursor; for example, a reply carrying start 20 makes the
        // following loadMore send start 20 and append its items.
        limit = mineListResult.limit;
        start = mineListResult.start;
        startTime = mineListResult.startTime;
        lastMineId = mineListResult.lastMineId;

        if (firstLoad) {
            firstLoad = false;
        }
    }

    private void handleFollowResult(UserFollowResult userFollowResult) {
        if (userFollowResult != null) {
            String statusText = userFollowResult.bStatus.message;
            // The toast shows only for a non-blank server message.
            if (statusText != null && statusText.trim().length() > 0) {
                Toast.makeText(getActivity(), statusText, Toast.LENGTH_SHORT).show();
            }
            int uid = userFollowResult.followUId;
            // Every user whose id matches gets the new follow type; ids of zero or below are
            // skipped without refreshing the header.
            if (uid > 0) {
                for (int i = 0; i < users.size(); i++) {
                    if (uid == users.get(i).getUserId()) {
                        users.get(i).setIfFollow(userFollowResult.followType);
                    }
                }
                userAdapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with a non-null intent is handled.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case 1:
                        if (data != null) {
                            Bundle bundle = data.getBundleExtra("bundle");
                            if (bundle != null) {
                            }
                        }
                        break;
                    case 2:
                        // Seeks the shared video player to the returned position, which is 0 when
                        // the extra is missing.
                        VideoPlayerManager.getInstance().seekTo(data.getIntExtra("position", 0));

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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void relayoutGrid() {
        if (pullToRefreshGrid != null && pullToRefreshGrid.getRefreshableView() != null) {
            // Posting defers the reset until after the current scroll or layout pass. The adapter
            // is then notified so the grid rebuilds from the same items.
            pullToRefreshGrid.getRefreshableView().post(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshGrid.getRefreshableView().resetLayout();
                    mineAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
