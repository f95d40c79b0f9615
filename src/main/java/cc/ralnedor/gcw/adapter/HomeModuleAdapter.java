/*
 * Shows up to eight users as HomeModuleItemView cells: getCount caps the list and getView binds
 * each cell to the user at its position.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.user.UserManager;
import cc.ralnedor.gcw.views.item.HomeModuleItemView;

import java.util.ArrayList;

public class HomeModuleAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<UserManager> users;

	public HomeModuleAdapter(Context context, ArrayList<UserManager> users)
	{
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount()
	{
		// Twelve users give 8 cells, and five users give 5.
		return users.size() <= 8 ? users.size() : 8;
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
		HomeModuleItemView v = null;
		if (convertView != null && convertView instanceof HomeModuleItemView)
		{
			v = (HomeModuleItemView) convertView;
		}
		else
		{
			v = new HomeModuleItemView(context);
		}
		// The null branch binds an empty cell when a position lies past the end of the list.
		if(position < users.size())
		{
			v.setData(users.get(position));
		}
		else
		{
			v.setData(null);
		}
		return v;
	}
}
