/*
 * Shows a just-recorded or drafted short video for review. The user can pick a topic, description
 * and cover, save the video as a draft, or upload and publish it. onCreate runs findViews,
 * readIntentExtras, createTimeline and buildClipsData in that order, because each one reads fields
 * the step before it fills: the views, then the clip path, then the timeline duration. Preview
 * playback runs on an NvsTimeline connected to the live window, and a Timer polls the playback
 * position into a percentage. Publishing runs as a chain: draft save, upload-token request (result
 * type 193), cover upload, video upload, then a publish request (result type 233), whose success
 * deletes the local video and its draft record.
 */
package cc.ralnedor.gcw.activity.show;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.compat.share.ShareDialogs;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.constants.StatistEnum;
import cc.ralnedor.gcw.entity.capture.CaptureInfo;
import cc.ralnedor.gcw.entity.capture.CaptureSettings;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.CaptureUploadCompleteParam;
import cc.ralnedor.gcw.param.MyRecordingUploadCompleteParam;
import cc.ralnedor.gcw.param.NotifyClickParam;
import cc.ralnedor.gcw.result.RecordSuccessResult;
import cc.ralnedor.gcw.result.ShowUploadImgTokenResult;
import cc.ralnedor.gcw.utils.AssetPackageInstaller;
import cc.ralnedor.gcw.utils.BitmapUtils;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.ShareManager;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.dialog.LoadingDialog;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both streaming callback interfaces so createTimeline can register this activity for
 * playback and engine-state events.
 */
public class CaptureCompleteActivity extends BaseActivity implements NvsStreamingContext.PlaybackCallback, NvsStreamingContext.StreamingEngineCallback {
    // 缩略图
    private LinearLayout                sequenceLayout;
    // UI的控件
    private ImageView                   replayImage;
    private ImageView                   playImage;
    private NvsLiveWindow               liveWindow;
    private Button                      saveButton;
    private Button                      uploadButton;

    private ImageView                   topicDeleteImage;
    private ImageView                   closeImage;
    private ImageView                   coverImage;
    private LinearLayout                setCoverLayout;

    private TextView                    topicText;
    private TextView                    coverText;

    // 接收视频参数的变量
    private int                         pendingCount = 0;
    /**
     * Read from the "type" extra and sent with the token request, the draft JSON and the publish
     * request.
     */
    private int                         uploadType = 0;
    /**
     * Polled by the upload's cancellation signal, where false cancels the running upload.
     * Dismissing the loading dialog sets it to false, and each uploadFile call sets it back to
     * true.
     */
    private boolean                     uploadActive = true;
    // 相关视频处理参数
    private ArrayList<String>           clipNames;
    /**
     * Parallel to clipNames by index. Element i becomes the fx flag of clip i in buildClipsData.
     */
    private ArrayList<String>           clipPaths;
    // 裁剪信息
    private ArrayList<Long>             clipInPoints, clipOffsets;
    // 每段视频的美颜标记
    private ArrayList<Boolean>          beautySelections;
    // 拍立秀视频和封面
    private String                      outputPath, coverPath;
    // 主题
    private ShowTopic                   topic;
    /**
     * Filled by the same getFlags call as beautySelections.
     */
    private ArrayList<Boolean>          clipFlags;
    /**
     * Per-clip integers that buildClipsData stores as each CaptureSettings camera type.
     */
    private ArrayList<Integer>          clipSpeeds;
    //拍立秀选择的音乐
    private ArrayList<OneMovieBean>     movies;
    //七牛上传返回的json
    private JSONObject                  captureJson, extraJson;
    /**
     * Its text is the description saved in the draft JSON and sent on publish.
     */
    private EditText                    editText;
    /**
     * Replaced by a new dialog on every requestUploadToken. It shows the upload tip and progress,
     * and its dismissal cancels the upload.
     */
    private LoadingDialog              loadingDialog5;
    /**
     * Last upload fraction reported by the upload manager, from 0 to 1.
     */
    private double                      uploadFraction = 0;
    /**
     * Built only once a token arrives, so uploadFile must not run before onUploadTokenReceived.
     */
    private UploadManager               uploadManager;
    //提交上去的东西
    private String                      clipsJson, movieName, coverToken,uploadToken;
    // 活动与课程任务 id
    private int                         actId, courseTaskId;
    /**
     * Copied from the "isCanChange" extra. When it is 1, readIntentExtras locks the topic that
     * came in with the intent.
     */
    private int                         canChange;
    /**
     * Selects what uploadFile sends: 0 uploads the cover with the cover token, 1 uploads the video
     * under movieName with the video token.
     */
    private int                         uploadStage;
    /**
     * Per-clip lengths, used only when several clips are described. Each is multiplied by 100 into
     * start and end values.
     */
    private ArrayList<Double>           clipDurations;
    /**
     * Non-null only when the screen is opened from a draft. Its presence changes how arguments,
     * clip JSON and draft saving are handled.
     */
    private CaptureInfo                 captureInfo;

