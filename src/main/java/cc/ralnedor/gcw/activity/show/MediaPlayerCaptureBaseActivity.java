/*
 * Runs a video detail screen that plays one video and shows comment, recommendation,
 * flower-ranking and ad-banner sections; concrete subclasses supply data and behaviour through the
 * protected fields and the empty hooks onPlayLimitReached and onPlayCompleted. onCreate reads the
 * video id, size and source page either from a serialized Mine or from plain extras plus a bundled
 * Video. initViews then inflates the headers, binds views, switches most buttons off until
 * enableClicks runs, and sizes the player from the video's aspect ratio. startPlayback hands the
 * shared media player to the header's VideoSuperPlayer and attaches a PlayerCallback, which feeds
 * events back into stopPlayback, uploadPlayRecord and a daily play counter. Play records are sent
 * as segments running from watchLength to currentPosition, with recordType and recordAction saying
 * how each segment started and ended.
 */
package cc.ralnedor.gcw.activity.show;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.CommentEditActivity;
import cc.ralnedor.gcw.activity.home.FullVideoActivity;
import cc.ralnedor.gcw.adapter.BannerAdapter;
import cc.ralnedor.gcw.adapter.FlowerRankAdapter;
import cc.ralnedor.gcw.adapter.MediaPlayerRelationVideoAdapter;
import cc.ralnedor.gcw.adapter.ShowCommentAdapter;
import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.entity.flower.FlowerRank;
import cc.ralnedor.gcw.entity.home.StartAd;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.ShowComment;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.library.videoListPlayer.VideoSuperPlayer;
import cc.ralnedor.gcw.param.VideoPlayRecordParam;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.ShareManager;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.DecoratorViewPager;
import cc.ralnedor.gcw.views.NonScrollListView;
import cc.ralnedor.gcw.views.dialog.CommentDialog;
import cc.ralnedor.gcw.views.dialog.CommentGuideDialog;
import cc.ralnedor.gcw.views.dialog.DownloadDialog;
import cc.ralnedor.gcw.views.dialog.FlowerGiveDialog;
import cc.ralnedor.gcw.views.item.HomeBannerItemView;

import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the View.OnClickListener for every control that initViews wires up, so one onClick
 * handler receives all of their clicks.
 */
public abstract class MediaPlayerCaptureBaseActivity extends BaseActivity implements View.OnClickListener {
    protected ImageView collectImg;

    protected TextView collectText;

    protected RelativeLayout downloadLayout;

    protected RelativeLayout deleteVideoLayout;

    protected RelativeLayout moreLayout;

    protected ImageView downloadImg;

    protected TextView nameText;

    protected TextView playAndCollectText;

    protected LinearLayout labelLayout;

    protected ImageView userImg;

    protected TextView attentionBtn;

    protected RelativeLayout titleLayout;

    protected RelativeLayout surfaceTitleLayout;

    protected ImageView surfaceBackImg;

    protected ImageView videoImg;

    protected ImageView playImg;

    protected TextView surfaceName;

    protected ImageView closeImg;

    protected ImageView adImg;

    protected ImageView praiseImg;

    protected TextView praiseCountText;

    protected ImageView nameExpandImg;

    protected TextView flowerCountText;

    protected TextView sendTimeText;

    protected RelativeLayout titleAlphaLayout;

    protected ImageButton backAlphaButton;

    protected ImageView praiseAlphaImg;

    protected RelativeLayout shareAlphaLayout;

    protected RelativeLayout moreAlphaLayout;

    protected RelativeLayout attentionAlphaLayout;

    protected TextView attentionAlphaBtn;

    protected ImageView userAlphaImg;

    protected RelativeLayout musicLayout;

    protected TextView musicNameText;

    protected TextView countNameText;

    protected LinearLayout infoLayout;

    protected LinearLayout restartPlayLayout;

    protected LinearLayout nextPlayLayout;

    protected LinearLayout shafaLayout;

    protected DownloadDialog downloadDialog;

    /**
     * Taken from Mine in onCreate. Value 3 gives the flower grid six entries instead of five;
     * value 2 stops sliding in the player and replays the video automatically when it finishes.
     */
    protected int showType;

    protected MediaResourceDao downloadManager;

    protected DownloadResource audioItem;

    protected DownloadResource videoItem;

    protected RelativeLayout optionLayout;

    protected RelativeLayout progressContainer;

    protected RelativeLayout progressBarView;

    protected ImageView progressImg;

    protected int selectedCommentId = 0;

    protected boolean canScroll = true;

    protected boolean isLoading = false;

    protected boolean isAutoPlay = true;

    /**
     * Set to false by startPlayback once the player has been loaded.
     */
    protected boolean isPlayerReady = true;

