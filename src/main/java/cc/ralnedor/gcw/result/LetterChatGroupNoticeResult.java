/*
 * Parses the reply for a chat group's notice: whether the caller leads the team, an order status,
 * and a ChatGroup carrying the notice text. toJson writes all three back under the same keys it
 * reads. Because serialization writes the toJson text out and reads it back through parseFromJson,
 * the round trip restores them.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.Letter.ChatGroup;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天，关于群消息，获取会话的结果
 */
public class LetterChatGroupNoticeResult extends BaseResult{

	private static final long serialVersionUID = 1L;
	
	public int isTeamLeader;
	public int orderStatus;
	public ChatGroup groupNotice;
	
	@Override
	public void parseFromJson(JSONObject json) throws JSONException {
		super.parseBaseFields(json);
		// An absent key leaves isTeamLeader and orderStatus at their previous values, which are 0
		// on a new object.
		if(json.has("isTeamLeader"))
			this.isTeamLeader=json.optInt("isTeamLeader");
		if(json.has("groupNotice")){
			// When the key is present its value is read as an object. A fresh ChatGroup replaces
			// any earlier one, with only id, groupId, userId and noticeContent filled.
			JSONObject groupNoticeObj=json.optJSONObject("groupNotice");
			this.groupNotice=new ChatGroup();
			groupNotice.setId(groupNoticeObj.optInt("id"));
			groupNotice.setGroupId(groupNoticeObj.optInt("groupId"));
			groupNotice.setUserId(groupNoticeObj.optInt("userId"));
			groupNotice.setNoticeContent(groupNoticeObj.optString("noticeContent"));
		}
		if(json.has("orderStatus"))
			this.orderStatus=json.optInt("orderStatus",-100);
	}
	
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJsonWithStatus(bStatus);
		json.put("isTeamLeader", isTeamLeader);
		json.put("orderStatus", orderStatus);
		// groupNotice is written only when it is set, so a null notice is still null after the
		// round trip.
		if(groupNotice!=null){
			JSONObject groupNoticeObj=new JSONObject();
			groupNoticeObj.put("id", groupNotice.getId());
			groupNoticeObj.put("groupId", groupNotice.getGroupId());
			groupNoticeObj.put("userId", groupNotice.getUserId());
			groupNoticeObj.put("noticeContent", groupNotice.getNoticeContent());
			json.put("groupNotice", groupNoticeObj);
		}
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
