/*
 * Checks SideBar touch handling. Touches go at x=15, the middle of a 30 px wide bar. The listeners
 * record each reported letter index and count finger lifts. The bar's height is split evenly among
 * its letters, and a touch maps to index y / slot height.
 */
package cc.ralnedor.gcw.views;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The side bar reports the index of the letter under the finger, and the lift of the finger. */
@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    private SideBar sideBar;
    /**
     * JUnit builds a new test instance for each test, so letters and ups start empty and zero
     * every time.
     */
    private List<Integer> letters = new ArrayList<Integer>();
    private int ups;

    @Before
    public void setUp() {
        sideBar = new SideBar(RuntimeEnvironment.getApplication());
        // 27 letters (A-Z, #) on 270 px: each letter has a 10 px slot.
        sideBar.layout(0, 0, 30, 270);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(int position) {
                letters.add(position);
            }
        });
        sideBar.setOnTouchingUpChangedListener(new SideBar.OnTouchingUpChangedListener() {
            @Override
            public void onTouchingUp() {
                ups++;
            }
        });
    }

    private void touch(int action, float y) {
        // The arguments are downTime, eventTime, action, x, y and metaState. recycle returns the
        // event to the pool once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 15, y, 0);
        sideBar.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void reportsTheLetterUnderTheTouchOncePerLetterAndTheLift() {
        // 105 / 10 gives 10, the eleventh letter, K. 108 maps to 10 again, and 265 gives 26, the
        // "#".
        touch(MotionEvent.ACTION_DOWN, 105);   // K
        touch(MotionEvent.ACTION_MOVE, 108);   // still K: not reported again
        touch(MotionEvent.ACTION_MOVE, 265);   // #
        // 400 / 10 gives 40, past the last index 26, so nothing is reported.
        touch(MotionEvent.ACTION_MOVE, 400);   // below the bar: ignored
        assertEquals(Arrays.asList(10, 26), letters);
        assertEquals(0, ups);
        touch(MotionEvent.ACTION_UP, 265);
        assertEquals(1, ups);
    }

    @Test
    public void indexesTheLettersGivenBySetIndexLetters() {
        sideBar.setIndexLetters(new ArrayList<String>(Arrays.asList("★", "A", "#")));
        // With three letters the slots are 270 / 3 = 90 px, so 200 / 90 gives 2, the "#".
        touch(MotionEvent.ACTION_DOWN, 200);   // 90 px slots: the third
        touch(MotionEvent.ACTION_UP, 200);
        // A new touch at 10 gives 0 and is reported, because it differs from the last index, 2.
        touch(MotionEvent.ACTION_DOWN, 10);
        assertEquals(Arrays.asList(2, 0), letters);
        assertEquals(1, ups);
    }
}
