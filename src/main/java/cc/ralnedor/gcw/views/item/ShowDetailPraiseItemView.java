/*
 * One cell of the praise grid: positions 0 to 9 show the praiser's avatar with the default user
 * icon as placeholder, and position 10 onward shows the "more" image.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.utils.ImageLoader;

public class ShowDetailPraiseItemView extends RelativeLayout {

	private Context context;
	private ImageView headImage;

	public ShowDetailPraiseItemView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.show_detail_praise_gridview_list, this);
		headImage = (ImageView) findViewById(R.id.show_detail_praise_gridview_headImage);

	}

	public void setData(ShowDetailPraise praise, int position) {
		if (position < 10) {
			// A null avatar URL leaves the image as it already is.
			if (praise.getFigureurl() != null) {
				ImageLoader.loadRes(praise.getFigureurl(), headImage, R.drawable.default_user_icon);
			}
		} else {
			headImage.setImageResource(R.drawable.praise_more);
		}
	}

}
