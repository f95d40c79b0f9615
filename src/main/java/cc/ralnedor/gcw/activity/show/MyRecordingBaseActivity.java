/*
 * Base for the recording screen. It shows the camera preview on a TextureView with an effect image
 * laid over it, focuses on tap, and records video with MediaRecorder while a dance track plays if
 * one is set. The camera is opened in onResume and released in onPause, and the preview starts
 * only once both the camera and the SurfaceTexture exist: whichever of openCamera or
 * onSurfaceTextureAvailable comes second starts it. Subclasses set audioPath, videoPath and
 * frameAnimation, and they react through onFocusChanged, onAutoFocus, onRecordStarted,
 * onRecordStopped and scanRecordedFile.
 */
package cc.ralnedor.gcw.activity.show;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.media.AnimItem;
import com.telnolio.media.AvatorAnimItem;
import com.telnolio.ui.widget.FixedLyricView;

import java.io.File;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.constants.MainConstants;

/**
 * 录制页面基类: 相机预览, 对焦, 录像(同时播放舞曲), 效果加载
 */
public abstract class MyRecordingBaseActivity extends BaseActivity implements Camera.AutoFocusCallback {

	/** 对焦状态 */
	public enum FocusState {
		/**
		 * Passed to onFocusChanged. startRecording reports NORMAL before focusing, and the result
		 * reaches subclasses through onAutoFocus.
		 */
		NORMAL, SUCCESS, FAIL
	}

	protected String audioDir = MainConstants.videosDir; // 舞曲文件夹
	protected String audioPath;   // 舞曲文件
	protected String videoPath;   // 录制的视频文件
	protected int avatarIndex = 1; // 当前效果
	protected Camera camera;
	/**
	 * Flipped by switchCamera; openCamera picks the first camera whose facing matches this value.
	 */
	protected int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
	protected RecordCameraView cameraView;
	protected PreviewView previewView;  // 预览上层的效果
	protected View focusView;
	protected Drawable focusDrawable;   // 当前效果的动画
	protected AnimationDrawable frameAnimation; // 字幕帧动画
	protected FixedLyricView lyricView;
	protected ImageView switchImg;
	protected TextView switchText;
	protected TextView titleText;
	/**
	 * True only between a successful startPreview and the next releaseCamera; previewView.prepared
	 * mirrors it.
	 */
	protected boolean previewReady = false;

