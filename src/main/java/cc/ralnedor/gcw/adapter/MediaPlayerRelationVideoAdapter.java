/*
 * Shows each related video in the list as a MediaPlayerRelationVideoItemView row, one row per
 * video, and creates a new item view whenever the recycled one is missing or of another class.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.views.item.MediaPlayerRelationVideoItemView;

import java.util.ArrayList;

/**
 * 功能描述：播放器相关视频
 */
public class MediaPlayerRelationVideoAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<Video> videos;

	public MediaPlayerRelationVideoAdapter(Context context, ArrayList<Video> videos)
	{
		this.context = context;
		this.videos = videos;
	}

	@Override
	public int getCount()
	{
		// Row count equals the list size with no cap or extra rows, so an empty list shows
		// nothing.
		return videos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MediaPlayerRelationVideoItemView v = null;
		if (convertView != null && convertView instanceof MediaPlayerRelationVideoItemView)
		{
			v = (MediaPlayerRelationVideoItemView) convertView;
		}
		else
		{
			v = new MediaPlayerRelationVideoItemView(context);
		}
		// Rebinding happens on every call, so a reused view shows the video at its new position.
		v.setData(videos.get(position));
		return v;
	}
}
