package cc.ralnedor.gcw;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.WelcomeActivity;
import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.RequestHelper;
import standin.ApiServer;

/** Starts the app as a user does, from the launcher, against the stand-in server. */
public final class AppRunner {

    private AppRunner() {
    }

    /**
     * Starts as a new process of the app: drops what an earlier test in this JVM left in the app's
     * singletons (settings, download database, request queue, main screen), grants what the splash
     * asks for, points the server-address setting at the stand-in and starts as a user who has seen
     * the first-run guide.
     */
    public static void prepare(ApiServer server) {
        if (NetManager.instance != null) {
            NetManager.instance.destroy();
        }
        MainActivity.instance = null;
        try {
            for (Class<?> c : new Class<?>[] {AppPreferences.class, MediaResourceDao.class}) {
                Field instance = c.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppPreferences.getInstance().putString(RequestHelper.SERVER_BASE_URL, server.baseUrl());
        AppPreferences.getInstance().putString("homeTabURL3", server.baseUrl() + "files/bbs.html");
        AppPreferences.getInstance().putString("cookieDomains", Uri.parse(server.baseUrl()).getHost());
        AppPreferences.getInstance().putBoolean("if_show_navigation", true);
    }

    /**
     * Ends a test: drops queued requests and lets the ones under way answer here, not in the next
     * test, whose setup would otherwise run their replies on this test's screens.
     */
    public static void stop(ApiServer server) {
        NetManager.getInstance().destroy();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // idle at two checks in a row, 100 ms apart, so that a request handed to the pool just now has begun
        int[] idleChecks = {0};
        waitFor(() -> {
            idleChecks[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? idleChecks[0] + 1 : 0;
            return idleChecks[0] >= 2;
        }, 5);
        server.stop();
    }

    /**
     * Runs the main looper (and its clock) until the condition holds or seconds pass. The clock runs
     * no faster than real time, as on a device: replies and downloads on other threads get the
     * seconds too, however loaded the machine is.
     */
    public static boolean waitFor(BooleanSupplier condition, int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            long start = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(Math.max(0, 100 - (System.nanoTime() - start) / 1000000));
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Starts a screen as the system would. On a device its first frame comes before any network
     * reply; Robolectric idles the main looper at each lifecycle step, so the requests the screen
     * starts are held until it is shown.
     */
    public static <T extends Activity> T show(Class<T> type, Intent intent) {
        List<Runnable> held = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowPausedAsyncTask.reset();
        for (Runnable r : held) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
        }
        return activity;
    }

    /** Launches WelcomeActivity with this intent; what the splash starts next, null if nothing. */
    public static Intent splash(Intent launch) {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null, 15);
        return next[0];
    }

    /** Launches WelcomeActivity and follows it to the main screen; null if it never opens. */
    public static MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    /** Launches WelcomeActivity with this intent and follows it to the main screen. */
    public static MainActivity launch(Intent launch) {
        Intent next = splash(launch);
        if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            return null;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> false, 3);
        return main;
    }

    /** The texts of the views a person sees on this activity's screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
