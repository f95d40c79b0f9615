/*
 * Holds a userId, a resourceId, a flowerRecordType code and a start/limit window, and converts
 * them to and from JSON. Serialization writes the toJson text and restores it with updateFromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowerRankParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;

	private int resourceId;

	private int flowerRecordType;

	private int start;
	private int limit;

	public FlowerRankParam() {

	}

	/**
	 * Only present keys overwrite fields, and a value that cannot be read as an int gives 0:
	 * {"limit":"x"} sets limit to 0, while {"limit":"20"} sets 20.
	 */
	public void updateFromJson(JSONObject object) {
		if (object == null || object.length() == 0) {
			return;
		}
		if (object.has("userId")) {
			setUserId(object.optInt("userId"));
		}

		if (object.has("resourceId")) {
			setResourceId(object.optInt("resourceId"));
		}

		if (object.has("flowerRecordType")) {
			setFlowerRecordType(object.optInt("flowerRecordType"));
		}

		if (object.has("start")) {
			setStart(object.optInt("start"));
		}

		if (object.has("limit")) {
			setLimit(object.optInt("limit"));
		}

	}

	/**
	 * All five values are ints, so every key appears in the result on each call.
	 */
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {

			result.put("userId", getUserId());
			result.put("resourceId", getResourceId());
			result.put("flowerRecordType", getFlowerRecordType());
			result.put("start", getStart());
			result.put("limit", getLimit());

		} catch (Exception e) {
		}
		return result;
	}

	private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
		s.writeObject(toJson().toString());
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getFlowerRecordType() {
		return flowerRecordType;
	}

	public void setFlowerRecordType(int flowerRecordType) {
		this.flowerRecordType = flowerRecordType;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * Fields start at 0 because deserialization does not run the constructor, and any key the text
	 * lacks keeps that 0.
	 */
	private void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException,
			JSONException {
		updateFromJson(new JSONObject((String) s.readObject()));
	}
}
