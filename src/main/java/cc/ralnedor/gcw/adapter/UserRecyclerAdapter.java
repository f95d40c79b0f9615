/*
 * Shows users' avatars in a RecyclerView, one item per user. onCreateViewHolder inflates the item
 * layout through createHolder, which caches the avatar and a spacer view in a UserHolder.
 * onBindViewHolder casts the holder and calls bindView. bindView shows the spacer only on the
 * first item, loads each avatar or falls back to a default icon, and makes a tap open the user's
 * zone URL when one is set.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;

import java.util.ArrayList;

public class UserRecyclerAdapter extends RecyclerView.Adapter
{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<User> users;

	public UserRecyclerAdapter(Context context, ArrayList<User> users)
	{
		this.context = context;
		this.users = users;
		// The inflater is made once from the context and reused for every holder.
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// The cast holds because onCreateViewHolder obtains every holder from createHolder.
		bindView((UserHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createHolder(parent, viewType);
	}

	/**
	 * Holds the views found once in createHolder, so bindView does not look them up on each bind.
	 */
	public class UserHolder extends RecyclerView.ViewHolder
	{
		private ImageView avatar;
		private View spaceView;

		public UserHolder(View itemView)
		{
			super(itemView);
		}
	}

	public UserHolder createHolder(ViewGroup parent, int viewType)
	{
		// With attachToRoot false, the RecyclerView adds the item itself, while parent still
		// supplies the layout params.
		View view = inflater.inflate(R.layout.music_list_detail_recyclerview_item, parent, false);
		UserHolder holder = new UserHolder(view);
		holder.avatar = (ImageView) view.findViewById(R.id.image);
		holder.spaceView = view.findViewById(R.id.view_space);
		return holder;
	}

	public void bindView(UserHolder holder, final int position)
	{
		// 只有第一个显示左边间距
		if (position == 0)
		{
			holder.spaceView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.spaceView.setVisibility(View.GONE);
		}
		// With a blank avatar URL no load happens, so the default icon is shown instead.
		if(StringUtils.isNotBlank(users.get(position).getFigureurl()))
		{
			ImageLoader.loadRes(users.get(position).getFigureurl(), holder.avatar, R.drawable.default_user_icon);
		}
		else
		{
			holder.avatar.setImageResource(R.drawable.default_user_icon);
		}
		// A new listener is set on each bind and replaces the previous one, so a reused holder
		// opens the URL of the user at its current position. A blank zone URL makes the tap do
		// nothing.
		holder.avatar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(StringUtils.isNotBlank(users.get(position).getZoneUrl()))
				{
					UrlUtils.openUrl(context, users.get(position).getZoneUrl(), 0);
				}
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return users.size();
	}
}
