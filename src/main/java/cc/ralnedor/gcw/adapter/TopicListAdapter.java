/*
 * Lists either show topics, with counts or a message, or video topics, with only a cover; the
 * constructor's list decides which. Instead of the recycled view, it keeps one inflated row per
 * topic id in a cache, so each distinct topic is bound into its own view. Video rows in mode 0
 * open the topic's jump URL when the cover is tapped.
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
import cc.ralnedor.gcw.utils.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicListAdapter extends BaseAdapter {

  private List<VideoTopic> videos;
  private List<ShowTopic> topics;
  Context context;
  /**
   * Maps topic id to its row. Entries are never removed, so the map grows with the number of
   * distinct ids seen, and topics sharing an id share one view.
   */
  private Map<Integer, View> viewCache = new HashMap<Integer, View>();
  /**
   * Read only for video topics; the show-topic constructor leaves it at 0.
   */
  private int mode;

  @Override public Object getItem(int position) {
    return getTopic(position);
  }

  public TopicListAdapter(List<VideoTopic> videos, int mode, Context context) {
    this.videos = videos;
    this.context = context;
    this.mode = mode;
  }

  public TopicListAdapter(List<ShowTopic> topics, Context context) {
    this.topics = topics;
    this.context = context;
  }

  @Override public int getCount() {
    if (topics != null) {
      return topics.size();
    } else if (videos != null) {
      return videos.size();
    }
    return 0;
  }

  public ShowTopic getTopic(int position) {
    return null;
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View v, ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // With neither list set, the empty layout is inflated fresh and not cached.
    if (topics == null && videos == null) {
      return inflater.inflate(R.layout.show_list_empty, null);
    }
    TopicListViewHolder viewHolder;
    ShowTopic currentTopic = null;
    VideoTopic currentVideo = null;
    if (topics != null) {
      currentTopic = topics.get(position);
      // The recycled view passed in is discarded here; the row comes from the cache or is built
      // below.
      v = viewCache.get(currentTopic.getId());
    } else if (videos != null) {
      currentVideo = videos.get(position);
      v = viewCache.get(currentVideo.getId());
    }
    if (v == null) {
      viewHolder = new TopicListViewHolder();
      v = inflater.inflate(R.layout.show_topic_list_item, null);
      viewHolder.image = (ImageView) v.findViewById(R.id.imageview_show_topic);
      viewHolder.countText = (TextView) v.findViewById(R.id.textview_show_count);
      viewHolder.joinText = (TextView) v.findViewById(R.id.textview_join_count);
      v.setTag(viewHolder);
      // The new row is cached under the topic's id, so the next call for the same id skips
      // inflation.
      if (currentTopic != null) {
        viewCache.put(currentTopic.getId(), v);
      } else if (currentVideo != null) {
        viewCache.put(currentVideo.getId(), v);
      }
    } else {
      viewHolder = (TopicListViewHolder) v.getTag();
    }
    if (currentTopic != null) {
      ImageLoader.loadRes(currentTopic.getTopicImage(), viewHolder.image,
          R.drawable.default_show_topic_img);
      viewHolder.image.setTag(currentTopic);
      viewHolder.countText.setText(currentTopic.getShowCountShow());
      viewHolder.joinText.setText(currentTopic.getJoinCountShow());
      // A non-blank message replaces both counts: the show count is hidden and the join text shows
      // the message.
      if (StringUtils.isNotBlank(currentTopic.getMsg())) {
        viewHolder.countText.setVisibility(View.GONE);
        viewHolder.joinText.setText(currentTopic.getMsg());
      }
    } else if (currentVideo != null) {
      ImageLoader.loadRes(currentVideo.getCover(), viewHolder.image,
          R.drawable.default_show_topic_img);
      viewHolder.image.setTag(currentVideo);
      // Other modes attach no click handler here.
      if (mode == 0) {
        final VideoTopic topic = currentVideo;
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            UrlUtils.openUrl(context, topic.getJumpUrl(), 0);
          }
        });
      }

      // Video rows show no counts, so both text views are hidden.
      viewHolder.countText.setVisibility(View.GONE);
      viewHolder.joinText.setVisibility(View.GONE);
    }

    return v;
  }

  class TopicListViewHolder {

    private ImageView image;
    private TextView countText;
    private TextView joinText;
  }
}
