/*
 * Renders one show post as a row in the discover feed and passes the row's taps to an
 * ItemActionListener. Both constructors call initViews, which inflates the row layout once and
 * keeps its child views in fields. setData then binds a Show into those views and replaces every
 * click handler, so each handler holds the current show and list position. Photos use one of three
 * displays: one photo fills the single large image, two or more fill a three-slot strip, and more
 * than three also show a count badge. setData sets every visibility it touches on each call, so a
 * reused row keeps nothing from the show it showed before.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.LabelDetailActivity;
import cc.ralnedor.gcw.adapter.DiscoverAdapter.ItemActionListener;
import cc.ralnedor.gcw.entity.EmoticonMap;
import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.NoCacheImageView;
import cc.ralnedor.gcw.views.UserNicknameView;

import java.util.ArrayList;

public class DiscoverShowItemView extends LinearLayout {

    private Context context;
    private EmoticonMap entityCache;
    public NoCacheImageView showImage;

    public ImageView headerImage;
    public UserNicknameView nicknameView;
    private int screenWidth;
    public LinearLayout linearShowImgs;
    public TextView shareCountText;
    public TextView contentText;
    public RelativeLayout praiseArea;
    public TextView praiseCountText;

    public RelativeLayout commentArea;
    public TextView commentCountText;
    private LinearLayout showTitleLayout;
    public LinearLayout labelLayout;
    public RelativeLayout shareArea;
    public ImageView authImage;
    public ImageView praiseImage;
    /**
     * Ids of the three slots in the multi-photo strip, in display order; setData loops over
     * exactly three indexes, so this array must keep three entries.
     */
    private int[] imageIds = {R.id.show_img_1, R.id.show_img_2,
            R.id.show_img_3};
    public LinearLayout showImgCountLinear;
    public TextView showImgCountText;
    public Button attentionButton;

    public DiscoverShowItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public DiscoverShowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Runs once from each constructor, before any setData call, because setData uses the fields
     * filled here.
     */
    private void initViews() {
        if (entityCache == null) {
            entityCache = new EmoticonMap();
        }
        screenWidth = ImagePickHelper.getScreenWidth();
        // With this view as root, inflate attaches the layout's children to this LinearLayout and
        // returns the root, so v is this view and the lookups below search its own children.
        View v = this.inflate(getContext(),
                R.layout.discover_show_list_item, this);
        headerImage = (ImageView) v.findViewById(R.id.img_header);
        authImage = (ImageView) v.findViewById(R.id.img_auth);
        nicknameView = (UserNicknameView) v.findViewById(R.id.text_show_user_name);
        linearShowImgs = (LinearLayout) v.findViewById(R.id.linear_show_imgs);
        contentText = (TextView) v.findViewById(R.id.text_show_text);
        praiseArea = (RelativeLayout) v.findViewById(R.id.area_praise);
        praiseCountText = (TextView) v.findViewById(R.id.text_praise_count);
        commentArea = (RelativeLayout) v.findViewById(R.id.area_comment);
        commentCountText = (TextView) v.findViewById(R.id.text_comment_count);
        shareArea = (RelativeLayout) v.findViewById(R.id.area_share);
        shareCountText = (TextView) v.findViewById(R.id.text_share_count);
        praiseImage = (ImageView) v.findViewById(R.id.imageview_praise);
        showImgCountLinear = (LinearLayout) v
                .findViewById(R.id.show_img_count_linear);
        showImgCountText = (TextView) v.findViewById(R.id.show_img_count_text);
        attentionButton = (Button) v.findViewById(R.id.btn_add_attention);
        showImage = (NoCacheImageView) v.findViewById(R.id.show_img);
        showTitleLayout = (LinearLayout) v.findViewById(R.id.show_titleLayout);
        labelLayout = (LinearLayout) v.findViewById(R.id.show_label_layout);
    }

    /**
     * Rebuilds the label chips on each bind; removing the old views first stops labels from a
     * previous show piling up in a reused row, and a null or empty list leaves the area empty.
     */
    private void setLabelData(final ArrayList<String> labels) {
        labelLayout.removeAllViews();
        if (labels != null && labels.size() > 0) {
            for (int j = 0; j < labels.size(); j++) {
                // Inflating with a null parent means the label_item root's own layout params are
                // dropped, and addView later gives it the container's default params.
                View view = LayoutInflater.from(context).inflate(
                        R.layout.label_item, null);
                final TextView textLabel = (TextView) view.findViewById(R.id.label_item_text);
                TextView imgLabel = (TextView) view.findViewById(R.id.label_item_title);
                textLabel.setText(labels.get(j));
                // The loop index is copied into a final local so the anonymous listener can
                // capture it; the label text is read from the list again when the chip is tapped.
                final int labelIndex = j;
                textLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), LabelDetailActivity.class);
                        // NEW_TASK lets startActivity work when the view's context is not an
                        // Activity, and EXCLUDE_FROM_RECENTS keeps that task out of the
                        // recent-apps list.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.putExtra("labelName", labels.get(labelIndex));
                        intent.putExtra("referType", 1);
                        getContext().startActivity(intent);
                    }
                });
                labelLayout.addView(view);
            }
        }
    }

    /**
     * Each tap reports action 2 with a sub-code chosen by the area tapped (praise 0, comment 1,
     * share 2, follow 3), along with the row position, a fixed 0, the show id and the show itself.
     */
    public void setData(final Show show, final ItemActionListener listener, final int position, int type) {
        praiseArea.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemAction(2, 0, position, 0, show.getId(), show);
            }
        });
        shareArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(2, 2, position, 0, show.getId(), show);
            }
        });
        commentArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(2, 1, position, 0, show.getId(), show);
            }
        });
        headerImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the avatar opens the poster's zone URL only when it is not blank;
                // otherwise the tap does nothing.
                if (!StringUtils.isBlank(show.getZoneUrl())) {
                    UrlUtils.openUrl(context, show.getZoneUrl(), 0);
                }
            }
        });
        attentionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemAction(2, 3,
                        position, 0, show.getId(), show);
            }
        });
        RelativeLayout.LayoutParams relashow2 = (RelativeLayout.LayoutParams) showImage
                .getLayoutParams();
        // A null or empty list hides both image areas.
        final ArrayList<ChatMessageImge> photos = show.getPhotoImages();
        if (null == photos || photos.isEmpty()) {
            showImage.setVisibility(GONE);
            linearShowImgs.setVisibility(GONE);
        } else {
            // One photo uses the large image and hides the strip; a null entry hides the large
            // image instead of loading it.
            if (photos.size() == 1) {
                linearShowImgs.setVisibility(GONE);
                ChatMessageImge m = photos.get(0);
                if (m != null) {
                    showImage.setVisibility(VISIBLE);
                    ImageLoader.loadRes(m.getSmallPhotoUrl(), this.showImage, R.drawable.default_show_img);
                } else {
                    showImage.setVisibility(GONE);
                }
            } else if (photos.size() > 1) {
                linearShowImgs.setVisibility(VISIBLE);
                showImage.setVisibility(GONE);
                for (int i = 0; i < 3; i++) {
                    NoCacheImageView img = (NoCacheImageView) linearShowImgs
                            .findViewById(imageIds[i]);
                    // Each slot is reset to the placeholder before loading, so a reused slot does
                    // not keep the previous show's photo while the new one loads.
                    img.setImageResource(R.drawable.default_show_img);
                    if (i > photos.size() - 1) {
                        img.setVisibility(View.INVISIBLE);
                    } else {
                        img.setVisibility(View.VISIBLE);
                        ChatMessageImge m = photos.get(i);
                        ImageLoader.loadRes(m.getSmallPhotoUrl(), img, R.drawable.default_show_img);
                    }
                }
                // The strip carries the bound Show as its tag; this happens only for multi-photo
                // posts.
                linearShowImgs.setTag(show);
            }
        }
        // The badge shows the total photo count, not the number hidden: five photos display "5"
        // next to three visible slots.
        if (photos != null && photos.size() > 3) {
            showImgCountLinear.setVisibility(VISIBLE);
            showImgCountText.setText("" + photos.size());
        } else {
            showImgCountLinear.setVisibility(View.GONE);
        }
        nicknameView.setText(show.getNickname());
        nicknameView.setTextColor(show.getNicknameColor());
        contentText.setText(show.getMsg());
        //如果userid是自己，则不显示关注按钮
        if (show.getUserId() == UserSession.getInstance().getUserId()) {
            attentionButton.setVisibility(View.GONE);
        } else {
            // A value of 1 gives the gray followed label "已关注"; any other value gives the red "＋
            // 关注" prompt. Both branches set VISIBLE again, because a reused row may have hidden
            // the button for the user's own post.
            if (show.getIfAttention() == 1) {
                attentionButton.setVisibility(View.VISIBLE);
                attentionButton.setText("已关注");
                attentionButton.setTextColor(getResources().getColor(
                        R.color.color_common_gray));
                attentionButton.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.btn_border_gray_selector));
            } else {
                attentionButton.setVisibility(View.VISIBLE);
                attentionButton.setText("＋ 关注");
                attentionButton.setTextColor(getResources().getColor(
                        R.color.color_main_red));
                attentionButton.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.btn_border_gray_selector));
            }
        }

        praiseCountText.setText(show.getPraiseCountShow());

        commentCountText.setText(show.getCommentCountShow());
        //如果点赞了，就更换图片
        praiseImage.setTag(show.getIfPraised() == 1 ? R.drawable.show_praise_press
                : R.drawable.show_praise);
        praiseImage.setImageResource(show.getIfPraised() == 1 ? R.drawable.show_praise_press
                : R.drawable.show_praise);
        ImageLoader.loadRes(show.getFigureurl(), this.headerImage, R.drawable.default_user_icon);
        // Only "d_auth" and "g_auth" pick a badge; a null flag or any other value hides it.
        if (show.getAuthTypeFlag() != null && show.getAuthTypeFlag().equals("d_auth")) {
            authImage.setImageResource(R.drawable.auth_d);
            authImage.setVisibility(VISIBLE);
        } else if (show.getAuthTypeFlag() != null && show.getAuthTypeFlag().equals("g_auth")){
            authImage.setImageResource(R.drawable.auth_g);
            authImage.setVisibility(VISIBLE);
        } else {
            authImage.setVisibility(GONE);
        }
        // Labels are bound last and rebuilt in full by setLabelData.
        setLabelData(show.getLabels());
    }
}
