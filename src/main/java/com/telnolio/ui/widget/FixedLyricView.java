package com.telnolio.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows one lyric line at a fixed place: centred, on a single line, cut at the end when too long.
 */
public class FixedLyricView extends TextView {

    public FixedLyricView(Context context) {
        super(context);
        init();
    }

    public FixedLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FixedLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor ends here, so views inflated from XML also get these settings. They
     * replace any gravity, line or ellipsize attributes, which the superclass constructor has
     * already applied.
     */
    private void init() {
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
