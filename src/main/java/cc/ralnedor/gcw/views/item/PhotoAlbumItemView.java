/*
 * A photo-wall cell that shows one Show's image, loaded with a default drawable as the fallback.
 * The layout's checkbox is hidden at creation, so the cell shows only the picture.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.utils.ImageLoader;

public class PhotoAlbumItemView extends RelativeLayout {
	private Context context;

	private ImageView photoImage;
	private CheckBox checkBox;

	public PhotoAlbumItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.photo_wall_item, this);
		photoImage = (ImageView) findViewById(R.id.photo_wall_item_photo);
		checkBox = (CheckBox) findViewById(R.id.photo_wall_item_cb);
		checkBox.setVisibility(View.GONE);
	}

	/**
	 * A null show leaves whatever image the cell already had.
	 */
	public void setData(Show show) {
		if (show != null) {
			ImageLoader.loadRes(show.getImg(), photoImage,R.drawable.default_show_img);
		}
	}

}
