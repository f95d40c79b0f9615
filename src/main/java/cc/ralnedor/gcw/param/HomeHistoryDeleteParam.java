/*
 * Holds a user id and a history id string for a delete request, and maps them to and from a
 * JSONObject; that JSON text is also the whole serialized form, via writeObject and readObject.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeHistoryDeleteParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private int userId;
	private String historyIds;

	public void fromJson(JSONObject jsonObject) {
		if (null != jsonObject && jsonObject.length() != 0) {
			if (jsonObject.has("userId")) {
				userId = jsonObject.optInt("userId");
			}
			if (jsonObject.has("historyIds")) {
				// historyIds is kept as one String exactly as received, and toJson sends it back
				// unchanged without splitting it.
				historyIds = jsonObject.optString("historyIds");
			}
		}
	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("historyIds", historyIds);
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

	public void setHistoryIds(String historyIds) {
		this.historyIds = historyIds;
	}

	/**
	 * Expects the stream to hold the String written by writeObject; any other object fails the
	 * cast with ClassCastException, and malformed text throws JSONException.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException, JSONException {
		this.fromJson(new JSONObject((String) ois.readObject()));
	}
}
