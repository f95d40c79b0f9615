/*
 * Lets the user pick a cover frame from a video. A 0–100 seek bar maps to a time in the video, the
 * nearest sync frame at that time is shown, and OK saves the shown frame as a PNG named after
 * coverName in the cover folder. One MediaMetadataRetriever is opened on filePath in onCreate and
 * released in onDestroy.
 */
package cc.ralnedor.gcw.activity.show;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.utils.BitmapUtils;

/**
 * 影集封面: 拖动选择视频中的一帧, 存为 captureCoverDir/coverName.png
 */
public class PhotographSetCoverActivity extends BaseActivity {

	private String coverName;
	private String filePath;
	private ImageView coverImage;
	private SeekBar seekBar;
	private MediaMetadataRetriever retriever;
	/**
	 * Video length in milliseconds; it becomes 0 when the metadata cannot be read, so every
	 * position asks for time 0.
	 */
	private long durationMs;
	private Bitmap currentFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photograph_setcover);
		coverName = getIntent().getStringExtra("coverName");
		filePath = getIntent().getStringExtra("filePath");
		coverImage = (ImageView) findViewById(R.id.setcover_image);
		seekBar = (SeekBar) findViewById(R.id.setcover_seekBar);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.setcover_ok).setOnClickListener(this);
		retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			// parseLong throws on missing metadata, which lands in the catch block.
			durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (Exception e) {
			durationMs = 0;
		}
		// A max of 100 makes the progress a percentage.
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Runs on every change, including ones not made by the user.
				showFrame(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// The frame at 0 percent is shown before any drag.
		showFrame(0);
	}

	/** 显示进度 percent 处的帧 */
	private void showFrame(int percent) {
		try {
			// Multiplying before dividing keeps precision, and the final 1000 turns milliseconds
			// into the microseconds the call expects. For a 20000 ms video at 50 percent, this
			// gives 10000 ms, or 10000000 µs.
			Bitmap frame = retriever.getFrameAtTime(durationMs * percent / 100 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			// A null frame keeps the previously shown one as the current cover.
			if (frame != null) {
				currentFrame = frame;
				coverImage.setImageBitmap(frame);
			}
		} catch (RuntimeException e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.setcover_ok:
			if (currentFrame == null) {
				showToast("没有可用的画面");
				return;
			}
			// The path is joined directly, so captureCoverDir must supply the trailing separator.
			if (BitmapUtils.saveBitmap(currentFrame, MainConstants.captureCoverDir + coverName + ".png")) {
				setResult(RESULT_OK, new Intent());
				finish();
			} else {
				showToast("封面保存失败");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Released in a try so a failing release cannot stop the activity from being
			// destroyed.
			retriever.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onTaskResult(NetRequest request) {
	}
}
