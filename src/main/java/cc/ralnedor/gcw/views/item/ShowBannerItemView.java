/*
 * A topic banner in a show list. setData loads the topic image and, for topic type 0, shows join
 * and show counts over it. Tapping the image opens the topic detail screen for type 0, passing the
 * topic in a bundle under "showTopic" that travels as the "bundle" extra. For any other type, a
 * tap opens the topic's URL instead.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.show.ShowTopicDetailActivity;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.UrlUtils;

public class ShowBannerItemView extends RelativeLayout {
	private Context context;

	private ImageView topicImage;
	private TextView joinCountText;
	private TextView showCountText;
	private LinearLayout textLayout;

	public ShowBannerItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public ShowBannerItemView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		initViews();
	}

	public void initViews() {
		inflate(getContext(), R.layout.show_list_topic_item, this);
		topicImage = (ImageView) findViewById(R.id.imageview_show_topic);
		joinCountText = (TextView) findViewById(R.id.textview_join_count);
		showCountText = (TextView) findViewById(R.id.textview_show_count);
		textLayout = (LinearLayout) findViewById(R.id.topic_item_textLayout);
	}

	/**
	 * topic must be non-null, since its type is read at once.
	 */
	public void setData(final ShowTopic topic) {
		if (topic.getTopicType() == 0) {
			joinCountText.setText(topic.getJoinCountShow());
			showCountText.setText(topic.getShowCountShow());
			joinCountText.setVisibility(View.VISIBLE);
			showCountText.setVisibility(View.VISIBLE);
			textLayout.setVisibility(View.VISIBLE);
		} else {
			// For non-zero types the whole text block is hidden, and the type 0 branch makes
			// it visible again when the view is recycled.
			textLayout.setVisibility(View.GONE);
		}

		// The small default topic drawable is passed to the loader as the fallback image.
		ImageLoader.loadRes(topic.getTopicImage(), topicImage,
				R.drawable.default_show_topic_img_small);

		topicImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (topic != null) {
					Bundle bundle = new Bundle();
					Intent i = new Intent();
					// The type is read again at click time, from the same topic object the row was
					// bound to.
					if (topic.getTopicType() == 0) {
						i.setClass(context, ShowTopicDetailActivity.class);
						bundle.putSerializable("showTopic", topic);
						i.putExtra("bundle", bundle);
						context.startActivity(i);
					} else {
						UrlUtils.openUrl(context, topic.getTopicUrl(), 0);
					}
				}
			}
		});

	}

}
