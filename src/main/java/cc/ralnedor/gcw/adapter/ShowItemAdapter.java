/*
 * Backs a list that shows either videos or show entries, depending on which constructor built it.
 * The video constructors set videos and leave mines null, while the other constructor sets mines,
 * mineType and the action listener. getCount and getView both test videos first, so whichever list
 * is non-null decides the row count and the item view class.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.views.item.HomeVideoItemView;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import java.util.ArrayList;

/**
 * 显示视频列表或节目列表
 */
public class ShowItemAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<Video> videos;	// 视频
	private ArrayList<Mine> mines;		// 节目
	private ShowMineItemView.MineItemActionListener listener;
	/**
	 * Empty by default, and only the three-argument constructor replaces it; it is passed to every
	 * video row.
	 */
	private String tag = "";


	/**
	 * Passed to ShowMineItemView when a new mine row is created, and it stays 0 unless the mine
	 * constructor sets it.
	 */
	private int mineType = 0;

	public ShowItemAdapter(Context context, ArrayList<Video> videos)
	{
		this.context = context;
		this.videos = videos;
	}
	public ShowItemAdapter(Context context, ArrayList<Mine> mines, int mineType, ShowMineItemView.MineItemActionListener listener)
	{
		this.context = context;
		this.mines = mines;
		this.listener = listener;
		this.mineType = mineType;
	}
	/**
	 * 视频列表, tag 传给每个视频条目
	 */
	public ShowItemAdapter(Context context , ArrayList<Video> videos ,String tag)
	{
		this.context = context;
		this.videos = videos;
		this.tag = tag;
		Log.d("test", "videoArrayList.size="+videos.size());
	}
	@Override
	public int getCount()
	{
		// When videos is non-null, the mines list is ignored. An adapter built by the mine
		// constructor has videos null, so mines.size() is used.
		return videos != null ? videos.size() : mines.size();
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
		// Checked in the same order as in getCount, so the rows match the counted list.
		if (videos != null)
		{
			HomeVideoItemView v = null;
			if (convertView != null && convertView instanceof HomeVideoItemView)
			{
				v = (HomeVideoItemView) convertView;
			}
			else
			{
				v = new HomeVideoItemView(context);
			}
			v.setData(videos.get(position), tag);
			convertView = v;
		}

		else if(mines != null)
		{
			Mine mine = mines.get(position);
			ShowMineItemView v = null;
			if (convertView != null && convertView instanceof ShowMineItemView)
			{
				v = (ShowMineItemView) convertView;
			}
			else
			{
				v = new ShowMineItemView(context, mineType);
			}
			// Each mine row gets the shared listener and its position, and the last argument is
			// fixed at 0.
			v.setData(mine, listener, position, 0);
			convertView = v;
		}
		// If neither list is set, the incoming convertView is returned unchanged.
		return convertView;
	}
}
