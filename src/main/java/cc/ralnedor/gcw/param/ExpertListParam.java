/*
 * Holds a userId, a keyWord and a start/limit window. toJson builds their JSON, and serialization
 * stores that text.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serialized as JSON text through writeObject, and read back from that text through readObject.
 */
public class ExpertListParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;

	private String keyWord;

	private int start;
	private int limit;

	public ExpertListParam() {

	}

	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {

			result.put("userId", userId);
			result.put("keyWord", keyWord);
			result.put("start", start);
			result.put("limit", limit);

		} catch (Exception e) {
		}
		return result;
	}

	private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
		s.writeObject(toJson().toString());
	}

	/**
	 * Overwrites all four fields from the parsed text: missing int keys become 0 and a missing
	 * keyWord becomes null, which is how a null keyWord comes back, since toJson omits it.
	 * Malformed JSON is reported as InvalidObjectException.
	 */
	private void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException {
		try {
			JSONObject json = new JSONObject((String) s.readObject());
			userId = json.optInt("userId");
			keyWord = json.optString("keyWord", null);
			start = json.optInt("start");
			limit = json.optInt("limit");
		} catch (org.json.JSONException e) {
			throw new java.io.InvalidObjectException(e.getMessage());
		}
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
