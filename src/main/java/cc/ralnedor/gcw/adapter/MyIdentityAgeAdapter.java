/*
 * Shows each VideoConditionValue in the list as a MyIdentityAgeItemView row, one row per entry,
 * and uses the position as the row id.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.gcw.entity.video.VideoConditionValue;
import cc.ralnedor.gcw.views.item.MyIdentityAgeItemView;

import java.util.ArrayList;

public class MyIdentityAgeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<VideoConditionValue> conditions;
	
	 public MyIdentityAgeAdapter(Context context,ArrayList<VideoConditionValue> conditions){
		 this.context = context;
		 this.conditions = conditions;
	 }

	@Override
	public int getCount() {
		// 身份年龄的数量
		return conditions.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyIdentityAgeItemView v = null;
		// The recycled view is cast without a class check, which relies on the list passing back
		// only views made here.
		if(convertView != null){
			v = (MyIdentityAgeItemView)convertView;
		}else{
			v = new MyIdentityAgeItemView(context);
		}
		// Binding runs on both new and reused views, so each row reflects the condition at its
		// current position.
		v.setData(conditions.get(position));
		return v;
	}

}
