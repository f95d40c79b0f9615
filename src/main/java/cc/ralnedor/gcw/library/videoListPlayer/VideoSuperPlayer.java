/*
 * Drives a caller-supplied MediaPlayer inside a layered view. play() stores the player, shows the
 * loading view and calls prepare(), which attaches this view's listeners and starts async
 * preparation; preparedListener then seeks to startSeconds, starts playback on the surface and
 * starts a one-second progress timer. The timer posts to the view-thread handler, which refreshes
 * the controller's text and bar and records the position in startSeconds; the same handler runs
 * the delayed control hide. Controller, touch and player events go out through a PlayCallback
 * whose default methods fan each event out to several listener-side names. stopPlay and close
 * never release the player.
 */
package cc.ralnedor.gcw.library.videoListPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.result.VideoUrlResult;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Video view that lays a SurfaceView, the controller bar, a title bar, a looping loading animation
 * and a cover image over each other. The caller supplies the MediaPlayer through play(). A tap
 * toggles the controls and a horizontal swipe seeks.
 */
public class VideoSuperPlayer extends RelativeLayout {
    /**
     * These two message codes must differ, because the handler below tells progress ticks from
     * hide requests only by this value.
     */
    private final int hideMessageWhat = 10;
    private final int progressMessageWhat = 11;
    /**
     * Used to load the show and hide animations in toggleControls and showControls.
     */
    private Context context;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Receives play state, progress text, bar and page type from this view, and reports its
     * buttons back through mediaControlListener.
     */
    VideoMediaController mediaController;
    RelativeLayout titleLayout;
    private TextView titleText;
    private TextView timeText;
    private ImageView backButton;
    private View loadingView;
    private ImageView loadingImage;
    private ImageView coverImage;
    private View closeView;
    /**
     * Supplied by play() and never created here; null before that and after close() or a failed
     * progress update. pause, onPlayToggle and the START and STOP branches of onProgressChanged
     * use it without a null check, so they need a player.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Only EXPAND makes toggleControls animate the title bar along with the controls.
     */
    private VideoMediaController.PageType pageType = VideoMediaController.PageType.SHRINK;
    private AnimationDrawable loadingAnimation;
    /**
     * Latest buffering percentage, drawn as the secondary bar on each progress tick.
     */
    private int bufferPercent = 0;
    /**
     * Start offset in seconds. onPrepared seeks to it, and each progress tick overwrites it with
     * the current position, so a later prepare resumes from the last tick.
     */
    int startSeconds = 0;
    /**
     * Handed out by getVideo; only handleVideoMessage writes to it, storing the play URL.
     */
    private Video video = new Video();
    /**
     * The timer thread only posts progressMessageWhat, so all view work happens in the handler on
     * the view's thread.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    private String videoUrl;
    /**
     * Set once play() reaches prepare and cleared by close().
     */
    private boolean hasVideoSource = false;
    /**
     * X of the point where the last seek step was taken; each step moves it to the current X, so
     * the next step needs another 10 px of travel.
     */
    private float downX;
    private float currentX;

    /**
     * Player position at touch down and the target the drag has reached so far, both in
     * milliseconds; the target is applied only on release.
     */
    private int startPosition;
    private int seekPosition;

    private boolean isAutoPlay = false;
    /**
     * Seek step for one swipe segment, however far that segment went.
     */
    private final int seekStepMs = 5000;
    /**
     * Period of the progress ticks, one second.
     */
    private final int progressIntervalMs = 1000;
    /**
     * When false, touches pass through, the hide message does nothing, the player loops and
     * completion is ignored.
     */
    boolean canSlide = true;
    /**
     * Turning it off also disables the controller's full-screen button.
     */
    private boolean canFull = true;
    private boolean isFixedLayout = false;

