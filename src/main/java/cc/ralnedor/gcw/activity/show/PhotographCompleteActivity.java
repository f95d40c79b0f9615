/*
 * Shows a just-recorded clip for preview, lets the user set a cover, topic and description, and
 * then saves it as a draft or uploads and publishes it. onCreate builds an Nvs timeline around the
 * clip at clipsPath and plays it in the live window. Clip metadata comes either from a CaptureInfo
 * draft passed in the intent or from the AssetPackageInstaller singleton, and buildClipsJson turns
 * it into clipsJson. Upload is a chain: uploadVideo requests tokens (request 193), onTaskResult
 * passes them to onUploadTokenReceived, the cover and then the movie go up through the Qiniu
 * UploadManager, and publishVideo sends both responses in request 233. Drafts are DownloadResource
 * rows keyed by movieName that hold the serialized CaptureInfo in userAgent.
 */
package cc.ralnedor.gcw.activity.show;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.compat.share.ShareDialogs;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.constants.StatistEnum;
import cc.ralnedor.gcw.entity.capture.CaptureInfo;
import cc.ralnedor.gcw.entity.capture.CaptureSettings;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.param.CaptureUploadCompleteParam;
import cc.ralnedor.gcw.param.MyRecordingUploadCompleteParam;
import cc.ralnedor.gcw.param.NotifyClickParam;
import cc.ralnedor.gcw.result.RecordSuccessResult;
import cc.ralnedor.gcw.result.ShowUploadImgTokenResult;
import cc.ralnedor.gcw.utils.AssetPackageInstaller;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.BitmapUtils;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.ShareManager;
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
 * Receives Nvs playback and engine callbacks; onPlaybackEOF is the one that does any work. View
 * clicks go through onClick, which is wired in bindViews.
 */
public class PhotographCompleteActivity extends BaseActivity implements NvsStreamingContext.PlaybackCallback, NvsStreamingContext.StreamingEngineCallback {
    private static final String logTag = "douyin_editVideo";
    private boolean isActive = true;
    /**
     * 0 while the cover is uploading and 1 while the movie is uploading. The shared completion and
     * progress callbacks read it to decide which file they are handling.
     */
    private int uploadStage;
    private int retryCount = 0;

    private NvsStreamingContext streamingContext;
    private UploadManager uploadManager;
    /**
     * Read from the intent extra "type" with a default of 0. It is sent in the token request and
     * the publish request, and it is stored in the draft.
     */
    private int uploadType = 0;

    private LoadingDialog uploadDialog;
    private ImageView replayImage;
    private ImageView playImage;
    private ImageView topicDeleteButton;
    private TextView saveButton;
    private ImageButton closeButton;
    private TextView uploadButton;
    private ImageView coverImage;
    private TextView addTopicText;
    private EditText descriptionEdit;
    private TextView coverText;
    private LinearLayout setCoverLayout;
    private LinearLayout sequenceLayout;
    private String clipsPath;        //素材文件路径
    private String clipsJson;        //镜头集json(包含镜头名称、路径、开始时间、时长等信息)
    private String movieName;        //影集名称
    private String moviePath;        //影集完整路径
    /**
     * Percentage from 0 to 100. The timer thread writes it every 100 ms, and onPlaybackEOF sets it
     * to 100.
     */
    private float playProgress;
    /**
     * Read once in initTimeline after the clip is appended. buildClipsJson divides it by 1000 to
     * get the end value of a single clip.
     */
    private long timelineDuration;
    private ArrayList<String> captureNames;
    private ArrayList<String> capturePaths;
    private ArrayList<Long> captureDurations;
    private ArrayList<Long> captureStartTimes;
    private ArrayList<Boolean> captureFlags;
    private ArrayList<Integer> captureValues;
    private ArrayList<OneMovieBean> movieBeans;
    private ArrayList<Boolean> captureEnabled;
    private ArrayList<Double> captureRatios;
    private CaptureInfo captureInfo;        //由于草稿箱而传过来的镜头信息
    private Timer progressTimer;
    private TimerTask progressTimerTask;
    private String coverPath;
    /**
     * The upload cancellation signal returns its negation. Dismissing the upload dialog sets it to
     * false, and every startQiniuUpload call sets it back to true.
     */
    private boolean uploadActive = true;            //上传中
    private double uploadProgress = 0;                //上传进度(0~1)
    /**
     * A value of 1 locks a topic that came from the intent: the delete icon is hidden and the
     * topic text cannot be clicked.
     */
    private int canChange;

