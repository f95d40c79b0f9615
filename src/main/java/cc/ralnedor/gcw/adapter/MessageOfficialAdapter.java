/*
 * Lists chat messages as MessageOfficialItemView rows in two view types keyed by each message's
 * getIfMaster flag. getItemViewType returns 1 for a flag of 1 and 0 otherwise, so the list
 * recycles a view only among rows of the same type. getView builds new views with that flag, then
 * binds the message and its position.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.Letter.ChatMessageInfo;
import cc.ralnedor.gcw.views.item.MessageOfficialItemView;

import java.util.ArrayList;

public class MessageOfficialAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<ChatMessageInfo> messages;

	public MessageOfficialAdapter(Context context, ArrayList<ChatMessageInfo> messages)
	{
		this.messages = messages;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return messages.size();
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
	public int getItemViewType(int position)
	{
		// Any flag value other than 1 falls into type 0, which keeps the types within the two
		// declared by getViewTypeCount.
		if (messages.get(position).getIfMaster() == 1)
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MessageOfficialItemView v = null;
		if (convertView != null && convertView instanceof MessageOfficialItemView)
		{
			v = (MessageOfficialItemView) convertView;
		}
		else
		{
			v = new MessageOfficialItemView(context, messages.get(position).getIfMaster());
		}
		// The position is stored under R.id.tag_first and read back for setData, so the view
		// carries its current row index after each rebind.
		v.setTag(R.id.tag_first, position);
		v.setData(messages.get(position), (Integer) v.getTag(R.id.tag_first));
		return v;
	}
}
