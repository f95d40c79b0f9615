/*
 * Checks first-run navigation under Robolectric. With the guide flag cleared, the splash must open
 * WelcomeNavigationActivity. That screen's arrow buttons move its ViewPager, and leaving the last
 * page, by the goApp button or by dragging past it, starts MainActivity. Each test starts its own
 * ApiServer, resets app state through AppRunner.prepare, and ends through AppRunner.stop.
 */
package cc.ralnedor.gcw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.ralnedor.gcw.AppRunner;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.AppPreferences;
import standin.ApiServer;

/** The first start: the splash opens the first-run guide, which leads to the main screen; later starts skip it. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeNavigationTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        // prepare writes if_show_navigation as true, so the false written next must come after it,
        // or the splash would skip the guide.
        AppRunner.prepare(server);
        // a fresh install has not seen the guide
        AppPreferences.getInstance().putBoolean("if_show_navigation", false);
    }

    @After
    public void stopServer() {
        AppRunner.stop(server);
    }

    @Test
    public void firstStartShowsTheGuideThatLeadsToTheMainScreenAndLaterStartsSkipIt() {
        Intent next = AppRunner.splash(new Intent(Intent.ACTION_MAIN));
        assertEquals(WelcomeNavigationActivity.class.getName(), next.getComponent().getClassName());
        WelcomeNavigationActivity guide = Robolectric.buildActivity(WelcomeNavigationActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.welcome_viewpager);
        guide.findViewById(R.id.right1).performClick();
        assertEquals(1, pager.getCurrentItem());
        guide.findViewById(R.id.left2).performClick();
        assertEquals(0, pager.getCurrentItem());
        // Moves to index 3, the page the drag test also treats as the last, before goApp is
        // clicked.
        pager.setCurrentItem(3);
        guide.findViewById(R.id.goApp).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // launch returns non-null only when the splash's next intent names MainActivity, so this
        // checks that a second start skips the guide.
        assertNotNull(AppRunner.launch());
    }

    @Test
    public void draggingBeyondTheLastPageOpensTheMainScreenOnce() {
        WelcomeNavigationActivity guide = Robolectric.buildActivity(WelcomeNavigationActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.welcome_viewpager);
        // A fake drag needs a measured and laid-out pager. A width of 480 gives the drag offsets
        // something to move against.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        pager.setCurrentItem(3, false);
        pager.beginFakeDrag();
        // Three drags of -40 pixels, 120 in all, pull the content left past page 3, where no
        // further page exists.
        for (int i = 0; i < 3; i++) {
            pager.fakeDragBy(-40);
        }
        pager.endFakeDrag();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The queue must now be empty: the overscroll starts MainActivity once, not once per drag
        // step.
        assertNull(shadowOf(guide).getNextStartedActivity());
    }
}