    /**
     * Player events. Every method has an empty default, so a listener overrides only the ones it
     * needs; the player's own events (onClose, onStateChanged, onSeek, onToggle, onProgress,
     * onPlayComplete) are passed on to the listener-side names below.
     */
    public interface PlayCallback {
        default void onClose() {
        }
        /**
         * A pause reports state 1, which reaches onPlayBarClick(1) and then onPlayPause().
         */
        default void onStateChanged(int state) {
            onPlayBarClick(state);
            onPlayPause();
        }
        /**
         * what is 1 for an in-progress seek and 2 for the final one; position is in seconds.
         */
        default void onSeek(int what, int position) {
            onSeekEvent(what, position);
        }
        default void onToggle() {
            onSwitchFullScreen();
            onFullscreenChanged();
        }
        default void onProgress(int position) {
        }
        /**
         * Completion reaches onPlayFinish and then onPlayEnd.
         */
        default void onPlayComplete() {
            onPlayFinish();
            onPlayEnd();
        }
        default void onSwitchFullScreen() {
        }
        default void onPlayBarClick(int playbarType) {
        }
        default void onPlayFinish() {
        }
        default void onSeekEvent(int playbarType, int position) {
        }
        default void onPrepared() {
        }
        default void onPlayEnd() {
        }
        default void onFullscreenChanged() {
        }
        default void onPlayPause() {
        }
        default void onBufferUpdate(int percent) {
        }
        default void onSizeChanged(int width, int height) {
        }
        default void onVideoError() {
        }
    }

    /**
     * The same events under the names of the capture and upload screens.
     */
    public interface VideoPlayCallback extends PlayCallback {
        /**
         * These overrides replace the PlayCallback defaults, so for example onStateChanged here no
         * longer reaches onPlayBarClick or onPlayPause.
         */
        @Override
        default void onClose() {
            onCloseVideo();
        }
        @Override
        default void onStateChanged(int state) {
            onPlayAction(state);
        }
        @Override
        default void onSeek(int what, int position) {
            onPlayRecord(what, position);
            // Every seek reaches onPlayRecord, but only the final one (2) also reaches onSeekTo.
            if (what == 2) {
                onSeekTo(position);
            }
        }
        @Override
        default void onToggle() {
            // Here a toggle calls onFullScreen and onSwitchFullScreen but not onFullscreenChanged.
            onFullScreen();
            onSwitchFullScreen();
        }
        @Override
        default void onProgress(int position) {
            // Each tick's whole-second position goes to both onPlayProgress and onPositionChanged.
            onPlayProgress(position);
            onPositionChanged(position);
        }
        @Override
        default void onPrepared() {
            // Preparation reaches onVideoRendered and then onVideoStart.
            onVideoRendered();
            onVideoStart();
        }
        default void onCloseVideo() {
        }
        default void onFullScreen() {
        }
        default void onPlayAction(int action) {
        }
        default void onPlayProgress(int position) {
        }
        default void onPlayRecord(int flag, int position) {
        }
        default void onVideoRendered() {
        }
        default void onPositionChanged(int position) {
        }
        default void onSeekTo(int position) {
        }
        default void onVideoStart() {
        }
        default void onDragSeek(int lastPosition, int positionAtDrag) {
        }
    }

