/*
 * Shows one badge image for a user, chosen from a tag string and a level string; levelText is
 * hidden on every path through setData. Tags come first: #1# selects the contract user image and
 * #2# the expert image, checked in that order. With neither marker, a level from 1 to 16 written
 * as plain digits selects the matching lv image, and anything else hides the image.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.StringUtils;

/**
 * 用户状态视图控件
 */
public class UserLevelView extends LinearLayout {

    /**
     * This ImageView shows either a tag badge or a level badge.
     */
    private ImageView contractImage;
    private TextView levelText;

    public UserLevelView(Context context) {
        super(context);
        initViews();
    }

    private void initViews(){
        // Inflating with this as root attaches the layout's children to this view.
        View convertView = LinearLayout.inflate(getContext(), R.layout.user_level_view, this);
        contractImage = (ImageView) convertView.findViewById(R.id.text_user_contract);
        levelText = (TextView) convertView.findViewById(R.id.text_user_level);
    }

    public UserLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /*
    tags含#1#或#2#时显示对应的标识图片，否则按数字等级显示等级图片
     */
    public void setData(String tags, String level) {
        // Blank tags with a non-blank level fall through to the level display below.
        if(StringUtils.isBlank(tags) && StringUtils.isBlank(level)) {
            contractImage.setVisibility(GONE);
            levelText.setVisibility(GONE);
        } else if(tags != null && tags.contains("#1#")) {
            contractImage.setVisibility(VISIBLE);
            contractImage.setImageResource(R.drawable.contractuser_img);
            levelText.setVisibility(GONE);
        } else if(tags != null && tags.contains("#2#")) {
            contractImage.setVisibility(VISIBLE);
            contractImage.setImageResource(R.drawable.showexpert_img);
            levelText.setVisibility(GONE);
        } else {
            // A blank level hides both views.
            if(StringUtils.isBlank(level)) {
                contractImage.setVisibility(GONE);
                levelText.setVisibility(GONE);
                return;
            }

            // Digit strings outside 1..16, such as "0" or "17", hide the image.
            if(StringUtils.isDigits(level)){
                // Made visible before matching; the final else below turns it off again for
                // unmatched numbers.
                contractImage.setVisibility(VISIBLE);

                if(level.equals("1")){
                    contractImage.setImageResource(R.drawable.lv1);
                }else if(level.equals("2")){
                    contractImage.setImageResource(R.drawable.lv2);
                }else if(level.equals("3")){
                    contractImage.setImageResource(R.drawable.lv3);
                }else if(level.equals("4")){
                    contractImage.setImageResource(R.drawable.lv4);
                }else if(level.equals("5")){
                    contractImage.setImageResource(R.drawable.lv5);
                }else if(level.equals("6")){
                    contractImage.setImageResource(R.drawable.lv6);
                }else if(level.equals("7")){
                    contractImage.setImageResource(R.drawable.lv7);
                }else if(level.equals("8")){
                    contractImage.setImageResource(R.drawable.lv8);
                }else if(level.equals("9")){
                    contractImage.setImageResource(R.drawable.lv9);
                }else if(level.equals("10")){
                    contractImage.setImageResource(R.drawable.lv10);
                }else if(level.equals("11")){
                    contractImage.setImageResource(R.drawable.lv11);
                }else if(level.equals("12")){
                    contractImage.setImageResource(R.drawable.lv12);
                }else if(level.equals("13")){
                    contractImage.setImageResource(R.drawable.lv13);
                }else if(level.equals("14")){
                    contractImage.setImageResource(R.drawable.lv14);
                }else if(level.equals("15")){
                    contractImage.setImageResource(R.drawable.lv15);
                }else if(level.equals("16")){
                    contractImage.setImageResource(R.drawable.lv16);
                }else{
                    contractImage.setVisibility(GONE);
                }

                levelText.setVisibility(GONE);
            }else{
                contractImage.setVisibility(GONE);
                levelText.setVisibility(GONE);
            }
        }
    }
}
