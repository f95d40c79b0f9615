/*
 * Lists departments, each in a DanceTeamJoinItemView that is reused when the recycled view has
 * that type and created otherwise. The departments list is read by reference on every count and
 * bind, so it must be non-null.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.danceteam.Department;
import cc.ralnedor.gcw.views.item.DanceTeamJoinItemView;

import java.util.ArrayList;

public class DanceTeamJoinAdapter extends BaseAdapter {

  private Context context;
  private ArrayList<Department> departments;

  public DanceTeamJoinAdapter(final Context context, ArrayList<Department> departments) {
    this.context = context;
    this.departments = departments;
  }

  @Override public int getCount() {
    return departments.size();
  }

  @Override public Object getItem(int position) {
    return null;
  }

  @Override public long getItemId(int position) {
    return 0;
  }

  @Override public View getView(int position, View v, ViewGroup parent) {

    DanceTeamJoinItemView itemView;
    if (v == null || !(v instanceof DanceTeamJoinItemView)) {
      itemView = new DanceTeamJoinItemView(context);
    } else {
      itemView = (DanceTeamJoinItemView) v;
    }

    // Every binding overwrites the row's content, so a reused view shows only the department at
    // this position.
    itemView.setData(departments.get(position));

    return itemView;
  }
}
