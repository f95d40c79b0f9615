/*
 * Row for dance-team lists with three ways to bind. setData(DanceTeamInfo) shows avatar, name,
 * place and level. It hides the private-letter icon when getMemberCount equals the signed-in user
 * id, and it wires the place text to the dialer, the letter icon to PrivateLetterDetailActivity
 * and the avatar to the remark URL. setData(ApplyJoin, listener) shows a join request: the letter
 * icon is hidden, the deal button is shown and forwards to the listener, and the reason appears in
 * the place text. setData(DanceTeamInfo, int) is like the first but always shows the letter icon
 * and sets no dial handler.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.me.PrivateLetterDetailActivity;
import cc.ralnedor.gcw.adapter.DanceTeamAdapter;
import cc.ralnedor.gcw.entity.danceteam.ApplyJoin;
import cc.ralnedor.gcw.entity.danceteam.DanceTeamInfo;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.IntentUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.SelectableRoundedImageView;
import cc.ralnedor.gcw.views.UserLevelView;
import cc.ralnedor.gcw.views.UserNicknameView;

/**
 * 舞队  item
 */

public class DanceTeamItemView extends LinearLayout {

    /**
     * Context the click handlers use to start the dialer, the letter screen and URLs.
     */
    private Context context;
    private SelectableRoundedImageView avatarView;
    private UserNicknameView nameView;
    private UserLevelView levelView;
    private TextView phoneView;
    private ImageView letterView;
    private Button dealButton;

    public DanceTeamItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public DanceTeamItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.me_danceteam_item, this);
        avatarView = (SelectableRoundedImageView) findViewById(R.id.danceTeam_item_Img);
        nameView = (UserNicknameView) findViewById(R.id.danceTeam_item_name);
        levelView = (UserLevelView) findViewById(R.id.user_level);
        phoneView = (TextView) findViewById(R.id.danceTeam_item_phone);
        letterView = (ImageView) findViewById(R.id.danceTeam_item_letter);
        dealButton = (Button) findViewById(R.id.danceTeam_item_deal);
    }

    public void setData(final DanceTeamInfo info) {

        ImageLoader.loadRes(info.getAvatarUrl(), avatarView, R.drawable.default_user_icon);
        nameView.setText(info.getLeaderName());
        nameView.setTextColor(info.getWebsite());

        // The place row is shown when a place is set and hidden otherwise.
        if (info.getPlace() != null && !"".equals(info.getPlace())) {
            phoneView.setText(info.getPlace());
            phoneView.setVisibility(VISIBLE);
        } else {
            phoneView.setVisibility(GONE);
        }

        // getMemberCount is compared with the session user id and later sent as otherUserId, so no
        // letter icon appears on the row whose id is the signed-in user's.
        if (info.getMemberCount() == UserSession.getInstance().getUserId()) {
            letterView.setVisibility(GONE);
        } else {
            letterView.setVisibility(VISIBLE);
        }

        // A tap dials the text the view shows at tap time, as a tel: URI. NEW_TASK allows starting
        // from a non-Activity context. The intent is started only when
        // IntentUtils.isIntentAvailable returns true for it; otherwise the tap does nothing.
        phoneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phoneView.getText().toString()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (IntentUtils.isIntentAvailable(context, intent)) {
                    context.startActivity(intent);
                }
            }
        });

        // The listener captures the bound info, so a tap sends the id, avatar, name and remark URL
        // of the item bound last.
        letterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PrivateLetterDetailActivity.class);
                intent.putExtra("otherUserId", info.getMemberCount());
                intent.putExtra("otherUserFigureUrl", info.getAvatarUrl());
                intent.putExtra("otherUserName", info.getLeaderName());
                intent.putExtra("otherUserZoneUrl", info.getRemark());
                context.startActivity(intent);

            }
        });

        // The avatar opens the remark URL through UrlUtils.openUrl.
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = info.getRemark();
                UrlUtils.openUrl(context, url, 0);
            }
        });

        // 用户等级
        levelView.setData(info.getTags(), info.getStarGradeName());
    }

    public void setData(final ApplyJoin applyJoin, final DanceTeamAdapter.OnApplyClickListener listener) {
        // This mode turns the row into a join request: no letter icon, and the deal button is
        // shown.
        letterView.setVisibility(GONE);
        dealButton.setVisibility(VISIBLE);

        ImageLoader.loadRes(applyJoin.getFigureurl(), avatarView, R.drawable.default_user_icon);
        nameView.setText(applyJoin.getNickname());
        nameView.setTextColor(applyJoin.getNicknameColor());
        levelView.setData(applyJoin.getUserTags(), applyJoin.getGrade());

        // The applicant's reason goes into the text view the other modes use for the place; no
        // dial handler is set in this mode.
        phoneView.setText(applyJoin.getReason());
        dealButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the request only on tap, and it must be non-null by then.
                listener.onApply(applyJoin);
            }
        });

        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = applyJoin.getZoneUrl();
                UrlUtils.openUrl(context, url, 0);
            }
        });
    }

    /**
     * Binds a team row with the letter icon always visible. Unlike setData(DanceTeamInfo), it
     * makes no comparison with the session user and sets no dial handler on the place text.
     */
    public void setData(final DanceTeamInfo info, int flag) {

        levelView.setData(info.getTags(), info.getStarGradeName());
        ImageLoader.loadRes(info.getAvatarUrl(), avatarView, R.drawable.default_user_icon);
        nameView.setText(info.getLeaderName());
        nameView.setTextColor(info.getWebsite());
        if (info.getPlace() != null && !"".equals(info.getPlace())) {
            phoneView.setText(info.getPlace());
            phoneView.setVisibility(VISIBLE);
        } else {
            phoneView.setVisibility(GONE);
        }
        // Always shown here, including on the signed-in user's own row.
        letterView.setVisibility(VISIBLE);

        letterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, PrivateLetterDetailActivity.class);
                intent.putExtra("otherUserId", info.getMemberCount());
                intent.putExtra("otherUserFigureUrl", info.getAvatarUrl());
                intent.putExtra("otherUserName", info.getLeaderName());
                intent.putExtra("otherUserZoneUrl", info.getRemark());
                context.startActivity(intent);

            }
        });

        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = info.getRemark();
                UrlUtils.openUrl(context, url, 0);
            }
        });

    }
}
