package cc.ralnedor.gcw.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.ralnedor.gcw.R;

/** The first-run guide, which no present class opens. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeNavigationTest {

    @Test
    public void guidePagesLeadToTheMainScreen() {
        WelcomeNavigationActivity guide = Robolectric.buildActivity(WelcomeNavigationActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.welcome_viewpager);
        guide.findViewById(R.id.right1).performClick();
        assertEquals(1, pager.getCurrentItem());
        guide.findViewById(R.id.left2).performClick();
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(3);
        guide.findViewById(R.id.goApp).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
