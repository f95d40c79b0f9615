/*
 * Shows one hot label as a radio button and implements Checkable so a containing list can drive
 * its checked state. The checked flag is kept in this view and copied onto the radio button on
 * each setChecked, and toggle flips it through setChecked.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.label.Label;

/**
 * 分类 热门标签 项视图
 */
public class LabelHotItemView extends RelativeLayout implements Checkable{

    private RadioButton radioButton;

    /**
     * This is the value isChecked reports; the radio button only displays it.
     */
    private boolean checked;

    private Context context;

    public LabelHotItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public LabelHotItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.label_hot_item, this);
        radioButton = (RadioButton) findViewById(R.id.raido_raidoBtn);

    }

    public void setData(Label label) {
        // A null label leaves the previous text, which stays visible on a reused view.
        if (label != null) {
            radioButton.setText(label.getLabelName());
        }
    }

    @Override
    public void setChecked(boolean checked) {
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
