/*
 * Registers itself on the activity's decor view in the constructor and, on each layout pass, takes
 * the keyboard height as the part of the root view's height below the visible window frame. The
 * callback fires only when the shown or hidden state flips, not on every layout.
 */
package cc.ralnedor.gcw.listeners;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the player activity's window and tells it when the soft keyboard opens or closes.
 */
public class ActivityPlayerListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface PlayerStateCallback {
        void onSoftKeyboardChanged(boolean isShow, int height);
    }

    private View rootView;
    private PlayerStateCallback callback;
    private boolean keyboardShown = false;

    public ActivityPlayerListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setPlayerStateCallback(PlayerStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();
        // E.g. a 1920-pixel root whose visible frame ends at 1100 gives 820, above 1920 / 4 = 480,
        // so the keyboard counts as shown.
        int keyboardHeight = screenHeight - r.bottom;
        // 可见区域被挡住超过四分之一即认为软键盘已弹出
        boolean shown = keyboardHeight > screenHeight / 4;
        if (shown != keyboardShown) {
            // The state is updated even with no callback set, so a callback set later hears only
            // later flips.
            keyboardShown = shown;
            if (callback != null) {
                // Hidden is reported with height 0.
                callback.onSoftKeyboardChanged(shown, shown ? keyboardHeight : 0);
            }
        }
    }
}
