/*
 * Holds the acting userId, a delUserIds string and a departmentId, and converts them to and from
 * JSON. Serialization writes only that JSON text and reads it back through updateFromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamMemberDeleteParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;
	/**
	 * Passed through as one opaque string; nothing here splits or checks it, and toJson leaves out
	 * a null value.
	 */
	private String delUserIds;
	private int departmentId; // 部门的ID

	public DanceTeamMemberDeleteParam() {

	}

	/**
	 * Fields change only for keys that are present, so an absent delUserIds keeps its current
	 * value.
	 */
	public void updateFromJson(JSONObject object) {
		if (object == null || object.length() == 0) {
			return;
		}
		if (object.has("userId")) {
			setUserId(object.optInt("userId"));
		}

		if (object.has("delUserIds")) {
			setDelUserIds(object.optString("delUserIds"));
		}

		if (object.has("departmentId")) {
			setDepartmentId(object.optInt("departmentId"));
		}

	}

	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {

			result.put("userId", getUserId());
			result.put("delUserIds", getDelUserIds());
			result.put("departmentId", getDepartmentId());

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

	public String getDelUserIds() {
		return delUserIds;
	}

	public void setDelUserIds(String delUserIds) {
		this.delUserIds = delUserIds;
	}

	public int getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	/**
	 * Restores the instance by parsing the single JSON string written by writeObject.
	 */
	private void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException,
			JSONException {
		updateFromJson(new JSONObject((String) s.readObject()));
	}
}
