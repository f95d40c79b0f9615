/*
 * Turns a private-message session list reply into ChatSessionInfo objects, along with the limit
 * and start paging values. parseFromJson fills the fields, and toJson emits only what
 * toJsonWithStatus builds from bStatus. Java serialization stores that JSON string and rebuilds
 * the object by parsing it again, so a field comes back after deserialization only if toJson wrote
 * it.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.Letter.ChatSessionInfo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信会话列表
 * 
 */
public class LetterChatSessionResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	public int limit;
	public int start;
	public List<ChatSessionInfo> chatSessionInfos;

	@Override
    public void parseFromJson(JSONObject jsonObject) throws JSONException {
		super.parseBaseFields(jsonObject);
		// Each has check keeps the current value when a key is absent, so limit and start stay 0
		// on a fresh object.
		if(jsonObject.has("limit")){
			this.limit = jsonObject.optInt("limit");
		}
		if(jsonObject.has("start")){
			this.start = jsonObject.optInt("start");
		}
		if(jsonObject.has("sessionInfos")){
			// A new list replaces any earlier one on every call, so parsing twice does not stack
			// sessions. With no sessionInfos key the field is left as it was, which is null on a
			// new object.
			this.chatSessionInfos = new ArrayList<ChatSessionInfo>();
			JSONArray chatSessionArray = jsonObject.optJSONArray("sessionInfos");
			for(int i = 0; i < chatSessionArray.length(); i++){
				JSONObject chatSessionObject = chatSessionArray.optJSONObject(i);
				ChatSessionInfo chatSessionInfo = new ChatSessionInfo();
				chatSessionInfo.setSessionId(chatSessionObject.optString("sessionId"));
				chatSessionInfo.setOtherUserId(chatSessionObject.optInt("otherUserId"));
				chatSessionInfo.setOtherNickname(chatSessionObject.optString("otherNickname"));
				chatSessionInfo.setOtherFigureurl(chatSessionObject.optString("otherFigureurl"));
				// zoneScheme wins for both zone URLs when present, so one zoneScheme value ends up
				// in both fields. Only when it is absent do otherZoneUrl and zoneUrl fill them
				// separately.
				chatSessionInfo.setOtherZoneUrl(chatSessionObject.optString("zoneScheme", chatSessionObject.optString("otherZoneUrl")));
				chatSessionInfo.setZoneUrl(chatSessionObject.optString("zoneScheme", chatSessionObject.optString("zoneUrl")));
				chatSessionInfo.setUnReadMsgCount(chatSessionObject.optInt("unReadMsgCount"));
				chatSessionInfo.setLastMsg(chatSessionObject.optString("lastMsg"));
				chatSessionInfo.setLastMsgTime(chatSessionObject.optString("lastMsgTime"));
				chatSessionInfo.setSessionType(chatSessionObject.optInt("sessionType"));
				this.chatSessionInfos.add(chatSessionInfo);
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
