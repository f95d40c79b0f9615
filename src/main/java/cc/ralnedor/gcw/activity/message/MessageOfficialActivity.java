/*
 * Shows the list of official messages. On creation it sends request type 226 to
 * common/mymsglist.json with the time the list was last viewed, and onTaskResult swaps the
 * returned messages into the shared list behind the adapter. Each successful load then stores the
 * current time as the new last-viewed time.
 */
package cc.ralnedor.gcw.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.MessageOfficialAdapter;
import cc.ralnedor.gcw.entity.Letter.ChatMessageInfo;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.CommonInfoParam;
import cc.ralnedor.gcw.result.MessageOfficialResult;
import cc.ralnedor.gcw.utils.AppPreferences;

/**
 * 官方消息列表
 */
public class MessageOfficialActivity extends BaseActivity {

	private ListView listView;
	private MessageOfficialAdapter adapter;
	/**
	 * The adapter is built on this same list, so it is refilled in place with clear and addAll,
	 * never replaced, and notifyDataSetChanged is enough to redraw.
	 */
	private ArrayList<ChatMessageInfo> messages = new ArrayList<ChatMessageInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_official);
		findViewById(R.id.back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.message_official_listView);
		// The empty view is shown whenever the list has no rows, including the time before the
		// first result arrives.
		listView.setEmptyView(findViewById(R.id.message_official_empty));
		adapter = new MessageOfficialAdapter(this, messages);
		listView.setAdapter(adapter);
		CommonInfoParam param = new CommonInfoParam();
		param.setLastOfficialMsgTime(AppPreferences.getInstance().getOfficialMsgLastTime());
		// The 226 here must match the resultType checked in onTaskResult, or the response is
		// ignored.
		sendControlTask(param.toJson().toString(), 226, "common/mymsglist.json");
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		// Any other result type, or a null result, leaves the list and the stored last-viewed time
		// untouched.
		if (request.resultType == 226 && request.result != null) {
			MessageOfficialResult result = (MessageOfficialResult) request.result;
			messages.clear();
			if (result.chatMessageInfos != null)
				messages.addAll(result.chatMessageInfos);
			adapter.notifyDataSetChanged();
			// Scrolls to the newest entry at the bottom; with 5 messages this selects row 4.
			listView.setSelection(messages.size() - 1);
			// 已看过官方消息, 之后只算新的未读
			AppPreferences.getInstance().setOfficialMsgLastTime(System.currentTimeMillis());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
