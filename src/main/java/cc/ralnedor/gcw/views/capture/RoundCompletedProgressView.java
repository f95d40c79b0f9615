/*
 * Draws a circular progress ring: a grey stroke circle with a white arc over it that starts at the
 * top and sweeps clockwise in proportion to progress out of maxProgress. setProgress stores the
 * progress, stroke width and size ratio and asks for a redraw. onDraw then derives the radius and
 * centre from the view's current size, so the ring has no set size until setProgress has supplied
 * ratio and stroke width.
 */
package cc.ralnedor.gcw.views.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundCompletedProgressView extends View {

    private Paint bgPaint;
    private Paint progressPaint;
    private Paint textPaint;

    private int bgColor;
    private int progressColor;

    /**
     * Denominator of the sweep; progress equal to this value draws a full 360 degree arc.
     */
    private int maxProgress = 100;
    private int progress;
    private float strokeWidth;

    private float baseRadius;
    private float radius;
    /**
     * Divisor applied to the view height to get the inner radius of the ring.
     */
    private float ratio;

    private int centerX;
    private int centerY;

    public RoundCompletedProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(context, attrs);
        initPaints();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // The colours are fixed ARGB values here; the AttributeSet is not read.
        bgColor = 0xff666666;
        progressColor = 0xffffffff;
    }

    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setARGB(255, 255, 255, 255);
        textPaint.setTextSize(baseRadius / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        /*大圆*/
        bgPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        // The radius is recomputed on every draw, so it follows size changes. For example, height
        // 200, ratio 4 and stroke 10 give baseRadius 50 and radius 55. Because a stroke is centred
        // on its path, the stroke's inner edge then sits at 50.
        baseRadius = getHeight() / ratio;
        radius = baseRadius + strokeWidth / 2;

        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        RectF rectF = new RectF();
        rectF.left = centerX - radius;
        rectF.top = centerY - radius;
        // Equivalent to centerX + radius, so the bounds form a square of side 2 * radius around
        // the centre.
        rectF.right = (centerX - radius) + radius * 2;
        rectF.bottom = (centerY - radius) + radius * 2;
        // A 360 degree sweep draws the whole circle, so the start angle has no visible effect.
        canvas.drawArc(rectF, 180, 360, false, bgPaint);

        /*进度弧*/
        if (progress > 0) {
            RectF rectF2 = new RectF();
            rectF2.left = centerX - radius;
            rectF2.top = centerY - radius;
            rectF2.right = (centerX - radius) + radius * 2;
            rectF2.bottom = (centerY - radius) + radius * 2;
            // -90 starts the arc at twelve o'clock. The float cast keeps the division from
            // truncating, which would give 0 for any progress below maxProgress. For example,
            // progress 25 gives 360 * 0.25 = 90 degrees, a clockwise quarter.
            canvas.drawArc(rectF2, -90, 360 * ((float) progress / maxProgress), false, progressPaint);
        }
    }

    /**
     * @param progress    进度
     * @param strokeWidth 线条宽度
     * @param ratio       比例系数，分母
     */
    public void setProgress(int progress, int strokeWidth, float ratio) {
        this.progress = progress;
        this.strokeWidth = strokeWidth;
        this.ratio = ratio;
        // postInvalidate can be called off the UI thread; it schedules onDraw, which picks up the
        // new values.
        postInvalidate();
    }

}
