/*
 * Renders a list of Mine entries and null placeholders in a ListView through ShowMineItemView.
 * Each row receives the listener, its position and the view mode. The four-argument constructor
 * sets viewMode; the three-argument one leaves it at 0. Null entries inflate empty_layout.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import java.util.List;

public class ShowMineAdapter extends BaseAdapter {
    private List<Object> items;
    private ShowMineItemView.MineItemActionListener itemListener;
    Context context;
    /**
     * Stays 0 unless the four-argument constructor sets it.
     */
    private int viewMode = 0;


    public ShowMineAdapter(List<Object> items, int viewMode, Context context, ShowMineItemView.MineItemActionListener itemListener) {
        this.items = items;
        this.context = context;
        this.itemListener = itemListener;
        this.viewMode = viewMode;
    }

    public ShowMineAdapter(List<Object> items, Context context, ShowMineItemView.MineItemActionListener itemListener) {
        this.items = items;
        this.context = context;
        this.itemListener = itemListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        if (null == items.get(position)) {
            // The placeholder is inflated fresh for each null row, with no parent.
            view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.empty_layout, null);

        } else if (items.get(position) instanceof Mine) {
            ShowMineItemView cv = null;
            Mine mine = (Mine) items.get(position);
            if (view != null && view instanceof ShowMineItemView) {
                cv = (ShowMineItemView) view;
            } else {
                cv = new ShowMineItemView(context);
            }
            view = cv;
            // A reused ShowMineItemView is fully rebound here, so none of its previous row's data
            // carries over.
            cv.setData(mine, itemListener, position, viewMode);

        } else if (items.get(position) instanceof ShowDetailPraise) {

        }
        // A ShowDetailPraise entry, or an entry of any other type, returns the given convertView
        // unchanged, which may be null.
        return view;
    }


}
