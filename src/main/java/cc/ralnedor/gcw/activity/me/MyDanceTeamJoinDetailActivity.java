/*
 * Shows a dance team's details fetched from the server and lets the user start a join request.
 * onCreate reads departmentId and title from the intent, binds views and calls loadDetail. The
 * reply, tagged 174, goes through onTaskResult to showDetail, which fills the header and the
 * member list. The join button opens MyDanceTeamNoticeEditActivity for that team, but only when a
 * positive id was passed in.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.DanceTeamAdapter;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.danceteam.DanceTeamInfo;
import cc.ralnedor.gcw.param.DanceTeamInviteParam;
import cc.ralnedor.gcw.result.DanceTeamResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.views.NonScrollListView;

import java.util.ArrayList;

public class MyDanceTeamJoinDetailActivity extends BaseActivity {
	
	/**
	 * 返回按钮
	 */
	private ImageButton backButton;
	
	/**
	 * 加入舞队
	 */
	private Button joinButton;
	
	/**
	 * 标题
	 */
	private TextView titleText;
	
	/**
	 * 舞队头像
	 */
	private ImageView headImage;
	/**
	 * 舞队名称
	 */
	private TextView nameText;
	/**
	 * 舞队成员数量
	 */
	private TextView childCountText;
	/**
	 * 舞队级别
	 */
	private ImageView[] levelImages = new ImageView[5];
	/**
	 * Five star slots. showDetail makes the first starGradeId of them visible; for example, grade
	 * 2 shows slots 0 and 1.
	 */
	private int[] levelImageIds = new int[]{
			R.id.danceTeam_header_levelImg1,
			R.id.danceTeam_header_levelImg2,
			R.id.danceTeam_header_levelImg3,
			R.id.danceTeam_header_levelImg4,
			R.id.danceTeam_header_levelImg5
	};
	/**
	 * 舞队地点
	 */
	private TextView placeText;
	
	/**
	 * 舞队成员列表
	 */
	private NonScrollListView memberListView;
	/**
	 * The adapter shares the members list, so showDetail refreshes it by changing members and then
	 * notifying.
	 */
	private DanceTeamAdapter memberAdapter;
	
	/**
	 * 舞队id
	 */
	private int departmentId;
	/**
	 * 成员
	 */
	private ArrayList<DanceTeamInfo> members = new ArrayList<>();
	/**
	 * 标题
	 */
	private String title = "";
	
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.me_danceteam_apply_detail);
		
		Intent intent = this.getIntent();
		if (intent != null) {
			// A missing id reads as -1, which the join button's id check rejects; the detail
			// request is still sent with it.
			departmentId = intent.getIntExtra("departmentId", -1);
			title = intent.getStringExtra("title");
		}
		bindViews();
		loadDetail();
		
	}
	
	private void bindViews() {
		backButton = (ImageButton) this.findViewById(R.id.back);
		joinButton = (Button) this.findViewById(R.id.danceteam_apply_detail_join);
		titleText = (TextView) this.findViewById(R.id.title);
		
		// The title is set as soon as the view is bound, before any reply arrives.
		titleText.setText(title);
		headImage = (ImageView) this.findViewById(R.id.danceTeam_apply_detail_Img);
		nameText = (TextView) this.findViewById(R.id.danceTeam_header_Name);
		childCountText = (TextView) this.findViewById(R.id.danceTeam_header_childCounts);
		for (int i = 0; i < 5; i++) {
			levelImages[i] = (ImageView) this.findViewById(levelImageIds[i]);
		}
		placeText = (TextView) this.findViewById(R.id.danceTeam_header_place);
		
		memberListView = (NonScrollListView) this.findViewById(R.id.danceTeam_header_listView);
		
		memberAdapter = new DanceTeamAdapter(this, members);
		memberListView.setAdapter(memberAdapter);
		
		
		backButton.setOnClickListener(this);
		joinButton.setOnClickListener(this);
	}
	
	private void loadDetail() {
		DanceTeamInviteParam param = new DanceTeamInviteParam();
		param.setDepartmentId(departmentId);
		// The request carries both the team id and the current user's id.
		param.setUserId(UserSession.getInstance().getUserId());
		this.sendRequest(param.toJson().toString(), 174);
	}
	
	/**
	 * 按消息类型创建网络请求并提交
	 */
	private void sendRequest(String jsonParameter, int msgFlag) {
		// Only flag 174 builds a request, and it is for the team detail.
		NetRequest request = null;
		switch (msgFlag) {
			case 174:
				request = new NetRequest(messageHandler);
				request.path = "danceteam/getdanceteaminfo.json";
				request.type = MainConstants.NET_TASK_TYPE.CONTROL;
				request.silent = false;
				request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
		}
		// resultType lets onTaskResult route the reply, and key carries the JSON body.
		request.resultType = msgFlag;
		request.key = jsonParameter;
		submitTask(request);
	}
	
	@Override
	protected void onTaskResult(NetRequest result) {
		// A null result leaves the screen as it was.
		if (result.result == null) {
			return;
		}
		switch (result.resultType) {
			case 174://舞队详细信息
				DanceTeamResult detailResult = (DanceTeamResult) result.result;
				showDetail(detailResult);
				break;
		}
	}
	
	private void showDetail(DanceTeamResult detailResult) {
		if (detailResult != null) {
			// Header fields fill only when the reply has a department; members are handled
			// separately below.
			if (detailResult.department != null) {
				ImageLoader.loadRes(detailResult.department.getCover(), headImage, R.drawable.default_user_icon);
				nameText.setText(detailResult.department.getName());
				placeText.setText(detailResult.department.getPlace());
				// The member count is shown in parentheses; for example, 12 gives 成员(12).
				childCountText.setText("成员(" + detailResult.department.getMemberCount() + ")");
				int starGradeId = detailResult.department.getStarGradeId();
				for (int i = 0; i < starGradeId; i++) {
					levelImages[i].setVisibility(View.VISIBLE);
				}
			}
			// An empty member list leaves any earlier members on screen.
			if (detailResult.leaderMembers.size() > 0) {
				members.clear();
				members.addAll(detailResult.leaderMembers);
				memberAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				this.finish();
				break;

			case R.id.danceteam_apply_detail_join:
				// The edit screen gets type 2 and the team id. It is started without a result, so
				// this screen doesn't learn whether a request was sent.
				if (departmentId > 0) {
					Intent intent = new Intent(this, MyDanceTeamNoticeEditActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("departmentId", departmentId);
					this.startActivity(intent);
				}
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and page end are paired by the class's simple name.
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
