/*
 * Binds one cell of the flower-givers grid. A normal cell shows the giver's avatar and opens their
 * zone URL on tap; the more cell shows a fixed icon and opens FlowerRankActivity with the resource
 * id and record type as extras.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.FlowerRankActivity;
import cc.ralnedor.gcw.entity.flower.FlowerRank;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.UrlUtils;

/** 视频播放页中的送花用户条目 */
public class MediaPlayerFlowerItemView extends RelativeLayout {

	private Context context;
	private ImageView image;/** 图片 */
	private TextView textView;

	public MediaPlayerFlowerItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public MediaPlayerFlowerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.mediaplayer_flowergrid_item, this);
		image = (ImageView) findViewById(R.id.image);
		textView = (TextView) findViewById(R.id.textview);
	}

	/**
	 * When isMore is true, flower is never read, here or in the listener, so it may be null for
	 * the more cell; resourceId and flowerRecordType are used only by that cell.
	 */
	public void setData(final FlowerRank flower, final int resourceId, final int flowerRecordType, final boolean isMore) {
		if (!isMore) {
			ImageLoader.loadRes(flower.getFigureurl(), this.image, R.drawable.default_user_icon);
		} else {
			image.setImageResource(R.drawable.praise_more);
		}
		this.image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMore) {
					Intent intent = new Intent(context,FlowerRankActivity.class);
					intent.putExtra("resourceId", resourceId);
					intent.putExtra("flowerRecordType", flowerRecordType);
					context.startActivity(intent);
				} else {
					UrlUtils.openUrl(context, flower.getZoneUrl(), 0);
				}
			}
		});
	}

}
