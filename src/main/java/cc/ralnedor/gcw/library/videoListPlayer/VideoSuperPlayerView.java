/*
 * Plays one video inside a RelativeLayout, using a TextureView for output, a cover image, a
 * looping loading animation and a VideoMediaController. setVideo sets the cover, then bindPlayer
 * stores a MediaPlayer and posts a play-info request. netHandler passes the reply to onNetResult,
 * which calls playUrl with the returned URL and the saved watch position. After 150 ms playUrl
 * calls startPlayback, which attaches listeners and the Surface and calls prepareAsync. onPrepared
 * seeks, starts, and launches a one-second Timer that refreshes the controller and PlayCallback.
 * onSurfaceTextureAvailable can also start playback, and the urlLoaded and detailRequested flags
 * decide which path does it.
 */
package cc.ralnedor.gcw.library.videoListPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.VideoDetailParam;
import cc.ralnedor.gcw.result.VideoUrlResult;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.item.VideoPlayerListItemView;

import java.util.Timer;
import java.util.TimerTask;

public class VideoSuperPlayerView extends RelativeLayout implements TextureView.SurfaceTextureListener {

    private TextureView textureView;
    private ImageView coverImage;
    private RelativeLayout innerContainer, titleLayout;
    private VideoMediaController controller;
    private View closeView;
    private AnimationDrawable loadingAnimation;
    private ImageView progressImg, backButton;
    //progressbar是加载条
    private View progressBar;
    /**
     * Called from onPrepared when preparation finishes, not when playback reaches its end.
     */
    private MediaCompleteListener completeListener;
    private TextView timeProgressText;
    private TextView titleView;
    private Context context;

    private Timer progressTimer;
    private TimerTask progressTask;


    /**
     * The player this view drives. bindPlayer or playUrl supply it, and stopPlayback or a failed
     * progress query releases it and sets it to null.
     */
    private MediaPlayer mediaPlayer;



    private final int timeoutMs = 5000;
    /**
     * Period of progressTimer in milliseconds, so the time text and progress bar refresh once a
     * second.
     */
    private final int intervalMs = 1000;  //设置层刷新时间


    private final int msgSeek = 10;
    /**
     * The what-code that the timer posts and that progressHandler acts on. Any other code is
     * ignored.
     */
    private final int msgProgress = 11;
	private PlayCallback playCallback;
    private String videoUrl;//视频地址
    private VideoMediaController.PageType pageType = VideoMediaController.PageType.SHRINK;//默认缩小
    /**
     * Built from the TextureView's SurfaceTexture when it becomes available and released when it
     * is destroyed. For a positive video id, startPlayback will not prepare while this is null.
     */
    private Surface surface = null;
    /**
     * Latest buffering percent reported by the player. It is sent to the controller with the play
     * percent on the next tick.
     */
    private int bufferPercent = 0;

    /**
     * Start position in seconds for the next prepare. playUrl sets it from the server's watch
     * length, and every tick overwrites it with the current position, e.g. 65400 ms becomes 65.
     */
    private int playSeconds = 0;
    private Video video = new Video();

    /**
     * Marks that startPlayback has already run for the current bind, so the delayed runnable in
     * playUrl does not start it a second time.
     */
    private boolean urlLoaded = false;
    /**
     * True once the play-info request has been sent for the current bind.
     * onSurfaceTextureAvailable uses it to choose between sending the request and starting
     * playback.
     */
    private boolean detailRequested = false;
    private boolean autoPlay=true;
    /**
     * When true, adjustVideoSize leaves the TextureView width as laid out.
     */
    private boolean fixedSize=false;

    public VideoSuperPlayerView(Context context) {
        super(context);
        initView(context);
    }

    public VideoSuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoSuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnMediaComplelteListener(MediaCompleteListener l) {
        completeListener = l;
    }

