/*
 * Shows at most the first two headlines from the supplied list as HomeHeadlineItemView rows, and
 * reuses a recycled view only when it is already that class. Each row's position is passed to the
 * item view along with its headline.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.home.HomeHeadline;
import cc.ralnedor.gcw.views.item.HomeHeadlineItemView;

import java.util.ArrayList;

/**
 * 功能描述：头条Adapter
 */
public class HomeHeadlineAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<HomeHeadline> headlines;

	public HomeHeadlineAdapter(Context context, ArrayList<HomeHeadline> headlines)
	{
		this.context = context;
		this.headlines = headlines;
	}

	@Override
	public int getCount()
	{
		// Caps the count at two: five headlines give 2, one gives 1 and an empty list gives 0.
		return headlines.size() < 2 ? headlines.size() : 2;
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
		HomeHeadlineItemView v = null;
		if (convertView != null && convertView instanceof HomeHeadlineItemView)
		{
			v = (HomeHeadlineItemView) convertView;
		}
		else
		{
			v = new HomeHeadlineItemView(context);
		}
		// Position stays below headlines.size() because getCount never exceeds it.
		v.setData(headlines.get(position), position);
		return v;
	}
}
