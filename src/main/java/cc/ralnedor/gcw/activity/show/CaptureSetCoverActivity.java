/*
 * Lets the user pick a cover image for a single recorded video and saves it as a PNG. onCreate
 * reads the video path and cover name from the intent and builds a one-clip timeline on the live
 * window. It then extracts a row of evenly spaced frames into a strip across the screen width and
 * wires touch handling on that strip. Touching or dragging maps the x position to a frame index,
 * moves the thumb over the strip and shows that frame as the cover. The confirm tap writes the
 * selected frame into the cover directory under the given name and returns RESULT_OK.
 */
package cc.ralnedor.gcw.activity.show;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.utils.BitmapUtils;
import cc.ralnedor.gcw.views.capture.FxSelect;
import cc.ralnedor.gcw.views.capture.RangeProgressBar;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CaptureSetCoverActivity extends BaseActivity implements NvsStreamingContext.PlaybackCallback,
        NvsStreamingContext.StreamingEngineCallback {
    private ArrayList<String> clipPaths;
    private String logTag = "douyin_editVideo";
    private NvsStreamingContext streamingContext;
    private NvsLiveWindow liveWindow;
    private NvsTimeline timeline;
    private NvsVideoTrack videoTrack;
    private NvsAudioTrack audioTrack;
    private NvsVideoClip videoClip;
    private long timelineDuration;
    private boolean isPlaying = true;
    private int streamState = 0;
    private TextView inTimeView;
    private TextView outTimeView;
    private float inTime;
    private float outTime;
    private float maxRange;
    private ImageView rangeBar;
    private ImageView previewImage;
    private RelativeLayout previewLayout;
    /**
     * Half the thumb width in pixels, derived from the screen width; used to centre the thumb on
     * the touch point.
     */
    private float thumbHalfWidth;
    private LinearLayout sequenceLayout;
    private int screenWidth;
    private NvsVideoFrameRetriever frameRetriever;
    /**
     * Frames extracted in buildFrames, in time order; index i matches the i-th thumbnail in
     * sequenceLayout and is what selectedIndex points into.
     */
    private ArrayList<Bitmap> frames;
    /**
     * Number of thumbnails, chosen in buildFrames from the clip length.
     */
    private int frameCount;
    private ImageView coverImage;
    private ImageView confirmButton;
    /**
     * Index into frames of the current cover; it starts at the middle frame.
     */
    private int selectedIndex;
    private FxSelect fxSelect;
    private String coverName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.capture_setcover);

        streamingContext = NvsStreamingContext.getInstance();
        bindViews();
        readIntentData();
        // readIntentData leaves clipPaths null when the capture directory cannot be created, and
        // the activity then closes before the timeline is touched.
        if (clipPaths == null) {
            finish();
            return;
        }
        // buildFrames needs the video track from createTimeline, and setupViews needs the frames,
        // frameCount, screenWidth and outTime that buildFrames sets.
        createTimeline();
        buildFrames(clipPaths);
        setupViews();
    }

    private void setupViews()
    {
        // The thumb is about 6.944% of the screen width on each side; e.g. a 1080-pixel screen
        // gives a half width near 75 and a start margin of 465, centring the thumb.
        thumbHalfWidth = (float) (0.06944 * screenWidth);
        int startMargin = (int) (screenWidth/2 - thumbHalfWidth);
        RelativeLayout.LayoutParams startLayoutParams = (RelativeLayout.LayoutParams) rangeBar.getLayoutParams();
        startLayoutParams.leftMargin = startMargin;
        rangeBar.setLayoutParams(startLayoutParams);
        rangeBar.setBackground(new BitmapDrawable(frames.get(frameCount/2)));
        coverImage.setImageBitmap(frames.get(frameCount/2));
        // 默认选中的封面与显示的中间帧一致
        selectedIndex = frameCount / 2;
        // DOWN and MOVE are handled the same way, and returning true keeps the move events coming
        // after the first touch.
        sequenceLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        float x = event.getX();
                        // The thumb only moves while it fits fully on screen, meaning its left
                        // edge stays between 0 and screenWidth minus its width; near the edges it
                        // stays put.
                        if (x - thumbHalfWidth >= 0 && x - thumbHalfWidth <= screenWidth - thumbHalfWidth * 2) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rangeBar.getLayoutParams();
                            layoutParams.leftMargin = (int) (x - thumbHalfWidth);
                            rangeBar.setLayoutParams(layoutParams);
                        }
                        // Maps x linearly onto the strip; e.g. x 540 on a 1080 screen with 12
                        // frames gives index 6. The size check drops x equal to the full width,
                        // which would give frameCount.
                        int currentIndex = (int) (x / screenWidth * frameCount);
                        Log.d("test", "currentIndex=" + currentIndex);
                        // Work happens only when the index changes, so dragging within one
                        // thumbnail does not rebuild the drawable.
                        if (currentIndex != selectedIndex && currentIndex < frames.size()) {
                            rangeBar.setBackground(new BitmapDrawable(frames.get(currentIndex)));
                            coverImage.setImageBitmap(frames.get(currentIndex));
                            selectedIndex = currentIndex;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                    {
                        float x = event.getX();
                        if (x - thumbHalfWidth >= 0 && x - thumbHalfWidth <= screenWidth - thumbHalfWidth * 2) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rangeBar.getLayoutParams();
                            layoutParams.leftMargin = (int) (x - thumbHalfWidth);
                            rangeBar.setLayoutParams(layoutParams);
                        }
                        int currentIndex = (int) (x / screenWidth * frameCount);
                        Log.d("test", "currentIndex1=" + currentIndex);
                        if (currentIndex != selectedIndex && currentIndex < frames.size()) {
                            rangeBar.setBackground(new BitmapDrawable(frames.get(currentIndex)));
                            coverImage.setImageBitmap(frames.get(currentIndex));
                            selectedIndex = currentIndex;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    {
                        break;
                    }
                }
                return true;
            }
        });

        maxRange = timeline.getDuration() / 100.0F * 70.0F;
        // outTime still holds the clip's out point from buildFrames here, and the label is set
        // again below from the timeline duration.
        outTimeView.setText(formatTime((int) outTime));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        fxSelect = new FxSelect(this);
        fxSelect.setVisibility(View.VISIBLE);

        inTimeView.setText(formatTime(0));
        outTimeView.setText(formatTime((int) timeline.getDuration()));
        fxSelect.setOndataChanged(new RangeProgressBar.OnDataChangedListener() {
            @Override
            public void onFirstDataChange(float value) {
                // value is a percentage of the duration; e.g. 50 on a 12000000 timeline gives
                // 6000000, shown as 00:06, and the live window seeks there.
                inTime = (value / 100) * timeline.getDuration();
                inTimeView.setText(formatTime((int) inTime));
                Log.d("test", "inTime=" + inTime);
                streamingContext.seekTimeline(timeline, (long) inTime, 1, 0);
            }

            @Override
            public void onSecondDataChange(float value) {
                // The out point is stored as a percentage of timelineDuration; the seek to the
                // current position redraws the frame without moving.
                outTime = (timelineDuration / 100.0F) * value;
                streamingContext.seekTimeline(timeline, streamingContext.getTimelineCurrentPosition(timeline),
                        1, 0);
            }
        });
    }

    /**
     * 获取Intent数据
     */
    private void readIntentData()
    {
        // The capture directory must exist or be creatable; otherwise clipPaths is left null and
        // onCreate finishes.
        File compileFile = new File(MainConstants.captureDir);
        if (!compileFile.exists() && !compileFile.mkdirs()) {
            Log.d(logTag, "Failed to make Compile directory");
        } else {
            Intent intent = getIntent();
            // Exactly one video path is taken, so the timeline and the frame strip always work on
            // a single clip.
            String path = intent.getStringExtra("filePath");
            clipPaths = new ArrayList<String>();
            clipPaths.add(path);
            if (intent == null || intent.getStringExtra("coverName") == null)
            {
                finish();
            }
            // coverName becomes the base name of the saved file on confirm.
            coverName = intent.getStringExtra("coverName");
            Log.d(logTag, "getDataFromIntent: " + clipPaths);
        }
    }

    private void bindViews() {
        liveWindow = (NvsLiveWindow) findViewById(R.id.live_window);
        inTimeView = (TextView) findViewById(R.id.in_time);
        outTimeView = (TextView) findViewById(R.id.out_time);
        rangeBar  = (ImageView) findViewById(R.id.range_bar);
        previewImage = (ImageView) findViewById(R.id.img_preview);
        previewLayout = (RelativeLayout) findViewById(R.id.layout_preview);
        confirmButton = (ImageView) findViewById(R.id.text_confirm);
        coverImage = (ImageView) findViewById(R.id.img_cover);
        sequenceLayout = (LinearLayout) findViewById(R.id.sequence_view_linear_layout);
        // The confirm tap is routed to onClick below.
        confirmButton.setOnClickListener(this);
    }

    /**
     * Converts timeline time in microseconds to mm:ss, or to hh:mm:ss from one hour on, dropping
     * partial seconds; e.g. 125000000 gives 125 s, shown as 02:05.
     */
    private String formatTime(int time) {
        int second = time / 1000000;
        int hour = second / 3600;
        int minute = second % 3600 / 60;
        second = second % 60;
        String startTime = "";
        if (hour > 0) {
            startTime = String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            startTime = String.format("%02d:%02d", minute, second);
        }
        return startTime;
    }

    /**
     * Uses the same settings as the preview timeline, but clips are appended with no effects,
     * rotation or added audio. Each failed step only logs, leaving the fields set after it null.
     */
    private void createTimeline() {
        if (streamingContext == null) {
            Log.e(logTag, "m_streamingContext is null!");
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
                Log.e(logTag, "m_newTimeLine is null!");
            }else{
                liveWindow.setFillMode(1);
                // Connect the timeline with the live window
                streamingContext.connectTimelineWithLiveWindow(timeline, liveWindow);

                streamingContext.setStreamingEngineCallback(this);
                streamingContext.setPlaybackCallback(this);
                //Append a video track
                videoTrack = timeline.appendVideoTrack();
                if (videoTrack == null) {
                    Log.e(logTag, "m_videoTrack is null!");
                }else{
                    //Append a audio track
                    audioTrack = timeline.appendAudioTrack();
                    if (audioTrack == null) {
                        Log.e(logTag, "m_audioTrack is null!");
                    }else{
                        if (clipPaths.size() == 0) {
                            Log.e(logTag, "clip is null!");
                        } else {
                            for (int i = 0; i < clipPaths.size(); i++) {
                                videoClip = videoTrack.appendClip((clipPaths.get(i)));
                            }
                            // timelineDuration is the base for the out point in
                            // onSecondDataChange.
                            timelineDuration = timeline.getDuration();
                            streamingContext.seekTimeline(timeline, 0l, 1, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the screen width and the first clip's out point and picks a frame count. It then grabs
     * one frame per equal time slice and adds each one as a thumbnail screenWidth/frameCount
     * pixels wide.
     */
    private void buildFrames(List<String> paths)
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        NvsClip clip = videoTrack.getClipByIndex(0);
        frameRetriever = streamingContext.createVideoFrameRetriever(paths.get(0));
        frames = new ArrayList<Bitmap>();
        // Frame count rule: 5 up to 5 s, one per second up to 15 s, one per 2 s up to 60 s, then
        // one per 5 s; e.g. 12 s gives 12, 30 s gives 15 and 90 s gives 18.
        frameCount = 5;
        outTime = clip.getOutPoint();
        if (outTime > 5e6F && outTime <= 15e6F) {
            frameCount = (int) (outTime / 1e6F);
        } else if (outTime > 15e6F && outTime <= 60e6F){
            frameCount = (int) (outTime / 2e6F);
        } else if (outTime > 60e6F){
            frameCount = (int) (outTime / 5e6F);
        }
        final NvsVideoFrameRetriever retriever = streamingContext.createVideoFrameRetriever(paths.get(0));
        for (int i = 0; i < frameCount;i++)
        {
            ImageView imageView = new ImageView(this);
            // Frame i is taken at outTime*i/frameCount, so the first is at 0 and the last is one
            // slice before the end; e.g. with 12 frames over 12 s, frame 3 is at 3 s.
            Bitmap bitmap = retriever.getFrameAtTime((long)(outTime * i / frameCount), 1);
            frames.add(bitmap);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Integer division: 1080 pixels over 12 frames gives 90 each, so the strip spans the
            // width that the touch mapping assumes.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth/frameCount, LinearLayout.LayoutParams.MATCH_PARENT);
            sequenceLayout.addView(imageView, layoutParams);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onTaskResult(NetRequest request) {

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.text_confirm:
            {
                // Saves the currently selected frame as a PNG named after coverName; if the frame
                // is null or the save fails, the activity stays open.
                Bitmap bitmap = frames.get(selectedIndex);
                if (bitmap != null) {
                    if (BitmapUtils.saveBitmap(bitmap, MainConstants.captureCoverDir + coverName + ".png"))
                    {
                        // The result carries no data; the cover exists only as the file at that
                        // path.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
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

    }

    @Override
    public void onStreamingEngineStateChanged(int state) {
        Log.d("test", "onStreamingEngineStateChanged");
    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline timeline) {
        Log.d("test", "onFirstVideoFramePresented");
    }
}
