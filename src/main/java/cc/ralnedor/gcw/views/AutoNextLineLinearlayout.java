/*
 * A LinearLayout that wraps its children onto new lines like flowing text. onMeasure measures each
 * child at its own size and places it left to right with 8 pixel gaps. It starts a new line when
 * the next child would overflow the width, and caches each box in childBounds keyed by the child.
 * onLayout only reads that cache, so it relies on a measure pass having run for the current
 * children.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

public class AutoNextLineLinearlayout extends LinearLayout {
	int left, right;
	int lineTop;
	int lineBottom;
	Hashtable childBounds = new Hashtable();

	private class LayoutBounds {
		int left;
		int top;
		int right;
		int bottom;
	}

	public AutoNextLineLinearlayout(Context context) {
		super(context);
	}

	public AutoNextLineLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoNextLineLinearlayout(Context context, int layout_Resource, int listview_Resource_Id) {
		super(context);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int mLineWidth = 0, by = 0, lineHeight = 0, maxBottom = 0;
		left = 0;
		right = 0;
		lineTop = 5;
		lineBottom = 0;
		int childCount = getChildCount();
		int index = 0;// 用于标识每行开始子viewindex
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			// A spec of 0 is UNSPECIFIED with size 0, so each child takes its preferred size
			// whatever this layout's width is.
			childView.measure(0, 0);
			int cw = childView.getMeasuredWidth();
			int ch = childView.getMeasuredHeight();
			mLineWidth += cw;
			LayoutBounds bounds = new LayoutBounds();
			// i - index is the child's position within the current line.
			left = computeLeft(i - index, i);

			right = left + childView.getMeasuredWidth();

			// The width test counts child widths plus the 8 pixel gaps between them on this line.
			if (mLineWidth + (i - index) * 8 > widthSize) {
				mLineWidth = cw;
				left = 0;
				right = left + childView.getMeasuredWidth();

				// 换行。但是换行要比bottom多出一个5加以区分。
				by = by + lineHeight;
				// A new line starts 5 pixels below the top of the previous line plus that line's
				// tallest child height.
				lineTop = by + 5;
				lineHeight = 0;
				index = i;
			}
			lineHeight = Math.max(lineHeight, ch);
			lineBottom = lineTop + childView.getMeasuredHeight();
			maxBottom = Math.max(maxBottom, lineBottom);
			by = lineTop;
			bounds.left = left;
			bounds.top = lineTop + 3;
			bounds.right = right;
			bounds.bottom = lineBottom;

			childBounds.put(childView, bounds);
		}

		// 设置自身大小，子view之间间隔8
		if (widthMode == MeasureSpec.AT_MOST) {
			// With AT_MOST, the width is the final line's child widths plus 8 pixels per gap
			// counted over all children; otherwise the full available width is used.
			setMeasuredDimension(mLineWidth + (childCount - 1) * 8,
					maxBottom);
		} else {
			setMeasuredDimension(widthSize,
					maxBottom);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LinearLayout.LayoutParams(0, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			LayoutBounds bounds = (LayoutBounds) childBounds.get(childView);
			// A child without a cached box, for example one added after the last measure, is left
			// unpositioned and only logged.
			if (bounds != null) {
				childView.layout(bounds.left, bounds.top, bounds.right,
						bounds.bottom);
			} else
				Log.i("MyLayout", "error");
		}

	}

	/**
	 * 计算距离左边的距离
	 */
	public int computeLeft(int startIndex, int endIndex) {
		int Left;
		if (startIndex > 0) {
			// Recurses back to the line start: startIndex 2 and endIndex 5 give paddingLeft +
			// width(3) + width(4) + 16.
			Left = computeLeft(startIndex - 1, endIndex - 1)
					+ getChildAt(endIndex - 1).getMeasuredWidth() + 8;
		} else {
			Left = getPaddingLeft();
		}

		return Left;
	}
}
