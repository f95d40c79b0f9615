/*
 * A ScrollView that hands every scroll change, with both the new and the previous offsets, to one
 * optional listener after the ScrollView's own handling.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的ScrollView
 */
public class ScrollBottomScrollView extends ScrollView {

    private OnScrollBottomScrollViewListener scrollViewListener;

    public ScrollBottomScrollView(Context context) {
        super(context);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; passing null turns reporting off.
     */
    public void setScrollViewListener(OnScrollBottomScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /**
     * 滚动监听器
     */
    public interface OnScrollBottomScrollViewListener {
        /**
         * x and y are the new scroll offsets and oldx and oldy the previous ones, in pixels. The
         * view itself is passed so one listener can serve several views.
         */
        void onScrollChanged(ScrollBottomScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
