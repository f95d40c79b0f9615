/*
 * Shows dance teams or join applications in DanceTeamItemView rows. A mode fixed by the
 * constructor chooses which list is read and which setData overload is called. Mode 2 comes from
 * the teams-only constructor, mode 0 from a non-null teams list, and mode 1 from a non-null
 * application list, which also receives the click listener.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.danceteam.ApplyJoin;
import cc.ralnedor.gcw.entity.danceteam.DanceTeamInfo;
import cc.ralnedor.gcw.views.item.DanceTeamItemView;

import java.util.ArrayList;

public class DanceTeamAdapter extends BaseAdapter {

  private Context context;
  private ArrayList<DanceTeamInfo> teams;
  private ArrayList<ApplyJoin> applyJoins;
  private OnApplyClickListener listener;
  /**
   * 0 lists teams, 1 lists applications, and 2 lists teams with the extra argument 3; no setter
   * changes it after construction.
   */
  private int mode = 0;

  public DanceTeamAdapter(final Context context, ArrayList<DanceTeamInfo> teams) {
    this.teams = teams;
    this.context = context;
    mode = 2;
  }

  public DanceTeamAdapter(final Context context, ArrayList<DanceTeamInfo> teams,
      ArrayList<ApplyJoin> applyJoins) {
    this.teams = teams;
    this.applyJoins = applyJoins;
    this.context = context;
    if (teams != null) mode = 0;
    // This check runs after the teams check, so when both lists are given the applications win and
    // mode becomes 1. With both null the mode stays 0 and the teams list is read, so at least one
    // list must be supplied.
    if (applyJoins != null) mode = 1;
  }

  public DanceTeamAdapter(final Context context, ArrayList<DanceTeamInfo> teams,
      ArrayList<ApplyJoin> applyJoins, OnApplyClickListener listener) {
    this.teams = teams;
    this.applyJoins = applyJoins;
    this.context = context;
    this.listener = listener;
    if (teams != null) mode = 0;
    if (applyJoins != null) mode = 1;
  }

  @Override public int getCount() {
    if (mode == 0 || mode == 2) return teams.size();
    if (mode == 1) return applyJoins.size();
    return 0;
  }

  @Override public Object getItem(int position) {
    return null;
  }

  @Override public long getItemId(int position) {
    return 0;
  }

  @Override public View getView(int position, View v, ViewGroup parent) {

    DanceTeamItemView itemView;

    if (null == v || !(v instanceof DanceTeamItemView)) {
      itemView = new DanceTeamItemView(context);
    } else {
      itemView = (DanceTeamItemView) v;
    }
    if (mode == 0) {
      itemView.setData(teams.get(position));
    } else if (mode == 1) {
      itemView.setData(applyJoins.get(position), listener);
    } else if (mode == 2) {
      itemView.setData(teams.get(position), 3);
    }

    return itemView;
  }

  public interface OnApplyClickListener {

    void onApply(ApplyJoin applyJoin);
  }
}
