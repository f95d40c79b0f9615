/*
 * Shows one home-screen module entry from a UserManager record: an icon, a title and an optional
 * corner badge. The icon comes from a cached file in the shared cache directory when one exists,
 * otherwise from its URL, otherwise from a bundled resource. Calling setData with null clears the
 * icon and title.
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
import cc.ralnedor.gcw.utils.date.DateUtils2;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;

import java.io.File;
import java.util.Date;

/**
 * 首页 模块展示 项视图
 */
public class HomeModuleItemView extends RelativeLayout {
	
	private ImageView iconView,signView;
	private TextView nameView;

	private Context context;
	/**
	 * Cached icons are looked up here, named by the record id plus the icon URL's extension.
	 */
	private static String cacheDir = MainConstants.meDir;

	public HomeModuleItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.home_gridview_item, this);
		iconView = (ImageView) findViewById(R.id.me_item_img);
		nameView = (TextView) findViewById(R.id.me_item_text);
		signView = (ImageView) findViewById(R.id.me_item_sign);
	}

	public void setData(UserManager data) {
		if (data == null) {
			// For a null record the badge's visibility is left as it was.
			iconView.setImageDrawable(null);
			nameView.setText("");
		}
		else {
			String id=data.getId();
			String url = data.getIconUrl();
			if (url != null && !url.equals("")) {
				// Prefer the locally cached icon file if present
				String path = cacheDir+id+"."+FileUtils.getFileExtension(url);
				// For example, id 12 with an icon URL whose extension is png gives the cache
				// directory followed by 12.png. Only a non-empty file is used.
				if(FileUtils.isNonEmptyFile(path)){
					ImageLoader.loadFile(new File(path),iconView);
				}else{
					ImageLoader.load2(url, iconView);
				}
			}
			else {
				iconView.setImageResource(data.getResourceId());
			}
			nameView.setText(data.getTitle().toString());
			// Corner tag 2 hides the badge when the record's last date equals today's formatted
			// date. This writes to the record itself, so the badge stays hidden on later binds.
			if(data.getCornerTag() == 2 && DateUtils2.formatDate(new Date(System.currentTimeMillis())).equals(data.getLastDateString())){
				data.setIsShowNewIcon(0);
			}
			// The badge shows only when a corner image is set and the new-icon flag is exactly 1.
			if(StringUtils.isBlank(data.getCornerImage())||data.getIsShowNewIcon() !=1){
				signView.setVisibility(View.GONE);
			}else{
				ImageLoader.load2(data.getCornerImage(), signView);
				signView.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
