/*
 * One text box that either submits a join request to a team (type 2) or publishes that team's
 * notice (any other type). The type read in onCreate decides the title and hint, which request
 * onClick sends, and the success message. On success the screen returns RESULT_OK and closes. A
 * nonzero status shows the server message and keeps the text so the user can try again.
 */
package cc.ralnedor.gcw.activity.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.DanceTeamApplyJoinParam;
import cc.ralnedor.gcw.param.DanceTeamNoticeSetParam;
import cc.ralnedor.gcw.utils.account.UserSession;

/**
 * 舞队文字编辑: type 2 填写加入申请理由, 其他为编辑舞队公告
 */
public class MyDanceTeamNoticeEditActivity extends BaseActivity {

	private int type;
	private int departmentId;
	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_danceteam_notice_edit);
		// A missing extra falls back to 1, which is notice mode.
		type = getIntent().getIntExtra("type", 1);
		// 0 when absent; it is sent as-is in either request.
		departmentId = getIntent().getIntExtra("departmentId", 0);
		TextView titleText = (TextView) findViewById(R.id.notice_edit_title);
		contentEdit = (EditText) findViewById(R.id.notice_edit_content);
		if (type == 2) {
			titleText.setText("申请加入舞队");
			contentEdit.setHint("请填写申请理由");
		} else {
			titleText.setText("舞队公告");
			contentEdit.setHint("请填写公告内容");
		}
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.notice_edit_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.notice_edit_submit:
			// Trimmed, so input of only spaces counts as empty and is rejected before any request
			// is sent.
			String content = contentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				showToast("内容不能为空");
				return;
			}
			if (type == 2) {
				DanceTeamApplyJoinParam param = new DanceTeamApplyJoinParam();
				param.setUserId(UserSession.getInstance().getUserId());
				param.setDepartmentId(departmentId);
				param.setApplyReason(content);
				sendControlTask(param.toJson().toString(), 136, "danceteam/applyjoin.json");
			} else {
				DanceTeamNoticeSetParam param = new DanceTeamNoticeSetParam();
				param.setUserId(UserSession.getInstance().getUserId());
				param.setDepartmentId(departmentId);
				param.setNoticeContent(content);
				sendControlTask(param.toJson().toString(), 179, "danceteam/setnotice.json");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		if (request.result == null)
			return;
		// Both request kinds are handled here without checking resultType; a missing bStatus is
		// treated as success.
		if (request.result.bStatus != null && request.result.bStatus.code != 0) {
			showToast(request.result.bStatus.message);
			return;
		}
		showToast(type == 2 ? "申请已提交" : "公告已发布");
		// Lets a caller that started this screen for a result tell success from a plain back
		// press.
		setResult(RESULT_OK);
		finish();
	}
}