    //上传token
    private String uploadToken;
    /**
     * Both tokens come from the 193 result. coverToken is used for stage 0 and uploadToken for
     * stage 1.
     */
    private String coverToken;

    //视频和封面上传的结果
    private JSONObject videoUploadResult;
    /**
     * Restored from the draft's JSON when one is reopened. Written back into the draft and into
     * the publish request.
     */
    private JSONObject coverUploadResult;

    /**
     * Taken from the intent. A reopened draft overrides each of them, but only with a positive
     * value.
     */
    private int actId;
    private int courseTaskId;
    private ShowTopic topic;

    /**
     * Every onActivityResult call is forwarded to it so share callbacks can complete.
     */
    private UMShareAPI shareApi = null;

    //////////////////////////////////////////////////////////////////////////////////////////////////
    private NvsLiveWindow liveWindow;
    private NvsTimeline timeline;
    private NvsVideoTrack videoTrack;
    private NvsAudioTrack audioTrack;
    private NvsVideoClip videoClip;

    //////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //视频编辑构造
        streamingContext = NvsStreamingContext.init(this, "assets:/617-42-30aff9355ca5d6df81f99d92f1393447.lic");
        // Must come before setContentView, because Android rejects window features requested after
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photograph_complete);

        // Returns the singleton created by init just above. onDestroy closes this same instance.
        streamingContext = NvsStreamingContext.getInstance();

        shareApi = ShareManager.getInstance().initShare(this);

        // The order matters. initArguments writes into views that bindViews looks up, initTimeline
        // needs the clipsPath that initArguments reads, and buildClipsJson uses the
        // timelineDuration that initTimeline measures.
        bindViews();
        initArguments();
        initTimeline();
        buildClipsJson();
        setClickListeners();
    }

    private void setClickListeners() {
        // Replay always restarts the whole timeline from position 0 and starts the progress timer
        // again.
        replayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replayImage.setVisibility(View.GONE);
                startProgressTimer();
                streamingContext.playbackTimeline(timeline, 0, -1, 1, true, 0);
            }
        });

        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replayImage.setVisibility(View.GONE);
                // Acts as a toggle: while the engine is in playback it stops and shows the play
                // icon; in any other state it resumes from the current position.
                int engineState = getEngineState();
                switch (engineState) {

                    case NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK:

                        stopProgressTimer();
                        playImage.setVisibility(View.VISIBLE);
                        streamingContext.stop();
                        break;
                    default:
                        long currentTime = streamingContext.getTimelineCurrentPosition(timeline);
                        // onPlaybackEOF leaves the position at the full duration, so a tap after
                        // the end restarts from 0 rather than resuming at the end.
                        if (currentTime == timeline.getDuration()) {
                            currentTime = 0;
                        }

                        playImage.setVisibility(View.GONE);
                        startProgressTimer();
                        streamingContext.playbackTimeline(timeline, currentTime, -1, 1, true, 0);
                        break;
                }
            }
        });
    }


    /**
     * 上传影集.
     */
    private void uploadVideo() {
        // Only the token request goes out here. The 193 response reaches onTaskResult, which
        // starts the actual file uploads.
        MyRecordingUploadCompleteParam param = new MyRecordingUploadCompleteParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setType(uploadType);
        Log.d("test", param.toJson().toString());
        sendControlTask(param.toJson().toString(), 193, "video/uploadvideotoken.json");

        // Every attempt starts again from the cover stage, so the dialog is created anew each time.
        uploadStage = 0;
        if (uploadStage == 0) {
            // onCloseRequested returns the flag it receives. Once the dialog is dismissed,
            // uploadActive becomes false, and the cancellation signal then makes the upload SDK
            // abandon any upload still running.
            uploadDialog = new LoadingDialog(this, "正在上传影集，请不要离开当前界面", true, new LoadingDialog.LoadingResultListener() {
                @Override
                public boolean onCloseRequested(boolean isActive) {
                    return isActive;
                }

                @Override
                public void onDismissed() {
                    uploadActive = false;
                    showToast("您已取消上传");
                }
            });
            uploadDialog.show();
            uploadDialog.setProgressVisible(true);
        }
    }

    /**
     * 发布影集
     */
    private void publishVideo() {
        // Calls toString on both upload results, so it must run only after both uploads have
        // stored their responses. The stage-1 completion handler is the only caller.
        CaptureUploadCompleteParam param = new CaptureUploadCompleteParam();
        param.setMakingInfos(clipsJson);
        param.setDescription(descriptionEdit.getText().toString());
        param.setQnVideoJson(videoUploadResult.toString());
        param.setQnCoverJson(coverUploadResult.toString());
        param.setType(uploadType);
        param.setActivityId(actId);
        param.setCourseTaskId(courseTaskId);
        // With no topic selected, the topic id is simply left unset.
        if (topic != null) {
            param.setTopicId(topic.getId());
        }
        Log.d("test", param.toJson().toString());
        sendControlTask(param.toJson().toString(), 233, "video/publishminevideo.json");
    }

    /**
     * stopProgressTimer has just nulled both fields, so every call builds a new Timer and task. A
     * cancelled java.util.Timer cannot schedule again.
     */
    private void startProgressTimer() {
        stopProgressTimer();

        if (progressTimer == null) {
            progressTimer = new Timer();
        }

        if (progressTimerTask == null) {
            // Runs on the Timer's background thread every 100 ms, starting with no delay.
            progressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (streamingContext == null) {
                        return;
                    }

                    long currentTime = streamingContext.getTimelineCurrentPosition(timeline);
                    // Multiplying before dividing keeps the integer result useful: a position of
                    // 3,000,000 in a 12,000,000 timeline gives 300,000,000 / 12,000,000 = 25.
                    playProgress = (int) (100 * currentTime / timeline.getDuration());
                }
            };
        }

        if (progressTimer != null && progressTimerTask != null) {
            progressTimer.schedule(progressTimerTask, 0, 100);
        }
    }

    /**
     * Safe to call when nothing is running; each field is cancelled and cleared only if it is set.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        if (progressTimerTask != null) {
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
    }

    private int getEngineState() {
        return streamingContext.getStreamingEngineState();
    }

    /**
     * If either storage directory can be neither found nor created, it returns before reading the
     * intent, and every field stays at its default.
     */
    private void initArguments() {
        //判断素材目录是否存在(没有则创建)
        File compileDir = new File(MainConstants.captureDir);
        if (!compileDir.exists() && !compileDir.mkdirs()) {
            Log.d(logTag, "Failed to make Compile directory");
            return;
        }

        File compileCoverDir = new File(MainConstants.captureCoverDir);
        if (!compileCoverDir.exists() && !compileCoverDir.mkdirs()) {
            Log.d(logTag, "Failed to make Compile directory");
            return;
        }


        Intent intent = getIntent();
        clipsPath = intent.getStringExtra("clipsPath");
        uploadType = intent.getIntExtra("type",0);
        actId = intent.getIntExtra("actId", 0);
        courseTaskId = intent.getIntExtra("courseTaskId", 0);
        canChange = intent.getIntExtra("isCanChange", 0);

        // A positive topicId in the intent preselects that topic. canChange equal to 1 then locks
        // it so it cannot be removed or changed.
        if (intent.getIntExtra("topicId", 0) > 0) {
            topic = new ShowTopic();
            topic.setName(intent.getStringExtra("topicName"));
            topic.setId(intent.getIntExtra("topicId", 0));
            addTopicText.setText("#" + topic.getName() + "#");
            addTopicText.setTextColor(getResources().getColor(R.color.color_common_black));
            topicDeleteButton.setVisibility(View.VISIBLE);

            if(canChange == 1){
                topicDeleteButton.setVisibility(View.GONE);
                addTopicText.setClickable(false);
            }
        }

        // A non-null captureInfo means a draft is being reopened. Otherwise the clip lists come
        // from AssetPackageInstaller and a new movie name is generated.
        captureInfo = (CaptureInfo) intent.getSerializableExtra("captureInfo");
        if (captureInfo == null) {
            captureDurations = AssetPackageInstaller.peekInstance().getStartTimes();
            captureStartTimes = AssetPackageInstaller.peekInstance().getEndTimes();
            captureNames = AssetPackageInstaller.peekInstance().getNames();
            capturePaths = AssetPackageInstaller.peekInstance().getPaths();
            movieBeans = AssetPackageInstaller.peekInstance().getMovies();
            movieName = StringUtils.randomToken();
            // For example, a token "k1" gives rootDir + "movies/k1.mp4". saveDraft copies the clip
            // there later.
            moviePath = MainConstants.rootDir + "movies/" + movieName + ".mp4";
            captureEnabled = AssetPackageInstaller.peekInstance().getSelections();
            captureFlags = AssetPackageInstaller.peekInstance().getFlags();
            captureValues = AssetPackageInstaller.peekInstance().getCounts();
        } else {
            movieName = captureInfo.getMovieName();
            // A draft is edited in place: moviePath equals clipsPath, which makes saveDraft skip
            // the copy.
            moviePath = clipsPath;

            try {
                if (captureInfo.getQnVideoJson() != null) {
                    videoUploadResult = new JSONObject(captureInfo.getQnVideoJson());
                }
                if (captureInfo.getQnCoverJson() != null) {
                    coverUploadResult = new JSONObject(captureInfo.getQnCoverJson());
                }
            } catch (JSONException e) {
                // Malformed stored JSON leaves that result null; the error is only printed.
                e.printStackTrace();
            }

            // A topic stored in the draft replaces any topic set from the intent above.
            if (captureInfo.getTopicId() > 0) {
                topic = new ShowTopic();
                topic.setId(captureInfo.getTopicId());
                topic.setName(captureInfo.getTopicName());
                addTopicText.setText("#" + topic.getName() + "#");
                addTopicText.setTextColor(getResources().getColor(R.color.color_common_black));
                topicDeleteButton.setVisibility(View.VISIBLE);
            }

            if (captureInfo.getActivityId() > 0) {
                actId = captureInfo.getActivityId();
            }

            if (captureInfo.getCourseTaskId() > 0) {
                courseTaskId = captureInfo.getCourseTaskId();
            }

            // The cover file is named after movieName in captureCoverDir. The upload button and
            // the cover picker use the same file.
            File coverFile = new File(MainConstants.captureCoverDir + movieName + ".png");
            if (coverFile.exists()) {
                Bitmap coverBitmap = BitmapFactory.decodeFile(MainConstants.captureCoverDir + movieName + ".png");
                if (coverBitmap != null) {
                    coverImage.setImageBitmap(coverBitmap);
                    coverText.setText("更换封面");
                }
            }

            if (StringUtils.isNotBlank(captureInfo.getDescription())) {
                descriptionEdit.setText(captureInfo.getDescription());
            }
        }
    }

    /**
     * For a draft it reuses the stored making infos. A single movie produces one CaptureSettings
     * from the first entry of each list, ending at timelineDuration / 1000. Several movies produce
     * one entry per movie. An empty movie list leaves clipsJson null.
     */
    private void buildClipsJson() {
        if (captureInfo != null) {
            clipsJson = captureInfo.getMakingInfos();
        } else {
            if (movieBeans.size() == 1) {
                CaptureSettings captureSettings = new CaptureSettings();
                // A null movie bean is recorded with audio id 0.
                if (movieBeans.get(0) != null) {
                    captureSettings.setAudioId(movieBeans.get(0).getAudioId());
                } else {
                    captureSettings.setAudioId(0);
                }

                if (captureNames.size() > 0) {
                    captureSettings.setFilterFlag(captureNames.get(0));
                }
                if (capturePaths.size() > 0) {
                    captureSettings.setFxFlag(capturePaths.get(0));
                }

                if (captureFlags != null && captureFlags.size() > 0) {
                    if (captureFlags.get(0)) {
                        captureSettings.setIfBeauty(1);
                    } else {
                        captureSettings.setIfBeauty(0);
                    }
                }
                if (captureValues != null && captureValues.size() > 0) {
                    captureSettings.setCameraType(captureValues.get(0));
                }
                captureSettings.setEnd(timelineDuration / 1000);

                try {
                    ArrayList<JSONObject> clipsArrayList = new ArrayList<>();
                    clipsArrayList.add(captureSettings.toJson());
                    // ArrayList.toString joins each JSONObject's JSON text inside brackets, giving
                    // a JSON array string such as "[{...}]".
                    clipsJson = clipsArrayList.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (movieBeans.size() > 1) {
                // Each clip starts where the previous one ended. Durations 3.7 and 8.2 truncate to
                // 3 and 8, giving clips 0 to 300 and 300 to 800.
                captureRatios = AssetPackageInstaller.peekInstance().getDurations();
                ArrayList<JSONObject> clipsArrayList = new ArrayList<>();
                long duration = 0;
                for (int i = 0; i < movieBeans.size(); i++) {
                    CaptureSettings captureSettings = new CaptureSettings();
                    if (movieBeans.get(i) != null) {
                        captureSettings.setAudioId(movieBeans.get(i).getAudioId());
                    } else {
                        captureSettings.setAudioId(0);
                    }
                    // Every list is indexed by i without a size check, so each one must hold at
                    // least movieBeans.size() entries, or this throws.
                    captureSettings.setFilterFlag(captureNames.get(i));
                    captureSettings.setFxFlag(capturePaths.get(i));
                    captureSettings.setStart(Long.valueOf(duration));
                    captureSettings.setEnd(captureRatios.get(i).longValue() * 100);

                    duration = captureRatios.get(i).longValue() * 100;

                    if (captureFlags.get(i)) {
                        captureSettings.setIfBeauty(1);
                    } else {
                        captureSettings.setIfBeauty(0);
                    }
                    captureSettings.setCameraType(captureValues.get(i));

                    try {
                        clipsArrayList.add(captureSettings.toJson());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                clipsJson = clipsArrayList.toString();
            }
        }
    }

    /**
     * Buttons set with this as listener are dispatched in onClick. The play and replay images get
     * their own listeners in setClickListeners.
     */
    private void bindViews() {
        liveWindow = (NvsLiveWindow) findViewById(R.id.live_window);
        replayImage = (ImageView) findViewById(R.id.replay_image);
        playImage = (ImageView) findViewById(R.id.play_image);
        saveButton = (TextView) findViewById(R.id.btn_save);
        playImage.setVisibility(View.VISIBLE);
        sequenceLayout = (LinearLayout) findViewById(R.id.sequence_view_linear_layout);
        addTopicText = (TextView) findViewById(R.id.text_addTopic);
        descriptionEdit = (EditText) findViewById(R.id.editText);
        closeButton = (ImageButton) findViewById(R.id.img_close);
        uploadButton = (TextView) findViewById(R.id.btn_upload);
        setCoverLayout = (LinearLayout) findViewById(R.id.layout_setcover);
        coverImage = (ImageView) findViewById(R.id.img_cover);
        coverText = (TextView) findViewById(R.id.text_cover);
        topicDeleteButton = (ImageView) findViewById(R.id.img_topicDelete);

        saveButton.setOnClickListener(this);
        setCoverLayout.setOnClickListener(this);
        addTopicText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        topicDeleteButton.setOnClickListener(this);
    }

    /**
     * Builds a 540x960 timeline with square pixels at 25 fps, with stereo audio at 44100 Hz. An
     * early return on any null leaves the later fields unset.
     */
    private void initTimeline() {
        if (streamingContext == null) {
            Log.e(logTag, "streamingContext is null!");
            return;
        }

        NvsVideoResolution videoEditRes = new NvsVideoResolution();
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

        // Fills the window while keeping the aspect ratio, cropping whatever overflows.
        liveWindow.setFillMode(NvsLiveWindow.FILLMODE_PRESERVEASPECTCROP);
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

        // The timeline holds this one recorded file as its only video clip.
        videoClip = videoTrack.appendClip(clipsPath);

        // Read after the clip is appended, so it is the clip's length.
        timelineDuration = timeline.getDuration();
        // Seeking to 0 shows the first frame before playback starts.
        streamingContext.seekTimeline(timeline, 0, 1, 0);
    }

    /**
     * 保存草稿
     */
    private void saveDraft() {
        // Inserts a new draft row when there is no row for movieName or when no draft was
        // reopened; the row id is the current time in milliseconds. A reopened draft that already
        // has a row is only updated.
        MediaResourceDao mediaResourceDao = MediaResourceDao.getInstance();
        DownloadResource draftInfo = mediaResourceDao.findByFileKey(movieName);
        if (draftInfo == null || captureInfo == null) {
            draftInfo = new DownloadResource(System.currentTimeMillis() + "");
            draftInfo.setFileType(2);
            draftInfo.setTitle("小视频");
            draftInfo.setFilePath(moviePath);
            draftInfo.setFileKey(movieName);

            String draftUserInfo = buildCaptureInfoJson();
            draftInfo.setUserAgent(draftUserInfo);
            mediaResourceDao.insert(draftInfo);

            // A new recording is copied to moviePath. A reopened draft already lives at moviePath,
            // so nothing is copied.
            if (!clipsPath.endsWith(moviePath)) { //不在原地编辑
                FileUtils.copyToMovies(clipsPath, moviePath);
            }
        } else {
            updateDraft();
        }
    }

    /**
     * Snapshots the current edit state, including any upload results already received. If
     * serialization throws, the returned string stays empty.
     */
    private String buildCaptureInfoJson() {

        CaptureInfo info = new CaptureInfo();
        info.setMakingInfos(clipsJson);
        info.setDescription(descriptionEdit.getText().toString());
        if (videoUploadResult != null)
            info.setQnVideoJson(videoUploadResult.toString());
        if (coverUploadResult != null)
            info.setQnCoverJson(coverUploadResult.toString());
        info.setType(uploadType);
        info.setActivityId(actId);
        info.setCourseTaskId(courseTaskId);
        info.setMovieName(movieName);
        if (topic != null) {
            info.setTopicId(topic.getId());
            info.setTopicName(topic.getName());
        }

        String draftUserInfo = "";
        try {
            draftUserInfo = info.toJsonString(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return draftUserInfo;
    }

    /**
     * Rewrites only the userAgent JSON of the existing row. It does nothing if there is no row for
     * movieName.
     */
    private void updateDraft() {
        MediaResourceDao mediaResourceDao = MediaResourceDao.getInstance();
        DownloadResource draftInfo = mediaResourceDao.findByFileKey(movieName);
        if (draftInfo != null) {
            String draftUserInfo = buildCaptureInfoJson();
            draftInfo.setUserAgent(draftUserInfo);
            mediaResourceDao.updateUserAgentByFileKey(movieName, draftInfo.getUserAgent());
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same save-draft confirmation dialog as the close button.
        closeButton.performClick();
    }

    @Override
    protected void onTaskResult(NetRequest request) {
        // Requests that returned no result are ignored.
        if (request.result == null)
            return;

        switch (request.resultType) {
            case 193: {
                ShowUploadImgTokenResult result = (ShowUploadImgTokenResult) request.result;
                if (result.bStatus.code == 0) {
                    onUploadTokenReceived(result);
                } else {
                    // uploadDialog is created in uploadVideo right after the token request is
                    // sent. A failed token response closes it and shows the server message.
                    uploadDialog.dismiss();
                    showToast(result.bStatus.message);
                }
            }
            break;
            case 233: {
                RecordSuccessResult result = (RecordSuccessResult) request.result;
                if (result.bStatus.code == 0) {
                    // After a successful publish, the local movie file and its draft row are
                    // deleted. With share data, the share dialog opens and the screen stays;
                    // without it, the screen finishes with RESULT_OK.
                    new File(moviePath).delete();
                    //删除草稿记录
                    MediaResourceDao.getInstance().deleteByFileKey(movieName);
                    if (result.showShare != null) {
                        ShareDialogs.showShareDialog(result.showShare, this);
                    } else {
                        showToast(result.bStatus.message);
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
            break;
        }
    }

    private void onUploadTokenReceived(ShowUploadImgTokenResult result) {
        if (result != null) {
            uploadToken = result.token;
            coverToken = result.coverToken;
            initUploadManager();
            // The cover goes first with coverToken. startQiniuUpload ignores the key at stage 0
            // and always sends a null key.
            startQiniuUpload(null, coverToken);
        }
    }

    /**
     * At stage 0 it uploads coverPath. At stage 1 it requires moviePath to exist and uploads it
     * under the given key. uploadManager must already have been built by initUploadManager.
     */
    private void startQiniuUpload(String filekey, String token) {
        String path;
        if (uploadStage == 0) {
            path = coverPath;
            filekey = null;
        } else {
            File file = new File(moviePath);
            if (!file.exists()) {
                showToast("未找到文件");
                return;
            }
            path = moviePath;
        }
        uploadActive = true;
        uploadManager.put(path, filekey, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                Log.d("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                // Success stores the response and moves on: after the cover, stage 1 starts the
                // movie upload with movieName and uploadToken; after the movie, the draft is
                // updated and publishing starts. A cancelled upload that brings no response stops
                // here silently. Any other failure closes the dialog and sends a statistic request
                // (189) carrying the response info.
                if ((info.isOK() && response != null) || info.isCancelled()) {
                    if (response != null) {
                        if (uploadStage == 0) {
                            coverUploadResult = response;

                            uploadActive = true;
                            uploadStage = 1;
                            startQiniuUpload(movieName, uploadToken);

                        } else {
                            videoUploadResult = response;
                            uploadActive = true;
                            if (uploadDialog.isShowing()) {
                                uploadDialog.dismiss();
                            }
                            updateDraft();        //更新草稿
                            publishVideo();
                        }
                    }
                } else {
                    uploadDialog.dismiss();
                    showToast("上传影集失败,以保存到草稿箱。(info=" + info + ")");
                    NotifyClickParam notifyClickParam = new NotifyClickParam();
                    notifyClickParam.setUserId(UserSession.getInstance().getUserId());
                    notifyClickParam.setStatisticKey(StatistEnum.S0000003.getKey());
                    notifyClickParam.setExt("info=" + info);
                    Log.d("test", notifyClickParam.toJson().toString());
                    sendControlTask(notifyClickParam.toJson().toString(), 189, "common/statistic.json");
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // Progress arrives off the UI thread, so dialog updates are posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (uploadStage == 0) {
                            uploadDialog.setTip("正在上传封面，请不要离开当前界面");
                        } else {
                            uploadDialog.setTip("正在上传影集，请不要离开当前界面");
                        }
                        uploadProgress = percent;
                        // A percent of 0.5 shows 49, a percent of 1.0 shows 99, and a percent of
                        // 0.0 shows -1.
                        uploadDialog.setProgress((int) (uploadProgress * 100 - 1));
                    }
                });
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // The upload SDK polls this while uploading and stops once uploadActive is false.
                return !uploadActive;
            }
        }));
    }

    /**
     * Recorded progress under rootDir/movieTemp lets an interrupted upload resume. If the
     * FileRecorder constructor throws, the recorder stays null.
     */
    private void initUploadManager() {
        String sdcard_home = MainConstants.rootDir + "movieTemp";
        File file = new File(sdcard_home);
        if (!file.exists()) {
            file.mkdirs();
        }

        FileRecorder fileRecorder = null;
        try {
            fileRecorder = new FileRecorder(sdcard_home);
        } catch (Exception e) {
        }

        KeyGenerator keyGen = new KeyGenerator() {
            public String gen(String key, File file) {
                // Makes one record per key and file. For example, key "abc" with path "/a/b.mp4"
                // gives "abc_._4pm.b/a/".
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };
        Configuration config = new Configuration.Builder()
                .recorder(fileRecorder, keyGen)
                .build();
        uploadManager = new UploadManager(config);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                // Confirming saves the draft and finishes only if the movie file then exists.
                // Cancelling finishes without saving. Both paths return RESULT_OK.
                AlertDialog.Builder builder = new AlertDialog.Builder(this); //创建对话框
                builder.setMessage("现在编辑的内容是否保存到我的草稿？"); //内容
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        saveDraft();
                        if (new File(moviePath).exists()) {
                            showToast("保存草稿箱成功");
                            finishWithResult();
                        }
                    }
                }); //确定按钮
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { //取消按钮
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finishWithResult();
                    }
                });

                AlertDialog dialog = builder.create(); //生成对话框
                dialog.show(); //显示对话框

                break;
            case R.id.btn_upload:
                // If no cover file exists yet, a frame at time 0 is taken from the clip and saved
                // as the cover. The draft is saved before uploading, so a failed upload still
                // leaves it in drafts.
                coverPath = MainConstants.captureCoverDir + movieName + ".png";
                if (new File(coverPath).exists()) {
                    saveDraft();
                    if (new File(moviePath).exists()) {
                        uploadVideo();
                    }
                } else {
                    NvsVideoFrameRetriever frameRetriever = streamingContext.createVideoFrameRetriever(clipsPath);
                    Bitmap cover = frameRetriever.getFrameAtTime(0, 1);
                    if (cover != null && BitmapUtils.saveBitmap(cover, MainConstants.captureCoverDir + movieName + ".png")) {
                        saveDraft();
                        if (new File(moviePath).exists()) {
                            uploadVideo();
                        }
                    }
                }
                break;
            case R.id.text_addTopic: {
                Intent intent = new Intent(PhotographCompleteActivity.this, ShowTopicListActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("mineType", 3);
                // Request code 2 is the topic picker; onActivityResult reads its "topic" extra.
                startActivityForResult(intent, 2);
                break;
            }
            case R.id.img_topicDelete:
                topic = null;
                topicDeleteButton.setVisibility(View.GONE);
                addTopicText.setText("#添加话题#");
                addTopicText.setTextColor(getResources().getColor(R.color.color_common_grayLight));
                break;
            case R.id.layout_setcover: {
                Intent intent = new Intent(PhotographCompleteActivity.this, PhotographSetCoverActivity.class);
                intent.putExtra("coverName", movieName);
                intent.putExtra("filePath", clipsPath);
                // Request code 1 is the cover picker. It is given movieName as the cover name, and
                // onActivityResult reloads that file from disk.
                startActivityForResult(intent, 1);
                break;
            }
        }
    }

    private void finishWithResult(){
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareApi.onActivityResult(requestCode, resultCode, data);

        // Any non-null result data counts as a new cover; the bitmap is decoded again from the
        // shared cover path.
        if (requestCode == 1) {
            if (data != null) {
                Bitmap coverBitmap = BitmapFactory.decodeFile(MainConstants.captureCoverDir + movieName + ".png");
                if (coverBitmap != null) {
                    coverImage.setImageBitmap(coverBitmap);
                    coverText.setText("更换封面");
                }
            }
        } else if (requestCode == 2) {
            if (data != null) {
                topic = (ShowTopic) data.getSerializableExtra("topic");
                if (topic != null) {
                    addTopicText.setText("#" + topic.getName() + "#");
                    addTopicText.setTextColor(getResources().getColor(R.color.color_common_black));
                    topicDeleteButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped first so no further task runs start. The task's null check covers a
        // run that is already in progress when the context is cleared.
        stopProgressTimer();
        streamingContext = null;
        NvsStreamingContext.close();
        super.onDestroy();
    }

    @Override
    public void onStreamingEngineStateChanged(int i) {

    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        // Seeking to the end makes the play button's position-equals-duration check restart the
        // next playback from 0.
        playImage.setVisibility(View.GONE);
        replayImage.setVisibility(View.VISIBLE);
        playProgress = 100;
        streamingContext.seekTimeline(timeline, timeline.getDuration(), 1, 0);

        stopProgressTimer();
    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {

    }
}