    /**
     * The Timer runs on its own thread and only posts msgProgress here, so controller updates and
     * PlayCallback.onProgress run on the thread whose looper built this Handler.
     */
    private Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == msgProgress) {
                updateTimeDisplay();
                updateProgressBar();
                if(playCallback!=null){
					playCallback.onProgress(playSeconds);
                }
            }
        }
    };





    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setVideoPlayCallback(PlayCallback playCallback) {
        this.playCallback = playCallback;
    }

    /**
     * onPlayFinished comes from the completion listener, and onProgress comes once per timer tick
     * with playSeconds.
     */
    public interface PlayCallback {
        void onPlayFinished();
        void onProgress(int progress);
    }

    /**
     * The list rows' callback: a finished play closes the video, progress goes to onPlayProgress.
     */
    public interface VideoPlayCallback extends PlayCallback {
        void onCloseVideo();
        void onPlayProgress(int progress);

        @Override
        default void onPlayFinished() {
            onCloseVideo();
        }

        @Override
        default void onProgress(int progress) {
            onPlayProgress(progress);
        }
    }

    /**
     * Same as stopPlayback.
     */
    public void close() {
        stopPlayback();
    }

    /**
     * Same as bindPlayer.
     */
    public void loadAndPlay(MediaPlayer player, boolean autoPlay) {
        bindPlayer(player, autoPlay);
    }

    /**
     * After this, getCurrentPosition and getDuration return 0 until a new player is supplied
     * through bindPlayer or playUrl.
     */
    public void stopPlayback() {
        controller.setPlayState(VideoMediaController.PlayState.PAUSE);
        stopProgressTimer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        textureView.setVisibility(GONE);
    }

    public MediaPlayer getMediaPlayer() {
        return this.mediaPlayer;
    }





    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        this.context = context;
        // Inflates the layout into this view itself, so the findViewById calls below resolve its
        // children.
        View.inflate(context, R.layout.super_video_view, this);
        innerContainer = (RelativeLayout) findViewById(R.id.video_inner_container);

        textureView = (TextureView) findViewById(R.id.video_view);
        //设置一个非1的缩放值
        textureView.setScaleX(1.00001f);

        coverImage = (ImageView) findViewById(R.id.imageView);
        coverImage.setVisibility(View.VISIBLE);

        controller = (VideoMediaController) findViewById(R.id.controller);
        controller.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressbar);
        progressBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        progressBar.setVisibility(View.GONE);
        progressImg = (ImageView) findViewById(R.id.progressImg);

        // Seven 150 ms frames looping, about a 1050 ms cycle. It is started and stopped together
        // with progressBar visibility.
        loadingAnimation = new AnimationDrawable();
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.media_load01), 150);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.media_load02), 150);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.media_load03), 150);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.media_load04), 150);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.media_load05), 150);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.media_load06), 150);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.media_load07), 150);
        loadingAnimation.setOneShot(false);
        progressImg.setBackgroundDrawable(loadingAnimation);

        closeView = findViewById(R.id.video_close_view);



        titleLayout = (RelativeLayout) findViewById(R.id.surface_titleLayout);
        titleView = (TextView) findViewById(R.id.surface_name);
        backButton = (ImageView) findViewById(R.id.surface_back);
        timeProgressText = (TextView) findViewById(R.id.time_progress);


        closeView.setVisibility(INVISIBLE);
        // Playback cannot get a Surface until this listener receives onSurfaceTextureAvailable.
        textureView.setSurfaceTextureListener(this);

        // Returning true marks every touch that reaches this listener as consumed, so it is not
        // passed on to parent views.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


    }

    /**
     * bindPlayer and the surface callback read this video's id and url, so the video should be set
     * before binding.
     */
    public void setVideo(Video video) {
        this.video = video;
        ImageLoader.loadRes(video.getImgUrl(), coverImage, R.color.transparent);
    }

    /**
     * Clears both flags so a rebind starts fresh. Because detailRequested was just cleared, the
     * play-info request below is always sent. Its reply reaches playUrl through netHandler and
     * onNetResult.
     */
    public void bindPlayer(MediaPlayer player,boolean autoPlay) {
        textureView.setVisibility(GONE);
        detailRequested = false;
        urlLoaded = false;
        controller.setVisibility(View.GONE);
        if(timeProgressText.getVisibility() == View.VISIBLE){
            timeProgressText.setVisibility(GONE);
        }
        this.autoPlay = autoPlay;
        this.mediaPlayer=player;
        if (!detailRequested) {
            requestVideoDetail(video.getVideoId());
        }
    }

    /**
     * 使用视频url播放
     *
     * @param url
     */
    public void playUrl(MediaPlayer mPlayer,String url, int seconds,boolean fixedSize) {
        this.fixedSize = fixedSize;
        controller.setVisibility(View.GONE);
        this.mediaPlayer = mPlayer;
        videoUrl = url;
        // Starts the animation only when the spinner was hidden, so a running animation is not
        // restarted.
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
            loadingAnimation.start();
        }
        textureView.setVisibility(View.VISIBLE);
        // An empty URL logs and returns, leaving the spinner and the TextureView visible.
        if (TextUtils.isEmpty(videoUrl)) {
            Log.e("TAG", "videoUrl should not be null");
            return;
        } else {
            playSeconds=seconds;
            // Delays the start by 150 ms. If onSurfaceTextureAvailable has set urlLoaded in the
            // meantime, the runnable does nothing.
            textureView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!urlLoaded) {
                        startPlayback(url);
                        urlLoaded=true;
                    }

                }
            }, 150);

        }


    }

    private void startPlayback(String url) {

        try {
            // Without a player, or later without a surface, for a positive video id, it does not
            // play. It asks the current list row to reset and the adapter to redraw.
            if(mediaPlayer==null&&video.getVideoId()>0){
                VideoPlayerListItemView.currentInstance.resetPlayer();
                VideoPlayerListItemView.currentInstance.adapter.notifyDataSetChanged();
            }else {
                // Listeners are attached before prepareAsync so that prepare, info, error and
                // completion events all reach this view.
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnInfoListener(infoListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
                if(surface==null&&video.getVideoId()>0){
                    Log.d("test","mSurface == null");
                    VideoPlayerListItemView.currentInstance.resetPlayer();
                    VideoPlayerListItemView.currentInstance.adapter.notifyDataSetChanged();
                }else {
                    mediaPlayer.setSurface(surface);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setScreenOnWhilePlaying(true);
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.setOnPreparedListener(preparedListener);
                    // prepareAsync returns at once. The outcome arrives in preparedListener or
                    // errorListener.
                    mediaPlayer.prepareAsync();
                }
            }

        }catch(Exception e){
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            loadingAnimation.stop();
            controller.setPlayState(VideoMediaController.PlayState.PAUSE);
        }

    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(final MediaPlayer mp) {
            Log.d("test","mOnPreparedListener视频预加载完成");
            if(completeListener!=null) {
                completeListener.onComplete();
            }
            // Converts the saved seconds to a seek target in milliseconds, e.g. 42 becomes 42000.
            resumePlayback(playSeconds * 1000);
            controller.setPlayState(VideoMediaController.PlayState.PLAY);
            // The timer starts only after preparation, so progress queries never reach a player
            // that is still preparing.
            startProgressTimer();
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Handled codes return true. Any other code falls to default and returns false.
            switch (what) {
                // Shows the spinner while the player reports this state; the next case hides it again.
                case MediaPlayer.MEDIA_INFO_BUFFERING_START: {

                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setBackgroundResource(android.R.color.transparent);
                        progressBar.setVisibility(View.VISIBLE);
                        loadingAnimation.start();
                    }
                    Log.d("test", "MEDIA_INFO_VIDEO_RENDERING_START");
                    break;
                }
                case MediaPlayer.MEDIA_INFO_BUFFERING_END: {

                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                        loadingAnimation.stop();
                    }
                    Log.d("test", "MEDIA_INFO_VIDEO_RENDERING_START");
                    break;

                }
                // The first rendered frame hides the spinner that playUrl showed.
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                        loadingAnimation.stop();
                        Log.d("test", "MEDIA_INFO_VIDEO_RENDERING_START");
                    }
                    break;
                }
                default:
                    return false;
            }
            return true;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Only stored here. The next timer tick forwards it to the controller.
            bufferPercent = percent;
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Takes the duration from the field mediaPlayer, not from mp, so that the final
            // display shows the full length.
            controller.setDuration(mediaPlayer.getDuration());
            if (playCallback != null) {
                playCallback.onPlayFinished();
            }
        }
    };


    /**
     * Stops the timer and shows the paused state.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {//播放出错
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (getWindowToken() != null) {
                getContext().getResources();
            }
            stopProgressTimer();
            progressBar.setVisibility(View.GONE);
            loadingAnimation.stop();
            controller.setPlayState(VideoMediaController.PlayState.PAUSE);
            // Returning true tells MediaPlayer the error was handled, so OnCompletionListener is
            // not called for it.
            return true;
        }
    };


    /**
     * start playing from the given position, rebinding the shared player if the texture is not available.
     */
    private void resumePlayback(int progress) {
        // This branch checks getId, while the other paths check getVideoId. When the texture is
        // gone, it rebinds the manager's player without autoplay, which sends the play-info
        // request again.
        if (!textureView.isAvailable()&&video.getId()>0) {
            mediaPlayer.release();
            bindPlayer(VideoPlayerManager.getOrCreate(),false);
        } else
            playFrom(progress);
    }

    private void playFrom(int msec) {


        // Sizes the TextureView before start, so the first frames already use the adjusted width.
        adjustVideoSize();

        // A position of 0 skips the seek and starts from wherever the player is.
        if (msec > 0) {
            mediaPlayer.seekTo(msec);
        }
        mediaPlayer.start();
        // Make sure that the currently play state is "playing" after resume


        controller.setPlayState(VideoMediaController.PlayState.PLAY);
        // Re-layout makes any width change from adjustVideoSize take effect.
        requestLayout();
        invalidate();

    }

    private void adjustVideoSize() {

        // Dimensions come from the manager's shared player, which getOrCreate creates if none
        // exists, and not from mediaPlayer.
        int vHeight = VideoPlayerManager.getOrCreate().getVideoHeight();
        int vWidth = VideoPlayerManager.getOrCreate().getVideoWidth();

        // A zero width or height means the size is not yet known, so the layout is left as is.
        if (vHeight == 0 || vWidth == 0)
            return;

        Log.d("test","videoHeight="+vHeight+",videoWidth="+vWidth);
        // Landscape-like videos are left alone, e.g. 1280x720: 720 < 768. The same holds when
        // fixedSize is set. Taller videos such as 720x1280 continue.
        if (vHeight < (int)(vWidth*0.6f)||fixedSize) {
            return;
        }


        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
        // 0.5625 is 9/16, the height of a 16:9 box at screen width. The width keeps the video's
        // aspect at that height: 720/1280 × (1080 × 0.5625) ≈ 341. The black background fills the
        // sides.
        lp.width = (int) (((float) vWidth) / vHeight * ((ImagePickHelper.getScreenWidth() * 0.5625f)));
        textureView.setLayoutParams(lp);
        innerContainer.setBackgroundColor(Color.BLACK);
    }

    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();

    }

    public int getDuration() {
        return (mediaPlayer != null) ? mediaPlayer.getDuration() : 0;

    }


    /**
     * 更新现在的时间以及全部的时间
     */
    private void updateTimeDisplay() {
        // If a query throws, the player is released and set to null, so later ticks skip this
        // block while the timer keeps running.
        if (mediaPlayer != null) {
            try {
                int duration = mediaPlayer.getDuration();
                int currentPosition = mediaPlayer.getCurrentPosition();
                controller.setPlayProgressTxt(currentPosition, duration);

            } catch (Exception e) {
                e.printStackTrace();
               mediaPlayer.release();
                mediaPlayer=null;
            }
        }


    }

    /**
     * update the progress of video progressbar and video buffer progressbar
     */
    private void updateProgressBar() {

        if (mediaPlayer != null) {
            try {
                int duration = mediaPlayer.getDuration();
                int currentPosition = mediaPlayer.getCurrentPosition();
                // Percent, e.g. 30000 of 120000 ms gives 25. A duration of 0 (unknown) gives 0.
                int position = duration > 0 ? currentPosition * 100 / duration : 0;
                // Integer division truncates, e.g. 65400 ms gives 65, which is the resume point
                // for a later prepare.
                playSeconds= currentPosition/1000;
                //更新进度条
                this.controller.setProgressBar(position, bufferPercent);
            } catch (Exception e) {
                e.printStackTrace();
                    mediaPlayer.release();
                mediaPlayer=null;
            }
        }

    }


    /**
     * 开始进度条的更新计时器
     */
    private void startProgressTimer() {
        // Cancels any earlier timer first, so only one timer posts updates. A zero delay makes the
        // first update immediate.
        stopProgressTimer();
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
				progressHandler.sendEmptyMessage(msgProgress);
            }
        };
		progressTimer.schedule(progressTask, 0, intervalMs);

    }

    /**
     * stop the schedule of progress
     */
    public void stopProgressTimer() {
        // Nulling both fields makes repeated calls no-ops.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }
	
    private void requestVideoDetail(int videoId) {


        // Set before the request is sent, so onSurfaceTextureAvailable does not send a second one.
        detailRequested = true;
        VideoDetailParam param = new VideoDetailParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setVideoId(videoId);
        param.setReferType(1);
        // resultType 215 is how onNetResult recognises this reply.
        sendNetRequest(param.toJson().toString(), 215, "video/playinfo.json");
    }


    private void sendNetRequest(String json, int resultType, String path) {
        // The reply is delivered through netHandler.
        NetRequest task = new NetRequest(netHandler);
        task.path = path;
        task.type = MainConstants.NET_TASK_TYPE.CONTROL;
        task.silent = false;
        task.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
        task.resultType = resultType;
        // The serialized parameters travel in the request's key field.
        task.key = json;
        submitTask(task);
    }

    private Handler netHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Only what 1001 carries a finished NetRequest. Other messages are ignored.
            switch (msg.what) {
                case 1001:
                    NetRequest task = (NetRequest) msg.obj;
                    onNetResult(task);
                    break;
                default:
                    break;
            }
        }
    };

    private void onNetResult(NetRequest task) {
        switch (task.resultType) {
            case 215:
                if (task.result != null) {
                    VideoUrlResult result = (VideoUrlResult) task.result;
                    // Playback starts only for status code 0 with a non-blank URL. Otherwise
                    // nothing changes and the spinner state stays as it was.
                    if (result.bStatus.code == 0) {
                        video.setUrl(result.playUrl);
                        String videoUrl = result.playUrl;
                        if (!StringUtils.isBlank(videoUrl)) {
                            Log.d("test", "result.url=" + result.playUrl);
                            // The server's watch length becomes the start position in seconds.
                            // fixedSize is false, so adjustVideoSize may widen the view.
                            playUrl(mediaPlayer, videoUrl, result.watchLength, false);
                        }
                    }
                }

                break;
        }
    }

    public Video getVideo() {
        return video;
    }
    protected void submitTask(NetRequest request) {
        RequestHelper.prepare(request);
        NetManager.getInstance().enqueue(request);
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        Log.d("test","onSurfaceTextureAvailable");
        // Recreated each time the texture becomes available, because onSurfaceTextureDestroyed
        // releases the previous Surface.
        this.surface = new Surface(surfaceTexture);
        if (this.surface != null) {
            Log.d("test","mSurface != null");

            adjustVideoSize();
        }

        // Posting defers the decision until this callback has returned.
        textureView.post(new Runnable() {
            @Override
            public void run() {

                // A video id of 0 or less means the Video already holds its URL, so it is played
                // directly without a request.
                if(video.getVideoId()<=0){
                    Log.d("test","onSurfaceTextureAvailable,videoUrl="+video.getUrl());
                    startPlayback(video.getUrl());
                    urlLoaded = true;
                }else {
                        if(!detailRequested) {
                            requestVideoDetail(video.getVideoId());
                        }else if(detailRequested){
                            startPlayback(video.getUrl());
                            urlLoaded = true;
                        }

                }



            }
        });
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // True lets TextureView release the SurfaceTexture; the Surface built on it is released
        // here and rebuilt in onSurfaceTextureAvailable.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }


    /**
     * Fired from onPrepared once the player is ready, before playback starts.
     */
    public interface MediaCompleteListener {
        void onComplete();
    }
}
