/*
 * Shows video covers in a RecyclerView and, when there are more than two videos, appends a final
 * "more" item. onCreateViewHolder builds an ItemHolder through createHolder, which also wires the
 * "more" layout to open VideoTopicListActivity. onBindViewHolder hands off to bindView. bindView
 * either shows the cover or, at the position just past the last video, hides the image and shows
 * the "more" layout.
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
import cc.ralnedor.gcw.activity.home.VideoTopicListActivity;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.UrlUtils;

import java.util.ArrayList;

public class VideoRecyclerAdapter extends RecyclerView.Adapter
{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Video> videos;

	public VideoRecyclerAdapter(Context context, ArrayList<Video> videos)
	{
		this.context = context;
		this.videos = videos;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindView((ItemHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createHolder(parent, viewType);
	}

	public class ItemHolder extends RecyclerView.ViewHolder
	{
		private ImageView cover;
		private RelativeLayout imageLayout;
		private LinearLayout moreLayout;

		public ItemHolder(View itemView)
		{
			super(itemView);
		}
	}

	public ItemHolder createHolder(ViewGroup parent, int viewType)
	{
		View view = inflater.inflate(R.layout.me_download_recyclerview_item, parent, false);
		ItemHolder holder = new ItemHolder(view);
		holder.cover = (ImageView) view.findViewById(R.id.home_gridview_image);
		holder.imageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
		holder.moreLayout = (LinearLayout) view.findViewById(R.id.more_layout);
		// The "more" click opens the same activity whatever the position, so it is set once per
		// holder here rather than in bindView.
		holder.moreLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(context, VideoTopicListActivity.class);
				context.startActivity(intent);
			}
		});
		return holder;
	}

	public void bindView(ItemHolder holder, final int position)
	{
		// 最后一项显示“更多”
		if (position == videos.size())
		{
			holder.imageLayout.setVisibility(View.GONE);
			holder.moreLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			ImageLoader.loadRes(videos.get(position).getCover(), holder.cover, R.drawable.video_default);
			// The cover listener is reset on each bind, so a reused holder opens the jump URL of
			// the video now at its position.
			holder.cover.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					UrlUtils.openUrl(context, videos.get(position).getJumpUrl(), 0);
				}
			});
			// Both visibilities are set in each branch because a holder used for the "more" item
			// can later be reused for a video, and the reverse.
			holder.imageLayout.setVisibility(View.VISIBLE);
			holder.moreLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount()
	{
		// Three videos give 4 items, the fourth being "more". Two or fewer give exactly the list
		// size, so no "more" item appears.
		return videos.size() > 2 ? videos.size() + 1 : videos.size();
	}
}
