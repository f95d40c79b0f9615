/*
 * Shows four ranking lists as tabs of a ViewPager, each page a pull-to-refresh list topped by a
 * header with three highlighted users, plus a panel with the signed-in user's own rank. Per-tab
 * state lives in parallel collections indexed by tab position: views, header slots, user lists,
 * rank text, and page offsets and limits. Pages are wired lazily by setupPage when the pager first
 * instantiates them, and loadRank requests rank type position + 1. Only one rank request runs at a
 * time; a reply, or a failure with code 246, ends it through onRankLoaded, which then sends any
 * tab queued meanwhile.
 */
package cc.ralnedor.gcw.activity.show;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.SearchActivity;
import cc.ralnedor.gcw.adapter.RankListAdapter2;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.VideoRankParam;
import cc.ralnedor.gcw.result.ShowRankListResult;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.views.UserHeadView;
import cc.ralnedor.gcw.views.UserNicknameView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜界面
 */
public class ShowRankListActivity extends BaseActivity {
    private RelativeLayout progressView;
    private RelativeLayout fragmentContainer;

    private ImageButton backButton;
    private ImageView searchImage;
    private TextView titleText;

    /**
     * Filled lazily by setupPage; a null adapter entry means that page has not been wired yet.
     */
    private PullToRefreshListView[] listViews;
    private RankListAdapter2[] adapters;

    private RelativeLayout rankLayout;
    private TextView rankText;
    private UserHeadView userHead;
    private UserNicknameView userNickname;

    private TabLayout tabLayout;
    private ViewPager viewPager = null;
    /**
     * Parallel lists with one entry per tab in tab order, built in initViews; the header slot
     * views are looked up once from each tab's header.
     */
    private ArrayList<View> pageViews = new ArrayList<>();
    private ArrayList<View> headerViews = new ArrayList<>();
    private ArrayList<UserHeadView> firstHeads = new ArrayList<>();
    private ArrayList<UserHeadView> secondHeads = new ArrayList<>();
    private ArrayList<UserHeadView> thirdHeads = new ArrayList<>();
    private ArrayList<TextView> firstCounts = new ArrayList<>();
    private ArrayList<TextView> secondCounts = new ArrayList<>();
    private ArrayList<TextView> thirdCounts = new ArrayList<>();
    private ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * Text for the rank panel per tab; it starts as a fixed placeholder and becomes the reply's
     * selfRank once that is above 0.
     */
    private ArrayList<String> rankValues = new ArrayList<>();

    public String logTag = "tag";
    /**
     * Each tab's users, shared by reference with that tab's adapter, so clearing or appending here
     * and then notifying the adapter updates the list.
     */
    private ArrayList<ArrayList<User>> userRankLists = new ArrayList<>();

    /**
     * Paging cursor per tab, taken from the last shown reply and sent by loadRank; pull-down
     * zeroes both for its tab.
     */
    private int[] pageOffsets;
    private int[] pageLimits;
    public ArrayList<Object[]> extras = new ArrayList<>();

