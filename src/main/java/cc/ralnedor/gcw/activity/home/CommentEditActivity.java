/*
 * Collects a comment or a reply for a video and hands it back as a JSON string in the "comment"
 * result extra. The page does not send it itself; it only returns the JSON to the page that opened
 * it. The reply target comes from the opening intent's extras, with 0 where an int extra is
 * absent. Cancel closes without setting a result.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.param.ShowNewCommentParam;
import cc.ralnedor.gcw.utils.account.UserSession;

/**
 * 视频评论编辑：返回评论请求的 JSON（comment），由调用页发到 common/newcomment.json
 */
public class CommentEditActivity extends BaseActivity {

	private Video video;
	private String beCommentNickname;
	private int beCommentId;
	private int beCommentUserId;
	private int commentType;
	private EditText commentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment_edit);
		Intent intent = getIntent();
		video = (Video) intent.getSerializableExtra("video");
		beCommentNickname = intent.getStringExtra("beCommentNickname");
		beCommentId = intent.getIntExtra("beCommentId", 0);
		beCommentUserId = intent.getIntExtra("beCommentUserId", 0);
		// An absent extra gives 0 for the reply target ids and type, the value sent when this is
		// not a reply.
		commentType = intent.getIntExtra("commentType", 0);
		commentEdit = (EditText) findViewById(R.id.comment_edit_input);
		// 回复某人时提示被回复人
		if (beCommentNickname != null && beCommentNickname.length() > 0) {
			commentEdit.setHint("回复" + beCommentNickname + "：");
		}
		((TextView) findViewById(R.id.comment_edit_cancel)).setOnClickListener(this);
		((TextView) findViewById(R.id.comment_edit_send)).setOnClickListener(this);
	}

	private void sendComment() {
		String content = commentEdit.getText().toString().trim();
		// Blank or whitespace-only text stays on the page with a toast.
		if (content.length() == 0) {
			showToast("评论内容不能为空哦!");
			return;
		}
		ShowNewCommentParam param = new ShowNewCommentParam();
		param.setUserId(UserSession.getInstance().getUserId());
		// Without a video extra, the resource ids are left unset in the JSON.
		if (video != null) {
			param.setResourceId(video.getVideoId());
			param.setResourceUserId(video.getVideoUserId());
		}
		param.setComment(content);
		param.setBeCommentNickname(beCommentNickname);
		param.setBeCommentId(beCommentId);
		param.setBeCommentUserId(beCommentUserId);
		param.setCommentType(commentType);
		Intent data = new Intent();
		data.putExtra("comment", param.toJson().toString());
		// RESULT_OK with the JSON is the only result set; cancel leaves the default
		// RESULT_CANCELED with no data.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_edit_send:
			sendComment();
			break;
		case R.id.comment_edit_cancel:
			finish();
			break;
		default:
			break;
		}
	}
}
