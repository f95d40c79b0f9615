/*
 * Plays one video and fills the page around it from server data. loadVideoDetail sends the detail
 * request. Its result goes through onTaskResult to applyVideoDetail, which rebinds the views and
 * then asks for the "more" data: recommendations, flower ranks, comments and paging. Each request
 * goes through sendControlTask with an integer type, and onTaskResult routes the typed result to
 * an apply method that updates the shared fields (video, commentList, hotCommentList,
 * recommendVideos, pageStart, pageLimit) and the views. Moving to another video resets paging and
 * calls loadVideoDetail again. onPause and onResume pause and resume playback through
 * canPlayOnResume, and report page analytics keyed by showVideoType.
 */
package cc.ralnedor.gcw.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.adapter.ShowCommentAdapter;
import cc.ralnedor.gcw.compat.ActivityHelper;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.share.ShareDialogs;
import cc.ralnedor.gcw.entity.show.ShowComment;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.listeners.ActivityPlayerListener;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.FlowerGiveParam;
import cc.ralnedor.gcw.param.GainCoinParam;
import cc.ralnedor.gcw.param.ShareParam;
import cc.ralnedor.gcw.param.ShowCommentListParam;
import cc.ralnedor.gcw.param.ShowCommentPraiseParam;
import cc.ralnedor.gcw.param.ShowPraiseParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.param.VideoCollectParam;
import cc.ralnedor.gcw.param.VideoDetailParam;
import cc.ralnedor.gcw.result.FlowerGiveResult;
import cc.ralnedor.gcw.result.GainCoinResult;
import cc.ralnedor.gcw.result.PushCidTokenResult;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.result.ShowCommentListResult;
import cc.ralnedor.gcw.result.ShowNewCommentResult;
import cc.ralnedor.gcw.result.ShowPraiseResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.result.VideoCollectResult;
import cc.ralnedor.gcw.result.VideoDetailMoreResult;
import cc.ralnedor.gcw.result.VideoDetailResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.MediaDownloader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.dialog.CommentDialog;
import cc.ralnedor.gcw.views.dialog.DownloadDialog;
import cc.ralnedor.gcw.views.dialog.FlowerGiveDialog;
import cc.ralnedor.gcw.views.dialog.VideoCoinTaskDialog;
import cc.ralnedor.gcw.views.dialog.ZoneMoreDialog;
import cc.ralnedor.gcw.views.item.ShowCommentItemView;

import java.util.List;

/**
 * Acts as the click listener for its own views and as the player state callback registered on the
 * ActivityPlayerListener created in initViews.
 */
