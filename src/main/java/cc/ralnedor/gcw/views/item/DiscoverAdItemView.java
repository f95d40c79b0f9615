/*
 * Grid of ads for the discover page. The ad list given at construction is shared with
 * DiscoverAdAdapter, and tapping a cell opens that ad's jump URL.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.adapter.DiscoverAdAdapter;
import cc.ralnedor.gcw.entity.home.StartAd;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.views.NonScrollGridView;

import java.util.ArrayList;

public class DiscoverAdItemView extends RelativeLayout {

    private Context context;
    private NonScrollGridView gridView;
    private DiscoverAdAdapter adapter;
    /**
     * Held by reference and shared with the adapter, so a grid position indexes this same list.
     */
    private ArrayList<StartAd> ads;

    public DiscoverAdItemView(Context context, ArrayList<StartAd> ads) {
        super(context);
        this.context = context;
        this.ads = ads;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.discover_ad, this);
        gridView = (NonScrollGridView) findViewById(R.id.discover_ad_gridView);
        adapter = new DiscoverAdAdapter(context, ads);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When StringUtils.isBlank reports the jump URL blank, the tap does nothing.
                if (! StringUtils.isBlank(ads.get(position).getAdJumpUrl())) {
                    UrlUtils.openUrl(context,ads.get(position).getAdJumpUrl(),0);
                }
            }
        });
    }

}
