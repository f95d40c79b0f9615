package cc.ralnedor.gcw.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文本：单行显示，文字超出宽度时不需要获得焦点也一直循环滚动
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The marquee only runs on a single line.
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * TextView runs the marquee only for a focused view; reporting focus keeps it scrolling.
     */
    @Override
    public boolean isFocused() {
        // Always true, whatever the real focus state is.
        return true;
    }
}