    private boolean isAttached = false;

    /**
     * While false, startPlayback first releases the shared VideoPlayerManager player;
     * startPlayback itself resets it to false after loading.
     */
    protected boolean playerReleased = false;

    /**
     * Set to 1 by PlayerCallback.onPlayFinish before the onPlayCompleted hook runs.
     */
    protected int playState;

    /**
     * Header container around the player; adjustVideoHeight gives it the same computed height as
     * the cover image and the player.
     */
    private RelativeLayout playerContainer;

    protected VideoSuperPlayer videoPlayer;

    protected int savedPosition = -1;

    protected int screenWidth;

    protected int screenHeight;

    protected RelativeLayout captureHeaderView;

    protected RelativeLayout recommendHeaderView;

    protected LinearLayout footerView;

    protected TextView noMoreDataText;

    protected PullToRefreshListView commentListView;

    protected NonScrollListView recommendListView;

    protected int commentPosition;

    protected DecoratorViewPager adViewPager;

    protected LinearLayout adDotsContainer;

    protected BannerAdapter bannerAdapter;

    protected RelativeLayout adLayout;

    /**
     * Advances the ad banner by one page every 3000 ms. It reschedules itself before doing
     * anything else, so the loop keeps running even when a tick is skipped because the user is
     * touching the pager.
     */
    protected Runnable autoSlideRunnable = new Runnable() {
        @Override
        public void run() {

            // 执行下次播放的任务
            scheduleAutoSlide();

            //判断用户是否正在摸摸图片，如果没有就执行轮播
            if (adViewPager != null && !adViewPager.isTouching()) {
                // Wraps to page 0 when the current item equals the last child index; for example,
                // with 3 children and item 2 it goes to 0, and from item 1 it goes to 2.
                int currentItem = adViewPager.getCurrentItem() == adViewPager.getChildCount() - 1 ? 0 : adViewPager.getCurrentItem() + 1;
                adViewPager.setCurrentItem(currentItem);
            }
        }
    };

    protected GridView flowerGridView;

    protected FlowerRankAdapter flowerAdapter;

    protected LinearLayout flowerInfoLayout;

    protected RelativeLayout flowerLayout;

    protected int userFlowerCount, videoFlowerCount;

    protected FlowerGiveDialog flowerGiveDialog;

    /**
     * Handed to FlowerRankAdapter in initViews, which builds the grid from this list.
     */
    protected ArrayList<FlowerRank> flowerRanks = new ArrayList<>();

    protected TextView flowerGiveText;

    /**
     * Captured once in onCreate from UserSession.hasUserId; openCommentEdit checks the session
     * again rather than relying on this value.
     */
    protected boolean isLoggedIn = false;

    /**
     * Read from the "type" extra only when no Mine is supplied; otherwise it stays 0.
     */
    protected int playType = 0;

    /**
     * Set to true once startPlayback has loaded the player.
     */
    protected boolean playerStarted = false;

    protected UMShareAPI shareApi = null;

    protected boolean commentPending = false;

    protected CommentDialog bottomPanel;

    /**
     * Sent as refType both in play records and to the full-screen activity.
     */
    protected String modulePageName;

    /**
     * Message 1 is posted by the comment guide dialog's first action. It shows a prompt asking the
     * user to enter a comment, then opens the comment editor through the login check in
     * openCommentEdit.
     */
    protected Handler commentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showToast("请输入评论内容");
                    openCommentEdit();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView; Android rejects the
        // request once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mediaplayer_capture);

        shareApi = ShareManager.getInstance().initShare(this);

