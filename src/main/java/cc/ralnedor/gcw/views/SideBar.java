/*
 * A vertical index bar that splits its height into equal slots, one per letter, and draws each
 * letter centred in its slot, with the touched letter in bold red. Touches are handled in
 * dispatchTouchEvent. The slot under the finger becomes choose, and its index goes to the letter
 * listener each time it changes. Lifting or cancelling clears the highlight and calls the touch-up
 * listener. The letters default to A–Z and # and can be replaced, which also clears the selection.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cc.ralnedor.gcw.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 右侧快速导航栏：字母自上而下等高排列，按下或滑动到的字母序号交给OnTouchingLetterChangedListener，抬起时通知OnTouchingUpChangedListener
 */
public class SideBar extends View {

    /**
     * 默认的索引字母 A-Z 和 #
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * A new list built from LETTERS; setIndexLetters replaces it with the caller's list.
     */
    private List<String> letters = new ArrayList<String>(Arrays.asList(LETTERS));
    /**
     * 当前按下的字母序号，-1表示没有
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private OnTouchingUpChangedListener onTouchingUpChangedListener;

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * 设置索引字母，代替默认的 A-Z 和 #
     */
    public void setIndexLetters(ArrayList<String> indexLetters) {
        // The caller's list is kept by reference, so later changes to it show at the next draw;
        // null or empty leaves the bar blank and makes it swallow touches without reporting.
        this.letters = indexLetters;
        // Clearing choose stops an old index from highlighting a letter in the new list.
        choose = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    public void setOnTouchingUpChangedListener(OnTouchingUpChangedListener listener) {
        this.onTouchingUpChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters == null || letters.isEmpty()) {
            return;
        }
        // Slot height, e.g. 270 px over 27 letters gives 10 px per letter.
        float singleHeight = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            String letter = letters.get(i);
            if (i == choose) {
                paint.setColor(getResources().getColor(R.color.color_main_red));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                paint.setColor(getResources().getColor(R.color.color_common_gray));
                paint.setTypeface(Typeface.DEFAULT);
            }
            // Each letter is centred in its own slot of equal height.
            float x = getWidth() / 2f - paint.measureText(letter) / 2f;
            // Subtracting half of descent plus ascent moves the baseline so the glyph's vertical
            // middle sits on the slot centre, e.g. y = 5 for slot 0 of 10 px.
            float y = singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(letter, x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters == null || letters.isEmpty()) {
            // Returning true still consumes the touch even when there is nothing to pick.
            return true;
        }
        // The slot under the finger, e.g. y = 100 on a 270 px bar with 27 letters is index 10 (K).
        int index = (int) (event.getY() / getHeight() * letters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting choose lets the next press report its letter even if it is the same
                // letter as before.
                choose = -1;
                invalidate();
                if (onTouchingUpChangedListener != null) {
                    onTouchingUpChangedListener.onTouchingUp();
                }
                break;
            default:
                // Only a change to another letter inside the bar is reported.
                if (index != choose && index >= 0 && index < letters.size()) {
                    choose = index;
                    invalidate();
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(index);
                    }
                }
                break;
        }
        // Every event is consumed and super is skipped, so the view's own onTouchEvent and touch
        // listeners are never called.
        return true;
    }

    /**
     * 按下的字母改变
     */
    public interface OnTouchingLetterChangedListener {
        /**
         * position indexes the letter list currently in use.
         */
        void onTouchingLetterChanged(int position);
    }

    /**
     * 手指抬起
     */
    public interface OnTouchingUpChangedListener {
        void onTouchingUp();
    }
}
