/*
 * Lays out its children as a RelativeLayout forced into a square whose side is the width resolved
 * from the parent's width constraint.
 */
package cc.ralnedor.gcw.library.appimagepick.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public SquareRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(RelativeLayout.getDefaultSize(0, widthMeasureSpec),
                RelativeLayout.getDefaultSize(0, heightMeasureSpec));
        // The resolved width becomes an EXACTLY spec that is passed for both axes, so the height
        // constraint is ignored: a 300 px wide slot gives a 300 by 300 layout.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(childWidthSpec, childWidthSpec);
    }
}
