/*
 * Shows every label in the list as a LabelHotItemView row, one row per label, and uses the row
 * position as its id.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.views.item.LabelHotItemView;

import java.util.ArrayList;

public class LabelHotAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<Label> labels;

	public LabelHotAdapter(Context context, ArrayList<Label> labels)
	{
		this.context = context;
		this.labels = labels;
	}

	@Override
	public int getCount()
	{
		return labels.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LabelHotItemView v = null;
		// A recycled view is cast without a type check, which relies on the list holding only
		// views that this adapter created.
		if(convertView != null)
		{
			v = (LabelHotItemView)convertView;
		}
		else
		{
			v = new LabelHotItemView(context);
		}
		// setData receives the label at this position, and positions run from 0 to labels.size() -
		// 1.
		v.setData(labels.get(position));
		return v;
	}
}
