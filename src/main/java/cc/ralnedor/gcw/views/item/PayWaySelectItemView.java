/*
 * A payment-method row whose checked state lives entirely in its radio button. setChecked,
 * isChecked and toggle all delegate to that button, so a list using the Checkable interface reads
 * and writes it directly. setData puts the method's display name in the text view.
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
import cc.ralnedor.gcw.entity.mall.PayTypeInfo;

public class PayWaySelectItemView extends RelativeLayout implements Checkable {
	private Context context;

	private RadioButton radioButton;
	private ImageView payWayImage;
	private TextView contentText;

	public PayWaySelectItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public PayWaySelectItemView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.pay_way_item, this);
		radioButton = (RadioButton) findViewById(R.id.select_item_img);
		payWayImage = (ImageView) findViewById(R.id.pay_way_img);
		contentText = (TextView) findViewById(R.id.select_item_content);
	}

	@Override
	public void setChecked(boolean checked) {
		radioButton.setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return radioButton.isChecked();
	}

	@Override
	public void toggle() {
		radioButton.toggle();

	}

	/**
	 * The argument must be non-null, since its display name is read without a check.
	 */
	public void setData(PayTypeInfo payTypeInfo) {
		contentText.setText(payTypeInfo.getShowName());
	}

}
