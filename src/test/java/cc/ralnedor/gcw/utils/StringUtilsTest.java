package cc.ralnedor.gcw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Links in texts, and the video id and title that downloaded file names carry. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    private static final String UUID = "0123456789abcdef0123456789abcdef";

    /**
     * Asserts that exactly one OpenUrlSpan was added and returns the text it covers, so a span
     * that grabs surrounding words fails the check.
     */
    private static String linkedText(String text) {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText(text);
        StringUtils.linkifyTextView(RuntimeEnvironment.getApplication(), view);
        Spanned spanned = (Spanned) view.getText();
        OpenUrlSpan[] spans = spanned.getSpans(0, spanned.length(), OpenUrlSpan.class);
        assertEquals(1, spans.length);
        return spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString();
    }

    @Test
    public void linkifyTurnsWebAndAppLinksIntoOpenUrlSpans() {
        assertEquals("http://127.0.0.1/a.html", linkedText("看 http://127.0.0.1/a.html 吧"));
        assertEquals("lwt://show/detail?showId=3", linkedText("lwt://show/detail?showId=3"));
        assertTrue(StringUtils.matchesRegex("lwt://uc/zone?userId=7",
                "(lwt://)([a-zA-Z0-9\\/_-]+)\\??([a-zA-Z0-9\\&%_\\./-~-=#]*)?"));
    }

    @Test
    public void videoIdAndTitleComeFromTheFileName() {
        // Trace: "3-小苹果-<id>.mp4" gives the 32-char id, and the title is the part between the
        // first and last dash.
        assertEquals(UUID, StringUtils.extractVideoId("3-小苹果-" + UUID + ".mp4"));
        assertEquals("小苹果", StringUtils.extractVideoTitle("3-小苹果-" + UUID + ".mp4"));
        // A name that is only the id plus ".mp4" still yields the id.
        assertEquals(UUID, StringUtils.extractVideoId(UUID + ".mp4"));
        // A name too short to hold a 32-char id gives "".
        assertEquals("", StringUtils.extractVideoId("short.mp4"));
        // Reads the digits at the start: "12步 水兵舞" gives 12.
        assertEquals(12, StringUtils.leadingNumber("12步 水兵舞"));
    }
}
