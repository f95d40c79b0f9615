/*
 * Compound view that inflates a layout with a user's head image and an authentication badge, then
 * fills both through setData. The head image URL goes to ImageLoader.loadRes together with the
 * default user icon resource, and the status string picks the badge.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.ImageLoader;

/**
 * 用户头像视图控件，包含用户头像，认证标识
 */
public class UserHeadView extends LinearLayout {
    private ImageView headImage;
    private ImageView authImage;

    public UserHeadView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root adds the layout's views as children of this view.
        View convertView  = LinearLayout.inflate(getContext(), R.layout.user_head_view, this);
        headImage = (ImageView)convertView.findViewById(R.id.img_header);
        authImage = (ImageView)convertView.findViewById(R.id.img_auth);
    }

    public UserHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setData(String headImageUrl, String status) {
        ImageLoader.loadRes(headImageUrl,headImage, R.drawable.default_user_icon);
        // Only the exact strings d_auth and g_auth show a badge. Null or any other status sets it
        // to GONE, so it takes no space.
        if (status != null && status.equals("d_auth")) {
            authImage.setImageResource(R.drawable.auth_d);
            authImage.setVisibility(View.VISIBLE);
        } else if (status != null && status.equals("g_auth")) {
            authImage.setImageResource(R.drawable.auth_g);
            authImage.setVisibility(View.VISIBLE);
        } else {
            authImage.setVisibility(View.GONE);
        }
    }
}
