/*
 * Non-scrolling list of labels inside a discover group. setData refreshes the list shared with the
 * adapter in place, and item taps are reported to the DiscoverAdapter listener instead of being
 * handled here.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.adapter.DiscoverAdapter;
import cc.ralnedor.gcw.adapter.DiscoverLabelAdapter;
import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.views.NonScrollListView;

import java.util.ArrayList;

/**
 * Label list. A tap is passed to the listener along with the row position, the position, the label id
 * and the label itself.
 */
public class DiscoverLabelItemView extends RelativeLayout {

    private Context context;
    private int groupPosition;
    private NonScrollListView listView;
    private DiscoverLabelAdapter adapter;
    /**
     * Shared with DiscoverLabelAdapter; it must be mutated in place, never replaced.
     */
    private ArrayList<Label> labels = new ArrayList<Label>();
    private DiscoverAdapter.ItemActionListener listener;

    public DiscoverLabelItemView(Context context, int groupPosition, DiscoverAdapter.ItemActionListener listener) {
        super(context);
        this.context = context;
        this.groupPosition = groupPosition;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.discover_label, this);
        listView = (NonScrollListView) findViewById(R.id.discover_label_listView);
        adapter = new DiscoverLabelAdapter(context, labels, groupPosition, listener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first two arguments are the constants 0 and 1. The label is read when
                // tapped, so position indexes the list as it stands at that moment.
                listener.onItemAction(0, 1, groupPosition, position, labels.get(position).getId(), labels.get(position));
            }
        });
    }

    public void setData(ArrayList<Label> source) {
        // Copies source in place. If source is this same list, clear empties it before addAll and
        // no labels remain.
        labels.clear();
        labels.addAll(source);
        adapter.notifyDataSetChanged();
    }
}
