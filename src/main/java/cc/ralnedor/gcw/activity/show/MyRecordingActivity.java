/*
 * Runs the dance-recording screen. It reads the chosen dance from the intent, either as an
 * OneMovieBean or as an Audio, and makes sure the dance's mp3 is on disk before recording. For an
 * Audio it checks the network, asks the server for download info under request type 61, then
 * either uses the existing file or downloads it through DownloadManager while a loading dialog
 * shows the percent. The base class's onRecordStarted and onRecordStopped callbacks drive a
 * one-second Timer that updates the elapsed/total label, starts the title animation, and at the
 * song's length saves a database row and opens VideoPlayerActivity. The record button's text is
 * shared state: "拍摄" means idle and an empty string means recording.
 */
package cc.ralnedor.gcw.activity.show;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.me.VideoPlayerActivity;
import cc.ralnedor.gcw.adapter.RecordingSetbackgroundAdapter;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.download.DownloadCallbacks;
import cc.ralnedor.gcw.compat.download.DownloadManager;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.compat.download.DownloadTask;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshGridView;
import cc.ralnedor.gcw.library.videoRecord.ui.FgAnimList;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.DownloadAudioInfoParam;
import cc.ralnedor.gcw.result.DownloadAudioInfoResult;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.date.DateUtils2;
import cc.ralnedor.gcw.views.dialog.CountDownDialog;
import cc.ralnedor.gcw.views.dialog.LoadingDialog;

import com.telnolio.media.AnimItem;
import com.telnolio.model.AnimDrawableItem;
import com.telnolio.ui.utils.CameraUtils;
import com.telnolio.ui.widget.FixedLyricView;
import com.telnolio.utils.FileUtil;
import com.telnolio.utils.L;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的录制
 */
public class MyRecordingActivity extends MyRecordingBaseActivity {
	/**
	 * Audio id of the chosen dance, taken from whichever intent extra was present. It is used in
	 * the audio and video file names and as the resource id of saved database rows.
	 */
	private int movieId;
	private OneMovieBean movieBean;
	private Audio audio;
	private String danceTitle;
	private String danceEdit;
	private RelativeLayout titleLayout;  // 顶部title条
	private RelativeLayout controlLayout; // 顶部功能条
	private RelativeLayout recordLayout;  // 拍摄按钮Layout
	/**
	 * Title text returned by MyRecordingSetTitleActivity; it is passed back to that screen on the
	 * next visit so the edit resumes.
	 */
	private String setTitleString = "";  // 编辑后标题
	private ImageButton backButton;
	private Button recordButton;         // 拍摄按钮
	private LinearLayout settitlesLayout;
	private LinearLayout lightLayout;
	private LinearLayout switchLayout;
	private LinearLayout magicLayout;
	private LinearLayout backgroundLayout;
	private LinearLayout spareContainLayout;
	private LinearLayout magicContainLayout;
	private RelativeLayout setBackgroundContainLayout;
	private ImageView lightImg;
	private TextView lightText;
	private ImageView magicImg;
	private TextView magicText;
	private ImageView backgroundImg;
	private TextView backgroundText;
	private TextView spareContainText1;
	private TextView spareContainText2;
	private TextView spareContainText3;
	private ImageView recordingImg;
	private PullToRefreshGridView backgroundGridView;
	private RecordingSetbackgroundAdapter gridAdapter;
	/**
	 * Avatar index the background grid was last loaded for. It starts at 1 to match FgAnimList(1,
	 * this), so the grid is only rebuilt after the avatar changes.
	 */
	private int lastBackgroundIndex=1;
	private FgAnimList animList;
	private SeekBar weightSeekBar; // 体型
	private SeekBar lightSeekBar; // 曝光调节
	/**
	 * Avatar currently applied; switchAvatar compares against it so that picking the same avatar
	 * again does nothing.
	 */
	private int currentAvatar = 1;
	private ImageButton closeButton;
	/**
	 * True while no delayed control toggle is pending in onFocusChanged, so repeated focus events
	 * queue at most one 200 ms toggle.
	 */
	private boolean focusDelayReady = true; // 拍摄聚焦延迟处理
	private ImageView focusImg;             // 聚焦动画
	private TextView settitlesText;
	private ImageView settitlesImg;
	private CountDownDialog recordingDialog;// 用于视频录制前的短暂倒计时
	/**
	 * Random token from initMoviePaths. It makes each video file name distinct for the same dance
	 * and is stored as the file key of the video row.
	 */
	private String timeStamp; // 生成一个唯一视频id
	private long fileSize;
	private LoadingDialog loadingDialog;    // 视频配音加载等待框
	private MediaResourceDao downloadManager;
	private int downloadProgress;
	private TimerTask countDownTask;        // 录制倒计时
	private Timer countDownTimer;
	/**
	 * Starts at 600000 ms (10 × 60 × 1000) and is replaced by the audio's duration in
	 * initMoviePaths. The count-down stops recording one second before this value.
	 */
	private int maxDurationMs = 10 * 60 * 1000; // 最大视频录制时长
	private ActivityManager activityManager; 
	private ActivityManager.MemoryInfo memoryInfo;
	/**
	 * Only one effect-loading task is kept; applyAnimItem cancels a running one before starting
	 * the next.
	 */
	private MyRecordingBaseActivity.LoadEffectTask loadTask;  // 加载效果异步线程
	/**
	 * Set when a touch starts recording and cleared by onAutoFocus and onResume, so touches
	 * arriving in between do not start recording again.
	 */
	private boolean focusBusy;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		memoryInfo = new ActivityManager.MemoryInfo();
		// 防止手机休眠
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// "oneMovieBean" wins over "audio". If neither extra is present, danceTitle stays null and
		// movieId stays 0, and initViews then just dismisses the loading dialog.
		if (getIntent() != null) {
			if (getIntent().getSerializableExtra("oneMovieBean") != null) {
				movieBean = (OneMovieBean) getIntent().getSerializableExtra(
						"oneMovieBean");
				danceTitle = movieBean.getTitle();
				movieId = movieBean.getAudioId();
				danceEdit = movieBean.getDanceEdit();
			} else if (getIntent().getSerializableExtra("audio") != null) {
				audio = (Audio) getIntent().getSerializableExtra("audio");
				// "+" characters are stripped because danceTitle becomes part of the audio and
				// video file names.
				danceTitle = audio.getMusicName().replace("+", "");
				movieId = audio.getAudioId();
				danceEdit = audio.getDanceEdit();
			}
		}
		// Must run after the extras are read: initViews shows danceTitle and picks its loading
		// path from audio and movieBean.
		initViews();

