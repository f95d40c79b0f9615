/*
 * Binds one related-video row: a cover with video_default as the fallback, the title, the play
 * count and, when one is present, the duration.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.utils.ImageLoader;

/**相关视频列表*/
public class MediaPlayerRelationVideoItemView extends LinearLayout {
	private Context context;
	private ImageView coverImage;//封面图片
	private TextView nameText;//视频名称
	private TextView lookCountsText;//观看次数
	private TextView timeText;//时长

	public MediaPlayerRelationVideoItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public MediaPlayerRelationVideoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.mediaplayer_relationvideo_list_item, this);
		this.coverImage = (ImageView) findViewById(R.id.relationVideo_img);
		this.nameText = (TextView) findViewById(R.id.relationVideo_name);
		this.timeText = (TextView)findViewById(R.id.relationVideo_time);
		this.lookCountsText = (TextView) findViewById(R.id.relationVideo_lookCounts);
	}
	
	/**
	 * The play count gets a prefix, e.g. 120 reads 观看次数：120; the duration is written and made
	 * visible only when getDurationShow is non-empty, otherwise the time view's text and
	 * visibility are not touched.
	 */
	public void setData(Video video) {
		ImageLoader.loadRes(video.getImgUrl(), this.coverImage, R.drawable.video_default);
		this.nameText.setText(video.getTitle().toString());
		this.lookCountsText.setText("观看次数："+ video.getPlayCount());
		if (video.getDurationShow() != null && !video.getDurationShow().equals("")) {
			this.timeText.setText("时长："+video.getDurationShow());
			if (!this.timeText.isShown()) {
				this.timeText.setVisibility(View.VISIBLE);
			}
		}
	}

}
