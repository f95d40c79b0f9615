/*
 * An EditText that reports the Back key to an optional listener before the input method handles
 * it.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

public class BackEditText extends EditText {

	public interface OnBackListener {
		void onBack(TextView text);
	}

	public BackEditText(Context context) {
		super(context);
	}

	public BackEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BackEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private OnBackListener backListener;

	public void setBackListener(OnBackListener backListener) {
		this.backListener = backListener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && backListener != null) {
			backListener.onBack(this);
		}
		// Returning false leaves the event unconsumed, so the keyboard and the normal Back
		// handling still run; the listener fires on both key down and key up.
		return false;
	}
}
