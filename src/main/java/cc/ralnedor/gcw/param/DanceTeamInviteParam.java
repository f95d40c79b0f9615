/*
 * Holds a user id, a uToken and a departmentId and converts them to and from JSON. Java
 * serialization writes and reads that JSON text instead of the fields. The three keys used by
 * toJson and updateFromJson must stay in step, since a key known to only one side is lost on a
 * round trip.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamInviteParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;
	private String uToken;
	// 舞队的id
	private int departmentId;

	public DanceTeamInviteParam() {

	}

	/**
	 * Only keys present overwrite fields, and a null or empty object is ignored.
	 */
	public void updateFromJson(JSONObject object) {
		if (object == null || object.length() == 0) {
			return;
		}
		if (object.has("userId")) {
			setUserId(object.optInt("userId"));
		}

		if (object.has("uToken")) {
			setUToken(object.optString("uToken"));
		}

		if (object.has("departmentId")) {
			setDepartmentId(object.optInt("departmentId"));
		}

	}

	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {

			result.put("userId", getUserId());
			result.put("uToken", getUToken());
			result.put("departmentId", getDepartmentId());

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * The stream holds only the JSON string, which readObject parses back.
	 */
	private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
		s.writeObject(toJson().toString());
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUToken() {
		return uToken;
	}

	public void setUToken(String uToken) {
		this.uToken = uToken;
	}

	public int getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	/**
	 * A null uToken was left out of the written text, so it stays null here.
	 */
	private void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException,
			JSONException {
		updateFromJson(new JSONObject((String) s.readObject()));
	}
}
