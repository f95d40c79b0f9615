/*
 * Wraps a RecyclerView adapter so that fixed header views come before its items and fixed footer
 * views come after them. Positions fall into three ranges, set by headerCount and the inner item
 * count. View types 1 and 2 mark header and footer rows, which get an empty FrameLayout holder
 * that receives the view for that position when bound. Other types, and the binding of other
 * positions, go to the inner adapter with the header count subtracted.
 */
package cc.ralnedor.gcw.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class HeaderFooterAdapter extends RecyclerView.Adapter {
    //头视图列表
    private ArrayList<View> headerViews;
    //尾视图列表
    private ArrayList<View> footerViews;
    //原始的适配器
    private RecyclerView.Adapter innerAdapter;

    /**
     * Null lists become empty lists, so the count methods never see null.
     */
    public HeaderFooterAdapter(ArrayList<View> headerViews, ArrayList<View> footerViews, RecyclerView.Adapter innerAdapter) {
        if (headerViews == null) {
            this.headerViews = new ArrayList<>();
        } else {
            this.headerViews = headerViews;
        }
        if (footerViews == null) {
            this.footerViews = new ArrayList<>();
        } else {
            this.footerViews = footerViews;
        }
        this.innerAdapter = innerAdapter;
    }

    @Override
    public int getItemViewType(int position) {
        int numHeaders = headerCount();

        // Example with 2 headers, 3 inner items and 1 footer: position 1 is a header, position 4
        // maps to inner position 2, and position 5 has adjusted position 3, past the inner count,
        // so it is a footer.
        if (position < numHeaders) {
            return 1;
        }

        // 减去头视图个数后在原始适配器中的位置
        final int adjPosition = position - numHeaders;
        int adapterCount = 0;
        if (innerAdapter != null) {
            adapterCount = innerAdapter.getItemCount();
            if (adjPosition < adapterCount) {
                // Inner types are returned unchanged, so an inner adapter that itself uses type 1
                // or 2 would be given header/footer holders.
                return innerAdapter.getItemViewType(adjPosition);
            }
        }

        return 2;
    }

    /**
     * 头尾视图使用的ViewHolder
     */
    class FixedViewHolder extends RecyclerView.ViewHolder {
        public FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {//类型1为头视图，类型2为尾视图
        if (viewType == 1 || viewType == 2) {
            // Header and footer holders get an empty container; the matching view is placed in it when bound.
            return new FixedViewHolder(new FrameLayout(viewGroup.getContext()));
        }
        return innerAdapter.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders are bound by placing the view for that position in their container.
        if (position < headerCount()) {
            showFixedView(holder, headerViews.get(position));
        } else {
            final int adjPosition = position - headerCount();
            int adapterCount = 0;
            if (innerAdapter != null) {//原始适配器范围内的位置交给它绑定
                adapterCount = innerAdapter.getItemCount();
                if (adjPosition < adapterCount) {
                    innerAdapter.onBindViewHolder(holder, adjPosition);
                }
            }
            if (adjPosition >= adapterCount) {
                // The footer index is the adjusted position minus the inner count; with a null
                // inner adapter that count stays 0.
                showFixedView(holder, footerViews.get(adjPosition - adapterCount));
            }
        }
    }

    private void showFixedView(RecyclerView.ViewHolder holder, View view) {
        ViewGroup frame = (ViewGroup) holder.itemView;
        // Rebinding the same view to the same holder leaves it in place.
        if (view.getParent() == frame) {
            return;
        }
        // A View can have only one parent, so it is first detached from whichever holder showed it
        // before.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        frame.removeAllViews();
        frame.addView(view);
    }

    @Override
    public int getItemCount() {
        if (innerAdapter != null) {
            // The total is headers plus inner items plus footers; a null inner adapter counts as
            // zero items.
            return headerCount() + footerCount() + innerAdapter.getItemCount();
        }
        return headerCount() + footerCount();
    }

    public int headerCount() {
        return headerViews.size();
    }

    public int footerCount() {
        return footerViews.size();
    }
}
