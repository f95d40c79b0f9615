/*
 * Maps values to x positions on a track inset by one thumb radius at each end, so a thumb at 0 or
 * 100 stays fully inside the view. A touch-down stores the nearer thumb in dragging. Each move
 * turns the touch x into a value and sets that thumb through its clamping setter, and up or cancel
 * ends the drag. The dragging field is the only state linking these touch events. moveThumb
 * reports a value only when the setter actually changed it.
 */
package cc.ralnedor.gcw.views.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-thumb range bar. Both values are percentages from 0 to 100 and the first never passes the
 * second. Dragging a thumb reports its new value to the OnDataChangedListener; the setters only
 * move the thumbs.
 */
public class RangeProgressBar extends View {

    private Paint trackPaint;
    private Paint rangePaint;
    private Paint thumbPaint;

    /**
     * The starting values 0 and 100 select the whole clip.
     */
    private float firstValue = 0;
    private float secondValue = 100;
    private float thumbRadius;
    /**
     * 0 = no thumb dragged, 1 = first, 2 = second.
     */
    private int dragging;
    private OnDataChangedListener listener;

    public RangeProgressBar(Context context) {
        super(context);
        init();
    }

    public RangeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // 8 dp; the track is inset by this much at each side.
        thumbRadius = 8 * density;
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(Color.GRAY);
        trackPaint.setStrokeWidth(2 * density);
        rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rangePaint.setColor(Color.WHITE);
        rangePaint.setStrokeWidth(2 * density);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.WHITE);
    }

    public float getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(float value) {
        // Clamped to the range 0 to secondValue, e.g. 120 with secondValue 80 gives 80, and -5
        // gives 0.
        firstValue = Math.max(0, Math.min(value, secondValue));
        invalidate();
    }

    public float getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(float value) {
        // Clamped to the range firstValue to 100, which keeps the first value from ever passing
        // it.
        secondValue = Math.min(100, Math.max(value, firstValue));
        invalidate();
    }

    public void setOndataChanged(OnDataChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float trackLength() {
        // Can be zero or negative when the view is narrower than one thumb; onTouchEvent then
        // ignores touches.
        return getWidth() - 2 * thumbRadius;
    }

    private float valueToX(float value) {
        // Example: width 216 px and radius 8 give a trackLength of 200, so value 25 sits at x = 8
        // + 50 = 58.
        return thumbRadius + trackLength() * value / 100f;
    }

    private float xToValue(float x) {
        float value = (x - thumbRadius) / trackLength() * 100f;
        // The inverse of valueToX, clamped so a finger past either end gives that end's value; x =
        // 58 above gives back 25.
        return Math.max(0, Math.min(100, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float firstX = valueToX(firstValue);
        float secondX = valueToX(secondValue);
        // The gray full track is drawn first, then the white selected span and both thumbs over
        // it.
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, trackPaint);
        canvas.drawLine(firstX, y, secondX, y, rangePaint);
        canvas.drawCircle(firstX, y, thumbRadius, thumbPaint);
        canvas.drawCircle(secondX, y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || trackLength() <= 0) {
            return false;
        }
        float value = xToValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb nearer to the touch is dragged. When both sit on one spot, a touch
                // left of them takes the first and any other the second.
                float toFirst = Math.abs(value - firstValue);
                float toSecond = Math.abs(value - secondValue);
                // Example: with first 20 and second 80, a touch at 40 is 20 from the first and 40
                // from the second, so the first thumb is dragged.
                dragging = toFirst < toSecond || (toFirst == toSecond && value < firstValue) ? 1 : 2;
                // Stops a scrolling parent from taking the drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The chosen thumb jumps to the touch point at once.
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                // Lets the parent intercept again once the drag has ended.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        // Actions not listed above go to View's default handling.
        return super.onTouchEvent(event);
    }

    private void moveThumb(float value) {
        if (dragging == 1) {
            float old = firstValue;
            setFirstValue(value);
            // Comparing with the old value skips the report when the clamp leaves the thumb where
            // it was, e.g. when the first thumb is dragged past the second.
            if (listener != null && old != firstValue) {
                listener.onFirstDataChange(firstValue);
            }
        } else if (dragging == 2) {
            float old = secondValue;
            setSecondValue(value);
            if (listener != null && old != secondValue) {
                listener.onSecondDataChange(secondValue);
            }
        }
    }

    public interface OnDataChangedListener {
        /**
         * Called after a drag changes the first value; the setters never call it.
         */
        void onFirstDataChange(float value);

        void onSecondDataChange(float value);
    }
}
