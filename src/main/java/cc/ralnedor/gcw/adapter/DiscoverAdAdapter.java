package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.home.StartAd;
import cc.ralnedor.gcw.views.item.AdItemView;

import java.util.ArrayList;

/**
 * 发现页广告网格，每格一个AdItemView
 */
public class DiscoverAdAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<StartAd> ads;

    public DiscoverAdAdapter(Context context, ArrayList<StartAd> ads) {
        this.context = context;
        this.ads = ads;
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public Object getItem(int position) {
        return ads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdItemView itemView;
        // Any recycled AdItemView is reused for any position. setData rebinds it to this
        // position's ad.
        if (convertView != null && convertView instanceof AdItemView) {
            itemView = (AdItemView) convertView;
        } else {
            itemView = new AdItemView(context);
        }
        itemView.setData(ads.get(position));
        return itemView;
    }
}
