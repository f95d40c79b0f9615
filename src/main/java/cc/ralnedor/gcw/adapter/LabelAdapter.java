package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.views.item.MyLabelItemView;

import java.util.ArrayList;

/**
 * 标签网格：模式1普通显示，模式2显示选择框（删除或多选时）
 */
public class LabelAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Label> labels;
    private int mode = 1;

    public LabelAdapter(Context context, ArrayList<Label> labels) {
        this.context = context;
        this.labels = labels;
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
        // The grids read checked items back as positions, so the id is the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyLabelItemView itemView;
        if (convertView != null && convertView instanceof MyLabelItemView) {
            itemView = (MyLabelItemView) convertView;
        } else {
            itemView = new MyLabelItemView(context);
        }
        itemView.setStatus(mode);
        itemView.setData(labels.get(position));
        return itemView;
    }

    /**
     * 切换模式并刷新所有条目
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    /**
     * 同setMode：1 添加（普通显示），2 删除（显示选择框）
     */
    public void setEditMode(int editMode) {
        setMode(editMode);
    }
}
