/*
 * Holds userId, categoryId, page, start and limit, all ints, and offers only setters plus toJson.
 * Its JSON text is what Java serialization writes and reads.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * This class defines writeObject and readObject. The fields are written as a JSON string and read
 * back from that string.
 */
public class DiscoverListParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;
	private int categoryId;

	private int page;

	private int start;
	private int limit;

	public DiscoverListParam() {

	}

	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {
			result.put("userId", userId);
			result.put("categoryId", categoryId);
			result.put("page", page);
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
	 * Assigns all five fields directly with optInt instead of merging, so any key absent from the
	 * text sets its field to 0. A JSONException from malformed text is rethrown as IOException,
	 * while a non-String object in the stream fails the cast with ClassCastException.
	 */
	private void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException {
		try {
			JSONObject json = new JSONObject((String) s.readObject());
			userId = json.optInt("userId");
			categoryId = json.optInt("categoryId");
			page = json.optInt("page");
			start = json.optInt("start");
			limit = json.optInt("limit");
		} catch (org.json.JSONException e) {
			throw new java.io.IOException(e.toString());
		}
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
