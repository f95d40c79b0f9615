/*
 * Filters touch events for a LinearLayout that must be the direct child of a
 * MagicHeaderCustomViewPager. Its measured height drops to zero while that pager reports it is
 * collapsed. The parent is cast to the pager type on attach, so any other direct parent throws a
 * ClassCastException there. Touch handling keeps one flag across a gesture: a down inside the
 * visible area of an unlocked pager sets it, and later move and up events reach the children only
 * while it is set.
 */
package cc.ralnedor.gcw.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 直接挂在MagicHeaderCustomViewPager下的LinearLayout，只有按下位置在可见区域内且Pager未锁定时才向子控件分发点击事件
 * 因为父控件需要是MagicHeaderCustomViewPager，所以这个View和ViewPager之间不能插入其他容器
 */
public class TranslatableCustomLinearLayout extends LinearLayout {

    /**
     * 父控件ViewPager
     */
    private MagicHeaderCustomViewPager bindPager;

    /**
     * 是否在View内部按下Down事件
     */
    private boolean pressedInside;


    public TranslatableCustomLinearLayout(Context context) {
        super(context);
    }

    public TranslatableCustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TranslatableCustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The pager is only available once the view is attached; until then bindPager is null.
        findPager();
    }

    private void findPager() {
        if (getParent() != null)
            bindPager = (MagicHeaderCustomViewPager) getParent();
    }

    /**
     * 父ViewPager处于折叠状态时，高度按0测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When collapsed, the height spec is MeasureSpec.EXACTLY with size 0, so the layout is
        // forced to zero height.
        super.onMeasure(widthMeasureSpec, bindPager != null && bindPager.isCollapsed()
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    /**
     * 按下位置在可见下边缘之上且Pager未锁定时记下标志位，之后的Up和Move事件只有在标志位为true且未锁定时才继续分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 返回dispatchTouchEvent的值
        boolean dispatchTouchEventResult = false;
        int visualBottom = getVisualBottom();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Example: with bottom 600 and scrollY 200, visualBottom is 400, so a down at y
                // 450 is not passed on and the method returns false.
                if (event.getY() < visualBottom && !bindPager.locked) {
                    pressedInside = true;
                    dispatchTouchEventResult = super.dispatchTouchEvent(event);
                } else
                    pressedInside = false;
                break;

            case MotionEvent.ACTION_UP:
                if (pressedInside && !bindPager.locked) {
                    dispatchTouchEventResult = super.dispatchTouchEvent(event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // If the pager locks mid-gesture the flag is cleared, so the up that follows is
                // not forwarded either.
                if (pressedInside && !bindPager.locked)
                    dispatchTouchEventResult = super.dispatchTouchEvent(event);
                else
                    pressedInside = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                if (pressedInside)
                    pressedInside = false;
                // Cancel is always forwarded, whatever the flag, so the children can reset their
                // pressed state.
                dispatchTouchEventResult = super.dispatchTouchEvent(event);
                break;

            // Other actions, such as extra pointers going down, are not forwarded and return
            // false.
            default:
                break;
        }
        return dispatchTouchEventResult;
    }

    /**
     * 获取View的下边缘的Y坐标值
     */
    public int getVisualBottom() {
        // getBottom is measured in the parent and shrinks by how far the content is scrolled.
        return getBottom() - getScrollY();
    }
}
