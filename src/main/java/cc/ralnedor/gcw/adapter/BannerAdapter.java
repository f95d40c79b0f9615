package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cc.ralnedor.gcw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图适配器：多于一页时循环滚动，第position页显示第position % size个视图
 */
public class BannerAdapter extends PagerAdapter {

    private ArrayList<View> views;
    private Context context;

    public BannerAdapter(ArrayList<View> views, Context context) {
        this.views = views;
        this.context = context;
    }

    /**
     * With no views the count is 0, so instantiateItem never takes a modulo by zero.
     */
    @Override
    public int getCount() {
        // A single page does not loop; several pages give a practically endless range.
        return views.size() > 1 ? Integer.MAX_VALUE : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view itself, which instantiateItem returns as the page object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position % views.size());
        // The same view serves every page with the same remainder, so it is moved here from the
        // page that had it before.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Nothing is removed: with three views, swiping back re-instantiates a view for the new
        // page before the old page holding it is destroyed, and removing it would blank the new
        // page. instantiateItem moves each view where it is needed.
    }

    /**
     * 页面切换时更新指示点：圆点容器里选中第position % 点数个，线形指示点把当前的一段标成红色
     */
    public static class MarkOnPageChangeListener implements ViewPager.OnPageChangeListener {

        private List<View> lineDots;
        private LinearLayout dotsContainer;
        private Context context;
        private PageChangeCallback callback;

        public MarkOnPageChangeListener(List<View> lineDots, LinearLayout dotsContainer, Context context,
                                        PageChangeCallback callback) {
            this.lineDots = lineDots;
            this.dotsContainer = dotsContainer;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The dots stand for the original items, so two items shown as four pages still
            // light two dots: page 3 lights dot 1.
            int count = dotsContainer.getChildCount();
            // Without this guard, no circle dots would mean a modulo by zero. The callback still
            // runs either way.
            if (count > 0) {
                int index = position % count;
                for (int i = 0; i < count; i++) {
                    dotsContainer.getChildAt(i).setSelected(i == index);
                }
                // The line dots use the index computed from the circle-dot count, so both sets
                // should have the same number of dots.
                for (int i = 0; i < lineDots.size(); i++) {
                    lineDots.get(i).setBackgroundColor(context.getResources().getColor(
                            i == index ? R.color.color_topic_point : R.color.color_11111111));
                }
            }
            // The callback runs after the dots change and may be null.
            if (callback != null) {
                callback.onPageChanged();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * 页面切换回调，用于重新计时自动滚动
         */
        public interface PageChangeCallback {
            void onPageChanged();
        }
    }
}
