package cc.ralnedor.gcw.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 特效条目列表：禁用时不响应条目点击和滑动，可把指定条目滚动到固定位置
 */
public class ItemClickReyclerView extends RecyclerView {

    public ItemClickReyclerView(Context context) {
        super(context);
    }

    public ItemClickReyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scrolls so that the item at position starts offset pixels from the list start, e.g. (2, 2)
     * keeps the third item just inside the left edge.
     */
    public void highlightItem(int position, int offset) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
        } else {
            // Other layout managers only bring the item into view; offset is ignored.
            scrollToPosition(position);
        }
    }

    /**
     * A disabled list swallows every touch, so neither its items nor its scrolling react.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            // Consuming the event here keeps children and scrolling from ever seeing it while
            // disabled.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
