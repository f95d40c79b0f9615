/*
 * Packs a user id and two long timestamps for a home-screen request into a JSONObject and reads
 * them back. Serialization writes only that JSON text and deserialization rebuilds the fields
 * through fromJson, so the JSON key names act as the stored format.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private int userId;
	private long lastOfficialMsgTime;
	private long lastArticleTime;

	/**
	 * optLong keeps the full 64-bit value; a present key whose value can't be read as a number
	 * yields 0 rather than an exception, and an absent key leaves the field as it was.
	 */
	public void fromJson(JSONObject jsonObject) {
		if (null != jsonObject && jsonObject.length() != 0) {
			if (jsonObject.has("userId")) {
				userId = jsonObject.optInt("userId");
			}
			if (jsonObject.has("lastOfficialMsgTime")) {
				lastOfficialMsgTime = jsonObject.optLong("lastOfficialMsgTime");
			}
			if (jsonObject.has("lastArticleTime")) {
				lastArticleTime = jsonObject.optLong("lastArticleTime");
			}
		}
	}

	/**
	 * All three fields are primitives, so every key is always present, and unset timestamps go out
	 * as 0.
	 */
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("lastOfficialMsgTime", lastOfficialMsgTime);
			jsonObject.put("lastArticleTime", lastArticleTime);
		} catch (Exception e) {
		}
		return jsonObject;
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.writeObject(this.toJson().toString());
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException, JSONException {
		this.fromJson(new JSONObject((String) ois.readObject()));
	}

	public void setLastOfficialMsgTime(long lastOfficialMsgTime) {
		this.lastOfficialMsgTime = lastOfficialMsgTime;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setLastArticleTime(long lastArticleTime) {
		this.lastArticleTime = lastArticleTime;
	}
}
