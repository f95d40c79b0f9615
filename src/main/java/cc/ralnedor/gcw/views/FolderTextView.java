/*
 * Shows long text folded to its first three lines with a tappable 展开 link, or in full with a 收起
 * link, and switches between the two on tap. Any text set from outside is stored as fullText,
 * reset to folded and marked for rebuilding. The shown text is built in onMeasure, once the text
 * width is known, and fed back through setText while settingText is true so fullText and the fold
 * state survive. buildText uses a StaticLayout to count lines and find the third line's end. The
 * link span flips unfolded and requests a new layout, which rebuilds the text.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cc.ralnedor.gcw.R;

/**
 * 可折叠的文本：超过3行时只显示前3行，末尾加“...展开”，点“展开”显示全文，全文末尾的“收起”再折叠
 */
public class FolderTextView extends TextView {

    /**
     * 折叠时显示的行数
     */
    private static final int FOLD_LINES = 3;
    private static final String ELLIPSIS = "...";
    private static final String UNFOLD_TEXT = "展开";
    private static final String FOLD_TEXT = "收起";

    // No field initialisers: TextView's constructor already calls setText, and an initialiser
    // would overwrite what that call stored.
    private CharSequence fullText;
    /**
     * Whether the whole text is shown with the 收起 link; every outside setText resets it to folded.
     */
    private boolean unfolded;
    /**
     * Forces a rebuild at the next measure even when the width has not changed.
     */
    private boolean needsUpdate;
    /**
     * True only while onMeasure puts the built text in place, so the setText override leaves
     * fullText and unfolded untouched.
     */
    private boolean settingText;
    /**
     * The text width the shown text was last built for; a different width triggers a rebuild.
     */
    private int lastWidth;

    public FolderTextView(Context context) {
        super(context);
        // LinkMovementMethod is what delivers taps to the ClickableSpan on the 展开/收起 label.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public FolderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * New text starts folded; the shown text is built at the next measure, when the width is known.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!settingText) {
            // Null is stored as empty text so buildText always has something to lay out.
            fullText = text == null ? "" : text;
            unfolded = false;
            needsUpdate = true;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width available to the text is the spec size minus padding and compound drawables.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // An UNSPECIFIED width gives no usable size, so the text is left as it is until a bounded
        // measure arrives.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0
                && fullText != null && (needsUpdate || width != lastWidth)) {
            needsUpdate = false;
            lastWidth = width;
            settingText = true;
            // The built text passes through the overridden setText with settingText true, so only
            // the displayed text changes.
            setText(buildText(width));
            settingText = false;
        }
        // Measuring after the text swap makes the height match the built text.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 全文或折叠后的文本，width为文字可用宽度
     */
    private CharSequence buildText(int width) {
        // Lays out the full text at this width only to count its lines and find where the third
        // line starts and ends.
        Layout layout = new StaticLayout(fullText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        // Three lines or fewer need no link, so the text is shown exactly as given.
        if (layout.getLineCount() <= FOLD_LINES) {
            return fullText;
        }
        SpannableStringBuilder builder;
        if (unfolded) {
            builder = new SpannableStringBuilder(fullText);
            appendLink(builder, FOLD_TEXT);
        } else {
            // Character range of the third line, the last line shown when folded.
            int start = layout.getLineStart(FOLD_LINES - 1);
            int end = layout.getLineEnd(FOLD_LINES - 1);
            float tailWidth = getPaint().measureText(ELLIPSIS + UNFOLD_TEXT);
            // The last shown line gives up characters (and its line break) until "...展开" fits
            // after it on the same line.
            while (end > start && (fullText.charAt(end - 1) == '\n'
                    || getPaint().measureText(fullText, start, end) + tailWidth > width)) {
                // At worst end stops at start, and the folded text then keeps only the first two
                // lines before the tail.
                end--;
            }
            // Example: a third line running from index 40 to 60 that must drop 4 characters cuts
            // the text at 56, then appends ...展开.
            builder = new SpannableStringBuilder(fullText.subSequence(0, end));
            builder.append(ELLIPSIS);
            appendLink(builder, UNFOLD_TEXT);
        }
        return builder;
    }

    /**
     * Appends label and makes exactly those characters a red, non-underlined link.
     */
    private void appendLink(SpannableStringBuilder builder, String label) {
        int start = builder.length();
        builder.append(label);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Either label flips the state; needsUpdate forces buildText at the next measure
                // even though the width is unchanged.
                unfolded = !unfolded;
                needsUpdate = true;
                requestLayout();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_main_red));
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
