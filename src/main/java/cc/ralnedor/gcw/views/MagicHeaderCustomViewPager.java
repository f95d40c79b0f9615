/*
 * A ViewPager that can be locked and marked collapsed. While locked is true it takes every touch
 * from its pages and then refuses that touch itself, so nothing pages and no page is clicked. The
 * collapsed flag is only stored here, for the pages to read back through isCollapsed.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * TranslatableCustomLinearLayout的父ViewPager：锁定时不能左右滑动，子控件也不接收点击；折叠时子控件按0高度测量
 */
public class MagicHeaderCustomViewPager extends ViewPager {

    /**
     * 是否锁定
     */
    public boolean locked;

    /**
     * 是否处于折叠状态
     */
    private boolean collapsed;

    public MagicHeaderCustomViewPager(Context context) {
        super(context);
    }

    public MagicHeaderCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        // The pages read isCollapsed while measuring, so a change needs a new layout pass.
        requestLayout();
    }

    /**
     * Returning true while locked takes the gesture from the pages at its first event, which is
     * why their clicks never arrive; unlocked, ViewPager's own drag detection decides.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return locked || super.onInterceptTouchEvent(ev);
    }

    /**
     * Returning false while locked, the down event included, means the pager claims no gesture, so
     * it neither scrolls nor keeps the events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !locked && super.onTouchEvent(ev);
    }
}
