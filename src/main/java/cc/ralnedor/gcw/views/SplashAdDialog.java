/*
 * Full-screen splash dialog that shows an ad image loaded from a local file and counts down once a
 * second through a Runnable re-posted on a Handler, updating the skip text each tick. The
 * countdown ends when the count reaches zero, which the skip text, the back key or a missing image
 * file force by zeroing remainingSeconds; the layouts are then hidden and the listener gets 1.
 * Tapping the image removes the pending tick and reports 2 instead.
 */
package cc.ralnedor.gcw.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.ImageLoader;

import java.io.File;

/**
 * 启动广告提示框
 */
public class SplashAdDialog extends Dialog {

    private Context context;
    private Handler handler;
    /**
     * 跳过显示文本
     */
    private TextView skipText;
    /**
     * 欢迎画面
     */
    private RelativeLayout welcomeLayout;
    /**
     * 广告画面
     */
    private RelativeLayout adLayout;
    /**
     * 广告图
     */
    private ImageView adImage;
    /**
     * 广告图文件路径
     */
    private String imagePath;
    /**
     * 界面跳转监听器
     */
    private AdListener listener;
    /**
     * 剩余时间
     */
    private long remainingSeconds = 4;
    /**
     * 动画效果
     * 0--渐现
     */
    private int animMode = 0;

    public SplashAdDialog(Context context, int theme, int animMode, int delaySeconds, String imagePath, AdListener listener) {
        super(context, theme);
        this.context = context;
        this.imagePath = imagePath;
        this.listener = listener;
        // One extra second is added because each tick decrements before displaying: with
        // delaySeconds 3 the count is 4, ticks at seconds one to four show 跳过 3, 2, 1 and 0, and
        // the fifth tick ends it, so the listener hears 1 about 5.3 seconds in.
        this.remainingSeconds = delaySeconds + 1;
        this.animMode = animMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_start_ad);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setWindowAnimations(R.style.noAnimation);
        getWindow().setGravity(Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        handler = new Handler();
        adImage = (ImageView) findViewById(R.id.ad_Image);
        welcomeLayout = (RelativeLayout) findViewById(R.id.lwt_welcome);
        adLayout = (RelativeLayout) findViewById(R.id.lwt_welcome_ad);
        skipText = (TextView) findViewById(R.id.ad_TimeText);
        //加载广告图
        File file = new File(imagePath);
        // Zeroing the count makes the first tick, one second after start, end the splash at once.
        if (file.exists()) {
            ImageLoader.loadFile(file, adImage);
        } else {
            //没有广告图，直接结束倒计时
            remainingSeconds = 0;
        }

        //点击广告图
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the pending tick means a countdown still running will not also report 1
                // after this 2.
                if (handler != null) {
                    handler.removeCallbacks(countDownTask);
                    listener.onAdAction(2);
                }
            }
        });
        //点击跳过按钮
        skipText.setOnClickListener(new View.OnClickListener() {
            // The handler is not touched; only the count is zeroed, so the close path runs on the
            // next tick, up to one second later.
            @Override
            public void onClick(View view) {
                //结束倒计时，并执行关闭操作
                remainingSeconds = 0;
            }
        });
        //启动倒计时
        handler.postDelayed(countDownTask, 1000);

        // Mode 0 is the only mode with an entrance animation; any other value shows the ad layout
        // without one.
        if (animMode == 0) {
            //启用渐现动画
            adLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.ad_fade_in));
        }
    }

    @Override
    public void onBackPressed() {
        // super cancels the dialog when it is cancelable; the simulated skip click then zeroes the
        // count so the still-pending tick runs the close path and notifies the listener.
        super.onBackPressed();
        //模拟跳过按钮点击事件
        skipText.performClick();
    }

    /**
     * 广告倒计时事件执行
     */
    private Runnable countDownTask = new Runnable() {
        // Each run either finishes or decrements and re-posts itself, so a tick stays queued until
        // the count reaches zero.
        public void run() {
            //倒计时结束，执行后续操作
            if (remainingSeconds <= 0) {
                welcomeLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.GONE);
                //设置淡出动画
                adLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                //延迟通知监听器
                adLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdAction(1);
                    }
                }, 300);
            }
            //显示跳过信息
            else {
                --remainingSeconds;
                skipText.setText("跳过 " + remainingSeconds);
                handler.postDelayed(countDownTask, 1000);
            }
        }
    };

    /**
     * 广告事件接口
     */
    public interface AdListener {
        /**
         * 广告事件处理
         */
        public void onAdAction(int result);
    }
}