    /**
     * preparedListener calls this listener each time preparation finishes.
     */
    public void setOnMediaComplelteListener(OnMediaCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    private OnMediaCompleteListener completeListener;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each tick first refreshes text and bar; updateProgressBar also sets startSeconds to
            // the current whole second, which is what the callback receives.
            if (msg.what == progressMessageWhat) {
                updateProgressText();
                updateProgressBar();
                if (playCallback != null) {
                    playCallback.onProgress(startSeconds);
                }
            } else if (msg.what == hideMessageWhat) {
                // With sliding disabled, the controls keep whatever visibility they have.
                if (!canSlide) {
                    return;
                }
                // This toggles rather than only hides, so if the controls are hidden when the
                // message fires, they are shown and a new hide is scheduled.
                toggleControls();
            }
        }
    };

    /**
     * listener
     */
    PlayCallback playCallback;

    public SurfaceView getSuperVideoView() {
        return surfaceView;
    }

    public void setPageType(VideoMediaController.PageType pageType) {
        // The controller gets the same page type, and pageType decides whether toggleControls
        // animates the title bar.
        mediaController.setPageType(pageType);
        this.pageType = pageType;
        if (this.pageType == VideoMediaController.PageType.EXPAND) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    public void setTitleText(String titleText) {
        this.titleText.setText(titleText);
    }

    public VideoSuperPlayer(Context context) {
        super(context);
        initView(context);
    }

    public VideoSuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoSuperPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setVideoPlayCallback(PlayCallback playerCallback) {
        // Ticks, buffering, preparation, size and error paths check it for null, while seeks,
        // toggles, pauses, close and completion call it directly, so it must be set before the
        // user can interact.
        this.playCallback = playerCallback;
    }

    /**
     * pause
     */
    public void pause() {
        // Requires play() to have supplied a player first.
        mediaPlayer.pause();
        // The progress timer keeps running while paused, so ticks keep refreshing the same
        // position.
        mediaController.setPlayState(VideoMediaController.PlayState.PAUSE);
    }

    /**
     * getMediaPlayer
     *
     * @return MediaPlayer
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Instantiation layout
     *
     * @param context The context of the view
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        this.context = context;
        // The layout is inflated straight into this RelativeLayout, so the lookups below find its
        // children.
        View.inflate(context, R.layout.video_view, this);
        surfaceView = (SurfaceView) findViewById(R.id.video_view);
        coverImage = (ImageView) findViewById(R.id.imageView);

        mediaController = (VideoMediaController) findViewById(R.id.controller);
        // initView runs from the constructors, before setIsCanSlide can be called, so canSlide
        // still holds its initial true here.
        if (!canSlide) {
            mediaController.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        loadingView = findViewById(R.id.progressbar);
        loadingImage = (ImageView) findViewById(R.id.progressImg);
        loadingAnimation = new AnimationDrawable();
        // Seven frames at 150 ms each give a 1050 ms cycle, repeated because one-shot is off.
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.media_load01), 150);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.media_load02), 150);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.media_load03), 150);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.media_load04), 150);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.media_load05), 150);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.media_load06), 150);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.media_load07), 150);
        loadingAnimation.setOneShot(false);
        // The animation is the loading image's background, so starting and stopping it drives the
        // spinner.
        loadingImage.setBackgroundDrawable(loadingAnimation);
        closeView = findViewById(R.id.video_close_view);
        titleLayout = (RelativeLayout) findViewById(R.id.surface_titleLayout);
        titleText = (TextView) findViewById(R.id.surface_name);
        backButton = (ImageView) findViewById(R.id.surface_back);
        timeText = (TextView) findViewById(R.id.time_progress);

        // Back button and close view share clickListener, which tells them apart by id.
        backButton.setOnClickListener(clickListener);
        mediaController.setMediaControl(mediaControlListener);
        // The surface's touch listener handles both tap-to-toggle and swipe seeking.
        surfaceView.setOnTouchListener(touchListener);
        closeView.setVisibility(View.INVISIBLE);
        closeView.setOnClickListener(clickListener);

        // The spinner shows from construction until playback start or an info event hides it.
        loadingView.setVisibility(VISIBLE);
        loadingAnimation.start();

        surfaceHolder = surfaceView.getHolder();
        // MediaPlayer output on older Android versions needs this type; newer versions ignore it.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The callback ignores surface events; the display is attached in startPlayerAt.
        surfaceHolder.addCallback(new EmptySurfaceCallback());
        // The surface is drawn above the window, and the transparent format lets the parts without
        // video show what lies beneath.
        surfaceView.setZOrderOnTop(true);
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        // Consumes every touch on the view itself so none fall through to views behind it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * clickListener
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.video_close_view) {
                // playCallback is not null-checked, so it must be set before the close view or the
                // back button can be clicked.
                playCallback.onClose();
            } else if (v.getId() == R.id.surface_back) {
                // Back goes through the controller's own toggle button, so it takes the same path
                // as onPageToggle.
                mediaController.pageToggleButton.performClick();
            }
        }

    };

    public void setVideo(Video video) {
        // Only the cover is taken from the argument. The video field returned by getVideo is not
        // replaced.
        if (!StringUtils.isBlank(video.getImgUrl())) {
            // The cover stays until rendering starts or startPlayerAt hides it.
            coverImage.setVisibility(View.VISIBLE);
            ImageLoader.load2(video.getImgUrl(), coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets the event pass on when there is no player or sliding is off.
            if (mediaPlayer == null || !canSlide) {
                return false;
            }
            // Down both toggles the controls and sets the drag's starting point at the current
            // position.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                toggleControls();
                downX = event.getX();
                startPosition = mediaPlayer.getCurrentPosition();
                seekPosition = startPosition;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                currentX = event.getX();
                // Moves of 10 px or less leave the target alone, so small jitter does not seek.
                if (currentX - downX > 10) {
                    // A forward step that would pass the duration is dropped, not clamped. At
                    // 12000 of 15000 ms the position stays at 12000.
                    seekPosition = seekPosition + seekStepMs <= mediaPlayer.getDuration() ?
                            seekPosition + seekStepMs : seekPosition;
                    if (timeText.getVisibility() == GONE) {
                        timeText.setVisibility(VISIBLE);
                        // onSeek(1, seconds) is reported once, when the time label first appears
                        // in a drag.
                        playCallback.onSeek(1,seekPosition / 1000);
                    }
                    // The label shows target and duration, both formatted by the controller.
                    timeText.setText(mediaController.formatTime(seekPosition) + "/" +
                            mediaController.formatTime(mediaPlayer.getDuration()));
                    downX = currentX;
                } else if (downX - currentX > 10) {
                    // Backward steps clamp at 0. From 7000 ms, two steps give 2000 and then 0.
                    seekPosition = seekPosition - seekStepMs >= 0 ?
                            seekPosition - seekStepMs : 0;
                    if (timeText.getVisibility() == GONE) {
                        timeText.setVisibility(VISIBLE);
                        playCallback.onSeek(1,seekPosition / 1000);
                    }
                    timeText.setText(mediaController.formatTime(seekPosition) + "/" +
                            mediaController.formatTime(mediaPlayer.getDuration()));
                    downX = currentX;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // The label is visible only after a swipe, so a plain tap never seeks. onSeek(2,
                // seconds) reports the final position.
                if (timeText.getVisibility() == VISIBLE) {
                    playCallback.onSeek(2,seekPosition / 1000);
                    // The player seeks once on release, not during the drag, so playback carries
                    // on from the old point until then.
                    mediaPlayer.seekTo(seekPosition);
                    updateProgressText();
                    timeText.setVisibility(GONE);
                }
            }
            // canSlide is true here, so the gesture is consumed.
            return canSlide;
        }
    };

    /**
     * controller listener
     */
    private VideoMediaController.MediaControlListener mediaControlListener = new VideoMediaController.MediaControlListener() {
        @Override
        public void onPlayToggle() {
            // Play and pause share one button; which one happens depends on whether the player is
            // playing now.
            if (mediaPlayer.isPlaying()) {
                pause();
                // Only pausing reports a state change. Resuming reports none.
                playCallback.onStateChanged(1);
            } else {
                resume();
            }
        }

        @Override
        public void onPageToggle() {
            // The page toggle is handled only by the callback; this view changes no layout itself.
            playCallback.onToggle();
        }

        @Override
        public void onProgressChanged(VideoMediaController.ProgressState progressState, int changeTo) {
            // changeTo is a percentage, so the position is duration × changeTo / 100 ms. For
            // example, 200000 ms at 30 gives 60000 ms, reported as 60 s. The int product stays in
            // range only while duration × 100 fits in an int, that is, for durations up to
            // 21474836 ms.
            if (progressState.equals(VideoMediaController.ProgressState.START)) {
                // Auto-hide is held off while the bar is dragged and re-armed on STOP. Only the
                // intermediate states actually seek.
                handler.removeMessages(hideMessageWhat);
                int duration = mediaPlayer.getDuration() * changeTo / 100;
                playCallback.onSeek(1, duration / 1000);
            } else if (progressState.equals(VideoMediaController.ProgressState.STOP)) {
                scheduleHide();
                int duration = mediaPlayer.getDuration() * changeTo / 100;
                playCallback.onSeek(2, duration / 1000);
            } else if (mediaPlayer != null) {
                int duration = mediaPlayer.getDuration() * changeTo / 100;
                mediaPlayer.seekTo(duration);
                updateProgressText();
            }
        }
    };

    /**
     * MediaPlayer.OnInfoListener listener
     */
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                // Hides both the spinner and the cover. Unlisted codes return false, meaning not
                // handled.
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    // Checking visibility first makes repeated rendering-start events do nothing.
                    if (loadingView.getVisibility() == View.VISIBLE) {
                        loadingView.setVisibility(GONE);
                        coverImage.setVisibility(GONE);
                        loadingAnimation.stop();
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // The spinner is started only if it is not already showing.
                    if (loadingView.getVisibility() == GONE) {
                        // The background turns transparent so the current frame stays visible
                        // under the spinner while buffering.
                        loadingView.setBackgroundResource(android.R.color.transparent);
                        loadingView.setVisibility(VISIBLE);
                        loadingAnimation.start();
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    // Buffering end hides the spinner but not the cover, which rendering start or
                    // startPlayerAt removes.
                    if (loadingView.getVisibility() == View.VISIBLE) {
                        loadingView.setVisibility(GONE);
                        loadingAnimation.stop();
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }
    };

    /**
     * load ready listener
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // completeListener is notified here, when preparation finishes, not at the end of
            // playback.
            if (completeListener != null) {
                completeListener.onComplete();
            }
            // startSeconds is converted to milliseconds for seekTo.
            playAt(startSeconds * 1000);
            mediaController.setPlayState(VideoMediaController.PlayState.PLAY);
            handler.removeMessages(hideMessageWhat);
            // The hide message fires after 1 s. Since play() hid the controls, that toggle shows
            // them.
            handler.sendEmptyMessageDelayed(hideMessageWhat, 1000);
            // Ticks start only here, so no progress is reported before preparation.
            startProgressTimer();
            if (playCallback != null) {
                playCallback.onPrepared();
            }
        }
    };

    /**
     * Touch, hide and completion read it at once, but looping is set in prepare, so a change after
     * play() keeps the current source's looping.
     */
    public void setIsCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }


    public void setIsCanFull(boolean canFull) {
        this.canFull = canFull;
        if (!canFull) {
            // The controller is told only when full screen is turned off.
            mediaController.disableFullScreen();
        }
    }


    /**
     * play
     *
     * @param mediaPlayer MediaPlayer
     * @param videoUrl    Video Url
     */
    public void play(final MediaPlayer mediaPlayer, final String videoUrl, final int startSeconds, boolean isAutoPlay) {
        // The autoplay flag is also kept as isFixedLayout, which stops adjustVideoSize from
        // resizing the surface.
        this.isFixedLayout = isAutoPlay;
        mediaController.setVisibility(GONE);
        this.mediaPlayer = mediaPlayer;
        this.videoUrl = videoUrl;

        // A spinner left hidden by an earlier play is restarted before the new source loads.
        if(loadingView.getVisibility() == GONE){
            loadingView.setVisibility(VISIBLE);
            loadingAnimation.start();
        }
        // An empty URL is only logged. The source, the start offset and the visible spinner are
        // left as they are.
        if (TextUtils.isEmpty(videoUrl)) {
            Log.e("TAG", "videoUrl should not be null");
        } else {
            this.startSeconds = startSeconds;
            if (isAutoPlay) {
                if (startSeconds == 0) {
                    loadingView.setBackgroundResource(android.R.color.black);
                } else {
                    loadingView.setBackgroundResource(android.R.color.transparent);
                }
                // Playback starts in onPrepared once the source is ready.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    // With autoplay the spinner is hidden before preparation, so only the cover,
                    // if any, shows while the source loads.
                    loadingView.setVisibility(GONE);
                    loadingAnimation.stop();
                }
            } else {
                loadingView.setBackgroundResource(android.R.color.black);
            }
            // This last write wins, so on every path reaching prepare the loading view is
            // transparent.
            loadingView.setBackgroundResource(android.R.color.transparent);
            prepare(videoUrl);
            // Set even if prepare failed inside its own try block.
            hasVideoSource = true;
        }
    }

    /**
     * play prepare
     */
    private void prepare(String videoUrl) {
        try {
            if (mediaPlayer == null) {
            }
            // Listeners are attached before prepareAsync so that events raised during preparation
            // reach them.
            mediaPlayer.setOnCompletionListener(completionListener);
            // Kept in a static field so FullVideoActivity can give completion handling back to
            // this page after borrowing the shared player.
            VideoPlayerManager.pageCompletionListener = completionListener;
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            // Routes the sound through the music stream; the next line keeps the screen on during
            // playback once a display is set.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // MediaPlayer accepts a data source only in its idle state, so the supplied player
            // must be new or reset. Any exception here is printed and swallowed, and no prepared
            // callback follows.
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.setOnPreparedListener(preparedListener);
            if (!canSlide) {
                // A looping player does not raise completion, which matches the early return in
                // completionListener.
                mediaPlayer.setLooping(true);
            }
            // Returns at once; preparedListener, or errorListener on failure, is called later.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * playAt
     *
     * @param msec startPosition
     */
    private void playAt(int msec) {
        startPlayerAt(msec);
    }

    /**
     * Hides the loading view and starts playback at the given position
     *
     * @param msec startPosition
     */
    private void startPlayerAt(int msec) {
        // The cover is hidden here too, in case rendering start was not reported first.
        if (loadingView.getVisibility() == VISIBLE) {
            loadingView.setVisibility(GONE);
            coverImage.setVisibility(GONE);
            loadingAnimation.stop();
        }
        // The size is read from VideoPlayerManager.getOrCreate(), not from the mediaPlayer field.
        adjustVideoSize();
        // The display is attached before start so that frames go to this surface.
        mediaPlayer.setDisplay(surfaceHolder);
        // Seeking before start makes playback begin at the offset, 0 for a fresh video.
        mediaPlayer.seekTo(msec);
        mediaPlayer.start();
        mediaController.setPlayState(VideoMediaController.PlayState.PLAY);
        // Layout is requested because adjustVideoSize may have changed the surface's params.
        requestLayout();
        invalidate();
    }

    private void adjustVideoSize() {
        // A width or height of 0 means the size is unknown, and the layout is left as it is.
        int videoHeight = VideoPlayerManager.getOrCreate().getVideoHeight();
        int videoWidth = VideoPlayerManager.getOrCreate().getVideoWidth();
        if (videoHeight == 0 || videoWidth == 0) {
            return;
        }
        Log.d("test", "videoHeight=" + videoHeight + ",videoWidth=" + videoWidth);
        if (playCallback != null) {
            playCallback.onSizeChanged(videoWidth, videoHeight);
        }
        // For video wider than about 5:3, the surface takes the screen width. For example,
        // 1280×720 gives 720 < 768, so full width.
        if (videoHeight < (int) (videoWidth * 0.6f)) {
            if (!isFixedLayout) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        surfaceView.getLayoutParams();
                layoutParams.width = ImagePickHelper.getScreenWidth();
                surfaceView.setLayoutParams(layoutParams);
            }
        } else if (videoHeight == videoWidth) {
            // A square video takes the screen width; its height is left as it was.
            if (!isFixedLayout) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        surfaceView.getLayoutParams();
                layoutParams.width = ImagePickHelper.getScreenWidth();
                surfaceView.setLayoutParams(layoutParams);
            }
        } else if (videoHeight >= videoWidth * 1.5f) {
            if (!isFixedLayout) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        surfaceView.getLayoutParams();
                layoutParams.width = ImagePickHelper.getScreenWidth();
                layoutParams.height = (int) ((float) videoHeight / videoWidth * ImagePickHelper.getScreenWidth());
                surfaceView.setLayoutParams(layoutParams);
            }
        } else {
            if (!isFixedLayout) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        surfaceView.getLayoutParams();
                // 0.5625 is 9/16, the height of a 16:9 box at screen width, and the width follows
                // the video ratio at that height. For example, 960×720 on a 1080 px screen gives
                // 1.333 × 607.5 = 810 px.
                layoutParams.width = (int) ((float) videoWidth / videoHeight * (ImagePickHelper.getScreenWidth() * 0.5625f));
                surfaceView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * resume play
     */
    private void resume() {
        // Resume does not seek; the player continues from where it paused.
        adjustVideoSize();
        mediaPlayer.start();
        // Resuming re-arms the 5 s hide like a fresh show.
        scheduleHide();
        // Restarts the progress ticks, which also keep startSeconds current.
        startProgressTimer();
        mediaController.setPlayState(VideoMediaController.PlayState.PLAY);
        requestLayout();
        invalidate();
    }


    /**
     * Same as play.
     */
    public void loadAndPlay(MediaPlayer mediaPlayer, String videoUrl, int startSeconds, boolean isAutoPlay) {
        play(mediaPlayer, videoUrl, startSeconds, isAutoPlay);
    }

    /**
     * Stops the playback and the progress ticks; the player itself is released by its owner.
     */
    public void stopPlay() {
        // Ticks and any pending hide are cancelled first so neither acts after the stop.
        cancelProgressTimer();
        handler.removeMessages(hideMessageWhat);
        if (mediaPlayer != null) {
            try {
                // A paused player is left paused, not stopped; an illegal-state error is printed
                // and ignored.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        mediaController.setPlayState(VideoMediaController.PlayState.PAUSE);
    }

    /**
     * Stops and hides the player and puts the spinner and cover back for the next play.
     */
    public void close() {
        stopPlay();
        // The reference is dropped without release, since the owner keeps the player.
        mediaPlayer = null;
        hasVideoSource = false;
        timeText.setVisibility(GONE);
        // The loading view is left visible for the next play() and the whole view is hidden.
        loadingView.setVisibility(VISIBLE);
        loadingAnimation.stop();
        setVisibility(GONE);
    }

    public int getCurrentPosition() {
        // 0 with no player, otherwise milliseconds.
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }


    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }


    /**
     * updateProgressText
     */
    final void updateProgressText() {
        if (mediaPlayer != null) {
            try {
                int duration = mediaPlayer.getDuration();
                int currentPosition = mediaPlayer.getCurrentPosition();
                mediaController.setPlayProgressTxt(currentPosition, duration);
            } catch (Exception e) {
                e.printStackTrace();
                // On any exception the player is released and cleared, so later ticks and getters
                // see no player.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * updateProgressBar
     */
    final void updateProgressBar() {
        if (mediaPlayer != null) {
            try {
                int duration = mediaPlayer.getDuration();
                int currentPosition = mediaPlayer.getCurrentPosition();
                // A duration of 0 (unknown or not yet prepared) gives a progress of 0.
                int progress = duration > 0 ? currentPosition * 100 / duration : 0;
                // progress is position × 100 / duration, so 30000 of 120000 ms gives 25;
                // startSeconds takes whole seconds, so 65400 ms gives 65.
                startSeconds = currentPosition / 1000;
                mediaController.setProgressBar(progress, bufferPercent);
            } catch (Exception e) {
                e.printStackTrace();
                // After this the field is null, and only a new play() supplies another player.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * toggleControls
     */
    final void toggleControls() {
        // Visibility decides the direction, so the same call hides or shows.
        if (mediaController.getVisibility() == VISIBLE) {
            Animation amin = AnimationUtils.loadAnimation(context, R.anim.anim_exit_from_bottom);
            amin.setAnimationListener(new EmptyAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    // The controls become GONE only after the exit animation ends, so they stay
                    // visible while it runs.
                    mediaController.setVisibility(GONE);
                }
            });
            mediaController.startAnimation(amin);

            // In EXPAND the title bar slides out with the controls and becomes GONE when its
            // animation ends.
            if (pageType == VideoMediaController.PageType.EXPAND) {
                Animation topAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_top);
                topAnimation.setAnimationListener(new EmptyAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        titleLayout.setVisibility(GONE);
                    }
                });
                titleLayout.startAnimation(topAnimation);
            }

            // A pending hide is dropped so it cannot toggle the controls straight back on.
            handler.removeMessages(hideMessageWhat);
        } else {
            // Made visible before the enter animation starts so it is drawn while it slides in.
            mediaController.setVisibility(VISIBLE);
            // Clears any leftover animation before starting the enter animation.
            mediaController.clearAnimation();
            Animation amin = AnimationUtils.loadAnimation(context, R.anim.anim_enter_from_bottom);
            mediaController.startAnimation(amin);

            // In EXPAND the title bar is shown and slides in with the controls.
            if (pageType == VideoMediaController.PageType.EXPAND) {
                titleLayout.setVisibility(VISIBLE);
                Animation topAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top);
                titleLayout.startAnimation(topAnimation);
            }
            // Each show arms a hide 5 s later.
            scheduleHide();
        }
    }

    /**
     * scheduleHide
     */
    private void scheduleHide() {
        // Replaces any pending hide, so only the latest request counts, 5 s from now.
        handler.removeMessages(hideMessageWhat);
        handler.sendEmptyMessageDelayed(hideMessageWhat, 5000);
    }

    /**
     * showControl
     */
    private void showControls() {
        // Unlike toggleControls, this schedules no hide, so after completion the controls stay
        // shown.
        handler.removeMessages(hideMessageWhat);
        mediaController.setVisibility(VISIBLE);
        mediaController.clearAnimation();
        Animation amin = AnimationUtils.loadAnimation(context, R.anim.anim_enter_from_bottom);
        mediaController.startAnimation(amin);
    }

    /**
     * startProgressTimer
     */
    private void startProgressTimer() {
        // Keeps at most one timer alive. The first tick fires at once, and later ones every 1000
        // ms on the timer thread.
        cancelProgressTimer();

        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(progressMessageWhat);
            }
        };
        progressTimer.schedule(progressTask, 0, progressIntervalMs);
    }

    /**
     * Safe to call repeatedly. Later calls find both fields null.
     */
    public void cancelProgressTimer() {
        if (progressTimer != null) {
            // Cancelling the timer discards its scheduled runs and lets its thread end.
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (!canSlide) {
                return;
            }
            cancelProgressTimer();
            showControls();
            // Stops the ticks, shows the controls and fills the bar. playCallback must be set.
            mediaController.setProgressComplete(mediaPlayer.getDuration());
            playCallback.onPlayComplete();
        }
    };
    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercent = percent;
            if (playCallback != null) {
                playCallback.onBufferUpdate(percent);
            }
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (getWindowToken() != null) {
                getContext().getResources();
            }
            // Errors are only reported; the loading view and the timers are left as they are.
            if (playCallback != null) {
                playCallback.onVideoError();
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        }
    };

    private class EmptySurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    /**
     * Empty base so each anonymous listener overrides only onAnimationEnd.
     */
    class EmptyAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    }

    public interface OnMediaCompleteListener {
        void onComplete();
    }

    /**
     * Handles the video URL result and starts playback
     */
    private void handleVideoMessage(NetRequest msg) {
        // Results without a body are ignored.
        if (msg.result != null) {
            switch (msg.resultType) {
                // Only this result type is handled. A zero status code with a non-blank URL starts
                // playback from watchLength seconds without autoplay, using the current player.
                case 215:
                    VideoUrlResult videoUrlResult = (VideoUrlResult) msg.result;
                    if (videoUrlResult.bStatus.code == 0) {
                        // The URL is stored in video even when blank; only a non-blank one starts
                        // playback.
                        video.setUrl(videoUrlResult.playUrl);
                        String playUrl = videoUrlResult.playUrl;
                        if (!StringUtils.isBlank(playUrl)) {
                            play(mediaPlayer, playUrl, videoUrlResult.watchLength, false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Built on the constructing thread like handler; handleVideoMessage is reached only through
     * it.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // Messages with this code must carry a NetRequest in obj.
                    handleVideoMessage((NetRequest) msg.obj);
                    break;
                default:
                    break;
            }

        }
    };

    public Video getVideo() {
        // Returns the field itself, so callers see later URL updates.
        return video;
    }
}
