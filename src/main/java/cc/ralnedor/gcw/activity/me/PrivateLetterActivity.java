/*
 * Shows the user's private message conversations and keeps them current while the screen is
 * visible. Each onResume reloads up to 50 conversations (tag 130) and starts a Poller, and onPause
 * stops it. Each poll (tag 133) sends the time token from the previous poll reply. Its reply moves
 * updated conversations to the top and passes the server's next interval back to the poller. The
 * list and the adapter share the sessions field, so every change is followed by
 * notifyDataSetChanged.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.entity.Letter.ChatSessionInfo;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.LetterChatPollSessionParam;
import cc.ralnedor.gcw.param.LetterChatSessionParam;
import cc.ralnedor.gcw.result.LetterChatPollUpdateSessionResult;
import cc.ralnedor.gcw.result.LetterChatSessionResult;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.Poller;
import cc.ralnedor.gcw.utils.account.UserSession;

/**
 * 私信会话列表, 点击进入会话
 */
public class PrivateLetterActivity extends BaseActivity {

	private ListView listView;
	private SessionAdapter adapter;
	private ArrayList<ChatSessionInfo> sessions = new ArrayList<ChatSessionInfo>();
	/**
	 * Null until the first poll reply; each poll reply replaces it with thisReqTimeMill converted
	 * to text.
	 */
	private String lastReqTimeMill;
	private Poller poller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privateletter);
		findViewById(R.id.back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.privateletter_listView);
		listView.setEmptyView(findViewById(R.id.privateletter_empty));
		adapter = new SessionAdapter();
		listView.setAdapter(adapter);
		// 显示中轮询有新消息的会话
		poller = new Poller(listView, new Runnable() {
			@Override
			public void run() {
				LetterChatPollSessionParam param = new LetterChatPollSessionParam();
				param.setUserId(UserSession.getInstance().getUserId());
				param.setLastReqTimeMill(lastReqTimeMill);
				sendControlTask(param.toJson().toString(), 133, "chat/pollsession.json");
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChatSessionInfo session = sessions.get(position);
				Intent intent = new Intent(PrivateLetterActivity.this, PrivateLetterDetailActivity.class);
				// The conversation screen receives the other user's id, avatar, name, space link
				// and session id, so it can show them before its own load completes.
				intent.putExtra("otherUserId", session.getOtherUserId());
				intent.putExtra("otherUserFigureUrl", session.getOtherFigureurl());
				intent.putExtra("otherUserName", session.getOtherNickname());
				intent.putExtra("otherUserZoneUrl", session.getOtherZoneUrl());
				intent.putExtra("sessionId", session.getSessionId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从会话返回时刷新未读和最后一条消息
		LetterChatSessionParam param = new LetterChatSessionParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setStart(0);
		param.setLimit(50);
		// Runs on every resume, including the first one after onCreate, so returning from a
		// conversation refreshes unread counts and last messages.
		sendControlTask(param.toJson().toString(), 130, "chat/sessionlist.json");
		poller.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		poller.stop();
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		// A full reload replaces the list; a null list in the reply leaves it empty.
		if (request.resultType == 130 && request.result != null) {
			LetterChatSessionResult result = (LetterChatSessionResult) request.result;
			sessions.clear();
			if (result.chatSessionInfos != null)
				sessions.addAll(result.chatSessionInfos);
			adapter.notifyDataSetChanged();
		} else if (request.resultType == 133 && request.result != null) {
			LetterChatPollUpdateSessionResult result = (LetterChatPollUpdateSessionResult) request.result;
			// Stored before the merge, so the next poll asks only for changes after this reply.
			lastReqTimeMill = String.valueOf(result.thisReqTimeMill);
			// 有新消息的会话换掉旧的, 排到最前
			for (int i = 0; result.chatSessionInfos != null && i < result.chatSessionInfos.size(); i++) {
				ChatSessionInfo session = result.chatSessionInfos.get(i);
				// Walks backwards so removing index j does not shift entries that are still to be
				// checked.
				for (int j = sessions.size() - 1; j >= 0; j--) {
					if (sessions.get(j).getSessionId().equals(session.getSessionId()))
						sessions.remove(j);
				}
				// Index i is always in range, because the first i reply entries were already
				// inserted at the front.
				sessions.add(i, session);
			}
			adapter.notifyDataSetChanged();
			// Only a poll reply schedules the next poll, using the interval the server returned.
			poller.next(result.nextReqInterval);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	private class SessionAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return sessions.size();
		}

		@Override
		public Object getItem(int position) {
			return sessions.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; every field is set again below, so no data from another
			// conversation remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(PrivateLetterActivity.this).inflate(R.layout.privateletter_item, parent, false);
			}
			ChatSessionInfo session = sessions.get(position);
			ImageLoader.load2(session.getOtherFigureurl(), (ImageView) convertView.findViewById(R.id.privateletter_item_avatar));
			((TextView) convertView.findViewById(R.id.privateletter_item_name)).setText(session.getOtherNickname());
			((TextView) convertView.findViewById(R.id.privateletter_item_msg)).setText(session.getLastMsg());
			((TextView) convertView.findViewById(R.id.privateletter_item_time)).setText(session.getLastMsgTime());
			TextView unreadText = (TextView) convertView.findViewById(R.id.privateletter_item_unread);
			unreadText.setText(String.valueOf(session.getUnReadMsgCount()));
			// The unread badge is hidden when the count is 0.
			unreadText.setVisibility(session.getUnReadMsgCount() > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
