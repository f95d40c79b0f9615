/*
 * Feeds a list of flower-rank entries into MediaPlayerFlowerItemView rows and adds one extra
 * trailing row whenever the list is non-empty. getCount and getView agree on that layout:
 * positions below the list size show an entry, and the position equal to the size gets null data
 * with the last-row flag set. rankType and rankPeriod pass unchanged to every row.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.flower.FlowerRank;
import cc.ralnedor.gcw.views.item.MediaPlayerFlowerItemView;

import java.util.ArrayList;

/**
 * 功能描述：播放器献花展示
 */
public class FlowerRankAdapter extends BaseAdapter
{
	private Context context;
	public ArrayList<FlowerRank> flowerRanks;
	private int rankType;
	private int rankPeriod;

	public FlowerRankAdapter(Context context, int rankType, int rankPeriod, ArrayList<FlowerRank> flowerRanks)
	{
		this.rankType = rankType;
		this.rankPeriod = rankPeriod;
		this.flowerRanks = flowerRanks;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		// An empty list yields zero rows, so no trailing row appears, while three entries give a
		// count of four.
		if(flowerRanks.size() <= 0)
		{
			return 0;
		}
		else
		{
			return flowerRanks.size() + 1;
		}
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
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		MediaPlayerFlowerItemView v = null;
		// A recycled view of another class is not reused, and a fresh item view is built instead.
		if (convertView != null && convertView instanceof MediaPlayerFlowerItemView)
		{
			v = (MediaPlayerFlowerItemView) convertView;
		}
		else
		{
			v = new MediaPlayerFlowerItemView(context);
		}
		// Only the extra row reaches this branch, because getCount adds exactly one past the list
		// end; with three entries, position 3 takes it.
		if (position >= flowerRanks.size())
		{
			v.setData(null, rankType, rankPeriod, true);
		}
		else
		{
			v.setData(flowerRanks.get(position), rankType, rankPeriod, false);
		}
		return v;
	}
}
