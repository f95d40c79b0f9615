/*
 * A list row that shows one user from a ShowDetailPraise entry: avatar, nickname, level tags, an
 * optional visit-time line and a follow button. initViews inflates the layout once, caches the
 * child views and reads the logged-in user's id. setData fills the views from an entry and wires
 * click listeners that forward to an ItemActionListener together with the row position.
 * setVisitTime is a separate call that shows or hides the content line.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.UserHeadView;
import cc.ralnedor.gcw.views.UserLevelView;
import cc.ralnedor.gcw.views.UserNicknameView;

/**
 * 用户列表条目
 */
public class ShowUsersItemView extends RelativeLayout {

    private Context context;

    private UserHeadView headView;
    private UserNicknameView nicknameView;

    private UserLevelView levelView;

    private TextView contentView;

    private Button followButton;

    /**
     * Read once in initViews, so a row that is reused keeps comparing entries against the id that
     * was logged in when the row was created.
     */
    private int currentUserId;


    public ShowUsersItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ShowUsersItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void initViews() {
        View mConvertView = RelativeLayout.inflate(getContext(), R.layout.show_detail_praise_list_item, this);
        headView = (UserHeadView) mConvertView.findViewById(R.id.praise_item_headImg);
        nicknameView = (UserNicknameView) mConvertView.findViewById(R.id.praise_item_name);
        levelView = (UserLevelView) mConvertView.findViewById(R.id.user_level);
        contentView = (TextView) mConvertView.findViewById(R.id.praise_item_content);
        followButton = (Button) mConvertView.findViewById(R.id.praise_item_followBtn);

        currentUserId = UserSession.getInstance().getUserId();
    }

    public void setData(final ShowDetailPraise entity, final ShowItemView.ItemActionListener listener, final int position) {
        headView.setData(entity.getFigureurl(), entity.getAuthTypeFlag());
        nicknameView.setText(entity.getNickName());
        nicknameView.setTextColor(entity.getNicknameColor());

        //用户自身，不显示关注按钮
        if (entity.getUserId() == currentUserId) {
            followButton.setVisibility(GONE);
        } else if (!followButton.isShown()) {
            // A reused row may still have the button hidden from an earlier entry for the user's
            // own account, so it is shown again here. isShown is also false while a parent is
            // hidden or the row is detached, and then setting VISIBLE again changes nothing.
            followButton.setVisibility(VISIBLE);
        }

        //关注按钮
        if (entity.getIfFollow() == 1) {
            // 已关注
            followButton.setText("已关注");
            // Only an ifFollow value of 1 gets the gray followed label; any other value, including
            // 0, gets the red follow label.
            followButton.setTextColor(getResources().getColor(R.color.color_common_gray));
        } else {
            // 未关注
            followButton.setText("+关注");
            followButton.setTextColor(getResources().getColor(R.color.color_main_red));
        }

        // 关注按钮事件
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow button reports code 8 and the avatar reports code 7, so one listener
                // can tell the two apart. Both listeners are replaced on every setData call, which
                // means a reused row reports its current entity and position, not stale ones.
                listener.onItemAction(v, position, entity, 8);
            }
        });

        // 头像点击事件
        headView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(v, position, entity, 7);
            }
        });

        // Tags and grade are handed to the level view as given, after the click wiring.
        levelView.setData(entity.getUserTags(), entity.getGrade());
    }

    /**
     * 访问时间
     */
    public void setVisitTime(ShowDetailPraise entity) {
        // A blank visit date hides the content line entirely; otherwise the date is shown after a
        // fixed label.
        if (StringUtils.isBlank(entity.getVisitDate())) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setText("访问时间：" + entity.getVisitDate());
        }
    }
}
