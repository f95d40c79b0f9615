/*
 * Selectable row in a team management list. setStatus shows or hides the radio button. Checkable
 * is backed by the row's own checked field, which is mirrored to the radio button, so selection is
 * tracked even while the button is hidden. setData fills the name, avatar, level and place.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.danceteam.DanceTeamInfo;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.views.UserLevelView;

/**
 * 舞队  管理列表 item
 */

public class DanceTeamManageSelectItemView extends RelativeLayout implements Checkable{

        private RadioButton selectView;
        private ImageView avatarView;
        private TextView nameView;
        private UserLevelView levelView;
        private TextView phoneView;

        private Context context;
        /**
         * Only 0 (hide the button) and 1 (show it) are acted on; any other value leaves visibility
         * unchanged.
         */
        private int status;
        /**
         * Source of truth for isChecked; the RadioButton only displays it.
         */
        private boolean checked;

    public DanceTeamManageSelectItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public DanceTeamManageSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.me_danceteam_manager_select_item, this);
        selectView = (RadioButton) findViewById(R.id.danceTeam_manager_item_select_img);
        avatarView = (ImageView) findViewById(R.id.danceTeam_manager_item_Img);
        nameView = (TextView) findViewById(R.id.danceTeam_manager_item_name);
        levelView = (UserLevelView) findViewById(R.id.danceTeam_manager__item_level);
        phoneView= (TextView) findViewById(R.id.danceTeam_manager_item_phone);
    }

    public  void setStatus(int flag){
        status =flag;
        if(status ==0) {
            selectView.setVisibility(GONE);
        }
        else if(status ==1) {
            selectView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setChecked(boolean b) {
        // Updates the field and the button together so they never differ; all state changes,
        // toggle included, go through here.
        checked = b;
        selectView.setChecked(b);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // Flips the field through setChecked, so unlike RadioButton.toggle this clears a checked
        // row as well as checking an unchecked one.
        setChecked(!checked);
    }

    public void setData(DanceTeamInfo info) {
        nameView.setText(info.getTeamName());
        ImageLoader.loadResScaled(info.getAvatarUrl(), avatarView, R.drawable.video_default, false);
        levelView.setData(info.getTags(), info.getStarGradeName());
        // Expects a non-null place; this row has no empty-place branch.
        phoneView.setText(info.getPlace().toString());
    }
}
