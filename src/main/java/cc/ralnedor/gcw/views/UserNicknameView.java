/*
 * Compound view that inflates a single nickname TextView and can override its text size and
 * colour. The three-argument constructor reads nicknameTextColor and nicknameSize from the
 * nickNameTextView styleable before inflating, so the size is applied when the layout is built.
 * The one-argument constructor keeps the field defaults. setTextColor takes a six-digit hex string
 * and falls back to the stored colour.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.StringUtils;

/**
 * 用户昵称视图
 */
public class UserNicknameView extends LinearLayout {
    private TextView nicknameText;
    private float textSize = 0;
    private int textColor = Color.BLACK;  //颜色字符串无效时使用的默认颜色

    public UserNicknameView(Context context) {
        super(context);
        initViews();
    }

    public UserNicknameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserNicknameView(Context mContext, AttributeSet attrs,
                            int defStyle) {
        super(mContext, attrs, defStyle);

        TypedArray ta = mContext.obtainStyledAttributes(attrs,
                R.styleable.nickNameTextView, defStyle, 0);
        // Without the attribute the colour is opaque white, which replaces the black field default
        // for views built from XML.
        textColor = ta.getColor(R.styleable.nickNameTextView_nicknameTextColor,
                0xFFFFFFFF);
        // getDimension returns pixels, so the size is applied in pixels. The default is 14sp.
        // Built in code, the size stays 0 and the layout's own size is kept.
        textSize = ta.getDimension(R.styleable.nickNameTextView_nicknameSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                mContext.getResources().getDisplayMetrics()));

        // A TypedArray must be recycled once its values are read.
        ta.recycle();

        initViews();
    }

    private void initViews() {
        View convertView  = LinearLayout.inflate(getContext(), R.layout.user_nickname_view, this);
        nicknameText = (TextView)convertView.findViewById(R.id.text_user_nickname);
        if (textSize > 0)
            nicknameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }


    public void setText(String text) {
        // Null leaves the current text unchanged.
        if (text != null)
            nicknameText.setText(text);
    }

    public void setData(String nickname, String status) {
    }

    public void setTextColor(String color) {
        // Example: "336699" becomes #ff336699, fully opaque, while a seven-character "#336699" or
        // a blank string uses textColor. A six-character string that is not hex makes
        // Color.parseColor throw IllegalArgumentException.
        if(StringUtils.isNotBlank(color) && color.length() == 6)
            nicknameText.setTextColor(Color.parseColor("#ff" + color));
        else
            nicknameText.setTextColor(textColor);
    }
}
