/*
 * Carries the values for polling new messages in one chat (user, other user, session and last
 * request time) and emits them as JSON, which writeObject also stores.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class LetterChatPollMessageParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private int userId;
	private int otherUserId;
	private String sessionId;
	/**
	 * Held as a String, so it is sent as a JSON string, not a number; when null, put leaves the
	 * key out.
	 */
	private String lastReqTimeMill;

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("lastReqTimeMill", lastReqTimeMill);
			jsonObject.put("otherUserId", otherUserId);
			jsonObject.put("sessionId", sessionId);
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

	public void setLastReqTimeMill(String lastReqTimeMill) {
		this.lastReqTimeMill = lastReqTimeMill;
	}
}
