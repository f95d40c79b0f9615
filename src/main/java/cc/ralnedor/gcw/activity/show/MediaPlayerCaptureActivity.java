/*
 * Plays one short video and drives the screen around it: details, comments, recommended videos and
 * user actions such as praise, collect, follow, flowers, share, download and delete. onCreate
 * wires the listeners, binds whatever video is already held and sends the detail request. Every
 * request goes through sendControlTask with a type number, and onTaskResult uses that number to
 * route the reply to a bind or result method. A successful detail bind sends the "more" request,
 * whose reply fills the flower ranks, ad, music, recommended videos and both comment lists, and
 * sets the paging values that loadComments uses for later pages. The methods share state through
 * fields such as video, videoId, comments, hotComments, pageStart, pageLimit, playState and
 * commentType, and reloadVideo resets that state before it loads recommendVideoId.
 */
package cc.ralnedor.gcw.activity.show;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.VideoCourseDetailActivity;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.adapter.ShowCommentAdapter;
import cc.ralnedor.gcw.compat.ActivityHelper;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.share.ShareDialogs;
import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.entity.show.ShowComment;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.library.appimagepick.ui.PhotoWallActivity;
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
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.MediaDownloader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.dialog.CommentDialog;
import cc.ralnedor.gcw.views.dialog.DownloadDialog;
import cc.ralnedor.gcw.views.dialog.FlowerGiveDialog;
import cc.ralnedor.gcw.views.dialog.VideoCoinTaskDialog;
import cc.ralnedor.gcw.views.dialog.ZoneMoreDialog;
import cc.ralnedor.gcw.views.item.ShowCommentItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍客播放页面
 */
public class MediaPlayerCaptureActivity extends MediaPlayerCaptureBaseActivity implements View.OnClickListener, ActivityPlayerListener.PlayerStateCallback
{
	/**
	 * Set from the music info in the "more" reply, together with the music row it fills.
	 */
	private Audio	audio;
	/**
	 * Counts automatic reloads in onPlayCompleted. The reload check is retryCount <= 3, so the
	 * values 0 through 3 each pass and at most four automatic reloads happen before the reload
	 * panel is shown instead.
	 */
	private int		retryCount;						// 重新加载视频次数
	/**
	 * Created in setupListeners with this activity as both its host and its PlayerStateCallback.
	 */
	private ActivityPlayerListener playerListener;
	/**
	 * Built fresh each time onPlayLimitReached runs for a user who is not logged in, so the
	 * listener can dismiss the dialog that is showing.
	 */
	private VideoCoinTaskDialog coinTaskDialog;
	
	//更多菜单
	private ZoneMoreDialog moreMenuDialog;
	
	/**
	 * Set to true once the user picks the continue button in the mobile-data prompt. After that
	 * the play button starts playback with no prompt for the rest of this activity's life.
	 */
	private boolean	isWifiTipDialogRefused	= false;
	/**
	 * The video id that reloadVideo switches to. bindVideoDetailMore sets it to the first
	 * recommended video, or 0 when none came back, and a tap on an in-app recommended item
	 * overrides it.
	 */
	private int 	recommendVideoId   = 0;
	/**
	 * Chooses the analytics page name: above 0 logs the "_aboutDance" page, 0 logs "_aboutOther",
	 * and -1 (before any detail arrives) logs neither start nor end.
	 */
	private int 	ifGcwVideo		   = -1;    //-1 未加载详情完毕
	
	// 是否自动播放
	private boolean	autoPlay				= true;
	/**
	 * Set in onPause when no comment is pending. onResume resumes the shared player only while it
	 * is true, then clears it, so a pause without a matching resume never auto-resumes.
	 */
	private boolean	wasPausedByUser			= false;

	/**
	 * Hides the bottom option bar while the soft keyboard is open and brings it back once the
	 * keyboard closes, so the bar doesn't sit on top of the keyboard.
	 */
	@Override
	public void onSoftKeyboardChanged(boolean isOpen, int keyboardHeight) {
		if(isOpen){
			if(optionLayout.getVisibility()==View.VISIBLE){
				optionLayout.setVisibility(View.GONE);
			}
		}else{
			if(optionLayout.getVisibility()==View.GONE){
				optionLayout.setVisibility(View.VISIBLE);
			}
			Log.d("test", "软键盘隐藏");
		}
	}

