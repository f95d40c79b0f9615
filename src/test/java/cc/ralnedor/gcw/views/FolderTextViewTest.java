/*
 * Checks FolderTextView with real text measuring at a fixed width of 300 px. A long text must come
 * back as a prefix of itself ending in "...展开", carrying exactly one clickable span. Clicking that
 * span and measuring again must give the full text followed by "收起". A one-line text must stay
 * unchanged.
 */
package cc.ralnedor.gcw.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Text longer than three lines is folded behind "...展开" and unfolds on a tap of that link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring, so lines break as on a device
public class FolderTextViewTest {

    private static void measure(View view) {
        // As inside a layout; TextView reads its layout params when new text needs a relayout.
        if (view.getLayoutParams() == null)
            view.setLayoutParams(new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The exact 300 px width fixes where lines break, and so whether the text folds. The
        // unspecified height lets every line be laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    @Test
    public void foldsLongTextAndUnfoldsOnTheLink() {
        FolderTextView view = new FolderTextView(RuntimeEnvironment.getApplication());
        StringBuilder builder = new StringBuilder();
        // 60 copies of a 7-character phrase make 420 characters, far more than three lines at 300
        // px.
        for (int i = 0; i < 60; i++) {
            builder.append("广场舞描述文字");
        }
        String full = builder.toString();
        view.setText(full);
        measure(view);

        String folded = view.getText().toString();
        assertTrue(folded, folded.endsWith("...展开"));
        // Dropping the "...展开" suffix must leave an unchanged start of the full text.
        assertTrue(full.startsWith(folded.substring(0, folded.length() - "...展开".length())));
        assertTrue(folded.length() < full.length());

        Spanned text = (Spanned) view.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(view);
        // Measured again after the click, as after setText, before the new text is read.
        measure(view);
        assertEquals(full + "收起", view.getText().toString());
    }

    @Test
    public void leavesShortTextAsItIs() {
        FolderTextView view = new FolderTextView(RuntimeEnvironment.getApplication());
        view.setText("一行");
        measure(view);
        assertEquals("一行", view.getText().toString());
    }
}
