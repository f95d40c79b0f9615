/*
 * Feeds a RecyclerView with recommended topic images. When there are more than two topics, one
 * trailing tile is added that opens the full topic list screen. Tapping a topic image opens its
 * topic URL and records an analytics event tagged with the position. The holder's views are looked
 * up once in onCreateViewHolder and toggled between image and more tile in onBindViewHolder.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.show.ShowTopicListActivity;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.UrlUtils;

import java.util.ArrayList;

public class RecommendTopicAdapter extends RecyclerView.Adapter<RecommendTopicAdapter.TopicViewHolder> {

  private Context context;
  private LayoutInflater inflater;
  private ArrayList<ShowTopic> topics;

  public RecommendTopicAdapter(final Context context, ArrayList<ShowTopic> topics) {
    this.context = context;
    this.topics = topics;
    inflater = LayoutInflater.from(this.context);
  }

  @Override public TopicViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View view =
        inflater.inflate(R.layout.show_recommend_topic_recyclerview_item, viewGroup, false);
    TopicViewHolder viewHolder = new TopicViewHolder(view);
    viewHolder.image = (ImageView) view.findViewById(R.id.home_gridview_image);
    viewHolder.imageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
    viewHolder.moreLayout = (LinearLayout) view.findViewById(R.id.more_layout);
    // Set once per holder because the more tile does the same thing wherever it appears.
    viewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent intent = new Intent(context, ShowTopicListActivity.class);
        context.startActivity(intent);
      }
    });
    return viewHolder;
  }

  @Override public void onBindViewHolder(TopicViewHolder topicViewHolder, final int position) {
    // The position one past the last topic exists only when getItemCount adds the extra slot, so
    // this is the more tile.
    if (position == topics.size()) {
      topicViewHolder.imageLayout.setVisibility(View.GONE);
      topicViewHolder.moreLayout.setVisibility(View.VISIBLE);
    } else {
      ImageLoader.loadRes(topics.get(position).getTopicImage(), topicViewHolder.image,
          R.drawable.video_default);
      // Event names carry the position, so the second topic logs show_recommend_hottopic_1.
      topicViewHolder.image.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          UrlUtils.openUrl(context, topics.get(position).getTopicUrl(), 0);
          if (position != topics.size()) {
            AnalyticsManager.getInstance().onEvent(context, "show_recommend_hottopic_" + position);
          }
        }
      });
      // Both layouts are set on each bind because a recycled holder may last have shown the more
      // tile.
      topicViewHolder.imageLayout.setVisibility(View.VISIBLE);
      topicViewHolder.moreLayout.setVisibility(View.GONE);
    }
  }

  @Override public int getItemCount() {
    // Five topics give six items with the more tile last; two or fewer topics give no extra tile.
    return (topics.size() > 2) ? topics.size() + 1 : topics.size();
  }

  public class TopicViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout imageLayout;
    private LinearLayout moreLayout;
    private ImageView image;

    public TopicViewHolder(View itemView) {
      super(itemView);
    }
  }
}
