/*
 * Feeds a list of LabelItemView rows, one per label, for one row of the discover list, giving each
 * row its group position, its own position and the listener from DiscoverAdapter. The label list
 * is held by reference, so the caller changes it and then notifies this adapter.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.views.item.LabelItemView;

import java.util.ArrayList;

/**
 * 发现页标签列表，每行一个LabelItemView
 */
public class DiscoverLabelAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Label> labels;
    /**
     * 所在发现列表的行号，随关注动作交给监听器
     */
    private int groupPosition;
    private DiscoverAdapter.ItemActionListener listener;

    public DiscoverLabelAdapter(Context context, ArrayList<Label> labels, int groupPosition, DiscoverAdapter.ItemActionListener listener) {
        this.context = context;
        this.labels = labels;
        this.groupPosition = groupPosition;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a place in the list, not a label.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row keeps the positions it was built for, so a recycled row is reused only for the
        // same position.
        LabelItemView itemView;
        if (convertView instanceof LabelItemView && Integer.valueOf(position).equals(convertView.getTag())) {
            itemView = (LabelItemView) convertView;
        } else {
            itemView = new LabelItemView(context, groupPosition, position);
            // The tag is the Integer position tested above, since both positions are fixed when a
            // row is built.
            itemView.setTag(position);
        }
        itemView.setData(labels.get(position), listener);
        return itemView;
    }
}