	/**
	 * Set only after mediaRecorder.start succeeds and cleared by stopRecorder, which also fires
	 * onRecordStopped once.
	 */
	private boolean recording = false;
	private MediaRecorder mediaRecorder;
	private MediaPlayer audioPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_recording);
		ViewGroup container = (ViewGroup) findViewById(R.id.recording_preview_container);
		cameraView = new RecordCameraView(this);
		previewView = new PreviewView(this);
		container.addView(cameraView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(previewView, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		focusView = findViewById(R.id.recording_focus_view);
		// Returning true consumes every touch event, so one tap ends in exactly one handleTouch
		// call, made on ACTION_UP.
		cameraView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					handleTouch(event);
				}
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen mid-recording stops the recording and keeps the file. This must
		// happen before releaseCamera, because stopRecorder relocks the camera it still needs.
		if (recording) {
			setRecording(true);
		}
		releaseCamera();
	}

	/** 点击预览: 对焦 */
	public void handleTouch(MotionEvent event) {
		// A tap only starts the focus step; what happens after focusing is decided in the
		// subclass's onAutoFocus.
		startRecording();
	}

	/** 开始拍摄前的对焦, 结果回调 onAutoFocus */
	protected void startRecording() {
		onFocusChanged(FocusState.NORMAL);
		// With no open camera, the callback is invoked directly with success false and a null
		// camera, so subclasses always take the same result path.
		if (camera == null) {
			onAutoFocus(false, null);
			return;
		}
		try {
			camera.autoFocus(this);
		} catch (RuntimeException e) {
			// autoFocus throws a RuntimeException when the camera cannot focus, for example if the
			// preview is not running; this is reported as a failed focus.
			onAutoFocus(false, camera);
		}
	}

	public boolean hasFlash() {
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	public boolean isRecording() {
		return recording;
	}

	/**
	 * 切换录制: 未录制时开始录制; 录制中时停止, save 为 true 时保留并扫描文件
	 */
	protected void setRecording(boolean save) {
		// When recording, setRecording(false) stops without passing the file to scanRecordedFile;
		// setRecording(true) stops and hands videoPath over.
		if (recording) {
			stopRecorder();
			if (save) {
				scanRecordedFile(videoPath);
			}
		} else {
			startRecorder();
		}
	}

	/** 前后摄像头切换 */
	protected void switchCamera(boolean reopen) {
		// With reopen false, only the field changes and the next openCamera, for example in
		// onResume, uses the new side.
		facing = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT
				: Camera.CameraInfo.CAMERA_FACING_BACK;
		if (reopen) {
			// The camera is released first because openCamera returns at once while a camera is
			// still held.
			releaseCamera();
			openCamera();
		}
	}

	private void openCamera() {
		if (camera != null)
			return;
		try {
			// Stays 0 if no camera has the wanted facing, so a device with only a back camera
			// opens camera 0 even after a switch to front.
			int id = 0;
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == facing) {
					id = i;
					break;
				}
			}
			camera = Camera.open(id);
			// Rotates the preview by 90 degrees for a portrait screen.
			camera.setDisplayOrientation(90);
			// Starts the preview now if the texture already exists; otherwise
			// onSurfaceTextureAvailable starts it later.
			startPreview();
		} catch (RuntimeException e) {
			Log.w("MyRecordingBase", "open camera fail " + e.getMessage());
			// Leaves camera null, so startRecorder shows its toast and startRecording reports a
			// focus failure.
			camera = null;
		}
	}

	private void startPreview() {
		SurfaceTexture texture = cameraView.getCameraView().getSurfaceTexture();
		// If either one is missing, the method returns and waits for the other to call it again.
		if (camera == null || texture == null)
			return;
		try {
			camera.setPreviewTexture(texture);
			camera.startPreview();
			previewReady = true;
			previewView.prepared = true;
		} catch (Exception e) {
			Log.w("MyRecordingBase", "start preview fail " + e.getMessage());
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		// The flags are reset even when no camera was open.
		previewReady = false;
		previewView.prepared = false;
	}

	private void startRecorder() {
		// videoPath is supplied by the subclass; recording cannot start without it.
		if (camera == null || videoPath == null) {
			showToast("相机未准备好");
			return;
		}
		try {
			File file = new File(videoPath);
			file.getParentFile().mkdirs();
			// The camera must be unlocked before MediaRecorder can use it; stopRecorder locks it
			// again.
			camera.unlock();
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setCamera(camera);
			// MediaRecorder needs this order: sources, then profile, then output file, then
			// prepare, then start. Changing the order makes these calls throw.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			int id = facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : 0;
			// The profile index is 1 for front and 0 for back, falling back to 0 when it is out of
			// range. On a device with one camera, front gives 1, and since 1 < 1 is false the
			// profile of camera 0 is used.
			mediaRecorder.setProfile(CamcorderProfile.get(id < Camera.getNumberOfCameras() ? id : 0, CamcorderProfile.QUALITY_HIGH));
			mediaRecorder.setOutputFile(videoPath);
			// The file is tagged 90 degrees for the back camera and 270 for the front, to match
			// the portrait preview.
			mediaRecorder.setOrientationHint(facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
			mediaRecorder.prepare();
			mediaRecorder.start();
			// Set before the audio starts, so an audio failure goes to the catch block, where
			// stopRecorder stops the video and fires onRecordStopped.
			recording = true;
			// 录制时播放舞曲
			if (audioPath != null && new File(audioPath).exists()) {
				audioPlayer = new MediaPlayer();
				audioPlayer.setDataSource(audioPath);
				audioPlayer.prepare();
				audioPlayer.start();
			}
			// 片头字幕帧: 在对焦层上播放, 播完由子类换回效果动画
			if (frameAnimation != null) {
				// The title frames temporarily replace the effect animation shown as the focus
				// view's background.
				focusView.setBackground(frameAnimation);
				frameAnimation.start();
			}
			onRecordStarted();
		} catch (Exception e) {
			Log.w("MyRecordingBase", "start record fail " + e.getMessage());
			showToast("录制启动失败");
			// Cleans up whatever was created. If the failure came before recording became true,
			// onRecordStopped is not fired.
			stopRecorder();
		}
	}

	private void stopRecorder() {
		if (mediaRecorder != null) {
			try {
				// stop throws when no valid data was recorded, for example when stopping right
				// after start; catching it lets release and the camera relock still run.
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				Log.w("MyRecordingBase", "stop record fail " + e.getMessage());
			}
			mediaRecorder.release();
			mediaRecorder = null;
			if (camera != null)
				camera.lock();
		}
		if (audioPlayer != null) {
			audioPlayer.release();
			audioPlayer = null;
		}
		// onRecordStopped fires only when a recording had really started, not on every cleanup.
		if (recording) {
			recording = false;
			onRecordStopped();
		}
	}

	protected abstract void onFocusChanged(FocusState state);

	protected abstract void onRecordStarted();

	protected abstract void onRecordStopped();

	/** 录制完成的文件 */
	protected abstract void scanRecordedFile(String videoFilePath);

	/**
	 * 加载效果动画: 设为预览上层和对焦层的背景
	 */
	public class LoadEffectTask extends AsyncTask<Void, Void, Drawable> {
		/**
		 * Loads the item's drawable off the main thread; onPostExecute applies it on the main
		 * thread.
		 */
		private AnimItem animItem;

		public LoadEffectTask(AnimItem animItem) {
			this.animItem = animItem;
		}

		@Override
		protected Drawable doInBackground(Void... params) {
			// A null item yields a null drawable, which clears both the focus view background and
			// the overlay image.
			if (animItem == null)
				return null;
			if (animItem instanceof AvatorAnimItem) {
				DisplayMetrics dm = getResources().getDisplayMetrics();
				// Avatar items are drawn at the full screen size in pixels.
				return ((AvatorAnimItem) animItem).getDrawable(MyRecordingBaseActivity.this, dm.widthPixels, dm.heightPixels, true);
			}
			return getResources().getDrawable(animItem.getRawId());
		}

		@Override
		protected void onPostExecute(Drawable drawable) {
			// Does nothing once the task is cancelled or the activity is closing, so a late result
			// never touches views that are going away.
			if (isCancelled() || isFinishing())
				return;
			focusDrawable = drawable;
			// setBackground needs API 16; on older systems only the overlay image changes.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				focusView.setBackground(drawable);
			}
			previewView.setForegroundDrawable(drawable);
			if (drawable instanceof AnimationDrawable) {
				((AnimationDrawable) drawable).start();
			}
		}
	}

	/** 相机预览 */
	public class RecordCameraView extends FrameLayout {
		private CameraPreview preview;
		private int avator = 1;

		public RecordCameraView(Context context) {
			super(context);
			preview = new CameraPreview(context);
			addView(preview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		public CameraPreview getCameraView() {
			return preview;
		}

		public void setAvator(int avator) {
			this.avator = avator;
		}
	}

	public class CameraPreview extends TextureView implements TextureView.SurfaceTextureListener {

		public CameraPreview(Context context) {
			super(context);
			setSurfaceTextureListener(this);
		}

		public int getPreviewHeight() {
			return getHeight();
		}

		/** 体型调节: 纵向拉伸 */
		public void setPreviewTransform(Matrix transform, float scale) {
			setTransform(transform);
			invalidate();
		}

		public void setPreviewScaleX(int scaleX) {
			setScaleX(scaleX);
		}

		/**
		 * This is the second trigger for startPreview, for the case where the camera opened before
		 * the texture existed.
		 */
		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			startPreview();
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			// Returning true lets the TextureView release the SurfaceTexture itself.
			return true;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		}
	}

	/** 预览上层的效果图 */
	public class PreviewView extends ImageView {
		/**
		 * Written by the outer class's startPreview and releaseCamera; read through isPrepared.
		 */
		private boolean prepared = false;
		private int avator = 1;

		public PreviewView(Context context) {
			super(context);
			setScaleType(ScaleType.FIT_XY);
		}

		public void setAvator(int avator) {
			this.avator = avator;
		}

		public void setForegroundDrawable(Drawable drawable) {
			setImageDrawable(drawable);
		}

		public boolean isPrepared() {
			return prepared;
		}
	}
}