	/**
	 * Order matters: autoPlay has to be read before bindVideoInfo, which tests it to decide
	 * whether to auto-click play, and the listeners are set up before the first bind and before
	 * the detail request whose reply rebinds the screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		
		// 保持屏幕常亮
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		VideoPlayerManager.getInstance();
		// A new random token for this screen instance is stored in uuid.
		uuid = StringUtils.randomToken();
		// 监听回调
		setupListeners();
		// 播放配置
		autoPlay = AppPreferences.getInstance().isAutoPlay();
		// Binds whatever video the screen already holds so it shows something at once. The detail
		// reply then binds again with the full data.
		bindVideoInfo();
		// 视频详情
		loadVideoDetail(modulePageName);

	}

	
	/**
	 * Wires the comment list paging, the comment adapter and its action callback, the list headers
	 * and footer, the recommended-video clicks and the scroll handler that fades the title bar.
	 */
	private void setupListeners() {
		playerListener = new ActivityPlayerListener(this);
		playerListener.setPlayerStateCallback(this);
		// Pull-down does nothing, and pull-up asks for the next comment page with the current
		// pageStart and pageLimit.
		commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				loadComments();
			}
		});
		
		// The adapter gets both lists, comments and hotComments, so any change to either list
		// needs notifyDataSetChanged to show.
		commentAdapter = new ShowCommentAdapter(comments, hotComments, MediaPlayerCaptureActivity.this, new ShowCommentItemView.OnCommentActionListener() {
			@Override
			public void onAction(int type, int adapterPos) {
				// Odd types (1, 3, 6) index into hotComments and even ones (2, 4, 7) into
				// comments, so commentPosition only means something together with the list that the
				// type names.
				commentPosition = adapterPos;
				// Types 1 and 2 set the reply target (id, user id, nickname) from the tapped
				// comment and open the comment editor, which replies to that comment.
				if (type == 1) {
					ShowComment c = hotComments.get(commentPosition);
					beCommentId = c.getId();
					beCommentUserId = c.getUserId();
					beCommentNickname = c.getNickname();
					openCommentEdit();
				} else if (type == 2)
				{
					ShowComment c = comments.get(commentPosition);
					beCommentId = c.getId();
					beCommentUserId = c.getUserId();
					beCommentNickname = c.getNickname();
					openCommentEdit();
				} else if (type == 3) {
					// Types 3 and 4 need a logged-in user. Praise is sent to the server and
					// applied to the local lists at once, without waiting for the reply.
					if (!UserSession.getInstance().isLoggedIn()) {
						UserSession.getInstance().startLoginActivity(MediaPlayerCaptureActivity.this, "登录才能点赞哦",
								3);
					} else {
						ShowComment tempShowComment = hotComments.get(commentPosition);
						// selectedCommentId carries the comment id that updateCommentPraise and the
						// comment menu's praise action look up.
						selectedCommentId = tempShowComment.getId();
						praiseComment(tempShowComment.getId());
						updateCommentPraise();
					}
				} else if (type == 4) {
					if (!UserSession.getInstance().isLoggedIn()) {
						UserSession.getInstance().startLoginActivity(MediaPlayerCaptureActivity.this, "登录才能点赞哦",
								3);
					} else {
						ShowComment tempShowComment1 = comments.get(commentPosition);
						selectedCommentId = tempShowComment1.getId();
						praiseComment(tempShowComment1.getId());
						updateCommentPraise();
					}
				} else if (type == 6) {
					// Types 6 and 7 set both the reply target and selectedCommentId, then open the
					// comment menu, so either a reply or a praise from that menu acts on this
					// comment.
					ShowComment c = hotComments.get(commentPosition);
					beCommentId = c.getId();
					selectedCommentId = c.getId();
					beCommentUserId = c.getUserId();
					beCommentNickname = c.getNickname();
					showCommentMenu();
				} else if (type == 7) {
					ShowComment c = comments.get(commentPosition);
					beCommentId = c.getId();
					selectedCommentId =c.getId();
					beCommentUserId = c.getUserId();
					beCommentNickname = c.getNickname();
					showCommentMenu();
				}
			}
		});
		
		// Two header views and one footer are added to listView, and the comment adapter is set on
		// commentListView.
		listView.addHeaderView(captureHeaderView);	
		listView.addHeaderView(recommendHeaderView);
		listView.addFooterView(footerView);
		
		commentListView.setAdapter(commentAdapter);
		
		recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{			
				// Taps are ignored while the progress bar shows, that is while a detail request is
				// in flight, so a second reload can't start on top of one already running.
				if (progressBarView.getVisibility() != View.VISIBLE)
				{
				    // An in-app video reloads this screen with playState 2, which loadVideoDetail
				    // sends as the recommend open type and then resets to 0. Any other item opens
				    // its H5 URL for result with request code 7.
				    if(recommendVideos.get(position).getIs9IVideo()==1){
				    	recommendVideoId = recommendVideos.get(position).getVideoId();
				    	playState = 2;
						reloadVideo();
				    }else{
				       UrlUtils.openUrlForResult(MediaPlayerCaptureActivity.this, recommendVideos.get(position).getH5Url(), 0, 7);
				    }
				}
			}
		});
		
		// The pull-to-refresh list fires this when the last row comes into view.
		commentListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Paging only starts after the first batch has filled comments. This keeps an
				// empty list from firing requests on its own.
				if(comments.size()>0){
					loadComments();
				}
			}
		});
		// Works out the comment list's scroll distance from the heights of rows seen so far, then
		// uses it to show the option bar and fade in the solid title bar.
		commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                
            }
            // Keyed by adapter position, with a ScrollItemHeight per row holding the height and
            // top last measured while that row was the first visible one.
            private SparseArray heightArray = new SparseArray(0);
            private int lastFirstVisibleItem = 0;
            
            class ScrollItemHeight{
                int height = 0;
                int top    = 0;
            }
            /**
             * 计算当前页面滚动的总距离
             * @return
             */
            private int computeScrolledDistance(){
                int height = 0;
                for (int i = 0; i < lastFirstVisibleItem; i++) {
                    ScrollItemHeight scrollItemHeight = (ScrollItemHeight)heightArray.get(i);
                    if(scrollItemHeight!=null){
                        height+=scrollItemHeight.height;
                    }
                }
                ScrollItemHeight scrollItemHeight = (ScrollItemHeight)heightArray.get(lastFirstVisibleItem);
                if(scrollItemHeight ==null){
                    scrollItemHeight = new ScrollItemHeight();
                }
                return height-=scrollItemHeight.top;
            }
            // Runs only while isFullHeight is set. It records the first visible row's size, then
            // recomputes the scroll distance.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                
                int[] oneLoc = new int[2];
                commentCountText.getLocationOnScreen(oneLoc);
                if(isFullHeight){
                    lastFirstVisibleItem = firstVisibleItem;
                    ScrollItemHeight scrollItem;
                    View firstView = view.getChildAt(0);
                    if(firstView!=null){
                       scrollItem= (ScrollItemHeight)heightArray.get(firstVisibleItem);
                       if (scrollItem == null) {
                           scrollItem = new ScrollItemHeight();
                       }
                       scrollItem.height = firstView.getHeight();
                       scrollItem.top = firstView.getTop();
                       heightArray.append(firstVisibleItem, scrollItem);
                       
                       int distance = computeScrolledDistance();
                       Log.d("test", "滚动距离="+distance);
                       // Up to 250 px of scroll hides the option bar. Past that the bar shows and
                       // distance is clamped to 250, so the title alpha below tops out at 1.
                       int dis = 250;
                       if(distance<=dis){
                           //滚动的距离小于等于250
                           if(isFullHeight){
                               optionLayout.setVisibility(View.GONE);
                           }
                       }else{
                           if(isFullHeight){
                               optionLayout.setVisibility(View.VISIBLE);
                           }
                           distance = dis;
                      }
                       // At distance 0 the transparent title bar shows. Above 0 the solid bar
                       // shows with alpha distance/250, e.g. 125 px gives 0.5. setAlpha needs
                       // Honeycomb or later, so older devices only get the visibility switch.
                       if(distance==0){
                           //滚动距离为0
                           titleLayout.setVisibility(View.GONE);
                           titleAlphaLayout.setVisibility(View.VISIBLE);
                       }else if(distance>0){
                           titleLayout.setVisibility(View.VISIBLE);
                           titleAlphaLayout.setVisibility(View.GONE);
                           if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                               titleBackView.setAlpha(distance*1.0f/dis);
                           }
                       }
                   }
                }
            }
        });
		
	}

	/**
	 * Pushes the fields of video into the views. It is called from onCreate and again from
	 * bindVideoDetail whenever a detail reply arrives.
	 */
	private void bindVideoInfo()
	{
		// Autoplay needs a play URL, the isAutoPlay flag and a player not yet started. Then it
		// happens if the player isn't ready yet or the autoPlay preference is on. The click is
		// posted so it runs after the current layout pass, not during binding.
		if (video != null && !StringUtils.isBlank(video.getPlayUrl())&& isAutoPlay && !playerStarted)
		{
			if(isPlayerReady==false || autoPlay == true)
			{	
				// 自动播放视频
				playImg.post(new Runnable()
				{
					
					@Override
					public void run()
					{
						playImg.performClick();		
					}
				});
			}	
		}	
		
		// Set after the check, so any later bind may autoplay too.
		isAutoPlay = true;
		
		if(StringUtils.isNotBlank(videoImgUrl)){
			
			// The current drawable is passed as the placeholder so the image doesn't blank out
			// while the new one loads. The video cover loaded below replaces it.
			ImageLoader.loadWithPlaceholder(videoImgUrl, videoImg, videoImg.getDrawable());
		}
		if (video != null)
		{	
			adjustVideoHeight(video.getWidth(), video.getHeight());
			
			//视频图片
			ImageLoader.loadWithPlaceholder(video.getCover(), videoImg, videoImg.getDrawable());
			
			//种花数
			videoFlowerCount = (int)(video.getFlowerCount());
			
			//下载图标
			if(video.getIfShowDownload() == 1 || video.getIfShowAudioDownload() == 1){
				downloadLayout.setVisibility(View.VISIBLE);
			}
			
			//是否收藏
			if (video.getIfCollect() == 1) {
				collectImg.setImageDrawable(getResources().getDrawable(R.drawable.collect));
				collectText.setText("取消");
			} else {
				collectImg.setImageDrawable(getResources().getDrawable(R.drawable.nocollect));
				collectText.setText("收藏");
			}
			
			//发布时间
			if(StringUtils.isNotBlank(video.getPublishTimeShow()))
			{
				sendTimeText.setText(video.getPublishTimeShow());
			}
			
			//视频名称
			if (StringUtils.isNotBlank(video.getTitle())) {
				nameText.setVisibility(View.VISIBLE);
				nameText.setText(video.getTitle().toString());
			}else{
				nameText.setVisibility(View.GONE);
			}
			
			//专辑名称
			if(StringUtils.isNotBlank(video.getAlbumName())){
				StringBuilder sb = new StringBuilder();
				sb.append(video.getTitle().toString());
				sb.append(" "+"#" + video.getAlbumName() +"#");
				String wholeSb = sb.toString();
				final String content = "#" + video.getAlbumName().toString() +"#";
				
				SpannableStringBuilder spannableString = new SpannableStringBuilder(wholeSb);  
	            //采用内部类实现点击事件  
				spannableString.setSpan(new ClickableSpan() {  
	                @Override  
	                public void onClick(View v) {  
	                	if(StringUtils.isNotBlank(video.getAlbumUrl())){
	                		UrlUtils.openUrl(MediaPlayerCaptureActivity.this, video.getAlbumUrl(), 1);
	                	}
	                }  

	                @Override  
	                public void updateDrawState(TextPaint ds) {  
	                    ds.setColor(getResources().getColor(R.color.color_red_btn));
	                    ds.setUnderlineText(false);      //取消下划线
	                }  
	            }, wholeSb.length() - content.length(), wholeSb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
	  
				// LinkMovementMethod is what passes touches on to the ClickableSpan. Without it
				// the album tag can't be clicked.
				nameText.setMovementMethod(LinkMovementMethod.getInstance());              
				nameText.setText(spannableString);  
			}
			
			//评论标题栏
			commentCountText.setText("所有评论(" +video.getCommentCountShow() +")");
			
			surfaceName.setText(video.getTitle());
			
			// The follow buttons stay hidden on the user's own video. Otherwise they show only
			// when the video's follow flag isn't 1, and the server may override their label.
			if(video.getVideoUserId()==UserSession.getInstance().getUserId()){
			    // 自己的作品不显示关注按钮
			    attentionBtn.setVisibility(View.GONE);
			    attentionAlphaBtn.setVisibility(View.GONE);
			}else{
			  //是否关注
			  if(video.getIfFollow() == 1){
				  attentionBtn.setVisibility(View.GONE);
				  attentionAlphaBtn.setVisibility(View.GONE);
			  }else{
				  attentionBtn.setVisibility(View.VISIBLE);
				  attentionAlphaBtn.setVisibility(View.VISIBLE);
			  }
			  
			  if(StringUtils.isNotBlank(video.getSubscribeAlbumBtnShow())){
				  attentionBtn.setText(video.getSubscribeAlbumBtnShow());
				  attentionAlphaBtn.setText(video.getSubscribeAlbumBtnShow());
			  }
			}
			
			//播放次数
			if(!StringUtils.isBlank(video.getPlayCountShow())){
				playAndCollectText.setText(video.getPlayCountShow());
			}
			//点赞次数
			if (StringUtils.isBlank(video.getPraiseCountShow())) {
				praiseCountText.setVisibility(View.GONE);
			} else {
				praiseCountText.setVisibility(View.VISIBLE);
				praiseCountText.setText(video.getPraiseCountShow());
				
			if (video.getIfPraise() == 1)
			{
					praiseImg.setImageResource(R.drawable.video_praise);
					praiseAlphaImg.setImageResource(R.drawable.video_praise);
			}
			 else
			{
				praiseImg.setImageResource(R.drawable.video_praise_no);
				praiseAlphaImg.setImageResource(R.drawable.praise_white);
			 }
		   }
			
			// Both title bars, the solid one and the transparent one, show the same avatar with
			// the default icon as fallback.
			ImageLoader.loadRes(video.getFigureurl(), userImg, R.drawable.default_user_icon);
			ImageLoader.loadRes(video.getFigureurl(), userAlphaImg, R.drawable.default_user_icon);
		}
	}

	/**
	 * The parameter hides the field of the same name. "no" skips both the referral analytics event
	 * and the ref type, which the login return in onActivityResult uses. Any other value that
	 * StringUtils.isBlank calls blank is sent and logged as "UNKNOWN". The field is only updated
	 * after the log line, so the log shows the earlier value.
	 */
	private void loadVideoDetail(String modulePageName)
	{		
		// 显示加载进度
		progressBarView.setVisibility(View.VISIBLE);
		
		VideoDetailParam param = new VideoDetailParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setVideoId(videoId);
		param.setRecommendVideoOpenType(playState);
		if( modulePageName == null || !modulePageName.equals("no") ){
			if (!StringUtils.isBlank(modulePageName)) {
				param.setRefType(modulePageName);
			} else {
				modulePageName = "UNKNOWN";
				param.setRefType("UNKNOWN");
			}
			AnalyticsManager.getInstance().onEvent(this, "MEDIAPLAYER_REFER_" + modulePageName);
			Log.d("test", "referKey=" + this.modulePageName);
			this.modulePageName =modulePageName;
		}
		
		Log.d("test", param.toJson().toString());
		sendControlTask(param.toJson().toString(), 241, "video/shortvideodetail.json");
		// Reset once the request has been built, so the open type from a recommendation or a
		// finished play goes only with this request.
		playState=0;
	}
	
	/**
	 * Asks for the secondary data (flowers, ad, music, recommendations and the first comments)
	 * with type 244. Only bindVideoDetail calls it, after a detail reply with a valid video id.
	 */
	private void loadVideoMore()
	{
		VideoDetailParam param = new VideoDetailParam();
		param.setVideoId(videoId);
		
		sendControlTask(param.toJson().toString(), 244, "video/shortvideodetailmore.json");
	}
	
	//加载评论
	private void loadComments()
	{
		ShowCommentListParam param = new ShowCommentListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setLimit(pageLimit);
		param.setStart(pageStart);
		param.setResourceId(videoId);
		param.setCommentType(commentType);//判断是视频评论还是拍客评论
		sendControlTask(param.toJson().toString(), 63, "common/commentlist.json");
	}
	
	/**
	 * Resource type 6 goes with showType 3 and 5 with anything else. The reply (type 191) only
	 * shows the server message on success, and the callers update the local count at once.
	 */
	private void praiseComment(int id){
		ShowCommentPraiseParam param = new ShowCommentPraiseParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setResourceId(videoId);
		param.setResourceType(this.showType == 3 ? 6 : 5);
		param.setBeCommentId(id);
		sendControlTask(param.toJson().toString(), 191, "common/praisecomment.json");
	}
	
	/**
	 * The reply with type 254 returns the video id with btype 2 to the caller and finishes this
	 * screen on success.
	 */
	private void deleteVideo(){
		VideoDetailParam param = new VideoDetailParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setVideoId(videoId);
		sendControlTask(param.toJson().toString(), 254, "video/deleteshortvideo.json");
	}

	/**
	 * The menu dialog is built on first use and then reused. Its listener reads selectedCommentId
	 * when an action fires, so it always acts on the comment most recently opened, not on the one
	 * it was first built for.
	 */
	private void showCommentMenu() {
		if (bottomPanel == null) {
			bottomPanel = new CommentDialog(MediaPlayerCaptureActivity.this, R.style.FlowerWindowDialog, new CommentDialog.CommentListener() {
				@Override
				public void onCommentAction(int type) {
					if (type == 0) {
						
						bottomPanel.hide();
					} else if (type == 1) {
						openCommentEdit();
						bottomPanel.hide();
					} else if (type == 2) {
						praiseComment(selectedCommentId);
						updateCommentPraise();
						bottomPanel.hide();
					}
				}
			});
			bottomPanel.show();
		} else {
			bottomPanel.show();
		}
	}
	
	/**
	 * selectedCommentId holds the id of the praised comment. The first match that is
	 * already praised returns at once and skips notifyDataSetChanged. The count text is only
	 * incremented when it is all digits, and a blank hot-comment count becomes "1".
	 */
	private void updateCommentPraise(){  
		
		// The hot-list loop does not break, so every hot entry with that id is updated before the
		// regular list is checked.
		for (int i = 0; i < hotComments.size(); i++) {
			if (selectedCommentId == hotComments.get(i).getId()) {
				if (hotComments.get(i).getIfPraise() == 1) {
					return;
				}
				if (StringUtils.isDigits(hotComments.get(i).getBePraiseCountShow())) {
					// Example: a count text of "12" becomes "13". Text that isn't all digits is
					// left alone, while the praise flag still turns on.
					hotComments.get(i).setBePraiseCountShow(""
							+ (Integer.valueOf(hotComments.get(i)
									.getBePraiseCountShow()) + 1));
				}
				hotComments.get(i).setIfPraise(1);
			}
		}
		for (int i = 0; i < comments.size(); i++) {
			// Null entries in comments are skipped.
			if (comments.get(i) != null) {
				if (selectedCommentId == comments.get(i).getId()) {
					if (comments.get(i).getIfPraise() == 1) {
						return;
					}
					if (StringUtils.isDigits(comments.get(i).getBePraiseCountShow())
							&& !StringUtils.isBlank(comments.get(i)
									.getBePraiseCountShow())) {
						comments.get(i).setBePraiseCountShow(
								""
										+ (Integer.parseInt(comments
												.get(i)
												.getBePraiseCountShow()
												.toString().trim()) + 1));
					} else if ( StringUtils.isBlank(comments.get(i).getBePraiseCountShow())) {
						comments.get(i).setBePraiseCountShow("1");
					}
					comments.get(i).setIfPraise(1);
				}
			}
		}
		commentAdapter.notifyDataSetChanged();	
		
	}
	
    /**
     * Type 90, with the reply going to onGainCoinResult, which on success resets the daily play
     * counter.
     */
    private void requestWatchCoin(){
    	 GainCoinParam param = new GainCoinParam();
	     param.setUToken(UserSession.getInstance().getUtoken());
	     param.setCoinType("WATCH_VIDEO");
	     Log.d("test", param.toJson().toString());
	     sendControlTask(param.toJson().toString(), 90, "coin/gain.json");
    }
	
	/**
	 * A user who is not logged in gets the coin-task dialog only when the unlogin gain type is
	 * positive, and any action in it opens login with request code 4. That return reloads the
	 * details and asks for the coin. A logged-in user asks for the watch coin directly.
	 */
	@Override
	protected void onPlayLimitReached(boolean notLoggedIn)
	{
		super.onPlayLimitReached(notLoggedIn);

		if(notLoggedIn && AppPreferences.getInstance().getUnloginGainType()>0)
		{
			AnalyticsManager.getInstance().onEvent(this, "mediaplayer_watchtimes_cointask_nologin");
			coinTaskDialog = new VideoCoinTaskDialog(MediaPlayerCaptureActivity.this, new VideoCoinTaskDialog.CoinTaskListener(){
				@Override
				public void onCoinTaskAction(int action) {
					openActivityForResult(UserLoginActivity.class, new Bundle(), 4);
					coinTaskDialog.dismiss();
				}
			});
			coinTaskDialog.show();
		}
		else if (UserSession.getInstance().isLoggedIn())
		{
			requestWatchCoin();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
        // With no current player in VideoPlayerManager, the local playback state is stopped.
        // Otherwise the player resumes only when onPause paused it and no comment editor is
        // pending.
        if(VideoPlayerManager.getCurrentPlayer()==null){
        	stopPlayback();
        }else{
           if(!commentPending && wasPausedByUser == true)
           {
        	  VideoPlayerManager.resumePlayer();
        	  wasPausedByUser = false;
        	  recordType = 2;
           }
        }
		
		// Page tracking is resumed under the name that matches the video kind, and nothing is
		// started while ifGcwVideo is still -1.
		if(ifGcwVideo > 0) {
			AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName()+"_aboutDance");
		} else if(ifGcwVideo == 0) {
			AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName()+"_aboutOther");
		}
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause()
	{

		super.onPause();
		// The play record is uploaded before the player is paused, while it still reads as
		// playing. recordAction 3, set by the back button, is kept, and any other value becomes 2.
		if(videoPlayer.getMediaPlayer() != null && videoPlayer.getMediaPlayer().isPlaying()){
			if (recordAction != 3) {
				recordAction = 2;
			}
			uploadPlayRecord();
		}

		// While the comment editor is open (commentPending), playback keeps going and
		// wasPausedByUser stays unchanged, so onResume leaves the player alone.
		if (!commentPending){	
			if (videoPlayer.getMediaPlayer() != null && videoPlayer.getMediaPlayer().isPlaying()) {
				VideoPlayerManager.pausePlayer();
			}
	        wasPausedByUser = true;
		}
			
		Log.d("test", "isCanResumePlay=" + commentPending);
		
		if(ifGcwVideo > 0) {
			AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName()+"_aboutDance");
		} else if(ifGcwVideo == 0) {
			AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName()+"_aboutOther");
		}
		
		// The comment menu is dismissed so it isn't left attached when the activity goes to the
		// background.
		if (bottomPanel != null) {
			bottomPanel.dismiss();
		}
		AnalyticsManager.getInstance().onPause(this);
	}
	
	  @Override
	  protected void onDestroy()
	  {
		  super.onDestroy();
		  // The pending autoSlideRunnable is removed from messageHandler so it can't run after the
		  // activity is destroyed.
		  messageHandler.removeCallbacks(autoSlideRunnable);
		  stopPlayback();

		  if(moreMenuDialog != null){
			  moreMenuDialog.dismiss();
		  }
	  }
	    
	/**
	 * Routes each reply by the type number given to sendControlTask. Replies with no result, or
	 * that arrive while the activity is finishing, are dropped.
	 */
	@Override
	protected void onTaskResult(NetRequest task)
	{
		if (null == task.result || isFinishing())
		{
			return;
		}

		switch (task.resultType)
		{
			case 241:
				VideoDetailResult result = (VideoDetailResult) task.result;
				
				// A failed detail request shows its message, and the progress bar hides either way
				// so the recommended list becomes tappable again.
				if (result.bStatus.code == 0)
				{	
					//绑定视频
					bindVideoDetail(result);
				}
				else
				{
					Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
				}
				progressBarView.setVisibility(View.GONE);
				break;
			case 244:
				VideoDetailMoreResult moreResult = (VideoDetailMoreResult) task.result;
				
				if (moreResult.bStatus.code == 0)
				{	
					//绑定视频
					bindVideoDetailMore(moreResult);
				}
				else
				{
					Toast.makeText(this, moreResult.bStatus.message, Toast.LENGTH_SHORT).show();
				}
				break;
			case 240:	
				onPraiseResult((ShowPraiseResult)task.result);
				break;
			case 128:
				onCollectResult((VideoCollectResult)task.result);
				break;
				
			case 216://分享
				// isDestroyed exists only from API 17, so older devices just check isFinishing
				// above before the share dialog is shown.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (isDestroyed() || isFinishing())) {
					return;
				}
				ShareResult shareResult = (ShareResult) task.result;
				if (shareResult.showShare != null) {
					ShareDialogs.showShareDialog(shareResult.showShare, this);
				} else {
					showToast(shareResult.bStatus.message);
				}
				break;
			case 63://加载评论
				ShowCommentListResult commentListResult = (ShowCommentListResult) task.result;
				commentListView.onRefreshComplete(); 
				if (commentListResult .bStatus.code == 0) {
					onCommentListResult(commentListResult);
				}
				break;
			case 64://新评论
				ShowNewCommentResult newCommentResult = (ShowNewCommentResult) task.result;
				onNewCommentResult(newCommentResult);				
				break; 
			case 56:
				onFollowResult((UserFollowResult)task.result);
				break;
			case 90:
				onGainCoinResult((GainCoinResult) task.result);
				break;
			case 163:	
				FlowerGiveResult flowerResult = (FlowerGiveResult)task.result;
				// On success, both the user's flower balance and the video's flower count come
				// from the reply. The rank list is only replaced when the reply has ranks.
				if (task.result.bStatus.code == 0 && flowerResult!= null)
				{		
					flowerGiveDialog.dismiss();
					Toast.makeText(this, "成功赠送了" +flowerResult.flowerCount  +"朵花", Toast.LENGTH_SHORT).show();
					userFlowerCount = flowerResult.userCurrentFlower;
					videoFlowerCount = flowerResult.resourceCurrentFlower;

					//显示播放次数
					playAndCollectText.setText(video.getPlayCountShow());
					//种花数
					video.setFlowerCount(videoFlowerCount);
			        video.setFlowerCountShow(flowerResult.resourceCurrentFlowerShow);
			        flowerCountText.setText(video.getFlowerCountShow());
			        if (flowerResult.flowerRanks.size() > 0) {
						flowerRanks.clear();
						flowerRanks.addAll(flowerResult.flowerRanks);
						flowerAdapter.notifyDataSetChanged();
						flowerGiveText.setVisibility(View.GONE);
					}
				}
				else
				{
					Toast.makeText(this, task.result.bStatus.message, Toast.LENGTH_SHORT).show();
				}
				break;

			case 191:
			  PushCidTokenResult pushCidTokenResult = (PushCidTokenResult) task.result;
			  if (pushCidTokenResult.bStatus.code == 0) {
				  Toast.makeText(this, pushCidTokenResult.bStatus.message, Toast.LENGTH_SHORT).show();
			  } 
			  break;
			  
			 //删除视频
			 case 254:
				 // The delete reply is read as a PushCidTokenResult, using only its status code
				 // and message.
				 PushCidTokenResult deleteResult = (PushCidTokenResult) task.result;
				  if (deleteResult.bStatus.code == 0) {
					  showToast(deleteResult.bStatus.message);
					  Bundle bundle = new Bundle();
					  bundle.putInt("videoId", video.getVideoId());
					  bundle.putInt("btype", 2);
						Intent intent = new Intent();
						intent.putExtra("bundle", bundle);
						setResult(RESULT_OK, intent);
					  finish();
				  }else{
					  showToast(deleteResult.bStatus.message);
				  }
			   break;
			default:
				break;
		}
		// Ends a pull refresh that any reply left running. The comment-list case already ended its
		// own.
		if (commentListView.isRefreshing()) {
			commentListView.onRefreshComplete(); 
			}
	}

	/**
	 * Closes the analytics page for the previous video kind before ifGcwVideo changes, then opens
	 * the page for the new kind, so each start is paired with an end across reloads.
	 */
	private void bindVideoDetail(VideoDetailResult result)
	{
		if (ifGcwVideo > 0) {
			AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName() + "_aboutDance");
		} else if (ifGcwVideo == 0) {
			AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName() + "_aboutOther");
		}
		ifGcwVideo = result.ifGcwVideo;
		if (ifGcwVideo > 0) {
			AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName() + "_aboutDance");
		} else if (ifGcwVideo == 0) {
			AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName() + "_aboutOther");
		}
		
		standardPlayCounter = 0;
		// A reply without videoInfo only shows the message and leaves video as it was.
		if (result.videoInfo == null) {
			Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
			return;
		}
		
		userFlowerCount = result.userCurrentFlower;
		video = result.videoInfo;
		if (video.getVideoId() > 0)
		{
			// Picks the comment type for later comment loads: mine type 2 maps to 5, 3 to 6, and
			// anything else to 2.
			showType = video.getMineType();
			if(showType == 2)
			{
				commentType = 5;
			}
			else if(showType == 3)
			{
				commentType = 6;
			}
			else
			{
				commentType = 2;
			}
			
			// A watch position the screen already holds wins, and the server's value is only used
			// when none is set.
			if(video.getWatchLength() > 0 && watchLength <= 0)
			{
				watchLength = video.getWatchLength();
			}
			bindVideoInfo();
			enableClicks();

			// Flower visibility is set here, before loadVideoMore, because bindVideoDetailMore
			// only fills the flower ranks when this layout is visible.
			if (result.canGiveFlower == 1) {
				flowerInfoLayout.setVisibility(View.VISIBLE);
				flowerCountText.setText(video.getFlowerCountShow());
			} else {
				flowerInfoLayout.setVisibility(View.GONE);
			}

		    // playType 1 opens the flower dialog right after binding. playType 2 hands off to
		    // commentHandler.
		    if(playType == 1){
		    	 flowerInfoLayout.performClick();
		    }else if(playType  == 2){
		    	 commentHandler.sendEmptyMessage(1);
		    }

			//获取更多
			loadVideoMore();
		}
	}
	
    /**
     * Binds the secondary data and seeds comment paging. pageLimit and pageStart are set
     * synchronously at the end, before the posted runnable swaps the comment lists.
     */
    private void bindVideoDetailMore(final VideoDetailMoreResult result){

    	// An empty rank list shows the "give flowers" prompt text in its place.
    	if (flowerInfoLayout.getVisibility() == View.VISIBLE) {
			flowerGiveText.setVisibility(View.GONE);
			flowerRanks.clear();
			if(result.flowerRanks.size() > 0)
			{	
				flowerGiveText.setVisibility(View.GONE);
				flowerRanks.clear();
				flowerRanks.addAll(result.flowerRanks);
			}
			else
			{
				flowerGiveText.setVisibility(View.VISIBLE);
			}
			
    	    flowerAdapter.notifyDataSetChanged();
		}
    	
    	// The ad banner needs both an ad and a media URL. Otherwise the ad area is hidden.
    	if(result.startAd != null && result.startAd.getAdMediaUrl() != null ){
    		loadAdBanner(result.startAd);
    	}else{
    		adLayout.setVisibility(View.GONE);
    	}

    	if(result.musicInfo != null){
    		audio = result.musicInfo;
    		musicLayout.setVisibility(View.VISIBLE);
    		musicNameText.setText(result.musicInfo.getName());
    		countNameText.setText(result.musicInfo.getMsg());
    		musicLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(StringUtils.isNotBlank(result.musicInfo.getJumpUrl())){
						UrlUtils.openUrl(MediaPlayerCaptureActivity.this, result.musicInfo.getJumpUrl(), 1);
					}
				}
			});
    	}
    	
    	List<Video> videoList = result.videoList;
    	// The first recommended video becomes the target of the next automatic reload, and an
    	// empty list sets 0.
    	if(videoList.size() > 0){
    		recommendVideoId  = videoList.get(0).getVideoId();
    	}else{
    		recommendVideoId = 0;
    	}
    	
    	// The recommended list is only replaced when the reply has videos. reloadVideo has already
    	// cleared it, so after a reload with no recommendations it stays empty.
    	if (videoList.size() > 0) {
			recommendVideos.clear();
			recommendVideos.addAll(videoList);
			
		}
    	recommendAdapter.notifyDataSetChanged();
    	commentAdapter.notifyDataSetChanged();
    	// Posted so the comment lists are swapped after the notify calls above have been handled.
    	// showHotComments fill hotComments and videoComments fill comments, matching the adapter's
    	// argument order.
    	commentListView.post(new Runnable() {
			@Override
			public void run() {
				List<ShowComment> showTypeComments = result.videoComments;
				 // Hot comments are only replaced when the reply has some. Regular comments are
				 // replaced in both cases, and an empty list shows shafaLayout.
				 if (result.showHotComments.size() > 0) {
					hotComments.clear();
					hotComments.addAll(result.showHotComments);
				}

				if (showTypeComments != null && showTypeComments.size() > 0) {
					comments.clear();
					comments.addAll(showTypeComments);
					shafaLayout.setVisibility(View.GONE);
				} else {
					comments.clear();
					shafaLayout.setVisibility(View.VISIBLE);
				}
				commentAdapter.notifyDataSetChanged();// 数据改变
			}
		});
		pageLimit = result.commentLimit;
		pageStart = result.commentStart;
    }
     
	//点赞
	private void onPraiseResult(ShowPraiseResult result)
	{
		String fingerTip = result.bStatus.message;
		if (fingerTip != null && fingerTip.trim().length() > 0)
		{
			showToast(fingerTip);
		}
		
		if(result.bStatus.code == 0)
		{	
			video.setPraiseCountShow(result.praiseCountShow);
			praiseCountText.setText(video.getPraiseCountShow());
			video.setIfPraise(1);
			
			praiseImg.setImageResource(R.drawable.video_praise);
			praiseAlphaImg.setImageResource(R.drawable.video_praise);
		}
	}
	
	/**
	 * && binds tighter than ||, so the page is taken when it has entries or when comments is still
	 * empty. Example: 10 comments held and an empty page gives the no-more-data text and turns
	 * paging off.
	 */
	private void onCommentListResult(ShowCommentListResult commentListResult)
	{ 
		if (commentListResult != null) {
			if (commentListResult.showComments != null
					&& commentListResult.showComments.size() > 0 || (comments.size() <= 0)) {
				// A limit or start of 0 marks a fresh page after reloadVideo, so the old rows are
				// dropped instead of having the new page added after them.
				if (pageLimit == 0 || pageStart == 0) {
					comments.clear();
				}
				if (commentListResult.showComments != null) {
					comments.addAll(commentListResult.showComments);
				}
				pageLimit = commentListResult.limit;
				pageStart = commentListResult.start;
				commentAdapter.notifyDataSetChanged();// 数据改变
			} else {
				// 显示没有数据
				noMoreDataText.setVisibility(View.VISIBLE);
				commentListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
	}
	
	/**
	 * A failed post only shows the message. On success the reply count, the list, the comment
	 * total and the scroll position are updated in that order.
	 */
	private void onNewCommentResult(ShowNewCommentResult newCommentResult)
	{
		if (newCommentResult != null) {
			String tip = newCommentResult.bStatus.message;
			if (newCommentResult.bStatus.code != 0) {
				showToast(tip);
			} else {
				// 回复的评论数加一
				if(beCommentId > 0){
					// A reply bumps the reply count of the comment replied to, matched by id in
					// both lists.
					for (ShowComment c : comments) {
						if (c != null && c.getId() == beCommentId) {
							c.setBeCommentCount(c.getBeCommentCount()+1);
						}
					}
					for (ShowComment c : hotComments) {
						if (c != null && c.getId() == beCommentId) {
							c.setBeCommentCount(c.getBeCommentCount()+1);
						}
					}
				}

				if(shafaLayout.isShown()){
					shafaLayout.setVisibility(View.GONE);
				}
				// The new comment goes to the top of comments. The view scrolls to it only when
				// more than two comments are listed.
				comments.add(0, newCommentResult.comment);
				commentAdapter.notifyDataSetChanged();
				//回复成功后更新评论数
				video.setCommentCountShow(newCommentResult.commentCountShow);
				commentCountText.setText("所有评论(" +video.getCommentCountShow() +")");

				// The server tip is only shown when no coin was given with the comment.
				if (newCommentResult.coin <= 0) {
					showToast(tip);
				}
				if(comments.size()>2){
					commentListView.post(new Runnable() {			
						@Override
						public void run() {
							scrollToCommentList();
						}
					});
				}	
			}
		}
	}

	//收藏
	private void onCollectResult(VideoCollectResult result)
	{
		if (result != null)
		{
			String tip = result.bStatus.message;
			if (tip != null && tip.trim().length() > 0)
			{
				Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
			}
			if (result.collectType == 1)
			{
				collectImg.setImageDrawable(getResources().getDrawable(R.drawable.collect));
				collectText.setText("取消");
			}
			else
			{
				collectImg.setImageDrawable(getResources().getDrawable(R.drawable.nocollect));
				collectText.setText("收藏");
			}
			playAndCollectText.setText(video.getPlayCountShow());
		}
	}
	
	/**
	 * Nothing changes unless the reply names a followed user id above 0. followType 1 hides both
	 * follow buttons, and any other value shows them again with the default label.
	 */
	private void onFollowResult(UserFollowResult result)
	{
		if (result != null)
		{
			String tip = result.bStatus.message;
			if (tip != null && tip.trim().length() > 0)
			{
				Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
			}
			if (result.followUId > 0)
			{
				if(result.followType == 1){
					attentionBtn.setVisibility(View.GONE);
					attentionAlphaBtn.setVisibility(View.GONE);
					attentionBtn.setText("已关注");
					attentionAlphaBtn.setText("已关注");
				}else{
					attentionBtn.setVisibility(View.VISIBLE);
					attentionAlphaBtn.setVisibility(View.VISIBLE);
					attentionBtn.setText("+ 关注");
					attentionAlphaBtn.setText("+ 关注");
				}
			}
		}
	}
	
	/**
	 * A positive coin on success, or status code 254, both record today's play date and reset the
	 * daily play counter, which is what the three-plays check in onActivityResult reads.
	 */
	private void onGainCoinResult(GainCoinResult result)
	{
		if (isFinishing())
		{
			return;
		}
		
		if(result.bStatus.code == 0 && result.coin > 0)
		{
			AppPreferences.getInstance().recordPlayVideoDate();
			AppPreferences.getInstance().resetTodayPlayVideoCount();
		}
		else if(result.bStatus.code == 254)
		{
			AppPreferences.getInstance().recordPlayVideoDate();
			AppPreferences.getInstance().resetTodayPlayVideoCount();
		}
	}
	
	//分享
	private void shareVideo(final int btype, final int showId){
		ShareParam params = new ShareParam();
		params.setUserId(UserSession.getInstance().getUserId());
		params.setResourceId(showId);
		params.setResourceType(btype);
		params.setResourcePosition(5);
        Log.d("test",params.toJson().toString());
		sendControlTask(params.toJson().toString(), 216, "common/getshareinfo.json");
		showToast("正在获取分享信息，请稍后...");
	}
	
	/**
	 * An automatic reload calls reloadVideo, which loads recommendVideoId and so moves to the
	 * first recommended video rather than replaying the same one. Without autoplay, or after four
	 * retries, the reload panel replaces the play button.
	 */
	@Override
	protected void onPlayCompleted(boolean autoReload)
	{
		super.onPlayCompleted(autoReload);

		if (autoReload && retryCount <= 3 && autoPlay)
		{
			// 自动重新加载视频
			retryCount++;
			reloadVideo();
		}
		else
		{
			// 显示重新加载
			infoLayout.setVisibility(View.VISIBLE);
			playImg.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets paging to 0 so the next comment reply replaces the list, clears both comment lists
	 * and the recommendations, then loads recommendVideoId. The referral name comes from the first
	 * entry of recommendVideos, read before that list is cleared, and an empty list sends "" which
	 * is reported as UNKNOWN.
	 */
	private void reloadVideo()
	{		
		infoLayout.setVisibility(View.GONE);
		playImg.setVisibility(View.VISIBLE);
		pageStart = 0;
		pageLimit = 0;

		videoId = recommendVideoId;
		playerStarted = false;
		comments.clear();
		hotComments.clear();
		if(recommendVideos.size()>0){
			loadVideoDetail(recommendVideos.get(0).getModulePageName());
		}else{
			loadVideoDetail("");
		}				
		recommendVideos.clear();
		recommendAdapter.notifyDataSetChanged();
		commentAdapter.notifyDataSetChanged();		
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		    // While canScroll is set, play first checks the network: Wi-Fi, or an earlier yes in
		    // the mobile-data prompt, starts at once, mobile data asks first, and no network shows
		    // a toast. With canScroll unset, playback starts with no checks.
		    case R.id.mediaPlayer_VideoPlayImg: //播放
		       if (canScroll) {
				   ActivityHelper.prepareForPlay(this);
				   if (NetworkUtils.isNetworkAvailable(this)) {
					   if (isWifiTipDialogRefused || NetworkUtils.isWifi()) {
						   videoContainer.setVisibility(View.VISIBLE);
						   startPlayback();
					   } else {
						   final AlertDialog.Builder notWifiDialog = new AlertDialog.Builder(MediaPlayerCaptureActivity.this).setTitle(R.string.notice_title)
								   .setMessage(R.string.not_wifi_tip);
						   notWifiDialog.setPositiveButton(getString(R.string.not_wifi_goon), new DialogInterface.OnClickListener() {
							   @Override
							   public void onClick(DialogInterface dialog, int which) {
								   dialog.dismiss();
								   isWifiTipDialogRefused = true;
								   videoContainer.setVisibility(View.VISIBLE);
								   startPlayback();
							   }
						   });
						   notWifiDialog.setNegativeButton(getString(R.string.not_wifi_cancle), new DialogInterface.OnClickListener() {
							   @Override
							   public void onClick(DialogInterface dialog, int which) {
								   dialog.dismiss();
							   }
						   });
						   notWifiDialog.show();
					   }
				   } else {
					   Toast.makeText(this, "网络未连接,请检查后重试。", Toast.LENGTH_SHORT).show();
 			 		  }
			  }else{

                   videoContainer.setVisibility(View.VISIBLE);
                   startPlayback();
                  
              	} 
			break;
			
			// Closing resets watchLength and savedPosition, so the next play starts from the
			// beginning.
			case R.id.mediaPlayer_closeImg: //关闭
        	    stopPlayback();
        	    watchLength = 0;
				canScroll         = false;
			    savedPosition     = 0;
			    closeImg.setVisibility(View.GONE);
				break;
				
			case R.id.video_back1://返回按钮
				// recordAction 3 is kept by onPause, so the play record uploaded on exit is tagged
				// as a back action. The caller gets the current video with btype 1.
				recordAction = 3;
				Bundle bundle = new Bundle();
				bundle.putSerializable("show", video);
				bundle.putInt("btype", 1);
				Intent intent = new Intent();
				intent.putExtra("bundle", bundle);
				setResult(RESULT_OK, intent);
				finish();
			  break;
			  
			case R.id.mediaPlayer_praiseImg://点赞
				if (!UserSession.getInstance().isLoggedIn())
				{
					UserSession.getInstance().startLoginActivity(this, "登录才能点赞哦", -1);
					return;
				}
				// Sent only when the video isn't praised yet. The icon is flipped at once and
				// onPraiseResult later sets the server count. Since ifPraise isn't 1 here, the
				// toggle gives 1 only from 0.
				if(video.getIfPraise() != 1){
					ShowPraiseParam param = new ShowPraiseParam();
					param.setVideoId(video.getVideoId());
					param.setUserId(UserSession.getInstance().getUserId());
					param.setShowUserId(video.getVideoUserId());
					param.setMineType(showType);
					sendControlTask(param.toJson().toString(), 240, "mine/praise.json");
					
					video.setIfPraise(video.getIfPraise() == 0 ? 1: 0);
					if (video.getIfPraise() == 1)
					{
						praiseImg.setImageResource(R.drawable.video_praise);
						praiseAlphaImg.setImageResource(R.drawable.video_praise);
					}
					else
					{
						praiseImg.setImageResource(R.drawable.video_praise_no);
						praiseAlphaImg.setImageResource(R.drawable.praise_white);
						}
					}		
				break;	
			case R.id.video_shareLayout:
				if(video != null){
					shareVideo(showType == 3 ? 14 : 13, video.getVideoId());
				} 
				break;
			case R.id.video_moreLayout: //更多
			   if(moreMenuDialog == null)
			   {
				   // Menu type 2 is for the logged-in owner of the video and 3 for everyone else.
				   // It is decided only when the cached dialog is first built.
				   int menuType = UserSession.getInstance().getUserId() <= 0 || video.getVideoUserId() != UserSession.getInstance().getUserId() ? 3 : 2;
				   moreMenuDialog = new ZoneMoreDialog(this, R.style.FlowerWindowDialog, menuType, new ZoneMoreDialog.ZoneMoreListener() 
				   {
					   @Override
					   public void onZoneMoreAction(int action) 
					   {
						   // Action 0 closes the menu, 4 goes through the delete confirmation by
						   // clicking the hidden delete layout, and 5 opens the report page with
						   // this video's id as mineId.
						   if(action == 0)
						   {
							   moreMenuDialog.hide();
						   }
						   else if(action == 4){
						   	 // 删除视频
							   deleteVideoLayout.performClick();
						   }
						   else if(action == 5){
							   UrlUtils.openUrl(MediaPlayerCaptureActivity.this, AppPreferences.getInstance().getMineReportUrl() + "?mineId=" + videoId, 1);
						   }
					   }
				   });
				   moreMenuDialog.show();
			   }
			   else
			   {
				   moreMenuDialog.show();
			   }
				break;
			case R.id.mediaPlayer_attentionBtn:  //关注
				if (!UserSession.getInstance().isLoggedIn()) {
					UserSession.getInstance().startLoginActivity(MediaPlayerCaptureActivity.this,"登录才能关注哦",3);
					return;
				}
				UserFollowParam followParam = new UserFollowParam();
				followParam.setUserId(UserSession.getInstance().getUserId());
				followParam.setFollowUId(video.getVideoUserId());
				// The follow source is 7 for showType 3 and 6 otherwise. The reply goes to
				// onFollowResult.
				followParam.setFrom(showType == 3 ? 7 : 6);
				sendControlTask(followParam.toJson().toString(), 56, "uc/follow.json");
				break;
			
			case R.id.mediaPlayer_userImg://进入用户空间
				// Album classify 3 opens the course detail with request code 4, which reloads this
				// video's details on return. Any other value opens the zone URL, or the album URL
				// when the zone URL is empty.
				if(video.getAlbumFirstClassify()==3){
					Intent intent1 = new Intent(MediaPlayerCaptureActivity.this,VideoCourseDetailActivity.class);
					intent1.putExtra("courseId", video.getAlbumId());
					startActivityForResult(intent1, 4);
				}else{
					String	url = video.getZoneUrl() != null && !video.getZoneUrl().equals("") ? video.getZoneUrl() : video.getAlbumUrl();
					UrlUtils.openUrlForResult(this, url, 0, 5);
				}
				break;
				
		    case R.id.mediaPlayer_restart_play_layout:        //点击再来一次按钮
			     playImg.performClick();
			     break;
			     
		    case R.id.mediaPlayer_next_play_layout:
		    {
		    	 //跳转到选择照片界面
		    	 Intent intent1 = new Intent(this, PhotoWallActivity.class);
		    	 // Up to 20 photos may be picked. The paths come back under request code 8 and go
		    	 // on to PhotographEditActivity.
		    	 intent1.putExtra("maxCount", 20);
		    	 startActivityForResult(intent1, 8);
			     break;
		    }
			     
		    case R.id.mediaPlayer_optionLayout: //评论底部回复
		    	// Clearing the reply target makes the editor post a top-level comment, not a reply
		    	// to whichever comment was tapped last.
		    	beCommentId = 0;
		    	beCommentNickname = "";
				beCommentUserId = 0;
		        openCommentEdit();
				break;
				
		    case R.id.mediaPlayer_collectLayout://收藏
				if (!UserSession.getInstance().isLoggedIn())
				{
					UserSession.getInstance().startLoginActivity(this, "登录才能收藏哦",3);
					return;
				}
				int userId = UserSession.getInstance().getUserId();
				VideoCollectParam collectParam = new VideoCollectParam();
				collectParam.setVideoId(video.getVideoId());
				collectParam.setVideoUserId(video.getVideoUserId());
				collectParam.setUserId(userId);
				
				sendControlTask(collectParam.toJson().toString(), 128, "video/collect.json");
				break;

			case R.id.mediaPlayer_downloadLayout://下载

				if (!UserSession.getInstance().isLoggedIn()) {
					UserSession.getInstance().startLoginActivity(this, "登录才能下载哦", 3);
					return;
				}
			
				// Both existing-download lookups run before the dialog is built. Kinds the video
				// doesn't offer leave their item fields as they were.
				downloadManager = MediaResourceDao.getInstance();

				if(video.getIfShowAudioDownload() == 1){
					audioItem = downloadManager.findByResourceId(video.getDownloadAudioId());
				}
				
				if(video.getIfShowDownload() == 1){
					videoItem = downloadManager.findByResourceId(video.getVideoId() +"");
				}
	
				downloadDialog = new DownloadDialog(this, new DownloadDialog.DownloadSelectListener() {
					
					@Override
					public void onTypeSelected(int type) {
						if(type == 1){
	                         // 下载音频
							new MediaDownloader(MediaPlayerCaptureActivity.this).requestAudioInfo(videoId+"", video.getDownloadAudioId(), video.getTitle(), video.getImgUrl());
						}else if(type == 2){
							// 下载视频
							new MediaDownloader(MediaPlayerCaptureActivity.this).requestVideoInfo(videoId+"", video.getTitle(), video.getImgUrl());
						}else if(type == 3){
							//音频视频都下载
							new MediaDownloader(MediaPlayerCaptureActivity.this).requestAudioInfo(videoId+"", video.getDownloadAudioId(), video.getTitle(), video.getImgUrl());
							new MediaDownloader(MediaPlayerCaptureActivity.this).requestVideoInfo(videoId+"", video.getTitle(), video.getImgUrl());
						}
					}
				});
				downloadDialog.show();
				
				if(video.getIfShowAudioDownload() ==1){
					// Each kind the video offers has its option restored, and the checks below
					// then hide those already present.
					downloadDialog.restoreSelection(1);
				}
				
				if(video.getIfShowDownload() == 1){
					downloadDialog.restoreSelection(2);
				}					
				
				// Every option is hidden when both the audio and the video exist, either recorded
				// in the download table or found on disk by title. Otherwise each existing kind
				// hides its own option and the combined one.
				if((audioItem != null || FileUtils.hasVideoNamed(this, video.getTitle() + ".mp3")) && (videoItem != null ||FileUtils.containsPlayableFile(this, null,  video.getTitle() + ".mp4"))){
					// 音频和视频都存在就都隐藏                                                                                                                                  
					downloadDialog.hideOption(3);
				}
				else
				{
					if(audioItem != null ||FileUtils.hasVideoNamed(this, video.getTitle() + ".mp3")){
						// 如果mp3已存在就把音频下载的按钮隐藏
						downloadDialog.hideOption(1);
					}
					if(videoItem != null || FileUtils.containsPlayableFile(this, null, video.getTitle() + ".mp4")){
						// 如果mp4已存在就把视频下载的按钮隐藏
						downloadDialog.hideOption(2);
					}
				}
			    break;

		// Each "_alpha" id belongs to the transparent title bar and forwards to the matching view
		// in the solid bar, so both bars share one code path.
		case R.id.video_back1_alpha://返回按钮
			backButton.performClick();
			break;

		case R.id.mediaPlayer_praiseImg_alpha://点赞
			praiseImg.performClick();
			break;
		case R.id.video_shareLayout_alpha:
			shareLayout.performClick();
			break;
		case R.id.video_moreLayout_alpha: //更多
			moreLayout.performClick();
			break;
		case R.id.mediaPlayer_attentionBtn_alpha:  //关注
			attentionBtn.performClick();
			break;
		case R.id.mediaPlayer_userImg_alpha://进入用户空间
			userImg.performClick();
			break;
		// Deletion is confirmed first, and only the positive button sends the request.
		case R.id.mediaPlayer_deleteVideoLayout: // 删除视频
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定删除该视频吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteVideo();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		    builder.create().show();
			 break;
		case R.id.mediaPlayer_name_expandImg:
			// If the last visible line is ellipsized, the title is cut, so it grows to two lines
			// with an up arrow. Otherwise it goes back to one line.
			Layout layout = nameText.getLayout();
			int count = layout.getLineCount();
			if(count > 0)
			{
				count = nameText.getLayout().getEllipsisCount(count -1);
				if(count > 0)
				{
					Log.d("test", "有省略");
					nameText.setMaxLines(2);
					nameExpandImg.setImageResource(R.drawable.choose_black_up);
				}
				else
				{
					Log.d("test", "无省略");
					nameText.setMaxLines(1);
					nameExpandImg.setImageResource(R.drawable.choose_black);
				}
			}
			
			break;
		case R.id.mediaPlayer_name:
			nameExpandImg.performClick();
			break;
	   case R.id.mediaPlayer_flowerLayout: //送花事件
		   if (!UserSession.getInstance().isLoggedIn())
		   {
			   UserSession.getInstance().startLoginActivity(this, "登录才能送花哦",3);
			   return;
		   }
			// The known flower balance is refreshed from the session only when the user-id
			// state has changed since the last open.
			if(isLoggedIn != UserSession.getInstance().hasUserId()) {
				userFlowerCount = UserSession.getInstance().getUserFlower();
				isLoggedIn = UserSession.getInstance().hasUserId();
			}

			//显示送花对话框
			flowerGiveDialog = new FlowerGiveDialog(MediaPlayerCaptureActivity.this, R.style.FlowerWindowDialog, userFlowerCount, new FlowerGiveDialog.FlowerGiveListener() 
			{
				@Override
				public void onFlowerGive(int flowerValue, int actionType) 
				{
					switch (actionType)
					{
					case 1:
						if(flowerValue > 0){	
							FlowerGiveParam param = new FlowerGiveParam();
							param.setResourceId(videoId);
							param.setUserId(UserSession.getInstance().getUserId());
							param.setFlowerRecordType(showType == 3 ? 6 : 5);
							param.setFlowerCount(flowerValue);
							param.setUToken(UserSession.getInstance().getUtoken());
							Log.d("test", param.toJson().toString());
							sendControlTask(param.toJson().toString(), 163, "flower/giveflower.json");
						}
						break;
					case 2:
						flowerGiveDialog.dismiss();
						break;

					default:
						break;
					}
				}
			});
			flowerGiveDialog.show();		
		   break;
		   
		default:
			break;
		}		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// shareApi sees every result before the request-code checks below.
			shareApi.onActivityResult(requestCode, resultCode, data);
			
			// Request code 1 returns a playback position. Within 3000 ms of the end counts as
			// finished. Example: duration 60000 and position 58000 leave 2000, so watch state
			// resets, playState becomes 1 and onPlayCompleted(true) may move on to the next video.
			// Otherwise playback seeks to that position.
			if(requestCode == 1){
				int position = data.getIntExtra("position", 0);//加个默认值，防止非法数据
			    watchLength = position;
			    long timeLeft = videoPlayer.getMediaPlayer().getDuration() - position;
			    if(timeLeft <= 3000){//即将播放完成
			    	watchLength = 0;
			    	currentPosition = 0;
			    	stopPlayback();
			    	playState = 1;
			    	onPlayCompleted(true);
			    	
					// From the third play of the day, the play-limit handling runs: for a user who
					// is not logged in only while the comment guide hasn't been shown, and for a
					// logged-in user in every case.
					if (AppPreferences.getInstance().getTodayPlayVideoCount() >=3) {
						if(!UserSession.getInstance().isLoggedIn() && !AppPreferences.getInstance().hasShownCommentGuide()){
							onPlayLimitReached(true);
						}
						else if(UserSession.getInstance().isLoggedIn()){
							onPlayLimitReached(false);	
						}
					}
			    }
			    else{
				    VideoPlayerManager.getInstance().seekTo(position);
			    }
			    
				// The comment guide shows until its preference flag is set, and playType is reset
				// so a later detail bind doesn't act on it again.
				if (!AppPreferences.getInstance()
						.getBoolean("isShowMediaPlayerCommentGuide", false)) {
					 showCommentGuideDialog();
					 playType = 0;
				}
				    		    
			}	
			else if(requestCode == 3)
			{
				// The editor is closed, so pause and resume handle the player normally again. Its
				// JSON text is posted as-is as a new comment with type 64.
				commentPending = false;
				if(data != null && data.getStringExtra("comment") != null){
					try {
						sendControlTask(data.getStringExtra("comment"), 64, "common/newcomment.json");
					} catch (Exception e) {
						onNewCommentResult(null);
					}
				}
			}
			else if(requestCode == 4){
				// After login, "no" reloads the details without sending another referral event,
				// and a logged-in user then asks for the watch coin.
				loadVideoDetail("no");
				if(UserSession.getInstance().getUserId() > 0){
					requestWatchCoin();
				}	    
			}else if(requestCode == 8 && resultCode == RESULT_OK){
				ArrayList<String> paths = data.getStringArrayListExtra("paths");
	    		Bundle bundle2 = new Bundle();
	    		bundle2.putStringArrayList("paths", paths);
	    		openActivityForResult(PhotographEditActivity.class, bundle2, 6);
			
			}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back goes through the on-screen back button so the result bundle and recordAction are
		// set the same way. Returning true stops the default finish.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			backButton.performClick();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
