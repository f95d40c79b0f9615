/*
 * Lists team members in selectable rows. Each row's status and whether the list lets it be tapped
 * are switched together through setStatus. Every row gets the current status before its data, and
 * setStatus refreshes the list so visible rows pick up the change.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.danceteam.DanceTeamInfo;
import cc.ralnedor.gcw.views.item.DanceTeamManageSelectItemView;

import java.util.ArrayList;

public class DanceTeamManageSelectAdapter extends BaseAdapter {

  private Context context;
  private ArrayList<DanceTeamInfo> members;
  private int status = 0;
  /**
   * Changes only in setStatus, so rows start disabled even if the constructor is given status 1.
   */
  private boolean enabled = false;

  public DanceTeamManageSelectAdapter(final Context context, int status,
      ArrayList<DanceTeamInfo> members) {
    this.context = context;
    this.status = status;
    this.members = members;
  }

  @Override public int getCount() {
    return members.size();
  }

  @Override public Object getItem(int position) {
    return null;
  }

  @Override public long getItemId(int position) {
    return 0;
  }

  @Override public View getView(final int position, View v, ViewGroup parent) {

    DanceTeamManageSelectItemView viewItem;

    if (null == v || !(v instanceof DanceTeamManageSelectItemView)) {
      viewItem = new DanceTeamManageSelectItemView(context);
    } else {
      viewItem = (DanceTeamManageSelectItemView) v;
    }
    viewItem.setStatus(status);
    viewItem.setData(members.get(position));

    return viewItem;
  }

  @Override public boolean isEnabled(int position) {
    return enabled;
  }

  public void setStatus(int status) {
    this.status = status;
    // Status 0 disables all rows and status 1 enables them. Any other value keeps the previous
    // enabled state while still being passed to the rows.
    if (status == 0) {
      enabled = false;
    } else if (status == 1) {
      enabled = true;
    }
    notifyDataSetChanged();
  }
}
