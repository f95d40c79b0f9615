/*
 * Parses one poll for updated chat sessions: the request time, the delay before the next poll, and
 * the session list. Sessions keep the order the server sent, unlike the message results, which
 * reverse their arrays. toJson writes only what toJsonWithStatus produces, so the serialization
 * round trip, which stores that text and parses it again, carries only what the base method
 * writes.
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
 * 聊天，轮询获取最新会话结果
 */
public class LetterChatPollUpdateSessionResult extends BaseResult{

	private static final long serialVersionUID = 1L;
	
	public long thisReqTimeMill;
	public int nextReqInterval;
	public List<ChatSessionInfo> chatSessionInfos;
	
	@Override
	public void parseFromJson(JSONObject json) throws JSONException {
		super.parseBaseFields(json);
		if(json.has("thisReqTimeMill"))
			this.thisReqTimeMill=json.optLong("thisReqTimeMill");
		if(json.has("nextReqInterval"))
			this.nextReqInterval=json.optInt("nextReqInterval");
		// A reply without sessionInfos leaves chatSessionInfos as it was, which is null on a new
		// object. With the key, the list is replaced, and an empty array gives an empty list.
		if(json.has("sessionInfos")){
			this.chatSessionInfos=new ArrayList<ChatSessionInfo>();
			JSONArray sessionInfos = json.optJSONArray("sessionInfos");
			for(int i=0;i<sessionInfos.length();i++){
				JSONObject sessionObj=sessionInfos.optJSONObject(i);
				ChatSessionInfo chatSessionInfo=new ChatSessionInfo();
				chatSessionInfo.setSessionId(sessionObj.optString("sessionId"));
				chatSessionInfo.setOtherUserId(sessionObj.optInt("otherUserId"));
				chatSessionInfo.setOtherNickname(sessionObj.optString("otherNickname"));
				chatSessionInfo.setOtherFigureurl(sessionObj.optString("otherFigureurl"));
				chatSessionInfo.setOtherZoneUrl(sessionObj.optString("otherZoneUrl"));
				chatSessionInfo.setUnReadMsgCount(sessionObj.optInt("unReadMsgCount"));
				chatSessionInfo.setLastMsg(sessionObj.optString("lastMsg"));
				chatSessionInfo.setLastMsgTime(sessionObj.optString("lastMsgTime"));
				// sessionType is read here, a key that the session object in the conversation
				// result does not include.
				chatSessionInfo.setSessionType(sessionObj.optInt("sessionType"));
				this.chatSessionInfos.add(chatSessionInfo);
			}
		}
	}
	
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJsonWithStatus(bStatus);
		return json;
	}
	
	private void writeObject(ObjectOutputStream outputstream) throws IOException, JSONException {
		outputstream.writeObject((this.toJson().toString()));
	}
	
	private void readObject(ObjectInputStream inputstream) throws IOException, ClassNotFoundException, JSONException {
		JSONObject json = new JSONObject((String)inputstream.readObject());
		this.parseFromJson(json);
	}

}
