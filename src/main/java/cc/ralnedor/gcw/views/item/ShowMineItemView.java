/*
 * Binds one Mine entry into a card inflated from show_recommend_list_item. The card shows a cover
 * sized from the entry's dimensions, a title that may contain emoticons, a view or play count, an
 * avatar that opens the author's zone, and type icons chosen by getMineType(). The mode passed to
 * the two-argument constructor (0 otherwise) works with the mine type to choose which of two title
 * views is shown. A type-4 entry with no images switches the card to a text-only view holding the
 * same title.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.EmoticonMap;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowMineItemView extends LinearLayout {

    public ImageView  headerImage = null;
    public ImageView  coverImage  = null;
    private   TextView titleText;
    private   TextView captureTitleText;
    private   TextView signCountText;
    private   ImageView typeIcon;
    private   ImageView gridTypeIcon;
    private   ImageView signImage;
    /**
     * Fixed at construction; with 0, entries of any type except 1 use the capture-style title
     * view.
     */
    private   int       mode = 0;
    private   TextView contentTextView;
    private RelativeLayout contentLayout;
    private EmoticonMap emojiTable;

    /**
     * Screen width read once at construction; the cover height is derived from it.
     */
    private int                  screenWidth;
    public  Context context = null;

    public ShowMineItemView(Context context, int mode) {
        super(context);
        this.context = context;
        this.mode = mode;
        initViews();
    }

    public interface MineItemActionListener {

    }

    public ShowMineItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ShowMineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Inflates the card into this view and caches its children; both constructors call it, so the
     * views exist before setData runs.
     */
    private void initViews() {
        if (emojiTable == null) {
            emojiTable = new EmoticonMap();
        }
        screenWidth = ImagePickHelper.getScreenWidth();
        View layout = LinearLayout.inflate(getContext(), R.layout.show_recommend_list_item, this);
        contentLayout = (RelativeLayout) layout.findViewById(R.id.layout_content);
        headerImage = (ImageView) layout.findViewById(R.id.img_header);
        coverImage = (ImageView) layout.findViewById(R.id.show_img);
        titleText = (TextView) layout.findViewById(R.id.text_show_title);
        captureTitleText = (TextView) layout.findViewById(R.id.text_show_capture_title);
        signCountText = (TextView) layout.findViewById(R.id.text_sign_count);
        typeIcon = (ImageView) layout.findViewById(R.id.img_type);
        signImage = (ImageView) layout.findViewById(R.id.img_sign);
        contentTextView = (TextView) layout.findViewById(R.id.text_content);
        gridTypeIcon = (ImageView) findViewById(R.id.home_gridview_type);
    }

    /**
     * The text-only view is hidden and the card shown first, so only a type-4 entry with no images
     * switches them back. With viewTag 2 the avatar gets no new click handler; otherwise a tap
     * opens the author's zone URL when user info and a non-blank URL are present.
     */
    public void setData(final Mine mine, MineItemActionListener clickListener, int position, int viewTag) {
        contentTextView.setVisibility(GONE);
        contentLayout.setVisibility(VISIBLE);
        if (viewTag != 2) {

            headerImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (mine.getUserInfo() != null && StringUtils.isNotBlank(mine.getUserInfo().getZoneUrl()))
                        UrlUtils.openUrl(
                                context,
                                mine.getUserInfo().getZoneUrl(), 0);
                }
            });
        }

        // Cover height is 0.479167 of the screen width times height over width, capped at 75% of
        // the screen width. On 1080 px, a cover 800 tall and 600 wide gives 517.5 * 800 / 600 =
        // 690, while 1200 tall and 400 wide would give 1552 and is capped at 810. A zero dimension
        // leaves the current height.
        if (mine.getHeight() > 0 && mine.getWidth() > 0) {
            int h = (int) (0.479167f * screenWidth * mine.getHeight() / mine.getWidth());
            if (h >= screenWidth * 0.75f) {
                h = (int) (screenWidth * 0.75f);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
            params.height = h;
            coverImage.setLayoutParams(params);
        }

        ImageLoader.loadRes(mine.getImgUrl(), coverImage, R.drawable.default_show_img);

        String em_content = mine.getTitle();

        SpannableStringBuilder ssb = null;

        // All three title views receive the same spannable. Mode 0 with an entry of any type but 1
        // shows the capture title; every other case shows the plain title. A blank title clears
        // titleText and, in the capture case, hides both title views.
        if (StringUtils.isNotBlank(em_content)) {
            if (em_content.contains("[") && em_content.contains("]")) {

                ssb = buildEmojiText(titleText, em_content);

            } else {

                ssb = new SpannableStringBuilder(em_content);

            }
            titleText.setText(ssb);
            contentTextView.setText(ssb);
            captureTitleText.setText(ssb);
            if (mode == 0 && mine.getMineType() != 1) {
                captureTitleText.setVisibility(VISIBLE);
                titleText.setVisibility(GONE);
            } else {
                captureTitleText.setVisibility(GONE);
                titleText.setVisibility(VISIBLE);
            }
        } else {
            titleText.setText("");
            if (mode == 0 && mine.getMineType() != 1) {
                captureTitleText.setVisibility(GONE);
                titleText.setVisibility(GONE);
            } else {
                captureTitleText.setVisibility(GONE);
                titleText.setVisibility(VISIBLE);
            }
        }

        // Type 4 shows the click count with the view icon; every other type shows the play count
        // with the play icon.
        if (mine.getMineType() == 4) {
            signCountText.setText(mine.getClickCountShow());
            signImage.setImageResource(R.drawable.show_see);
        } else {
            signCountText.setText(mine.getPlayCountShow());
            signImage.setImageResource(R.drawable.playcount_rank);
        }
        // The avatar is loaded only for a non-blank URL; otherwise headerImage is left as it is.
        if (mine.getUserInfo() != null && StringUtils.isNotBlank(mine.getUserInfo().getFigureurl()))
            ImageLoader.loadRes(mine.getUserInfo()
                            .getFigureurl(), headerImage,
                    R.drawable.default_user_icon);

        if (mine.getMineType() == 3) {
            typeIcon.setImageResource(R.drawable.show_type_photograph);
            typeIcon.setVisibility(View.VISIBLE);
            gridTypeIcon.setVisibility(View.GONE);
        } else if (mine.getMineType() == 4) {
            typeIcon.setVisibility(VISIBLE);
            gridTypeIcon.setVisibility(View.GONE);
            // Type 4 picks a multi-picture or single-picture icon from the image count; with zero
            // images the card gives way to the text-only view.
            if (mine.getImgCount() > 1) {
                typeIcon.setImageResource(R.drawable.show_type_picture_more);
            } else if (mine.getImgCount() == 1) {
                typeIcon.setImageResource(R.drawable.show_type_picture_single);
            } else {
                contentTextView.setVisibility(VISIBLE);
                contentLayout.setVisibility(GONE);
            }
        } else {
            typeIcon.setVisibility(GONE);
            gridTypeIcon.setVisibility(View.GONE);
            // For type 1, a casualType of 1 or 2 selects the grid badge image, and 0 or less hides
            // the badge.
            if (mine.getMineType() == 1) {
                if (mine.getCasualType() > 0) {
                    gridTypeIcon.setVisibility(View.VISIBLE);
                    if (mine.getCasualType() == 1) {
                        gridTypeIcon.setImageResource(R.drawable.video_auslese_icon);
                    } else if (mine.getCasualType() == 2) {
                        gridTypeIcon.setImageResource(R.drawable.video_course_icon);
                    }
                } else {
                    gridTypeIcon.setVisibility(View.GONE);

                }
            }
        }

    }


    /**
     * Works like the feed row's scan. Each bracketed non-whitespace token is looked up whole in
     * emojiTable and drawn as an ImageSpan from face/png. If the asset cannot be opened, the error
     * is logged and the token stays as text.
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

}
