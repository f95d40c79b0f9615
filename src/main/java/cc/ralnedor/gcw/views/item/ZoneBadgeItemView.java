/*
 * A grid cell that inflates a single image view and shows a badge picture loaded from a URL.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.ImageLoader;

public class ZoneBadgeItemView extends RelativeLayout {

    private Context context;

    private ImageView imageView;

    public ZoneBadgeItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        RelativeLayout.inflate(getContext(), R.layout.zone_badge_gridview_item, this);
        imageView = (ImageView) findViewById(R.id.image);
    }

    public void setData(final String url) {
        // Each call only starts a load into the same image view through ImageLoader.load2; the
        // cell keeps no copy of the URL.
        ImageLoader.load2(url, imageView);
    }
}
