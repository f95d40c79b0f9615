package cc.ralnedor.gcw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.ralnedor.gcw.activity.MainActivity;
import standin.ApiServer;

/**
 * The start: `mvn -B test -Dtest=Start` runs the stand-in server with its sample data, launches
 * the launcher under Robolectric, follows it to the main screen and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        ApiServer server = ApiServer.start();
        // The finally stops the server even when launch or printing throws.
        try {
            AppRunner.prepare(server);
            MainActivity main = AppRunner.launch();
            // main is null when the splash led elsewhere, such as to the guide, or started nothing
            // within 15 seconds.
            System.out.println("==== " + (main == null ? "the main screen did not open" : "main screen"));
            if (main != null) {
                for (String text : AppRunner.visibleTexts(main)) {
                    System.out.println(text);
                }
            }
            System.out.println("==== requests: " + server.receivedPaths());
        } finally {
            server.stop();
        }
    }
}
