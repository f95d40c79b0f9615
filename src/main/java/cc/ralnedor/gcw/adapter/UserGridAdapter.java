/*
 * Lays users out as MeItemView cells in a grid and pads the count up to a multiple of four, so the
 * last row is filled with empty cells.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.user.UserManager;
import cc.ralnedor.gcw.views.item.MeItemView;

import java.util.ArrayList;

public class UserGridAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<UserManager> users;

	public UserGridAdapter(Context context, ArrayList<UserManager> users)
	{
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount()
	{
		if (users.size() % 4 == 0) {
			return users.size();
		}
		else{
			// Rounds up to the next multiple of four: 6 users give 4 - 2 + 6 = 8 cells, 4 users
			// stay at 4, and an empty list gives 0 through the branch above.
			return 4 - (users.size()) % 4 + users.size();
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
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MeItemView v = null;
		if (convertView != null && convertView instanceof MeItemView)
		{
			v = (MeItemView) convertView;
		}
		else
		{
			v = new MeItemView(context);
		}
		// Padding positions past the list end bind null, such as positions 6 and 7 for six users.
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
