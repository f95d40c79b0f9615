/*
 * Fills one menu row from a UserManager: the icon comes from a cached file, a URL load or a
 * built-in resource, and the row shows the title, an optional corner badge and, for the "my_msg"
 * entry only, the unread message count from AppPreferences.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.user.UserManager;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;

import java.io.File;

public class MeItemView extends RelativeLayout {
	private Context context;
	private ImageView iconImage;/** 图标 */
	private TextView nameText;/** 名字 */
	private ImageView newImage;/** 新标记图标 */
	private TextView signText;// 未读消息数
	/**
	 * Directory where icons are cached under the entry id plus the extension of the icon URL.
	 */
	private static String iconDir = MainConstants.meDir;/** 图标缓存目录 */

	public MeItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.me_item, this);
		iconImage = (ImageView) findViewById(R.id.me_item_img);
		nameText = (TextView) findViewById(R.id.me_item_text);
		newImage = (ImageView)findViewById(R.id.me_item_newImg);
		signText = (TextView) findViewById(R.id.me_item_sign);
	}
	
	/**设置条目的图标、标题及提示标记*/
	public void setData(UserManager userManager){
		if (userManager == null) {
			this.iconImage.setImageDrawable(null);
			this.nameText.setText("");
		} else {
			// 数据赋值
			String typeName = userManager.getId();
			String iconUrlString = userManager.getIconUrl();
			if (iconUrlString != null && !iconUrlString.equals("")) {
				// The local copy is named after the entry id: id my_msg with an icon URL ending in
				// .png looks for iconDir + "my_msg.png", and the URL is loaded only when that file
				// is missing or empty.
				if (FileUtils.isNonEmptyFile(iconDir + typeName + "." + FileUtils.getFileExtension(iconUrlString))) {
					ImageLoader.loadFile(new File(iconDir + typeName + "." + FileUtils.getFileExtension(iconUrlString)), iconImage);
				} else {
					ImageLoader.load2(iconUrlString, iconImage);
				}
			} else {
				iconImage.setImageResource(userManager.getResourceId());
			}
			nameText.setText(userManager.getTitle().toString());
			// The corner badge needs both a non-blank image URL and isShowNewIcon equal to 1;
			// me_new is the fallback image for the load.
			if (!StringUtils.isBlank(userManager.getCornerImage()) && userManager.getIsShowNewIcon() == 1) {
				ImageLoader.loadRes(userManager.getCornerImage(), newImage, R.drawable.me_new);
				newImage.setVisibility(View.VISIBLE);
			} else {
				newImage.setVisibility(View.GONE);
			}
			if (userManager.getId() != null && userManager.getId().equals("my_msg") && AppPreferences.getInstance().getUnreadMsgCount() > 0) {
				signText.setText("" + AppPreferences.getInstance().getUnreadMsgCount());
				signText.setVisibility(View.VISIBLE);
			} else {
				signText.setVisibility(View.GONE);
			}
		}
	}
	
}
