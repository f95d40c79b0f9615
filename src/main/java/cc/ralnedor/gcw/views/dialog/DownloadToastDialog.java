/*
 * Shows an undimmed, full-width bar at the bottom after a download starts; its button opens
 * DownloadVideoActivity and closes the bar. If setDelayMillis sets a value other than -1 before
 * the window attaches, a Timer closes the dialog after that delay. When the window detaches,
 * DismissCallback is notified if one is set.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.me.DownloadVideoActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Class: 点击下载后的文件下载提示框
 *
 */
public class DownloadToastDialog extends Dialog {

	private boolean autoDismiss = true;
	/**
	 * -1 means no automatic close; any other value is used as the Timer delay in milliseconds.
	 */
	private long delayMillis = -1;

	private Context context;
	private Button confirmButton;
	private DismissCallback dismissCallback;
	/**
	 * Lets the anonymous TimerTask refer to this dialog when it calls dismiss.
	 */
	private DownloadToastDialog self;

	public DownloadToastDialog(Context context) {
		super(context, R.style.loading_dialog);
		this.context = context;
		// The cast requires an Activity; any other Context throws ClassCastException here.
		setOwnerActivity((Activity) context);
		self = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(R.layout.dialog_download_toast);

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);

		confirmButton = (Button) findViewById(R.id.check);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DownloadVideoActivity.class);
				context.startActivity(intent);
				dismiss();
			}
		});

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (dismissCallback != null) {
			dismissCallback.onDetached();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (delayMillis != -1) {
			final Timer timer = new Timer();
			// The task runs once on the Timer's own thread, calls dismiss, and then cancels the
			// timer so its thread can end.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					self.dismiss();
					timer.cancel();
				}
			}, delayMillis);
		}
	}

	/**
	 * Read only in onAttachedToWindow, so it has to be called before the dialog is shown.
	 */
	public void setDelayMillis(long delayMillis) {
		this.delayMillis = delayMillis;
	}
	

	public interface DismissCallback {
		void onDetached();
	}

}
