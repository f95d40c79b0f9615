/*
 * Plays a local video or audio file full-screen on a SurfaceView and, when it is opened with a
 * recording bean, lets the user publish that recording. onCreate binds the views, reads the
 * intent, builds the upload manager and player, then opens the file. A self-reposting ticker
 * refreshes the clock, elapsed time and seek bar every second, and drag gestures or the seek bar
 * move the position. Play records are written to the local media table and, for server videos,
 * reported as watched intervals. Publishing first asks the server for an upload token, then
 * uploads the file with a resumable Qiniu upload and reports completion.
 */
package cc.ralnedor.gcw.activity.me;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.videoplayer.time.TimeFormatter;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.constants.StatistEnum;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.MyRecordingUploadCompleteParam;
import cc.ralnedor.gcw.param.NotifyClickParam;
import cc.ralnedor.gcw.param.VideoPlayRecordParam;
import cc.ralnedor.gcw.result.RecordSuccessResult;
import cc.ralnedor.gcw.utils.MathUtils;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;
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
import java.io.FileInputStream;
import java.sql.Timestamp;

import org.json.JSONObject;

/**
 * 视频播放界面(包括预览界面)
 */
public class VideoPlayerActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener, View.OnClickListener {

	private SurfaceView surfaceview;
	private ImageView playBtn, back;        //播放暂停按钮
	private TextView name, play_time, play_end_time, currentClock;  //电影名称,显示播放时间(如:00:00),显示总时间(如:00:00),显示当前时间(如:12:50)
	private TextView timeText;
	private FrameLayout title_fl;
	private RelativeLayout bottomLin;
	private SeekBar seekBar;
	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	private boolean playing;               //是否在播放
	private int videoWidth;
	private int videoHeight;
	private View mLoadingView;
	private int fileType;
	/**
	 * Scaled so that 100000 means the whole duration. It stays -1 on the bean path, so onPrepared
	 * then seeks to 0.
	 */
	private long playProgress = -1;
	private String videoId;
	private float startX;
	private float currentX;
	private int startPosition;
	private int newPosition;

	private String movieName;
	private String movieKey;
	private String videoUrl;
	private OneMovieBean movieBean;
	private String currentClock2;
	private boolean stopped;
	private int movieId = 0;
	private String movieCode;
	private UploadManager uploader;
	private Button releaseBtn;
	private JSONObject response;
	private LoadingDialog loadingDiag;
	/**
	 * Read by the upload's cancellation signal; clearing it (on dialog dismissal) asks the
	 * uploader to stop.
	 */
	private boolean active = true;
	/**
	 * Only ever raised, so progress callbacks that arrive out of order cannot move the dialog
	 * backwards.
	 */
	private double uploadProgress = 0;
	private MediaResourceDao mediaResourceDao;
	private String resultMessage = "";
	private String watchUrl;
	private String mediaSize;
	/**
	 * 处理视频播放中进度条
	 */
	class ProgressTicker implements Runnable {
		/**
		 * After its first run on a worker thread, it reposts itself to the main-thread handler, so
		 * each later tick runs on the UI thread once per second until releasePlayer sets stopped.
		 */
		public void run() {
			if (stopped) {
				return;
			}
			handler.sendMessage(Message.obtain());
			handler.postDelayed(progressTicker, 1000);
		}
	}

