/*
 * Row in a list of teams the user can join. setData shows a Department's cover, name, leader,
 * member count and place, and the join button opens MyDanceTeamNoticeEditActivity for that
 * department.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.me.MyDanceTeamNoticeEditActivity;
import cc.ralnedor.gcw.entity.danceteam.Department;
import cc.ralnedor.gcw.utils.ImageLoader;

public class DanceTeamJoinItemView extends RelativeLayout {

    private Context context;
    private ImageView imageView;
    private TextView teamNameView;
    private TextView leaderNameView;
    private TextView memberCountView;
    private TextView placeView;
    private Button joinButton;

    public DanceTeamJoinItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public DanceTeamJoinItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * 加载布局
     */
    private void initViews() {
        inflate(getContext(), R.layout.me_danceteam_join_item, this);
        imageView = (ImageView) findViewById(R.id.danceJoin_item_userImg);
        teamNameView = (TextView) findViewById(R.id.danceJoin_item_teamName);
        leaderNameView = (TextView) findViewById(R.id.danceJoin_item_leaderName);
        memberCountView = (TextView) findViewById(R.id.danceJoin_item_memberCount);
        placeView = (TextView) findViewById(R.id.danceJoin_item_place);
        joinButton = (Button) findViewById(R.id.danceJoin_item_joinBtn);
    }

    public void setData(final Department department) {
        // A null or empty cover skips the loader and sets the default icon directly.
        if (department.getCover()==null || department.getCover().equals("")) {
            imageView.setImageResource(R.drawable.default_user_icon);
        } else {
            ImageLoader.loadRes(department.getCover().toString(), imageView, R.drawable.default_user_icon);

        }
        teamNameView.setText(department.getName());
        // Each value follows a fixed Chinese prefix; string concatenation prints a null value as
        // "null" after the prefix.
        leaderNameView.setText("领队：" + department.getLeaderName());
        memberCountView.setText("人数：" + department.getMemberCount());
        placeView.setText("地点：" + department.getPlace());

        joinButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The extras type 2 and departmentId go to the edit screen. The listener
                        // captures the department, so each tap uses the item bound last.
                        Intent intent = new Intent(context, MyDanceTeamNoticeEditActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("departmentId", department.getId());
                        context.startActivity(intent);
                    }
                }
        );
    }

}
