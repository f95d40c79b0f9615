/*
 * Sends a user id and a last request time for a session poll as a JSONObject, which is also the
 * serialized form.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class LetterChatPollSessionParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private int userId;
	/**
	 * A String, so it reaches the JSON as text; when null, put drops the key and only userId is
	 * sent.
	 */
	private String lastReqTimeMill;

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("lastReqTimeMill", lastReqTimeMill);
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

	public void setLastReqTimeMill(String lastReqTimeMill) {
		this.lastReqTimeMill = lastReqTimeMill;
	}
}