public class MediaPlayerActivity extends MediaPlayerBaseActivity implements
		View.OnClickListener, ActivityPlayerListener.PlayerStateCallback {

	/**
	 * Created anew on each onPlayLimitChanged(true) call when the logged-out gain type is
	 * positive; its action opens login with request code 4, which onActivityResult answers by
	 * reloading the detail and requesting the watch coin.
	 */
	private VideoCoinTaskDialog coinTaskDialog;
	/**
	 * Built once, on the first "more" click, so the own-video or other-video type chosen then
	 * stays fixed for the rest of this activity; onDestroy dismisses it.
	 */
	private ZoneMoreDialog moreDialog;
	/**
	 * Becomes true once the user accepts the non-Wi-Fi prompt, so later play clicks in this
	 * activity skip that prompt.
	 */
	private boolean hasConfirmToEnable;
	/**
	 * Video id that reloadVideo switches to: the first recommended video from applyVideoDetailMore
	 * (0 when the list is empty) or a clicked recommendation.
	 */
	private int nextVideoId = 0;
	private ActivityPlayerListener videoListener;
	/**
	 * Only ever increased in this class, so the cap in onPlaybackFinished counts automatic reloads
	 * over the whole life of the activity.
	 */
	private int retryCount;
	/**
	 * Stays -1 until the first detail result arrives; with -1 neither analytics branch in
	 * onResume, onPause or applyVideoDetail fires.
	 */
	private int showVideoType = -1;//0:不是高清舞团视频   正整数:高清舞团视频的类型
	/**
	 * Read from preferences in onCreate. It gates both the automatic play click in bindVideoInfo's
	 * second branch and the automatic reload in onPlaybackFinished.
	 */
	private boolean isAutoPlay = true;

    /* 暂停后返回页面时可恢复播放 */
	private boolean canPlayOnResume ;
	/**
	 * The steps must run in this order: initViews wires the listeners and the adapter before
	 * anything binds, and isAutoPlay must be read before bindVideoInfo because that method's
	 * second branch checks it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake for as long as this window is showing, not only while a video
		// plays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		VideoPlayerManager.getPlayer();
		// Each activity instance gets a fresh random playUuid.
		playUuid = StringUtils.randomToken();
		initViews();
		isAutoPlay = AppPreferences.getInstance().isAutoPlay();
		bindVideoInfo();
		// A null or blank modulePageName here is sent as refType "UNKNOWN".
		loadVideoDetail(modulePageName);
	}

	/**
	 * Wires comment paging, the comment actions, the list headers and footer, and recommendation
	 * clicks. All of these read the shared lists that the apply methods fill.
	 */
	private void initViews() {
		videoListener = new ActivityPlayerListener(this);
		videoListener.setPlayerStateCallback(this);
		// Only pulling up does anything: it loads the next comment page from the current pageStart
		// and pageLimit. Pulling down is a no-op.
		commentRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						loadComments();

					}
				});

		// index is a position in hotCommentList for the odd action types 1, 3 and 6, and in
		// commentList for 2, 4 and 7. Any other action type only updates scrollOffset.
		commentAdapter = new ShowCommentAdapter(commentList, hotCommentList,
				MediaPlayerActivity.this, new ShowCommentItemView.OnCommentActionListener() {

					@Override
					public void onAction(int actionType, int index) {
						// Set before the branching, so even unhandled action types record the
						// tapped position.
						scrollOffset = index;
						if (actionType == 1) {// 被评论(热评)
							ShowComment tempShowComment = hotCommentList
									.get(index);
							// beCommentId is what applyNewComment later matches to raise the reply
							// count of the comment being answered.
							beCommentId = tempShowComment.getId();
							beCommentUserId = tempShowComment.getUserId();
							beCommentNickname = tempShowComment.getNickname();
							openCommentEditor();
						} else if (actionType == 2) {// 被评论(普通)
							ShowComment tempShowComment = commentList
									.get(index);
							beCommentId = tempShowComment.getId();
							beCommentUserId = tempShowComment.getUserId();
							beCommentNickname = tempShowComment.getNickname();
							openCommentEditor();
						} else if (actionType == 3) {// 赞(热评)

							if (!UserSession.getInstance().isLoggedIn()) {
								UserSession
										.getInstance()
										.startLoginActivity(
												MediaPlayerActivity.this,
												"\u767b\u5f55\u624d\u80fd\u70b9\u8d5e\u54e6",
												3);
							} else {

								ShowComment tempShowComment = hotCommentList
										.get(index);
								// selectedCommentId has to be set before markCommentPraised, which
								// finds the entry to update by this id.
								selectedCommentId = tempShowComment.getId();
								praiseComment(tempShowComment.getId());
								// The list is updated locally right after the request is sent. The
								// server reply (type 191) only produces a toast and never rolls
								// this back.
								markCommentPraised();

							}

						} else if (actionType == 4) {// 赞(普通)

							if (!UserSession.getInstance().isLoggedIn()) {
								UserSession
										.getInstance()
										.startLoginActivity(
												MediaPlayerActivity.this,
												"\u767b\u5f55\u624d\u80fd\u70b9\u8d5e\u54e6",
												3);
							} else {

								ShowComment tempShowComment = commentList
										.get(index);
								selectedCommentId = tempShowComment.getId();
								praiseComment(tempShowComment.getId());
								markCommentPraised();

							}
						} else if (actionType == 6) {// 更多(热评)
							ShowComment tempShowComment = hotCommentList
									.get(index);
							beCommentId = tempShowComment.getId();

							// Also stored in selectedCommentId so the action dialog's praise
							// option (selected == 2) targets this comment.
							selectedCommentId = tempShowComment.getId();

							beCommentUserId = tempShowComment.getUserId();
							beCommentNickname = tempShowComment.getNickname();
							showCommentActionDialog();
						} else if (actionType == 7) {// 更多(普通)
							ShowComment tempShowComment = commentList
									.get(index);
							beCommentId = tempShowComment.getId();

							selectedCommentId = tempShowComment.getId();
							beCommentUserId = tempShowComment.getUserId();
							beCommentNickname = tempShowComment.getNickname();
							showCommentActionDialog();
						}
					}
				});

		commentListView.addHeaderView(headerLayout);
		commentListView.addHeaderView(secondaryHeaderLayout);
		commentListView.addFooterView(footerLayout);
		commentRefreshView.setAdapter(commentAdapter);

		// Recommendation taps are ignored while loadingLayout is visible; loadVideoDetail shows it
		// and the type 62 result hides it, so no second switch can start mid-load.
		recommendListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (loadingLayout.getVisibility() != View.VISIBLE) {
							// Items flagged 1 are played in this page; any other value opens the
							// item's H5 URL instead.
							if (recommendVideos.get(position).getIs9IVideo() == 1) {
								nextVideoId = recommendVideos.get(position)
										.getVideoId();
								// loadVideoDetail sends pageFlag as the recommend open type and
								// then resets it to 0, so value 2 applies to this one request
								// only.
								pageFlag = 2;
								reloadVideo();
							} else {
								UrlUtils.openUrlForResult(
										MediaPlayerActivity.this,
										recommendVideos.get(position)
												.getH5Url(), 0, 7);
							}
						}
					}
				});

		// Loads more only when commentList already has entries; the first page comes from
		// applyVideoDetailMore, not from this listener.
		commentRefreshView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						if (commentList.size() > 0) {
							loadComments();
						}
					}
				});
	}

	/**
	 * Called from onCreate and again after each detail result. The first branch can run only while
	 * isVideoBound is false, and this method sets isVideoBound to true on every call, so that
	 * branch starts playback once, from the data available at creation.
	 */
	private void bindVideoInfo() {
        /*
         *  video  当前视频的信息
         *
         *
         *
         * */
		if (video != null && !StringUtils.isBlank(video.getPlayUrl())
				&& watchLength >= 0 && !isVideoBound) {
			Log.d("test", "startPlay=" + watchLength);
			showCover = true;
			isResume = true;
            /*初始化视频时，调用  videoPlayImg的点击事件，进行播放  */
			videoPlayImg.setClickable(true);
			// Posted instead of called directly so the click runs after the current UI pass, once
			// the view hierarchy is laid out.
			videoPlayImg.post(new Runnable() {
				@Override
				public void run() {
					videoPlayImg.performClick();
				}
			});
		} else if (video != null && !StringUtils.isBlank(video.getPlayUrl())
				&& isVideoBound && !playRecordUploaded) {
			// On later binds, playback restarts only if no cover is being shown or auto-play is
			// on, and only while the play record for this video has not been uploaded.
			if (!showCover || isAutoPlay) {
				videoPlayImg.post(new Runnable() {
					@Override
					public void run() {
						videoPlayImg.performClick();
					}
				});
			}
		}
		isVideoBound = true;
		// The current drawable is passed as the placeholder so the image does not go blank while
		// loading; when video is non-null, the load just below replaces this one.
		if (StringUtils.isNotBlank(videoImgUrl)) {
			ImageLoader.loadWithPlaceholder(videoImgUrl, videoImg, videoImg.getDrawable());
		}
		if (video != null) {
			ImageLoader.loadWithPlaceholder(video.getImgUrl(), videoImg, videoImg.getDrawable());
			// The count is cast to int, so any fractional or oversized value is cut off.
			videoFlowerCount = (int) video.getFlowerCount();
			collectLayout.setVisibility(View.VISIBLE);
			// The download entry appears when either the video or the audio download flag is 1;
			// this method never hides it again.
			if (video.getIfShowDownload() == 1
					|| video.getIfShowAudioDownload() == 1) {
				downloadLayout.setVisibility(View.VISIBLE);
			}

			if (video.getIfCollect() == 1) {
				collectImg.setImageDrawable(getResources().getDrawable(
						R.drawable.collect));
				collectText.setText("\u53d6\u6d88");
			} else {
				collectImg.setImageDrawable(getResources().getDrawable(
						R.drawable.nocollect));
				collectText.setText("\u6536\u85cf");
			}

			if (StringUtils.isNotBlank(video.getPublishTimeShow())) {
				sendTimeText.setText(video.getPublishTimeShow());
			}
			name.setText(video.getTitle().toString());
			commentText.setText("\u6240\u6709\u8bc4\u8bba(" + video.getCommentCountShow() + ")");

			// The line count and ellipsis exist only after layout, hence the post. If the last
			// visible line is ellipsized, the expand icon is shown and the title becomes
			// clickable; the title's click is forwarded to the expand icon.
			name.post(new Runnable() {
				@Override
				public void run() {
					Layout layout = name.getLayout();
					if (layout != null) {
						int lines = layout.getLineCount();
						if (lines > 0) {
							if (layout.getEllipsisCount(lines - 1) > 0) {
								if (nameExpandImg.getVisibility() == View.GONE) {
									nameExpandImg.setVisibility(View.VISIBLE);
								}
								name.setClickable(true);
							} else {
								Log.d("test", "\u65e0\u7701\u7565");
								if (nameExpandImg.getVisibility() == View.VISIBLE) {
									nameExpandImg.setVisibility(View.GONE);
								}
								name.setClickable(false);
							}
						}
					}
				}
			});
			
			surfaceName.setText(video.getTitle().toString());
			
			// The follow controls are hidden on the viewer's own video and when already following.
			// When the server supplies subscribeAlbumBtnShow, that text replaces the default label
			// on both controls.
			if (video.getVideoUserId() == UserSession.getInstance()
					.getUserId()) {
				attentionLabel.setVisibility(View.GONE);
				attentionBtn.setVisibility(View.GONE);
			} else {
				if (video.getIfFollow() == 1) {
					attentionLabel.setVisibility(View.GONE);
					attentionBtn.setVisibility(View.GONE);
				} else {
					attentionLabel.setVisibility(View.VISIBLE);
					attentionBtn.setVisibility(View.VISIBLE);
				}
				if (StringUtils.isNotBlank(
						video.getSubscribeAlbumBtnShow())) {
					attentionLabel.setText(video
							.getSubscribeAlbumBtnShow());
					attentionBtn.setText(video
							.getSubscribeAlbumBtnShow());
				}
			}
			// 有课程任务时，显示课程任务的样式
			courseTaskId = video.getCourseTaskId();
			// A positive course task id swaps the bottom comment bar for the course task layout
			// and shows the classwork and capture entries; the capture click is forwarded to the
			// course task layout.
			if (courseTaskId > 0) {
				optionLayout.setVisibility(View.GONE);
				courseTaskLayout.setVisibility(View.VISIBLE);
				classworkText.setVisibility(View.VISIBLE);
				captureLayout.setVisibility(View.VISIBLE);
			}
			
			// With watch progress "P" and collect count "C", the text becomes P, a separator
			// character, then C. It is left untouched when the progress is blank.
			if (!StringUtils.isBlank(video.getWatchProgress())) {
				playAndCollect.setText(video.getWatchProgress() + "\u00b7"
					+ video.getCollectCountShow());
			}
			
			// The praise icon and count are hidden when the server sends no count text; otherwise
			// the icon reflects ifPraise.
			if (StringUtils.isBlank(video.getPraiseCountShow())) {
				praiseCount.setVisibility(View.GONE);
				praiseImg.setVisibility(View.GONE);
			} else {
				praiseCount.setVisibility(View.VISIBLE);
				praiseImg.setVisibility(View.VISIBLE);
				
				praiseCount.setText(video.getPraiseCountShow());
				if(video.getIfPraise ()==1){
					praiseImg.setImageResource(R.drawable.video_praise);
				}else{
					praiseImg.setImageResource(R.drawable.video_praise_no);
				}
			}

			ImageLoader.loadRes(video.getAlbumImg(), userImg,
					R.drawable.default_user_icon);
				
		}
	}

	// 视频详情接口
	private void loadVideoDetail(String modulePageName) {
		loadingLayout.setVisibility(View.VISIBLE);
		VideoDetailParam videoDetailParam = new VideoDetailParam();
		videoDetailParam.setUserId(UserSession.getInstance().getUserId());
		videoDetailParam.setVideoId(videoId);
		videoDetailParam.setRecommendVideoOpenType(pageFlag);
		if (modulePageName != null && modulePageName.equals("no")) {
			// 不重新赋值
		} else {
			if (!StringUtils.isBlank(modulePageName)) {
				videoDetailParam.setRefType(modulePageName);
			} else {
				modulePageName = "UNKNOWN";
				videoDetailParam.setRefType("UNKNOWN");
			}
			AnalyticsManager.getInstance().onEvent(
					MediaPlayerActivity.this,
					"MEDIAPLAYER_REFER_" + modulePageName);
			Log.d("test", "referKey=" + this.modulePageName);
			this.modulePageName = modulePageName;
		}
		Log.d("test", videoDetailParam.toJson().toString());
		// Type 62 is matched by the case of the same number in onTaskResult, which hands the
		// result to applyVideoDetail.
		sendControlTask(videoDetailParam.toJson().toString(),
				62, "video/detailInfo.json");
		// Reset right after sending, so an open type of 1, 2 or 3 set by a caller reaches exactly
		// one request.
		pageFlag = 0;
	}

	// 视频详情接口（更多信息）
	private void loadVideoDetailMore() {
		VideoDetailParam videoDetailParam = new VideoDetailParam();
		videoDetailParam.setVideoId(videoId);
		sendControlTask(videoDetailParam.toJson().toString(),
				219,
				"video/detailmoreinfo.json");
	}

	/**
	 * Continues from the pageStart and pageLimit that the last "more" or comment-list result left
	 * behind; the result (type 63) goes to applyCommentList.
	 */
	private void loadComments() {
		ShowCommentListParam showCommentListParam = new ShowCommentListParam();
		showCommentListParam.setUserId(UserSession.getInstance().getUserId());
		showCommentListParam.setLimit(pageLimit);
		showCommentListParam.setStart(pageStart);
		showCommentListParam.setResourceId(videoId);
		showCommentListParam.setCommentType(commentType);
		sendControlTask(showCommentListParam.toJson().toString(),
				63,
				"common/commentlist.json");
	}

	/**
	 * Resource type 2 is fixed here. The type 191 reply only shows a toast on success, so a
	 * failure leaves the local praise mark from markCommentPraised in place.
	 */
	private void praiseComment(int commentId) {
		ShowCommentPraiseParam showCommentPraiseParam = new ShowCommentPraiseParam();
		showCommentPraiseParam.setUserId(UserSession.getInstance()
				.getUserId());
		showCommentPraiseParam.setResourceId(videoId);
		showCommentPraiseParam.setResourceType(2);
		showCommentPraiseParam.setBeCommentId(commentId);
		sendControlTask(showCommentPraiseParam.toJson().toString(),
				191,
				"common/praisecomment.json");
	}

	// 删除视频
	private void deleteVideo() {
		VideoDetailParam deleteVideoParam = new VideoDetailParam();
		deleteVideoParam.setUserId(UserSession.getInstance().getUserId());
		deleteVideoParam.setVideoId(videoId);
		sendControlTask(deleteVideoParam.toJson().toString(),
				195, "video/deletevideo.json");
	}

	/**
	 * The dialog is built once and reused. Its listener reads selectedCommentId and the beComment
	 * fields when an option is chosen, so it always acts on the comment tapped most recently.
	 */
	private void showCommentActionDialog() {
		if (commentActionDialog == null) {
			commentActionDialog = new CommentDialog(this,
					R.style.FlowerWindowDialog,
					new CommentDialog.CommentListener() {
						@Override
						public void onCommentAction(int selected) {
							// 0 only closes the dialog, 1 opens the reply editor for the stored
							// target, and 2 praises selectedCommentId and marks it locally.
							if (selected == 0) {
								commentActionDialog.hide();
							} else if (selected == 1) {

								openCommentEditor();
								commentActionDialog.hide();
							} else if (selected == 2) {
								praiseComment(selectedCommentId);
								markCommentPraised();
								commentActionDialog.hide();
							}
						}
					});
			commentActionDialog.show();

		} else {
			commentActionDialog.show();
		}
	}

	/**
	 * Scans the hot list first, then the normal list. Finding an already praised entry returns at
	 * once, which skips the other list and the adapter refresh. A digit-only count goes up by one,
	 * for example "12" becomes 13 and is stored as "13"; other count text is left as is, but the
	 * entry is still marked praised.
	 */
	private void markCommentPraised() {
		for (int k = 0; k < hotCommentList.size(); k++) {
			if (selectedCommentId == hotCommentList.get(k).getId()) {

				if (hotCommentList.get(k).getIfPraise() == 1)
					return;
				else if (StringUtils.isDigits( hotCommentList.get(k).getBePraiseCountShow())) {
					hotCommentList.get(k).setBePraiseCountShow((Integer
							.valueOf(hotCommentList.get(k).getBePraiseCountShow()) + 1)
							+ "");
				}
				hotCommentList.get(k).setIfPraise(1);
			}
		}

		for (int i = 0; i < commentList.size(); i++) {
			// Null entries are skipped, because applyNewComment inserts the server's comment
			// object without checking it.
			if (commentList.get(i) == null)
				continue;

			if (selectedCommentId == commentList.get(i).getId()) {

				if (commentList.get(i).getIfPraise() == 1)
					return;
				else if (StringUtils.isDigits( commentList.get(i).getBePraiseCountShow()) && !(StringUtils.isBlank(commentList.get(i).getBePraiseCountShow()))) {
					commentList.get(i).setBePraiseCountShow(""+(Integer.parseInt(commentList.get(i).getBePraiseCountShow().toString().trim())+1));
				}else if(StringUtils.isBlank(commentList.get(i).getBePraiseCountShow())){
					commentList.get(i).setBePraiseCountShow("1");
				}
				commentList.get(i).setIfPraise(1);

			}
		}
		// Reached only when no early return happened above.
		commentAdapter.notifyDataSetChanged();

	}

	/**
	 * When the limit changed and logged-out users have a gain type above zero, a coin task dialog
	 * invites the user to log in. In every other case a logged-in user gets a watch-coin request,
	 * including when isChanged is true but the gain type is zero or less.
	 */
	@Override
	protected void onPlayLimitChanged(boolean isChanged) {
		super.onPlayLimitChanged(isChanged);
		if (isChanged && AppPreferences.getInstance().getUnloginGainType() > 0) {
			AnalyticsManager.getInstance().onEvent(MediaPlayerActivity.this,
					"mediaplayer_watchtimes_cointask_nologin");
			coinTaskDialog = new VideoCoinTaskDialog(MediaPlayerActivity.this,
					new VideoCoinTaskDialog.CoinTaskListener() {

						@Override
						public void onCoinTaskAction(int actionType) {
							openActivityForResult(UserLoginActivity.class,
									new Bundle(),
									4);
							coinTaskDialog.dismiss();
						}
					});
			coinTaskDialog.show();
		} else {
			if (UserSession.getInstance().isLoggedIn()) {
				requestWatchCoin();
			}
		}
	}

	/**
	 * Sent with the session utoken and coin type WATCH_VIDEO; the type 90 reply is handled by
	 * applyGainCoinResult.
	 */
	private void requestWatchCoin() {
		GainCoinParam coinParam = new GainCoinParam();
		coinParam.setUToken(UserSession.getInstance()
				.getUtoken());
		coinParam.setCoinType("WATCH_VIDEO");
		Log.d("test", coinParam.toJson().toString());
		sendControlTask(coinParam.toJson().toString(),
				90, "coin/gain.json");
	}

	@Override
	protected void onResume() {
		super.onResume();
        /*
        *
        * 页面由别的页面切换到当前页面时，进行是否是否进行视频播放
        *
        *
        * */
		if (!isCanResumePlay && canPlayOnResume && videoPlayer.getMediaPlayer() != null) {
			VideoPlayerManager.resumePlay();
            canPlayOnResume = false;
            playStatus = 2;
		}
		Log.d("test", "isCanResumePlay="+isCanResumePlay);

		// Starts the analytics page that matches the current video kind; onPause ends the same
		// page name, so start and end stay paired.
		if(showVideoType>0){
			//高清舞团视频
			AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName() + "_aboutDance");

		}else if(showVideoType == 0){
			//其他视频
			AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName() + "_aboutOther");

		}
		AnalyticsManager.getInstance().onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();

        /*
        *
        *  在视频播放的时进行视频暂停服务，记录视频播放轨迹
        *
        *
        * */
        if (videoPlayer.getMediaPlayer() != null
                && videoPlayer.getMediaPlayer().isPlaying()) {
            if (endEventType != 3) {
                endEventType = 2;

            }
            uploadPlayRecord();
        }

        /*
        * 暂停播放，待页面恢复时继续播放
        *
        *
        * */

        if (!isCanResumePlay) {
            if (videoPlayer.getMediaPlayer() != null
                    && videoPlayer.getMediaPlayer().isPlaying()) {
                VideoPlayerManager.pausePlay();
            }
            canPlayOnResume = true;
        }

        Log.d("test", "isCanResumePlay="+isCanResumePlay);

        if(showVideoType>0){
            //高清舞团视频
            AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName() + "_aboutDance");
        }else if(showVideoType == 0){
            //其他视频
            AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName() + "_aboutOther");

        }

        // The comment action dialog is dismissed rather than hidden, so it is not left attached
        // while the page is paused.
        if (commentActionDialog != null) {
            commentActionDialog.dismiss();
        }
        AnalyticsManager.getInstance().onPause(this);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// autoScrollTask callbacks are removed so the handler does not run the task after the
		// activity is gone.
		messageHandler.removeCallbacks(autoScrollTask);
		stopVideoPlayback();
		if (moreDialog != null) {
			moreDialog.dismiss();
		}
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		// Results that arrive after finish() are dropped. Each case casts to the result type that
		// its matching request produces.
		if (request.result != null && !isFinishing()) {
			switch (request.resultType) {

				case 62:
					VideoDetailResult videoDetailResult = (VideoDetailResult) request.result;
					if (videoDetailResult.bStatus.code == 0) {
						applyVideoDetail(videoDetailResult);
					} else {
						Toast.makeText(this, videoDetailResult.bStatus.msg,
								Toast.LENGTH_SHORT).show();
					}
					// Hidden whatever the status, which also re-enables recommendation taps.
					loadingLayout.setVisibility(View.GONE);
					break;
				case 219:
					VideoDetailMoreResult vdmr = (VideoDetailMoreResult) request.result;
					if (vdmr.bStatus.code == 0) {
						applyVideoDetailMore(vdmr);
					} else {
						Toast.makeText(this, vdmr.bStatus.msg,
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 63:
					ShowCommentListResult showCommentListResult = (ShowCommentListResult) request.result;
					// The refresh spinner is stopped before the status check, so it stops on
					// failure too.
					commentRefreshView.onRefreshComplete();
					if (showCommentListResult.bStatus.code == 0) {
						applyCommentList(showCommentListResult);
					}
					break;
				case 64:
					ShowNewCommentResult scnr = (ShowNewCommentResult) request.result;
					applyNewComment(scnr);
					break;
				case 191:
					// Only bStatus is read from this reply, and a toast appears only on success.
					PushCidTokenResult sppr = (PushCidTokenResult) request.result;
					if (sppr.bStatus.code == 0) {
						Toast.makeText(MediaPlayerActivity.this, sppr.bStatus.msg,
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 240:
					ShowPraiseResult spr = (ShowPraiseResult) request.result;
					applyPraiseResult(spr);
					break;
				case 90:
					GainCoinResult gainCoinResult = (GainCoinResult) request.result;
					applyGainCoinResult(gainCoinResult);
					break;
				case 128:
					VideoCollectResult collectResult = (VideoCollectResult) request.result;
					applyCollectResult(collectResult);
					break;
				case 56:
					UserFollowResult userFollow = (UserFollowResult) request.result;
					applyFollowResult(userFollow);
					break;
				// 分享
				case 216:
					// isDestroyed exists only from API 17; on older devices only the outer
					// isFinishing check guards this case.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
							&& (isDestroyed() || isFinishing())) {
						return;
					}
					ShareResult shareResult = (ShareResult) request.result;

					// The share dialog is shown when the server sends share data; otherwise its
					// message is shown as a toast.
					if (shareResult.showShare != null) {
						ShareDialogs.showShareDialog(shareResult.showShare,
								this);
					} else {
						showToast(shareResult.bStatus.msg);
					}

					break;
				case 195:

					PushCidTokenResult deleteVideoResult = (PushCidTokenResult) request.result;
					if (deleteVideoResult.bStatus.code == 0) {
						showToast(deleteVideoResult.bStatus.msg);

						// btype 2 tells the caller the video was deleted; the back button sends
						// btype 1 with the whole video object instead.
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("videoId", video.getVideoId());
						bundle.putInt("btype", 2);// 2:表示删除视频
						intent.putExtra("bundle", bundle);
						setResult(RESULT_OK, intent);

						finish();
					} else {
						showToast(deleteVideoResult.bStatus.msg);
					}
					break;
				case 163:
					FlowerGiveResult flowerGiveResult = (FlowerGiveResult) request.result;
					// On success the dialog closes, both flower balances and the video's count are
					// updated, and the rank list is replaced only if the reply has ranks;
					// otherwise the old ranks stay.
					if (request.result.bStatus.code == 0
							&& flowerGiveResult != null) {
						flowerGiveDialog.dismiss();
						Toast.makeText(this,
								"\u6210\u529f\u8d60\u9001\u4e86" + flowerGiveResult.flowerCount + "\u6735\u82b1",
								Toast.LENGTH_SHORT).show();
						userFlowerCount = flowerGiveResult.userCurrentFlower;
						videoFlowerCount = flowerGiveResult.resourceCurrentFlower;
						playAndCollect.setText(video.getWatchProgress() + "\u00b7"
								+ video.getCollectCountShow());
						video.setFlowerCount(videoFlowerCount);
						video.setFlowerCountShow(flowerGiveResult.resourceCurrentFlowerShow);
						flowerCountText.setText(video.getFlowerCountShow());
						if (flowerGiveResult.flowerRanks.size() > 0) {
							flowerRanks.clear();
							flowerRanks.addAll(flowerGiveResult.flowerRanks);
							flowerAdapter.notifyDataSetChanged();
							flowerGiveText.setVisibility(View.GONE);
						}
					} else {
						Toast.makeText(this, request.result.bStatus.msg,
								Toast.LENGTH_SHORT).show();
					}
					break;
			}
			// Runs after every case, so any refresh still in progress is ended whatever the result
			// type.
			if (commentRefreshView.isRefreshing()) {
				commentRefreshView.onRefreshComplete();
			}
		}
	}

	// 处理视频详情
	private void applyVideoDetail(VideoDetailResult videoDetailResult) {
		if(showVideoType>0){
			//高清舞团视频
			AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName() + "_aboutDance");
		}else if(showVideoType == 0){
			//其他视频
			AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName() + "_aboutOther");

		}

		showVideoType = videoDetailResult.ifGcwVideo;
		if(showVideoType>0){
			//高清舞团视频
			AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName() + "_aboutDance");
		}else if(showVideoType == 0){
			//其他视频
			AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName() + "_aboutOther");

		}
		playSecondsCounter = 0;
		if (videoDetailResult.videoInfo != null) {
			userFlowerCount = videoDetailResult.userCurrentFlower;
			video = videoDetailResult.videoInfo;
			// 当前视频已播放时间，不为0 默认以传递过来为准
			if (video.getWatchLength() > 0 && watchLength <= 0) {
				watchLength = video.getWatchLength();
			}
			bindVideoInfo();
			enableClicks();
			if (videoDetailResult.canGiveFlower == 1) {
				flowerOptionsLayout.setVisibility(View.VISIBLE);
				flowerCountText.setText(video.getFlowerCountShow());
			} else {
				flowerOptionsLayout.setVisibility(View.GONE);
			}

			// sourceType 1 opens the flower section automatically; 2 posts message 1 to
			// messageHandler2.
			if (sourceType == 1) {
				flowerOptionsLayout.performClick();
			} else if (sourceType == 2) {
				messageHandler2.sendEmptyMessage(1);
			}
			// The "more" request is sent only when the detail carried videoInfo.
			loadVideoDetailMore();

		} else {
			Toast.makeText(this, videoDetailResult.bStatus.msg, Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 视频详情（更多）
	private void applyVideoDetailMore(final VideoDetailMoreResult vdmr) {
		if (flowerOptionsLayout.getVisibility() == View.VISIBLE) {
			flowerGiveText.setVisibility(View.GONE);
			flowerRanks.clear();
			if (vdmr.flowerRanks.size() > 0) {
				flowerGiveText.setVisibility(View.GONE);
				flowerRanks.clear();
				flowerRanks.addAll(vdmr.flowerRanks);
			} else {
				flowerGiveText.setVisibility(View.VISIBLE);
			}
			flowerAdapter.notifyDataSetChanged();
		}
		if (vdmr.startAd == null || vdmr.startAd.getAdMediaUrl() == null) {
			adLayout.setVisibility(View.GONE);
		} else {
			setupAdBanner(vdmr.startAd);
		}

		List<Video> recommendList = vdmr.videoList;
		if (recommendList.size() > 0) {
			nextVideoId = recommendList.get(0).getVideoId();
		} else {
			nextVideoId = 0;
		}
		if (recommendList.size() > 0) {
			recommendVideos.clear();
			recommendVideos.addAll(recommendList);
		}
		recommendAdapter.notifyDataSetChanged();
		commentAdapter.notifyDataSetChanged();

		// The comment lists are filled in a posted runnable, but the paging fields below are set
		// at once, so a comment load that fires in between already uses the new paging.
		commentRefreshView.post(new Runnable() {
			public void run() {
				List<ShowComment> commentList = vdmr.videoComments;
				// The hot list keeps its old entries when the reply has none. reloadVideo clears
				// it beforehand, so after a switch it ends up empty.
				if (vdmr.showHotComments.size() > 0) {
					hotCommentList.clear();
					hotCommentList.addAll(vdmr.showHotComments);
				}
				if (commentList != null && commentList.size() > 0) {
					MediaPlayerActivity.this.commentList.clear();
					MediaPlayerActivity.this.commentList.addAll(commentList);
					noCommentText.setVisibility(View.GONE);
				} else {
					MediaPlayerActivity.this.commentList.clear();
					noCommentText.setVisibility(View.VISIBLE);
				}
				commentAdapter.notifyDataSetChanged();
			}
		});
		pageLimit = vdmr.commentLimit;
		pageStart = vdmr.commentStart;

	}

	// 赞结果
	private void applyPraiseResult(ShowPraiseResult praiseResult) {
		// 显示操作结果状态
		String statusMsg = praiseResult.bStatus.msg;
		if (statusMsg != null && statusMsg.trim().length() > 0) {
			showToast(statusMsg);
		}
		video.setPraiseCountShow(praiseResult.praiseCountShow);
		praiseCount.setText(video.getPraiseCountShow());
		video.setIfPraise(1);
		praiseImg.setImageResource(R.drawable.video_praise);
	}

	// 处理评论列表
	private void applyCommentList(ShowCommentListResult showCommentListResult) {
		if (showCommentListResult != null) {
			List<ShowComment> list = showCommentListResult.showComments;
			if ((list != null && list.size() > 0) || commentList.size() <= 0) {
				if (pageLimit == 0 || pageStart == 0) {
					commentList.clear();
				}
				if (list != null) {
					commentList.addAll(list);
				}
				pageLimit = showCommentListResult.limit;
				pageStart = showCommentListResult.start;
				commentAdapter.notifyDataSetChanged();
			} else {
				// Reached only when commentList is non-empty, so get(0) is in range; that entry
				// can still be null, which skips the no-more text.
				if (commentList.get(0) != null) {
					noMoreDataText.setVisibility(View.VISIBLE);
				}
				commentRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
	}

	/**
	 * A null argument, which onActivityResult passes when sending fails, does nothing. A failure
	 * status only shows a toast.
	 */
	private void applyNewComment(ShowNewCommentResult scnr) {
		if (scnr != null) {
			// 显示操作结果状态
			String statusMsg = scnr.bStatus.msg;
			if (scnr.bStatus.code != 0) {
				showToast(statusMsg);
			} else {
				// A reply, where beCommentId is positive, bumps the reply count of the hot or
				// normal comment entries whose id matches beCommentId.
				if (beCommentId > 0) {
					for (ShowComment c : commentList) {
						if (c != null && c.getId() == beCommentId) {
							c.setBeCommentCount(c.getBeCommentCount() + 1);
						}
					}
					for (ShowComment c : hotCommentList) {
						if (c != null && c.getId() == beCommentId) {
							c.setBeCommentCount(c.getBeCommentCount() + 1);
						}
					}
				}
				ShowComment comment = scnr.comment;

				if (noCommentText.isShown()) {
					noCommentText.setVisibility(View.GONE);
				}
				// The new comment goes to index 0 so it appears first in the normal list.
				commentList.add(0, comment);
				commentAdapter.notifyDataSetChanged();

				video.setCommentCountShow(scnr.commentCountShow);
				commentText.setText("\u6240\u6709\u8bc4\u8bba(" + video.getCommentCountShow() + ")");
				// The status message is shown only when no coins were granted.
				if (scnr.coin <= 0) {
					showToast(statusMsg);
				}
				// The view scrolls to the comments only once more than two comments are listed.
				if (commentList.size() > 2) {
					commentRefreshView.post(new Runnable() {

						@Override
						public void run() {
							scrollToComments();
						}
					});
				}
			}

		}

	}

	// 收藏结果
	private void applyCollectResult(VideoCollectResult collectResult) {
		if (collectResult != null) {
			// 显示操作结果状态
			String statusMsg = collectResult.bStatus.msg;
			if (statusMsg != null && statusMsg.trim().length() > 0) {
				Toast.makeText(MediaPlayerActivity.this, statusMsg,
						Toast.LENGTH_SHORT).show();
			}
			if (collectResult.collectType == 1) {
				collectImg.setImageDrawable(getResources().getDrawable(
						R.drawable.collect));
				collectText.setText("\u53d6\u6d88");
			} else {
				collectImg.setImageDrawable(getResources().getDrawable(
						R.drawable.nocollect));
				collectText.setText("\u6536\u85cf");
			}
			playAndCollect.setText(video.getWatchProgress()
					+ "\u00b7" + collectResult.collectCountShow);
		}
	}

	// 关注结果
	private void applyFollowResult(UserFollowResult userFollow) {
		if (userFollow != null) {
			// 显示操作结果状态
			String statusMsg = userFollow.bStatus.msg;
			if (statusMsg != null && statusMsg.trim().length() > 0) {
				Toast.makeText(MediaPlayerActivity.this, statusMsg,
						Toast.LENGTH_SHORT).show();
			}
			if (userFollow.followUId > 0) {
				if (userFollow.followType == 1) {
					attentionLabel.setVisibility(View.GONE);
					attentionBtn.setVisibility(View.GONE);
					attentionLabel.setText("\u5df2\u5173\u6ce8");
					attentionBtn.setText("\u5df2\u5173\u6ce8");
				} else {
					attentionLabel.setVisibility(View.VISIBLE);
					attentionBtn.setVisibility(View.VISIBLE);
					attentionLabel.setText("+ \u5173\u6ce8");
					attentionBtn.setText("+ \u5173\u6ce8");
				}
			}
		}
	}

	/**
	 * A success that grants coins and code 254 both record the play date and reset today's play
	 * count; any other outcome leaves the count to grow, and onActivityResult compares it against
	 * 3.
	 */
	private void applyGainCoinResult(GainCoinResult gainCoinResult) {
		if (!this.isFinishing()) {
			if (gainCoinResult.bStatus.code == 0 && gainCoinResult.coin > 0) {
				AppPreferences.getInstance().recordPlayVideoDate();
				AppPreferences.getInstance().resetTodayPlayVideoCount();
			} else if (gainCoinResult.bStatus.code == 254) {
				AppPreferences.getInstance().recordPlayVideoDate();
				AppPreferences.getInstance().resetTodayPlayVideoCount();
			}
		}
	}

	/**
	 * The toast appears as soon as the request is sent; the type 216 reply opens the share dialog.
	 */
	private void shareVideo(int type, int videoId) {
		ShareParam shareParam = new ShareParam();
		shareParam.setUserId(UserSession.getInstance().getUserId());
		shareParam.setResourceId(videoId);
		shareParam.setResourceType(type);
		shareParam.setResourcePosition(5);
		Log.d("test", shareParam.toJson().toString());
		sendControlTask(shareParam.toJson().toString(),
				216, "common/getshareinfo.json");
		showToast("\u6b63\u5728\u83b7\u53d6\u5206\u4eab\u4fe1\u606f\uff0c\u8bf7\u7a0d\u540e...");
	}

	/**
	 * Up to the retry cap, the next video loads automatically; otherwise the media layout with the
	 * replay and next options is shown and the play image is hidden.
	 */
	@Override
	protected void onPlaybackFinished(boolean autoPlayNext) {
		super.onPlaybackFinished(autoPlayNext);

		// While autoPlayNext is true and auto-play is on, up to four reloads happen, since
		// retryCount runs from 0 to 3. After that only the media layout is shown.
		if (autoPlayNext && retryCount <= 3 && isAutoPlay) {
			retryCount++;
			reloadVideo();
		} else {
			mediaLayout.setVisibility(View.VISIBLE);
			videoPlayImg.setVisibility(View.GONE);
		}
	}

	/**
	 * Paging is zeroed so applyCommentList treats the next page as the first. The referral name is
	 * read from the first recommended item before recommendVideos is cleared; clearing first would
	 * send "" instead. That name belongs to item 0 even when nextVideoId came from a tap at
	 * another position.
	 */
	private void reloadVideo() {
		mediaLayout.setVisibility(View.GONE);
		videoPlayImg.setVisibility(View.VISIBLE);
		pageStart = 0;
		pageLimit = 0;
		videoId = nextVideoId;
		playRecordUploaded = false;
		hotCommentList.clear();
		commentList.clear();
		if (recommendVideos.size() > 0) {
			loadVideoDetail(recommendVideos.get(0).getModulePageName());
		} else {
			loadVideoDetail("");
		}

		recommendVideos.clear();
		recommendAdapter.notifyDataSetChanged();
		commentAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_back1:
			// Set before finish() so the onPause that follows keeps reason 3 instead of writing 2.
			endEventType = 3;
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("show", video);
			mBundle.putInt("btype", 1);
			intent.putExtra("bundle", mBundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.video_moreLayout:
			if (moreDialog == null) {
				// Type 2 is used only when a logged-in user owns the video, compared by
				// video.getUserId(); logged-out users get 3.
				int moreDialogType = 3;// 2是自己的视频，3是他人的视频或访客
				if (UserSession.getInstance().getUserId() > 0) {
					if (video.getUserId() == UserSession
							.getInstance().getUserId()) {
						moreDialogType = 2;
					}
				}

				moreDialog = new ZoneMoreDialog(MediaPlayerActivity.this,
						R.style.FlowerWindowDialog, moreDialogType,
						new ZoneMoreDialog.ZoneMoreListener() {

							@Override
							public void onZoneMoreAction(int actionType) {
								// 0 hides the dialog, 4 asks to confirm and then deletes, and 5
								// opens the report page. With report URL U and videoId 42 the page
								// opened is U?mineId=42.
								if (actionType == 0) {
									moreDialog.hide();
								} else if (actionType == 4) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											MediaPlayerActivity.this);
									builder.setMessage("\u786e\u5b9a\u5220\u9664\u8be5\u89c6\u9891\u5417\uff1f");
									builder.setTitle("\u63d0\u793a");
									builder.setPositiveButton("\u786e\u5b9a",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													deleteVideo();
													dialog.dismiss();
												}
											});
									builder.setNegativeButton("\u53d6\u6d88",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
									builder.create().show();
								} else if (actionType == 5) {
									UrlUtils.openUrl(
											MediaPlayerActivity.this,
											AppPreferences.getInstance()
													.getMineReportUrl()
													+ "?mineId=" + videoId,
											1);
								}
							}
						});
				moreDialog.show();
			} else {
				moreDialog.show();
			}
			break;
		case R.id.video_shareLayout:

			if (video != null) {
				shareVideo(1, video.getVideoId());
			}

			break;
		// This case forwards the click to attentionLabel.
		case R.id.mediaPlayer_attentionBtn_alpha:
			attentionLabel.performClick();
			break;
		case R.id.mediaPlayer_VideoPlayImg:

			// With autoPlayEnabled false the player opens with no network checks. Otherwise a
			// connection is required, and a non-Wi-Fi connection asks for confirmation once.
			if (!autoPlayEnabled) {
				videoLayout.setVisibility(View.VISIBLE);
				showVideoPlayer();
			} else {
				ActivityHelper.init(this);
				if (NetworkUtils.isNetworkConnected(this)) {
					if (!hasConfirmToEnable && !NetworkUtils.isWifi()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								this).setTitle(R.string.notice_title)
								.setMessage(R.string.not_wifi_tip);
						builder.setPositiveButton(getString(R.string.not_wifi_goon),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										hasConfirmToEnable = true;
										videoLayout.setVisibility(View.VISIBLE);
										showVideoPlayer();
									}
								});
						builder.setNegativeButton(getString(R.string.not_wifi_cancle),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

									}
								});
						builder.show();
					} else {
						videoLayout.setVisibility(View.VISIBLE);
						showVideoPlayer();
					}
				} else {
					Toast.makeText(MediaPlayerActivity.this, "\u7f51\u7edc\u672a\u8fde\u63a5,\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5\u3002",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.mediaPlayer_attentionBtn:
			// Login is required. The followed user is the video's owner, and the type 56 reply
			// goes to applyFollowResult.
			if (!UserSession.getInstance()
					.isLoggedIn()) {
				UserSession
						.getInstance()
						.startLoginActivity(this,
								"\u767b\u5f55\u624d\u80fd\u5173\u6ce8\u54e6",
								3);
			} else {
				UserFollowParam userFollowParamNew = new UserFollowParam();
				userFollowParamNew.setUserId(UserSession
						.getInstance().getUserId());
				userFollowParamNew.setFollowUId(video.getVideoUserId());
				// mineType 3 sends source 7; every other value sends 6.
				userFollowParamNew.setFrom(mineType == 3 ? 7 : 6);
				sendControlTask(userFollowParamNew.toJson().toString(),
						56, "uc/follow.json");
			}
			break;
		case R.id.mediaPlayer_praiseImg:

			if (!UserSession.getInstance()
					.isLoggedIn()) {
				UserSession
						.getInstance()
						.startLoginActivity(this,
								"\u767b\u5f55\u624d\u80fd\u70b9\u8d5e\u54e6",
								-1);
			} else {
				// Because of this guard the toggle below only runs when ifPraise is not 1, so 0
				// becomes 1, and any other value becomes 0. The icon changes before the type 240
				// reply arrives.
				if(video.getIfPraise ()==1){//视频点过赞，不可以在点赞
					return;

				}

				ShowPraiseParam praiseParam = new ShowPraiseParam();
				praiseParam.setVideoId(video.getVideoId());
				praiseParam.setUserId(UserSession.getInstance().getUserId());
				praiseParam.setShowUserId(video.getUserId());
				praiseParam.setPraiseType(1);

				sendControlTask(praiseParam.toJson().toString(),
						240, "mine/praise.json");
				video.setIfPraise(video.getIfPraise()==0?1:0);
				if(video.getIfPraise ()==1){
					praiseImg.setImageResource(R.drawable.video_praise);
				}else{
					praiseImg.setImageResource(R.drawable.video_praise_no);
				}

			}

			break;
		case R.id.mediaPlayer_userImg:
			// Classify 3 opens the course detail with request code 4, whose return reloads the
			// detail. Other videos open the zone URL, or the album URL when the zone URL is null
			// or empty.
			if (video.getAlbumFirstClassify() == 3) {
				Intent intent1 = new Intent(this, VideoCourseDetailActivity.class);
				intent1.putExtra("courseId", video.getAlbumId());
				startActivityForResult(intent1, 4);
			} else {
				UrlUtils.openUrlForResult(
						this,
						(video.getZoneUrl() == null || video.getZoneUrl()
								.equals("")) ? video.getAlbumUrl() : video.getZoneUrl(),
						0, 5);
			}
			break;
		case R.id.mediaPlayer_restart_play_layout:
			videoPlayImg.performClick();
			break;

		case R.id.mediaPlayer_next_play_layout:
			// Unlike reloadVideo, this does not clear the comment or recommendation lists;
			// applyVideoDetailMore replaces them only when the reply has entries. pageFlag 3 marks
			// this open path.
			if (recommendVideos != null && recommendVideos.size() > 0) {
				nextVideoId = recommendVideos.get(0).getVideoId();
				pageStart = 0;
				pageLimit = 0;
				mediaLayout.setVisibility(View.GONE);
				videoId = nextVideoId;
				playRecordUploaded = false;
				pageFlag = 3;
				loadVideoDetail(recommendVideos.get(0).getModulePageName());// 跳转
			}
			break;
		case R.id.mediaPlayer_course_task_layout:
			// 课程作业跳转
		{
			// Playback stops before the course task page opens; type 1 is sent from here, and the
			// classwork entry below sends type 0 with the same task and audio ids.
			stopVideoPlayback();
			Intent i = new Intent(this, CourseTaskActivity.class);
			i.putExtra("courseTaskId", courseTaskId);
			i.putExtra("type", 1);
			i.putExtra("audioId", video.getCourseTaskAudioId());
			startActivity(i);
		}
		break;
		case R.id.text_classwork:

		{
			stopVideoPlayback();
			Intent i = new Intent(this, CourseTaskActivity.class);
			i.putExtra("courseTaskId", courseTaskId);
			i.putExtra("type", 0);
			i.putExtra("audioId", video.getCourseTaskAudioId());
			startActivity(i);
		}
		break;

		case R.id.mediaPlayer_optionLayout:// 底部评论输入
			// Clearing the reply target makes the editor post a top-level comment, and beCommentId
			// 0 keeps applyNewComment from raising any reply count.
			beCommentId = 0;
			beCommentNickname = "";
			beCommentUserId = 0;
			openCommentEditor();
			break;
		case R.id.mediaPlayer_collectLayout:

			if (!UserSession.getInstance()
					.isLoggedIn()) {
				UserSession
						.getInstance()
						.startLoginActivity(this, "\u767b\u5f55\u624d\u80fd\u6536\u85cf\u54e6",
								3);
			} else {
				// The request carries no on or off flag; the collectType in the type 128 reply
				// decides which state applyCollectResult shows.
				int userId = UserSession.getInstance()
						.getUserId();
				VideoCollectParam videoCollectParam = new VideoCollectParam();
				videoCollectParam.setVideoId(video.getVideoId());
				videoCollectParam.setVideoUserId(video.getVideoUserId());
				videoCollectParam.setUserId(userId);
				sendControlTask(videoCollectParam.toJson().toString(),
						128, "video/collect.json");
			}
			break;
		case R.id.mediaPlayer_downloadLayout:
			if (!UserSession.getInstance()
					.isLoggedIn()) {
				UserSession
						.getInstance()
						.startLoginActivity(this, "\u767b\u5f55\u624d\u80fd\u4e0b\u8f7d\u54e6",
								3);
			} else {
				// Existing download records are looked up only for the formats the server offers,
				// and the offered formats are pre-selected in the dialog.
				resourceDao = MediaResourceDao
						.getInstance();
				if (video.getIfShowAudioDownload() == 1) {
					downloadedAudio = resourceDao
							.findByResourceId(video.getDownloadAudioId());
				}
				if (video.getIfShowDownload() == 1) {
					downloadedVideo = resourceDao.findByResourceId(video
							.getVideoId() + "");
				}
				downloadDialog = new DownloadDialog(this,
						new DownloadDialog.DownloadSelectListener() {
							@Override
							public void onTypeSelected(int type) {
								if (type == 1) {
									new MediaDownloader(MediaPlayerActivity.this)
											.requestAudioInfo(video.getVideoId()
													+ "", video.getDownloadAudioId(), video
													.getTitle(), video.getImgUrl());
								} else if (type == 2) {
									new MediaDownloader(MediaPlayerActivity.this)
											.requestVideoInfo(video.getVideoId()
													+ "", video.getTitle(), video
													.getImgUrl());
								} else if (type == 3) {
									new MediaDownloader(MediaPlayerActivity.this)
											.requestAudioInfo(video.getVideoId()
													+ "", video.getDownloadAudioId(), video
													.getTitle(), video.getImgUrl());
									new MediaDownloader(MediaPlayerActivity.this)
											.requestVideoInfo(video.getVideoId()
													+ "", video.getTitle(), video
													.getImgUrl());
								}
							}
						});
				downloadDialog.show();
				if (video.getIfShowAudioDownload() == 1) {
					downloadDialog.restoreSelection(1);
				}
				if (video.getIfShowDownload() == 1) {
					downloadDialog.restoreSelection(2);
				}

				// When at least one format is not yet downloaded, each format already present is
				// hidden, and with it option 3, which downloads both. When both exist, all are hidden.
				if ((downloadedAudio == null && !FileUtils
						.hasVideoNamed(this,
								(video.getTitle() + ".mp3")))
						|| (downloadedVideo == null && (!FileUtils
								.containsPlayableFile(
										this,
										null,
										video.getTitle() + ".mp4")))) {
					if (downloadedAudio != null
							|| FileUtils.hasVideoNamed(this,
									(video.getTitle() + ".mp3")))
						downloadDialog.hideOption(1);
					if (downloadedVideo != null
							|| FileUtils.containsPlayableFile(this, null,
									(video.getTitle() + ".mp4")))
						downloadDialog.hideOption(2);
				} else {
					downloadDialog.hideOption(3);
				}
			}
			break;
		case R.id.mediaPlayer_captureLayout:
			courseTaskLayout.performClick();
			break;
		case R.id.mediaPlayer_name_expandImg:
			// If the last line is ellipsized, the title grows to 2 lines and the icon flips;
			// otherwise it goes back to 1 line.
			Layout layout = name.getLayout();
			int lines = layout.getLineCount();
			if (lines > 0) {
				if (layout.getEllipsisCount(lines - 1) > 0) {
					Log.d("test", "\u6709\u7701\u7565");
					name.setMaxLines(2);
					nameExpandImg.setImageResource(R.drawable.choose_black_up);
				} else {
					Log.d("test", "\u65e0\u7701\u7565");
					name.setMaxLines(1);
					nameExpandImg.setImageResource(R.drawable.choose_black);
				}
			}
			break;
		case R.id.mediaPlayer_name:
			nameExpandImg.performClick();
			break;
		case R.id.mediaPlayer_closeImg:
			// The stored position is reset so the next play starts from 0, and autoPlayEnabled
			// false makes that play click skip the network checks.
			stopVideoPlayback();
			watchLength = 0;
			autoPlayEnabled = false;
			seekPosition = 0;
			closeImg.setVisibility(View.GONE);
			break;
		case R.id.mediaPlayer_flowerLayout: {
			if (!UserSession.getInstance()
					.isLoggedIn()) {
				UserSession
						.getInstance()
						.startLoginActivity(this, "\u767b\u5f55\u624d\u80fd\u9001\u82b1\u54e6",
								3);
			} else {
				// The cached flower balance is reloaded from the session only when the user-id
				// state changed since the last open.
				if (isLoggedIn != UserSession.getInstance()
						.hasUserId()) {
					userFlowerCount = UserSession.getInstance()
							.getUserFlower();
					isLoggedIn = UserSession.getInstance()
							.hasUserId();
				}
				// A new dialog is built on each tap with the cached balance. giveType 1 sends the
				// gift only for a positive count, and 2 closes the dialog.
				flowerGiveDialog = new FlowerGiveDialog(
						MediaPlayerActivity.this, R.style.FlowerWindowDialog,
						userFlowerCount, new FlowerGiveDialog.FlowerGiveListener() {
							@Override
							public void onFlowerGive(int flowerCount,
									int giveType) {
								switch (giveType) {
								case 1:
									if (flowerCount > 0) {
										FlowerGiveParam flowerGiveParam = new FlowerGiveParam();
										flowerGiveParam.setResourceId(videoId);
										flowerGiveParam
												.setUserId(UserSession.getInstance()
														.getUserId());
										flowerGiveParam
												.setFlowerRecordType(1);
										flowerGiveParam.setFlowerCount(flowerCount);
										flowerGiveParam
												.setUToken(UserSession.getInstance()
														.getUtoken());
										Log.d("test", flowerGiveParam.toJson()
												.toString());
										sendControlTask(
												flowerGiveParam.toJson().toString(),
												163,
												"flower/giveflower.json");
									}

									break;
								case 2:
									flowerGiveDialog.dismiss();
									break;
								}
							}
						});
				flowerGiveDialog.show();
			}
		}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed and routed through backButton's click, so leaving takes the same
			// path as the on-screen back control.
			backButton.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// shareApi sees every result first, before the request code is checked.
		shareApi.onActivityResult(requestCode, resultCode, data);
		// A returned position within 3000 ms of the end counts as finished. With a 180000 ms
		// duration, 178500 gives 1500 ≤ 3000, so it counts as finished; 170000 gives 10000, so the
		// player seeks to that position.
		if (requestCode == 1) {
			int position = data.getIntExtra("position", 0);
			watchLength = position;
			if ((videoPlayer.getMediaPlayer().getDuration() - watchLength) <= 3000) {
				watchLength = 0;
				currentPosition = 0;
				stopVideoPlayback();
				pageFlag = 1;
				// Passing true here can trigger reloadVideo for the next recommended video,
				// through onPlaybackFinished.
				onPlaybackFinished(true);
				// Once today's play count reaches 3, a logged-out user who has not yet seen the
				// guide gets the coin task dialog, and a logged-in user gets the watch-coin
				// request.
				if (AppPreferences.getInstance()
						.getTodayPlayVideoCount() >= 3) {
					if (!UserSession.getInstance()
							.isLoggedIn()
							&& !AppPreferences.getInstance()
									.hasShownCommentGuide()) {
						onPlayLimitChanged(true);
					} else {
						if (UserSession.getInstance()
								.isLoggedIn()) {
							onPlayLimitChanged(false);
						}
					}
				}
			} else {
				VideoPlayerManager.getPlayer().seekTo(position);
			}
			// The comment guide appears while its preference flag is still false, and sourceType
			// is cleared so it does not reopen the flower section.
			if (!AppPreferences.getInstance().getBoolean("isShowMediaPlayerCommentGuide", false)) {
				showCommentGuideDialog();
				sourceType = 0;
			}
		} else if (requestCode == 3) {
			isCanResumePlay = false;
			// The editor's returned comment string is sent unchanged as the type 64 request body;
			// if sending throws, applyNewComment(null) does nothing.
			if (data != null && data.getStringExtra("comment") != null) {
				try {
					sendControlTask(data.getStringExtra("comment"),
							64,
							"common/newcomment.json");
				} catch (Exception e) {
					applyNewComment(null);
				}
			}
		} else if (requestCode == 4) {
			// "no" reloads the detail without sending a refType or logging an analytics event, and
			// the coin request follows only for a positive user id.
			loadVideoDetail("no");
			if (UserSession.getInstance().getUserId() > 0) {
				requestWatchCoin();
			}
		}
	}

	@Override
	public void onSoftKeyboardChanged(boolean isShow, int heigh) {
		// The bottom comment bar is hidden while the keyboard is up and shown again when it
		// closes, even when a course task had hidden it in bindVideoInfo.
		if (isShow) {
			if (optionLayout.getVisibility() == View.VISIBLE) {
				optionLayout.setVisibility(View.GONE);
			}
		} else {
			if (optionLayout.getVisibility() == View.GONE) {
				optionLayout.setVisibility(View.VISIBLE);
			}
			Log.d("test", "\u8f6f\u952e\u76d8\u9690\u85cf");
		}
	}
}
