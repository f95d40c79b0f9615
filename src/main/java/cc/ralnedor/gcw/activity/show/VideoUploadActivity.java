/*
 * Previews a recorded video from a local path and publishes it in two stages. Pressing the release
 * button sends the title, dancer, size, dimensions and storage key to the server (task 194); a
 * success reply carries an upload token, a message and a watch URL. The file is then put to Qiniu
 * storage under that key, with resumable progress records kept on disk. On success a completion
 * notice is sent and a dialog offers to open the watch URL. uploadKey and fileSize come from the
 * local MediaResourceDao record in prepareRecord, and the uploadActive flag links the loading
 * dialog to the upload's cancellation signal.
 */
package cc.ralnedor.gcw.activity.show;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.FullVideoActivity;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.constants.StatistEnum;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.library.videoListPlayer.VideoSuperPlayer;
import cc.ralnedor.gcw.param.MyRecordingUploadCompleteParam;
import cc.ralnedor.gcw.param.NotifyClickParam;
import cc.ralnedor.gcw.result.RecordSuccessResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.MathUtils;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.dialog.LoadingDialog;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;

import org.json.JSONObject;

/**
 * 视频上传界面
 */
public class VideoUploadActivity extends BaseActivity {
    private ImageButton backButton;
    private Button releaseButton;
    private VideoSuperPlayer videoPlayer;
    private ImageView coverImage;
    private EditText audioNameEdit;
    private EditText authorNameEdit;
    private LinearLayout actLayout;
    private TextView actNameText;

    private String filePath; //文件路径
    private int actId; // 活动ID
    private String actName; //活动名称
    /**
     * Storage key for the file, reused from an existing database record or freshly generated in
     * prepareRecord; sent to the server and used as the Qiniu key.
     */
    private String uploadKey;
    /**
     * Server status message from the publish reply, shown as the text of the dialog after a
     * successful upload.
     */
    private String completeMessage;
    private String fileSize; // 文件大小
    /**
     * Address from the publish reply, opened by the dialog's "查看" button.
     */
    private String watchUrl;
    private UploadManager uploadManager;
    private LoadingDialog progressDialog;
    /**
     * Keeps its previous value, initially 0, when adjustVideoSize can compute no ratio.
     */
    private int surfaceHeight; //视频高度
    private MediaResourceDao recordManager;

    /**
     * 为false时取消上传
     */
    private boolean uploadActive = true;
    /**
     * Holds the storage service's JSON reply after a successful put.
     */
    private JSONObject uploadResult;

