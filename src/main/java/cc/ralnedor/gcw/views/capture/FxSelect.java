/*
 * Builds its only child in code: one RangeProgressBar that fills the width and is centred
 * vertically. The setter passes the listener straight to that bar, so the values reported are the
 * bar's own.
 */
package cc.ralnedor.gcw.views.capture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * In/out point selector: a RangeProgressBar across the full width whose values (percentages of
 * the clip) go to the listener.
 */
public class FxSelect extends RelativeLayout {

    private RangeProgressBar rangeBar;

    public FxSelect(Context context) {
        super(context);
        init();
    }

    public FxSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Created in init, which both constructors call, so rangeBar is never null when
        // setOndataChanged runs.
        rangeBar = new RangeProgressBar(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(rangeBar, params);
    }

    public void setOndataChanged(RangeProgressBar.OnDataChangedListener listener) {
        rangeBar.setOndataChanged(listener);
    }
}
