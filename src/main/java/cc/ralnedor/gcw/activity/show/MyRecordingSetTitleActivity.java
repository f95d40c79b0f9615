/*
 * Lets the user enter a title and a choreographer line for a recording. Each non-empty line is
 * drawn onto its own 640x360 bitmap and stored in the static titleFrames list, and the typed
 * strings are returned to the caller. Both confirm and clear empty titleFrames first, so it only
 * holds frames from the latest choice.
 */
package cc.ralnedor.gcw.activity.show;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.telnolio.model.AnimDrawableItem;

import java.util.ArrayList;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetRequest;

/**
 * 录制字幕设置: 标题和编舞, 生成片头帧 titleFrames 供录制页播放
 */
public class MyRecordingSetTitleActivity extends BaseActivity {
	/** 片头帧, 录制页读取后在 onDestroy 清空 */
	public static ArrayList<AnimDrawableItem> titleFrames = new ArrayList<AnimDrawableItem>();

	private EditText titleEdit;
	private EditText danceEditEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_recording_set_title);
		titleEdit = (EditText) findViewById(R.id.settitle_title);
		danceEditEdit = (EditText) findViewById(R.id.settitle_danceEdit);
		String setTitleString = getIntent().getStringExtra("setTitleString");
		// An empty or missing setTitleString falls back to the title extra.
		titleEdit.setText(TextUtils.isEmpty(setTitleString) ? getIntent().getStringExtra("title") : setTitleString);
		danceEditEdit.setText(getIntent().getStringExtra("danceEdit"));
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.settitle_ok).setOnClickListener(this);
		findViewById(R.id.settitle_clear).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.settitle_ok:
			String title = titleEdit.getText().toString().trim();
			String danceEdit = danceEditEdit.getText().toString().trim();
			// Cleared first, so frames from an earlier visit are never mixed in.
			titleFrames.clear();
			// The title frame always comes before the choreographer frame; if both fields are
			// empty the list stays empty but the empty strings are still returned.
			if (!TextUtils.isEmpty(title))
				titleFrames.add(new AnimDrawableItem(drawTextFrame(title)));
			if (!TextUtils.isEmpty(danceEdit))
				titleFrames.add(new AnimDrawableItem(drawTextFrame("编舞: " + danceEdit)));
			Intent data = new Intent();
			data.putExtra("setTitleString", title);
			data.putExtra("setDanceEditString", danceEdit);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.settitle_clear:
			// 不用字幕: 无数据返回
			titleFrames.clear();
			// Returns RESULT_OK with no data intent, which is how the caller can tell this case
			// apart from a confirm.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	/** 透明底白字的一帧 */
	private Bitmap drawTextFrame(String text) {
		// A new ARGB_8888 bitmap starts fully transparent.
		Bitmap bitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(40);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setShadowLayer(2, 1, 1, Color.BLACK);
		// With center alignment, x 320 centers the text across the 640 width; y 180 is the
		// baseline, so the text sits just above the middle.
		canvas.drawText(text, 320, 180, paint);
		return bitmap;
	}

	@Override
	protected void onTaskResult(NetRequest request) {
	}
}
