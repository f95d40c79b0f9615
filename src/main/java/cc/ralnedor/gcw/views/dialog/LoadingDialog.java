/*
 * Shows a centered loading dialog that starts the loading animation on an image, with a tip text,
 * a hidden progress bar and a close icon. Without a listener the close icon is hidden and the
 * dialog is cancelable. With a listener, both the close icon and the back key ask it whether to
 * close. The dialog then dismisses itself and calls onDismissed only when the answer is true. The
 * setters touch views found in onCreate, so they must be called after the dialog has been created.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.ralnedor.gcw.R;

public class LoadingDialog extends Dialog {
	private ImageView loadingImage;
	private TextView tipText;
	private ImageView closeButton;
	private Context context;
	private ProgressBar progressBar;
	private String tip;
	/**
	 * Passed to onCloseRequested as the previous answer and overwritten by what it returns, so the
	 * listener sees its own last decision on the next request.
	 */
	private boolean canClose; //是否可以关闭
	private LoadingResultListener listener;

	public LoadingDialog(Context context, String tip, boolean canClose, LoadingResultListener listener) {
		super(context, R.style.loading_dialog);
		this.context = context;
		this.tip = tip;
		this.canClose = canClose;
		this.listener = listener;
	}

	/**
	 * Plain loading dialog without a listener: no close icon, and back cancels it as a normal
	 * cancelable dialog does.
	 */
	public LoadingDialog(Context context) {
		this(context, null, true, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_dialog);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		layoutParams.y = 120;
		loadingImage = (ImageView) findViewById(R.id.img);
		tipText = (TextView) findViewById(R.id.tipTextView);
		closeButton = (ImageView) findViewById(R.id.close);
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.loading_animation);
		loadingImage.startAnimation(anim);
		tipText.setText(tip);
		progressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
		progressBar.setVisibility(View.GONE);
		if (listener == null)
			closeButton.setVisibility(View.GONE);
		// With a listener it is not cancelable, so back never closes the dialog directly; onKeyDown
		// routes it through the listener instead.
		setCancelable(listener == null);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reachable only with a listener, since the icon is hidden when it is null.
				canClose = listener.onCloseRequested(canClose);
				if(canClose){
					dismiss();
					if(listener != null){
						listener.onDismissed();
					}
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Returning true consumes the back key even when the listener refuses, so the dialog stays
		// open. Other keys, or back without a listener, take the default path.
		if(keyCode == KeyEvent.KEYCODE_BACK && listener != null){
			canClose = listener.onCloseRequested(canClose);
			if(canClose){
				dismiss();
				if(listener != null){
					listener.onDismissed();
				}
			}
			result = true;
		}else{
			 result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	};

	public void setTip(String tip) {
		// A null tip leaves the current text unchanged.
		if (tip != null)
			tipText.setText(tip);
	}
	
	public void setMessage(String message) {
		setTip(message);
	}

	public void setProgress(int p){
		progressBar.setProgress(p);
	}
	
	public void setProgressVisible(boolean visible){
		if(visible){
			progressBar.setVisibility(View.VISIBLE);
		}else{
			progressBar.setVisibility(View.GONE);
		}
	}
	
	public static interface LoadingResultListener {
		public boolean onCloseRequested(boolean oldState);

		public void onDismissed();
	}

}
