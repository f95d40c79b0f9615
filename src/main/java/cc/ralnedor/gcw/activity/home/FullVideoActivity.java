/*
 * Plays a video full screen in landscape, either a local file from the filePath extra with a
 * MediaPlayer built and released here, or the online video already loaded in VideoPlayerManager's
 * shared player. Playback follows the SurfaceView: surfaceCreated attaches and starts the player,
 * and surfaceDestroyed saves the position, pauses and detaches it. finish saves the final
 * position, hands the shared player's completion back to pageCompletionListener, and returns the
 * position as the result.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;

/**
 * 横屏全屏播放。在线视频接着用共享播放器播放，本地文件(filePath)自己播放；
 * 关闭时把当前播放位置(position)返回给调用页
 */
public class FullVideoActivity extends BaseActivity implements SurfaceHolder.Callback {

	private MediaPlayer player;
	private boolean ownPlayer; // 本地文件时播放器由本页创建和释放
	private String filePath;
	/**
	 * Playback position in milliseconds. It starts from the position extra, is the seek target for
	 * a local file, and is refreshed on surface loss and on finish.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.full_video);
		Intent intent = getIntent();
		filePath = intent.getStringExtra("filePath");
		position = intent.getIntExtra("position", 0);
		Video video = (Video) intent.getSerializableExtra("video");
		TextView titleText = (TextView) findViewById(R.id.full_video_title);
		if (video != null) {
			titleText.setText(video.getTitle());
		}
		((ImageButton) findViewById(R.id.full_video_back)).setOnClickListener(this);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.full_video_surface);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (filePath != null) {
				// A recreated surface for a local file skips this block and only reattaches the
				// existing player to the new holder below.
				if (player == null) {
					ownPlayer = true;
					player = new MediaPlayer();
					player.setDataSource(filePath);
					player.setDisplay(holder);
					player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.seekTo(position);
							mp.start();
						}
					});
					player.prepareAsync();
					// Returns early since start happens in the prepared listener once the file is
					// ready.
					return;
				}
			} else {
				player = VideoPlayerManager.getPlayer();
				// 全屏时播完由本页结束，调用页按返回的 position 处理；关闭时播完监听还给调用页
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						finish();
					}
				});
			}
			player.setDisplay(holder);
			// A shared player that is still running keeps going without a restart.
			if (!player.isPlaying()) {
				player.start();
			}
		} catch (Exception e) {
			showToast("视频播放失败");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			try {
				// Read before pausing so the caller can resume from this point; exceptions from a
				// player in a bad state are ignored.
				position = player.getCurrentPosition();
				if (player.isPlaying()) {
					player.pause();
				}
				player.setDisplay(null);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void finish() {
		// 调用页按 position 继续播放
		if (player != null) {
			try {
				position = player.getCurrentPosition();
			} catch (Exception e) {
			}
			if (ownPlayer) {
				// Only a player built here is released; the shared one stays alive for the caller.
				player.release();
			} else {
				player.setOnCompletionListener(VideoPlayerManager.pageCompletionListener);
			}
			player = null;
		}
		Intent data = new Intent();
		data.putExtra("position", position);
		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.full_video_back) {
			finish();
		}
	}
}
