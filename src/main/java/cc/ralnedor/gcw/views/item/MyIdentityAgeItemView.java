/*
 * A Checkable row around a single radio button. The button is labelled with a
 * VideoConditionValue's name, and its checked flag is mirrored into the button so a list that
 * drives Checkable rows controls it.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.video.VideoConditionValue;

public class MyIdentityAgeItemView extends RelativeLayout implements Checkable{
	private Context context;
	private boolean checked;
	private RadioButton radioButton;/**单选按钮*/ 

	public MyIdentityAgeItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public MyIdentityAgeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.me_identity_age_item, this);
		this.radioButton = (RadioButton) findViewById(R.id.identity_age_item_raidoBtn);
	}
	
	/**设置显示相应的单选按钮文本内容*/
	public void setData(VideoConditionValue videoConditionValue){
		// A null value leaves the previous label in place.
		if (videoConditionValue!= null) {
			radioButton.setText(videoConditionValue.getName());
		}
	}

	@Override
	public void setChecked(boolean checked) {
		// The flag is stored here and pushed to the radio button, so isChecked and the visible
		// state agree.
		this.checked = checked;
		radioButton.setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
	

}
