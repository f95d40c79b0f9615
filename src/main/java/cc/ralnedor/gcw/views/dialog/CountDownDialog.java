/*
 * Small centered, non-cancelable dialog that counts down from a given number, showing each value
 * with an animation that hides the text when it ends. A Handler runs countDownTask at once and
 * then once a second; when the count reaches zero the CountDownListener is told 1. The back key is
 * blocked both by setCancelable(false) and by onKeyDown.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cc.ralnedor.gcw.R;

/**
 * 倒计时提示框
 */
public class CountDownDialog extends Dialog {
    private Context context;
    /**
     * 倒计时
     */
    private int countDown;
    /**
     * 倒计时处理类
     */
    Handler handler = new Handler();
    /**
     * 监听器接口
     */
    private CountDownListener listener;

    public CountDownDialog(Context context, int theme, int countDown, CountDownListener listener) {
        super(context, theme);
        this.context = context;
        // Stored one higher because the task decrements before showing: for 3 the field is 4, the
        // task then shows 3, 2, 1 and 0 one second apart starting immediately, and the listener is
        // called on the 0 tick, about three seconds in.
        this.countDown = countDown + 1;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_countdown);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        countText = (TextView) findViewById(R.id.countDown_text);
        // The initial text is one above the first counted value, and the task posted right after
        // replaces it at once.
        countText.setText(countDown + "");
        //开始倒计时计时
        handler.post(countDownTask);
    }

    private TextView countText;

    Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            --countDown;
            //显示倒计时
            countText.setVisibility(View.VISIBLE);
            countText.setText(countDown + "");
            //执行倒计时动画
            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.count_down);
            countText.startAnimation(animation);
            // The listener is attached after startAnimation; it hides the number when the
            // animation ends, and the next tick makes it visible again.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //隐藏倒计时
                    countText.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            Log.d("test", "countDown=" + countDown);
            //倒计时结束
            if (countDown <= 0) {
                // Not re-posting is what ends the chain; the removal also clears any other queued
                // copy of the task.
                handler.removeCallbacks(countDownTask);
                listener.onCountDownFinished(1);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 屏蔽返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps back presses away from Dialog's own key
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 倒计时监听器
     */
    public interface CountDownListener {
        /**
         * 倒计时结束监听器
         */
        public void onCountDownFinished(int result);
    }
}