	private ProgressTicker progressTicker;

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			// Every gesture is consumed (returns true) once a player exists; without a player the
			// event is left to other handlers.
			if (mediaPlayer == null) { return false; }
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				startX = event.getX();
				// The seek target starts from the real position and is then stepped, so a drag
				// only seeks when the finger lifts.
				startPosition = mediaPlayer.getCurrentPosition();
				newPosition = startPosition;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				currentX = event.getX();
				// Each move of more than 10 px adds 5 s, and startX is reset so the next step
				// needs another 10 px. For example, 62000 ms becomes 67000 ms; a step that would
				// pass the duration is skipped.
				if (currentX - startX > 10.0f) {
					if ((newPosition + 5 * 1000) <= mediaPlayer.getDuration()) {
						newPosition += 5 * 1000;
					}
					if (timeText.getVisibility() == View.GONE) {
						timeText.setVisibility(View.VISIBLE);
					}
					StringBuilder s = new StringBuilder();
					timeText.setText(s.append(TimeFormatter.formatDuration(newPosition)).append("/").append(TimeFormatter.formatDuration(mediaPlayer.getDuration())));
					startX = currentX;
				} else if (startX - currentX > 10.0f) {
					// Backward steps clamp at zero: from 3000 ms a left step gives 0, not -2000.
					if (newPosition - 5 * 1000 >= 0) {
						newPosition -= 5 * 1000;
					} else {
						newPosition = 0;
					}
					if (timeText.getVisibility() == View.GONE) {
						timeText.setVisibility(View.VISIBLE);
					}
					timeText.setText(TimeFormatter.formatDuration(newPosition) + "/"
							+ TimeFormatter.formatDuration(mediaPlayer.getDuration()));
					startX = currentX;
				}

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// A visible time label means a drag happened, so lifting seeks; otherwise the lift
				// is a tap that toggles the overlay, and showing it arms the 4 s auto-hide.
				if (timeText.getVisibility() == View.VISIBLE) {
					mediaPlayer.seekTo(newPosition);
					timeText.setVisibility(View.GONE);
				} else {
					if (bottomLin.isShown()) {
						bottomLin.setVisibility(View.GONE);
						title_fl.setVisibility(View.GONE);
						back.setVisibility(View.GONE);
					} else {
						bottomLin.setVisibility(View.VISIBLE);
						title_fl.setVisibility(View.VISIBLE);
						back.setVisibility(View.VISIBLE);
						scheduleHideControls();
					}
				}
			}
			return true;
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (mediaPlayer != null) {
				// 重新加载下时间
				currentClock2 = new Timestamp(System.currentTimeMillis()).toString().substring(11, 16);
				currentClock.setText(currentClock2);
				play_time.setText(TimeFormatter.formatDuration(mediaPlayer.getCurrentPosition()));
				if (mediaPlayer != null) {
					// Passing the current position makes the seek bar follow playback, which also
					// fires onProgressChanged and so keeps watchedSeconds current.
					updateProgress(mediaPlayer.getCurrentPosition());
				}
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_player);

		// Order matters: the views must exist before the intent data is shown, and the player must
		// be built before startPlayback opens the file.
		initViews();
		loadIntentData();
		updateMovieInfo();
		initUploadManager();
		initPlayer();
		startPlayback();
	}

	private void initViews() {
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		title_fl = (FrameLayout) findViewById(R.id.title_fl);
		bottomLin = (RelativeLayout) findViewById(R.id.buttom_lin);

		surfaceview = (SurfaceView) findViewById(R.id.surface_view);
		surfaceview.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.video_back);
		timeText = (TextView) findViewById(R.id.time_progress);
		back.setOnClickListener(this);

		mLoadingView = this.findViewById(R.id.pb);
		play_time = (TextView) findViewById(R.id.play_time);
		play_end_time = (TextView) findViewById(R.id.play_end_time);
		name = (TextView) findViewById(R.id.movie_name);
		name.setOnClickListener(this);
		currentClock = (TextView) findViewById(R.id.movie_time);
		currentClock2 = new Timestamp(System.currentTimeMillis()).toString().substring(11, 16);
		currentClock.setText(currentClock2);
		playBtn = (ImageView) findViewById(R.id.play);
		playBtn.setOnClickListener(this);
		releaseBtn = (Button) findViewById(R.id.movie_release_btn);
		releaseBtn.setOnClickListener(this);
		surfaceview.setOnTouchListener(touchListener);
	}

	private void loadIntentData() {
		// A bean marks a local recording to preview and publish; without it the extras describe a
		// server video with a saved progress and a video id.
		if (getIntent().getSerializableExtra("oneMovieBean") != null) {
			movieBean = (OneMovieBean) getIntent().getSerializableExtra("oneMovieBean");
			// Combined id, title and key name the local file that uploadMovie reads from the
			// movies folder.
			movieKey = movieBean.getAudioId() + "-" + movieBean.getTitle() + "-" + movieBean.getKey();
			movieName = movieBean.getTitle();
			videoUrl = movieBean.getUrl();
			fileType = movieBean.getFileType();
			movieId = movieBean.getAudioId();
			movieCode = movieBean.getKey();
			mediaSize = "" + movieBean.getFileLenght();
		}
		else {
			movieName = getIntent().getStringExtra("name");
			videoUrl = getIntent().getStringExtra("url");
			fileType = getIntent().getIntExtra("fileType", 0);
			// Defaults to 0 when absent, which onPrepared treats as start from the beginning.
			playProgress = getIntent().getLongExtra("playProgress", 0);
			videoId = getIntent().getStringExtra("videoId");
			mediaSize = "" + getIntent().getLongExtra("fileSize", 0);
		}
	}

	private void updateMovieInfo() {
		name.setText(movieName);
		// Recordings show the publish button in place of the wall clock; other videos show the
		// clock only.
		if (movieBean != null) {
			currentClock.setVisibility(View.GONE);
			releaseBtn.setVisibility(View.VISIBLE);
		} else {
			currentClock.setVisibility(View.VISIBLE);
			releaseBtn.setVisibility(View.GONE);
		}
	}

	private void initPlayer() {
		setupSeekBar();
		surfaceHolder = surfaceview.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		// Audio (fileType 1) gets a static background image because the surface has no frames to
		// draw.
		if (fileType == 1) {
			surfaceview.setBackgroundResource(R.drawable.player_music_bg);
		}
	}

	private void startPlayback() {
		Log.d("test", "play video: " + videoUrl);
		// 视频延时打开，音乐直接打开
		if (fileType == 0) {
			// Video opens after a 10 ms delay on a new main-thread handler; audio opens at once.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					openVideo();
					
				}
			}, 10);
			
		} else if (fileType == 1) {
			// 播放音乐
			openVideo();
		}
	}
	
	private void openVideo() {
		try {
			// Each call starts a fresh ticker, including the reopen from onCompletion.
			progressTicker = new ProgressTicker();
			new Thread(progressTicker).start();
			File file = new File(videoUrl);
			FileInputStream inputStream = new FileInputStream(file);
			// The file descriptor of the local path is handed to the player, and prepare runs
			// synchronously on the calling thread. Any failure, such as a missing file, is only
			// printed and leaves the player unprepared.
			mediaPlayer.setDataSource(inputStream.getFD());
			mediaPlayer.prepare();
			playing = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startUpload() {
		MyRecordingUploadCompleteParam param = new MyRecordingUploadCompleteParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setAudioId(movieId);
		param.setState(0);
		param.setHeight(mediaPlayer.getVideoHeight());
		param.setWidth(mediaPlayer.getVideoWidth());
		param.setKey(movieCode);
		param.setFSize(mediaSize);
		Log.d("test", param.toJson().toString());
		// Result type 194 asks the server for an upload token; onTaskResult continues with the
		// actual upload when it answers.
		sendRequest(param.toJson().toString(), 194);
		loadingDiag = new LoadingDialog(this, "正在上传视频", true, new LoadingDialog.LoadingResultListener() {
			@Override
			public boolean onCloseRequested(boolean allow) {
				return allow;
			}

			@Override
			public void onDismissed() {
				// Dismissing the dialog clears active, which the upload's cancellation signal
				// reports as cancelled.
				active = false;
				showToast("您已取消上传");
			}

		});
		loadingDiag.show();
		loadingDiag.setProgressVisible(true);
	}

	private void notifyUploadDone() {
		MyRecordingUploadCompleteParam param = new MyRecordingUploadCompleteParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setAudioId(movieId);
		param.setState(0);
		param.setHeight(mediaPlayer.getVideoHeight());
		param.setWidth(mediaPlayer.getVideoWidth());
		param.setKey(movieCode);
		param.setFSize(mediaSize);
		Log.d("test", param.toJson().toString());
		// Sends the same fields as startUpload, but to the upload-done path with result type 232,
		// once the file is stored.
		sendControlTask(param.toJson().toString(), 232, "video/uploaddone.json");
	}

	private void savePlayRecord(boolean playFinish) {
		mediaResourceDao = MediaResourceDao.getInstance();
		// Local progress is written only when the file path has a row in the media table.
		if (mediaResourceDao.findByFilePath(videoUrl) != null) {
			if (playFinish) {
				playProgress = 0;
			} else {
				// Stores seconds watched against a duration in milliseconds, scaled by 100000. For
				// example, 30 s of a 120000 ms clip gives 30 * 100000 / 120000 = 25.
				playProgress = watchedSeconds * 100000 / mediaPlayer.getDuration();
			}
			mediaResourceDao.updateCompleteSizeByFilePath(videoUrl, playProgress);
		}

		// Only server videos (non-blank videoId) report, and only when playback moved past the
		// last reported second. For example, lastPosition 30 and watchedSeconds 75 report the
		// interval 30 to 75.
		if (!StringUtils.isBlank(videoId) && watchedSeconds - lastPosition > 0) {
			VideoPlayRecordParam param = new VideoPlayRecordParam();
			param.setUserId(UserSession.getInstance().getUserId());
			param.setVideoId(Integer.parseInt(videoId));
			param.setVideoDuration(mediaPlayer.getDuration() / 1000);
			param.setStartPlay(lastPosition);
			param.setStopPlay(watchedSeconds);
			Log.d("test", "playRecord=" + param.toJson().toString());
			sendControlTask(param.toJson().toString(), 203, "video/addplayrecord.json");
		}
		// Advancing the start means the next report covers only new viewing, and a finished play
		// starts over from 0.
		lastPosition = playFinish ? 0 : watchedSeconds;
	}

	private int lastPosition;
	/**
	 * Derived from the seek bar in onProgressChanged, so it changes with both user drags and
	 * ticker updates.
	 */
	private int watchedSeconds;// 观看时间，单位：秒

	/**
	 * 设置播放进度条
	 */
	private void setupSeekBar() {
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				int iseekPos = 0;
				iseekPos = seekBar.getProgress();
				// Maps bar progress to milliseconds. With a max of 1000 and progress 250, a 200000
				// ms clip seeks to 50000.
				int newposition = (mediaPlayer.getDuration() * iseekPos) / seekBar.getMax();
				mediaPlayer.seekTo(newposition);
				mediaPlayer.start();
				playing = true;
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				// Playback pauses while the thumb is held and resumes at the new spot in
				// onStopTrackingTouch.
				playing = false;
				mediaPlayer.pause();
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// Integer math truncates to whole seconds; 50000 ms of position gives 50.
				watchedSeconds = (mediaPlayer.getDuration() * seekBar.getProgress())
						/ seekBar.getMax() / 1000;
			}
		});
	}

	/**
	 * 更新播放进度条
	 */

	private void updateProgress(long position) {
		// Progress moves only while playing, so a paused player keeps the bar where the user left
		// it.
		if (mediaPlayer.isPlaying()) {
			long duration = mediaPlayer.getDuration();
			int maximum = seekBar.getMax();
			// Computed in long arithmetic from the long position: a position of 30000 of 120000 ms
			// with a max of 1000 gives 250.
			seekBar.setProgress((int) (maximum * position / duration));
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler hiddenHandle = new Handler() {
		public void handleMessage(Message msg) {
			// What 1 is the only message acted on; it hides the title bar, bottom bar and back
			// button together.
			if (msg.what == 1) {
				title_fl.setVisibility(View.GONE);
				bottomLin.setVisibility(View.GONE);
				back.setVisibility(View.GONE);
			}
		}
	};

	private void scheduleHideControls() {
		// Removing a pending hide first means each new tap restarts the full 4000 ms wait.
		hiddenHandle.removeMessages(1);
		hiddenHandle.sendEmptyMessageDelayed(1, 4000);
	}

	private void sendRequest(String params, int type) {
		NetRequest request = null;
		// Only type 194 builds a request: an unsilenced control task placed at the head of the
		// queue.
		switch (type) {
			case 194:
				request = new NetRequest(messageHandler);
				request.path = "video/publishvideo.json";
				request.type = MainConstants.NET_TASK_TYPE.CONTROL;
				request.silent = false;
				request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
			default:
				break;
		}

		request.resultType = type;
		request.key = params;
		submitTask(request);

	}

	@Override
	protected void onTaskResult(NetRequest request) {
		if (request.result != null) {
			switch (request.resultType) {
				case 194:
					RecordSuccessResult result = (RecordSuccessResult) request.result;
					// A status code of 0 carries the upload token; any other code closes the
					// progress dialog and shows the server's message.
					if (result.bStatus.code == 0) {
						startQiniuUpload(result);
					} else {
						loadingDiag.dismiss();
						showToast(result.bStatus.message);
					}
					break;
				default:
					break;
			}
		}
	}

	private void startQiniuUpload(RecordSuccessResult result) {
		if (result != null) {
			String key = movieCode;
			String token = result.token;
			// A key of only whitespace is passed to the uploader as null.
			if (key != null && key.trim().length() == 0) {
				key = null;
			}
			Log.d("qiniu", "key=" + key);
			// The server's message and watch link are kept for the success dialog shown after the
			// upload.
			resultMessage = result.bStatus.message;
			watchUrl = result.watchUrl;
			uploadMovie(key, token);
		}
	}

	private String localPath;

	private void uploadMovie(String key, String token) {
		localPath = MainConstants.rootDir + "movies/" + movieKey + ".mp4";
		File f = new File(localPath);
		// The file is expected under the root directory as movies/<movieKey>.mp4.
		if (!f.exists()) {
			showToast("未找到视频");
		} else {
			active = true;
			uploader.put(localPath, key, token,
					new UpCompletionHandler() {
						public void complete(String key, ResponseInfo info,
											 JSONObject res) {
							Log.d("qiniu", "key=" + key + ",\r\n ,info=" + info + ",\r\n " + res);
							// A cancelled upload enters this branch, but only a non-null response
							// reaches the success steps, so a cancel without a response does
							// nothing further.
							if ((info.isOK() && res != null) || info.isCancelled()) {
								if (res != null) {
									response = res;
									active = true;
									if (loadingDiag.isShowing()) {
										loadingDiag.dismiss();
									}
									// After a success the server is told the upload finished, and
									// the local file and its media-table row are removed.
									notifyUploadDone();
									File file = new File(localPath);
									file.delete();
									mediaResourceDao = MediaResourceDao.getInstance();
									mediaResourceDao.deleteByFileKey(movieCode);
									AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayerActivity.this);
									builder.setMessage(resultMessage);
									builder.setTitle("提示");
									// "查看" opens the returned watch link, and both buttons close
									// the player.
									builder.setPositiveButton("查看",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													UrlUtils.openUrl(VideoPlayerActivity.this, watchUrl, 0);
													VideoPlayerActivity.this.finish();
												}
											});
									builder.setNegativeButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													VideoPlayerActivity.this.finish();
												}
											});
									builder.create().show();
								}
							} else {
								loadingDiag.dismiss();
								// A failure shows the error info and sends statistic S0000003 with
								// that info as result type 189.
								showToast("上传视频失败,以保存到草稿箱。(info=" + info + ")");
								NotifyClickParam param = new NotifyClickParam();
								param.setUserId(UserSession.getInstance().getUserId());
								param.setStatisticKey(StatistEnum.S0000003.getKey());
								param.setExt("info="+info);
								Log.d("test", param.toJson().toString());
								sendControlTask(param.toJson().toString(), 189, "common/statistic.json");
							}
						}
					}, new UploadOptions(null, null, false,
					new UpProgressHandler() {
						public void progress(String key, final double percent) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (percent >= uploadProgress) {
										uploadProgress = percent;
									}
									// Scales the fraction to a percentage and subtracts 1, so 0.5
									// shows 49 and a finished upload shows 99 until the dialog
									// closes.
									loadingDiag.setProgress((int) (uploadProgress * 100 - 1));
									loadingDiag.setTip("视频正在上传中... ("
											+ MathUtils.roundDouble(uploadProgress * 100, 1)
											+ "%)");
								}
							});
						}
					}, new UpCancellationSignal() {
				// Polled by the uploader; it reports cancelled once the dialog is dismissed.
				public boolean isCancelled() {
					return !active;
				}
			}
			));
		}
	}

	private void initUploadManager() {
		String recordDir = MainConstants.rootDir + "movieTemp";
		File file = new File(recordDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// The recorder in movieTemp stores upload state so an interrupted upload can resume; if it
		// cannot be created the manager is built with no recorder.
		FileRecorder recorder = null;
		try {
			recorder = new FileRecorder(recordDir);
		} catch (Exception e1) {
			recorder = null;
		}
		KeyGenerator keyGen = new KeyGenerator() {
			public String gen(String key, File file) {
				// Each record key joins the upload key, the text "_._" and the reversed absolute
				// file path, so one key with two different files gives two records.
				String path = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
				return path;
			}
		};
		Configuration config = new Configuration.Builder().recorder(recorder, keyGen).build();
		uploader = new UploadManager(config);
	}

	@Override
	@SuppressLint("HandlerLeak")
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.movie_release_btn:
				// Duration in whole seconds must exceed 60, so a 60000 ms clip is refused.
				if (mediaPlayer.getDuration()/1000<=60){
					showToast("视频长度小于60s不能发布哦！");
					return;
				}
				if(NetworkUtils.isNetworkAvailable(this)){
					// Toggles playback through the play button's handler, which pauses and saves a
					// record when playing, before the token request starts.
					playBtn.performClick();
					startUpload();
				}else{
					showToast("当前无网络连接，请联网后重试！");
				}
				break;
			case R.id.video_back:
				// A non-blank movieCode marks a recording, and a broadcast is sent before closing
				// so the local video list can be shown.
				if (movieCode != null && !movieCode.equals("")) {
					Intent intent = new Intent("RECORDING_SHOW_LOCALVIDEO");
					sendBroadcast(intent);
				}
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.play:
				if (playing) {
					mediaPlayer.pause();
					playBtn.setImageResource(R.drawable.player_play_new);
					playing = false;
					// The seek bar is disabled while paused and enabled again on resume.
					seekBar.setEnabled(false);
					savePlayRecord(false);
				} else {
					playBtn.setImageResource(R.drawable.player_pause_new);
					mediaPlayer.start();
					playing = true;
					seekBar.setEnabled(true);
				}
				break;
			case R.id.surface_view:
				if (bottomLin.isShown()) {
					bottomLin.setVisibility(View.GONE);
					title_fl.setVisibility(View.GONE);
				} else {
					bottomLin.setVisibility(View.VISIBLE);
					title_fl.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	/* 在surface的大小发生改变时激发 */
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {}

	/* 在surface被创建时激发 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("videoPlayer", "surfaceCreated");
		try {
			/* 指定MediaPlayer在当前的Surface中进行播放 */
			mediaPlayer.setDisplay(surfaceHolder);
		} catch (Exception e) {
			Log.e("videoPlayer", "surfaceCreated error " + e.toString());
		}
	}

	/* 在surface销毁时激发 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i("videoPlayer", "surfaceDestroyed");
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {}

	/*
	 * 通过onPrepared播放 当prepare完成后，该方法触发，在这里我们推荐使用start方法开始播放视频
	 */
	@Override
	public void onPrepared(MediaPlayer arg0) {
		Log.d("test", "视频预加载完成");
		mLoadingView.setVisibility(View.GONE);
		play_end_time.setText(TimeFormatter.formatDuration(mediaPlayer.getDuration()));
		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();

		// Taller-than-wide video locks the screen to portrait; everything else, including zero
		// sizes, locks it to landscape.
		if (videoHeight > videoWidth) {
			// 竖屏视频竖屏播放
			VideoPlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			VideoPlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		/* 如果指定了视频的高度和宽度 */
		if (videoHeight != 0 && videoWidth != 0) {
			/*
			 * start()方法用于开始播放
			 */
			mediaPlayer.start();
			if (playProgress > 0) {
				// Reverses the savePlayRecord scaling. A stored 25 of a 120000 ms clip gives 25 *
				// 120000 / 100000 = 30 s, so the player seeks to 30000 ms.
				lastPosition = (int) (playProgress * mediaPlayer.getDuration() / 100000);
				mediaPlayer.seekTo(lastPosition * 1000);
			} else {
				mediaPlayer.seekTo(0);
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		// 播放完成后记录进度并重新播放
		if (mediaPlayer != null) {
			// Marking the play finished stores 0 locally and resets lastPosition, so the next run
			// starts from the beginning.
			savePlayRecord(true);
			seekBar.setProgress(0);
			// Reset clears the data source, so the display is attached again before startPlayback
			// reopens the same file and playback loops.
			mediaPlayer.reset();
			mediaPlayer.setDisplay(surfaceHolder);
			startPlayback();
		}
	}

	/* 重写onBufferingUpdate */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Buffer percent goes straight to the secondary progress, on a 0 to 100 scale whatever the
		// bar's max is; the computed play progress is only logged.
		seekBar.setSecondaryProgress(percent);
		int currentProgress = seekBar.getMax() * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
		Log.i(currentProgress + "% play", percent + "% buffer");
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		Log.i("videoPlayer", "error :" + arg1 + arg2);
		// Returning false lets MediaPlayer call onCompletion after an error, which records
		// progress and reopens the file.
		return false;
	}

	/*
	 * 缓冲监听
	 */
	@Override
	public boolean onInfo(MediaPlayer arg0, int type, int arg2) {
		if (type == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			// Buffering start pauses only a playing player, and buffering end restarts only a
			// stopped one, with the loading view following both.
			if (playing) {
				mLoadingView.setVisibility(View.VISIBLE);
				mediaPlayer.pause();
				playing = false;
			}
		} else if (type == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			if (!playing) {
				mLoadingView.setVisibility(View.GONE);
				mediaPlayer.start();
				playing = true;
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is routed through the back button, so recordings also send the local-video
			// broadcast before closing.
			back.performClick();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			// Progress is saved only while playing; the pause that follows applies either way.
			savePlayRecord(false);
		}
		mediaPlayer.pause();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The playing flag is not cleared by onPause, so a video that was playing resumes on
		// return.
		if (playing) {
			mediaPlayer.start();
		}
		AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releasePlayer();
	}

	private void releasePlayer() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			playing = false;
			// Setting stopped ends the progress ticker at its next run, so it no longer touches
			// the released player.
			stopped = true;
		} catch (Exception e) {}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {}


}
