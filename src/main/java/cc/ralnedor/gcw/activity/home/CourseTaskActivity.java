/*
 * Shows one course task: a header with the task title, join count, folding description and demo
 * video, and below it a staggered grid of submitted shows split into a hot tab and a new tab.
 * Pulling the grid calls loadData, which sends a task-detail request (result type 250) and a
 * show-list request (result type 242), and onTaskResult routes each reply by type to
 * showCourseTask or showMineList. Each tab keeps its own cache list and start/limit paging cursor.
 * tabType picks which cursor is sent and which cache is copied into the shared items list that the
 * adapter draws. Publishing goes through CaptureActivity under request code 6, and its return
 * clears the new tab and switches to it.
 */
package cc.ralnedor.gcw.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.show.CaptureActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.activity.show.NewShowActivity;
import cc.ralnedor.gcw.activity.show.PhotographEditActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.adapter.ShowMineAdapter;
import cc.ralnedor.gcw.compat.ActivityHelper;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.compat.share.ShareDialogs;
import cc.ralnedor.gcw.entity.course.CourseTask;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.library.videoListPlayer.VideoSuperPlayer;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.ShowListByTopicParam;
import cc.ralnedor.gcw.param.ShowTopicDetailParam;
import cc.ralnedor.gcw.result.CourseTaskResult;
import cc.ralnedor.gcw.result.MineListResult;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.ShareManager;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.views.FolderTextView;
import cc.ralnedor.gcw.views.dialog.PublishDialog;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CourseTaskActivity extends BaseActivity {

    private RelativeLayout progressBar;
    /**
     * Sent as the "isCanChange" extra to CaptureActivity; nothing in this class assigns it, so it
     * stays 1.
     */
    private int canChange = 1;

    private ShowMineAdapter adapter;
    private LinearLayout headerView;

    private int screenHeight;
    /**
     * Start position handed to loadAndPlay; this class never assigns it, so playback is requested
     * from 0.
     */
    private int videoPosition;
    /**
     * Launch mode from the intent; 1 opens the publish flow as soon as the screen is built.
     */
    private int type;
    /**
     * Falls back to 1 when the intent has no "courseTaskId" extra; it is also the topic id for
     * both network requests.
     */
    private int courseTaskId;
    private int audioId;

    protected VideoSuperPlayer videoPlayer;
    protected ImageView videoImage;
    protected ImageView videoPlayImage;
    protected RelativeLayout videoLayout;
    protected int screenWidth;

    private ImageButton backButton;

    private ImageView addButton;
    private TextView titleText;
    private TextView taskTitleText;
    private TextView joinCountText;
    private FolderTextView descText;

    private RelativeLayout hotLayout;
    private RelativeLayout newLayout;
    private TextView hotText;
    private TextView newText;
    private View hotLine;
    private View newLine;
    /**
     * Stays null until either the type 1 stub in onCreate or a successful detail reply sets it;
     * playVideo dereferences it without a check, so its caller must guard.
     */
    private CourseTask courseTask;
    /**
     * Paging cursors per tab; a start of 0 means the next reply replaces that tab's cache instead
     * of appending, and both fields are overwritten with the server's start and limit after each
     * reply.
     */
    private int newStart;
    private int hotStart;
    private int newLimit;
    private int hotLimit;

    /**
     * Backing list shared with the adapter; it only ever holds a copy of the current tab's cache,
     * so switching tabs is clear plus addAll.
     */
    private LinkedList<Object> items;
    private PullToRereshStaggeredGridView listView;

    /**
     * Once the user accepts the mobile-data warning, later play taps skip the dialog for the rest
     * of this activity's life.
     */
    private boolean wifiConfirmed = false;
    /**
     * Nothing in this class sets it to false, so the branch that skips the network checks is not
     * reached from here.
     */
    private boolean checkNetwork = true;

    private ArrayList<Mine> hotShows = new ArrayList<Mine>();
    private ArrayList<Mine> newShows = new ArrayList<Mine>();

    /**
     * 2 selects the hot tab, the default, and 1 the new tab; the same value is sent as the server
     * sort type.
     */
    private int tabType = 2;

    /**
     * Kept so onActivityResult can forward every result to the share SDK.
     */
    private UMShareAPI umShareApi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_topic_detail);

        umShareApi = ShareManager.getInstance().initShare(this);

        // Releases any shared player left running by another screen before this header's player is
        // used.
        VideoPlayerManager.release();
        // The helper is initialised before the screen sizes are read from it.
        ImagePickHelper.init(this);
        screenHeight = ImagePickHelper.getScreenHeight(this);
        screenWidth = ImagePickHelper.getScreenWidth();

        Intent intent = getIntent();
        courseTaskId = intent.getIntExtra("courseTaskId", 1);
        type = intent.getIntExtra("type", 0);
        audioId = intent.getIntExtra("audioId", 0);

        if (progressBar == null) {
            progressBar = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.web_brower_progress_bar, null);

        }

        // The activity layout and the header both have an R.id.text_title view; this lookup finds
        // the page title, and the header's own one is found through headerView below.
        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText("课堂作业");

        // The progress overlay is laid over the whole content, so it covers the grid while
        // requests run.
        addContentView(progressBar, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        // The header is inflated on its own and attached to the grid at the addHeaderView call, so
        // its views must be found through headerView and not through findViewById.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.class_work_header, null);
        taskTitleText = (TextView) headerView.findViewById(R.id.text_title);
        joinCountText = (TextView) headerView.findViewById(R.id.text_joinCount);
        descText = (FolderTextView) headerView.findViewById(R.id.text_desc);
        videoLayout = (RelativeLayout) headerView
                .findViewById(R.id.mediaPlayer_video);
        videoImage = (ImageView) headerView.findViewById(R.id.mediaPlayer_VideoImg);
        videoPlayImage = (ImageView) headerView.findViewById(R.id.mediaPlayer_VideoPlayImg);
        videoPlayer = (VideoSuperPlayer) headerView.findViewById(R.id.video_superPlayer);

        hotLayout = (RelativeLayout) headerView.findViewById(R.id.layout_hot);
        hotText = (TextView) headerView.findViewById(R.id.text_hot);
        hotLine = headerView.findViewById(R.id.line_hot);
        newLayout = (RelativeLayout) headerView.findViewById(R.id.layout_new);
        newText = (TextView) headerView.findViewById(R.id.text_new);
        newLine = headerView.findViewById(R.id.line_new);

        // These three clicks go to this activity's onClick, which switches on the view id.
        hotLayout.setOnClickListener(this);
        newLayout.setOnClickListener(this);
        videoPlayImage.setOnClickListener(this);

        listView = (PullToRereshStaggeredGridView) findViewById(R.id.listview_shows);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<StaggeredGridView> refreshView) {
                // Pull-down resets only the current tab's cursor to 0, so showMineList replaces
                // that cache; the other tab keeps its pages.
                if (tabType == 1) {
                    newStart = 0;
                    newLimit = 0;
                } else if (tabType == 2) {
                    hotStart = 0;
                    hotLimit = 0;
                }

                loadData();

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<StaggeredGridView> refreshView) {

                // Pull-up keeps the cursor, so the server continues from the last start it
                // returned and showMineList appends.
                loadData();

            }

        });

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        items = new LinkedList<Object>();
        // The adapter reads the same items list, so every change to items is followed by
        // notifyDataSetChanged.
        adapter = new ShowMineAdapter(items, 1, this,
                new ShowMineItemView.MineItemActionListener() {

                });

        // Must run before the type 1 block below, which clicks addButton.
        initButtons();

        listView.getRefreshableView().addHeaderView(headerView);
        listView.setAdapter(adapter);

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {

                // At the last row the grid switches to pull-from-end and starts a refresh to fetch
                // more; showMineList and onTaskError set the mode back to BOTH.
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                listView.setRefreshing(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // the header view takes the first position
                if (listView.getRefreshableView()
                        .getHeaderViewsCount() == 1) {
                    // Grid positions count the header, so with one header position 1 maps to items
                    // index 0; a tap on the header becomes -1 and is rejected below.
                    position--;
                }

                if (position >= 0 && items.get(position) instanceof Mine) {

                    Mine iShow = (Mine) items.get(position);

                    // Type 1 opens the plain player, types 2 and 3 the capture player, and type 4
                    // a show detail built from the id and extraInfo; any other type does nothing.
                    if (iShow.getType() == 1) {

                        Intent intent = new Intent(CourseTaskActivity.this,
                                MediaPlayerActivity.class);
                        intent.putExtra("mine", iShow);
                        startActivityForResult(intent, 1);

                    } else if (iShow.getType() == 2
                            || iShow.getType() == 3) {

                        Intent intent = new Intent(CourseTaskActivity.this,
                                MediaPlayerCaptureActivity.class);
                        intent.putExtra("mine", iShow);
                        startActivityForResult(intent, 1);

                    } else if (iShow.getType() == 4) {

                        Show bsShow = new Show();
                        bsShow.setId(iShow.getId());
                        bsShow.setExtraInfo(iShow.getExtraInfo());

                        Intent intent = new Intent(CourseTaskActivity.this,
                                ShowDetailActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("show", bsShow);
                        intent.putExtra("bundle", bundle);
                        startActivityForResult(intent, 1);

                    }

                }

            }

        });

        // A stub task carrying only the ids lets the capture screen get them before the detail
        // reply arrives; performClick still goes through the login check.
        if (type == 1) {

            courseTask = new CourseTask();
            courseTask.setId(courseTaskId);
            courseTask.setAudioId(audioId);
            addButton.performClick();
        }

        // Starts the first refresh through the listener above, which loads the task detail and the
        // default hot tab.
        listView.setRefreshing(false);
    }

    private void loadCourseTask() {

        // The topic-detail parameter is reused with the course task id as topic id; the reply
        // comes back as result type 250.
        ShowTopicDetailParam dp = new ShowTopicDetailParam();
        dp.setTopicId(courseTaskId);

        sendControlTask(dp.toJson().toString(), 250,
                "course/taskdetail.json");
    }

    private void loadData() {
        // Both requests run in parallel, and onTaskResult hides the overlay on the first reply
        // that arrives.
        progressBar.setVisibility(View.VISIBLE);
        loadCourseTask();

        loadShows();
    }

    private void loadShows() {

        // Any tabType other than 1 or 2 sends start 0 and limit 0.
        int start = 0;
        int limit = 0;

        if (tabType == 1) {
            start = newStart;
            limit = newLimit;

        } else if (tabType == 2) {
            start = hotStart;
            limit = hotLimit;
        }

        ShowListByTopicParam sp = new ShowListByTopicParam();
        sp.setLimit(limit);
        sp.setStart(start);
        sp.setTopicId(courseTaskId);
        // Join type 4 and sort type tabType pick the shows submitted to this task, ordered for the
        // current tab; the reply is result type 242.
        sp.setJoinType(4);
        sp.setSortType(tabType);

        sendControlTask(sp.toJson().toString(),
                242, "mine/getlistbyjoin.json");
    }

    private void initButtons() {

        backButton = (ImageButton) findViewById(R.id.new_show_back);
        addButton = (ImageView) findViewById(R.id.new_show_btn);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!UserSession.getInstance().isLoggedIn()) {
                    // Logged-out users go to login with -1 as the request value, and no capture
                    // screen opens.
                    UserSession.getInstance().startLoginActivity(CourseTaskActivity.this, "登录才能发布舞友秀哦", -1);
                } else {
                    Intent intent = new Intent(CourseTaskActivity.this, CaptureActivity.class);
                    // A loaded or stubbed task supplies the ids; otherwise the intent values are
                    // sent.
                    intent.putExtra("courseTaskId", courseTask != null ? courseTask.getId() : courseTaskId);
                    intent.putExtra("audioId", courseTask != null ? courseTask.getAudioId() : audioId);
                    intent.putExtra("isCanChange", canChange);
                    // Request code 6 makes onActivityResult reload the new tab when the user comes
                    // back.
                    startActivityForResult(intent, 6);
                }

            }
        });

    }

    /**
     * 播放视频
     */
    public void playVideo() {

        // Hides the play overlay and frees any shared player before a fresh one is fetched from
        // VideoPlayerManager.
        videoPlayImage.setVisibility(View.GONE);
        VideoPlayerManager.release();
        // The load is posted to a later UI pass, after the layout params the caller set on
        // videoPlayer.
        videoPlayImage.post(new Runnable() {
            @Override
            public void run() {

                videoLayout.setBackgroundResource(android.R.color.transparent);

                videoPlayer.setTitleText(courseTask.getTaskName());

                videoPlayer.loadAndPlay(VideoPlayerManager.getPlayer(), courseTask.getDemoVideoUrl(),
                        videoPosition, false);

                videoPlayer
                        .setVideoPlayCallback(new VideoPlayCallback(videoPlayer));
            }
        });
    }

    /**
     * Returns the header to its cover image and play button; it runs when playback ends or is
     * paused.
     */
    protected void resetVideo() {
        if (videoPlayer != null) {

            videoPlayer.stopPlay();
        }

        if (videoPlayer.getVisibility() != View.GONE) {

            videoPlayer.close();

            videoLayout.setVisibility(View.GONE);
            videoImage.setVisibility(View.VISIBLE);
            videoPlayImage.setVisibility(View.VISIBLE);

            VideoPlayerManager.release();
        }

    }

    /**
     * Only end and pause react, both by resetting the header; the constructor ignores its
     * argument.
     */
    class VideoPlayCallback implements VideoSuperPlayer.PlayCallback {

        public VideoPlayCallback(VideoSuperPlayer videoSuperPlayer) {
        }

        @Override
        public void onPlayEnd() {
            resetVideo();

        }

        @Override
        public void onFullscreenChanged() {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            }

        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onPlayPause() {
            resetVideo();

        }

        @Override
        public void onBufferUpdate(int time) {

        }

        @Override
        public void onSizeChanged(int width, int height) {

        }

        @Override
        public void onVideoError() {

        }
    }

    @Override
    protected void onTaskResult(NetRequest request) {

        // A null result only hides the overlay if it is showing; types without a case still reach
        // the hide below.
        if (request.result != null) {

            switch (request.resultType) {

                case 242:
                    MineListResult mResult = (MineListResult) request.result;
                    showMineList(mResult);
                    break;

                case 250:
                    CourseTaskResult tResult = (CourseTaskResult) request.result;
                    showCourseTask(tResult);
                    break;

                case 216:
                    ShareResult sResult = (ShareResult) request.result;
                    // A share payload opens the share dialog; otherwise the server status message
                    // is shown as a toast.
                    if (sResult.showShare != null) {
                        ShareDialogs.showShareDialog(sResult.showShare, this);
                    } else {
                        showToast(sResult.bStatus.msg);
                    }

                    break;
                default:

                    break;
            }

            progressBar.setVisibility(View.GONE);
        } else {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onTaskError(int what, int resultCode) {
        // Ends the pull animation and restores BOTH so both pulls work again after a failed page.
        listView.onRefreshComplete();
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        super.onTaskError(what, resultCode);
    }

    private void showCourseTask(CourseTaskResult result) {

        // Code 0 counts as success; any other code leaves the current task and header unchanged.
        if (result != null && result.bStatus.code == 0) {
            if (result.courseTask != null) {
                courseTask = result.courseTask;
                // A blank cover URL leaves videoImage as it was; otherwise the loader shows the
                // default drawable until the image loads.
                if (StringUtils.isNotBlank(courseTask.getDemoVideoCover())) {
                    ImageLoader.loadRes(courseTask.getDemoVideoCover(), videoImage,
                            R.drawable.video_default);
                }

                taskTitleText.setText(courseTask.getTaskName());
                joinCountText.setVisibility(View.VISIBLE);
                // For example, a commit count of 12 shows as "12人已参与".
                joinCountText.setText(courseTask.getCommitCount() + "人已参与");
                descText.setText(courseTask.getTaskDesc());
            }

        }

    }

    /**
     * The reply is applied to whichever tab is selected when it arrives, not when it was
     * requested.
     */
    private void showMineList(MineListResult result) {

        List<Mine> iShows = result.mineList;

        if (tabType == 1) {

            // With newStart 0 and 20 shows the cache is replaced, and with newStart 20 the page is
            // appended; an empty page changes neither cache but still moves the cursor.
            if (newStart == 0 && iShows.size() > 0) {
                newShows.clear();
                newShows.addAll(iShows);
            } else if (newStart > 0 && iShows.size() > 0) {
                newShows.addAll(iShows);
            }
            newStart = result.start;
            newLimit = result.limit;

        } else if (tabType == 2) {
            if (hotStart == 0 && iShows.size() > 0) {
                hotShows.clear();
                hotShows.addAll(iShows);
            } else if (hotStart > 0 && iShows.size() > 0) {
                hotShows.addAll(iShows);
            }
            hotStart = result.start;
            hotLimit = result.limit;
        }

        // The grid is rebuilt from the current tab's cache so the other tab's rows never mix in.
        items.clear();

        if (tabType == 1) {
            items.addAll(newShows);

        } else {
            items.addAll(hotShows);

        }

        adapter.notifyDataSetChanged();
        listView.onRefreshComplete();
        listView.setMode(PullToRefreshBase.Mode.BOTH);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mediaPlayer_VideoPlayImg:
                // Taps before the task detail arrives are ignored, since playVideo needs
                // courseTask.
                if (courseTask == null) {
                    break;
                }
                if (checkNetwork) {

                    ActivityHelper.prepare(this);

                    if (NetworkUtils.isNetworkAvailable(this)) {

                        // On mobile data the first tap asks for confirmation; wifi or an earlier
                        // confirmation plays at once.
                        if (!wifiConfirmed && !NetworkUtils.isWifi()) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                    .setTitle(R.string.notice_title)
                                    .setMessage(R.string.not_wifi_tip);

                            builder.setPositiveButton(getString(R.string.not_wifi_goon),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            wifiConfirmed = true;

                                            // The player is sized to screen width by the cover
                                            // image's current height and centred.
                                            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                                                    screenWidth, videoImage.getHeight());
                                            lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            videoPlayer.setLayoutParams(lParams);
                                            videoLayout.setVisibility(View.VISIBLE);

                                            playVideo();
                                        }
                                    });

                            builder.setNegativeButton(getString(R.string.not_wifi_cancle), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });
                            builder.show();

                        } else {
                            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                                    screenWidth, videoImage.getHeight());
                            lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            videoPlayer.setLayoutParams(lParams);
                            videoLayout.setVisibility(View.VISIBLE);

                            playVideo();
                        }

                    } else {
                        Toast.makeText(this, "网络未连接,请检查后重试。", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    // This branch sizes and shows the player but does not start playback.
                    RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                            screenWidth, videoImage.getHeight());
                    lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    videoPlayer.setLayoutParams(lParams);
                    videoLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.layout_hot:

                // Tapping the hot tab while it is already selected does nothing.
                if (hotLine.getVisibility() == View.VISIBLE) {
                    break;
                }

                hotLine.setVisibility(View.VISIBLE);
                hotText.setTextColor(this.getResources().getColor(
                        R.color.color_main_red));
                newLine.setVisibility(View.GONE);
                newText.setTextColor(this.getResources().getColor(
                        R.color.color_font_thin_black_tab));

                tabType = 2;

                // A filled cache is shown at once; an empty one is loaded from its current cursor.
                if (hotShows.size() > 0) {

                    items.clear();
                    items.addAll(hotShows);
                    adapter.notifyDataSetChanged();
                } else {
                    loadShows();
                }
                break;
            case R.id.layout_new:

                // Unlike the hot tab, a selected new tab with an empty cache still goes through,
                // so onActivityResult can force a reload after clearing it.
                if (newLine.getVisibility() != View.VISIBLE
                        || newShows.size() <= 0) {

                    newLine.setVisibility(View.VISIBLE);
                    newText.setTextColor(this.getResources().getColor(
                            R.color.color_main_red));
                    hotLine.setVisibility(View.GONE);
                    hotText.setTextColor(this.getResources().getColor(
                            R.color.color_font_thin_black_tab));

                    tabType = 1;

                    if (newShows.size() > 0) {

                        items.clear();
                        items.addAll(newShows);
                        adapter.notifyDataSetChanged();
                    } else {
                        loadShows();
                    }
                }

                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resume and pause are paired so the shared player and the page analytics start and stop
        // with the screen.
        VideoPlayerManager.resume();
        AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        VideoPlayerManager.pause();

        AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The share SDK sees every result first, whatever the request code.
        umShareApi.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2
                && resultCode == RESULT_OK) {

            Intent reciever = new Intent(
                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            // The single path comes from PublishDialog.getLastTag and is wrapped in a one-item
            // list for NewShowActivity.
            Uri uri = Uri.fromFile(new File(PublishDialog.getLastTag()));
            reciever.setData(uri);

            ArrayList<String> paths = new ArrayList<String>();
            paths.add(PublishDialog.getLastTag());

            Bundle bundle = new Bundle();
            bundle.putStringArrayList("paths", paths);
            // Request codes 2, 4 and 8 all continue the publish flow under request code 6.
            openActivityForResult(NewShowActivity.class, bundle,
                    6);

        } else if (requestCode == 4
                && resultCode == RESULT_OK) {

            // data is read without a null check; these paths come from the returning screen's
            // "paths" extra.
            ArrayList<String> photoPaths = data.getStringArrayListExtra("paths");

            Bundle bundle = new Bundle();
            bundle.putStringArrayList("paths", photoPaths);
            openActivityForResult(NewShowActivity.class, bundle,
                    6);

        } else if (requestCode == 8
                && resultCode == RESULT_OK) {

            ArrayList<String> photoPaths = data.getStringArrayListExtra("paths");

            Intent intent1 = new Intent(this, PhotographEditActivity.class);
            Bundle b = new Bundle();
            b.putStringArrayList("paths", photoPaths);
            intent1.putExtras(b);

            startActivityForResult(intent1, 6);
        } else if (requestCode == 6) {
            // Request code 6 reloads on any result code: for example, after a publish the new tab
            // is emptied, its cursor set to 0, and the tab click fetches page one.
            newShows.clear();
            newStart = 0;
            newLimit = 0;
            newLayout.performClick();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the shared player so it does not outlive this screen.
        VideoPlayerManager.release();
    }

}