    /**
     * 记录进度条数值
     */
    private double uploadProgress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the screen on while the preview plays and the upload runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.video_upload);
        // actId defaults to 0 when the extra is absent; only a positive id with a non-blank name
        // is treated as an activity entry below.
        if (getIntent() != null) {
            filePath = getIntent().getStringExtra("filePath");
            actId = getIntent().getIntExtra("actId", 0);
            actName = getIntent().getStringExtra("actName");
        }
        recordManager = MediaResourceDao.getInstance();
        recordManager.removeHighFileTypeResources();
        initViews();
        // Requires the filePath extra, since a File is built from it here and the player and
        // uploader read the same field.
        prepareRecord(new File(filePath));
        initPlayer();
        initUploadManager();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        releaseButton = (Button) findViewById(R.id.video_release_button);
        videoPlayer = (VideoSuperPlayer) findViewById(R.id.video_superPlayer);
        coverImage = (ImageView) findViewById(R.id.show_img_video);
        audioNameEdit = (EditText) findViewById(R.id.video_audioName_edit);
        authorNameEdit = (EditText) findViewById(R.id.video_authorName_edit);
        actLayout = (LinearLayout) findViewById(R.id.video_act_layout);
        actNameText = (TextView) findViewById(R.id.video_act_name);
        // Pre-fills the dancer field with the signed-in user's nickname.
        authorNameEdit.setText(UserSession.getInstance().getNickname());
        releaseButton.setOnClickListener(this);
        // This same condition decides, in startUpload and sendUploadDone, whether the activity id
        // and name are sent.
        if (actId > 0 && !StringUtils.isBlank(actName)) {
            // 通过活动录制的进行展示
            actLayout.setVisibility(View.VISIBLE);
            actNameText.setText(actName);
        }
    }

    private void prepareRecord(File file) {
        // 1.检查数据库中是否有该资源，如果有则沿用其key。
        if (recordManager.findByFilePath(filePath) != null && !StringUtils.isBlank(recordManager.findByFilePath(filePath).getFileKey())) {
            uploadKey = recordManager.findByFilePath(filePath).getFileKey();
            fileSize = recordManager.findByFilePath(filePath).getFileSize()
                    + "";
            return;
        }
        // 2.如果数据库中不存在该资源，重新插入数据库
        DownloadResource resource = new DownloadResource("0");
        resource.setFileType(5);
        resource.setTitle(file.getName());
        resource.setFilePath(filePath);
        resource.setUrl(filePath);
        resource.setFileSize(file.length());
        resource.setFileKey(StringUtils.randomToken());
        recordManager.insert(resource);
        uploadKey = resource.getFileKey();
        fileSize = resource.getFileSize() + "";
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // 停止播放
        VideoPlayerManager.stop();
        videoPlayer.play(VideoPlayerManager.getPlayer(), filePath, 0, false);
        videoPlayer.setOnMediaComplelteListener(new VideoSuperPlayer.OnMediaCompleteListener() {
            @Override
            public void onComplete() {
                // Sizes the view from the media's real dimensions once the listener fires, which
                // also hides the cover image.
                adjustVideoSize();
            }
        });
        videoPlayer.setVideoPlayCallback(new VideoSuperPlayer.VideoPlayCallback() {

            @Override
            public void onPositionChanged(int currentPosition) {

            }

            @Override
            public void onSeekTo(int position) {

            }

            @Override
            public void onPlayFinish() {
                showCoverImage();
                // Re-running initPlayer stops the shared player, starts playback again from
                // position 0 and registers these callbacks again.
                initPlayer();
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onSwitchFullScreen() {
                Intent intent = new Intent(new Intent(VideoUploadActivity.this,
                        FullVideoActivity.class));
                intent.putExtra("filePath", filePath);
                // The full-screen screen gets the current position and returns its own under
                // request code 1, handled in onActivityResult.
                intent.putExtra("position", videoPlayer.getCurrentPosition());
                startActivityForResult(intent, 1);
            }

            @Override
            public void onCloseVideo() {
                showCoverImage();
            }

            @Override
            public void onDragSeek(int lastPosition, int positionAtDrag) {

            }
        });
    }

    /**
     * 自动调整视频大小
     */
    private void adjustVideoSize() {
        int height = videoPlayer.getMediaPlayer().getVideoHeight();
        int width = videoPlayer.getMediaPlayer().getVideoWidth();
        int screenWidth = ImagePickHelper.getScreenWidth();
        // Example with a 1080-wide screen: 1920x1080 gives ratio 0.5625 and height 607; 1080x1920
        // has height > width, so it also gets 1080 * 0.5625 = 607, and portrait video fits a
        // landscape-shaped box.
        float ratio = height / (float) width;

        if (height > width) {
            surfaceHeight = (int) (screenWidth * 0.5625f);//竖屏视频高度取横屏的高度
        } else if (ratio > 0) {
            surfaceHeight = (int) (screenWidth * ratio);
        }
        Log.d("test", "surfaceHeight=" + surfaceHeight);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoPlayer
                .getLayoutParams();
        params.height = surfaceHeight;
        videoPlayer.setLayoutParams(params);
        videoPlayer.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.GONE);
    }

    private void showCoverImage() {
        // Closes the view and stops the shared player before showing the static cover.
        videoPlayer.close();
        VideoPlayerManager.stop();
        coverImage.setVisibility(View.VISIBLE);
    }

    /**
     * 上传视频
     */
    private void startUpload() {
        // Removes the local record by key, so a later launch for the same file makes a new key;
        // this instance keeps using uploadKey.
        recordManager.deleteByFileKey(uploadKey);
        MyRecordingUploadCompleteParam param = new MyRecordingUploadCompleteParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setTitle(audioNameEdit.getText().toString());
        param.setDancer(authorNameEdit.getText().toString());
        param.setType(1);
        // Dimensions come from the player's MediaPlayer, so the preview must have loaded a media
        // player by this point.
        param.setHeight(videoPlayer.getMediaPlayer().getVideoHeight()); //视频高度
        param.setWidth(videoPlayer.getMediaPlayer().getVideoWidth());  //视频宽度
        param.setKey(uploadKey);
        param.setFSize(fileSize);
        if (actId > 0 && !StringUtils.isBlank(actName)) {
            param.setActId(actId);
            param.setActName(actName);
        }
        Log.d("test", param.toJson().toString());
        // Task type 194 is the value that both sendRequest and onTaskResult switch on.
        sendRequest(param.toJson().toString(),
                194);
        // The progress dialog appears before the server replies; when it is dismissed, onDismissed
        // clears uploadActive, which the upload's cancellation signal reads to stop a running put.
        progressDialog = new LoadingDialog(this, "正在上传视频", true,
                new LoadingDialog.LoadingResultListener() {
                    @Override
                    public boolean onCloseRequested(boolean userClose) {
                        return userClose;
                    }

                    @Override
                    public void onDismissed() {
                        uploadActive = false;
                        showToast("您已取消上传");
                    }
                });
        progressDialog.show();
        progressDialog.setProgressVisible(true);
    }

    /**
     * Sends the same fields as the publish request to "video/uploaddone.json" as task 232, after
     * the file has reached storage.
     */
    private void sendUploadDone() {
        MyRecordingUploadCompleteParam param = new MyRecordingUploadCompleteParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setTitle(audioNameEdit.getText().toString());
        param.setDancer(authorNameEdit.getText().toString());
        param.setType(1);
        param.setHeight(videoPlayer.getMediaPlayer().getVideoHeight()); //视频高度
        param.setWidth(videoPlayer.getMediaPlayer().getVideoWidth());  //视频宽度
        param.setKey(uploadKey);
        param.setFSize(fileSize);
        if (actId > 0 && !StringUtils.isBlank(actName)) {
            param.setActId(actId);
            param.setActName(actName);
        }
        Log.d("test", param.toJson().toString());
        sendControlTask(param.toJson().toString(),
                232,
                "video/uploaddone.json");
    }

    private void sendRequest(String keys, int taskType) {
        NetRequest request = null;
        // Only task type 194 is configured: a CONTROL request that is not silent and is inserted
        // at the head of the queue.
        switch (taskType) {
            case 194:
                // 视频上传接口
                request = new NetRequest(messageHandler);
                request.path = "video/publishvideo.json";
                request.type = MainConstants.NET_TASK_TYPE.CONTROL;
                request.silent = false;
                request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            default:
                break;
        }
        // resultType carries the task type back to onTaskResult for dispatch; key carries the JSON
        // body.
        request.resultType = taskType;
        request.key = keys;
        submitTask(request);
    }

    @Override
    protected void onTaskResult(NetRequest request) {
        // A null result is ignored and leaves the progress dialog open.
        if (request.result != null) {
            switch (request.resultType) {
                case 194:
                    RecordSuccessResult result = (RecordSuccessResult) request
                            .result;
                    // Status code 0 means the reply holds an upload token; any other code closes
                    // the dialog and shows the server's message.
                    if (result.bStatus.code == 0) {
                        handleRecordSuccess(result);
                    } else {
                        progressDialog.dismiss();
                        showToast(result.bStatus.msg);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理视频开始上传是服务器反馈的数据
     */
    private void handleRecordSuccess(RecordSuccessResult result) {
        if (result != null) {
            String key = uploadKey;
            String token = result.token;
            // A key of only whitespace is passed to the uploader as null rather than blank; a null
            // key stays null.
            if (key != null && key.trim().length() == 0) {
                key = null;
            }
            Log.d("qiniu", "key=" + key + ",token=" + token);
            // Kept for the completion dialog, which opens after the storage upload finishes.
            completeMessage = result.bStatus.msg;
            watchUrl = result.watchUrl;
            uploadVideo(key, token);
        }
    }

    private void uploadVideo(String key, String token) {
        // Reset before each put so that an earlier dismissal does not cancel this upload through
        // the signal below.
        uploadActive = true; //标志开始上传
        uploadManager.put(filePath, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key,
                                         ResponseInfo info, JSONObject res) {
                        Log.d("qiniu",
                                key + ",\r\n " + info + ",\r\n "
                                        + res);
                        // Parses as (isOK && res != null) || isCancelled; a cancelled put whose
                        // res is null passes here but fails the inner check, so it shows nothing
                        // and sends no statistic.
                        if (info.isOK() && res != null || info.isCancelled()) {
                            if (res != null) {
                                uploadResult = res;
                                uploadActive = true;
                                // Dismissed only if still showing, since the user may already have
                                // closed it.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // The completion notice is sent only after storage confirms the
                                // file.
                                sendUploadDone();
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        VideoUploadActivity.this);
                                builder.setMessage(completeMessage);
                                builder.setTitle("提示");
                                // "查看" opens the watch URL and finishes; "确定" below only finishes.
                                builder.setPositiveButton("查看",
                                        new AlertDialog.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                UrlUtils.openUrl(
                                                        VideoUploadActivity.this,
                                                        watchUrl, 0);
                                                finish();
                                            }
                                        });
                                builder.setNegativeButton("确定",
                                        new AlertDialog.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                        } else {
                            // On failure the dialog closes, the response info is shown, and a
                            // statistic event with that info goes to "common/statistic.json" as
                            // task 189.
                            progressDialog.dismiss();
                            showToast("上传视频失败(info=" + info + ")");

                            NotifyClickParam param = new NotifyClickParam();
                            param.setUserId(UserSession.getInstance().getUserId());
                            param.setStatisticKey(StatistEnum.S0000003.getKey());
                            param.setExt("info=" + info);
                            Log.d("test", param.toJson().toString());
                            sendControlTask(
                                    param.toJson().toString(),
                                    189,
                                    "common/statistic.json");
                        }
                    }
                }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, final double percent) {
                        // The progress dialog is updated on the UI thread through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Keeps the highest percent seen, so the bar never moves backward
                                // if callbacks report a lower value.
                                if (percent >= uploadProgress) {
                                    uploadProgress = percent;
                                }
                                progressDialog
                                        .setProgress((int) ((uploadProgress * 100) - 1));
                                progressDialog.setTip("视频正在上传中... ("
                                        + MathUtils.roundDouble(
                                        uploadProgress * 100, 1) + "%)");
                            }
                        });
                    }
                }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Returns true once uploadActive is false, so dismissing the loading dialog
                // cancels the put.
                return !uploadActive;
            }
        }));
    }

    /**
     * 初始化上传管理
     */
    private void initUploadManager() {
        // Directory under the app root where FileRecorder keeps progress for resumable uploads;
        // created if missing.
        String movieTempDir = MainConstants.rootDir + "movieTemp";
        File movieTempFile = new File(movieTempDir);
        if (!movieTempFile.exists()) {
            movieTempFile.mkdirs();
        }
        FileRecorder recorder = null;
        // If FileRecorder cannot be built, recorder stays null and the configuration is built with
        // that null.
        try {
            recorder = new FileRecorder(movieTempDir);
        } catch (Exception e) {
        }
        KeyGenerator keyGen = new KeyGenerator() {
            @Override
            public String gen(String key, File file) {
                // Record name joins the key and the reversed absolute path, e.g. key "abc" and
                // "/sd/v.mp4" give "abc_._4pm.v/ds/", so a record matches only the same key and
                // file.
                String path = key + "_._"
                        + new StringBuffer(file.getAbsolutePath())
                        .reverse();
                return path;
            }
        };
        Configuration config = new Configuration.Builder().recorder(recorder,
                keyGen).build();
        uploadManager = new UploadManager(config);
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.video_release_button:
                // Pauses the preview before validating, so it also stays paused when a check
                // fails.
                videoPlayer.pause();
                // A blank title stops the release with a prompt before any request is sent.
                if (StringUtils.isBlank(audioNameEdit.getText().toString())) {
                    showToast("请填写舞曲名");
                    return;
                }
                // Without a network connection no request is made and no dialog opens.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    startUpload(); //开始上传
                } else {
                    showToast("当前无网络连接，请联网后重试！");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 comes from the full-screen player; the shared player seeks to the
        // returned position, or 0 if the extra is missing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            VideoPlayerManager.getPlayer().seekTo(data.getIntExtra("position", 0));
            Log.d("test", "result.currentPosition=" + data.getIntExtra("position", 0));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared player and ends the analytics page timing when the screen leaves the
        // foreground.
        VideoPlayerManager.pause();
        AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the shared player and restarts the analytics page timing.
        VideoPlayerManager.resume();
        AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the shared player so playback does not outlive this screen.
        VideoPlayerManager.stop();
        super.onDestroy();
    }
}
