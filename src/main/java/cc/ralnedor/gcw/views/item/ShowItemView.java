/*
 * Binds one Show entry into a feed row inflated from show_list_item. setData sends every clickable
 * area to a single ItemActionListener with a numeric action code. It also lays out zero, one or
 * several thumbnails and builds the body text as a Spannable with coloured badges, emoticon images
 * and a clickable topic suffix. Ads (type 10) take a short path: the header and toolbar are
 * swapped for the ad header, and setData returns before any user, count or label data is bound.
 * initViews must run before setData, because setData works only with the views it caches.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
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
import cc.ralnedor.gcw.entity.EmoticonMap;
import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.NoCacheImageView;
import cc.ralnedor.gcw.views.UserLevelView;
import cc.ralnedor.gcw.views.UserNicknameView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowItemView extends LinearLayout {

    /**
     * Maps bracketed emoticon tokens to asset file names; it is created once per view in initViews
     * and read by buildEmojiText.
     */
    private EmoticonMap emojiTable;
    /**
     * Screen width in pixels, read once at construction; every single-image size below is a
     * fraction of it.
     */
    private int screenWidth;
    public ImageView  headerImage;
    public ImageView authImage;
    public UserNicknameView nicknameView;
    public ImageView singleImage;
    public TextView timeText;
    public LinearLayout imagesLayout;
    public TextView contentText;
    public ImageView videoIcon;
    public TextView cityText;
    public RelativeLayout praiseArea;
    public TextView praiseCountText;
    public RelativeLayout commentArea;
    public TextView commentCountText;
    public RelativeLayout shareArea;
    public TextView shareCountText;
    public ImageView praiseImage;
    public LinearLayout imageCountLayout;
    public TextView imageCountText;
    public Button attentionButton;
    private UserLevelView userLevelView;
    private RelativeLayout praiseGuideLayout;
    private TextView noRemindText;
    private LinearLayout titleLayout;
    private RelativeLayout adTitleLayout;
    private LinearLayout optionLayout;
    private TextView adMoreText;
    private LinearLayout adCloseLayout;
    private LinearLayout   labelLayout;

    /**
     * View ids of the three thumbnail slots in the multi-image row, in display order; at most this
     * many images are drawn there.
     */
    private int[] imageIds = {R.id.show_img_1, R.id.show_img_2, R.id.show_img_3};

    private Context context;

    public ShowItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ShowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Both constructors call this. It inflates show_list_item directly into this LinearLayout and
     * caches each child view in a field, so setData never searches the view tree.
     */
    private void initViews() {
        if (emojiTable == null) {
            emojiTable = new EmoticonMap();
        }

        screenWidth = ImagePickHelper.getScreenWidth();

        View layout = LinearLayout.inflate(getContext(), R.layout.show_list_item, this);
        headerImage = (ImageView) layout.findViewById(R.id.img_header);
        authImage = (ImageView) layout.findViewById(R.id.img_auth);
        nicknameView = (UserNicknameView) layout.findViewById(R.id.text_show_user_name);
        timeText = (TextView) layout.findViewById(R.id.text_show_time);
        imagesLayout = (LinearLayout) layout.findViewById(R.id.linear_show_imgs);
        contentText = (TextView) layout.findViewById(R.id.text_show_text);
        videoIcon = (ImageView) layout.findViewById(R.id.show_img_video);
        cityText = (TextView) layout.findViewById(R.id.text_show_city);
        praiseArea = (RelativeLayout) layout.findViewById(R.id.area_praise);
        praiseCountText = (TextView) layout.findViewById(R.id.text_praise_count);
        commentArea = (RelativeLayout) layout.findViewById(R.id.area_comment);
        commentCountText = (TextView) layout.findViewById(R.id.text_comment_count);
        shareArea = (RelativeLayout) layout.findViewById(R.id.area_share);
        shareCountText = (TextView) layout.findViewById(R.id.text_share_count);
        praiseImage = (ImageView) layout.findViewById(R.id.imageview_praise);
        imageCountLayout = (LinearLayout) layout.findViewById(R.id.show_img_count_linear);
        imageCountText = (TextView) layout.findViewById(R.id.show_img_count_text);
        userLevelView = (UserLevelView) layout.findViewById(R.id.show_user_level);
        attentionButton = (Button) layout.findViewById(R.id.btn_add_attention);
        singleImage = (ImageView) layout.findViewById(R.id.show_img);
        praiseGuideLayout = (RelativeLayout) layout.findViewById(R.id.show_praise_guideLayout);
        noRemindText = (TextView) layout.findViewById(R.id.text_noRemind);
        titleLayout = (LinearLayout) layout.findViewById(R.id.show_titleLayout);
        adTitleLayout = (RelativeLayout) layout.findViewById(R.id.show_ad_titleLayout);
        optionLayout = (LinearLayout) layout.findViewById(R.id.show_option_layout);
        adMoreText = (TextView) layout.findViewById(R.id.show_ad_moreText);
        adCloseLayout = (LinearLayout) layout.findViewById(R.id.ad_cloaseLayout);
        labelLayout = (LinearLayout) layout.findViewById(R.id.show_label_layout);
    }

    /**
     * Switches between the ad header with its more link and the normal title and option bars. The
     * content text colour is set in both branches, so a row first bound as an ad and then as a
     * normal post gets black text again.
     */
    private void setAdMode(boolean isAdMode) {
        if (isAdMode) {
            titleLayout.setVisibility(View.GONE);
            optionLayout.setVisibility(View.GONE);
            adTitleLayout.setVisibility(View.VISIBLE);
            adMoreText.setVisibility(View.VISIBLE);
            contentText.setTextColor(getResources().getColor(R.color.color_common_grayLightNew));
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            optionLayout.setVisibility(View.VISIBLE);
            adTitleLayout.setVisibility(View.GONE);
            adMoreText.setVisibility(View.GONE);
            contentText.setTextColor(getResources().getColor(R.color.color_common_black));
        }

    }

    /**
     * Rebuilds the label row from scratch. Existing children are removed first, so a null or empty
     * list leaves the row empty. Each label inflates label_item, and tapping its text opens
     * LabelDetailActivity with the label name and a referType of 3 for type-2 shows or 1
     * otherwise.
     */
    private void addLabelViews(final ArrayList<String> labels, final Show show,final ItemActionListener listener) {
        labelLayout.removeAllViews();
        if (labels != null && labels.size() > 0) {
            for (int i = 0; i < labels.size(); i++) {
                View tempView = LayoutInflater.from(context).inflate(
                        R.layout.label_item, null);
                TextView tempText = (TextView) tempView
                        .findViewById(R.id.label_item_text);

                TextView tempText_one = (TextView) tempView
                        .findViewById(R.id.label_item_title);

                tempText.setText(labels.get(i));

                // Copied into a final local so each anonymous listener captures its own label
                // index.
                final int position = i;

                tempText.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(getContext(),
                                LabelDetailActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed from the view's
                        // context even when that context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                        intent.putExtra("labelName", labels.get(position));
                        if (show.getType() == 2) {
                            intent.putExtra("referType", 3);

                        } else {
                            intent.putExtra("referType", 1);
                        }

                        getContext().startActivity(intent);
                    }
                });

                labelLayout.addView(tempView);
            }
        }
    }

    /**
     * Every click callback captures position and show and returns them with an action code. With
     * flag 0 a show counts as pinned when ifTop is 1, with flag 1 when ifTop is 2, and any other
     * flag never draws the pinned badge. listener is called without a null check, so it must be
     * non-null.
     */
    public void setData(final Show show, final ItemActionListener listener, final int position, int flag) {

        praiseArea.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemAction(v, position, show, 5);
            }
        });

        shareArea.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemAction(v, position, show, 1);
            }
        });

        commentArea.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemAction(v, position, show, 2);
            }
        });

        // With flag 2 no new avatar listener is set, so the avatar keeps whatever listener it
        // already had.
        if (flag != 2) {

            headerImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    listener.onItemAction(arg0, position, show, 7);

                }
            });
        }

        // Shared content-click handler that reports code 4; it is attached to contentText below.
        OnClickListener listenerClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemAction(v, position, show, 4);

            }
        };

        adCloseLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                listener.onItemAction(arg0, position, show, 10);

            }
        });

        adMoreText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An ad whose jump URL is null or empty swallows the click instead of reporting
                // code 4.
                if (show.getJumpUrl() == null || show.getJumpUrl().equals("")) {

                } else {
                    listener.onItemAction(v, position, show, 4);
                }

            }
        });

        contentText.setOnClickListener(listenerClick);

        // Cast to RelativeLayout params; this same object is edited and set back on singleImage in
        // the branches below.
        RelativeLayout.LayoutParams parama = (RelativeLayout.LayoutParams) singleImage.getLayoutParams();
        ArrayList<ChatMessageImge> images = show.getPhotoImages();
        // A null or empty image list hides both image areas.
        if (images == null || images.isEmpty()) {
            singleImage.setVisibility(GONE);
            imagesLayout.setVisibility(GONE);
        } else if (images.size() == 1) {
            imagesLayout.setVisibility(GONE);

            ChatMessageImge image = images.get(0);

            // The single entry may be null, in which case the image view is hidden and nothing is
            // loaded.
            if (image != null) {
                singleImage.setVisibility(VISIBLE);
                // Ad images span the full width at their natural height with no margins, whatever
                // size is reported.
                if (show.getType() == 10) {
                    parama.width = LayoutParams.MATCH_PARENT;
                    parama.height = LayoutParams.WRAP_CONTENT;
                    parama.setMargins(0, 0, 0, 0);
                    singleImage.setLayoutParams(parama);
                } else if (image.getWidth() > 0) {

                    float scale = (float) image.getHeight() / image.getWidth();

                    // Portrait images are 48% of the screen width wide. Their height is capped at
                    // 1.5 times that width with centre cropping: on a 1080 px screen a 600 wide,
                    // 1200 tall image (scale 2.0) becomes 518 x 777, from 518.4 and 518.4 * 1.5 =
                    // 777.6. A ratio of 1.5 or less is stretched with FIT_XY, and a square image
                    // goes to the else branch.
                    if (image.getHeight() > image.getWidth()) {
                        parama.width = (int) (screenWidth * 0.48);
                        if (scale > 1.5f) {
                            scale = 1.5f;
                            singleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            singleImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        parama.height = (int) (screenWidth * 0.48 * scale);
                    } else {
                        singleImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Landscape and square images use FIT_XY. Type 2 fills the width and takes
                        // its height from 96% of the screen width, so scale 0.5 on 1080 px gives
                        // 518. Other types use 66% of the screen width, giving 712 x 356 for the
                        // same image.
                        if (show.getType() == 2) {
                            parama.width = LayoutParams.MATCH_PARENT;
                            parama.height = (int) (Float.valueOf(scale) * (screenWidth * 0.96f));
                        } else {

                            parama.width = (int) (screenWidth * 0.66);
                            parama.height = (int) (screenWidth * 0.66 * scale);

                        }

                    }

                    singleImage.setLayoutParams(parama);

                }

                ImageLoader.loadRes(image.getSmallPhotoUrl(), singleImage, R.drawable.default_show_img);
            } else {
                singleImage.setVisibility(GONE);
            }
        } else if (images.size() > 1) {
            imagesLayout.setVisibility(VISIBLE);
            singleImage.setVisibility(GONE);
            // Each of the three slots is reset to the placeholder before loading. Slots past the
            // image count become INVISIBLE rather than GONE, so they keep their space in the row;
            // with two images the third slot is blank.
            for (int i = 0; i < imageIds.length; i++) {
                NoCacheImageView imageView = (NoCacheImageView) imagesLayout.findViewById(imageIds[i]);
                imageView.setImageResource(R.drawable.default_show_img);
                if (i <= images.size() - 1) {
                    imageView.setVisibility(VISIBLE);
                    ImageLoader.loadRes(images.get(i).getSmallPhotoUrl(), imageView, R.drawable.default_show_img);
                } else {
                    imageView.setVisibility(INVISIBLE);
                }
            }

            imagesLayout.setTag(show);
        }

        // The total count appears only with more than three images, since only three slots exist:
        // five images show three thumbnails and the text 5.
        if (images != null && images.size() > 3) {
            imageCountLayout.setVisibility(VISIBLE);
            imageCountText.setText(images.size() + "");
        } else {
            imageCountLayout.setVisibility(GONE);
        }

        attentionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With flag 2, a click on the viewer's own show reports code 12; every other click
                // reports 3.
                if (flag == 2 && show.getUserId() == UserSession.getInstance().getUserId()) {
                    listener.onItemAction(v, position, show, 12);
                } else {
                    listener.onItemAction(v, position, show, 3);
                }
            }
        });

        String topicName = null;

        // Type 2 shows the video icon and uses the album name as topic, type 1 uses the topic
        // name, type 10 is an ad, and any other type uses the album name with no video icon.
        if (show.getType() == 2) {
            videoIcon.setVisibility(View.VISIBLE);
            topicName = show.getAlbumName();
            setAdMode(false);

        } else if (show.getType() == 1) {
            videoIcon.setVisibility(View.GONE);
            topicName = show.getTopicName();
            setAdMode(false);
        } else if (show.getType() == 10) {
            setAdMode(true);
            contentText.setText(show.getMsg());
            if (show.getAdMediaType() == 2) {// 是否是视频
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }

            // Ads return here, so nickname, time, counts, follow button, avatar, level, guide and
            // labels keep their previous values.
            return;
        } else {
            videoIcon.setVisibility(View.GONE);
            topicName = show.getAlbumName();
            setAdMode(false);
        }
        nicknameView.setText(show.getNickname());
        nicknameView.setTextColor(show.getNicknameColor());
        timeText.setText(show.getPublishTimeShow());

        StringBuilder textBuilder = new StringBuilder();
        boolean top = false;
        if (flag == 0) {
            top = show.getIfTop() == 1;
        } else if (flag == 1) {
            top = show.getIfTop() == 2;
        }

        // The pinned and featured badges are prefixed as plain text so the spans below can colour
        // them at fixed offsets: the pinned text is 5 characters long, the featured text 6.
        if (top) {
            textBuilder.append(" 置顶  ");
        }

        if (show.getIfAuslese() == 1) {
            textBuilder.append(" 精华   ");
        }

        textBuilder.append(show.getMsg());

        // A topic made only of whitespace counts as absent, but a present topic is appended
        // untrimmed so the span offsets computed from its length match the text.
        boolean isExistTopicName = topicName != null && topicName.trim().length() > 0;

        if (isExistTopicName) {
            textBuilder.append(" ").append(topicName);
        }

        String content = textBuilder.toString();

        SpannableStringBuilder ssb;
        // Emoticon parsing runs only when both brackets appear. buildEmojiText adds image spans
        // without changing the text, so badge and topic offsets computed on content stay valid.
        if (content.contains("[") && content.contains("]")) {
            ssb = buildEmojiText(contentText, content);
        } else {
            ssb = new SpannableStringBuilder(content);
        }


        int start = 0;

        // The pinned badge covers characters 0 to 4 (leading space, two characters, space) and
        // moves the featured badge to start at 5; without pinning, the featured badge starts at 0.
        if (top) {
            ssb.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.color_red_btn)), 0, 4,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 4,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            start += 5;
        }
        if (show.getIfAuslese() == 1) {
            ssb.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.color_yellow_btn)), start, start + 4,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.WHITE), start, start + 4,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        if (isExistTopicName) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onItemAction(widget, position, show, 6);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.color_red_btn));
                    ds.setUnderlineText(false);
                }
            };
            // The clickable span covers exactly the trailing topic, counted back from the end, and
            // reports code 6. LinkMovementMethod is what lets a ClickableSpan inside a TextView
            // receive taps.
            ssb.setSpan(clickableSpan, content.length() - topicName.length(), content.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            contentText.setMovementMethod(LinkMovementMethod.getInstance());
        }


        contentText.setText(ssb);

        // The follow button is hidden on the viewer's own show; otherwise its label and text
        // colour follow getIfAttention().
        if (show.getUserId() == UserSession.getInstance().getUserId()) {
            attentionButton.setVisibility(GONE);
        } else if (show.getIfAttention() == 1) {
            attentionButton.setVisibility(VISIBLE);
            attentionButton.setText("已关注");
            attentionButton.setTextColor(getResources().getColor(R.color.color_common_gray));
            attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_selector));
        } else {
            attentionButton.setVisibility(VISIBLE);
            attentionButton.setText("＋ 关注");
            attentionButton.setTextColor(getResources().getColor(R.color.color_main_red));
            attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_selector));
        }

        praiseCountText.setText(show.getPraiseCountShow());
        commentCountText.setText(show.getCommentCountShow());

        // The tag records which praise drawable is displayed, so that state can be read back from
        // the view.
        praiseImage.setTag(show.getIfPraised() == 1 ? R.drawable.show_praise_press : R.drawable.show_praise);
        praiseImage.setImageResource(show.getIfPraised() == 1 ? R.drawable.show_praise_press : R.drawable.show_praise);
        // The trimmed city is wrapped in fixed prefix and suffix text; a null or blank city hides
        // the line.
        if (show.getCity() != null && show.getCity().trim().length() > 0) {
            cityText.setVisibility(VISIBLE);
            cityText.setText("来自" + show.getCity().trim() + "舞友");
        } else {
            cityText.setVisibility(GONE);
        }

        ImageLoader.loadRes(show.getFigureurl(), headerImage, R.drawable.default_user_icon);
        // Only d_auth and g_auth get a badge; any other value, including null, hides it.
        if (show.getAuthTypeFlag() != null && show.getAuthTypeFlag().equals("d_auth")) {
            authImage.setImageResource(R.drawable.auth_d);
            authImage.setVisibility(View.VISIBLE);
        } else if (show.getAuthTypeFlag() != null && show.getAuthTypeFlag().equals("g_auth")) {
            authImage.setImageResource(R.drawable.auth_g);
            authImage.setVisibility(View.VISIBLE);
        } else {
            authImage.setVisibility(View.GONE);
        }



        userLevelView.setData(show.getUserTags(), show.getUserLevel());


        if (show.getIsShowPraiseGuide() == 1) {
            praiseGuideLayout.setVisibility(View.VISIBLE);
        } else {
            praiseGuideLayout.setVisibility(View.GONE);
        }

        // Dismissing the guide only hides the view. The show's guide flag is unchanged, so binding
        // the same show again brings the guide back.
        noRemindText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                praiseGuideLayout.setVisibility(View.GONE);
            }
        });

        addLabelViews(show.getLabels(), show, listener);
    }


    /**
     * Scans content for bracketed runs of non-whitespace and looks up each full token, brackets
     * included, in emojiTable. The matching PNG from the face/png assets is decoded into an
     * ImageSpan over the token, and the lazy quantifier keeps adjacent tokens such as [a][b]
     * separate. If the asset cannot be opened, the IOException is logged and that token stays as
     * plain text.
     */
    private SpannableStringBuilder buildEmojiText(TextView tv, String content) {

        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        Pattern pt = Pattern.compile("\\[(\\S+?)\\]");
        Matcher ma = pt.matcher(content);
        while (ma.find()) {
            String resName = ma.group();
            String imgName = (String) emojiTable.emoticons.get(resName);
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(context.getAssets().open("face/png/" + imgName));
                ImageSpan imageSpan = new ImageSpan(context, bitmap);
                spannableString.setSpan(imageSpan, ma.start(), ma.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return spannableString;
    }

    /**
     * The single callback for every row action; type carries the numeric action code passed in
     * setData.
     */
    public static interface ItemActionListener {
        // type 1：分享 2：评论 3：关注 4：内容点击 5：赞 6：话题 7：头像 10：关闭广告

        void onItemAction(View v, final int position, Object data, int type);
    }

}
