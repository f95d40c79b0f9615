/*
 * Conversation screen with one other user. It loads the latest 50 messages, polls for new ones
 * while visible, and sends typed text. The first load (tag 131) fills in the session id, name and
 * space link when the opening intent lacked them. It also sets the time token that every poll (tag
 * 134) sends and that each poll reply advances. A sent message (tag 132) is appended from the
 * server's reply, not from the typed text. Each change to messages is followed by a scroll to the
 * last row, and tapping the title opens the other user's space link.
 */
package cc.ralnedor.gcw.activity.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.PrivateLetterDetailAdapter;
import cc.ralnedor.gcw.entity.Letter.ChatMessageInfo;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.LetterChatMessageParam;
import cc.ralnedor.gcw.param.LetterChatPollMessageParam;
import cc.ralnedor.gcw.param.LetterChatSendMessageParam;
import cc.ralnedor.gcw.result.LetterChatMessageResult;
import cc.ralnedor.gcw.result.LetterChatPollUpdateMessageResult;
import cc.ralnedor.gcw.result.LetterChatSendMessageResult;
import cc.ralnedor.gcw.utils.Poller;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;

/**
 * 私信会话: 与 otherUserId 的消息, 可发送文字
 */
public class PrivateLetterDetailActivity extends BaseActivity {

	/**
	 * 0 when the extra is missing.
	 */
	private int otherUserId;
	private String otherUserName;
	private String otherUserZoneUrl;
	/**
	 * May arrive empty; it is then taken from the first message list reply and used by later polls
	 * and sends.
	 */
	private String sessionId;
	private ListView listView;
	private EditText inputEdit;
	private TextView titleText;
	private PrivateLetterDetailAdapter adapter;
	private ArrayList<ChatMessageInfo> messages = new ArrayList<ChatMessageInfo>();
	/**
	 * 0 until the first load reply, so a poll sent before then carries "0".
	 */
	private long lastReqTimeMill;
	private Poller poller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privateletter_detail);
		otherUserId = getIntent().getIntExtra("otherUserId", 0);
		otherUserName = getIntent().getStringExtra("otherUserName");
		otherUserZoneUrl = getIntent().getStringExtra("otherUserZoneUrl");
		sessionId = getIntent().getStringExtra("sessionId");
		titleText = (TextView) findViewById(R.id.letter_detail_title);
		titleText.setText(otherUserName);
		titleText.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.letter_detail_send).setOnClickListener(this);
		inputEdit = (EditText) findViewById(R.id.letter_detail_input);
		listView = (ListView) findViewById(R.id.letter_detail_listView);
		// The adapter receives otherUserName as it is at this point; a name filled in later from
		// the reply changes only the title.
		adapter = new PrivateLetterDetailAdapter(this, messages, otherUserName, UserSession.getInstance().getNickname());
		listView.setAdapter(adapter);
		// 显示中轮询对方的新消息
		poller = new Poller(listView, new Runnable() {
			@Override
			public void run() {
				LetterChatPollMessageParam param = new LetterChatPollMessageParam();
				param.setUserId(UserSession.getInstance().getUserId());
				param.setOtherUserId(otherUserId);
				param.setSessionId(sessionId);
				param.setLastReqTimeMill(String.valueOf(lastReqTimeMill));
				sendControlTask(param.toJson().toString(), 134, "chat/pollmessage.json");
			}
		});
		// The poller is not started here; onResume starts it after onCreate.
		loadMessages();
	}

	private void loadMessages() {
		LetterChatMessageParam param = new LetterChatMessageParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setOtherUserId(otherUserId);
		param.setSessionId(sessionId);
		param.setStart(0);
		param.setLimit(50);
		sendControlTask(param.toJson().toString(), 131, "chat/messagelist.json");
	}

	private void sendMessage() {
		// Trimmed, so whitespace-only input is rejected before any request is sent.
		String text = inputEdit.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			showToast("请输入内容");
			return;
		}
		LetterChatSendMessageParam param = new LetterChatSendMessageParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setOtherUserId(otherUserId);
		param.setSessionId(sessionId);
		param.setMsgType(1);
		param.setContent(text);
		sendControlTask(param.toJson().toString(), 132, "chat/sendmessage.json");
	}

	@Override
	protected void onResume() {
		super.onResume();
		poller.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		poller.stop();
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		if (request.result == null)
			return;
		switch (request.resultType) {
		case 131: {
			LetterChatMessageResult result = (LetterChatMessageResult) request.result;
			if (result.chatSessionInfo != null) {
				// Only empty fields are filled, so values from the intent take precedence over the
				// reply.
				if (TextUtils.isEmpty(sessionId))
					sessionId = result.chatSessionInfo.getSessionId();
				if (TextUtils.isEmpty(otherUserName)) {
					otherUserName = result.chatSessionInfo.getOtherNickname();
					titleText.setText(otherUserName);
				}
				if (TextUtils.isEmpty(otherUserZoneUrl))
					otherUserZoneUrl = result.chatSessionInfo.getOtherZoneUrl();
			}
			// Sets the token that the next poll sends.
			lastReqTimeMill = result.reqTimeMill;
			// The full load replaces the list; a null list in the reply leaves it empty.
			messages.clear();
			if (result.chatMessageInfos != null)
				messages.addAll(result.chatMessageInfos);
			adapter.notifyDataSetChanged();
			// Scrolls so the newest message, at the bottom, is visible.
			listView.setSelection(messages.size() - 1);
			break;
		}
		case 134: {
			LetterChatPollUpdateMessageResult result = (LetterChatPollUpdateMessageResult) request.result;
			// Advanced on every poll reply, even one with no new messages, so the next poll asks
			// only for later messages.
			lastReqTimeMill = result.thisReqTimeMill;
			if (result.chatMessageInfos != null && result.chatMessageInfos.size() > 0) {
				messages.addAll(result.chatMessageInfos);
				adapter.notifyDataSetChanged();
				listView.setSelection(messages.size() - 1);
			}
			// Passes the server's interval to the poller whether or not messages arrived.
			poller.next(result.nextReqInterval);
			break;
		}
		case 132: {
			LetterChatSendMessageResult result = (LetterChatSendMessageResult) request.result;
			// On failure the input is kept, so the user can send it again.
			if (result.bStatus != null && result.bStatus.code != 0) {
				showToast(result.bStatus.message);
				break;
			}
			// The input is cleared only after the server accepts the message.
			inputEdit.setText("");
			// If the reply carries no message, the list is left as it is.
			if (result.chatMessageInfo != null) {
				messages.add(result.chatMessageInfo);
				adapter.notifyDataSetChanged();
				listView.setSelection(messages.size() - 1);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.letter_detail_send:
			sendMessage();
			break;
		case R.id.letter_detail_title:
			// 点标题进入对方空间
			UrlUtils.openUrl(this, otherUserZoneUrl, 0);
			break;
		default:
			break;
		}
	}
}
