/*
 * Static helpers that show or hide the on-screen keyboard through the system InputMethodManager;
 * showing focuses the given EditText first, while hiding goes through the activity's currently
 * focused view.
 */
package cc.ralnedor.gcw.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftInputUtil {

    /**
     * 显示软键盘
     */
    public static void showSoftInput2(EditText editText) {
        if (! editText.isFocusable()) {
            editText.setFocusable(true);
        }
        if (! editText.isFocusableInTouchMode()) {
            editText.setFocusableInTouchMode(true);
        }
        // The keyboard is requested for this view, so it is made focusable and given focus first.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags value 0 asks for no extra show behaviour.
        imm.showSoftInput(editText, 0);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Activity context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The whole softInputMode value is compared, so a mode that also carries adjust flags does
        // not equal STATE_HIDDEN and still goes on to hide.
        if (context.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // With no focused view there is no window token, so nothing is hidden.
            if (context.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
