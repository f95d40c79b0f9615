/*
 * A ViewPager whose intercept and touch handling treat an IllegalArgumentException from the
 * ViewPager as "not handled". The event that threw is dropped, so a multi-finger gesture inside a
 * page cannot crash the pager.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 支持多点触控的ViewPager：页面内缩放图片时的多指事件可能让ViewPager取到无效的触点序号，这类事件被忽略
 */
public class MutipleTouchViewPager extends ViewPager {

    public MutipleTouchViewPager(Context context) {
        super(context);
    }

    public MutipleTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // "pointerIndex out of range" while a second finger is lifted during a pinch.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The event that threw is reported as not consumed, the same way onInterceptTouchEvent
            // treats it.
            return false;
        }
    }
}
