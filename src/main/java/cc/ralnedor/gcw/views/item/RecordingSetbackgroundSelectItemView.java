/*
 * A grid cell for choosing a recording background. It shows the background's picture and a check
 * mark that is visible only while the cell is checked, driven through Checkable by the containing
 * grid. The picture comes either from a resource id via setData or from a drawable the item builds
 * via setPathData.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;

import com.telnolio.media.AnimItem;
import com.telnolio.media.AvatorAnimItem;

public class RecordingSetbackgroundSelectItemView extends RelativeLayout
		implements Checkable {

	private ImageView selectImage;
	private ImageView backgroundImage;
	private boolean checked;
	/**
	 * Set by both constructors; setPathData passes it to getDrawable.
	 */
	private Context context;

	public RecordingSetbackgroundSelectItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public RecordingSetbackgroundSelectItemView(Context context,
			AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		initViews();
	}

	private void initViews() {
		inflate(getContext(),
				R.layout.me_recording_setbackgournd_girdview_item, this);
		selectImage = (ImageView) findViewById(R.id.select_img);
		backgroundImage = (ImageView) findViewById(R.id.imageView);
	}

	/**
	 * The checked state is kept in the field, and the check image's visibility is its only visual
	 * sign.
	 */
	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		if (checked) {
			selectImage.setVisibility(View.VISIBLE);
		} else {
			selectImage.setVisibility(View.GONE);

		}
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	public void setData(AnimItem animItem) {
		backgroundImage.setImageResource(animItem.getRawId());
	}

	public void setPathData(AvatorAnimItem animItem) {
		backgroundImage.setImageDrawable(animItem.getDrawable(context, 320, 180, true));
	}

}
