/*
 * Shows one picture of a show's detail page at screen width, with its height set from the photo's
 * aspect ratio. On tap it opens PictureSeeActivity with the whole photo list and this picture's
 * index. The index is read from the R.id.tag_first tag, which the caller must set to an Integer
 * before calling setData.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.me.PictureSeeActivity;
import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.views.NoCacheImageView;

import java.util.ArrayList;
import java.util.List;

public class ShowDetailImgView extends LinearLayout {
	public NoCacheImageView imageView;
	@SuppressWarnings("unused")
	private int position;
	private Context context;


	public ShowDetailImgView(Context context, int position) {
		super(context);
		this.context = context;
		this.position = position;
		initView();
	}

	private void initView() {
		View view = inflate(getContext(), R.layout.show_detail_image_list_item, this);
		imageView = (NoCacheImageView) view.findViewById(R.id.show_detail_img_item);
	}

	public void setData(final ChatMessageImge photo, final List<String> photoUrls) {
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		// The height-to-width ratio is shrunk by 5%, e.g. 800 high by 1000 wide gives 0.76; a
		// width of zero or less divides by the height instead, giving 0.95.
		float ratio = photo.getHeight() * 0.95f / (photo.getWidth() > 0 ? photo .getWidth():photo .getHeight());
		// Images more than twice as tall as wide, e.g. 1200 high by 500 wide giving 2.28, are
		// shown square instead.
		if (ratio > 2) {
			ratio = 1f;
			ImageLoader.loadRes(photo.getSmallPhotoUrl(), imageView, R.drawable.default_show_img);
		} else {
			ImageLoader.loadRes(photo.getSmallPhotoUrl(), imageView, R.drawable.default_show_img);
		}
		layoutParams.height = (int) (ratio * ImagePickHelper.getScreenWidth() );
		imageView.setLayoutParams(layoutParams);
		// The unboxing throws if the tag was never set.
		final int tagPosition = (Integer) getTag(R.id.tag_first);
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PictureSeeActivity.class);
				Bundle bundle = new Bundle();
				// This cast requires photoUrls to be an ArrayList at runtime.
				bundle.putStringArrayList("photoStrings",(ArrayList<String>) photoUrls);
				bundle.putInt("position", tagPosition);
				bundle.putInt("photoType", 1);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}
}
