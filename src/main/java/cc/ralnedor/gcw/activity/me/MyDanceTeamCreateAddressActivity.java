/*
 * Lets the user drill down from province to city to area in three stacked lists and returns the
 * picks to the caller. Each level is fetched from the server by parent id. A list click sets level
 * and parentId, then loadAreas sends the request. The reply reaches onTaskResult and
 * handleAddresses, which fill the list for the current level and slide it in. Picking an area, or
 * getting a reply with no children, ends in finishWithSelection, which returns the three selected
 * Address objects with RESULT_OK; the back button and back key step up one level and close the
 * screen only from the province level.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.danceteam.Address;
import cc.ralnedor.gcw.param.DanceTeamCreateAddressParam;
import cc.ralnedor.gcw.result.DanceTeamCreateAddressResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;

import java.util.ArrayList;

public class MyDanceTeamCreateAddressActivity extends BaseActivity {
	
	private ImageButton backButton;
	
	/**
	 * Each level keeps display names and Address objects in parallel lists. A click position
	 * indexes the Address list, so both lists must keep the same order and length.
	 */
	private ListView provinceListView;
	private ArrayAdapter provinceAdapter;
	private ArrayList<String> provinceNames = new ArrayList<>();
	private ArrayList<Address> provinces = new ArrayList<>();
	
	private ListView cityListView;
	private ArrayAdapter cityAdapter;
	private ArrayList<String> cityNames = new ArrayList<>();
	private ArrayList<Address> cities = new ArrayList<>();
	
	private ListView areaListView;
	private ArrayAdapter areaAdapter;
	private ArrayList<String> areaNames = new ArrayList<>();
	private ArrayList<Address> areas = new ArrayList<>();
	
	/**
	 * 父地址id
	 */
	private int parentId = 9;
	
	/**
	 * Current depth: 1 is province, 2 is city and 3 is area. It decides which list the next reply
	 * fills and what the back button does, so it is set before each loadAreas call.
	 */
	private int level = 1;
	
	/**
	 * 选中的省地址
	 */
	private Address selectedProvince = new Address();
	/**
	 * 选中的市地址
	 */
	private Address selectedCity = new Address();
	/**
	 * 选中的区/县地址
	 */
	private Address selectedArea = new Address();
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.me_danceteam_create_address);
		initViews();
		// The first request uses the initial parentId at level 1, so its reply fills the province
		// list.
		loadAreas();
	}
	
	private void initViews() {
		backButton = (ImageButton) this.findViewById(R.id.back);
		provinceListView = (ListView) this.findViewById(R.id.danceTeam_create_addressList);
		cityListView = (ListView) this.findViewById(R.id.danceTeam_create_addressList_city);
		areaListView = (ListView) this.findViewById(R.id.danceTeam_create_addressList_area);
		
		provinceAdapter = new ArrayAdapter<String>(this, R.layout.me_danceteam_create_address_item,R.id.danceTeam_create_address_name, provinceNames);
		cityAdapter = new ArrayAdapter<String>(this, R.layout.me_danceteam_create_address_item,R.id.danceTeam_create_address_name, cityNames);
		areaAdapter = new ArrayAdapter<String>(this, R.layout.me_danceteam_create_address_item,R.id.danceTeam_create_address_name, areaNames);
		provinceListView.setAdapter(provinceAdapter);
		cityListView.setAdapter(cityAdapter);
		areaListView.setAdapter(areaAdapter);
		
		backButton.setOnClickListener(this);
		provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Level is set before loading so the reply lands in the city list. The city is
				// reset so that a city picked under another province is not returned if this
				// province has no cities.
				level = 2;
				parentId = provinces.get(position).getId();
				selectedProvince = provinces.get(position);
				selectedCity = new Address();
				loadAreas();
			}
		});
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				level = 3;
				parentId = cities.get(position).getId();
				selectedCity = cities.get(position);
				loadAreas();
			}
		});
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Areas are the last level, so a pick returns at once without another request.
				selectedArea = areas.get(position);
				finishWithSelection();
			}
		});
	}
	
	private void loadAreas() {
		DanceTeamCreateAddressParam param = new DanceTeamCreateAddressParam();
		param.setParentAreaId(parentId);
		Log.d("test", param.toJson().toString());
		this.sendRequest(param.toJson().toString(), 177);
	}
	
	/**
	 * 完成选择，并将选择的地址返回
	 */
	private void finishWithSelection() {
		// Levels not reached carry whatever Address the field holds, for example a fresh empty
		// one. Picking a province whose reply has no children returns that province with an empty
		// city.
		Intent intent = new Intent();
		intent.putExtra("provinceAddress", selectedProvince);
		intent.putExtra("cityAddress", selectedCity);
		intent.putExtra("areaAddress", selectedArea);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 按消息类型创建网络请求并提交
	 */
	private void sendRequest(String jsonParameter, int msgFlag) {
		// Only flag 177 builds a request; it fetches the child areas of the given parent.
		NetRequest request = null;
		switch (msgFlag) {
			case 177:
				request = new NetRequest(messageHandler);
				request.path = "common/getarealist.json";
				request.type = MainConstants.NET_TASK_TYPE.CONTROL;
				request.silent = false;
				request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
		}
		// resultType echoes the flag so onTaskResult can route the reply, and key carries the JSON
		// body.
		request.resultType = msgFlag;
		request.key = jsonParameter;
		submitTask(request);
	}
	
	@Override
	protected void onTaskResult(NetRequest result) {
		// A null result leaves the lists as they are.
		if (result.result == null) {
			return;
		}
		switch (result.resultType) {
			case 177: {
				DanceTeamCreateAddressResult addressResult = (DanceTeamCreateAddressResult) result.result;
				// Only status code 0 updates the lists; other codes are ignored without feedback.
				if (addressResult.bStatus.code == 0) {
					handleAddresses(addressResult);
				}
			}
			break;
		}
	}
	
	private void handleAddresses(DanceTeamCreateAddressResult addressResult) {
		if (addressResult != null) {
			// A non-empty reply fills the list for the current level. An empty one means the
			// picked node has no children, so selection ends.
			if (addressResult.areaItems.size() > 0) {
				if (level == 1) {
					provinces.clear();
					provinces.addAll(addressResult.areaItems);
					provinceNames.clear();
					// Names come from addressStrings while clicks index areaItems, so the reply
					// must give both in the same order.
					provinceNames.addAll(addressResult.addressStrings);
					provinceAdapter.notifyDataSetChanged();
				} else if (level == 2) {
					cities.clear();
					cities.addAll(addressResult.areaItems);
					cityNames.clear();
					cityNames.addAll(addressResult.addressStrings);
					cityAdapter.notifyDataSetChanged();
					// The city list slides in and the province list is hidden, so only one level
					// shows at a time.
					cityListView.startAnimation(AnimationUtils
							.loadAnimation(this, R.anim.in_from_right));
					cityListView.setVisibility(View.VISIBLE);
					provinceListView.setVisibility(View.GONE);
				} else if (level == 3) {
					areas.clear();
					areas.addAll(addressResult.areaItems);
					areaNames.clear();
					areaNames.addAll(addressResult.addressStrings);
					areaAdapter.notifyDataSetChanged();
					cityListView.setVisibility(View.GONE);
					areaListView.startAnimation(AnimationUtils
							.loadAnimation(this, R.anim.in_from_right));
					areaListView.setVisibility(View.VISIBLE);
				}
			} else {
				// 如果没有下一级，则表示该选择已到末端，选择完成，返回结果
				this.finishWithSelection();
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		// Back moves up one level by swapping list visibility. The upper list still holds its
		// earlier data, so no request is sent. From level 1, or any other level value, the screen
		// closes without setting a result.
		switch (view.getId()) {
			case R.id.back:
				if (level == 1) {
					this.finish();
				} else if (level == 2) {
					cityListView.setVisibility(View.GONE);
					cityListView.startAnimation(AnimationUtils
							.loadAnimation(this, R.anim.out_from_right));
					provinceListView.setVisibility(View.VISIBLE);
					level = 1;
				} else if (level == 3) {
					cityListView.setVisibility(View.VISIBLE);
					areaListView.setVisibility(View.GONE);
					areaListView.startAnimation(AnimationUtils
							.loadAnimation(this, R.anim.out_from_right));
					level = 2;
				} else {
					this.finish();
				}
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a press is handled, so holding the key steps up just once, using
		// the back button's click logic. It returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backButton.performClick();
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and page end are keyed by the class's simple name and paired between onResume
		// and onPause.
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}

}