        // Two input shapes are accepted. A serialized Mine takes priority and supplies id, page
        // name, showType and size. Otherwise plain extras are used, optionally overridden by a
        // Video in the "bundle" extra.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            Mine mine = (Mine) intent.getSerializableExtra("mine");
            if (mine != null) {
                // The Mine path leaves video, playType and watchLength untouched, so video stays
                // null unless something sets it before playback or commenting.
                videoId = mine.getMineId();
                modulePageName = mine.getModulePageName();
                showType = mine.getMineType();
                videoHeight = mine.getHeight();
                videoWidth = mine.getWidth();
                videoImgUrl = mine.getImgUrl();
            } else {
                // Without Mine, the id defaults to -1 when the extra is absent, and playback
                // resumes from the "watchLength" extra, which defaults to 0.
                videoId = intent.getIntExtra("videoId", -1);
                modulePageName = intent.getStringExtra("modulePageName");
                playType = intent.getIntExtra("type", 0);
                watchLength = intent.getIntExtra("watchLength", 0);

                // A bundled Video overrides the id from the extra. Its page name is used only when
                // the "modulePageName" extra is blank.
                if (bundle != null) {
                    video = (Video) bundle.getSerializable("video");
                    if (video != null) {
                        videoId = video.getVideoId();
                        videoImgUrl = video.getImgUrl();
                        if (StringUtils.isBlank(modulePageName)) {
                            modulePageName = video.getModulePageName();
                        }
                        videoHeight = video.getHeight();
                        videoWidth = video.getWidth();
                    }
                }
            }
        }

        isLoggedIn = UserSession.getInstance().hasUserId();
        // initViews has to run after the intent has been parsed, because the flower column count
        // and adjustVideoHeight read showType, videoId, videoWidth and videoHeight.
        initViews();
    }

    /**
     * Binds every view field from the content layout and three inflated layouts (the capture
     * header, the recommend header and the footer). It also creates the flower and recommend
     * adapters, and leaves the data-dependent controls unclickable until enableClicks runs.
     */
    protected void initViews() {
        ImagePickHelper.init(this);
        screenHeight = ImagePickHelper.getScreenHeight();
        screenWidth = ImagePickHelper.getScreenWidth();
        captureHeaderView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mediaplayer_capture_header, null);
        recommendHeaderView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mediaplayer_header1, null);
        footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.show_detail_footer,null);

        commentListView = (PullToRefreshListView) findViewById(R.id.mediaPlayer_commentListview);
        // Pull-to-refresh only works from the end of the comment list, so it serves as load-more
        // rather than refresh.
        commentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // listView is the ListView inside the pull-to-refresh wrapper; scrollToCommentList scrolls
        // this inner list.
        listView = commentListView.getRefreshableView();
        titleView = findViewById(R.id.mediaPlayer_title_view);
        titleBackView = findViewById(R.id.mediaPlayer_title_backview);
        optionLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_optionLayout);

        // The player, its container and the progress image live inside the inflated capture
        // header, not the activity's content view.
        videoPlayer = (VideoSuperPlayer) captureHeaderView.findViewById(R.id.video_superPlayer);
        playerContainer = (RelativeLayout) captureHeaderView.findViewById(R.id.layout_mediaplayer);
        progressContainer = (RelativeLayout) findViewById(R.id.progressBar);
        // The inflated progress bar fills the progressBar container from the content layout.
        progressBarView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar,null);
        progressContainer.addView(progressBarView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        progressImg = (ImageView) captureHeaderView.findViewById(R.id.img_progressImg);

        backButton = (ImageButton) findViewById(R.id.video_back1);
        shareLayout = (RelativeLayout) findViewById(R.id.video_shareLayout);

        noMoreDataText = (TextView) footerView.findViewById(R.id.show_detail_noMoreData);
        shafaLayout = (LinearLayout) footerView.findViewById(R.id.linear_shafa);

        collectLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_collectLayout);
        collectImg = (ImageView) findViewById(R.id.mediaPlayer_collectImg);
        collectText = (TextView) findViewById(R.id.mediaPlayer_collectText);

        moreLayout = (RelativeLayout) findViewById(R.id.video_moreLayout);

        downloadLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_downloadLayout);
        downloadImg = (ImageView) findViewById(R.id.mediaPlayer_downloadVideoImg);

        deleteVideoLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_deleteVideoLayout);
        titleAlphaLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_title_alpha);
        backAlphaButton = (ImageButton) findViewById(R.id.video_back1_alpha);
        praiseAlphaImg = (ImageView) findViewById(R.id.mediaPlayer_praiseImg_alpha);
        shareAlphaLayout = (RelativeLayout) findViewById(R.id.video_shareLayout_alpha);
        moreAlphaLayout = (RelativeLayout) findViewById(R.id.video_moreLayout_alpha);
        attentionAlphaLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_attentionLayout_alpha);
        attentionAlphaBtn = (TextView) findViewById(R.id.mediaPlayer_attentionBtn_alpha);
        userAlphaImg = (ImageView) findViewById(R.id.mediaPlayer_userImg_alpha);

        // The recommend header is reused here with its recommend title and mediaPlayer_layout7
        // section hidden.
        recommendHeaderView.findViewById(R.id.mediaPlay_recommendText).setVisibility(View.GONE);
        recommendHeaderView.findViewById(R.id.mediaPlayer_layout7).setVisibility(View.GONE);
        commentCountText = (TextView) recommendHeaderView.findViewById(R.id.mediaPlayer_commentText);
        nameText = (TextView) captureHeaderView.findViewById(R.id.mediaPlayer_name);
        playAndCollectText = (TextView) captureHeaderView.findViewById(R.id.mediaPlayer_playAndCollect);
        praiseImg = (ImageView) findViewById(R.id.mediaPlayer_praiseImg);
        praiseCountText = (TextView) captureHeaderView.findViewById(R.id.mediaPlayer_praiseCount);
        userImg = (ImageView) findViewById(R.id.mediaPlayer_userImg);

        adLayout = (RelativeLayout) recommendHeaderView.findViewById(R.id.ad_layout);
        surfaceName = (TextView) captureHeaderView.findViewById(R.id.surface_name);
        attentionBtn = (TextView) findViewById(R.id.mediaPlayer_attentionBtn);

        adImg = (ImageView) recommendHeaderView.findViewById(R.id.mediaPlayer_adImg);

        titleLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_title);
        surfaceTitleLayout = (RelativeLayout) captureHeaderView.findViewById(R.id.surface_titleLayout);
        videoContainer = (RelativeLayout) captureHeaderView.findViewById(R.id.mediaPlayer_video);
        surfaceBackImg = (ImageView) captureHeaderView.findViewById(R.id.surface_back);
        videoImg = (ImageView) captureHeaderView.findViewById(R.id.mediaPlayer_VideoImg);
        playImg = (ImageView) captureHeaderView.findViewById(R.id.mediaPlayer_VideoPlayImg);

        flowerGridView = (GridView) captureHeaderView.findViewById(R.id.mediaPlayer_flowerGridView);
        flowerInfoLayout = (LinearLayout) captureHeaderView.findViewById(R.id.mediaPlayer_layout32);

        flowerLayout = (RelativeLayout) captureHeaderView.findViewById(R.id.mediaPlayer_flowerLayout);
        flowerGiveText = (TextView) captureHeaderView.findViewById(R.id.mediaPlayer_flowerGiveText);
        labelLayout = (LinearLayout) captureHeaderView.findViewById(R.id.mediaPlayer_label_layout);
        nameExpandImg = (ImageView) captureHeaderView.findViewById(R.id.mediaPlayer_name_expandImg);
        flowerCountText = (TextView) captureHeaderView.findViewById(R.id.mediaPlayer_flowerCountText);

        infoLayout = (LinearLayout) captureHeaderView.findViewById(R.id.mediaPlayer_layout1);
        restartPlayLayout = (LinearLayout) captureHeaderView.findViewById(R.id.mediaPlayer_restart_play_layout);
        nextPlayLayout = (LinearLayout) captureHeaderView.findViewById(R.id.mediaPlayer_next_play_layout);
        sendTimeText = (TextView) captureHeaderView.findViewById(R.id.text_sendTime);
        closeImg = (ImageView) captureHeaderView.findViewById(R.id.mediaPlayer_closeImg);

        musicLayout = (RelativeLayout) captureHeaderView.findViewById(R.id.layout_music);
        musicNameText = (TextView) captureHeaderView.findViewById(R.id.text_musicName);
        countNameText = (TextView) captureHeaderView.findViewById(R.id.text_countName);

        // For example, showType 3 gives FlowerRankAdapter a count of 6; any other type gives 5.
        int count = showType == 3 ? 6 : 5;
        flowerAdapter = new FlowerRankAdapter(this, videoId,
                count, flowerRanks);

        flowerGridView.setAdapter(flowerAdapter);

        deleteVideoLayout.setOnClickListener(this);
        flowerLayout.setOnClickListener(this);
        attentionBtn.setOnClickListener(this);
        playImg.setOnClickListener(this);
        surfaceBackImg.setOnClickListener(this);
        backButton.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        userImg.setOnClickListener(this);

        // setOnClickListener makes a view clickable, so these setClickable(false) calls must come
        // after the listeners are set; otherwise the views would accept taps before enableClicks.
        userImg.setClickable(false);
        playImg.setClickable(false);
        collectLayout.setClickable(false);
        downloadLayout.setClickable(false);
        closeImg.setOnClickListener(this);
        praiseImg.setOnClickListener(this);
        nameExpandImg.setOnClickListener(this);
        optionLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        praiseImg.setClickable(false);
        moreLayout.setClickable(false);

        restartPlayLayout.setOnClickListener(this);
        nextPlayLayout.setOnClickListener(this);
        nameText.setOnClickListener(this);

        backAlphaButton.setOnClickListener(this);
        praiseAlphaImg.setOnClickListener(this);
        shareAlphaLayout.setOnClickListener(this);
        moreAlphaLayout.setOnClickListener(this);
        attentionAlphaBtn.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        userAlphaImg.setOnClickListener(this);

        praiseAlphaImg.setClickable(false);
        shareAlphaLayout.setClickable(false);
        moreAlphaLayout.setClickable(false);
        attentionAlphaBtn.setClickable(false);
        userAlphaImg.setClickable(false);

        // Created empty here; scrollToCommentList uses the size of hotComments to find where
        // regular comments start.
        hotComments = new ArrayList<>();
        comments = new ArrayList<>();

        recommendListView = (NonScrollListView) recommendHeaderView.findViewById(R.id.mediaPlayer_recommendListView);
        // recommendVideos is the list the recommend adapter shows, so filling it and notifying the
        // adapter updates the list.
        recommendAdapter = new MediaPlayerRelationVideoAdapter(this, recommendVideos);
        recommendListView.setAdapter(recommendAdapter);

        adjustVideoHeight(videoWidth, videoHeight);
    }

    /**
     * Gives the cover image, the player container and the player the same height, scaled to the
     * full screen width. For example, on a 1080 px wide screen a 1920x1080 video gets (int)(1080 *
     * 0.5625) = 607 px.
     */
    protected void adjustVideoHeight(int width, int height) {
        // A zero or negative size leaves the layout heights unchanged and avoids dividing by zero.
        if (height <= 0 || width <= 0) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoImg.getLayoutParams();
        layoutParams.height = (int) (screenWidth * ((float) height / width));
        videoImg.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams playerLayoutParams = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
        playerLayoutParams.height = (int) (screenWidth * ((float) height / width));
        playerContainer.setLayoutParams(playerLayoutParams);
        RelativeLayout.LayoutParams videoPlayerLayoutParams = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
        videoPlayerLayoutParams.height = (int) (screenWidth * ((float) height / width));
        videoPlayer.setLayoutParams(videoPlayerLayoutParams);

        // very tall videos hide the normal title bar and use the transparent one
        if (height >= width * 1.6f) {
            titleView.setVisibility(View.GONE);
            isFullHeight = true;
            titleLayout.setVisibility(View.GONE);
            titleAlphaLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns clickability back on for the controls initViews switched off, plus flowerLayout. Until
     * it runs, those views ignore taps even though listeners are attached.
     */
    protected void enableClicks() {
        userImg.setClickable(true);
        playImg.setClickable(true);
        collectLayout.setClickable(true);
        downloadLayout.setClickable(true);
        flowerLayout.setClickable(true);
        praiseImg.setClickable(true);
        moreLayout.setClickable(true);
        praiseAlphaImg.setClickable(true);
        shareAlphaLayout.setClickable(true);
        moreAlphaLayout.setClickable(true);
        attentionAlphaBtn.setClickable(true);
        userAlphaImg.setClickable(true);
    }

    /**
     * Builds the ad banner only once, using adDotsContainer == null as the "not built yet" check.
     * An empty media list sets it back to null so a later call can try again.
     */
    protected void loadAdBanner(StartAd startAd) {

        if (adDotsContainer == null) {
            ArrayList<View> views = new ArrayList<>();
            final List<View> dots = new ArrayList<>();

            ImagePickHelper.init(this);

            LinearLayout dotsLayout = (LinearLayout) recommendHeaderView.findViewById(R.id.ad_point);

            adDotsContainer = (LinearLayout) recommendHeaderView.findViewById(R.id.ad_dots_container);

            ArrayList<String[]> mediaList = startAd.getMediaList();
            if (mediaList.isEmpty()) {
                adDotsContainer = null;
                return;
            }

            // Each media item gets two indicators: a weight-1 bar in dotsLayout and a square dot
            // from createDotView of side screenWidth / 27. For example, 1080 / 27 = 40 px.
            for (int i = 0; i < mediaList.size(); i++) {
                View dot = new View(this);
                dot.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1));
                dot.setBackgroundColor(getResources().getColor(R.color.color_11111111));
                dots.add(dot);
                dotsLayout.addView(dot);

                int size = ImagePickHelper.getScreenWidth() / 27;
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);

                adDotsContainer.addView(createDotView(i), layoutParams);
            }

            // With exactly two items the list is doubled to four pages, while the dots were
            // already built for two, so dot count and page count differ in this case.
            if (mediaList.size() == 2) {
                mediaList.addAll(mediaList);
            }

            for (int i = 0; i < mediaList.size(); i++) {
                HomeBannerItemView adView = new HomeBannerItemView(this, 1);
                adView.setAdData(mediaList.get(i));
                adView.setTag(mediaList.get(i));
                views.add(adView);
            }

            // The first square dot starts selected. A single page hides both indicator rows;
            // otherwise the first bar gets the highlight colour.
            adDotsContainer.getChildAt(0).setSelected(true);
            if (views.size() == 1) {
                dotsLayout.setVisibility(View.GONE);
                adDotsContainer.setVisibility(View.GONE);
            } else {
                dots.get(0).setBackgroundColor(getResources().getColor(R.color.color_topic_point));
            }

            bannerAdapter = new BannerAdapter(views, this);
            adViewPager = (DecoratorViewPager) recommendHeaderView.findViewById(R.id.ad_viewPager);
            adViewPager.setAdapter(bannerAdapter);
            // When the page changes, pending auto-slide ticks are removed and a fresh 3000 ms
            // delay is scheduled, so the banner waits a full interval after each change.
            adViewPager.setOnPageChangeListener(new BannerAdapter.MarkOnPageChangeListener(dots, adDotsContainer, this, new BannerAdapter.MarkOnPageChangeListener.PageChangeCallback() {

                @Override
                public void onPageChanged() {
                    if (messageHandler != null) {
                        messageHandler.removeCallbacks(autoSlideRunnable);
                        scheduleAutoSlide();
                    }
                }
            }));
            // With more than one page the pager starts at item views.size() * 1000, a multiple of
            // the page count; for example, four pages start at item 4000. Sliding and the
            // auto-slide loop are enabled only in this case.
            if (views.size() > 1) {
                adViewPager.setCurrentItem(views.size() * 1000);
                adViewPager.setNestedpParent(commentListView.getRefreshableView());
                adViewPager.setIsCanSlide(true);
                scheduleAutoSlide();
            } else
                adViewPager.setIsCanSlide(false);
        }
    }

    /**
     * Each call posts one more delayed run. Callers that reschedule call removeCallbacks first,
     * which drops every pending post of this runnable, so only one chain stays active.
     */
    protected void scheduleAutoSlide() {
        messageHandler.postDelayed(autoSlideRunnable, 3000);
    }

    /**
     * Inflates the dot layout and returns its topic_dot image, using the dot's position in the
     * banner as its view id.
     */
    private ImageView createDotView(int index) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.topic_dot_image, null);
        ImageView dot = (ImageView) view.findViewById(R.id.topic_dot);
        dot.setId(index);

        return dot;
    }

    /**
     * Receives events from the header player and turns them into play-record uploads, the daily
     * counted-play tally, full-screen launches and cover and progress visibility changes.
     */
    class PlayerCallback implements VideoSuperPlayer.VideoPlayCallback {

        Video video;

        public PlayerCallback(VideoSuperPlayer videoSuperPlayer, Video video) {
            this.video = video;
        }


        @Override
        public void onCloseVideo() {
            stopPlayback();
        }

        @Override
        public void onFullScreen() {
            // Full screen opens only from portrait. It passes the activity's video, the current
            // player position, the page name and uuid, with request code 1.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                Intent intent = new Intent(new Intent(MediaPlayerCaptureBaseActivity.this, FullVideoActivity.class));
                intent.putExtra("video", MediaPlayerCaptureBaseActivity.this.video);
                intent.putExtra("position", videoPlayer.getCurrentPosition());
                intent.putExtra("refType", modulePageName);
                intent.putExtra("UUID", uuid);
                startActivityForResult(intent, 1);
            }
        }

        @Override
        public void onPlayAction(int action) {
            // recordAction must be set before uploadPlayRecord, which reads it and then resets the
            // record fields. recordType is set afterwards so the next segment starts with type 2.
            if (action == 1) {
                recordAction = 2;
                uploadPlayRecord();
                recordType = 2;
            }
        }

        @Override
        public void onPlayFinish() {
            // stopPlayback uploads the closing segment with action 0. Resetting watchLength
            // afterwards makes the next play start from 0; with showType 2 the play button is
            // clicked again to replay.
            stopPlayback();
            commentListView.getRefreshableView().getFirstVisiblePosition();
            playState = 1;
            onPlayCompleted(false);
            watchLength = 0;
            if (showType == 2)
                playImg.performClick();
        }

        @Override
        public void onPlayProgress(int all) {
            videoContainer.setBackgroundResource(android.R.color.black);

            // standardPlayCounter below 0 means this play has already been counted. The position
            // is still tracked so that uploads report where playback stopped.
            if (standardPlayCounter < 0) {
                currentPosition = all;
            } else {
                // A backward jump resets the count to 0, and an unchanged position is not counted,
                // so only 120 progress updates that each moved forward in an unbroken run count as
                // one play.
                if (all < currentPosition) {
                    standardPlayCounter = 0;
                } else if (all != currentPosition)
                    standardPlayCounter++;
                currentPosition = all;

                // After counting, the value is set to -1, and nothing in this class sets it back.
                // From the third counted play of the day, a logged-in user triggers
                // onPlayLimitReached(false). A logged-out user triggers onPlayLimitReached(true)
                // only while the comment guide has not yet been shown; otherwise nothing happens.
                if (standardPlayCounter >= 120) {
                    standardPlayCounter = -1;
                    AppPreferences.getInstance().incrementTodayPlayVideoCount();
                    Log.d("test", "todayPlayVideoStandardCount=" + AppPreferences.getInstance().getTodayPlayVideoCount());
                    if (AppPreferences.getInstance().getTodayPlayVideoCount() >= 3) {
                        if (UserSession.getInstance().isLoggedIn() || AppPreferences.getInstance().hasShownCommentGuide()) {
                            if (UserSession.getInstance().isLoggedIn()) {
                                onPlayLimitReached(false);
                            }
                        } else {
                            onPlayLimitReached(true);
                        }
                    }
                }
            }
        }

        @Override
        public void onPlayRecord(int flag, int position) {
            // Flag 1 reports the open segment with end action 1. Flag 2 starts a new segment at
            // the given position with start type 1, without uploading anything.
            if (flag == 1) {
                recordAction = 1;
                uploadPlayRecord();
            } else if (flag == 2) {
                watchLength = position;
                recordType = 1;
            }
        }

        @Override
        public void onVideoRendered() {
            // The cover image and progress spinner stay up for 800 ms after the first rendered
            // frame before they are hidden.
            progressImg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressImg.setVisibility(View.GONE);
                    videoImg.setVisibility(View.GONE);
                }
            }, 800);
        }
    }

    /**
     * Sends the segment from watchLength to currentPosition and then moves watchLength up to
     * currentPosition. A segment shorter than 5, or a negative duration, sends nothing and keeps
     * watchLength, so the short part merges into the next upload. For example, 10 to 13 is
     * skipped, while 10 to 40 is sent and leaves watchLength at 40.
     */
    protected void uploadPlayRecord() {
        if ((currentPosition - watchLength < 5) || videoPlayer.getDuration() < 0)
            return;

        VideoPlayRecordParam videoPlayRecordParam = new VideoPlayRecordParam();
        videoPlayRecordParam.setUserId(UserSession.getInstance().getUserId());
        videoPlayRecordParam.setVideoId(videoId);
        videoPlayRecordParam.setVideoDuration(videoPlayer.getDuration() / 1000);
        videoPlayRecordParam.setStartPlay(watchLength);
        videoPlayRecordParam.setStopPlay(currentPosition);
        videoPlayRecordParam.setStartOpType(recordType);
        videoPlayRecordParam.setEndOpType(recordAction);
        videoPlayRecordParam.setRefType(modulePageName);
        videoPlayRecordParam.setPageName("VIDEO_DETAIL");
        videoPlayRecordParam.setEnterFlag(uuid);

        Log.d("test", "playRecord=" + videoPlayRecordParam.toJson().toString());
        // Request code 203 goes to video/addplayrecord.json with the JSON body. Duration is
        // divided by 1000 before sending, while the start and stop positions are sent as they are.
        sendControlTask(videoPlayRecordParam.toJson().toString(), 203, "video/addplayrecord.json");
        watchLength = currentPosition;
        recordType = 0;
        // Start type and end action go back to 0 so the next segment does not inherit the previous
        // reasons.
        recordAction = 0;
    }

    /**
     * Shows the spinner and hides the info block and play button straight away. The player is
     * loaded in a posted runnable, so it runs on a later pass of the UI loop. video must be
     * non-null by then, since its title and URL are read there.
     */
    public void startPlayback() {
        infoLayout.setVisibility(View.GONE);
        progressImg.setVisibility(View.VISIBLE);
        playImg.setVisibility(View.GONE);
        // The shared player is released first unless it is already marked released, so the load
        // below starts from a fresh VideoPlayerManager player.
        if (!playerReleased) {
            VideoPlayerManager.release();
        }
        playImg.post(new Runnable() {
            @Override
            public void run() {
                videoContainer.setBackgroundResource(android.R.color.transparent);

                if (showType == 2) {
                    videoPlayer.setIsCanSlide(false);
                } else {
                    videoPlayer.setIsCanFull(false);
                }
                videoPlayer.setTitleText(video.getTitle());
                // Playback resumes at watchLength, which is 0 for a new play or the intent's value
                // when it was passed in.
                videoPlayer.loadAndPlay(VideoPlayerManager.getMediaPlayer(), video.getPlayUrl(), watchLength, false);

                videoPlayer.setVideoPlayCallback(new PlayerCallback(videoPlayer, video));
                isPlayerReady = false;
                playerReleased = false;
                playerStarted = true;
            }
        });
    }

    protected void stopPlayback() {
        if (videoPlayer != null) {
            videoPlayer.stopPlay();
        }

        // Only while the player view is not GONE does closing upload the last segment with action
        // 0, swap the player area back to the cover image and play button, and release the shared
        // player.
        if (videoPlayer.getVisibility() != View.GONE) {
            recordAction = 0;
            uploadPlayRecord();

            videoPlayer.close();
            videoContainer.setVisibility(View.GONE);
            videoImg.setVisibility(View.VISIBLE);
            playImg.setVisibility(View.VISIBLE);
            VideoPlayerManager.release();
        }
    }

    /**
     * Called from onPlayProgress at the third counted play of the day. true means no user is
     * logged in and the comment guide has not been shown yet; false means a user is logged in.
     */
    protected void onPlayLimitReached(boolean notLoggedIn) {

    }

    /**
     * Called with false from onPlayFinish after the player has stopped and playState is 1.
     */
    protected void onPlayCompleted(boolean autoReload) {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Flag 1 closes the dialog and posts message 1 to commentHandler, so the prompt and the editor
     * follow on a later message-loop pass; flag 2 only closes the dialog.
     */
    protected void showCommentGuideDialog() {
        commentGuideDialog = new CommentGuideDialog(this,
                R.style.FlowerWindowDialog, 1,
                new CommentGuideDialog.ToastListener() {
                    @Override
                    public void onToastAction(int flag) {
                        switch (flag) {
                            case 1:
                                commentGuideDialog.dismiss();
                                commentHandler.sendEmptyMessage(1);
                                break;
                            case 2:
                                commentGuideDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
        commentGuideDialog.show();
    }

    protected void openCommentEdit() {
        // Commenting needs hasUserId, the same check onCreate stores in isLoggedIn.
        // commentPending marks that the editor was opened, and its result comes back under request
        // code 3.
        if (!UserSession.getInstance().hasUserId()) {
            UserSession.getInstance().startLoginActivity(this, "登录才能评论哦！", -1);
        } else {
            commentPending = true;
            Intent intent = new Intent(this, CommentEditActivity.class);
            // The reply target fields and commentType are sent as they currently stand, so they
            // must be set before this call. By default commentType is 2, the ids are 0 and the
            // nickname is null.
            intent.putExtra("video", video);
            intent.putExtra("beCommentNickname", beCommentNickname);
            intent.putExtra("beCommentId", beCommentId);
            intent.putExtra("beCommentUserId", beCommentUserId);
            intent.putExtra("commentType", commentType);
            startIntentForResult(intent, 3);
        }
    }

    /**
     * Moves the list selection to two rows past the hot comments; for example, with 3 hot comments
     * it selects row 5.
     */
    protected void scrollToCommentList() {
        listView.setSelection(hotComments.size() + 2);
    }

    /**
     * Starts empty. It is sent as the enter flag in play records and as "UUID" to the full-screen
     * activity.
     */
    public String uuid = "";

    protected int videoWidth;

    protected int videoHeight;

    protected boolean isFullHeight = false;

    protected String videoImgUrl;

    /**
     * Overwritten in onCreate from the Mine id or the "videoId" extra (which defaults to -1); the
     * initial value remains only when the intent is null.
     */
    protected int videoId = 97524;

    protected MediaPlayerRelationVideoAdapter recommendAdapter;

    protected RelativeLayout videoContainer;

    protected View titleView;

    protected View titleBackView;

    protected ArrayList<ShowComment> hotComments;

    protected ArrayList<ShowComment> comments;

    protected ShowCommentAdapter commentAdapter;

    protected TextView commentCountText;

    protected int pageLimit = 0;

    protected int pageStart = 0;

    protected int commentType = 2;

    protected int beCommentId = 0;

    protected int beCommentUserId = 0;

    protected String beCommentNickname;

    /**
     * Set only on the extras path from the bundled Video. startPlayback dereferences it, and
     * openCommentEdit and full screen pass it along.
     */
    protected Video video;

    protected ArrayList<Video> recommendVideos = new ArrayList<>();

    protected ImageButton backButton;

    protected RelativeLayout shareLayout;

    protected RelativeLayout collectLayout;

    protected ListView listView;

    protected CommentGuideDialog commentGuideDialog;

    /**
     * Start of the segment not yet uploaded, and the position from which startPlayback resumes.
     */
    protected int watchLength;

    /**
     * Latest position reported by onPlayProgress; used as the stop point of each uploaded segment.
     */
    protected int currentPosition;

    /**
     * How the open segment started: 1 after a record flag 2, 2 after play action 1, and 0 after
     * each upload.
     */
    protected int recordType;

    /**
     * How the open segment ends: 1 for record flag 1, 2 for play action 1, 0 when stopPlayback
     * closes it; reset to 0 after each upload.
     */
    protected int recordAction;

    /**
     * Progress updates that moved forward in an unbroken run toward the 120 needed to count a
     * play; -1 once this play has been counted.
     */
    protected int standardPlayCounter;
}
