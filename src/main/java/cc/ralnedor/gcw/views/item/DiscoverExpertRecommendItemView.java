/*
 * Grid of album cards. setData copies the given albums into the list that DiscoverExpertAdapter
 * already holds and notifies it, so the grid refreshes without a new adapter. groupPosition and
 * the listener are handed to the adapter for its own callbacks.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.adapter.DiscoverAdapter;
import cc.ralnedor.gcw.adapter.DiscoverExpertAdapter;
import cc.ralnedor.gcw.entity.course.Album;
import cc.ralnedor.gcw.views.NonScrollGridView;

import java.util.ArrayList;

public class DiscoverExpertRecommendItemView extends RelativeLayout {

    private Context context;
    private int groupPosition;
    private NonScrollGridView gridView;
    private DiscoverExpertAdapter adapter;
    /**
     * The adapter keeps this exact list instance, so it must be changed in place and never
     * reassigned.
     */
    private ArrayList<Album> albums = new ArrayList<Album>();
    private DiscoverAdapter.ItemActionListener listener;

    public DiscoverExpertRecommendItemView(Context context, int groupPosition, DiscoverAdapter.ItemActionListener listener) {
        super(context);
        this.context = context;
        this.groupPosition = groupPosition;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.discover_expert, this);
        gridView = (NonScrollGridView) findViewById(R.id.discover_expert_gridView);
        adapter = new DiscoverExpertAdapter(context, albums, groupPosition, listener);
        gridView.setAdapter(adapter);
    }

    public void setData(ArrayList<Album> source) {
        // The list is cleared and refilled in place. Later changes to source are not reflected. If
        // source is this same list, clear empties it first and the grid ends up empty.
        albums.clear();
        albums.addAll(source);
        adapter.notifyDataSetChanged();
    }

}