		if (hasFlash()) {
			lightLayout.setVisibility(View.VISIBLE);
		} else {
			lightLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Binds every view, wires the listeners, shows the loading dialog and starts getting the dance
	 * audio ready. The choice of path depends on which intent extra onCreate found.
	 */
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		recordingImg = (ImageView) findViewById(R.id.recording_img);
		titleText = (TextView) findViewById(R.id.recording_titleText);
		titleText.setText("已选舞曲:" + danceTitle);
		recordButton = (Button) findViewById(R.id.recording_recordBtn);
		settitlesLayout = (LinearLayout) findViewById(R.id.recording_settitles_layout);
		titleLayout = (RelativeLayout) findViewById(R.id.recording_title_layout);
		controlLayout = (RelativeLayout) findViewById(R.id.recording_controll_layout);
		lightLayout = (LinearLayout) findViewById(R.id.recording_light_layout);
		switchLayout = (LinearLayout) findViewById(R.id.recording_switch_layout);
		magicLayout = (LinearLayout) findViewById(R.id.recording_magic_layout);
		backgroundLayout = (LinearLayout) findViewById(R.id.recording_background_layout);
		spareContainLayout = (LinearLayout) findViewById(R.id.recording_spare_containLayout);
		magicContainLayout = (LinearLayout) findViewById(R.id.recording_magic_containLayout);
		setBackgroundContainLayout = (RelativeLayout) findViewById(R.id.recording_setbackground_containLayout);
		switchImg = (ImageView) findViewById(R.id.recording_switch_img);
		switchText = (TextView) findViewById(R.id.recording_switch_text);
		lightImg = (ImageView) findViewById(R.id.recording_light_img);
		// default off
		lightImg.setImageDrawable(getResources().getDrawable(R.drawable.record_light));
		lightText = (TextView) findViewById(R.id.recording_light_text);
		magicImg = (ImageView) findViewById(R.id.recording_magic_img);
		magicText = (TextView) findViewById(R.id.recording_magic_text);
		backgroundImg = (ImageView) findViewById(R.id.recording_background_img);
		backgroundText = (TextView) findViewById(R.id.recording_background_text);
		spareContainText1 = (TextView) findViewById(R.id.recording_spare_containText1);
		spareContainText2 = (TextView) findViewById(R.id.recording_spare_containText2);
		spareContainText3 = (TextView) findViewById(R.id.recording_spare_containText3);
		closeButton = (ImageButton) findViewById(R.id.recording_setbackground_contain_closeImg);
		weightSeekBar = (SeekBar) findViewById(R.id.recording_magic_weight_seekBar);
		lightSeekBar = (SeekBar) findViewById(R.id.recording_magic_light_seekBar);
		focusImg = (ImageView) findViewById(R.id.recording_focus);
		settitlesText = (TextView) findViewById(R.id.recording_settitles_text);
		settitlesImg = (ImageView) findViewById(R.id.recording_settitles_img);
		recordLayout = (RelativeLayout) findViewById(R.id.recording_recordLayout);

		// The effect list is first loaded for avatar 1, the same value currentAvatar and
		// lastBackgroundIndex start with.
		animList = new FgAnimList(1, this);
		backgroundGridView = (PullToRefreshGridView) findViewById(R.id.recording_setbackground_contain_gridView);
		lyricView = (FixedLyricView) findViewById(R.id.audio_lrc);
		lyricView.setText("");
		// 设置GridView单选模式为单选
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			backgroundGridView.getRefreshableView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		}
		// Pull-to-refresh is turned off, so the widget serves as a plain grid of effects.
		backgroundGridView.setMode(PullToRefreshBase.Mode.DISABLED);
		gridAdapter = new RecordingSetbackgroundAdapter(this, animList);
		backgroundGridView.setAdapter(gridAdapter);
		backgroundGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
						// 判断当前手机的可用内存是否够用
						if (!isLowMemory((getMemoryInfo()))) {
							if (parent != null) {
								AnimItem animItem = (AnimItem) gridAdapter.getItem(position);
								applyAnimItem(animItem);
							}
						} else {
							Toast.makeText(MyRecordingActivity.this, "您的手机当前可用运行内存过低，无法正常设置遮罩效果！", Toast.LENGTH_SHORT).show();
						}
					}
				});
		
		backButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		settitlesLayout.setOnClickListener(this);
		lightLayout.setOnClickListener(this);
		switchLayout.setOnClickListener(this);
		magicLayout.setOnClickListener(this);
		backgroundLayout.setOnClickListener(this);
		spareContainText1.setOnClickListener(this);
		spareContainText2.setOnClickListener(this);
		spareContainText3.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// 加载下载进度框
		loadingDialog = new LoadingDialog(this, "舞曲正在加载中...", true,
				new LoadingDialog.LoadingResultListener() {

					@Override
					public boolean onCloseRequested(boolean interrrupt) {
						return interrrupt;
					}

					@Override
					public void onDismissed() {
						showToast("取消录制成功");
						finish();
					}
					
				});
		// Shown before any branch runs. Each branch dismisses it, either at once or after the
		// download info or the download itself arrives.
		loadingDialog.show();
		// 判断视频配音
		if(audio != null){  // 检查配音音频视频资源是否存在
			// Only an Audio extra goes through the server; it may need downloading first.
			checkNetworkAndDownload();
		} else if (movieBean != null) {
			initMoviePaths(); // 音频文件站路径
			loadingDialog.dismiss();
		} else {
			loadingDialog.dismiss();
		}
		// 体型调节
		weightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
	
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
	
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Maps progress to a vertical stretch factor; the float cast avoids integer
				// division. Progress 25 gives (25 + 100) / 100 = 1.25. The stretch is applied in Y
				// about half the preview height, and the X scale stays 1.
				float value = (float) (progress + 100) / 100;
				Matrix transform = new Matrix();
				transform.postScale(1, value, 0, cameraView.getCameraView().getPreviewHeight()/2);
				cameraView.getCameraView().setPreviewTransform(transform, value);
			}
		});
		// 曝光调节
		lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
	
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
	
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(camera != null){
					CameraUtils utils=CameraUtils.getInstance(camera);
					// Exposure is a share of the camera's maximum: with maxExp 12 and progress 50,
					// (12 / 100f) × 50 = 6. Nothing happens while camera is null.
					int maxExp=utils.getMaxExposure();
					utils.setExposureToCurrent((int) ((maxExp / 100f) * progress));
				}
			}
		});

		// One named Timer thread serves every recording in this screen. startCountDown schedules
		// new tasks on it, and stopCountDown cancels only the task.
		countDownTimer = new Timer("rec_count_down");
	}
	
	/**
	 * 隐藏面板
	 */
	private void hideSubPanels() {
		// Closes all three sub-panels and resets the magic and background icons and text to their
		// unselected look. The panel handlers call it before opening a panel, so only one panel is
		// open at a time.
		if (spareContainLayout.isShown()) {
			spareContainLayout.setVisibility(View.GONE);
		}
		if (magicContainLayout.isShown()) {
			magicContainLayout.setVisibility(View.GONE);
		}
		if (setBackgroundContainLayout.isShown()) {
			setBackgroundContainLayout.setVisibility(View.GONE);
		}
		magicText.setTextColor(getResources().getColor(R.color.color_common_white));
		backgroundText.setTextColor(getResources().getColor(R.color.color_common_white));
		magicImg.setImageResource(R.drawable.record_magic);
		backgroundImg.setImageResource(R.drawable.record_background);
	}
	/**
	 * 恢复一键变身切换文字颜色
	 */
	private void resetSpareTextColors() {
		// Returns all three avatar options to white before the chosen one is turned yellow.
		spareContainText1.setTextColor(getResources().getColor(R.color.color_common_white));
		spareContainText2.setTextColor(getResources().getColor(R.color.color_common_white));
		spareContainText3.setTextColor(getResources().getColor(R.color.color_common_white));
	}
	// 检查音频资源，这里专指舞曲音频
	private void checkNetworkAndDownload(){
		// Three cases: with no network an alert finishes the screen; on a non-Wi-Fi network the
		// user is asked to go on or leave; on Wi-Fi the request goes out at once. downloadHandler
		// calls this again after a failed download to retry. Needs audio to be non-null.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("当前网络未连接，请返回联网重试！");
			builder.setTitle("提示");
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.dismiss();
							finish();
						}
					});
			builder.create().show();
		} else if (!NetworkUtils.isWifi()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(R.string.notice_title)
					.setMessage(R.string.not_wifi_download_audio_tip);
			builder.setPositiveButton(getString(R.string.not_wifi_download_goon),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
									DownloadAudioInfoParam downloadAudioInfoParam = new DownloadAudioInfoParam();
									downloadAudioInfoParam.setAudioId(audio.getAudioId());
									// Type 61 must match the case in sendDownloadRequest and in
									// onTaskResult.
									sendDownloadRequest(downloadAudioInfoParam.toJson().toString(), 61);
								}
							});
			builder.setNegativeButton(getString(R.string.not_wifi_download_cancle),
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							});
			builder.show();
		} else {
			DownloadAudioInfoParam downloadAudioInfoParam = new DownloadAudioInfoParam();
			downloadAudioInfoParam.setAudioId(audio.getAudioId());
			sendDownloadRequest(downloadAudioInfoParam.toJson().toString(), 61);
		}
	}
	/**
	 * 初始化音频文件路径
	 */
	private void initMoviePaths(){
		// Builds audioDir/<movieId>-<danceTitle>.mp3; for movieId 42 and title "A" that is
		// ".../42-A.mp3". The video goes to <external storage>/Ralnedor/movies/42-A-<token>.mp4.
		audioPath = audioDir + "/" + movieId + "-" + danceTitle + ".mp3";
		timeStamp = StringUtils.randomToken();
		videoPath=Environment.getExternalStorageDirectory().getPath()+File.separator+"Ralnedor"+File.separator+"movies/"+movieId + "-" + danceTitle + "-" + timeStamp+".mp4";
		// A missing or empty dance file shows "舞曲未找到" and finishes the screen.
		if(!FileUtils.isNonEmptyFile(audioPath)){
			Toast.makeText(this, "舞曲未找到", Toast.LENGTH_LONG).show();
			finish();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever(); 
			try {
				// METADATA_KEY_DURATION is a millisecond string. Any failure, including a null
				// string failing parseInt, is caught: a toast shows and maxDurationMs keeps its
				// earlier value.
				retriever.setDataSource(audioPath);
				String maxtimeStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				maxDurationMs = Integer.parseInt(maxtimeStr);
				Log.d("test", "maxtimeinms=" + maxDurationMs);
			} catch (Exception ex) {
				Toast.makeText(this, "未知错误！", Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * 设置播放动画
	 */
	private void applyAnimItem(AnimItem animItem){
		// A task that is still running and not yet cancelled is cancelled with interruption. In
		// every case a new task is created and run for the chosen item.
		if(loadTask == null){
			 loadTask = new MyRecordingBaseActivity.LoadEffectTask(animItem);
			 loadTask.execute();
		} else { 
			if(!loadTask.isCancelled() && AsyncTask.Status.RUNNING == loadTask.getStatus()){
				loadTask.cancel(true);
				loadTask = null;
			}
			 loadTask = new MyRecordingBaseActivity.LoadEffectTask(animItem);
			 loadTask.execute();
		}
	}
	
	/**
	 * 获取当前可用运行内存
	 */
	public ActivityManager.MemoryInfo getMemoryInfo() {
		// Fills the one shared MemoryInfo object and returns it. The log turns bytes into MB by >>
		// 10 then / 1024: 2147483648 bytes gives 2097152 KB, which gives 2048 MB.
		activityManager.getMemoryInfo(memoryInfo);
		Log.d("test", "系统剩余内存:" + ((memoryInfo.availMem >> 10)/1024) + "MB");
		Log.d("test", "系统是否处于低内存运行："+memoryInfo.lowMemory);
		Log.d("test", "当系统剩余内存低于"+((memoryInfo.threshold >> 10)/1024)+"MB时就看成低内存运行");
		return memoryInfo;
	}
	
	/**
	 * 判断当前是否达到了低内存运行的阈值
	 */
	public boolean isLowMemory(ActivityManager.MemoryInfo memoryInfo) {
		// Reads the flag that the last getMemoryInfo call filled in, so the two must be called in
		// that order.
		return memoryInfo.lowMemory;
	}

	/**
	 *  请求下载舞曲
	 */
	private void sendDownloadRequest(String key, int resultType) {
		// Only type 61 builds a request. It is not silent, is put at the head of the queue, and
		// its reply goes to messageHandler, which leads to onTaskResult. key carries the JSON
		// parameter body.
		NetRequest req = null;
		switch (resultType) {
			case 61:
				req = new NetRequest(messageHandler);
				req.path = "audio/downloadaudioinfo.json";
				req.type = MainConstants.NET_TASK_TYPE.CONTROL;
				req.silent = false;
				req.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
		}
		req.resultType = resultType;
		req.key = key;
		// Common parameters are attached before the request is queued.
		RequestHelper.attachParams(req);
		NetManager.getInstance().enqueue(req);
	}
	
	@Override
	protected void onTaskResult(NetRequest requestObject) {
		// A null result is ignored. For type 61, status code 0 continues to handleDownloadInfo,
		// and any other code just closes the loading dialog.
		if (requestObject.result != null) {
			switch (requestObject.resultType) {
				case 61:
					DownloadAudioInfoResult downloadAudioInfoResult = (DownloadAudioInfoResult) requestObject.result;
					if (downloadAudioInfoResult.bStatus.code == 0) {
						handleDownloadInfo(downloadAudioInfoResult);
					} else {
						loadingDialog.dismiss();
					}
					break;
			}
		}
	}

	/**
	 * 获取音频舞曲信息
	 */
	private void handleDownloadInfo(
			DownloadAudioInfoResult downloadAudioInfoResult) {
		// Uses an existing file when there is one; otherwise it records a download row and starts
		// the download. The file checked here is built from dai.aId, while initMoviePaths builds
		// audioPath from movieId.
		if (downloadAudioInfoResult != null) {
			downloadManager = MediaResourceDao.getInstance();
			DownloadResource downloadResource = downloadManager
					.findByResourceId(downloadAudioInfoResult.dai.audioId);
			String fileName = audioDir + "/" + downloadAudioInfoResult.dai.aId
					+ "-" + danceTitle + ".mp3";
			if (new File(fileName).exists()) {
				// The file is present, so paths and duration are set up and the dialog closes
				// without a download.
				initMoviePaths();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			} else {
				// 资源不存在，需要下载
				downloadResource = new DownloadResource(
						downloadAudioInfoResult.dai.audioId);
				downloadResource
						.setFileType(1);
				downloadResource.setTitle(danceTitle);
				downloadResource.setUrl(fileName);
				downloadResource.setFilePath(fileName);
				downloadResource.setImgUrl(downloadAudioInfoResult.dai.imgUrl);
				// 插入数据库
				downloadManager.insert(downloadResource);
				// A download starts only when the server gave an audioId and a non-blank url.
				// Otherwise nothing starts and the loading dialog stays open.
				if (downloadAudioInfoResult.dai.audioId != null
						&& downloadAudioInfoResult.dai.url != null
						&& downloadAudioInfoResult.dai.url.trim().length() > 0) {
					downloadManager.updateInfo(downloadAudioInfoResult.dai.audioId,
											   downloadAudioInfoResult.dai.url,
											   downloadAudioInfoResult.dai.userAgent,
											   downloadAudioInfoResult.dai.extension);

					downloadResource = downloadManager
							.findByResourceId(downloadAudioInfoResult.dai.audioId);
					if (downloadResource != null) {
						// The task title becomes "<aId>-<title>".
						downloadResource.setTitle(downloadAudioInfoResult.dai.aId
								+ "-" + downloadResource.getTitle());
						startDownload(new DownloadTask(downloadResource, this,
									  downloadListener, true));
					}
				}
			}
		}
	}

	/**
	 *  开始下载	
	 */
	private void startDownload(DownloadTask downloadTask) {
		// A blank url only shows a toast. Otherwise the task is registered and then started by its
		// resource id, in that order.
		if (downloadTask.getResource().getUrl() == null
				|| downloadTask.getResource().getUrl().trim().length() <= 0) {
			showToast("文件下载地址获取中，请稍后尝试");
		} else {
			DownloadManager.getInstance().addTask(downloadTask);
			DownloadManager.getInstance().startTask(
					downloadTask.getResource().getResourceId());
		}
	}

	/**
	 * 状态监听
	 */
	private DownloadCallbacks.DownloadCallback downloadListener = new DownloadCallbacks.DownloadCallback() {

		// Relays download events to downloadHandler. That handler was created with the activity,
		// so the dialog and toasts are changed on its thread and not on the callback's.
		@Override
		public void onProgress(DownloadTask downloadTask) {
			if (downloadTask == null || downloadTask.getResource() == null)
				return;
			Message msg = downloadHandler.obtainMessage(1001, downloadTask);
			downloadHandler.sendMessage(msg);
		}

		@Override
		public void onError(DownloadTask downloadTask) {
			// Removes the failed task and its database row before the retry, so
			// checkNetworkAndDownload starts from nothing.
			DownloadManager.getInstance().removeTask(
					downloadTask.getResource().getResourceId());
			MediaResourceDao.getInstance().deleteByResourceId(
					downloadTask.getResource().getResourceId());
			Message msg = downloadHandler.obtainMessage(1002, downloadTask);
			downloadHandler.sendMessage(msg);
		}

	};

	/**
	 * 1001 updates the percent. At 100 or more it closes the dialog, drops the task and row only
	 * when the complete size equals the file size, then sets up paths and saves an audio row. 1002
	 * shows a retry tip and starts over. onPause removes all pending messages.
	 */
	private Handler downloadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1001:
					DownloadTask downloadTask = (DownloadTask) msg.obj;
					downloadProgress = getDownloadPercent(downloadTask.getResource());
					loadingDialog.setTip("舞曲正在下载中... (" + downloadProgress + "%)");
					if (downloadProgress >= 100) {
						loadingDialog.dismiss();
						showToast("舞曲下载完成");
						if (downloadTask.getResource().getCompleteSize() == downloadTask.getResource().getFileSize()) {
							DownloadManager.getInstance().removeTask(downloadTask.getResource().getResourceId());
							MediaResourceDao.getInstance().deleteByResourceId(downloadTask.getResource().getResourceId());
						}
						// 音频文件路径再进行初始化
						initMoviePaths();
						saveAudioRecord();
					}
					break;
				case 1002: 
					loadingDialog.setTip("下载舞曲失败，正在重新下载...");
					checkNetworkAndDownload();
					break;
			}
		}
	};
	
	/**
	 * 获取舞曲下载进度百分比
	 */
	private int getDownloadPercent(DownloadResource resource) {
		// Gives 0 unless both sizes are positive. Multiplying before dividing keeps integer math
		// exact: 350 × 100 / 700 = 50, whereas 350 / 700 × 100 would be 0.
		int percent = 0;
		if (resource.getFileSize() > 0 && resource.getCompleteSize() > 0) {
			percent = (int) (resource.getCompleteSize() * 100 / resource
					.getFileSize());
		}
		return percent;
	}
	
	/**
	 * Read only by handleTouch; the count-down dialog listener sets it back to 0.
	 */
	private int recordingState = 0;  // 当前视频录制状态，0-不在录制中
	/**
	 * Any touch qualifies, since the event's position is not read. Recording starts only when no
	 * focus cycle is busy and recordingState is 0.
	 */
	public void handleTouch(MotionEvent event) {
		if(!focusBusy && recordingState == 0){
			focusBusy = true;
			startRecording();
		}
	}
	/**
	 *  进行效果切换
	 */
	private void switchAvatar(int index){
		// Does nothing when the index is already current. Otherwise it clears the overlay image
		// and hands the new index to both views. The preview is mirrored (scale X −1) only for the
		// front camera with an avatar above 1, and reset to 1 in all other cases. The grid's first
		// effect is then applied, and currentAvatar is updated last.
		if(currentAvatar != index){
			recordingImg.setImageDrawable(null);
			avatarIndex = index;
			cameraView.setAvator(avatarIndex);
			previewView.setAvator(avatarIndex);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(avatarIndex > 1) {
					    if(facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
					    	cameraView.getCameraView().setPreviewScaleX(-1);
					    } else {
					    	cameraView.getCameraView().setPreviewScaleX(1);
					    }
					} else {
						cameraView.getCameraView().setPreviewScaleX(1);
					}
				}
			});
			// 切换后默认应用首个动画
			applyAnimItem((AnimItem) gridAdapter.getItem(0));
			currentAvatar = avatarIndex;
		}
	}
	/**
	 * 启动录制计时
	 */
	private void startCountDown() {
		// Cancels any earlier task so that only one ticks. The new task runs at once and then
		// every 1000 ms; each tick does its work on the UI thread.
		stopCountDown();
		countDownTask = new TimerTask() {
			private int elapsedMs;
			private boolean animationStarted = false;
			@Override
			public boolean cancel() {
				animationStarted = false;
				elapsedMs = 0;
				return super.cancel();
			}
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The first tick runs with no delay, so the label shows 1 second right
						// away.
						elapsedMs += 1000;
						// With a 180000 ms song the stop comes when elapsedMs reaches 179000. The
						// video is then saved, the player opened and this screen finished.
						if (elapsedMs >= maxDurationMs - 1000) {
							stopCountDown();
							setRecording(true);
							jumpToVideoPlayer();
							// 页面销毁
							MyRecordingActivity.this.finish();
						} else {
							titleText.setText(DateUtils2.formatDuration(elapsedMs)+"/"+DateUtils2.formatDuration(maxDurationMs));
							
							// The title animation starts once, after frames × 3000 ms; four frames
							// start it at 12000 ms. The focus drawable is restarted so it plays
							// from its first frame.
							if(!animationStarted && frameAnimation != null && elapsedMs >= frameAnimation.getNumberOfFrames()*3000){
								 if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN) {
									 focusView.setBackground(focusDrawable);
								 }
								 previewView.setForegroundDrawable(focusDrawable);
								 if(focusDrawable instanceof AnimationDrawable){
								     ((AnimationDrawable)focusDrawable).stop();
									 ((AnimationDrawable)focusDrawable).start();
								 }
								 animationStarted = true;
							}
							
							// While recording is on but the preview is not prepared, the count is
							// reset to 0, so the label does not advance until the recorder is
							// ready.
							if (isRecording() && previewView != null && !previewView.isPrepared()) {
								elapsedMs = 0;
							} 
						}
					}
				});
			}
		};
		// scheduleAtFixedRate keeps ticks aligned to 1-second slots even when a tick runs late.
		countDownTimer.scheduleAtFixedRate(countDownTask, 0, 1000);
		
	}
	/**
	 * 停止录制计时
	 */
	private void stopCountDown() {
		// Null-safe. The Timer itself stays alive for later tasks.
		if(countDownTask != null){
			countDownTask.cancel();
		}
	}
	
    /**
     * 设置帧动画
     */
    private void loadFrameAnimation(){
    	// Reads the static frame list filled by MyRecordingSetTitleActivity. An empty list leaves
    	// any earlier frameAnimation in place.
    	if(MyRecordingSetTitleActivity.titleFrames.size() == 0) return;
   	 	frameAnimation=new AnimationDrawable();
   	 	// One-shot, so the titles play once per recording instead of looping.
   	 	frameAnimation.setOneShot(true);
   	 	// 每一帧播放2.5秒
   	 	for (AnimDrawableItem drawableItem : MyRecordingSetTitleActivity.titleFrames) {
   	 		frameAnimation.addFrame(new BitmapDrawable(getResources(),drawableItem.getBitmap()),2500);
   	 	}
    }
    /**
     * 跳转到视频播放器
     */
    private void jumpToVideoPlayer(){
    	// Saves the video row first, then hands the player a bean whose url is videoPath and whose
    	// key is timeStamp. File type 0 is used here.
    	showToast("未发布的视频可在本地视频查看");
    	saveVideoRecord();
		Intent intent = new Intent();
		//封装Bean
		OneMovieBean movieBean = new OneMovieBean();
		movieBean.setAudioId(movieId);
		movieBean.setFileType(0);
		movieBean.setUrl(videoPath);
		movieBean.setTitle(danceTitle);
		movieBean.setKey(timeStamp);
		File videoFile = new File(videoPath);
		// The length is read only when the file exists; otherwise fileSize keeps its previous
		// value, 0 at the start.
		if(videoFile.exists()){
			fileSize = videoFile.length();
		}
		movieBean.setFileLenght(fileSize);
		intent.putExtra("oneMovieBean", movieBean);
		intent.setClass(MyRecordingActivity.this,VideoPlayerActivity.class);
		startActivity(intent);
    }
    /**
     * 视频保存数据库
     */
    private void saveVideoRecord(){
		// A video row uses file type 2, the movieId string as resource id and timeStamp as file
		// key.
		downloadManager = MediaResourceDao.getInstance();
		DownloadResource downloadResource = new DownloadResource("" + movieId);
		downloadResource.setFileType(2);
		downloadResource.setTitle(danceTitle);
		downloadResource.setUrl(videoPath);
		downloadResource.setFileKey(timeStamp);
		// 插入数据库
		downloadManager.insert(downloadResource);
    }
    /**
     * 音频录制保存数据库
     */
    private void saveAudioRecord(){
		downloadManager = MediaResourceDao.getInstance();
		// The "audioId" prefix keeps this row's resource id apart from the bare movieId used by
		// video rows. File type 3; the key comes from audio, so this needs the Audio extra.
		DownloadResource downloadResource = new DownloadResource("audioId" + movieId);
		downloadResource.setFileType(3);
		downloadResource.setTitle(danceTitle);
		downloadResource.setUrl(audioPath);
		downloadResource.setFileKey(audio.getDanceEdit());
		// 插入数据库
		downloadManager.insert(downloadResource);
    }

	/**
	 * 设置界面显示
	 */
	private void setControlsVisible(boolean isShow) {
		// Showing sets visibility before starting the enter animations; hiding starts the exit
		// animations and then sets GONE.
		if (isShow) {
			// 画面布局恢复
			titleLayout.setVisibility(View.VISIBLE);
			titleLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_left));
			controlLayout.setVisibility(View.VISIBLE);
			controlLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_right));
			recordLayout.setVisibility(View.VISIBLE);
			recordLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_right));
			titleText.setVisibility(View.VISIBLE);
		} else {
			titleLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_left));
			titleLayout.setVisibility(View.GONE);
			controlLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_right));
			controlLayout.setVisibility(View.GONE);
			recordLayout.setVisibility(View.GONE);
			recordLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_right));
			titleText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 恢复拍摄初始UI
	 */
	private void resetRecordingUi() {
		// Stops the timer, rewinds the frame and focus animations, and puts the button back to
		// "拍摄", which other handlers treat as idle.
		stopCountDown();
		if(frameAnimation!=null){
			if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN) {
				focusView.setBackground(focusDrawable);
			 }
			frameAnimation.stop();
			if(focusDrawable instanceof AnimationDrawable){
				  ((AnimationDrawable)focusDrawable).stop();
				  ((AnimationDrawable)focusDrawable).start();
			}
		}
		setRecording(false);
		recordButton.setText("拍摄");
		recordButton.setBackgroundResource(R.drawable.btn_recording);
		setControlsVisible(true);
		titleText.setText("已选舞曲:" + danceTitle);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			// Empty button text means recording is on. Confirming deletes the partial video file
			// and resets the UI. When idle, the screen returns RESULT_OK and finishes.
			if(recordButton.getText().equals("")){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("视频录制中，确定取消录制吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								File file = new File(videoPath);
								if(file.exists()){
								    file.delete();	
								}
								resetRecordingUi();
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {
				setResult(RESULT_OK);
				finish();
			}
			break;
		case R.id.recording_light_layout:
			// The front camera has no torch, so the request is refused with a toast.
			if(facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
				showToast("前置摄像不能开启闪光灯");
				return;
			}
			if(camera == null){
				camera = Camera.open();
			}
			// Torch state is read from the icon: if the current drawable has record_light's
			// constant state the torch is off, so it is turned on; any other icon turns it off.
			if(lightImg.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.record_light).getConstantState())){
				lightImg.setImageDrawable(getResources().getDrawable(R.drawable.record_light_choose));
				lightText.setTextColor(getResources().getColor(R.color.color_yellow_btn));
				Camera.Parameters param = camera.getParameters();
				param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(param);
			} else {
				lightImg.setImageDrawable(getResources().getDrawable(R.drawable.record_light));
				lightText.setTextColor(getResources().getColor(R.color.color_common_white));
				Camera.Parameters param = camera.getParameters();
				param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(param);
			}
			break;
		case R.id.recording_switch_layout:
			// Switching camera is ignored during recording.
			if (isRecording()) return;
			switchCamera(true);
			break;
		case R.id.recording_magic_layout:
			// Tapping an open panel closes it; tapping a closed one closes the others and opens
			// it, highlighted.
			if(magicContainLayout.isShown()){
				hideSubPanels();
			} else {
				hideSubPanels();
				magicContainLayout.setVisibility(View.VISIBLE);
				magicImg.setImageResource(R.drawable.record_magic_choose);
				magicText.setTextColor(getResources().getColor(R.color.color_yellow_btn));
			}
			break;
		case R.id.recording_background_layout:
			if(setBackgroundContainLayout.isShown()){
				hideSubPanels();
			} else {
				hideSubPanels();
				setBackgroundContainLayout.setVisibility(View.VISIBLE);
				backgroundImg.setImageResource(R.drawable.record_background_choose);
				backgroundText.setTextColor(getResources().getColor(R.color.color_yellow_btn));
				// Rebuilds the effect grid only when the avatar changed since the last load, with
				// a new adapter over the reloaded list.
				if(lastBackgroundIndex != avatarIndex){
				    animList.clear();
				    animList.loadAvatarAnims(avatarIndex);
				    gridAdapter = new RecordingSetbackgroundAdapter(this, animList);
				    backgroundGridView.setAdapter(gridAdapter);
				    lastBackgroundIndex = avatarIndex;
				}
			}
			break;
		case R.id.recording_setbackground_contain_closeImg:
			setBackgroundContainLayout.setVisibility(View.GONE);
			backgroundImg.setImageResource(R.drawable.record_background);
			backgroundText.setTextColor(getResources().getColor(R.color.color_common_white));
			break;
		case R.id.recording_spare_containText1:
			resetSpareTextColors();
			spareContainText1.setTextColor(getResources().getColor(R.color.color_yellow_btn));
			// Avatar 1 clears the overlay here too, because switchAvatar does so only when the
			// index changes.
			recordingImg.setImageDrawable(null);
			switchAvatar(1);
			break;
		case R.id.recording_spare_containText2:
			resetSpareTextColors();
			spareContainText2.setTextColor(getResources().getColor(R.color.color_yellow_btn));
			switchAvatar(2);
			break;
		case R.id.recording_spare_containText3:
			resetSpareTextColors();
			spareContainText3.setTextColor(getResources().getColor(R.color.color_yellow_btn));
			switchAvatar(3);
			break;
		case R.id.recording_settitles_layout:
			// Request code 1 must match onActivityResult. danceEdit is passed only when it is
			// non-empty.
			Bundle bundle = new Bundle();
			bundle.putString("title", danceTitle);
			if (danceEdit != null && !danceEdit.equals("")) {
				bundle.putString("danceEdit", danceEdit);
			}
			bundle.putString("setTitleString", setTitleString);
			openActivityForResult(MyRecordingSetTitleActivity.class, bundle, 1);
			break;
		case R.id.recording_recordBtn:
			if(recordButton.getText().equals("拍摄")){  // 拍摄
				// 判断当前手机的可用内存是否够用
				if(isLowMemory((getMemoryInfo()))){
					Toast.makeText(MyRecordingActivity.this, "您的手机当前可用运行内存过低，无法录制视频！", Toast.LENGTH_SHORT).show();
				}
				hideSubPanels();
				titleLayout.setVisibility(View.GONE);  // 录制时隐藏title条
				controlLayout.setVisibility(View.GONE);// 录制时隐藏功能控制条
				recordButton.setBackgroundResource(R.drawable.btn_recording_stop);
				// Empty text is the recording marker that the back, focus and stop handlers check.
				recordButton.setText("");
				// Shows a 5-second count-down dialog. When it reports state 1 the dialog is
				// dismissed, and if the preview is ready recordingState returns to 0 and
				// setRecording(false) is called.
				recordingDialog = new CountDownDialog(this, R.style.FlowerWindowDialog, 5,
						new CountDownDialog.CountDownListener() {
							@Override
							public void onCountDownFinished(int state) {
								if (state == 1) {
									recordingDialog.dismiss();
									if (previewReady) {
										recordingState = 0;
										setRecording(false);
									}
								}
							}
						});
				recordingDialog.show();
			} else {   // 结束拍摄
				// Stopping early asks first. On confirm it mirrors the automatic end in the
				// count-down: stop the timer, save, open the player, finish.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("录制未完成，确定结束吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						stopCountDown();
						setRecording(true);
						jumpToVideoPlayer();
						MyRecordingActivity.this.finish();
					}
				});
				builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With data, the edited title and dance text are kept, the option is highlighted and the
		// title frames are built. With null data, the frame animation is dropped and the option is
		// reset.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {
				setTitleString = data.getStringExtra("setTitleString");
				danceEdit = data.getStringExtra("setDanceEditString");
				settitlesText.setTextColor(getResources().getColor(R.color.color_yellow_btn));
				settitlesImg.setImageResource(R.drawable.record_settitles_ok);
				// 设置图片动画
				loadFrameAnimation();
			} else {
				frameAnimation = null;
				settitlesText.setTextColor(getResources().getColor(R.color.color_common_white));
				settitlesImg.setImageResource(R.drawable.record_settitles);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes the first back press to the back button, so the same confirm-while-recording
		// dialog appears. The repeat check keeps a held key from stacking dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backButton.performClick();
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
		// Cleared so that touches can start recording again after the screen returns.
		focusBusy = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
		// Pending progress and focus-hide messages are dropped so they do not run while paused.
		downloadHandler.removeCallbacksAndMessages(null);
		animHandler.removeCallbacksAndMessages(null);
		// Only the flash icon and text are reset here, when they show the lit state.
		if(lightImg.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.record_light_choose).getConstantState())){
			lightImg.setImageDrawable(getResources().getDrawable(R.drawable.record_light));
			lightText.setTextColor(getResources().getColor(R.color.color_common_white));
		}
		stopCountDown();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		frameAnimation = null;
		// Clears the static title frames shared with MyRecordingSetTitleActivity, so the next
		// recording starts without old titles.
		MyRecordingSetTitleActivity.titleFrames.clear();
		System.gc();
	}
	// 界面事件延迟处理
	private Handler animHandler = new Handler() {
		// msg.obj is the view to change: what 0 and 3 hide it, and 1 shows it. onFocusChanged uses
		// 3 for delayed hiding of the focus ring.
		public void handleMessage(android.os.Message msg) {
			View view = (View) msg.obj;
			Log.d("test", "msg.what="+msg.what);
			switch (msg.what) {
				case 0:
					view.setVisibility(View.INVISIBLE);
					break;
				case 1:
					view.setVisibility(View.VISIBLE);
					break;
			   case 3:
					view.setVisibility(View.INVISIBLE);
					break;
			}
		};
	};
	@Override
	protected void onFocusChanged(FocusState state) {
		// Runs on the UI thread and first cancels any pending hide. NORMAL shows level 5 and hides
		// it after 4 s; SUCCESS (level 6) and FAIL (level 7) hide it after 2 s.
		final FocusState focusState = state;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				animHandler.removeMessages(3);
				switch (focusState) {
					case NORMAL:
						focusImg.setImageLevel(5);
						focusImg.setVisibility(View.VISIBLE);
						if (focusDelayReady) {
							Log.d("test", "进入了线程 ");
							// Created inside the UI-thread runnable, so the 200 ms toggle runs on
							// the main looper. When idle it closes any open panel, or else flips
							// the bars.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (recordButton.getText().equals("拍摄")) {
										if ((!spareContainLayout.isShown()) && (!magicContainLayout.isShown())
												&&(!setBackgroundContainLayout.isShown())) {
											if (!titleLayout.isShown()) {
												setControlsVisible(true);
											} else {
												setControlsVisible(false);
											}
										} else {
											hideSubPanels();
										}
									}
									focusDelayReady = true;
								}
							}, 200);
						}
						// Cleared right after scheduling and set again by the delayed runnable, so
						// only one toggle is pending at a time.
						focusDelayReady = false;
						animHandler.sendMessageDelayed(animHandler.obtainMessage(3, focusImg), 4000);
						break;
					case SUCCESS:
						focusImg.setImageLevel(6);
						animHandler.sendMessageDelayed(animHandler.obtainMessage(3, focusImg), 2000);
						break;
					case FAIL:
						focusImg.setImageLevel(7);
						animHandler.sendMessageDelayed(animHandler.obtainMessage(3, focusImg), 2000);
						break;
				}
			}
		});
	}
	@Override
	protected void onRecordStarted() {
		// Ticks start when the base class reports that recording has started.
		startCountDown();
	}
	@Override
	protected void onRecordStopped() {
		stopCountDown();
	}
	@Override
	protected void scanRecordedFile(String videoFilePath) {
		// An empty path or a missing file is ignored. For a present file it tries to read a frame
		// and scale it to 160 × 90. Runtime errors are only logged, so the media scan still runs.
		if (!TextUtils.isEmpty(videoFilePath)) {
			File f = new File(videoFilePath);
			if (f.exists()) {
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
						MediaMetadataRetriever retriever = new MediaMetadataRetriever(); 
						retriever.setDataSource(videoFilePath);
						Bitmap bitmap = retriever.getFrameAtTime();
						if(bitmap != null){
						    bitmap = Bitmap.createScaledBitmap(bitmap, 160, 90, true);
						}
					}
				} catch (RuntimeException e) {
					  L.w("AbsCameraPreviewActivity",
					   "setDataSource  fail " + e.getMessage());
					}
					FileUtil.scanVideoFile(videoFilePath,
						getApplicationContext());
				}
			}
		}
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// Ends the focus cycle started by a touch and shows the success or failure level.
		focusBusy = false;
		onFocusChanged(success ? FocusState.SUCCESS : FocusState.FAIL);
	}
}
