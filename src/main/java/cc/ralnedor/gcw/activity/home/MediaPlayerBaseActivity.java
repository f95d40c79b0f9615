/*
 * Base screen for playing one video with its comments, related videos, flower ranking and ad
 * carousel; subclasses supply the data and react through the empty onPlaybackFinished and
 * onPlayLimitChanged hooks. onCreate reads the video id and context from the launch intent before
 * building the views, so videoId is set by the time the flower adapter is created. Playback starts
 * in showVideoPlayer, and the inner VideoPlayCallback takes player events: it counts progress,
 * opens full screen and uploads play-record segments bounded by watchLength and currentPosition.
 * The ad carousel runs on the inherited messageHandler, with autoScrollTask reposting itself every
 * three seconds. The comment guide dialog, messageHandler2 and openCommentEditor chain together to
 * send a user with a saved id to the comment editor.
 */
package cc.ralnedor.gcw.activity.home;

import android.annotation.SuppressLint;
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

public abstract class MediaPlayerBaseActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Starting value only; onCreate replaces it from the intent whenever an intent is present,
	 * with -1 when neither a mine nor a videoId extra supplies one.
	 */
	protected int videoId = 97524;
	protected int mineType = 1;
	protected String videoImgUrl;
	protected int pageLimit = 0;
	protected int pageStart = 0;
	protected int commentType = 2;
	protected int beCommentId = 0;
	protected int beCommentUserId = 0;
	protected ArrayList<Video> recommendVideos = new ArrayList<Video>();// 相关视频列表
	protected int selectedCommentId = 0;
	/**
	 * Cleared by no code here; subclasses may read it before starting the next video.
	 */
	protected boolean autoPlayEnabled = true;
	protected boolean isStopped = false;
	private boolean loaded = false;
	protected boolean isVideoBound = false;
	protected boolean showCover = true;
	protected boolean isResume = false;
	/**
	 * -1 is the starting value; nothing here assigns or reads it.
	 */
	protected int seekPosition = -1;
	// 轮播广告自动滚动
	protected Runnable autoScrollTask = new Runnable() {
		// Reposts itself before doing anything, so the carousel keeps ticking every three seconds
		// even while a finger holds the pager and the page is not advanced.
		@Override
		public void run() {
			scheduleAdScroll();
			// The pager advances one item, or goes back to item 0 when the current item equals its
			// child count minus one.
			if (adViewPager != null && !adViewPager.isTouching()) {
				adViewPager
						.setCurrentItem(adViewPager.getCurrentItem() == adViewPager
								.getChildCount() - 1 ? 0 : adViewPager
								.getCurrentItem() + 1);
			}
		}
	};
	protected MediaPlayerRelationVideoAdapter recommendAdapter;
	/**
	 * Set to 1 in onPlayFinish, just before the onPlaybackFinished hook runs.
	 */
	protected int pageFlag;
	protected Video video;
	protected String modulePageName;
	/**
	 * Last position reported by onProgress; uploadPlayRecord sends it as the segment's stop point.
	 */
	protected int currentPosition;
	/**
	 * Counts progress callbacks in which the position moved forward; -1 means this play has
	 * already counted toward today's total, and from then on onProgress only records the position.
	 */
	protected int playSecondsCounter;
	/**
	 * Sent with every play record as the enter flag and passed to full screen, tying those records
	 * to one entry into the screen.
	 */
	public String playUuid = "";
	protected DownloadDialog downloadDialog;
	protected int screenWidth;// 屏幕宽度
	protected int screenHeight;// 屏幕高度
	protected ShowCommentAdapter commentAdapter;
	protected ArrayList<ShowComment> commentList;
	protected ArrayList<ShowComment> hotCommentList;
	protected CommentDialog commentActionDialog;
	/**
	 * Message 1 comes from the comment guide dialog's "comment" choice. It shows a prompt, then opens the
	 * comment editor.
	 */
	protected Handler messageHandler2 = new Handler() {
		// Any other message code is ignored.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("请输入评论内容");
				openCommentEditor();
				break;
			}
		}
	};
	protected UMShareAPI shareApi = null;
	protected String beCommentNickname;
	protected boolean isLoggedIn = false;// 是否登录
	protected ImageButton backButton;
	protected RelativeLayout shareLayout;
	protected LinearLayout restartPlayLayout;
	protected TextView commentText;
	protected GridView flowerGridView;
	protected RelativeLayout flowerLayout;
	protected VideoSuperPlayer videoPlayer;
	protected RelativeLayout progressBar;
	protected RelativeLayout optionLayout;
	protected RelativeLayout moreLayout;

	protected RelativeLayout loadingLayout;
	protected PullToRefreshListView commentRefreshView;
	protected ListView commentListView;
	/**
	 * Start of the current play-record segment; it is moved to currentPosition after each upload,
	 * set to the target on a seek and reset to 0 when playback finishes.
	 */
	protected int watchLength;
	/**
	 * Operation codes sent with a segment: 1 marks a seek and 2 a play-bar click. uploadPlayRecord
	 * sets both back to 0 after sending.
	 */
	protected int endEventType;
	protected int startEventType;
	protected int sourceType = 0;
	/**
	 * Set to true once showVideoPlayer has started the player.
	 */
	protected boolean playRecordUploaded = false;
	/**
	 * Set to true just before the comment editor is opened.
	 */
	protected boolean isCanResumePlay = false;

	protected TextView collectText;
	protected RelativeLayout downloadLayout;
	protected RelativeLayout captureLayout;
	protected ImageView downloadVideoImg;
	protected TextView name;
	protected TextView playAndCollect;
	protected LinearLayout labelLayout;
	protected ImageView userImg;
	protected TextView attentionLabel;
	protected RelativeLayout titleLayout;
	protected RelativeLayout surfaceTitleLayout;
	protected ImageView surfaceBack;
	protected ImageView videoImg;
	protected ImageView videoPlayImg;
	protected TextView surfaceName;
	protected ImageView closeImg;
	protected ImageView adImg;
	protected ImageView praiseImg;
	protected TextView praiseCount;
	protected ImageView nameExpandImg;
	protected TextView flowerCountText;
	protected TextView classworkText;
	protected TextView attentionBtn;
	protected TextView sendTimeText;
	protected LinearLayout mediaLayout;
	protected DecoratorViewPager adViewPager;
	protected LinearLayout adDotsContainer;
	protected BannerAdapter bannerAdapter;
	protected RelativeLayout adLayout;
	protected FlowerRankAdapter flowerAdapter;
	protected LinearLayout flowerOptionsLayout;
	protected int videoFlowerCount;
	protected int userFlowerCount;
	protected int flowerRankCount;
	protected ArrayList<FlowerRank> flowerRanks = new ArrayList<FlowerRank>();
	protected TextView flowerGiveText;
	protected ImageView progressImg;
	protected LinearLayout nextPlayLayout;
	protected LinearLayout courseTaskLayout;
	protected LinearLayout noCommentText;
	protected MediaResourceDao resourceDao;
	protected DownloadResource downloadedAudio;
	protected DownloadResource downloadedVideo;
	protected RelativeLayout headerLayout;
	protected RelativeLayout secondaryHeaderLayout;
	protected LinearLayout footerLayout;
	/**
	 * adIndex, scrollOffset and playStatus are not used by the code here and are left for
	 * subclasses.
	 */
	protected int adIndex;
	protected int scrollOffset;
	protected int playStatus;
	protected FlowerGiveDialog flowerGiveDialog;
	protected int courseTaskId;
	protected TextView noMoreDataText;
	protected NonScrollListView recommendListView;
	protected RelativeLayout videoLayout;
	protected RelativeLayout videoImgRelative;
	protected RelativeLayout collectLayout;
	protected ImageView collectImg;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView, which is why the call sits
		// between super.onCreate and the layout.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mediaplayer);
		// The share API returned here is kept for the share actions that use shareApi.
		shareApi = ShareManager.getInstance().initShare(this);
		Intent intent = getIntent();
		// Two launch paths. A "mine" extra takes priority and fills the id, page name and mine type
		// from it. Otherwise the plain extras are read, and a Video in the "bundle" extra
		// overrides videoId.
		if (null != intent) {
			Bundle bundle = intent.getBundleExtra("bundle");
			Mine mine = (Mine) intent.getSerializableExtra("mine");
			if (mine != null) {
				videoId = mine.getMineId();
				modulePageName = mine.getModulePageName();
				mineType = mine.getMineType();
				videoImgUrl = mine.getImgUrl();
			} else {
				// Without a mine extra, a missing videoId extra leaves -1 unless the bundled Video
				// supplies an id below.
				videoId = intent.getIntExtra("videoId", -1);
				modulePageName = intent.getStringExtra("modulePageName");
				// sourceType and watchLength are read only on this path; with a mine extra they
				// keep 0.
				sourceType = intent.getIntExtra("type", 0);
				watchLength = intent.getIntExtra("watchLength", 0);
				if (bundle != null) {
					video = (Video) bundle.getSerializable("video");
					if (video != null) {
						videoId = video.getVideoId();
						videoImgUrl = video.getImgUrl();
						if (StringUtils.isBlank(modulePageName)) {
							modulePageName = video.getModulePageName();
						}
					}
				}
			}
		}
		// Login state here means having a saved user id, the same check openCommentEditor uses.
		isLoggedIn = UserSession.getInstance().hasUserId();
		// Must follow the intent parsing, because initViews hands videoId to FlowerRankAdapter.
		initViews();// 初始化控件
	}

	/**
	 * Looks up and wires every view, then sizes the player area. The header, secondary header and
	 * footer layouts are inflated with no parent, so their own views come from those layouts
	 * rather than from the activity's content view.
	 */
	private void initViews() {
		// 获取屏幕尺寸
		ImagePickHelper.init(this);
		screenHeight = ImagePickHelper.getScreenHeight();
		screenWidth = ImagePickHelper.getScreenWidth();

		headerLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.mediaplayer_header, null);// 顶部
		secondaryHeaderLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.mediaplayer_header1, null);// 顶部
		footerLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.show_detail_footer, null);// 底部
		commentRefreshView = (PullToRefreshListView) findViewById(R.id.mediaPlayer_commentListview);
		commentRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 只上拉加载更多,默认为两者都可以

		progressImg = (ImageView) findViewById(R.id.img_progressImg);// 播放器加载中
		attentionBtn = (TextView) findViewById(R.id.mediaPlayer_attentionBtn);// 关注/取消
		commentListView = commentRefreshView.getRefreshableView();
		optionLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_optionLayout);
		videoPlayer = (VideoSuperPlayer) findViewById(R.id.video_superPlayer);
		progressBar = (RelativeLayout) findViewById(R.id.progressBar);
		loadingLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.web_brower_progress_bar, null);
		// The inflated loading view is placed inside the progressBar container and filled to its
		// size.
		progressBar.addView(loadingLayout, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		backButton = (ImageButton) findViewById(R.id.video_back1);// 返回
		shareLayout = (RelativeLayout) findViewById(R.id.video_shareLayout);// 分享
		noMoreDataText = (TextView) footerLayout
				.findViewById(R.id.show_detail_noMoreData);// 没有更多数据
		noCommentText = (LinearLayout) footerLayout.findViewById(R.id.linear_shafa);
		collectLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_collectLayout);// 收藏
		collectImg = (ImageView) findViewById(R.id.mediaPlayer_collectImg);
		collectText = (TextView) findViewById(R.id.mediaPlayer_collectText);// 已收藏
		moreLayout = (RelativeLayout) findViewById(R.id.video_moreLayout);
		downloadLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_downloadLayout);// 下载
		downloadVideoImg = (ImageView) findViewById(R.id.mediaPlayer_downloadVideoImg);
		captureLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_captureLayout);
		commentText = (TextView) secondaryHeaderLayout.findViewById(R.id.mediaPlayer_commentText);
		name = (TextView) headerLayout.findViewById(R.id.mediaPlayer_name);// 视频名称
		playAndCollect = (TextView) headerLayout
				.findViewById(R.id.mediaPlayer_playAndCollect);// 视频播放数和收藏数
		praiseImg = (ImageView) findViewById(R.id.mediaPlayer_praiseImg);// 喜欢图标
		praiseCount = (TextView) headerLayout
				.findViewById(R.id.mediaPlayer_praiseCount);// 喜欢数量
		userImg = (ImageView) findViewById(R.id.mediaPlayer_userImg);
		adLayout = (RelativeLayout) secondaryHeaderLayout
				.findViewById(R.id.ad_layout);// 轮播图

		surfaceName = (TextView) findViewById(R.id.surface_name);
		// attentionLabel and attentionBtn point to the same view, so both listener calls below
		// land on one view.
		attentionLabel = (TextView) findViewById(R.id.mediaPlayer_attentionBtn);
		adImg = (ImageView) secondaryHeaderLayout.findViewById(R.id.mediaPlayer_adImg);
		titleLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_title);
		surfaceTitleLayout = (RelativeLayout) findViewById(R.id.surface_titleLayout);
		videoLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_video);
		videoImgRelative = (RelativeLayout) findViewById(R.id.mediaPlayer_VideoImg_relative);
		surfaceBack = (ImageView) findViewById(R.id.surface_back);
		videoImg = (ImageView) findViewById(R.id.mediaPlayer_VideoImg);
		videoPlayImg = (ImageView) findViewById(R.id.mediaPlayer_VideoPlayImg);// 播放本视频
		flowerGridView = (GridView) headerLayout
				.findViewById(R.id.mediaPlayer_flowerGridView);// 送花贡献榜
		flowerOptionsLayout = (LinearLayout) headerLayout
				.findViewById(R.id.mediaPlayer_layout32);
		flowerLayout = (RelativeLayout) headerLayout
				.findViewById(R.id.mediaPlayer_flowerLayout);// 送花布局
		flowerGiveText = (TextView) headerLayout
				.findViewById(R.id.mediaPlayer_flowerGiveText);
		labelLayout = (LinearLayout) headerLayout
				.findViewById(R.id.mediaPlayer_label_layout);
		nameExpandImg = (ImageView) headerLayout
				.findViewById(R.id.mediaPlayer_name_expandImg);
		flowerCountText = (TextView) headerLayout
				.findViewById(R.id.mediaPlayer_flowerCountText);
		classworkText = (TextView) headerLayout.findViewById(R.id.text_classwork);// 作业
		sendTimeText = (TextView) headerLayout.findViewById(R.id.text_sendTime);// 作业发表时间
		mediaLayout = (LinearLayout) findViewById(R.id.mediaPlayer_layout1);
		restartPlayLayout = (LinearLayout) findViewById(R.id.mediaPlayer_restart_play_layout);
		nextPlayLayout = (LinearLayout) findViewById(R.id.mediaPlayer_next_play_layout);
		courseTaskLayout = (LinearLayout) findViewById(R.id.mediaPlayer_course_task_layout);
		closeImg = (ImageView) findViewById(R.id.mediaPlayer_closeImg);
		// Built with the videoId known at this point and the shared flowerRanks list, so later
		// changes to flowerRanks appear after the adapter is notified.
		flowerAdapter = new FlowerRankAdapter(this, videoId, 1,
				flowerRanks);
		flowerGridView.setAdapter(flowerAdapter);
		captureLayout.setOnClickListener(this);
		flowerLayout.setOnClickListener(this);
		attentionLabel.setOnClickListener(this);
		videoPlayImg.setOnClickListener(this);
		surfaceBack.setOnClickListener(this);
		backButton.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		userImg.setOnClickListener(this);
		attentionBtn.setOnClickListener(this);
		// These views start unclickable; enableClicks turns them on once the screen is ready for
		// them.
		userImg.setClickable(false);
		videoPlayImg.setClickable(false);
		collectLayout.setClickable(false);
		downloadLayout.setClickable(false);
		closeImg.setOnClickListener(this);
		praiseImg.setOnClickListener(this);
		nameExpandImg.setOnClickListener(this);
		optionLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		classworkText.setOnClickListener(this);
		attentionBtn.setClickable(false);
		praiseImg.setClickable(false);
		moreLayout.setClickable(false);
		restartPlayLayout.setOnClickListener(this);
		nextPlayLayout.setOnClickListener(this);
		name.setOnClickListener(this);
		courseTaskLayout.setOnClickListener(this);
		
		commentList = new ArrayList<ShowComment>();// 评论数据
		hotCommentList = new ArrayList<ShowComment>();// 热门评论数据
		recommendListView = (NonScrollListView) secondaryHeaderLayout.findViewById(R.id.mediaPlayer_recommendListView);// 相关视频列表
		// Shares recommendVideos with the adapter, so subclasses fill that list and then notify
		// the adapter.
		recommendAdapter = new MediaPlayerRelationVideoAdapter(this, recommendVideos);
		recommendListView.setAdapter(recommendAdapter);

		adjustPlayerHeight();
	}
	
	/**
	 * Gives the cover image, video layout, cover container and player a 16:9 height from the
	 * screen width; a 1080-pixel-wide screen gives (int)(1080 × 0.5625) = 607 pixels for each.
	 */
	protected void adjustPlayerHeight() {
		// 视频图片大小
		RelativeLayout.LayoutParams videoImg_para = (RelativeLayout.LayoutParams) videoImg.getLayoutParams();
		videoImg_para.height = (int) (screenWidth * 0.5625f);
		videoImg.setLayoutParams(videoImg_para);
		// 视频播放逻辑页面
		RelativeLayout.LayoutParams videoLayout_para = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
		videoLayout_para.height = (int) (screenWidth * 0.5625f);
		videoLayout.setLayoutParams(videoLayout_para);
		// 视频基层大小
		RelativeLayout.LayoutParams videoImgRelative_para = (RelativeLayout.LayoutParams) videoImgRelative.getLayoutParams();
		videoImgRelative_para.height = (int) (screenWidth * 0.5625f);
		videoImgRelative.setLayoutParams(videoImgRelative_para);
		RelativeLayout.LayoutParams videoPlayer_para = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
		videoPlayer_para.height = (int) (screenWidth * 0.5625f);
		videoPlayer.setLayoutParams(videoPlayer_para);
	}

	/**
	 * Turns on the views initViews left unclickable, and flowerLayout too.
	 */
	@SuppressLint("NewApi")
	protected void enableClicks() {
		// 允许点击
		userImg.setClickable(true);
		videoPlayImg.setClickable(true);
		collectLayout.setClickable(true);
		downloadLayout.setClickable(true);
		flowerLayout.setClickable(true);
		praiseImg.setClickable(true);
		moreLayout.setClickable(true);
		attentionBtn.setClickable(true);
	}

	/**
	 * 加载轮播广告
	 * 
	 * @param startAd
	 */
	protected void setupAdBanner(StartAd startAd) {
		// Builds the carousel only on the first call; once adDotsContainer is set, later calls do
		// nothing, even with different ad data.
		if (adDotsContainer == null) {
			ArrayList<View> imageList = new ArrayList<View>();
			List<View> dotList = new ArrayList<View>();
			ImagePickHelper.init(this);// 获取屏幕尺寸
			LinearLayout dotpoint = (LinearLayout) secondaryHeaderLayout
					.findViewById(R.id.ad_point);
			adDotsContainer = (LinearLayout) secondaryHeaderLayout
					.findViewById(R.id.ad_dots_container);
			// Each entry is a string array passed whole to one HomeBannerItemView.
			ArrayList<String[]> adUrlList = startAd.getMediaList();
			for (int i = 0; i < adUrlList.size(); i++) {
				// 将点点加入到ViewGroup中
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0,
						1.0f);
				View view = new View(this);
				view.setLayoutParams(layoutParams);
				view.setBackgroundColor(getResources().getColor(
						R.color.color_11111111));
				dotList.add(view);
				dotpoint.addView(view);
				// Each image dot is a square of one twenty-seventh of the screen width, for
				// example 1080 / 27 = 40 pixels.
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
						ImagePickHelper.getScreenWidth() / 27, ImagePickHelper.getScreenWidth() / 27);
				adDotsContainer.addView(createDotView(i), lp);
			}
			// Runs after the dot loop, so two ads give two dots but four pages; addAll on the list
			// itself appends a copy of its two entries, and the list returned by startAd grows to
			// four.
			if (adUrlList.size() == 2) {
				adUrlList.addAll(adUrlList);
			}
			for (int j = 0; j < adUrlList.size(); j++) {
				HomeBannerItemView mImageView = new HomeBannerItemView(this,
						1);
				mImageView.setAdData(adUrlList.get(j));
				mImageView.setTag(adUrlList.get(j));
				imageList.add(mImageView);
			}
			// The first image dot starts selected to match the first page.
			adDotsContainer.getChildAt(0).setSelected(true);
			// With one ad both dot rows are hidden and sliding is turned off below.
			if (adUrlList.size() == 1) {
				dotpoint.setVisibility(View.GONE);
				adDotsContainer.setVisibility(View.GONE);
			} else {
				dotList.get(0).setBackgroundColor(
						getResources().getColor(R.color.color_topic_point));
			}
			// 加载轮播图
			bannerAdapter = new BannerAdapter(imageList, this);
			adViewPager = (DecoratorViewPager) secondaryHeaderLayout
					.findViewById(R.id.ad_viewPager);
			adViewPager.setAdapter(bannerAdapter);
			adViewPager
					.setOnPageChangeListener(new BannerAdapter.MarkOnPageChangeListener(
							dotList, adDotsContainer, this,
							new BannerAdapter.MarkOnPageChangeListener.PageChangeCallback() {
								// A page change removes any pending tick and posts a fresh one, so
								// after a swipe the next automatic move comes a full three seconds
								// later.
								@Override
								public void onPageChanged() {
									// 重置自动滚动任务
									if (messageHandler != null) {
										messageHandler
												.removeCallbacks(autoScrollTask);
										// 重新安排广告自动滚动
										scheduleAdScroll();
									}
								}
							}));
			// 轮播图初始化自动滚动
			if (adUrlList.size() > 1) {
				// Starts far from item 0 at a multiple of the page count; with four pages it
				// starts at item 4000.
				adViewPager.setCurrentItem(imageList.size() * 1000);
				// The pager is told about the comment list that contains it, for its handling of
				// nested scrolling.
				adViewPager.setNestedpParent(commentRefreshView
						.getRefreshableView());// 关联嵌套的parent
				adViewPager.setIsCanSlide(true);
				// Starts the three-second loop that autoScrollTask keeps alive.
				scheduleAdScroll();
			} else {
				adViewPager.setIsCanSlide(false);
			}
		}
	}

	/**
	 * 广告轮播
	 */
	protected void scheduleAdScroll() {
		// 在指定延迟时间后，执行自动滚动任务
		messageHandler.postDelayed(autoScrollTask, 3000);
	}

	/**
	 * 
	 * @param index
	 * @return 点点
	 */
	private ImageView createDotView(int index) {
		// Each dot is inflated from its own layout with no parent, and its id is the dot's index,
		// 0 to n-1.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageView imgView = (ImageView) inflater.inflate(
				R.layout.topic_dot_image, null).findViewById(R.id.topic_dot);
		imgView.setId(index);
		return imgView;
	}

	/**
	 * 播放记录
	 */
	protected void uploadPlayRecord() {
		// Segments shorter than five units are not sent and the segment stays open: with
		// watchLength 30 and currentPosition 33 the difference is 3, so nothing is sent and
		// watchLength stays 30.
		if (this.currentPosition - this.watchLength < 5) {
			return;
		}
		// The duration is divided by 1000 before it is sent, so 95000 becomes 95.
		if (videoPlayer.getDuration() >= 0) {
			VideoPlayRecordParam param = new VideoPlayRecordParam();
			param.setUserId(UserSession.getInstance().getUserId());
			param.setVideoId(videoId);
			param.setVideoDuration(videoPlayer.getDuration() / 1000);
			param.setStartPlay(watchLength);
			param.setStopPlay(currentPosition);
			param.setStartOpType(this.startEventType);
			param.setEndOpType(this.endEventType);
			param.setRefType(modulePageName);
			param.setPageName("VIDEO_DETAIL");
			param.setEnterFlag(playUuid);
			Log.d("test","playRecord="+ param.toJson().toString());
			sendControlTask(param.toJson().toString(), 203, "video/addplayrecord.json");
			// The next segment starts where this one stopped, and both event types go back to 0 so
			// they describe only one segment.
			watchLength = currentPosition;
			startEventType = 0;
			endEventType = 0;
		}
	}

	/**
	 * 播放视频
	 */
	public void showVideoPlayer() {
		// Hides the info area and play button and shows the loading image until onPrepared hides
		// it.
		mediaLayout.setVisibility(View.GONE);
		progressImg.setVisibility(View.VISIBLE);
		videoPlayImg.setVisibility(View.GONE);
		// When resuming, the shared player manager is kept so play can continue; otherwise it is
		// released before a new play.
		if (!isResume) {
			VideoPlayerManager.release();
		}
		// Posted to run after the views' pending work; it reads the video field, so video must be
		// set before this is called.
		videoPlayImg.post(new Runnable() {
			@Override
			public void run() {
				// The black background is set later, by the first onProgress call.
				videoLayout.setBackgroundResource(android.R.color.transparent);
				videoPlayer.setTitleText(video.getTitle());
				// Playback starts at watchLength, so a resumed or seeked start matches the start
				// of the next play record.
				videoPlayer.play(VideoPlayerManager.getInstance(),
						video.getPlayUrl(), watchLength, isResume);
				videoPlayer.setVideoPlayCallback(new VideoPlayCallback(
						videoPlayer, video));
				showCover = false;
				// isResume is used for one call only and goes back to false here.
				isResume = false;
				playRecordUploaded = true;
			}
		});
	}

	/**
	 * 停止视频播放
	 */
	protected void stopVideoPlayback() {
		if (videoPlayer != null) {
			videoPlayer.stopPlay();
		}
		// The record is uploaded and the player torn down only while
		// the player is showing, so a second stop sends nothing.
		if (videoPlayer.getVisibility() != View.GONE) {
			this.endEventType = 0;
			uploadPlayRecord();
			videoPlayer.close();
			videoLayout.setVisibility(View.GONE);
			videoImg.setVisibility(View.VISIBLE);
			videoPlayImg.setVisibility(View.VISIBLE);
			VideoPlayerManager.release();
		}
	}

	/**
	 * Receives player events and turns them into play-record segments, daily play counting and
	 * screen changes; it works on the activity's fields directly.
	 */
	class VideoPlayCallback implements VideoSuperPlayer.PlayCallback {
		Video video;

		public VideoPlayCallback(VideoSuperPlayer videoSuperPlayer, Video video) {
			this.video = video;
		}

		@Override
		public void onClose() {
			stopVideoPlayback();
		}

		@SuppressLint("NewApi")
		@Override
		public void onSwitchFullScreen() {
			// Only a portrait screen opens full screen; it passes the current position, ref type
			// and play UUID, and waits for a result with request code 1.
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				Intent otherIntent = new Intent(new Intent(MediaPlayerBaseActivity.this,
						FullVideoActivity.class));
				// 横屏
				otherIntent.putExtra("video", MediaPlayerBaseActivity.this.video);
				otherIntent.putExtra("position", videoPlayer.getCurrentPosition());
				otherIntent.putExtra("refType", modulePageName);
				otherIntent.putExtra("UUID", playUuid);
				startActivityForResult(otherIntent, 1);
			}
		}

		@Override
		public void onPlayBarClick(int playbarType) {
			// Play-bar type 1 closes the current segment with end type 2 and marks the next
			// segment to start with type 2; other types do nothing.
			if (playbarType == 1) {
				endEventType = 2;
				uploadPlayRecord();
				startEventType = 2;
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onPlayFinish() {
			stopVideoPlayback();
			int firstVisiblePosition = commentRefreshView.getRefreshableView()
					.getFirstVisiblePosition();
			// The next video may start by itself only when the list is at the top, no comment
			// dialog is showing and courseTaskId is not positive.
			pageFlag = 1;
			if (firstVisiblePosition < 1
					&& !(commentActionDialog != null && commentActionDialog.isShowing())
					&& courseTaskId <= 0) {
				onPlaybackFinished(true);
			} else {
				onPlaybackFinished(false);
			}
			// Reset after the hook so a later replay records from position 0.
			watchLength = 0;
		}

		@Override
		@SuppressLint("NewApi")
		public void onProgress(int whereYouAt) {
			// Done on every progress call, so the layout turns black once playback is reporting.
			videoLayout.setBackgroundResource(android.R.color.black);
			if (playSecondsCounter < 0) {
				currentPosition = whereYouAt;
				return;
			}
			// A backwards move, such as a rewind, sets the counter back to 0; an unchanged
			// position leaves it as it is.
			if (whereYouAt < currentPosition) {
				playSecondsCounter = 0;
			} else if (whereYouAt != currentPosition) {
				playSecondsCounter++;
			}
			currentPosition = whereYouAt;
			// At 120 forward moves the play counts once toward today's total; the counter then
			// stays at -1, so a single play cannot count twice.
			if (playSecondsCounter >= 120) {
				playSecondsCounter = -1;
				AppPreferences.getInstance().incrementTodayPlayVideoCount();
				Log.d("test","todayPlayVideoStandardCount="+ AppPreferences.getInstance().getTodayPlayVideoCount());
				// From the third counted video of the day, a logged-out user who has not seen the
				// comment guide gets true and a logged-in user gets false; a logged-out user who
				// has seen it gets no call.
				if (AppPreferences.getInstance().getTodayPlayVideoCount() >= 3) {
					if (!UserSession.getInstance().isLoggedIn() && !AppPreferences.getInstance().hasShownCommentGuide()) {
						onPlayLimitChanged(true);
					} else if (UserSession.getInstance().isLoggedIn()) {
						onPlayLimitChanged(false);
					}
				}
			}
		}

		@Override
		public void onSeekEvent(int playbarType, int whereYouAt) {
			// Type 1 closes the segment before the seek with end type 1; type 2 starts a new
			// segment at the seek target with start type 1.
			if (playbarType == 1) {
				endEventType = 1;
				uploadPlayRecord();
			} else if (playbarType == 2) {
				watchLength = whereYouAt;
				startEventType = 1;
			}
		}

		@Override
		public void onPrepared() {
			// The loading image and cover stay up for 800 ms after the player is ready before both
			// are hidden.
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
	 * Hook for subclasses; empty here. It receives true when the next video may start by itself
	 * after playback ends.
	 */
	protected void onPlaybackFinished(boolean autoPlayNext) {
	}

	/**
	 * Hook for subclasses; empty here. onProgress passes true when the comment guide should be
	 * offered to a logged-out user.
	 */
	protected void onPlayLimitChanged(boolean showCommentGuide) {
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	protected CommentGuideDialog commentGuideDialog;
	/**
	 * The dialog is kept in a field because its listener dismisses it; event 1 also asks
	 * messageHandler2 to open the editor, event 2 only dismisses, and other events are ignored.
	 */
	protected void showCommentGuideDialog() {
		commentGuideDialog = new CommentGuideDialog(this, R.style.FlowerWindowDialog, 1, new CommentGuideDialog.ToastListener() {
			
			@Override
			public void onToastAction(int eventType) {
				switch (eventType) {
				// 我要评论
				case 1:
					commentGuideDialog.dismiss();
					messageHandler2.sendEmptyMessage(1);
					break;
				// 不评论
				case 2:
					commentGuideDialog.dismiss();
					break;
				}
			}
		});
		commentGuideDialog.show();
	}
	
	/**
	 * Without a saved user id the login screen opens with a prompt instead; otherwise the editor
	 * gets the video and the reply target fields, and its result comes back with request code 3.
	 */
	protected void openCommentEditor() {
		if (!UserSession.getInstance().hasUserId()) {
			UserSession.getInstance().startLoginActivity(this,"登录才能评论哦！", -1);
		} else {
			isCanResumePlay = true;
			Intent intent = new Intent(this, CommentEditActivity.class);
			intent.putExtra("video", video);
			intent.putExtra("beCommentNickname", beCommentNickname);
			intent.putExtra("beCommentId", beCommentId);
			intent.putExtra("beCommentUserId", beCommentUserId);
			intent.putExtra("commentType", commentType);
			startIntentForResult(intent, 3);
		}
	}
	
	protected void scrollToComments() {
		// Moves the comment list to the position given by the hot-comment count plus 2, for
		// example position 5 when there are three hot comments.
		commentListView.setSelection(hotCommentList.size() + 2);
	}
}
