/*
 * Shows video topics as rows inflated from a layout, each with a cover image, a title and an
 * optional subtitle. getView inflates a row only when no view is recycled, stores a TopicHolder of
 * its child views in the row's tag and reads it back on reuse. getItem delegates to getTopic.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.entity.video.VideoTopic;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;

import java.util.List;

/**
 * 视频话题
 *
 */
public class VideoTopicAdapter extends BaseAdapter
{
   private List<VideoTopic> topics;
	private Context context;
	private TopicHolder holder = null;
	private LayoutInflater inflater;

	@Override
	public Object getItem(int position) {
		return getTopic(position);
	}

	public VideoTopicAdapter(List<VideoTopic> topics, Context context)
	{
		// A null list is not stored, so the field keeps its default of null.
		if(topics != null)
			this.topics = topics;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	public ShowTopic getTopic(int position) {
		return null;

	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoTopic topic = topics.get(position);
		TopicHolder holder;
		if(convertView == null){
			holder = new TopicHolder();
			convertView = inflater.inflate(R.layout.message_recommend_list_item,null);
			holder.cover = (ImageView) convertView.findViewById(R.id.imageview_show_topic);
			holder.title = (TextView) convertView.findViewById(R.id.textview_title);
			holder.sign = (TextView) convertView.findViewById(R.id.textview_sign);
			// The holder is kept in the row's tag so that a recycled row skips the findViewById
			// lookups.
			convertView.setTag(holder);
		}else{
			holder = (TopicHolder) convertView.getTag();
		}
		// A null topic leaves the row as it was, including whatever a recycled view last showed.
		if(null != topic){
			ImageLoader.loadRes(topic.getCover(), holder.cover, R.drawable.default_show_topic_img);
			// The topic is stored as the cover's tag, so code that handles the cover can read it
			// back.
			holder.cover.setTag(topic);
			holder.title.setText(topic.getTitle());
			// A blank subtitle hides the sign view, and a later topic with a subtitle shows it
			// again, since reuse can carry over the hidden state.
			if(StringUtils.isNotBlank(topic.getSubTitle())){
				holder.sign.setText(topic.getSubTitle());
				holder.sign.setVisibility(View.VISIBLE);
			}else{
				holder.sign.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Caches one row's child views, and one instance lives in the tag of each inflated row.
	 */
	class TopicHolder{
		private TextView title;
		private TextView sign ;
		private ImageView cover;
	}
}
