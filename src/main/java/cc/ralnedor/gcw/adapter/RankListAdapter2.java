/*
 * Lists the users ranked below the top three, showing rank, avatar, nickname and visitor count in
 * each row. Tapping a row opens that user's zone URL. Rows are inflated once and their child views
 * kept in a holder stored as the view's tag, so recycled rows skip the lookups. Every list
 * position is offset by three into the users list.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.views.UserHeadView;
import cc.ralnedor.gcw.views.UserLevelView;
import cc.ralnedor.gcw.views.UserNicknameView;

import java.util.ArrayList;

public class RankListAdapter2 extends BaseAdapter {

  /**
   * Chooses the small icon for every row: 0 shows comment_icon, 1 show_share, 2 show_praise and 3
   * flower_small. Any other value sets no image.
   */
  private int iconType;
  private ArrayList<User> users;
  private Context context;
  private LayoutInflater inflater;

  /**
   * Holds the row being bound; it is reassigned on every getView call, so it only means something
   * during that call.
   */
  private RankViewHolder viewHolder;

  public RankListAdapter2(final Context context, ArrayList<User> users, int iconType) {
    this.users = users;
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.iconType = iconType;
  }

  @Override public int getCount() {
    // The first three users are left out: with 10 users the count is 7, and with 3 or fewer it is
    // 0.
    return users.size() > 3 ? (users.size() - 3) : 0;
  }

  @Override public Object getItem(int position) {
    return null;
  }

  @Override public long getItemId(int position) {
    return 0;
  }

  @Override public View getView(final int position, View v, ViewGroup parent) {

    if (v == null) {
      v = inflater.inflate(R.layout.show_rank_list_item, null);
      viewHolder = new RankViewHolder();
      viewHolder.layout = (RelativeLayout) v.findViewById(R.id.layout);
      viewHolder.rankText = (TextView) v.findViewById(R.id.text_rank);
      viewHolder.userHead = (UserHeadView) v.findViewById(R.id.flower_userImage);
      viewHolder.userName = (UserNicknameView) v.findViewById(R.id.flower_userName);
      viewHolder.userLevel = (UserLevelView) v.findViewById(R.id.user_level);
      viewHolder.userTeam = (TextView) v.findViewById(R.id.flower_userTeam);
      viewHolder.countText = (TextView) v.findViewById(R.id.flower_count);
      viewHolder.singIcon = (ImageView) v.findViewById(R.id.img_sing);
      v.setTag(viewHolder);
    } else {
      viewHolder = (RankViewHolder) v.getTag();
    }

    // Ranks are one-based and start after the top three, so position 0 shows users.get(3) with the
    // text 4.
    viewHolder.rankText.setText("" + (position + 3 + 1));
    viewHolder.userHead.setData(users.get(position + 3).getFigureurl(),
        users.get(position + 3).getAuthTypeFlag());
    viewHolder.userName.setText(users.get(position + 3).getNickname());
    viewHolder.countText.setText("" + users.get(position + 3).getVisitorCount());
    // A new listener is set on each bind so the captured position matches the row's current user.
    // A blank zone URL makes the tap do nothing.
    viewHolder.layout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (!StringUtils.isBlank(users.get(position + 3).getZoneUrl())) {
          UrlUtils.openUrl(context, users.get(position + 3).getZoneUrl(), 0);
        }
      }
    });

    if (iconType == 0) {
      viewHolder.singIcon.setImageResource(R.drawable.comment_icon);
    } else if (iconType == 1) {
      viewHolder.singIcon.setImageResource(R.drawable.show_share);
    } else if (iconType == 2) {
      viewHolder.singIcon.setImageResource(R.drawable.show_praise);
    } else if (iconType == 3) {
      viewHolder.singIcon.setImageResource(R.drawable.flower_small);
    }

    return v;
  }

  private class RankViewHolder {

    private RelativeLayout layout;
    private TextView rankText;
    private UserHeadView userHead;
    private UserNicknameView userName;
    private UserLevelView userLevel;
    private TextView userTeam;
    private TextView countText;
    private ImageView singIcon;
  }
}
