/*
 * Shows badge strings in ZoneBadgeItemView rows, reusing recycled views of that type, and caps the
 * list at seven rows.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.views.item.ZoneBadgeItemView;

import java.util.ArrayList;

public class ZoneBadgeAdapter extends BaseAdapter {

  private Context context;
  private ArrayList<String> badges;

  public ZoneBadgeAdapter(final Context context, ArrayList<String> badges) {
    this.context = context;
    this.badges = badges;
  }

  @Override public int getCount() {
    // Ten badges give seven rows and three give three; badges past index 6 are never bound.
    return badges.size() <= 7 ? badges.size() : 7;
  }

  @Override public Object getItem(int position) {
    return null;
  }

  @Override public long getItemId(int position) {
    return 0;
  }

  @Override public View getView(int position, View v, ViewGroup parent) {

    ZoneBadgeItemView itemView;

    // Any view of another type, or none, is replaced by a new item view.
    if (null == v || !(v instanceof ZoneBadgeItemView)) {
      itemView = new ZoneBadgeItemView(context);
    } else {
      itemView = (ZoneBadgeItemView) v;
    }

    itemView.setData(badges.get(position));

    return itemView;
  }
}
