package cc.ralnedor.gcw;

import android.app.Application;
import android.content.Context;

/**
 * The application class (android:name=".RalnedorApp" in the manifest); keeps the application
 * context for the helpers that have no other context at hand.
 */
public class RalnedorApp extends Application {

    /**
     * Null until onCreate runs. Set once and never cleared, so it outlives every activity.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
