/*
 * Holds a userId, a resourceId, a flowerRecordType code, a flowerCount and a uToken, and converts
 * them to and from JSON. toJson and updateFromJson use the same five keys. The private
 * serialization hooks store the object as the toJson text and rebuild it through updateFromJson,
 * so a field added here must be wired into both.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowerGiveParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;
	private int resourceId;
	private int flowerRecordType;
	/**
	 * No range is enforced: zero or negative counts are kept and written as given.
	 */
	private int flowerCount;
	private String uToken;

	public FlowerGiveParam() {

	}

	/**
	 * Keys are checked in a different order from the fields, which has no effect, because each key
	 * sets only its own field.
	 */
	public void updateFromJson(JSONObject object) {
		if (object == null || object.length() == 0) {
			return;
		}
		if (object.has("userId")) {
			setUserId(object.optInt("userId"));
		}

		if (object.has("flowerCount")) {
			setFlowerCount(object.optInt("flowerCount"));
		}

		if (object.has("resourceId")) {
			setResourceId(object.optInt("resourceId"));
		}

		if (object.has("flowerRecordType")) {
			setFlowerRecordType(object.optInt("flowerRecordType"));
		}

		if (object.has("uToken")) {
			setUToken(object.optString("uToken"));
		}

	}

	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {

			result.put("userId", getUserId());
			result.put("flowerCount", getFlowerCount());
			result.put("resourceId", getResourceId());
			result.put("flowerRecordType", getFlowerRecordType());
			result.put("uToken", getUToken());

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

	public int getFlowerCount() {
		return flowerCount;
	}

	public void setFlowerCount(int flowerCount) {
		this.flowerCount = flowerCount;
	}

	public String getUToken() {
		return uToken;
	}

	public void setUToken(String uToken) {
		this.uToken = uToken;
	}

	/**
	 * A null uToken is absent from the written text, so it stays null after reading.
	 */
	private void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException,
			JSONException {
		updateFromJson(new JSONObject((String) s.readObject()));
	}
}
