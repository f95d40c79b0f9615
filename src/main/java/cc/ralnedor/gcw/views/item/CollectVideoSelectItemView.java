/*
 * Video row with a selection radio button. It implements Checkable by forwarding every call to
 * that RadioButton, so a list in choice mode can set and read selection through the row. setData
 * shows the video's text and a scaled thumbnail.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.utils.ImageLoader;

public class CollectVideoSelectItemView extends RelativeLayout implements Checkable {

    private RadioButton selectView;
    private ImageView videoImage;
    private TextView contentView;

    private Context context;

    public CollectVideoSelectItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CollectVideoSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.collect_video_select_item, this);
        selectView = (RadioButton) findViewById(R.id.collect_video_select_item_img);
        videoImage = (ImageView) findViewById(R.id.collect_video_select_item_video_Img);
        contentView = (TextView) findViewById(R.id.collect_video_select_item_content);
    }

    @Override
    public void setChecked(boolean b) {
        // The RadioButton is the only holder of the checked state; the row keeps no separate
        // field.
        selectView.setChecked(b);
    }

    @Override
    public boolean isChecked() {
        return selectView.isChecked();
    }

    @Override
    public void toggle() {
        // RadioButton.toggle only checks an unchecked button and leaves a checked one checked, so
        // this toggle never clears the selection; use setChecked(false) for that.
        selectView.toggle();
    }

    public void setData(Video video) {
        contentView.setText(video.getContent());
        // video_default is passed to ImageLoader as the drawable resource for the thumbnail.
        ImageLoader.loadResScaled(video.getImageUrl(), videoImage, R.drawable.video_default, false);
    }
}
