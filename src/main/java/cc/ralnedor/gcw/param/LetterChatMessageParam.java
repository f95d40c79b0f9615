/*
 * Builds the JSON body for fetching a page of chat messages between two users in a session, with
 * paging offsets and a message type. Java serialization writes only that JSON string.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class LetterChatMessageParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private int userId;
	private int otherUserId;
	private int messageType;
	private String sessionId;
	private int start;
	private int limit;
	private long firstPageReqTimeMill; // 首次请求时间 毫秒值

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("otherUserId", otherUserId);
			jsonObject.put("messageType", messageType);
			// A null sessionId is dropped from the JSON by put, leaving only the user ids to
			// identify the chat.
			jsonObject.put("sessionId", sessionId);
			jsonObject.put("start", start);
			jsonObject.put("limit", limit);
			// Zero is the sentinel for absent: a value of 0 sends no firstPageReqTimeMill key at
			// all, while any other value is sent as a long.
			if (firstPageReqTimeMill != 0) {
				jsonObject.put("firstPageReqTimeMill", firstPageReqTimeMill);
			}
		} catch (Exception e) {
		}
		return jsonObject;
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.writeObject(this.toJson().toString());
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setOtherUserId(int otherUserId) {
		this.otherUserId = otherUserId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setFirstPageReqTimeMill(long firstPageReqTimeMill) {
		this.firstPageReqTimeMill = firstPageReqTimeMill;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
}
