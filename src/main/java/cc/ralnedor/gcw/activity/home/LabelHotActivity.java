/*
 * Lets the user pick several hot labels from a grid and returns the picks to the caller. onCreate
 * reads the caller's current picks from the hotLabels extra and requests the recommended labels
 * (type 235). When they arrive, the grid is filled and each label whose name matches a current
 * pick is checked. The OK button collects the checked positions into a new hotLabels list and
 * returns it with RESULT_OK; back closes without a result.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.LabelHotAdapter;
import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.LabelRecommendParam;
import cc.ralnedor.gcw.result.LabelRecommendResult;

import java.util.ArrayList;

/**
 * 选择热门标签：多选后把选中的标签(hotLabels)返回给发布页
 */
public class LabelHotActivity extends BaseActivity {

	private GridView gridView;
	private ArrayList<Label> labels = new ArrayList<Label>();
	/**
	 * May be null when the caller passes none; then nothing starts checked.
	 */
	private ArrayList<Label> selectedLabels; // 调用页已选的标签
	private LabelHotAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.label_hot);
		selectedLabels = (ArrayList<Label>) getIntent().getSerializableExtra("hotLabels");
		((ImageButton) findViewById(R.id.label_hot_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.label_hot_ok)).setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.label_hot_gridView);
		// Multiple choice makes the grid itself hold the checked state that returnLabels reads.
		gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
		adapter = new LabelHotAdapter(this, labels);
		gridView.setAdapter(adapter);
		LabelRecommendParam param = new LabelRecommendParam();
		param.setType(1);
		sendControlTask(param.toJson().toString(), 235, "label/recommend.json");
	}

	private boolean isSelected(String name) {
		// Labels match by name only, so a pick with the same name as a recommended label counts as
		// selected.
		if (selectedLabels == null || name == null)
			return false;
		for (Label label : selectedLabels) {
			if (name.equals(label.getLabelName()))
				return true;
		}
		return false;
	}

	private void returnLabels() {
		ArrayList<Label> hotLabels = new ArrayList<Label>();
		SparseBooleanArray checked = gridView.getCheckedItemPositions();
		// The array can hold false entries for positions that were unchecked, so each value is
		// tested; e.g. {0:true, 3:false, 5:true} returns labels 0 and 5. The size check skips
		// positions past the current list.
		for (int i = 0; checked != null && i < checked.size(); i++) {
			if (checked.valueAt(i) && checked.keyAt(i) < labels.size()) {
				hotLabels.add(labels.get(checked.keyAt(i)));
			}
		}
		Intent data = new Intent();
		data.putExtra("hotLabels", hotLabels);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		if (request.result == null)
			return;
		if (request.resultType == 235) {
			LabelRecommendResult result = (LabelRecommendResult) request.result;
			if (result.bStatus.code == 0) {
				labels.clear();
				labels.addAll(result.labels);
				adapter.notifyDataSetChanged();
				// Checks are set after the new data is in place, so each position refers to the
				// label now at that index.
				for (int i = 0; i < labels.size(); i++) {
					gridView.setItemChecked(i, isSelected(labels.get(i).getLabelName()));
				}
			} else {
				showToast(result.bStatus.message);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_hot_back:
			// No setResult here, so the caller gets the default canceled result.
			finish();
			break;
		case R.id.label_hot_ok:
			returnLabels();
			break;
		default:
			break;
		}
	}
}