    private List<String> tabNames = new ArrayList<>();
    /**
     * selectedPosition is the tab on screen; requestPosition is the tab of the last request sent,
     * and showRank compares the two.
     */
    private int selectedPosition = 0;
    private int requestPosition = 0;
    /**
     * True while a rank request is in flight. pendingPosition is a different tab asked for in the
     * meantime, loaded once the reply arrives, or -1.
     */
    private boolean rankLoading = false;
    private int pendingPosition = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The theme depends on the platform level and is applied before setContentView, so the
        // layout inflates with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTheme(R.style.ApplicationCompat);
        } else {
            setTheme(R.style.AppStartLoadTranslucent);
        }
        setContentView(R.layout.video_classify_list);
        // The tab count is the size of this list, so the per-tab arrays and rank types 1 to 4
        // follow from these four entries; the padding spaces are part of the displayed titles.
        tabNames.add("  \u8bc4\u8bba\u699c  ");
        tabNames.add("  \u5206\u4eab\u699c  ");
        tabNames.add("  \u70b9\u8d5e\u699c  ");
        tabNames.add("  \u9c9c\u82b1\u699c  ");
        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        searchImage = (ImageView) findViewById(R.id.search_img);
        searchImage.setVisibility(View.GONE);

        // The progress overlay starts hidden and is shown before each load triggered by start-up
        // or tab selection.
        if (progressView == null) {
            progressView = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.web_brower_progress_bar, null);
            progressView.setVisibility(View.GONE);
        }

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("\u6392\u884c\u699c");
        fragmentContainer = (RelativeLayout) findViewById(R.id.linear_fragment);
        fragmentContainer.addView(progressView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        rankLayout = (RelativeLayout) findViewById(R.id.layout);
        userHead = (UserHeadView) findViewById(R.id.flower_userImage);
        rankText = (TextView) findViewById(R.id.text_rank);
        userNickname = (UserNicknameView) findViewById(R.id.userName);
        rankLayout.setVisibility(View.GONE);

        // A positive user id counts as signed in: the panel shows the user's avatar and nickname,
        // and a click opens a fixed in-app URL; otherwise it shows placeholders, and a click
        // starts login.
        if (UserSession.getInstance().getUserId() > 0) {
            userHead.setData(UserSession.getInstance().getFigureUrl(), null);
            userNickname.setText(UserSession.getInstance().getNickname());

            rankLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlUtils.openUrl(ShowRankListActivity.this,"lwt://uc/myzone?",0);
                }
            });
        } else {
            rankText.setText("- -");
            userNickname.setText("\u672a\u767b\u5f55");
            rankLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserSession.getInstance().startLoginActivity(ShowRankListActivity.this,"",1);
                }
            });
        }

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_main_red));
        tabLayout.setSelectedTabIndicatorHeight(4);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_common_black), getResources().getColor(R.color.color_main_red));

        // Every per-tab array is sized from tabNames, so indices 0 to 3 line up across all per-tab
        // collections.
        listViews = new PullToRefreshListView[tabNames.size()];
        adapters = new RankListAdapter2[tabNames.size()];
        pageOffsets = new int[tabNames.size()];
        pageLimits = new int[tabNames.size()];
        for (int i = 0; i < tabNames.size(); i++) {

            View view = LayoutInflater.from(this).inflate(R.layout.show_rank_list, null);
            final View headerView = LayoutInflater.from(this).inflate(R.layout.show_rank_header, null);
             /*排行榜前三名*/
            firstHeads.add((UserHeadView) headerView.findViewById(R.id.flower_userImage_1));
            secondHeads.add((UserHeadView) headerView.findViewById(R.id.flower_userImage_2));
            thirdHeads.add((UserHeadView) headerView.findViewById(R.id.flower_userImage_3));
            // The tab index picks the icon shown beside each of the three header counts.
            if (i == 0) {
                ((ImageView) headerView.findViewById(R.id.img_icon_1)).setImageResource(R.drawable.comment_icon);
                ((ImageView) headerView.findViewById(R.id.img_icon_2)).setImageResource(R.drawable.comment_icon);
                ((ImageView) headerView.findViewById(R.id.img_icon_3)).setImageResource(R.drawable.comment_icon);
            } else if (i == 1) {
                ((ImageView) headerView.findViewById(R.id.img_icon_1)).setImageResource(R.drawable.show_share);
                ((ImageView) headerView.findViewById(R.id.img_icon_2)).setImageResource(R.drawable.show_share);
                ((ImageView) headerView.findViewById(R.id.img_icon_3)).setImageResource(R.drawable.show_share);
            } else if (i == 2) {
                ((ImageView) headerView.findViewById(R.id.img_icon_1)).setImageResource(R.drawable.show_praise);
                ((ImageView) headerView.findViewById(R.id.img_icon_2)).setImageResource(R.drawable.show_praise);
                ((ImageView) headerView.findViewById(R.id.img_icon_3)).setImageResource(R.drawable.show_praise);
            } else if (i == 3) {
                ((ImageView) headerView.findViewById(R.id.img_icon_1)).setImageResource(R.drawable.flower_small);
                ((ImageView) headerView.findViewById(R.id.img_icon_2)).setImageResource(R.drawable.flower_small);
                ((ImageView) headerView.findViewById(R.id.img_icon_3)).setImageResource(R.drawable.flower_small);
            }
            firstCounts.add((TextView) headerView.findViewById(R.id.text_count_1));
            secondCounts.add((TextView) headerView.findViewById(R.id.text_count_2));
            thirdCounts.add((TextView) headerView.findViewById(R.id.text_count_3));

            pageViews.add(view);
            headerViews.add(headerView);
            tabTitles.add(tabNames.get(i));
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
            // This same list object is later handed to the tab's adapter in setupPage.
            final ArrayList<User> userList = new ArrayList<>();
            userRankLists.add(userList);
            rankValues.add("\u672a\u4e0a\u699c");
        }

        // Pages are the prebuilt views in pageViews; the pager adds and removes them, and each
        // view is its own key object for isViewFromObject.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                ((ViewPager) container).removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {
                View view = pageViews.get(position);

                // Called on every instantiation, but setupPage wires a given position only the
                // first time.
                setupPage(view, position);

                // A view can have only one parent, so one still attached elsewhere is detached
                // before being added; any exception is printed and the view is still returned.
                try {
                    if (view.getParent() == null) {
                        ((ViewPager) container).addView(view, 0);
                    } else {
                        ((ViewGroup) view.getParent()).removeView(view);
                        ((ViewPager) container).addView(view, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return pageViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return (view == object);
            }

            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // A tab that already has users just shows the rank panel with its stored value; an
            // empty tab hides the panel, shows the overlay and requests its first page, which
            // loadRank may queue if another request is in flight.
            @Override
            public void onPageSelected(int position) {
                Log.d(logTag, "------selected:" + position);

                selectedPosition = position;
                Log.d("test", "selectPosition=" + selectedPosition);
                titleText.setText(tabNames.get(selectedPosition));

                if (userRankLists.get(selectedPosition).size() > 0) {
                    if (UserSession.getInstance().getUserId() > 0) {
                        rankText.setText(rankValues.get(selectedPosition));
                    } else {
                        rankText.setText("- -");
                    }
                    rankLayout.setVisibility(View.VISIBLE);
                } else {
                    rankLayout.setVisibility(View.GONE);

                    if (progressView.getVisibility() == View.GONE) {
                        progressView.setVisibility(View.VISIBLE);
                    }
                    loadRank(selectedPosition);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(logTag, "--------changed:" + state);
            }

        });

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // setupWithViewPager rebuilds the tabs from the pager adapter's getPageTitle, which
        // returns the same titles added in the loop.
        tabLayout.setupWithViewPager(viewPager);

        // The first tab's load is requested directly here rather than through the page-change
        // listener.
        viewPager.setCurrentItem(selectedPosition);
        titleText.setText(tabNames.get(selectedPosition));
        if (progressView.getVisibility() == View.GONE) {
            progressView.setVisibility(View.VISIBLE);
        }
        loadRank(selectedPosition);
    }

    public void setupPage(View view, final int position) {
        if (adapters[position] == null) {
            listViews[position] = (PullToRefreshListView) view.findViewById(R.id.videolist_gridView);
            adapters[position] = new RankListAdapter2(ShowRankListActivity.this, userRankLists.get(position), position);
            listViews[position].setMode(PullToRefreshBase.Mode.BOTH);
            // The header is added before setAdapter, which ListView requires on older platform
            // versions.
            listViews[position].getRefreshableView().addHeaderView(headerViews.get(position));
            listViews[position].setAdapter(adapters[position]);

            listViews[position].setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Zeroed offset and limit request the first page, and showRank then replaces
                    // the list rather than appending because the offset is 0.
                    pageOffsets[position] = 0;
                    pageLimits[position] = 0;
                    loadRank(position);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-up and reaching the end both ask for the next page from the stored
                    // offset; while a request runs, loadRank queues or drops it.
                    loadRank(position);
                }
            });
            listViews[position].setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    loadRank(position);
                }
            });
            // Row clicks do nothing.
            listViews[position].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

            Log.d("test", "position=" + position);
        }
    }

    private void loadRank(int position) {
        if (rankLoading) {
            // While busy, only a different tab is remembered, replacing any earlier pending one;
            // asking again for the tab in flight clears the pending entry. For example, with tab 0
            // in flight, selecting tab 2 sets pendingPosition to 2; returning to tab 0 before the
            // reply resets it to -1, so only tab 0's reply is used.
            pendingPosition = position != requestPosition ? position : -1;
            return;
        }
        VideoRankParam param = new VideoRankParam();
        param.setStart(pageOffsets[position]);
        param.setUserId(UserSession.getInstance().getUserId());
        param.setLimit(pageLimits[position]);
        // The rank type is the tab index plus one, so tab 0 asks for type 1.
        param.setRankType(position + 1);
        Log.d("test", param.toJson().toString());
        sendControlTask(param.toJson().toString(), 246, "ranklist/mineranklist.json");
        // Set after sending; the reply handling uses requestPosition to decide whether to show the
        // reply.
        requestPosition = position;
        rankLoading = true;
    }

    @Override
    protected void onTaskResult(NetRequest result) {
        if (null != result.result) {
            switch (result.resultType) {
                case 246:
                    if (progressView.getVisibility() == View.VISIBLE) {
                        progressView.setVisibility(View.GONE);
                    }
                    ShowRankListResult rankResult = (ShowRankListResult) result.result;
                    // A non-zero status code shows the server message as a toast instead of
                    // updating the lists.
                    if (0 == rankResult.bStatus.code) {
                        showRank(rankResult);
                    } else {
                        Toast.makeText(ShowRankListActivity.this, rankResult.bStatus.message,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
        // Every 246 reply ends the in-flight request, even with a null result or a failing status,
        // so a queued tab is still loaded.
        if (246 == result.resultType) {
            onRankLoaded();
        }
    }

    @Override
    protected void onTaskError(int what, int resultCode) {
        super.onTaskError(what, resultCode);
        // Error code 246 ends the in-flight request the same way a reply does, releasing any
        // queued tab.
        if (246 == resultCode) {
            onRankLoaded();
        }
    }

    /** Ends the rank request in flight, then loads the tab asked for meanwhile, if any. */
    private void onRankLoaded() {
        // The flag is cleared before calling loadRank, which would otherwise only queue the tab
        // again.
        rankLoading = false;
        if (pendingPosition >= 0) {
            int position = pendingPosition;
            pendingPosition = -1;
            loadRank(position);
        }
    }

    private void showRank(final ShowRankListResult result) {
        // A reply for a tab the user has left only stops that tab's refresh spinner; its data is
        // dropped, so that tab's list and cursor stay unchanged.
        if (requestPosition != selectedPosition) {
            if (listViews[requestPosition].isRefreshing()) {
                listViews[requestPosition].onRefreshComplete();
            }
            return;
        }

        // A selfRank of 0 or less keeps the previous text, which is the placeholder at first.
        if (result.selfRank > 0) {
            rankValues.set(selectedPosition, result.selfRank + "");
        }
        if (UserSession.getInstance().getUserId() > 0) {
            rankText.setText(rankValues.get(selectedPosition));
        } else {
            rankText.setText("- -");
        }
        rankLayout.setVisibility(View.VISIBLE);

        // The three header slots take the first, second and third users of whichever reply is
        // shown; a reply with fewer users leaves the remaining slots as they were. Each slot's
        // count is that user's visitor count on every tab.
        if (result.recommendUsers.size() > 0) {
            firstHeads.get(selectedPosition).setData(result.recommendUsers.get(0).getFigureurl(), result.recommendUsers.get(0).getAuthTypeFlag());
            firstHeads.get(selectedPosition).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlUtils.openUrl(ShowRankListActivity.this, result.recommendUsers.get(0).getZoneUrl(), 0);
                }
            });

            firstCounts.get(selectedPosition).setText(result.recommendUsers.get(0).getVisitorCount() + "");
        }

        if (result.recommendUsers.size() > 1) {
            secondHeads.get(selectedPosition).setData(result.recommendUsers.get(1).getFigureurl(), result.recommendUsers.get(1).getAuthTypeFlag());
            secondHeads.get(selectedPosition).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlUtils.openUrl(ShowRankListActivity.this, result.recommendUsers.get(1).getZoneUrl(), 0);
                }
            });
            secondCounts.get(selectedPosition).setText(result.recommendUsers.get(1).getVisitorCount() + "");
        }

        if (result.recommendUsers.size() > 2) {
            thirdHeads.get(selectedPosition).setData(result.recommendUsers.get(2).getFigureurl(), result.recommendUsers.get(2).getAuthTypeFlag());
            thirdHeads.get(selectedPosition).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlUtils.openUrl(ShowRankListActivity.this, result.recommendUsers.get(2).getZoneUrl(), 0);
                }
            });
            thirdCounts.get(selectedPosition).setText(result.recommendUsers.get(2).getVisitorCount() + "");
        }

        // An offset of 0 before this reply (first load or pull-down) replaces the tab's list,
        // otherwise users are appended, and an empty reply changes neither. The cursor is then
        // taken from the reply, so the next pull-up continues from result.start.
        if (pageOffsets[selectedPosition] == 0 && result.recommendUsers.size() > 0) {
            userRankLists.get(selectedPosition).clear();
            userRankLists.get(selectedPosition).addAll(result.recommendUsers);
        } else if (result.recommendUsers.size() > 0) {
            userRankLists.get(selectedPosition).addAll(result.recommendUsers);
        }

        pageOffsets[selectedPosition] = result.start;
        pageLimits[selectedPosition] = result.limit;

        // requestPosition equals selectedPosition here, so this stops the spinner of the tab on
        // screen.
        if (listViews[requestPosition].isRefreshing()) {
            listViews[requestPosition].onRefreshComplete();
        }

        adapters[selectedPosition].notifyDataSetChanged();
    }


    /**
     * Handles the back button, which initViews registers with this activity as its listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_img:
                openActivity(SearchActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause form a pair, both keyed by the class's simple
        // name.
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }
}
