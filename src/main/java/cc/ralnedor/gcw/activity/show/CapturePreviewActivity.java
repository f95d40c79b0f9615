/*
 * Plays back a sequence of recorded clips as one preview on a full-screen live window. onCreate
 * reads clip paths from the intent and per-clip settings from the AssetPackageInstaller instance.
 * It then builds a 540x960, 25 fps timeline with one video track and one audio track, and adds
 * beauty and packaged effects to each clip. The per-clip lists are parallel: index i in each list
 * describes the clip at index i of the video track. Play, pause and replay taps drive the
 * streaming engine, while a Timer samples the playback position into progress every 100 ms until
 * playback is paused or reaches the end.
 */
package cc.ralnedor.gcw.activity.show;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.utils.AssetPackageInstaller;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 拍摄－－视频预览
 */
public class CapturePreviewActivity extends BaseActivity implements NvsStreamingContext.PlaybackCallback,
        NvsStreamingContext.StreamingEngineCallback {
    /**
     * Path of each recorded clip, in timeline order; its size sets how many entries of every other
     * per-clip list are read.
     */
    private ArrayList<String> clipPaths;
    /**
     * Per-clip settings from AssetPackageInstaller, read by clip index in applyClipEffects and
     * prepareAudioTracks, so each list needs at least as many entries as clipPaths.
     */
    private ArrayList<Boolean> beautyFlags;
    private ArrayList<Double> beautyStrengths;
    private ArrayList<Double> beautyWhitening;
    private ArrayList<String> fxPackages;
    private ArrayList<String> extraFxPackages;
    private ArrayList<Float> speeds;
    /**
     * Source movie, whether to lay its audio under the clip, and trim bounds; prepareAudioTracks
     * multiplies the bounds by 1000 before using them as the audio clip's trim in and out points.
     */
    private ArrayList<OneMovieBean> movies;
    private ArrayList<Boolean> audioFlags;
    private ArrayList<Long> trimStarts;
    private ArrayList<Long> trimEnds;

    private String logTag = "douyin_editVideo";
    private NvsStreamingContext streamingContext;
    private NvsLiveWindow liveWindow;
    private NvsTimeline timeline;
    private NvsVideoTrack videoTrack;
    private NvsAudioTrack audioTrack;
    private NvsVideoClip videoClip;
    private long timelineDuration;
    /**
     * Playback position as a percentage of the timeline duration. It is written on the Timer
     * thread and by onPlaybackEOF, and logged by playbackHandler.
     */
    private float progress;
    private Timer progressTimer;
    private TimerTask progressTask;
    private boolean isPlaying = true;
    private int streamState = 0;
    private ImageView replayImage;
    private ImageView playImage;
    private LinearLayout sequenceLayout;
    private Button overButton;

    /**
     * Bound to the looper of the thread that constructs the activity. Message 0 is sent by
     * onPlaybackEOF after progress is set to 100, and it only logs the current progress.
     */
    Handler playbackHandler = new Handler()
    {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    if (streamState == 2 && streamState == 3 && streamState == 0 && streamState == 1)
                    {
                    }
                    if (!isPlaying)
                    {
                    }
                    Log.d(logTag, "handleMessage: progress: " + progress);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.capture_preview);

        streamingContext = NvsStreamingContext.getInstance();
        // Order matters: views must exist before createTimeline connects the live window, clip
        // paths must be read before clips are appended, and applyClipEffects reads clips from the
        // video track that createTimeline fills.
        bindViews();
        readIntentData();
        createTimeline();
        applyClipEffects();
        setupClickListeners();
    }

    private void setupClickListeners()
    {
        // Closing the preview just finishes the activity; onDestroy then stops the progress timer.
        overButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 重播
         */
        replayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay always restarts from time 0 and hides the replay icon that onPlaybackEOF
                // showed.
                replayImage.setVisibility(View.GONE);
                startProgressTimer();
                streamingContext.playbackTimeline(timeline, 0, -1, 1, true, 0);
            }
        });

        /**
         * 暂停／播放
         */
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replayImage.setVisibility(View.GONE);
                int engineState = getEngineState();
                // A tap while the engine is in the playback state pauses; any other engine state
                // resumes from the current position.
                if (engineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                    stopProgressTimer();
                    playImage.setVisibility(View.VISIBLE);
                    streamingContext.stop();
                } else {
                    long currentPos = streamingContext.getTimelineCurrentPosition(timeline);
                    // After onPlaybackEOF the timeline is seeked to its full duration, so resuming
                    // from there would play nothing; in that case playback starts over from 0.
                    if (currentPos == timeline.getDuration())
                    {
                        currentPos = 0;
                    }
                    playImage.setVisibility(View.GONE);
                    startProgressTimer();
                    streamingContext.playbackTimeline(timeline, currentPos, -1, 1, true, 0);
                }
            }
        });
    }

    /**
     * Lays the selected movies' audio under their clips and sets each video clip's own volume. The
     * check below holds whenever the empty audio track is shorter than the video track, so the
     * loop runs once after the clips are appended.
     */
    private void prepareAudioTracks() {
        //更新音频信息
        if (audioTrack.getDuration() < videoTrack.getDuration()) {
            for (int i = 0; i < clipPaths.size(); i++) {
                NvsVideoClip clip = videoTrack.getClipByIndex(i);
                // For a clip with audio selected, the movie URL is added at the clip's own
                // in-point, trimmed by the stored bounds scaled by 1000; e.g. a start of 2000 and
                // an end of 7000 become 2000000 and 7000000.
                if (audioFlags.get(i)) {
                    NvsAudioClip audioClip = audioTrack.addClip(movies.get(i).getUrl(),
                            clip.getInPoint(), (trimStarts.get(i)) * 1000,
                            (trimEnds.get(i)) * 1000);
                    if (audioClip == null) {
                        Log.d(logTag, "audo clip is null");
                    }
                    // Gain 0 silences the clip's recorded sound when the movie's getIfRecordSound
                    // is 0, leaving only the added track. Otherwise the clip plays at gain 5, as
                    // do clips without selected audio.
                    if (movies.get(i) != null && movies.get(i).getIfRecordSound() == 0) {
                        clip.setVolumeGain(0, 0);
                    }else{
                        clip.setVolumeGain(5,5);
                    }
                }else{
                    clip.setVolumeGain(5,5);
                }
            }
        }

        //转场效果
        for (int i = 0; i < videoTrack.getClipCount(); i++) {
            videoTrack.setBuiltinTransition(i, null);
        }
    }

    /**
     * 进度更新
     */
    private void startProgressTimer() {
        // A cancelled java.util.Timer cannot be scheduled again, so any old timer and task are
        // cancelled and dropped first; the null checks below therefore always create fresh ones.
        stopProgressTimer();
        if (progressTimer == null) {
            progressTimer = new Timer();
        }

        if (progressTask == null) {
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread, at once and then every 100 ms; e.g.
                    // position 3000000 of 12000000 gives progress 25. The timeline duration must
                    // be nonzero here, which holds once clips have been appended.
                    if (streamingContext != null) {
                        progress = (int) ((streamingContext.getTimelineCurrentPosition(timeline) * 100) / timeline.getDuration());
                        Log.d(logTag, "run: cur: " + streamingContext.getTimelineCurrentPosition(timeline)
                                + " dur: " + timeline.getDuration());
                    }
                }
            };
        }

        if (progressTimer != null && progressTask != null) {
            progressTimer.schedule(progressTask, 0, 100);
        }
    }

    /**
     * Does nothing for fields that are already null, so it can be called repeatedly, as
     * onPlaybackEOF and onDestroy both do.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * 获取播放状态
     */
    private int getEngineState() {
        // Queried on each play/pause tap instead of tracked locally, so the button follows the
        // engine's reported state.
        return streamingContext.getStreamingEngineState();
    }

    /**
     * 特效以及美颜的应用
     */
    private void applyClipEffects() {
        // Stops at the first index with no clip on the track, leaving that clip and later ones
        // without effects.
        for (int i = 0; i < clipPaths.size(); i++) {
            NvsVideoClip clip = videoTrack.getClipByIndex(i);
            if (clip == null) {
                return;
            }
            // Beauty is added only where flagged, using the stored strength and whitening values;
            // both packaged effects from the lists are appended to every clip reached.
            if (beautyFlags.get(i)) {
                NvsVideoFx beauty = clip.appendBeautyFx();
                beauty.setFloatVal("Strength", beautyStrengths.get(i));
                beauty.setFloatVal("Whitening", beautyWhitening.get(i));
            }
            clip.appendPackagedFx(fxPackages.get(i));
            clip.appendPackagedFx(extraFxPackages.get(i));
        }
        // Seeks to 0 after the effects are added, so the live window redraws the first frame.
        streamingContext.seekTimeline(timeline, 0, 1, 0);
    }

    /**
     * 获取Intent数据
     */
    private void readIntentData()
    {
        // Per-clip settings are not passed in the intent; they are read from the
        // AssetPackageInstaller instance, which must already hold them for these clips.
        clipPaths = this.getIntent().getStringArrayListExtra("clipsPath");
        Log.d(logTag, "getDataFromIntent: " + clipPaths);
        beautyFlags = AssetPackageInstaller.peekInstance().getFlags();
        beautyStrengths = AssetPackageInstaller.peekInstance().getRatios();
        beautyWhitening = AssetPackageInstaller.peekInstance().getVolumes();
        fxPackages = AssetPackageInstaller.peekInstance().getNames();
        extraFxPackages = AssetPackageInstaller.peekInstance().getPaths();
        speeds = AssetPackageInstaller.peekInstance().getSpeeds();
        movies = AssetPackageInstaller.peekInstance().getMovies();
        audioFlags = AssetPackageInstaller.peekInstance().getSelections();
        trimStarts = AssetPackageInstaller.peekInstance().getStartTimes();
        trimEnds = AssetPackageInstaller.peekInstance().getEndTimes();
    }

    /**
     * 绑定View
     */
    private void bindViews()
    {
        liveWindow = (NvsLiveWindow) findViewById(R.id.live_window);
        replayImage = (ImageView) findViewById(R.id.replay_image);
        playImage = (ImageView) findViewById(R.id.play_image);
        // The play icon starts visible; taps hide it while playing and show it again on pause.
        playImage.setVisibility(View.VISIBLE);
        overButton = (Button) findViewById(R.id.button_over);
        sequenceLayout = (LinearLayout) findViewById(R.id.sequence_view_linear_layout);
    }

    /**
     * Builds the editing timeline with square pixels, 44.1 kHz stereo audio and this activity as
     * engine and playback callback, connected to the live window. Each failed step only logs,
     * leaving the fields set after it null.
     */
    private void createTimeline() {
        if (streamingContext == null) {
            Log.e(logTag, "streamingContext is null!");
        }else{
            // 创建一个timeline对象
            NvsVideoResolution videoEditRes = new NvsVideoResolution();
            videoEditRes.imageWidth = 540;
            videoEditRes.imageHeight = 960;
            videoEditRes.imagePAR = new NvsRational(1, 1);
            NvsRational videoFps = new NvsRational(25, 1);
            NvsAudioResolution audioEditRes = new NvsAudioResolution();
            audioEditRes.sampleRate = 44100;
            audioEditRes.channelCount = 2;

            //根据上面参数创建一个timeline对象
            timeline =streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
            if (timeline == null) {
                Log.e(logTag, "newTimeLine is null!");
            }else{
                liveWindow.setFillMode(1);
                // Connect the timeline with the live window
                streamingContext.connectTimelineWithLiveWindow(timeline, liveWindow);
                streamingContext.setStreamingEngineCallback(this);
                streamingContext.setPlaybackCallback(this);

                //Append a video track
                videoTrack = timeline.appendVideoTrack();
                if (videoTrack == null) {
                    Log.e(logTag, "videoTrack is null!");
                }else{
                    //Append a audio track
                    audioTrack = timeline.appendAudioTrack();
                    if (audioTrack == null) {
                        Log.e(logTag, "audioTrack is null!");
                    }else{
                        // With no clip paths nothing is appended, and timelineDuration stays 0.
                        if (clipPaths.size() == 0) {
                            Log.e(logTag, "clip is null!");
                        } else {
                            for (int i = 0; i < clipPaths.size(); i++) {
                                // videoClip ends up holding the last appended clip.
                                videoClip = videoTrack.appendClip((clipPaths.get(i)));
                                //旋转视频
                                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                                metadataRetriever.setDataSource(clipPaths.get(i));
                                Bitmap bitmap = metadataRetriever.getFrameAtTime();
                                if (bitmap != null && bitmap.getWidth() > bitmap.getHeight()) {
                                    videoClip.setExtraVideoRotation(1);
                                }
                            }
                            //设置音频信息
                            prepareAudioTracks();
                            timelineDuration = timeline.getDuration();
                            // Seeking to 0 shows the first frame before any playback starts.
                            streamingContext.seekTimeline(timeline, 0l, 1, 0);
                        }
                    }
                }
            }
        }
    }

    private StringBuilder[] builders = new StringBuilder[]{new StringBuilder()};
    private String[] transitions = new String[]{
            "assets:/1BB21E6B-0E13-428A-9992-E04775757420.videotransition",
    };
    private Map<Integer, NvsTimelineVideoFx> timelineFxMap = new HashMap<>();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onTaskResult(NetRequest request) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {

        // Stops the timer thread before teardown so the task no longer reads the timeline.
        stopProgressTimer();
        super.onDestroy();
    }


    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {

    }

    @Override
    public void onPlaybackStopped(NvsTimeline timeline) {
    }

    @Override
    public void onPlaybackEOF(NvsTimeline timeline) {
        // 回放结束时切换为重播按钮
        playImage.setVisibility(View.GONE);
        replayImage.setVisibility(View.VISIBLE);
        progress = 100;
        playbackHandler.sendEmptyMessage(0);
        // Holding the position at the full duration keeps the last frame on screen. The play/pause
        // tap checks for this position to decide to start again from 0.
        streamingContext.seekTimeline(this.timeline, this.timeline.getDuration(), 1, 0);
        stopProgressTimer();
    }

    @Override
    public void onStreamingEngineStateChanged(int state) {

    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline timeline) {

    }
}
