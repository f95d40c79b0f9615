/*
 * Keeps the screen width, height, density and status bar height in static fields filled by init
 * from an Activity, so later calls can read them without one. Before any init the getters return 0
 * for the sizes and -1 for the status bar height. setup, setActivity, attach and the getters that
 * take an Activity all call init first. The status bar height is found by reflection on the
 * platform's internal dimen resource class.
 */
package cc.ralnedor.gcw.library.appimagepick.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

public class ImagePickHelper {
    private static float density = 0.0F;
    private static int screenHeight = 0;
    private static int screenWidth = 0;
    private static int statusBarHeight = -1;

    public static void init(Activity act) {
        if (act != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            density = metrics.density;
            // A reflection failure is logged and leaves statusBarHeight at its earlier value,
            // while the screen fields are already updated.
            try {
                // 通过反射读取系统的状态栏高度资源
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimen = dimenClass.newInstance();
                String str = dimenClass.getField("status_bar_height").get(dimen).toString();
                statusBarHeight = act.getResources().getDimensionPixelSize(Integer.parseInt(str));
                new DisplayMetrics();
                float tempDensity = act.getResources().getDisplayMetrics().density;
                // The pixel height is divided by density and truncated, so 75 px at density 3.0
                // gives 25; a non-positive density leaves the pixel value.
                if (tempDensity > 0.0F) {
                    statusBarHeight = (int) (statusBarHeight / tempDensity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setup(Activity act) {
        init(act);
    }

    public static void setActivity(Activity act) {
        init(act);
    }

    public static void attach(Activity act) {
        init(act);
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenWidth(Activity act) {
        init(act);
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenHeight(Activity act) {
        init(act);
        return screenHeight;
    }

    /**
     * Base of the dot sizes: the screen width (callers divide it by 27).
     */
    public static int getDotSize() {
        return screenWidth;
    }

    public static int getStatusBarHeight() {
        Log.d("test", "状态栏高度=" + statusBarHeight);
        return statusBarHeight;
    }

    public static int getStatusBarHeight(Activity act) {
        init(act);
        return getStatusBarHeight();
    }

    /**
     * Reads the same resource but returns raw pixels without dividing by density or storing
     * anything, and 0 if the lookup fails.
     */
    public static int queryStatusBarHeight(Activity activity) {
        int StatusBarHeight = 0;
        try {
            Class<?>dimenClass= Class.forName("com.android.internal.R$dimen");
            Object dimen = dimenClass.newInstance();
            String statusHeight= dimenClass.getField("status_bar_height").get(dimen).toString();
            int i =  Integer.parseInt(statusHeight);

            StatusBarHeight =  activity.getResources().getDimensionPixelSize(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return StatusBarHeight;
    }
}
