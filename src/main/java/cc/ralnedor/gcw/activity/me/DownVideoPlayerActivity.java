/*
 * Plays one local video, named in the launching intent, through an NvsStreamingContext timeline
 * drawn in a live window, with a seek bar, play and pause, a half-speed toggle and tap-to-hide
 * controls. onCreate runs a fixed chain: it binds the views, reads the extras, builds a timeline
 * whose resolution and screen orientation follow the shape of the first frame, then starts
 * playback. A ProgressRunnable reposts itself each second to progressHandler, which refreshes the
 * clock, elapsed time and seek bar and loops back near the end. The click handlers, seek bar
 * listener and lifecycle callbacks share the playing and paused flags.
 */
package cc.ralnedor.gcw.activity.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.compat.videoplayer.time.TimeFormatter;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AssetPackageInstaller;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.sql.Timestamp;

public class DownVideoPlayerActivity extends BaseActivity implements MediaPlayer.OnSeekCompleteListener,
        NvsStreamingContext.PlaybackCallback, NvsStreamingContext.StreamingEngineCallback {
    /**
     * Engine instance created in onCreate and used by every playback call; onDestroy sets it to
     * null before closing the shared context.
     */
    private NvsStreamingContext mStreamingContext;
    private NvsLiveWindow mVideoView;
    private ImageView playBtn;
    private ImageView backBtn;   //返回按钮
    private TextView movie_name;  //电影的名字
    private TextView movie_time;
    private TextView progress_time;  //进度时间
    private RelativeLayout bottom_lin;  // 底部播放条
    private FrameLayout title_fl;
    private ProgressRunnable progressRunnable;
    /**
     * Whether the player should be running; onResume reads it to decide whether to restart the
     * engine, and the play button toggles it.
     */
    private boolean playing;
    private TextView playtime;
    private TextView endtime;
    private String currentTime;
    private SeekBar seekBar;
    private String videoName;
    private String recordingPath;
    private String videoPath;
    private NvsTimeline timeline;
    private NvsVideoTrack videoTrack;
    private int fileType;
    /**
     * Set by onPause and cleared by onResume; while true, ProgressRunnable does not repost itself,
     * so the per-second refresh stops.
     */
    private boolean paused;
    private String fileSize;
    private Button mbtn;

    private int scaleModeIndex = 0;
    /**
     * Only ever 1.0 or 0.5; it is applied to the clip and also scales the elapsed-time label.
     */
    private double speed = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStreamingContext = NvsStreamingContext.init(this, null);
        // requestWindowFeature has to come before setContentView below, otherwise Android throws
        // when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.download_video_player);
        AssetPackageInstaller.getInstance(getApplicationContext());
        //初始化工作
        initView();
        // readArgument0 must precede addTitleView and build, which read videoName and videoPath;
        // build must precede startPlayback, which reads the timeline duration.
        readArgument0();
        addTitleView();
        build();
        initClick();
        startPlayback();
    }

    private void initView() {
        seekBar = findViewById(R.id.seekBar);
        title_fl = findViewById(R.id.title_fl);
        bottom_lin = findViewById(R.id.buttom_lin);
        mVideoView = findViewById(R.id.liveWindow);
        backBtn = (ImageView) findViewById(R.id.video_back);
        progress_time = (TextView) findViewById(R.id.time_progress);
        backBtn.setOnClickListener(this);
        playtime = findViewById(R.id.play_time);
        endtime = findViewById(R.id.play_end_time);
        movie_name = findViewById(R.id.movie_name);
        movie_name.setOnClickListener(this);
        movie_time = findViewById(R.id.movie_time);
        // Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.fffffffff", so characters 11 to 16 are the
        // hh:mm wall-clock time shown in the title bar.
        currentTime = new Timestamp(System.currentTimeMillis()).toString()
                .substring(11, 16);
        movie_time.setText(currentTime);
        playBtn = (ImageView) findViewById(R.id.play);
        playBtn.setOnClickListener(this);
        mbtn = (Button) findViewById(R.id.movie_release_btn);
        mbtn.setOnClickListener(this);
        mVideoView.setOnClickListener(this);
    }

    private void readArgument0() {
        videoName = getIntent().getStringExtra("name");
        videoPath = getIntent().getStringExtra("url");
        fileType = getIntent().getIntExtra("fileType", 0);
        // A missing extra yields the string "0".
        fileSize = getIntent().getLongExtra("fileSize", 0) + "";
    }

    private void addTitleView() {
        movie_name.setText(videoName);
        movie_time.setVisibility(View.VISIBLE);
    }

    //创建工程
    private void build() {

        MediaMetadataRetriever media = new MediaMetadataRetriever();

        media.setDataSource(videoPath);     // 设置视频路径
        // getFrameAtTime may return null for a file it cannot decode; the portrait default below
        // is used then.
        final Bitmap bitmap = media.getFrameAtTime();     // 获取一帧图片，用于判断视频方向

        if (mStreamingContext != null) {
            NvsVideoResolution videoEditRes = new NvsVideoResolution();
            // A wider frame, e.g. 1920x1080, gives a 1280x720 landscape timeline; a square frame
            // gives 720x720 but still requests landscape; a taller frame such as 1080x1920 gives
            // 720x1280 portrait.
            if (bitmap != null && bitmap.getWidth() > bitmap.getHeight()) {
                videoEditRes.imageWidth = 1280;
                videoEditRes.imageHeight = 720;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
            } else if (bitmap != null && bitmap.getWidth() == bitmap.getHeight()) {
                videoEditRes.imageWidth = 720;
                videoEditRes.imageHeight = 720;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
                videoEditRes.imageWidth = 720;
                videoEditRes.imageHeight = 1280;
            }
            // Square pixels, 25 frames per second and 44.1 kHz stereo audio are used whatever the
            // source file's own rates are.
            videoEditRes.imagePAR = new NvsRational(1, 1);
            NvsRational videoFps = new NvsRational(25, 1);
            NvsAudioResolution audioEditRes = new NvsAudioResolution();
            audioEditRes.sampleRate = 44100;
            audioEditRes.channelCount = 2;
            timeline = mStreamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
            // If createTimeline returns null, no window, callbacks or track are set up and
            // timeline stays null.
            if (timeline != null) {
                mVideoView.setFillMode(1);
                mStreamingContext.connectTimelineWithLiveWindow(timeline, mVideoView);
                mStreamingContext.setStreamingEngineCallback(this);
                mStreamingContext.setPlaybackCallback(this);
                videoTrack = timeline.appendVideoTrack();
                if (videoTrack != null) {
                    videoTrack.appendClip(videoPath);
                    // Positions the timeline at its start before any playback request is made.
                    mStreamingContext.seekTimeline(timeline, 0, 1, 0);
                }
            }
        }
    }

    private void initClick() {
        bindSeekBar();
    }

    /**
     * Seeks to the start, then plays from startPos; playVideo is the only caller and passes 0.
     */
    private void seek(long startPos) {
        mStreamingContext.seekTimeline(timeline, 0, 1, 0);
        mStreamingContext.playbackTimeline(timeline, startPos, -1, 1, true, 0);
    }

    private void startPlayback() {
        Log.d("test", "play video: " + videoPath);
        // For type 0, playVideo is deferred 10 ms on a main-thread Handler while the end-time
        // label is set right away from the duration in microseconds divided to milliseconds; type
        // 1 plays at once without setting that label; any other value starts nothing.
        if (fileType == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    playVideo();
                }
            }, 10);
            long duration = timeline.getDuration() / 1000;
            endtime.setText(TimeFormatter.formatDuration(duration));
        } else if (fileType == 1) {

            playVideo();
        }


    }

    //播放视频
    private void playVideo() {
        try {

            // The first run happens on a new thread, but it only posts to progressHandler, which
            // was created on the main thread, so every later tick and all UI updates run there.
            progressRunnable = new ProgressRunnable();
            new Thread(progressRunnable).start();
            seek(0);
            playing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 与SeekBar绑定起来
     */
    private void bindSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


                // Only the flag is cleared; the engine keeps playing until the thumb is released.
                playing = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps the bar position onto the timeline in microseconds; with max 100, progress
                // 25 and a 40,000,000 us duration, playback resumes at 10,000,000 us. The
                // multiplication is done in long before dividing, so precision is kept.
                long pos = seekBar.getProgress() * timeline.getDuration() / seekBar.getMax();
                mStreamingContext.playbackTimeline(timeline, pos, -1, 1, true, 0);
                playing = true;
            }
        });
    }


    //进度条变化
    @SuppressLint("HandlerLeak")
    Handler progressHandler = new Handler() {
        // Handles one tick on the main thread; positions from the engine are in microseconds and
        // are divided by 1000 to get milliseconds for the labels and seek bar.
        @Override
        public void handleMessage(Message msg) {
            currentTime = new Timestamp(System.currentTimeMillis()).toString()
                    .substring(11, 16);
            movie_time.setText(currentTime);
            // The elapsed label is the timeline position times speed, so at speed 0.5 a position
            // of 10,000,000 us shows as 5,000 ms.
            String timer = TimeFormatter.formatDuration((long) (mStreamingContext.getTimelineCurrentPosition(timeline) * speed / 1000));
            playtime.setText(timer);

            updateProgress(mStreamingContext.getTimelineCurrentPosition(timeline) / 1000);

            // Loops playback: with a 30,000,000 us duration and position 29,200,000 us, 30000
            // minus 29200 is 800 ms, under 1000, so playback restarts at 0.
            if (timeline.getDuration() / 1000 - mStreamingContext.getTimelineCurrentPosition(timeline) / 1000 < 1000) {
                mStreamingContext.playbackTimeline(timeline, 0, -1, 1, true, 0);
            }
        }
    };

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onStreamingEngineStateChanged(int i) {

    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {

    }

    /**
     * 更新播放进度条
     *
     * @param cur:当前播放位置
     */
    private void updateProgress(
            long cur) {
        // Maps milliseconds onto the bar: max 100, cur 15000 and duration 60000 give progress 25;
        // the duration must be non-zero because long division by zero throws ArithmeticException.
        long duration = timeline.getDuration() / 1000;
        int max = seekBar.getMax();
        seekBar.setProgress((int) (max * cur / duration));
    }


    //进度条刷新，每秒重复一次
    class ProgressRunnable implements Runnable {
        @Override
        public void run() {
            // Each tick sends exactly one message, so handleMessage runs about once a second while
            // the activity is not paused.
            if (!paused) {
                progressHandler.sendMessage(Message.obtain());
                // Reschedules itself every 1000 ms on the main looper, so the progress messages
                // are handled on the UI thread; once paused is true the chain ends until onResume
                // restarts it.
                progressHandler.postDelayed(progressRunnable, 1000);
            }
        }
    }

    @Override // 任务结果处理
    protected void onTaskResult(NetRequest taskResult) {
        if (taskResult.result != null) {
            int taskType = taskResult.resultType;
        }
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liveWindow:
                // The title bar follows the bottom bar's state, so both are always shown or hidden
                // together.
                if (bottom_lin.isShown()) {
                    bottom_lin.setVisibility(View.GONE);
                    title_fl.setVisibility(View.GONE);
                } else {
                    bottom_lin.setVisibility(View.VISIBLE);
                    title_fl.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.movie_release_btn: //点击修改播放速度

                // Toggles between normal and half speed.
                if (speed == 1.0) {
                    speed = 0.5;
                } else {
                    speed = 1.0;
                }
                // Index 0 is the single clip appended in build; after the speed change, playback
                // restarts from the current timeline position.
                videoTrack.getClipByIndex(0).changeSpeed(speed);
                //重新播放
                mStreamingContext.playbackTimeline(timeline, mStreamingContext.getTimelineCurrentPosition(timeline), -1, 1, true, 0);
                break;
            case R.id.video_back:
                // The broadcast is sent only for a non-empty recordingPath; either way the
                // activity returns RESULT_OK and finishes.
                if (recordingPath != null && !recordingPath.equals("")) {
                    Intent intent = new Intent("RECORDING_SHOW_LOCALVIDEO");
                    sendBroadcast(intent);
                }
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.play:   //播放按钮
                // Pausing stops the engine and disables the seek bar so it cannot be dragged while
                // stopped; resuming re-enables it and plays on from the current position.
                if (playing) {
                    playBtn.setImageResource(R.drawable.player_play_new);
                    playing = false;
                    seekBar.setEnabled(false);
                    mStreamingContext.stop();
                } else {
                    playBtn.setImageResource(R.drawable.player_pause_new);
                    playing = true;
                    seekBar.setEnabled(true);
                    mStreamingContext.playbackTimeline(timeline, mStreamingContext.getTimelineCurrentPosition(timeline), -1, 1, true, 0);

                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    //重写手机虚拟返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the back button's click handler, so it takes the same
        // broadcast, result and finish path.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            backBtn.performClick();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // paused is set before the pending tick is removed, so any tick already running will not
        // repost; playing is left as it was so onResume can restart playback.
        paused = true;
        progressHandler.removeCallbacks(progressRunnable);
        mStreamingContext.stop();
        //统计
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate paused is still false, so nothing is restarted here;
        // only a resume that follows onPause restarts the ticks and engine.
        if (paused) {
            paused = false;
            if (progressRunnable != null) {
                progressHandler.post(progressRunnable);
            }
            if (playing) {
                mStreamingContext.playbackTimeline(timeline, mStreamingContext.getTimelineCurrentPosition(timeline), -1, 1, true, 0);
            }
        }
        //统计
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onDestroy() {

        // The field is cleared before the shared streaming context is closed, and both happen
        // before super.onDestroy.
        mStreamingContext = null;
        NvsStreamingContext.close();
        super.onDestroy();
    }
}
