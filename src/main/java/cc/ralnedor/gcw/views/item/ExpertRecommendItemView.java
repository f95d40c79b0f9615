/*
 * Shows a recommended expert as an album tile with a cover image, a name and a follow button. The
 * constructor keeps the tile's group and child positions and inflates the layout. setData loads
 * the album, opens the album's page when the message area is tapped, sets the follow button's text
 * and color from the follow flag, and sends follow taps to the listener.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.adapter.DiscoverAdapter.ItemActionListener;
import cc.ralnedor.gcw.entity.course.Album;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.views.SelectableRoundedImageView;

/**
 * Recommended-expert tile. The group and child positions are fixed at construction and reported
 * back with the follow action, so a tile is not meant to be rebound to another slot.
 */
public class ExpertRecommendItemView extends RelativeLayout {

    private SelectableRoundedImageView avatarImage;
    private TextView nameText;
    private RelativeLayout messageLayout;
    private Button followButton;
    private Context context;
    private int groupPosition;
    private int childPosition;


    public ExpertRecommendItemView(Context context, int groupPosition, int childPosition) {
        super(context);
        this.context = context;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.video_expert_head_item, this);
        avatarImage = (SelectableRoundedImageView) findViewById(R.id.home_expert_item_headImg);
        nameText = (TextView) findViewById(R.id.home_expert_item_name);
        messageLayout = (RelativeLayout) findViewById(R.id.message_layout);
        followButton = (Button) findViewById(R.id.expert_item_followBtn);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatarImage.getLayoutParams();
        // The avatar's height is one sixth of the screen width, cut to an int: a 1080-pixel-wide
        // screen gives 180 pixels.
        params.height = (int) (ImagePickHelper.getScreenWidth() / 6.0f);
        avatarImage.setLayoutParams(params);
    }

    /**
     * The click handlers are replaced on every call, so they always act on the album most recently
     * bound.
     */
    public void setData(final Album album, final ItemActionListener listener) {

        ImageLoader.loadRes(album.getCover(), this.avatarImage, R.drawable.default_user_icon);
        String nicknameBold = album.getAlbName().toString();
        nameText.setText(nicknameBold);
        messageLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "";
                // The album URL is used first; when it is blank, the zone URL is passed to openUrl
                // without its own blank check.
                if (!StringUtils.isBlank(album.getAlbumUrl())) {
                    url = album.getAlbumUrl();
                } else {
                    url = album.getZoneUrl();
                }

                UrlUtils.openUrl(context, url, 0);
            }
        });
        // A value of 1 shows the gray followed label, and any other value shows the red "+ 关注"
        // prompt; only text and color change here, and the button's background is left as it is.
        if (album.getIfFollow() == 1) {
            followButton.setText("已关注");
            followButton.setTextColor(getResources().getColor(R.color.color_common_gray));
        } else {
            followButton.setText("+ 关注");
            followButton.setTextColor(getResources().getColor(R.color.color_main_red));
        }
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action code 4 marks an expert item. The id argument is always 0; the listener
                // identifies the expert from the Album object and the positions.
                listener.onItemAction(4, 0, groupPosition, childPosition, 0, album);
            }
        });
    }
}
