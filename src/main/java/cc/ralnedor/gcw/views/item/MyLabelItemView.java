/*
 * A list row that shows a label's cover image and name, plus a selection row with a radio button
 * that can be shown or hidden. Callers fill it with setData and switch between plain and
 * selectable display with setStatus. A containing list drives selection through the Checkable
 * methods, which keep the checked flag and the radio button in step.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;

public class MyLabelItemView extends RelativeLayout implements Checkable {
	private Context context;

	private ImageView coverImage;
	private TextView updateCountText;
	private RadioButton radioButton;
	private RelativeLayout selectLayout;

	private boolean checked;
	private int status = 1;

	public MyLabelItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public MyLabelItemView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.me_label_item, this);
		selectLayout = (RelativeLayout) findViewById(R.id.label_selectLayout);
		radioButton = (RadioButton) findViewById(R.id.label_selectBtn);
		coverImage = (ImageView) findViewById(R.id.course_item_coverImg);
		updateCountText = (TextView) findViewById(R.id.course_item_updateCount);

	}

	/**
	 * A null label leaves the row unchanged. A blank image path sets the default label drawable
	 * directly; otherwise the loader fetches the image with that drawable passed as the fallback.
	 */
	public void setData(Label label) {
		if (label != null) {
			if(StringUtils.isBlank(label.getLabelImg())){
				coverImage.setImageResource(R.drawable.label_default);	
			}else{
				ImageLoader.loadRes(label.getLabelImg(), coverImage, R.drawable.label_default);	
			}
			updateCountText.setText(label.getLabelName());
		}
	}

	/**
	 * Statuses 0 and 1 hide the selection layout and 2 shows it. Any other value only stores the
	 * number and leaves visibility as it was.
	 */
	public void setStatus(int status) {
		this.status = status;
		if (status == 1 || status == 0) {
			selectLayout.setVisibility(View.GONE);
		} else if (status == 2) {
			selectLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		radioButton.setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

}
