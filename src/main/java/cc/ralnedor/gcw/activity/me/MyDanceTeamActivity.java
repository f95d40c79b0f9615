/*
 * Lists dance teams the user can join near their stored location and opens a team's detail screen
 * on tap. loadTeams builds the request from the session's user id and its location province, city
 * and district, and asks for the first 20 entries only; there is no further paging. Each reply
 * replaces the list, and the ListView shows the empty text whenever the list holds no teams.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.DanceTeamJoinAdapter;
import cc.ralnedor.gcw.entity.danceteam.Department;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.DanceTeamJoinListParam;
import cc.ralnedor.gcw.result.DanceTeamSearchResult;
import cc.ralnedor.gcw.utils.account.UserSession;

/**
 * 未加入舞队时: 附近可加入的舞队列表, 点"加入"填写申请
 */
public class MyDanceTeamActivity extends BaseActivity {

	private ListView listView;
	private TextView emptyText;
	private DanceTeamJoinAdapter adapter;
	/**
	 * Shared with DanceTeamJoinAdapter, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<Department> departments = new ArrayList<Department>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_danceteam);
		findViewById(R.id.back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.danceteam_listView);
		emptyText = (TextView) findViewById(R.id.danceteam_empty);
		adapter = new DanceTeamJoinAdapter(this, departments);
		listView.setAdapter(adapter);
		// The ListView switches to this view by itself whenever the adapter reports zero items.
		listView.setEmptyView(emptyText);
		// 点舞队进入详情, 详情页可申请加入
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyDanceTeamActivity.this, MyDanceTeamJoinDetailActivity.class);
				// The id and title come from the same tapped entry, so the detail screen's title
				// matches its team.
				intent.putExtra("departmentId", departments.get(position).getId());
				intent.putExtra("title", departments.get(position).getName());
				startActivity(intent);
			}
		});
		loadTeams();
	}

	private void loadTeams() {
		DanceTeamJoinListParam param = new DanceTeamJoinListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setProvince(UserSession.getInstance().getLocProvince());
		param.setCity(UserSession.getInstance().getLocCity());
		param.setDistrict(UserSession.getInstance().getLocArea());
		// One page from offset 0 with up to 20 teams.
		param.setStart(0);
		param.setLimit(20);
		sendControlTask(param.toJson().toString(), 171, "danceteam/joinlist.json");
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		// No status code is checked; any non-null reply to 171 replaces the list.
		if (request.resultType == 171 && request.result != null) {
			DanceTeamSearchResult result = (DanceTeamSearchResult) request.result;
			departments.clear();
			departments.addAll(result.departments);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
