/*
 * Drives the home tab: it shows cached home data at once, then fetches fresh data and builds a
 * rotating topic banner with a headline ticker, a grid of module shortcuts, an expandable list of
 * video groups and a paged staggered grid of works below three header views. Requests go out
 * through the inherited sendControlTask with a numeric task id, and each reply comes back to
 * onResultReceived, which routes it by that id to a handler that refills the shared lists and
 * notifies the adapters. A home reply rebuilds the banner and, unless it held no topics, asks for
 * the first page of works; each works reply stores the paging cursor for the next page. Around
 * this it shows a cached start ad when the view is created, an upgrade prompt, and a daily sign-in
 * dialog whose button sends a second request.
 */
package cc.ralnedor.gcw.fragments.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.AddFriendsActivity;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.home.SearchActivity;
import cc.ralnedor.gcw.activity.me.UpgradeActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.adapter.BannerAdapter;
import cc.ralnedor.gcw.adapter.HomeExpandableAdapter;
import cc.ralnedor.gcw.adapter.HomeHeadlineAdapter;
import cc.ralnedor.gcw.adapter.HomeModuleAdapter;
import cc.ralnedor.gcw.adapter.ShowItemAdapter;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.home.HomeHeadline;
import cc.ralnedor.gcw.entity.home.HomeTopic;
import cc.ralnedor.gcw.entity.home.StartAd;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.user.Sign;
import cc.ralnedor.gcw.entity.user.UserManager;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.HomeParam;
import cc.ralnedor.gcw.param.MineListParam;
import cc.ralnedor.gcw.param.SignParam;
import cc.ralnedor.gcw.result.HomeResult;
import cc.ralnedor.gcw.result.HomeVideoListResult;
import cc.ralnedor.gcw.result.MineListResult;
import cc.ralnedor.gcw.result.SignInfoResult;
import cc.ralnedor.gcw.result.SignResult;
import cc.ralnedor.gcw.result.Upgrade;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.date.DateUtils2;
import cc.ralnedor.gcw.utils.account.MediaCacheManager;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.DecoratorViewPager;
import cc.ralnedor.gcw.views.NonScrollExpandableListView;
import cc.ralnedor.gcw.views.NonScrollGridView;
import cc.ralnedor.gcw.views.SplashAdDialog;
import cc.ralnedor.gcw.views.dialog.SignDialog;
import cc.ralnedor.gcw.views.dialog.SignGifDialog;
import cc.ralnedor.gcw.views.item.HomeBannerItemView;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeNativeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Hand-off slot filled from outside the fragment; onCreateView renders it only when its status
     * code is 0 and then sets it back to null, so a later view creation falls back to the cached
     * JSON and a fresh request.
     */
    public static HomeResult homeResult;
    /**
     * Read on each onCreateView and shown in a dialog when non-null; nothing here clears it, so
     * the prompt reappears each time the view is created while it stays set.
     */
    public static Upgrade upgrade;
    /**
     * Fallback module list for the grid, used only when no cached user-manager JSON is found in
     * preferences.
     */
    public static ArrayList<UserManager> userManagers;
    /**
     * Static so the static updateFlowerVisibility can reach it without an instance; that method
     * does nothing while it is null.
     */
    private static ImageView signFlowerView;
    private static boolean loginRequired = false;

    private ListView headlineListView; // 头条列表
    private BannerAdapter bannerAdapter;
    private HomeHeadlineAdapter headlineAdapter;
    /**
     * Paging cursor for the works list: start, limit, last id and start time are copied from each
     * works reply in handlerMineList and sent back by requestMineList. Callers reset only start
     * and limit to 0 to ask for the first page.
     */
    private int mineStart;
    private int mineLimit;
    private int lastMineId;
    private long mineStartTime;
    private NonScrollGridView moduleGridView;
    private HomeModuleAdapter moduleAdapter;
    private ImageView headlineImage;
    private TextView headlineMore;
    private RelativeLayout headlineLayout;
    private LinearLayout dotsContainer;
    /**
     * Kept so requestSignInfo and showSignDialog can tell whether a sign dialog is already open,
     * and so a sign-in reply can close it.
     */
    private SignDialog signDialog;
    private SignGifDialog signGifDialog;
    private int signCoin;
    private int signFlower;
    private int signExperience;
    /**
     * Filled only from a sign-info reply whose isSigned is not 1, then handed to the next
     * SignDialog.
     */
    private int signedState;
    private String coinUrl;
    private RelativeLayout welcomeLayout;
    private RelativeLayout titleLayout;
    private TextView videoTypeText;
    private ImageView videoTypeImage;
    private int screenWidth; // 屏幕宽度
    private int largeItemSize;
    private int smallItemSize;
    private SplashAdDialog splashAdDialog;
    /**
     * True only when showStartAd actually opened the ad dialog; onResume reads it to decide
     * whether a still-open ad should be dismissed.
     */
    private boolean splashAdShown;
    private View rootView;
    private View homeHeaderView;
    private PullToRereshStaggeredGridView pullRefreshGrid;
    private ShowItemAdapter mineAdapter;
    private NonScrollExpandableListView expandableListView;
    private HomeExpandableAdapter expandableAdapter;
    private DecoratorViewPager topicViewPager;
    private View topicView;
    private ImageView topicDefaultImage;
    private RelativeLayout messageLayout;
    private RelativeLayout searchLayout;
    private boolean videoListUpdated = true;
    private boolean firstLoad = true;
    private int videoListPosition = 0;   // videoLists position
    /**
     * 0 until the first ticker step has scrolled to row 1, then 1; from then on each step rotates
     * the list instead.
     */
    private int headlineScrollState = 0;
    private ArrayList<HomeTopic> homeTopics = new ArrayList<>();
    private ArrayList<Object> videoLists = new ArrayList<>();
    private ArrayList<Mine> mineList = new ArrayList<>();
    private List<String> videoTypes = new ArrayList<>(); // 视频类别列表
    private List<Integer> videoTypeImages = new ArrayList<>(); // 视频类别图片列表
    /**
     * One Object[] per video group, in the same order as videoLists; handlerVideoList writes the
     * group's type, start and limit into slots 0, 1 and 2.
     */
    public ArrayList<Object[]> typeLists = new ArrayList<>();
    private ArrayList<UserManager> userManagerList = new ArrayList<>();
    private String userManagersJson = ""; // 缓存用户管理数据JSON
    private List<HomeHeadline> headlines = new ArrayList<>();
    private String headlineListUrl = "";
    private boolean wasLoggedIn = false;
    private boolean loginPrompted = false;
    /**
     * Makes buildTopicView start the auto-scroll loop only once, since the runnable reposts itself
     * and a second start would run two loops.
     */
    private boolean firstBannerBuild = true;
    private ArrayList<Sign> signs = new ArrayList<>();
    private ArrayList<String> ruleLists = new ArrayList<>();
    private boolean firstResume = true;
    private int lastPosition = -1;
    private boolean firstShow = true;
    /**
     * Media entries of the home reply's start ad, handed to the expandable adapter by reference,
     * so clearing and refilling it in handlerHomeInfo is seen by the adapter.
     */
    private ArrayList<String[]> startAdMediaList = new ArrayList<>();

    // 轮播图翻页并滚动头条，每次执行后重新排期
    private Runnable autoScrollRunnable = new Runnable() {

        @Override
        public void run() {
            // Reposting before anything else keeps the loop alive even when the pager is null or
            // being touched, in which case the tick changes nothing.
            scheduleAutoScroll();
            if (topicViewPager != null) {
                if (!topicViewPager.isTouching()) {
                    // Moves one page forward, wrapping to page 0 when the current item equals the
                    // pager's child count minus one.
                    topicViewPager.setCurrentItem(topicViewPager.getCurrentItem() == topicViewPager.getChildCount() - 1 ? 0 : topicViewPager.getCurrentItem() + 1);
                    if (headlines.size() > 0) {
                        // On the first tick the ticker only scrolls from row 0 to row 1; later
                        // ticks take the else branch.
                        if (headlineScrollState == 0) {
                            headlineListView.smoothScrollToPosition(1);
                            headlineScrollState = 1;
                        } else {
                            // Moves the first two headlines to the end, then jumps back to row 0
                            // and scrolls to row 1 again. With [A,B,C,A,B,C] one tick gives
                            // [C,A,B,C,A,B]. The list was doubled in buildTopicView so a next row
                            // exists.
                            HomeHeadline homeHeadline = headlines.get(0);
                            headlines.remove(0);
                            headlines.add(homeHeadline);
                            HomeHeadline homeHeadline2 = headlines.get(0);
                            headlines.remove(0);
                            headlines.add(homeHeadline2);
                            headlineAdapter.notifyDataSetChanged();
                            headlineListView.setSelection(0);
                            headlineListView.smoothScrollToPosition(1);
                        }
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// When login is required, the start ad is shown only to a user who has a saved user id.
		// Otherwise it is always attempted.
		if(loginRequired){
			if(UserSession.getInstance().hasUserId()){
				showStartAd();
			}
		}
		else{
			showStartAd();
		}

        // The view must be inflated and initView run before any handlerHomeInfo call below,
        // because that method writes into the grid, adapters and header views.
        rootView = inflater.inflate(R.layout.main_tab_home_native, container, false);
        ImagePickHelper.init(getActivity());
        screenWidth = ImagePickHelper.getScreenWidth();
        // Derived sizes from the screen width; a width of 1080 gives 202 (1080 × 0.1875 = 202.5,
        // truncated) and 87 (1080 × 0.0813 ≈ 87.8).
        largeItemSize = (int) (screenWidth * 0.1875);
        smallItemSize = (int) (screenWidth * 0.0813);
        ArrayList<UserManager> managers = null;

        // Cached module JSON takes priority over the static userManagers. A parse failure is only
        // logged and leaves managers null, so the list keeps whatever it held.
        String userManagerCacheJson = AppPreferences.getInstance().getString("home_userManagers_20180130", "");
        userManagersJson = userManagerCacheJson;
        if (userManagerCacheJson != null && !userManagerCacheJson.equals("")) {
            try {
                managers = MediaCacheManager.getInstance().parseUserManagers(userManagerCacheJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            managers = userManagers;
        }
        // An empty or null result leaves userManagerList unchanged rather than clearing the grid.
        if (managers != null && managers.size() > 0) {
            this.userManagerList.clear();
            this.userManagerList.addAll(managers);
        }

        initView();

        // Login state snapshot; onResume and onShown compare against it and refetch home data when
        // the user has logged in or out since.
        wasLoggedIn = UserSession.getInstance().hasUserId();

        // A status code of 0 marks a usable reply. In this branch no new home request is sent
        // here.
        if (homeResult != null && homeResult.bStatus.code == 0) {
            handlerHomeInfo(homeResult);
            homeResult = null;
        } else {
            // Without a hand-off result, the last cached home JSON is drawn first, but only when
            // it holds at least one daily video; any parse error is logged and skipped, and the
            // fresh request below still runs.
            String homeResultJson = AppPreferences.getInstance().getString(MainConstants.homeResultCacheKey, "");
            if (!homeResultJson.equals("")) {
                JSONObject homeResultJsonObject = MediaCacheManager.getInstance().parseJsonObject(homeResultJson);
                HomeResult cachedHomeResult = new HomeResult();
                try {
                    cachedHomeResult.parseFromJson(homeResultJsonObject);
                    if (cachedHomeResult.dailyAusleseVideos.size() > 0) {
                        handlerHomeInfo(cachedHomeResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Half a second after creation, paging is reset to the first page and fresh home data
            // is requested; its reply also reloads the works list.
            expandableListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mineStart = 0;
                    mineLimit = 0;
                    requestHomeInfo();
                }
            }, 500);

            expandableListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 6000);
        }

        // The upgrade prompt is raised on each view creation while the static upgrade field is
        // set.
        if (upgrade != null) {
            showUpgradeDialog(upgrade);
        }

        // Creates an empty file at the configured path if it is missing; a failure is only logged.
        // The media scan below runs either way, and its completion callback ignores the result.
        File f = new File(MainConstants.noMediaFile);
        if (!f.exists()) {
            try {
                f.createNewFile();
                FileOutputStream fos = new FileOutputStream(f);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        MediaScannerConnection.scanFile(getActivity().getApplicationContext(), new String[]{f.getAbsolutePath()}, new String[]{"application/octet-stream"}, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });

        return rootView;
    }
    /**
     * Builds a non-cancelable notice showing the new version and its notes; the positive button
     * passes the Upgrade object to UpgradeActivity. The reply is then saved as JSON under
     * "upgrade_msg", and a serialisation error is only logged.
     */
    private void showUpgradeDialog(final Upgrade upgradeInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.notice_title)
                .setMessage("最新版本为" + upgradeInfo.nopenvid + "\n" + upgradeInfo.upgradenote + "\n是否立即更新？")
                .setCancelable(false)
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("upgrade", upgradeInfo);
                        openActivityWithBundle(UpgradeActivity.class, bundle);

                    }
                });
        // A forced upgrade gets no cancel button, so the only button leads to the upgrade screen.
        if (!upgradeInfo.force) {
            builder.setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (upgradeInfo.force) {
                    dialog.dismiss();
                } else {
                    dialog.cancel();
                }
            }
        });
        builder.show();
        try {
            AppPreferences.getInstance().putString("upgrade_msg", upgradeInfo.toJson().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When login is required and no user id is saved, the first resume opens the login
        // screen. A later resume still without one finishes the activity, so the user cannot
        // reach the home screen without logging in.
        if (loginRequired) {
            if (!UserSession.getInstance().hasUserId()) {
                if (loginPrompted) {
                    getActivity().finish();
                    return;
                }else{
                    UserSession.getInstance().startLoginActivity(getActivity(), "请登录", -1);
                    loginPrompted = true;
                }
            }
        }
		// Skipped on the first resume, since the start ad was just handled in onCreateView. On
		// later resumes an ad dialog that is still open is dismissed and sign info requested
		// directly; otherwise the once-a-day check decides.
		if(!firstResume){
			if(splashAdShown){
				if (splashAdDialog.isShowing()) {
					splashAdDialog.dismiss();
					Log.d("test", "广告返回");
					requestSignInfo();
				}else{
					checkDailyPopup();
				}
			}else{
				checkDailyPopup();
			}
		}

        // Refetches home data when login state differs from the last snapshot, then updates the
        // snapshot so the next resume does not refetch again.
        if (wasLoggedIn != UserSession.getInstance().hasUserId()) {
            requestHomeInfo();
            wasLoggedIn = UserSession.getInstance().hasUserId();
        }
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(getActivity());
        // Cleared at the end so the checks above saw it as true during the first resume.
        if (firstResume) {
            firstResume = false;
        }
    }

    /**
     * Shows the sign flower only while the stored home coin-sign flag equals 1; any other value
     * hides it.
     */
    public static void updateFlowerVisibility() {
        if (signFlowerView != null) {
            if (AppPreferences.getInstance().getHomeCoinSignShow() == 1) {
                signFlowerView.setVisibility(View.VISIBLE);
            } else {
                signFlowerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(getActivity());
    }


    @Override
    protected void onShown() {
        super.onShown();
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // Refreshes only when the network is up and either login state changed or more than
            // refreshIntervalSeconds have passed since the tab was hidden; with an interval of 60
            // that means over 60000 ms.
            if (wasLoggedIn != UserSession.getInstance().hasUserId() || System.currentTimeMillis() - lastHiddenTime > refreshIntervalSeconds * 1000) {
                requestHomeInfo();
                wasLoggedIn = UserSession.getInstance().hasUserId();
            }
        }
        // With no video groups loaded, home data is requested again regardless of the network
        // check above.
        if (videoLists.size() <= 0) {
            requestHomeInfo();
        }
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(getActivity());
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(getActivity());
    }

    /**
     * Compares the stored date string with today's, both formatted by DateUtils2.formatDate; only
     * when they differ is sign info requested, so a matching date suppresses the popup for that
     * day.
     */
    private void checkDailyPopup() {
        String todayDataString = AppPreferences.getInstance().getString("todayDataString", "");
        String nowTime = DateUtils2.formatDate(new Date(System.currentTimeMillis()));
        if (!todayDataString.equals(nowTime)) {
            requestSignInfo();
        }
    }

    private void initView() {
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.home_item_titleLayout);
        videoTypeText = (TextView) rootView.findViewById(R.id.home_expandable_videoType);
        videoTypeImage = (ImageView) rootView.findViewById(R.id.home_expandable_videoTypeImg);

        welcomeLayout = (RelativeLayout) rootView.findViewById(R.id.lwt_welcome);
        pullRefreshGrid = (PullToRereshStaggeredGridView) rootView.findViewById(R.id.show_new_pull_refresh_list);
        homeHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.main_tab_home, null);
        // The expandable list lives in a separate header layout, which handlerHomeInfo later adds
        // to the staggered grid as its second header.
        expandableListView = (NonScrollExpandableListView) homeHeaderView.findViewById(R.id.home_expandableListView);
        expandableListView.setGroupIndicator(null);
        messageLayout = (RelativeLayout) rootView.findViewById(R.id.home_message);
        messageLayout.setOnClickListener(this);
        // The works adapter shares mineList by reference, so handlerMineList only has to change
        // the list and call notifyDataSetChanged.
        mineAdapter = new ShowItemAdapter(getActivity().getApplicationContext(), mineList, 0, new ShowMineItemView.MineItemActionListener() {});

        expandableAdapter = new HomeExpandableAdapter(getActivity(), (ArrayList<String>) videoTypes, (ArrayList<Integer>) videoTypeImages, videoLists, typeLists, startAdMediaList, new HomeExpandableAdapter.HomeCallback() {});
        expandableListView.setAdapter(expandableAdapter);
        // Expands any groups already held in videoLists; on a new fragment the list is still empty
        // and the loop does nothing.
        for (int i = 0; i < videoLists.size(); i++) {
            expandableListView.expandGroup(i);
        }
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return false;
            }
        });
        // Returning true consumes group clicks, so tapping a group header never collapses it.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // Pull-down resets paging to the first page and reloads home data, whose reply then
        // requests the first works page.
        pullRefreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                mineStart = 0;
                mineLimit = 0;
                requestHomeInfo();
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                requestMineList();
            }
        });

        // Reaching the last item asks for the next works page using the cursor from the previous
        // reply.
        pullRefreshGrid.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                requestMineList();
            }
        });


        searchLayout = (RelativeLayout) rootView.findViewById(R.id.home_relative_search);
        searchLayout.setOnClickListener(this);
        pullRefreshGrid.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表前有三个头部视图
                if (position - 3 >= 0 && position - 3 < mineList.size()) {
                    // Tapping grid row 3 opens mineList[0], row 4 opens mineList[1]; taps on the
                    // headers fall outside the range and are ignored.
                    if (mineList.get(position-3) instanceof Mine) {
                        Mine mine = mineList.get(position-3);
                        // Type 1 opens the standard player and types 2 and 3 the capture player,
                        // each with the Mine as an extra.
                        if (mine.getType() == 1) {
                            Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
                            intent.putExtra("mine", mine);
                            startActivity(intent);
                        } else if (mine.getType() == 2 || mine.getType() == 3) {
                            Intent intent = new Intent(getActivity(), MediaPlayerCaptureActivity.class);
                            intent.putExtra("mine", mine);
                            startActivity(intent);
                        } else if (mine.getType() == 4) {
                            Show show = new Show();
                            show.setId(mine.getId());
                            show.setTitle(mine.getTitle());
                            Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
                            Bundle vpBundle = new Bundle();
                            vpBundle.putSerializable("show", show);
                            intent.putExtra("bundle", vpBundle);
                            startActivity(intent);
                        }
                    }

                }

            }
        });

        pullRefreshGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d("test", firstVisibleItem + "," + visibleItemCount + "," + totalItemCount);
                // The title bar appears once the first visible item index reaches 2 and hides
                // again when scrolled back above it.
                if (firstVisibleItem >= 2) {
                    titleLayout.setVisibility(View.VISIBLE);
                }else{
                    titleLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Task 137; the reply is handled in onResultReceived and, on success, by handlerHomeInfo.
     */
    private void requestHomeInfo() {
        HomeParam param = new HomeParam();
        param.setUserId(UserSession.getInstance().getUserId());
        sendControlTask(param.toJson().toString(), 137, "home/allinfo.json");
    }

    /**
     * 请求作品列表
     */
    private void requestMineList() {
        // Task 249; the reply goes to handlerMineList, which decides from mineStart whether to
        // replace or append.
        MineListParam thisParam = new MineListParam();
        thisParam.setLimit(mineLimit);
        thisParam.setStart(mineStart);
        thisParam.setLastMineId(lastMineId);
        thisParam.setStartTime(mineStartTime);
        sendControlTask(thisParam.toJson().toString(), 249, "mine/getaiwulist.json");
    }

    private void requestSignInfo() {
        // Does nothing while the sign dialog is open or when no user id is saved.
        if ( !(signDialog != null && signDialog.isShowing())) {
            if (UserSession.getInstance().hasUserId()) {
                SignParam param = new SignParam();
                param.setUserId(UserSession.getInstance().getUserId());
                param.setUToken(UserSession.getInstance().getUtoken());
                sendControlTask(param.toJson().toString(), 165, "coin/getsigninfo.json");
            }
        }
    }

    /**
     * Task 166, sent only from the sign dialog's action 1; the reply closes that dialog on success
     * and on failure.
     */
    private void requestSignIn() {
        SignParam param = new SignParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setUToken(UserSession.getInstance().getUtoken());
        sendControlTask(param.toJson().toString(), 166, "coin/signin.json");
    }

    /**
     * Shows one cached start ad per call, rotating through the cached list by a stored index, and
     * opens it only if its image file is already on disk and non-empty.
     */
    private void showStartAd(){
        int pos = AppPreferences.getInstance().getInt(MainConstants.startAdShowNumKey, 0);
        String startAdsJson = AppPreferences.getInstance().getString(MainConstants.startAdCacheKey, "");
        if (startAdsJson != null && !startAdsJson.equals("")) {
            ArrayList<StartAd> startAds = MediaCacheManager.getInstance().parseStartAds(startAdsJson);
            if (startAds != null && startAds.size() > 0) {
                StartAd startAd;
                // Rotation example with three ads: stored 0 shows ad 0 and stores 1, stored 1
                // shows ad 1 and stores 2, stored 2 shows ad 2 and stores 0. If the list has
                // shrunk below the stored index, ad 0 is shown and 0 stored.
                if (startAds.size() == pos + 1) {
                    startAd = startAds.get(pos);
                    AppPreferences.getInstance().putInt(MainConstants.startAdShowNumKey, 0);
                } else if (startAds.size() > pos + 1) {
                    startAd = startAds.get(pos);
                    AppPreferences.getInstance().putInt(MainConstants.startAdShowNumKey, ++pos);
                } else {
                    startAd = startAds.get(0);
                    AppPreferences.getInstance().putInt(MainConstants.startAdShowNumKey, 0);
                }
                // An ad without a media entry has nothing to show.
                if (startAd.getMediaList() == null || startAd.getMediaList().isEmpty()) {
                    splashAdShown = false;
                    return;
                }
                // In the first media entry, element 0 is the URL opened when the ad is tapped and
                // element 1 only supplies the file extension.
                final String adUrl = startAd.getMediaList().get(0)[0];
                // The local file name is the ad id plus that extension inside the ad directory,
                // e.g. id 12 and an entry ending in ".jpg" give adDir + "12.jpg".
                String adImageFile = MainConstants.adDir + startAd.getId() + "." + FileUtils.getFileExtension(startAd.getMediaList().get(0)[1]);
                if (FileUtils.isNonEmptyFile(adImageFile)) {
                    splashAdDialog = new SplashAdDialog(getActivity(), R.style.FlowerWindowDialog,
                            1, 3, adImageFile,
                            new SplashAdDialog.AdListener() {
                                @Override
                                public void onAdAction(int action) {
                                    // Action 1 closes the ad and action 2 opens its URL while
                                    // leaving the dialog open; onResume later dismisses a
                                    // still-open ad and requests sign info.
                                    switch (action) {
                                        case 1:
                                            splashAdDialog.dismiss();
                                            break;
                                        case 2:
                                            UrlUtils.openUrl(getActivity(), adUrl, 0);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                    splashAdDialog.show();
                    splashAdShown = true;
                }else{
                    splashAdShown = false;
                }
            }
        }
    }

    /**
     * Inflates a fresh banner view and fills it from homeTopics and headlines; it reads
     * dotsContainer.getChildAt(0), so homeTopics must hold at least one topic, which
     * handlerHomeInfo checks before calling it.
     */
    public void buildTopicView() {
        ArrayList<View> views = new ArrayList<View>();
        List<View> dots = new ArrayList<View>();


        ImagePickHelper.init(getActivity());
        if (getActivity() != null) {
            topicView = LayoutInflater.from(getActivity()).inflate(R.layout.home_topic, null);
            headlineLayout = (RelativeLayout) topicView.findViewById(R.id.home_headline_layout);

            headlineImage = (ImageView) topicView.findViewById(R.id.home_headline);
            headlineMore = (TextView) topicView.findViewById(R.id.home_topic_headLine_more);
            LinearLayout linePointContainer = (LinearLayout) topicView.findViewById(R.id.home_topic_point);
            dotsContainer = (LinearLayout) topicView.findViewById(R.id.home_topic_dots_container);

            topicDefaultImage = (ImageView) topicView.findViewById(R.id.home_topic_default);

            moduleGridView = (NonScrollGridView) topicView.findViewById(R.id.module_gridView);
            // The module grid shares userManagerList, so changes to a module's new-icon flag show
            // after notifyDataSetChanged.
            moduleAdapter = new HomeModuleAdapter(getActivity(), userManagerList);
            moduleGridView.setAdapter(moduleAdapter);
            moduleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The bounds check guards against a stale position after the list was
                    // replaced.
                    if (position < userManagerList.size()) {
                        AnalyticsManager.getInstance().onEvent(getActivity(), "home_module_" + userManagerList.get(position).getId());
                        UrlUtils.openUrl(getActivity(), userManagerList.get(position).getJumpUrl(), 0);
                        // Only modules with a corner image and the new-icon flag set are updated:
                        // tag 1 just clears the flag, tag 2 also records today's date. The whole
                        // list is then saved under "userManagers"; a JSON error is only logged.
                        if (!StringUtils.isBlank(userManagerList.get(position).getCornerImage())){
                            if (userManagerList.get(position).getCornerTag() == 1 && userManagerList.get(position).getIsShowNewIcon() == 1) {
                                userManagerList.get(position).setIsShowNewIcon(0);
                                try {
                                    MediaCacheManager.saveUserManagers("userManagers", userManagerList);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (userManagerList.get(position).getCornerTag() == 2 && userManagerList.get(position).getIsShowNewIcon() == 1) {
                                // Stores today's formatted date on the module before clearing its
                                // flag.
                                userManagerList.get(position).setLastDateString(DateUtils2.formatDate(new Date(System.currentTimeMillis())));
                                userManagerList.get(position).setIsShowNewIcon(0);
                                try {
                                    MediaCacheManager.saveUserManagers("userManagers", userManagerList);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Redraws the grid even when neither tag matched, as long as a corner
                            // image is present.
                            moduleAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });


            final List<String> topicArr = new ArrayList<>();
            headlineImage.setOnClickListener(this);
            headlineMore.setOnClickListener(this);

            // Indicators are built from the real topic count before any doubling below, so two
            // topics give two segments and two dots.
            for (int i = 0; i < homeTopics.size(); i++) {
                View dot = new View(getActivity());
                dot.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1.0f));
                dot.setBackgroundColor(getResources().getColor(R.color.color_11111111));

                dots.add(dot);
                linePointContainer.addView(dot);

                // Dot size is the helper's dot size divided by 27 in integer arithmetic, e.g. 1080
                // gives 40 pixels.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ImagePickHelper.getDotSize() / 27, ImagePickHelper.getDotSize() / 27);
                dotsContainer.addView(createDotImage(i), params);
            }
            // With exactly two topics the list is doubled in place to four pages, since addAll
            // copies the current elements first: [A,B] becomes [A,B,A,B].
            if (homeTopics.size() == 2) {
                homeTopics.addAll(homeTopics);
            }
            for (int i = 0; i < homeTopics.size(); i++) {
                topicArr.add(homeTopics.get(i).getId() + "_" + homeTopics.get(i).getTitle());
                HomeBannerItemView topicItemView = new HomeBannerItemView(getActivity(), 1, i);
                topicItemView.setData(homeTopics.get(i));
                topicItemView.setTag(homeTopics.get(i));
                views.add(topicItemView);
            }

            // Marks the first dot as selected; this is why the method needs at least one topic.
            dotsContainer.getChildAt(0).setSelected(true);

            // Without headlines the ticker block is hidden and headlineListView stays unset;
            // autoScrollRunnable only touches it when headlines is non-empty.
            if (headlines.size() <= 0) {
                headlineLayout.setVisibility(View.GONE);
            } else {
                // Doubles the headlines in place ([H1,H2] becomes [H1,H2,H1,H2]) so the ticker
                // always has a row below the visible one to scroll to.
                headlines.addAll(headlines);
                headlineListView = (ListView) topicView.findViewById(R.id.home_topic_listView);
                headlineAdapter = new HomeHeadlineAdapter(getActivity(), (ArrayList<HomeHeadline>) headlines);
                headlineListView.setAdapter(headlineAdapter);
                headlineListView.setSelection(0);
            }
            // A single topic hides both indicator rows; otherwise the first line segment is
            // coloured as current.
            if (homeTopics.size() == 1) {
                linePointContainer.setVisibility(View.GONE);
                dotsContainer.setVisibility(View.GONE);
            } else {
                dots.get(0).setBackgroundColor(this.getActivity().getResources().getColor(R.color.color_topic_point));
            }

            bannerAdapter = new BannerAdapter(views, getActivity());
            topicViewPager = (DecoratorViewPager) topicView.findViewById(R.id.home_topic_viewPager);
            topicViewPager.setAdapter(bannerAdapter);
            // Registers the expandable list as the pager's nested parent.
            topicViewPager.setNestedpParent(expandableListView);
            // Each page change cancels the pending auto-scroll post and schedules a new one, so
            // the 3-second delay restarts from the last change instead of queuing a second post.
            topicViewPager.setOnPageChangeListener(new BannerAdapter.MarkOnPageChangeListener(dots, dotsContainer, getActivity(), new BannerAdapter.MarkOnPageChangeListener.PageChangeCallback() {
                @Override
                public void onPageChanged() {
                    if(handler != null){
                        handler.removeCallbacks(autoScrollRunnable);
                        scheduleAutoScroll();
                    }
                }
            }));

            // With more than one topic the pager starts at a multiple of the page count, e.g. 3
            // pages give item 3000, and 3000 modulo 3 is 0.
            if (homeTopics.size() > 1) {
                topicViewPager.setCurrentItem(views.size() * 1000);
                if (firstBannerBuild) {
                    scheduleAutoScroll();
                    firstBannerBuild = false;
                }
            } else {
                // A single topic disables swiping and never starts the auto-scroll loop from here.
                topicViewPager.setIsCanSlide(false);
            }
        }
    }



    /**
     * Posts the runnable on the inherited handler with a 3000 ms delay; the runnable reposts
     * itself on every run.
     */
    private void scheduleAutoScroll() {
        handler.postDelayed(autoScrollRunnable, 3000);
    }

    /**
     * Inflates one indicator dot and sets its view id to the topic index, so dot ids run 0, 1, 2
     * in topic order.
     */
    private ImageView createDotImage(int index) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.topic_dot_image, null);
        ImageView dot_topic = (ImageView) view.findViewById(R.id.topic_dot);
        dot_topic.setId(index);
        return dot_topic;
    }

    /**
     * Routes each reply by its task id; a null result is dropped without stopping a running
     * pull-to-refresh.
     */
    @Override
    protected void onResultReceived(NetRequest response) {
        if (response.result == null) {
            return;
        }
        switch (response.resultType) {
            case 137:
                HomeResult homeResult = (HomeResult) response.result;
                if (homeResult.bStatus.code == 0) {
                    handlerHomeInfo(homeResult);
                } else {
                    Toast.makeText(getActivity(), homeResult.bStatus.msg, Toast.LENGTH_SHORT).show();
                }
                // Home and works replies end a running pull-to-refresh whether or not the status
                // code was 0.
                if (pullRefreshGrid.isRefreshing()) {
                    pullRefreshGrid.onRefreshComplete();
                }
                break;

            // Video-list replies: success replaces one group's videos through handlerVideoList,
            // any other status shows the server message.
            case 149:
                HomeVideoListResult videolistResult = (HomeVideoListResult) response.result;
                if (videolistResult.bStatus.code == 0) {
                    handlerVideoList(videolistResult);
                } else {
                    Toast.makeText(getActivity(), videolistResult.bStatus.msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 249:
                MineListResult myListResult = (MineListResult) response.result;
                handlerMineList(myListResult);
                if (pullRefreshGrid.isRefreshing()) {
                    pullRefreshGrid.onRefreshComplete();
                }
                break;
            // Sign-info errors are dropped without a message; only a status code of 0 can open the
            // sign dialog.
            case 165:
                SignInfoResult signInfoResult = (SignInfoResult) response.result;
                if (signInfoResult.bStatus.code == 0) {
                    handlerSignInfo(signInfoResult);
                }
                break;
            case 166:
                SignResult signResult = (SignResult) response.result;
                if (signResult.bStatus.code == 0) {
                    handlerSignResult(signResult);
                } else {
                    // A failed sign-in closes the sign dialog and shows the server message; the
                    // dialog exists because only its button sends this request.
                    signDialog.dismiss();
                    Toast.makeText(getActivity(), signResult.bStatus.msg, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ends a running pull-to-refresh on a request error before the inherited handling, so the
     * spinner does not stay on.
     */
    @Override
    protected void onSilentRequestError(int error, int taskId) {
        if (pullRefreshGrid.isRefreshing()) {
            pullRefreshGrid.onRefreshComplete();
        }
        super.onSilentRequestError(error, taskId);
    }

    /**
     * Applies a home reply: caches its start ads, rebuilds the banner, attaches the grid headers
     * once, refreshes the video groups and finally requests the first works page.
     */
    private void handlerHomeInfo(HomeResult result) {
        Log.d("test", "handlerHomeInfo");
        if (result != null) {
            MediaCacheManager.getInstance().cacheStartAds(getActivity(), result.startAdJsonArray);

            homeTopics.clear();
            homeTopics.addAll(result.homeTopics);
            // An empty topic list returns here, leaving headlines, video groups and works
            // untouched and sending no works request.
            if (homeTopics.size() == 0) {
                return;
            }

            headlines.clear();
            headlines.addAll(result.homeHeadlines);

            // Needs the topics and headlines copied above, and must run before the headers are
            // attached so topicView exists.
            buildTopicView();

            startAdMediaList.clear();
            if (result.startAd != null && result.startAd.getMediaList() != null) {
                startAdMediaList.addAll(result.startAd.getMediaList());
            }

            // Headers are attached only while the grid has no adapter, i.e. on the first reply;
            // their order (banner, video groups, works title) gives the offset of 3 used in the
            // item click handler.
            if (pullRefreshGrid.getRefreshableView().getAdapter() == null) {
                pullRefreshGrid.getRefreshableView().addHeaderView(topicView);
                pullRefreshGrid.getRefreshableView().addHeaderView(homeHeaderView);
                View aiwuHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.main_tab_home_aiwu, null);
                pullRefreshGrid.getRefreshableView().addHeaderView(aiwuHeaderView);
                pullRefreshGrid.setAdapter(mineAdapter);
            }

            // Saved for the headline image and "more" link in onClick.
            headlineListUrl = result.headlineListUrl;
            topicDefaultImage.setVisibility(View.GONE);

            videoTypes.clear();
            videoTypes.addAll(result.videoType);
            videoTypeImages.clear();
            videoTypeImages.addAll(result.videoTypeImg);
            videoLists.clear();
            videoLists.addAll(result.lists);
            typeLists.clear();
            typeLists.addAll(result.typeLists);
            expandableAdapter.notifyDataSetChanged();
            // Expands group i only while the list's current row count exceeds i + 1. Three
            // collapsed groups with two children each: count 3 expands group 0 (count becomes 5),
            // then 5 > 2 and 7 > 3 expand the rest. Three childless groups stop at group 2, since
            // 3 > 3 fails.
            for (int i = 0; i < videoLists.size(); i++) {
                if (expandableListView.getCount() > i + 1) {
                    expandableListView.expandGroup(i);
                }
            }

            mineAdapter.notifyDataSetChanged();

            // Resets paging so handlerMineList replaces the works list instead of appending to it.
            mineStart = 0;
            mineLimit = 0;
            requestMineList();
        }


    }

    /**
     * Replaces the videos of the group at videoListPosition and stores the returned type, start
     * and limit in that group's typeLists entry; an empty reply changes nothing. The entry must
     * exist and hold at least three slots.
     */
    private void handlerVideoList(HomeVideoListResult result) {
        if (result != null && result.videos.size() > 0) {
            videoLists.set(videoListPosition, result.videos);
            typeLists.get(videoListPosition)[0] = result.videoType;
            typeLists.get(videoListPosition)[1] = result.start;
            typeLists.get(videoListPosition)[2] = result.limit;
            videoListUpdated = true;
            expandableAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理作品列表
     */
    private void handlerMineList(MineListResult result) {
        if (result != null) {
            // mineStart is tested before it is overwritten below. At 0 a non-empty page replaces
            // the list; above 0 it is appended; an empty page keeps the list as it was.
            if (mineStart == 0 && result.mineList.size() > 0) {
                mineList.clear();
                mineList.addAll(result.mineList);
            }

            if (mineStart > 0 && result.mineList.size() > 0) {
                mineList.addAll(result.mineList);
            } else if (mineStart >= 0 && result.mineList.size() <= 0) {
            }

            // Stores the cursor from the reply for the next request, e.g. a first page returning
            // start 20 makes the next scroll-end request send start 20 and append.
            mineStart = result.start;
            mineLimit = result.limit;
            lastMineId = result.lastMineId;
            mineStartTime = result.startTime;

            videoListUpdated = false;
            mineAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 处理签到信息
     */
    private void handlerSignInfo(SignInfoResult result) {
        if (result != null) {
            // The dialog opens only when the user has not signed today (isSigned is not 1) and
            // both the sign days and the rule lines are non-empty; otherwise nothing changes.
            if (result.isSigned != 1 && result.signs.size() > 0 && result.ruleLists.size() > 0) {
                signs.clear();
                signs.addAll(result.signs);
                signedState = result.isSigned;
                coinUrl = result.coinUrl;
                ruleLists.clear();
                ruleLists.addAll(result.ruleLists);
                showSignDialog();
            }
        }
    }

    /**
     * Applies a sign-in reply: stores the reward values, shows the reward animation when isSigned
     * is 1 or the server message otherwise, saves any returned user, then closes the sign dialog
     * in both cases.
     */
    private void handlerSignResult(SignResult result) {
        if (result != null) {
            signCoin = result.coin;
            signFlower = result.flower;
            signExperience = result.experence;
            // The reward dialog gets the coin, flower and experience amounts, and its action 1
            // closes it.
            if (result.isSigned == 1) {
                signGifDialog = new SignGifDialog(getActivity(), R.style.FlowerWindowDialog, signCoin, signFlower, signExperience, new SignGifDialog.SignResultListener() {
                    @Override
                    public void onResult(int action) {
                        switch (action) {
                            case 1:
                                signGifDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                signGifDialog.show();
            } else {
                Toast.makeText(getActivity(), result.bStatus.msg, Toast.LENGTH_SHORT).show();
            }
            // A null user in the reply leaves the saved session as it was.
            if (result.user != null) {
                UserSession.getInstance().saveUser(result.user);
            }
            signDialog.dismiss();
        }
    }

    /**
     * Does nothing while a sign dialog is already open; otherwise a new dialog is built from the
     * latest sign fields.
     */
    public void showSignDialog() {
        if (!(signDialog != null && signDialog.isShowing())) {
            signDialog = new SignDialog(getActivity(), R.style.FlowerWindowDialog, signs, signedState, coinUrl, ruleLists, new SignDialog.SignListener() {
                @Override
                public void onSignAction(int actionType) {
                    // Action 1 sends the sign-in request and action 3 closes the dialog; other
                    // actions are ignored.
                    switch (actionType) {
                        case 1:
                            requestSignIn();
                            break;
                        case 3:
                            signDialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            });
            signDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The headline image and the "more" link open the same headline URL; only the image
            // also logs an analytics event.
            case R.id.home_headline:
                UrlUtils.openUrl(getActivity(), headlineListUrl, 0);
                AnalyticsManager.getInstance().onEvent(getActivity(), "home_btn_headline_img");
                break;
            case R.id.home_topic_headLine_more:
                UrlUtils.openUrl(getActivity(), headlineListUrl, 0);
                break;
            case R.id.home_message:
                // Opening add-friends needs both a network connection and a logged-in user;
                // without a login the login screen opens with a prompt, without a network only a
                // toast appears.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    if (UserSession.getInstance().isLoggedIn()) {
                        AnalyticsManager.getInstance().onEvent(getActivity(), "home_btn_addFriend");
                        openActivityWithBundle(AddFriendsActivity.class, new Bundle());
                    } else {
                        UserSession.getInstance().startLoginActivity(getActivity(), "登录才能查看哦", -1);
                    }
                } else {
                    Toast.makeText(getActivity(), "无网络连接，请联网后重试...", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.home_relative_search:
                // Opens search with the hold animation on both sides in place of the default
                // transition.
                openActivityWithBundle(SearchActivity.class, new Bundle());
                getActivity().overridePendingTransition(R.anim.hold, R.anim.hold);
                break;
            default:
                break;
        }
    }


}