    private Timer                       timer;
    private TimerTask                   timerTask;
    /**
     * Playback position as a whole percentage, 0 to 100, written by the timer task and set to 100
     * at end of playback.
     */
    private float                       progress;
    private NvsTimeline                 timeline;
    private NvsVideoTrack               videoTrack;
    private NvsAudioTrack               audioTrack;
    private NvsVideoClip                videoClip;
    private String                      logTag = "douyin_editVideo";
    private boolean                     isReady = true;
    private NvsStreamingContext         streamingContext;
    /**
     * Timeline duration read after the clip is appended. It stays 0 if timeline creation stops
     * early, and then the single-clip end in buildClipsData is 0.
     */
    private long                        durationMs;

    /**
     * Path of the video being shown, from the "clipsPath" extra. It feeds the timeline, the cover
     * extractor and the set-cover screen.
     */
    private String                      clipsPath;

    /**
     * Receives every onActivityResult so the share component can finish its own flows.
     */
    private UMShareAPI                  shareApi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises the streaming SDK with a licence file from assets. This must happen before
        // setContentView inflates the NvsLiveWindow.
        streamingContext = NvsStreamingContext.init(this, "assets:/617-42-30aff9355ca5d6df81f99d92f1393447.lic");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.capture_complete);

        // Reassigns the field from the shared instance created by the init call above.
        streamingContext = NvsStreamingContext.getInstance();

        shareApi = ShareManager.getInstance().initShare(this); //初始化分享组件

        // Views must exist before readIntentExtras, which writes topic, cover and description into
        // them.
        findViews();

        //处理传入参数
        readIntentExtras();

        // Needs clipsPath from readIntentExtras, and sets the durationMs that buildClipsData reads
        // for a single clip.
        createTimeline();

        buildClipsData();

        bindClickListeners();
    }

    /**
     * Builds a one-track timeline from clipsPath and connects it to the live window. Each failed
     * step logs and returns, leaving the later fields null and durationMs at 0.
     */
    private void createTimeline() {
        if (streamingContext == null) {
            Log.e(logTag, "streamingContext is null!");
            return;
        }
        //根据视频尺寸与帧率，采样率创建Timeline
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        // Fixed 540 by 960 portrait frame with square pixels at 25 fps, plus 44100 Hz stereo
        // audio.
        videoEditRes.imageWidth = 540;
        videoEditRes.imageHeight = 960;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        timeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (timeline == null) {
            Log.e(logTag, "newTimeLine is null!");
            return;
        }

        //投放Timeline到liveWindow进行显示
        liveWindow.setFillMode(1);
        // Registering this activity for both callbacks is what makes onPlaybackEOF and the
        // engine-state methods fire.
        streamingContext.connectTimelineWithLiveWindow(timeline, liveWindow);
        streamingContext.setStreamingEngineCallback(this);
        streamingContext.setPlaybackCallback(this);

        videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null) {
            Log.e(logTag, "videoTrack is null!");
            return;
        }
        audioTrack = timeline.appendAudioTrack();
        if (audioTrack == null) {
            Log.e(logTag, "audioTrack is null!");
            return;
        }

        // The whole input video becomes a single clip, so the timeline duration equals the clip's
        // duration.
        videoClip = videoTrack.appendClip(clipsPath);
        durationMs = timeline.getDuration();

        // Seeking to position 0 shows the first frame in the live window before anything is
        // played.
        streamingContext.seekTimeline(timeline, 0, 1, 0);
    }

    // 拍立秀预览播放完成时的回调
    @Override
    public void onPlaybackEOF(NvsTimeline lsTimeline) {
        // At the end of playback, the replay button replaces the play button.
        playImage.setVisibility(View.GONE);
        replayImage.setVisibility(View.VISIBLE);

        progress = 100;

        // Parking at the very end lets a later play click see position == duration and restart
        // from 0.
        streamingContext.seekTimeline(timeline, timeline.getDuration(), 1, 0);

        // Stops the position poller so progress stays at 100.
        stopTimer();
    }

    // 拍立秀预览播放前预加载
    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline lsTimeline) {

    }

    // 拍立秀预览结束时的回调
    @Override
    public void onPlaybackStopped(NvsTimeline lsTimeline) {

    }

    /**
     * Engine-state changes, first-frame and stop events need no handling here. The play button
     * asks the engine for its state directly.
     */
    @Override
    public void onStreamingEngineStateChanged(int i) {
    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline timeline) {

    }

    /**
     * Wires the two playback buttons. Other views use onClick, which findViews registers.
     */
    private void bindClickListeners() {
        replayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replayImage.setVisibility(View.GONE);
                startPlayback(); // 重放
                // Plays from 0; the end argument -1 plays to the end of the timeline.
                streamingContext.playbackTimeline(timeline, 0, -1, 1, true, 0);
            }
        });

        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replayImage.setVisibility(View.GONE);
                // Reads the engine state to toggle: anything other than playback starts or
                // resumes, and playback stops.
                int engineState = getEngineState();
                // 3 为播放状态
                if (engineState != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {

                    // Resumes from where the last stop left off. After onPlaybackEOF the position
                    // equals the duration, so it is reset to 0.
                    long expectPlayStartPos = streamingContext.getTimelineCurrentPosition(timeline);
                    if (expectPlayStartPos == timeline.getDuration()) { // 已经播完则从头开始播
                        expectPlayStartPos = 0;
                    }
                    playImage.setVisibility(View.GONE);

                    startPlayback();
                    streamingContext.playbackTimeline(timeline, expectPlayStartPos, -1, 1, true, 0);
                } else {
                    // Pausing stops polling, shows the play button again and stops the engine,
                    // which keeps the current position for the next resume.
                    stopTimer();
                    playImage.setVisibility(View.VISIBLE);
                    streamingContext.stop();
                }
            }
        });
    }

    /**
     * Starts a fresh 100 ms poll of the timeline position. Callers start the timeline playback
     * themselves right after calling this.
     */
    private void startPlayback() {
        // A cancelled Timer or TimerTask cannot be scheduled again. Clearing both first ensures
        // the null checks below always create new ones.
        stopTimer();
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (streamingContext != null) {
                        long timelinePos = streamingContext.getTimelineCurrentPosition(timeline);
                        // Converts the position to a whole percentage. For example, position 2500
                        // of duration 10000 gives 100 * 2500 / 10000 = 25.
                        progress = (int) (100 * timelinePos / timeline.getDuration());
                    }
                }
            };
        }
        if (timer != null && timerTask != null) {
            // First run is immediate, then every 100 ms on the timer's own thread.
            timer.schedule(timerTask, 0, 100);
        }
    }

    /**
     * Cancels and drops both the timer and its task. It is safe to call repeatedly because of the
     * null checks.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Current streaming engine state, compared against STREAMING_ENGINE_STATE_PLAYBACK by the play
     * button and onDestroy.
     */
    private int getEngineState() {

        return streamingContext.getStreamingEngineState();
    }

    //读取传入参数，区分新录制的视频与草稿箱中的视频
    private void readIntentExtras() {
        // The video and cover directories must exist or be created. If either fails, nothing is
        // read from the intent and clipsPath and the clip lists stay null.
        File file = new File(MainConstants.captureDir); //拍立秀视频地址文件夹
        if ((!file.exists()) && (!file.mkdirs())) {
            Log.d(logTag, "Failed to make Compile directory");
        } else {
            file = new File(MainConstants.captureCoverDir); //拍立秀封面文件夹
            if ((!file.exists()) && (!file.mkdirs())) {
                Log.d(logTag, "Failed to make Compile directory");
            } else {

                Intent intent = this.getIntent();
                clipsPath = intent.getStringExtra("clipsPath");
                uploadType = intent.getIntExtra("type", 0);
                actId = intent.getIntExtra("actId", 0);
                courseTaskId = intent.getIntExtra("courseTaskId", 0);

                // Values other than 1 leave the topic editable.
                canChange = intent.getIntExtra("isCanChange", 0); //这个值等于1 则话题不可更改

                //传入了话题时，显示默认的主题
                if (intent.getIntExtra("topicId", 0) > 0) {
                    topic = new ShowTopic();
                    topic.setName(intent.getStringExtra("topicName"));
                    topic.setId(intent.getIntExtra("topicId", 0));
                    topicText.setText("#" + topic.getName() + "#");
                    topicText.setTextColor(getResources().getColor(R.color.color_yellow_btn));
                    topicDeleteImage.setVisibility(View.VISIBLE);

                    // A locked topic can't be removed or replaced, because the delete icon is
                    // hidden and the topic text stops responding to clicks.
                    if (1 == canChange) {
                        topicDeleteImage.setVisibility(View.GONE);
                        topicText.setClickable(false);
                    }
                }

                // A null captureInfo means a fresh recording, whose parameters come from the
                // AssetPackageInstaller instance. Otherwise the activity was opened from a draft.
                captureInfo = (CaptureInfo) intent.getSerializableExtra("captureInfo");
                if (captureInfo == null) {
                    // All lists are read from the same installer instance and must be parallel by
                    // clip index, because buildClipsData indexes them together.
                    clipInPoints = AssetPackageInstaller.peekInstance().getStartTimes();
                    clipOffsets = AssetPackageInstaller.peekInstance().getEndTimes();
                    clipNames = AssetPackageInstaller.peekInstance().getNames();
                    clipPaths = AssetPackageInstaller.peekInstance().getPaths();
                    movies = AssetPackageInstaller.peekInstance().getMovies(); //选择的音乐
                    // A random token names both the output video and its cover file, movieName +
                    // ".png" in the cover directory.
                    movieName = StringUtils.randomToken(); //随机生成文件名
                    outputPath = MainConstants.rootDir + "movies/" + movieName + ".mp4";
                    clipFlags = AssetPackageInstaller.peekInstance().getFlags();
                    // Shares the getFlags source with clipFlags, and these values become each
                    // clip's beauty setting.
                    beautySelections = AssetPackageInstaller.peekInstance().getFlags();
                    clipSpeeds = AssetPackageInstaller.peekInstance().getCounts();
                } else {
                    //草稿箱传入 captureInfo 与本地路径，从中恢复参数
                    movieName = captureInfo.getMovieName();
                    // A draft's video already sits at its saved path, so the output path is the
                    // input path and saveDraft copies nothing.
                    outputPath = clipsPath;

                    //视频与封面的上传信息
                    try {
                        // Restores the upload responses stored in the draft. Bad JSON is only
                        // printed, and the field stays null.
                        if (captureInfo.getQnVideoJson() != null) {
                            captureJson = new JSONObject(captureInfo.getQnVideoJson());
                        }
                        if (captureInfo.getQnCoverJson() != null) {
                            extraJson = new JSONObject(captureInfo.getQnCoverJson());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Draft topics are restored without the canChange lock applied above.
                    if (captureInfo.getTopicId() > 0) {
                        topic = new ShowTopic();
                        topic.setId(captureInfo.getTopicId());
                        topic.setName(captureInfo.getTopicName());
                        topicText.setText("#" + topic.getName() + "#");
                        topicText.setTextColor(getResources().getColor(R.color.color_yellow_btn));
                        topicDeleteImage.setVisibility(View.VISIBLE);
                    }

                    if (captureInfo.getActivityId() > 0) {
                        actId = captureInfo.getActivityId();
                    }

                    if (captureInfo.getCourseTaskId() > 0) {
                        courseTaskId = captureInfo.getCourseTaskId();
                    }

                    // 存在封面
                    if (new File(MainConstants.captureCoverDir + movieName + ".png").exists()) {
                        // Shows a cover saved earlier for this movie and changes the label to the
                        // replace-cover text.
                        Bitmap bitmap = BitmapFactory.decodeFile(MainConstants.captureCoverDir + movieName + ".png");
                        if (bitmap != null) {
                            coverImage.setImageBitmap(bitmap);
                            coverText.setText("更换封面");
                        }
                    }

                    // Restores the description only when the draft has non-blank text.
                    if (StringUtils.isNotBlank(captureInfo.getDescription())) {
                        editText.setText(captureInfo.getDescription());
                    }
                }
            }
        }
    }

    /**
     * Fills clipsJson, the per-clip editing description sent on publish and stored in drafts.
     * Drafts reuse their saved string. With zero movies, clipsJson stays null.
     */
    private void buildClipsData() {
        if (captureInfo != null) {
            clipsJson = captureInfo.getMakingInfos();
            return;
        }
        // 拍立秀主要传入的参数
        CaptureSettings captureSetting;

        // One movie describes the whole video as one setting, using the first element of each list
        // and ending at durationMs / 1000. For example, a duration of 15000 gives an end of 15.
        if (movies.size() == 1) {
            captureSetting = new CaptureSettings();

            if (movies.get(0) != null) {
                captureSetting.setAudioId(movies.get(0).getAudioId());
            } else {
                captureSetting.setAudioId(0);
            }

            if (clipNames.size() > 0) {
                captureSetting.setFilterFlag(clipNames.get(0));
            }

            if (clipPaths.size() > 0) {
                captureSetting.setFxFlag(clipPaths.get(0));
            }

            if (beautySelections != null && beautySelections.size() > 0) {
                if (beautySelections.get(0)) {
                    captureSetting.setIfBeauty(1); // 美颜
                } else {
                    captureSetting.setIfBeauty(0);
                }
            }

            if (clipSpeeds != null && clipSpeeds.size() > 0) {
                captureSetting.setCameraType(clipSpeeds.get(0));
            }
            captureSetting.setEnd(durationMs / 1000);

            try {
                ArrayList<String> listcaptureSetting = new ArrayList<>();
                listcaptureSetting.add(captureSetting.toJsonString());
                // ArrayList.toString joins elements as "[a, b]", so one JSON object string becomes
                // a one-element JSON array.
                clipsJson = listcaptureSetting.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (movies.size() > 1) {
            // Several movies produce one setting per index. movies, clipNames, clipPaths,
            // beautySelections, clipSpeeds and clipDurations must all have at least movies.size()
            // entries.
            clipDurations = AssetPackageInstaller.peekInstance().getDurations();
            ArrayList<String> listcaptureSetting = new ArrayList<>();
            long start = 0;

            for (int i = 0; i < movies.size(); i++) {
                captureSetting = new CaptureSettings();

                if (movies.get(i) != null) {
                    captureSetting.setAudioId(movies.get(i).getAudioId());
                } else {
                    captureSetting.setAudioId(0);
                }

                captureSetting.setFilterFlag(clipNames.get(i));
                captureSetting.setFxFlag(clipPaths.get(i));
                // Each start is the previous clip's scaled length. For example, durations 3.0 and
                // 5.0 give clip 0 the range 0 to 300 and clip 1 the range 300 to 500. longValue
                // truncates, so 3.7 counts as 3, giving 300.
                captureSetting.setStart(Long.valueOf(start));
                captureSetting.setEnd(clipDurations.get(i).longValue() * 100);
                start = clipDurations.get(i).longValue() * 100;

                // Unlike the single-clip branch, this indexes beautySelections without a null or
                // size check.
                if (beautySelections.get(i)) {
                    captureSetting.setIfBeauty(1);
                } else {
                    captureSetting.setIfBeauty(0);
                }

                captureSetting.setCameraType(clipSpeeds.get(i));
                try {
                    listcaptureSetting.add(captureSetting.toJsonString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A setting that failed to serialise is skipped, so the array can be shorter than
            // movies.
            clipsJson = listcaptureSetting.toString();
        }
    }

    //find控件
    private void findViews() {
        liveWindow = (NvsLiveWindow) findViewById(R.id.live_window);
        replayImage = (ImageView) findViewById(R.id.replay_image);
        playImage = (ImageView) findViewById(R.id.play_image);
        saveButton = (Button) findViewById(R.id.btn_save);
        // The play button shows at first, and the replay button only appears after onPlaybackEOF.
        playImage.setVisibility(View.VISIBLE);

        sequenceLayout = (LinearLayout) findViewById(R.id.sequence_view_linear_layout);

        topicText = (TextView) findViewById(R.id.text_addTopic);
        editText = (EditText) findViewById(R.id.editText);

        closeImage = (ImageView) findViewById(R.id.img_close);
        uploadButton = (Button) findViewById(R.id.btn_upload);
        setCoverLayout = (LinearLayout) findViewById(R.id.layout_setcover);
        coverImage = (ImageView) findViewById(R.id.img_cover);
        coverText = (TextView) findViewById(R.id.text_cover);

        topicDeleteImage = (ImageView) findViewById(R.id.img_topicDelete);

        // These views route their clicks to onClick below, which switches on the view id.
        saveButton.setOnClickListener(this);
        setCoverLayout.setOnClickListener(this);
        topicText.setOnClickListener(this);

        closeImage.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        topicDeleteImage.setOnClickListener(this);
    }

    //将拍立秀保存到草稿箱
    private void saveDraft() {
        // Saves the current edits under movieName. An existing record is updated only when this
        // screen came from a draft; otherwise a new record is inserted and the video copied to
        // outputPath.
        MediaResourceDao mediaResourceDao = MediaResourceDao.getInstance();

        // A fresh recording always takes the insert branch, even if a record with this key already
        // exists.
        if (mediaResourceDao.findByFileKey(movieName) != null && captureInfo != null) {
            updateDraft();
        } else {

            // The current time in milliseconds is the resource identifier, and the draft's edit
            // state is stored as JSON in the user-agent field.
            DownloadResource downloadResource = new DownloadResource("" + System.currentTimeMillis());
            downloadResource.setFileType(2);
            downloadResource.setTitle("小视频");
            downloadResource.setUrl(outputPath);
            downloadResource.setFileKey(movieName);
            downloadResource.setUserAgent(buildCaptureInfoJson());

            mediaResourceDao.insert(downloadResource);

            // Copies the recorded video into the movies directory unless the input already is the
            // output path, as it is for drafts.
            if (!clipsPath.endsWith(outputPath)) {
                FileUtils.copyToMovies(clipsPath, outputPath);
            }
        }
    }

    /**
     * Packs the edit state (clips, description, upload responses, type, ids, movie name, topic)
     * into CaptureInfo JSON. Drafts read this back through the captureInfo extra.
     */
    private String buildCaptureInfoJson() {
        CaptureInfo info = new CaptureInfo();
        info.setMakingInfos(clipsJson);
        info.setDescription(editText.getText().toString());
        if (captureJson != null) {
            info.setQnVideoJson(captureJson.toString());
        }
        if (extraJson != null) {
            info.setQnCoverJson(extraJson.toString());
        }
        info.setType(uploadType);
        info.setActivityId(actId);
        info.setCourseTaskId(courseTaskId);
        info.setMovieName(movieName);
        if (topic != null) {
            info.setTopicId(topic.getId());
            info.setTopicName(topic.getName());
        }

        // Serialisation failures are printed and give an empty string, which is then stored as is.
        String GSON = "";
        try {
            GSON = info.toJsonString(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return GSON;
    }

    /**
     * Rewrites only the stored JSON of the record keyed by movieName. It does nothing if no such
     * record exists.
     */
    private void updateDraft() {
        MediaResourceDao mediaResourceDao = MediaResourceDao.getInstance();
        DownloadResource resource = mediaResourceDao.findByFileKey(movieName);
        if (resource != null) {
            resource.setUserAgent(buildCaptureInfoJson());
            mediaResourceDao.updateUserAgentByFileKey(movieName, resource.getUserAgent());
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same save-or-discard dialog as the close button.
        closeImage.performClick();
    }

    @Override
    protected void onTaskResult(NetRequest task) {
        // A null result is ignored, including for unhandled result types.
        if (task.result == null) {
            return;
        }

        switch (task.resultType) {
            case 193:
                ShowUploadImgTokenResult tokenResult = (ShowUploadImgTokenResult) task.result;
                // Code 0 starts the uploads. Any other code closes the progress dialog and shows
                // the server message.
                if (tokenResult.bStatus.code == 0) {
                    onUploadTokenReceived(tokenResult);
                } else {
                    loadingDialog5.dismiss();
                    showToast(tokenResult.bStatus.message);
                }

                break;
            case 233:

                // 233 is the publish response sent by publishVideo.
                RecordSuccessResult recordResult = (RecordSuccessResult) task.result;
                if (recordResult.bStatus.code == 0) {
                    // After a successful publish, the local video file and its draft record are
                    // both removed.
                    File f = new File(outputPath);
                    f.delete(); //删除视频

                    MediaResourceDao mediaResourceDao = MediaResourceDao.getInstance();
                    mediaResourceDao.deleteByFileKey(movieName);

                    // When share data comes back, the share dialog is shown and the activity stays
                    // open. The toast, result, finish and broadcast below are skipped.
                    ShowShare shareData = recordResult.showShare;
                    if (shareData != null) {
                        ShareDialogs.showShareDialog(shareData, this);
                        return;
                    }

                    showToast(recordResult.bStatus.message);
                    setResult(RESULT_OK);
                    finish();

                    // Broadcast so other screens can react to a newly published video.
                    sendBroadcast(new Intent("cc.ralnedor.gcw.action.newshow"));

                }
                break;
        }
    }

    /**
     * Stores both tokens, builds the upload manager and starts the cover upload, since uploadStage
     * is 0 after requestUploadToken.
     */
    private void onUploadTokenReceived(ShowUploadImgTokenResult task) {
        if (task != null) {
            uploadToken = task.token;
            coverToken = task.coverToken;
            initUploadManager();

            uploadFile(null, coverToken);
        }
    }

    /**
     * Uploads the file for the current uploadStage. The completion handler advances from the cover
     * to the video, then publishes, so one call drives the whole chain.
     */
    private void uploadFile(String saveKey, String token) {
        String filePath;
        // The cover always uploads with a null key, whatever saveKey is passed.
        if (uploadStage == 0) {
            filePath = coverPath;
            saveKey = null;
        } else {
            // A missing video shows a toast and returns. The progress dialog stays as it is.
            File videoFile = new File(outputPath);
            if (!videoFile.exists()) {
                showToast("未找到文件");
                return;
            }
            filePath = outputPath;
        }

        // Re-arms the cancellation flag for this upload.
        uploadActive = true;
        uploadManager.put(filePath, saveKey, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                //response包含hash、key等信息，具体字段取决于上传策略的设置
                Log.d("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                // Parsed as (isOK and response != null) or isCancelled. A cancelled upload with a
                // null response falls through both inner branches and does nothing.
                if (info.isOK() && response != null || info.isCancelled()) {
                    if (response != null) {
                        // Cover done: its response is kept as extraJson, and the stage moves to 1
                        // before the video upload starts under movieName.
                        if (uploadStage == 0) {
                            extraJson = response;
                            uploadActive = true;
                            uploadStage = 1;
                            uploadFile(movieName, uploadToken);
                        } else {
                            // Video done: the draft is updated with both responses before
                            // publishing, so a failed publish still leaves a resumable draft.
                            captureJson = response;
                            uploadActive = true;
                            if (loadingDialog5.isShowing()) {
                                loadingDialog5.dismiss();
                            }
                            updateDraft();
                            publishVideo();
                        }
                    }
                } else {
                    // On failure the video is still in the drafts from the earlier saveDraft. A
                    // statistic event with the response info is sent as request type 189.
                    loadingDialog5.dismiss();
                    showToast("上传视频失败,以保存到草稿箱。(info=" + info + ")");
                    // 七牛上传失败，上报统计
                    NotifyClickParam mNotifyClickParam2 = new NotifyClickParam();
                    mNotifyClickParam2.setUserId(UserSession.getInstance().getUserId());
                    mNotifyClickParam2.setStatisticKey(StatistEnum.S0000003.getKey());
                    mNotifyClickParam2.setExt("info=" +info);
                    Log.d("test", mNotifyClickParam2.toJson().toString());
                    sendControlTask(mNotifyClickParam2.toJson().toString(), 189, "common/statistic.json");
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, final double percent) {
                // Progress arrives off the UI thread, so the dialog is updated through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (uploadStage == 0) {
                            loadingDialog5.setTip("正在上传封面，请不要离开当前界面");
                        } else {
                            loadingDialog5.setTip("正在上传视频，请不要离开当前界面");
                        }
                        uploadFraction = percent;
                        // Scales the fraction to a percent minus one. For example, 0.5 shows 49
                        // and 1.0 shows 99.
                        loadingDialog5.setProgress((int) (uploadFraction * 100 - 1));
                    }
                });
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // The uploader polls this, and dismissing the dialog sets uploadActive to false,
                // which cancels the upload.
                return !uploadActive;
            }
        }));
    }

    /**
     * Requests upload tokens for this user and type. The answer arrives as result type 193 in
     * onTaskResult.
     */
    private void requestUploadToken() {
        MyRecordingUploadCompleteParam mMyRecordingUploadCompleteParam = new MyRecordingUploadCompleteParam();
        mMyRecordingUploadCompleteParam.setUserId(UserSession.getInstance().getUserId());
        mMyRecordingUploadCompleteParam.setType(uploadType);
        Log.d("test", mMyRecordingUploadCompleteParam.toJson().toString());
        // Every request restarts at the cover stage, so each attempt creates a new loadingDialog5.
        sendControlTask(mMyRecordingUploadCompleteParam.toJson().toString(), 193, "video/uploadvideotoken.json");

        // Resetting to stage 0 makes the next upload begin with the cover.
        uploadStage = 0;
        if (uploadStage == 0) {
            loadingDialog5 = new LoadingDialog(this, "正在上传视频，请不要离开当前界面", true, new LoadingDialog.LoadingResultListener() {
                @Override
                public boolean onCloseRequested(boolean byUser) {
                    // Only a close requested by the user is allowed.
                    return byUser;
                }

                @Override
                public void onDismissed() {
                    // Any dismissal flips the cancellation flag, including the dismiss calls in
                    // the upload callbacks.
                    uploadActive = false;
                    showToast("您已取消上传");
                }
            });
            loadingDialog5.show();
            loadingDialog5.setProgressVisible(true);
        }
    }

    /**
     * Sends the edit description, the text, both upload responses, the type and the ids as request
     * type 233. Its success path is handled in onTaskResult.
     */
    private void publishVideo() {
        CaptureUploadCompleteParam mCaptureUploadCompleteParam = new CaptureUploadCompleteParam();
        mCaptureUploadCompleteParam.setMakingInfos(clipsJson);
        mCaptureUploadCompleteParam.setDescription(editText.getText().toString());
        // Both responses must be set by this point, which is only true once the cover and video
        // uploads have completed.
        mCaptureUploadCompleteParam.setQnVideoJson(captureJson.toString());
        mCaptureUploadCompleteParam.setQnCoverJson(extraJson.toString());
        mCaptureUploadCompleteParam.setType(uploadType);
        mCaptureUploadCompleteParam.setActivityId(actId);
        mCaptureUploadCompleteParam.setCourseTaskId(courseTaskId);
        if (topic!=null) {
            mCaptureUploadCompleteParam.setTopicId(topic.getId());
        }

        Log.d("test", mCaptureUploadCompleteParam.toJson().toString());
        sendControlTask(mCaptureUploadCompleteParam.toJson().toString(), 233, "video/publishminevideo.json");
    }

    /**
     * Builds an upload manager whose progress records live in movieTemp under the root directory,
     * so interrupted uploads can resume.
     */
    private void initUploadManager() {
        String cachePath = MainConstants.rootDir + "movieTemp";
        File directory = new File(cachePath);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // If the recorder can't be created, fr stays null and uploads go ahead without a record.
        FileRecorder fr = null;
        try {
            fr = new FileRecorder(cachePath);
        } catch (Exception e) {
            //打不开文件记录器，不影响上传
        }
        KeyGenerator keyGen = new KeyGenerator() {
            @Override
            public String gen(String key, File file) {
                StringBuffer sb = new StringBuffer(file.getAbsolutePath());
                // Record key is the upload key, "_._", and the reversed absolute path. For
                // example, key "abc" and path "/a/b.mp4" give "abc_._4pm.b/a/".
                return key + "_._" + sb.reverse();
            }
        };
        Configuration config = new Configuration.Builder()
                .recorder(fr, keyGen)
                .build();
        uploadManager = new UploadManager(config);
    }

    @Override
    public void onClick(View view) {

        // Handles the views registered in findViews. The play and replay buttons have their own
        // listeners.
        switch (view.getId()) {
        //弹窗 询问是否保存草稿或者是否退出当前界面
            case R.id.img_close:
                // Asks whether to save the current edits as a draft before leaving.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage("现在编辑的内容是否保存到我的草稿？");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        stopTimer();
                        // Saves first, then finishes only if the video exists at outputPath.
                        // Otherwise the screen stays open.
                        saveDraft();
                        File f = new File(outputPath);
                        if (f.exists()) {
                            showToast("保存草稿箱成功");
                            finishWithResult();
                        }

                    }
                });
                // Cancel leaves without saving.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        stopTimer();
                        finishWithResult();

                    }
                });

                builder.create().show();
                break;
        //发布按钮
            case R.id.btn_upload:

                //封面存放在 captureCoverDir 里，如果还没有封面就取视频首帧作为默认封面
                coverPath = MainConstants.captureCoverDir + movieName + ".png";
                // Without a saved cover, the first video frame is saved as the cover. Saving and
                // uploading only proceed if that frame is written.
                if (!new File(coverPath).exists()) {
                    // Frame 0 of clipsPath is retrieved with the SDK's frame retriever.
                    NvsVideoFrameRetriever coverExtractor = streamingContext.createVideoFrameRetriever(clipsPath);
                    Bitmap coverBitmap = coverExtractor.getFrameAtTime(0, 1);
                    if (coverBitmap != null
                            && BitmapUtils.saveBitmap(coverBitmap, MainConstants.captureCoverDir + movieName + ".png")) {
                        saveDraft(); //草稿箱存储
                        File f = new File(outputPath);
                        if (f.exists()) {
                            requestUploadToken();
                        }
                    }
                } else {
                    // A draft save always comes before upload, and the upload starts only if
                    // outputPath exists.
                    saveDraft(); //草稿箱存储
                    File f = new File(outputPath);
                    if (f.exists()) {
                        requestUploadToken();
                    }
                }

                break;

            case R.id.text_addTopic:

                // Opens the topic picker. Its answer arrives in onActivityResult with request code
                // 2.
                Intent topicIntent = new Intent(this, ShowTopicListActivity.class);
                topicIntent.putExtra("type", 1);
                topicIntent.putExtra("mineType", 2);
                startActivityForResult(topicIntent, 2); //r2相应的回调处理
                break;

            case R.id.img_topicDelete:
                // Clears the topic so drafts and publish send none, and resets the label and
                // colour.
                topic = null;
                topicDeleteImage.setVisibility(View.GONE);
                topicText.setText("#添加话题#");
                topicText.setTextColor(getResources().getColor(R.color.color_common_white));
                break;

                //打开设置封面界面
            case R.id.layout_setcover:
                // The cover screen gets movieName and the video path. The chosen cover is read
                // back from the cover directory under request code 1.
                Intent intent = new Intent(this, CaptureSetCoverActivity.class);
                intent.putExtra("coverName", movieName);
                intent.putExtra("filePath", clipsPath);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Returns RESULT_OK to the caller and closes.
     */
    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Forwarded for every request code so share results reach the share component.
        shareApi.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
        //设置封面被调起的回调 选上封面了
            case 1:
                // Any returned intent reloads the cover from disk by movieName, not from data
                // inside the intent.
                if (imageReturnedIntent != null) {
                    //读取新的封面文件
                    Bitmap bitmap = BitmapFactory.decodeFile(MainConstants.captureCoverDir + movieName + ".png");
                    if (bitmap != null) {
                        coverImage.setImageBitmap(bitmap);
                        coverText.setText("更换封面");
                    }
                }
                break;
            case 2:
                //拍立秀中 若是选完主题的逻辑
                if (imageReturnedIntent != null) {
                    // The picked topic replaces the current one. A null topic in a non-null intent
                    // also clears it, but leaves the label unchanged.
                    topic = (ShowTopic) imageReturnedIntent.getSerializableExtra("topic");
                    if (topic != null) {
                        topicText.setText("#" + topic.getName() + "#");
                        topicText.setTextColor(getResources().getColor(R.color.color_yellow_btn));
                        topicDeleteImage.setVisibility(View.VISIBLE);
                    }
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Treat activity destroyed as stop playback.
        int engineState = getEngineState();
        // If playing, clicking play runs its stop branch, which stops the engine and the timer.
        if (engineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            playImage.performClick();
        }

        // Also covers a timer left running when playback wasn't active.
        stopTimer();

        // The field is cleared before the SDK closes, so the timer task's null check skips any
        // late poll.
        streamingContext = null;
        NvsStreamingContext.close();

        super.onDestroy();
    }

}
