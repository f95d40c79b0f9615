/*
 * Draws one horizontal line across the full width at the vertical centre of the view, in the light
 * gray colour. The line's thickness is fixed once at construction. Measuring uses it as the height
 * when no exact height is given, and drawing centres the stroke so it fills that height.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.ralnedor.gcw.R;

/**
 * 分割线：在控件中间画一条横贯全宽的细线
 */
public class DividingLineView extends View {

    private Paint paint = new Paint();
    /**
     * 线宽，1dp
     */
    private int lineWidth;

    public DividingLineView(Context context) {
        super(context);
        init();
    }

    public DividingLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Density is truncated to whole pixels, e.g. 1.5 gives 1 and 3.0 gives 3; the max keeps at
        // least 1 px where density is below 1, e.g. 0.75 would give 0.
        lineWidth = Math.max(1, (int) getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.color_common_grayLight));
        paint.setStrokeWidth(lineWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact height (wrap_content) the view is as tall as the line.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : lineWidth;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on y, so when the height equals lineWidth the line covers the
        // whole view.
        float y = getHeight() / 2f;
        canvas.drawLine(0, y, getWidth(), y, paint);
    }
}
