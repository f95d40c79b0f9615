/*
 * Hosts a drawing screen: a WritePadView layered over a WritePadBackgroundView, both sized to the
 * screen width and 83% of its height. The back button leaves the screen, the undo button asks the
 * background view to undo, and OK finishes with result code 2. No network task is used, so
 * onTaskResult does nothing.
 */
package cc.ralnedor.gcw.activity.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.views.WritePadBackgroundView;
import cc.ralnedor.gcw.views.WritePadView;

/**
 * 画板
 */
public class WritePadActivity extends BaseActivity {
	private WritePadView writePadView;
	private WritePadBackgroundView backgroundView;
	private ImageButton backButton;
	private Button repealButton;
	private Button okButton;
	private RelativeLayout paintContainer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.writepad);
		ImagePickHelper.init(this);
		int width=ImagePickHelper.getScreenWidth();
		int hh=ImagePickHelper.getScreenHeight();
		// The cast truncates; on a 1920-pixel-high screen, 0.83 × 1920 = 1593.6 gives 1593.
		int height=(int) (0.83F*hh);

		paintContainer = (RelativeLayout) findViewById(R.id.paint);  
		backButton = (ImageButton) findViewById(R.id.writePad_back);
		repealButton = (Button) findViewById(R.id.write_pad_repeal);
		okButton = (Button) findViewById(R.id.write_pad_ok);
		backButton.setOnClickListener(this);
		repealButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		writePadView = new WritePadView(this,width,height);
		backgroundView = new WritePadBackgroundView(this,width,height);
		// The background view is added first, so the pad view is drawn above it.
		paintContainer.addView(backgroundView);
		paintContainer.addView(writePadView);
		// Gives the pad focus once both views are attached.
		writePadView.requestFocus();
	}

	/**
	 * Forwards the bitmap to the background layer; it must run after onCreate, which creates
	 * backgroundView.
	 */
	public void setBackgroundImage(Bitmap bitmap) {
		backgroundView.addBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.writePad_back:
			finish();
			break;
		// 撤消
		case R.id.write_pad_repeal:
			// Undo is handled by backgroundView.
			backgroundView.undo();
			break;
		case R.id.write_pad_ok:
			// Result code 2 is set without a data intent, so the caller receives only the code.
			setResult(2);
			finish();
			break;
		}
	}

	@Override
	protected void onTaskResult(NetRequest netRequest) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}
}
