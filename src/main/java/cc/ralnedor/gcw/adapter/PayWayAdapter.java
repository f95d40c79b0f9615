package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.mall.PayTypeInfo;
import cc.ralnedor.gcw.views.item.PayWaySelectItemView;

import java.util.ArrayList;

/**
 * 收银台支付方式列表（单选，选中状态由列表的选择模式管理）
 */
public class PayWayAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PayTypeInfo> payTypes;

    public PayWayAdapter(Context context, ArrayList<PayTypeInfo> payTypes) {
        this.context = context;
        this.payTypes = payTypes;
    }

    @Override
    public int getCount() {
        return payTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return payTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayWaySelectItemView itemView;
        if (convertView != null && convertView instanceof PayWaySelectItemView) {
            itemView = (PayWaySelectItemView) convertView;
        } else {
            itemView = new PayWaySelectItemView(context);
        }
        itemView.setData(payTypes.get(position));
        return itemView;
    }
}
