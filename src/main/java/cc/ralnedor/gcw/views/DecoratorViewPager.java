/*
 * A ViewPager for use inside a scrolling parent. During each gesture it asks nestedParent not to
 * intercept, and hands touches back when the drag is mostly vertical, starts near a screen edge,
 * or pushes past the first or last page. A release within 20 pixels of the press counts as a tap
 * and is reported with the current page index. canSlide can switch paging off, and onMeasure sizes
 * the pager to its tallest page. setNestedpParent must be called before any touch arrives, since
 * handleTouch uses nestedParent unconditionally.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class DecoratorViewPager extends ViewPager {
	PointF downPoint = new PointF();
	private ViewGroup nestedParent;
	private int screenWidth;
	private int screenHeight;
	private boolean touching = false;
	private boolean canSlide = true;
	private OnSingleTouchListener singleTouchListener;

	public DecoratorViewPager(Context context) {
		super(context);
		// 限制只有两项及以上才进行滑动
		if (this.getChildCount() > 1) {
			canSlide = true;
		} else {
			canSlide = false;
		}
	}

	public DecoratorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsCanSlide(boolean flag) {
		canSlide = flag;
	}

	public void setNestedpParent(ViewGroup nestedParent) {
		this.nestedParent = nestedParent;
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		if (canSlide) {
			return super.onInterceptTouchEvent(arg0);
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		handleTouch(arg0);
		// handleTouch runs even when sliding is off; returning false on ACTION_DOWN means the rest
		// of that gesture is not delivered to this view.
		if (canSlide) {
			return super.onTouchEvent(arg0);
		} else {
			return false;
		}
	}

	/* 处理touch事件的上下左右问题 */
	private void handleTouch(MotionEvent ev) {

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downPoint.x = ev.getX();
				downPoint.y = ev.getY();
				nestedParent.requestDisallowInterceptTouchEvent(true);
				touching = true;
				break;

			case MotionEvent.ACTION_UP:
				if (Math.abs(downPoint.x - ev.getX()) < 20 && Math.abs(downPoint.y - ev.getY()) < 20) {
					dispatchSingleTouch(getCurrentItem());// 过滤滑行时的屏幕抬起事件
				}
				// ACTION_UP has no break, so it also runs the CANCEL steps and gives interception
				// back to the parent.
				touching = false;
			case MotionEvent.ACTION_CANCEL:
				nestedParent.requestDisallowInterceptTouchEvent(false);
				touching = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(downPoint.y - ev.getY()) > Math.abs(downPoint.x - ev.getX())) {
					nestedParent.requestDisallowInterceptTouchEvent(false);
				} else if (ev.getX() < 80 || screenWidth - downPoint.x < 80) {
					nestedParent.requestDisallowInterceptTouchEvent(false);
				} else if (downPoint.x > ev.getX()) {// 向左滑动
					if (getCurrentItem() == (getAdapter().getCount() - 1)) {
						nestedParent.requestDisallowInterceptTouchEvent(false);
					}
				} else if (downPoint.x < ev.getX()) {// 向右滑动
					if (getCurrentItem() == 0) {
						nestedParent.requestDisallowInterceptTouchEvent(false);
					}
				} else {
					nestedParent.requestDisallowInterceptTouchEvent(true);
				}
				break;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int h = child.getMeasuredHeight();
			if (h > height)
				height = h;
		}

		// Example: pages measuring 120 and 200 pixels tall make the pager exactly 200 tall.
		heightMeasureSpec = MeasureSpec
				.makeMeasureSpec(height, MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public interface OnSingleTouchListener {
		void onSingleTouch(int index);
	}

	public void dispatchSingleTouch(int index) {
		if (singleTouchListener != null) {
			singleTouchListener.onSingleTouch(index);
		}
	}

	public void setOnSingleTouchListener(OnSingleTouchListener singleTouchListener) {
		this.singleTouchListener = singleTouchListener;
	}

	/**
	 * 正在控制 ViewPager
	 */
	public boolean isTouching() {
		return touching;
	}
}
