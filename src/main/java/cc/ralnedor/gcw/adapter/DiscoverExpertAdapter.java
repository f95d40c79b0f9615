/*
 * Feeds a grid of ExpertRecommendItemView tiles, one per album, for one row of the discover list,
 * handing each tile its row number, its own position and the listener from DiscoverAdapter. The
 * album list is held by reference, so the caller changes it and then notifies this adapter.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.course.Album;
import cc.ralnedor.gcw.views.item.ExpertRecommendItemView;

import java.util.ArrayList;

/**
 * 发现页达人推荐网格，每格一个ExpertRecommendItemView
 */
public class DiscoverExpertAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Album> albums;
    /**
     * 所在发现列表的行号，随关注动作交给监听器
     */
    private int groupPosition;
    private DiscoverAdapter.ItemActionListener listener;

    public DiscoverExpertAdapter(Context context, ArrayList<Album> albums, int groupPosition, DiscoverAdapter.ItemActionListener listener) {
        this.context = context;
        this.albums = albums;
        this.groupPosition = groupPosition;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a place in the grid, not an album.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A tile keeps the position it was built for, so a recycled tile is reused only for the
        // same position.
        ExpertRecommendItemView itemView;
        if (convertView instanceof ExpertRecommendItemView && Integer.valueOf(position).equals(convertView.getTag())) {
            itemView = (ExpertRecommendItemView) convertView;
        } else {
            itemView = new ExpertRecommendItemView(context, groupPosition, position);
            // The tag is the Integer position tested above, since row and position are fixed when
            // a tile is built.
            itemView.setTag(position);
        }
        itemView.setData(albums.get(position), listener);
        return itemView;
    }
}
