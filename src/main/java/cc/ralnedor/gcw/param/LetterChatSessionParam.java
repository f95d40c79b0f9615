/*
 * Puts a user id and paging start and limit for a chat session list into a JSONObject, the same
 * string writeObject stores.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class LetterChatSessionParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private int userId;
	private int start;
	private int limit;

	/**
	 * All three values are ints, so each key is always present; no bounds check is made, so a
	 * limit of 0 is sent as 0.
	 */
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("start", start);
			jsonObject.put("limit", limit);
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

	public void setStart(int start) {
		this.start = start;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}
