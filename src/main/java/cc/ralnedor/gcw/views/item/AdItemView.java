/*
 * Ad row that loads a StartAd's media into the image and splits its description on '#' into a
 * title line and a subtitle line.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.home.StartAd;
import cc.ralnedor.gcw.utils.ImageLoader;

public class AdItemView extends RelativeLayout {

    private Context context;
    private ImageView adImage;
    private TextView titleView;
    private TextView descView;

    public AdItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.ad_item, this);
        adImage = (ImageView) findViewById(R.id.ad_img);
        titleView = (TextView) findViewById(R.id.ad_title);
        descView = (TextView) findViewById(R.id.ad_desc);
    }

    public void setData(StartAd ad) {
        // default_user_icon is passed to ImageLoader as the drawable resource for this image.
        ImageLoader.loadRes(ad.getAdMediaUrl(), adImage, R.drawable.default_user_icon);

        String adDesc = ad.getAdDesc();
        // split treats '#' literally. For example, "Sale#Today only" gives the title "Sale" and
        // the subtitle "Today only". Text after a second '#' is dropped. Both "Sale" and "Sale#"
        // yield one part, so the whole text becomes the title and the subtitle is cleared. A null
        // description throws here.
        String[] descs = adDesc.split("#");

        if (descs.length >= 2) {
            titleView.setText(descs[0]);
            descView.setText(descs[1]);
        } else {
            titleView.setText(ad.getAdDesc());
            descView.setText("");
        }
    }

}
