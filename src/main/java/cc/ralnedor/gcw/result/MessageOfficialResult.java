/*
 * Parses an official-account message list into ChatMessageInfo objects and marks which messages
 * were sent by the user of the current UserSession. The paging values limit and start and the time
 * values getTime and reqTimeMill are copied when present. As in the other results, serialization
 * stores toJson's string, which holds only what toJsonWithStatus writes.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.Letter.ChatMessageInfo;
import cc.ralnedor.gcw.utils.account.UserSession;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 官方账号消息列表
 * 
 */
public class MessageOfficialResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	public long reqTimeMill;
	public long getTime;
	public int limit;
	public int start;
	public List<ChatMessageInfo> chatMessageInfos;

	@Override
    public void parseFromJson(JSONObject jsonObject) throws JSONException {
		super.parseBaseFields(jsonObject);
		if(jsonObject.has("limit")){
			this.limit = jsonObject.optInt("limit");
		}
		if(jsonObject.has("start")){
			this.start = jsonObject.optInt("start");
		}
		if(jsonObject.has("getTime")){
			this.getTime = jsonObject.optLong("getTime");
		}
		if(jsonObject.has("reqTimeMill")){
			this.reqTimeMill = jsonObject.optLong("reqTimeMill");
		}
		if(jsonObject.has("messageList")){
			// A fresh list replaces any earlier one. Without messageList the field keeps its old
			// value, which is null on a new object.
			this.chatMessageInfos = new ArrayList<ChatMessageInfo>();
			JSONArray messageListArray = jsonObject.optJSONArray("messageList");
			// The current user id is read once, so the ownership marks depend on the session at
			// parse time, including when readObject parses.
			int userId = UserSession.getInstance().getUserId();
			// Walking from the last index down reverses the server order: a reply of [a, b, c]
			// gives the list [c, b, a].
			for(int i = messageListArray.length() - 1; i >= 0; i--){
				JSONObject messageObject = messageListArray.optJSONObject(i);
				ChatMessageInfo chatMessageInfo = new ChatMessageInfo();
				chatMessageInfo.setMessageId(messageObject.optString("id"));
				chatMessageInfo.setUserId(messageObject.optInt("userId"));
				// The positive check stops a missing userId, which optInt turns into 0, from
				// matching a session id of 0. With both ids at 0, ifMaster is still 0.
				if(chatMessageInfo.getUserId() == userId && chatMessageInfo.getUserId() > 0){
					chatMessageInfo.setIfMaster(1);
				}else{
					chatMessageInfo.setIfMaster(0);
				}
				chatMessageInfo.setMsgType(messageObject.optInt("msgType"));
				chatMessageInfo.setContent(messageObject.optString("message"));
				chatMessageInfo.setImageUrl(messageObject.optString("imageUrl"));
				chatMessageInfo.setMsgTimeMill(messageObject.optLong("msgTimeMill"));
				chatMessageInfo.setMsgTime(messageObject.optString("msgTime"));
				chatMessageInfo.setNickName(messageObject.optString("nickname"));
				chatMessageInfo.setFigureUrl(messageObject.optString("figureUrl"));
				chatMessageInfo.setJumpUrl(messageObject.optString("jumpUrl"));
				chatMessageInfo.setZoneUrl(messageObject.optString("zoneScheme", messageObject.optString("zoneUrl")));
				this.chatMessageInfos.add(chatMessageInfo);
			}
		}
	}
	
	@Override
    public JSONObject toJson() throws JSONException {
	    JSONObject result = super.toJsonWithStatus(this.bStatus);
	    return result;
    }
	
	private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
		out.writeObject(toJson().toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		String resultJsonData = (String) in.readObject();
		JSONObject jsonObject = new JSONObject(resultJsonData);
		parseFromJson(jsonObject);
	}

}
