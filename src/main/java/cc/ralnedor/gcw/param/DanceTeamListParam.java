/*
 * Holds a user id, a deptId, a start/limit window and an int containLeader flag, and converts them
 * to and from JSON. Java serialization stores only the JSON string produced by toJson and restores
 * it through updateFromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamListParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;
	private int deptId;
	private int start;
	private int limit;
	// 是否要队长信息
	private int containLeader;

	public DanceTeamListParam() {

	}

	/**
	 * Reads five keys, matching the five written by toJson; a null or empty object changes
	 * nothing.
	 */
	public void updateFromJson(JSONObject object) {
		if (object == null || object.length() == 0) {
			return;
		}

		if (object.has("userId")) {
			setUserId(object.optInt("userId"));
		}

		if (object.has("deptId")) {
			setDeptId(object.optInt("deptId"));
		}

		if (object.has("start")) {
			setStart(object.optInt("start"));
		}

		if (object.has("limit")) {
			setLimit(object.optInt("limit"));
		}

		if (object.has("containLeader")) {
			setContainLeader(object.optInt("containLeader"));
		}

	}

	/**
	 * Every field is an int, so all five keys appear in every result.
	 */
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {

			result.put("userId", getUserId());
			result.put("deptId", getDeptId());
			result.put("start", getStart());
			result.put("limit", getLimit());
			result.put("containLeader", getContainLeader());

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

	public int getDeptId() {
		return deptId;
	}

	public void setDeptId(int deptId) {
		this.deptId = deptId;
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

	public int getContainLeader() {
		return containLeader;
	}

	public void setContainLeader(int containLeader) {
		this.containLeader = containLeader;
	}

	/**
	 * The stream must hold a single String of JSON text, as written by writeObject; otherwise the
	 * cast fails with ClassCastException.
	 */
	private void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException,
			JSONException {
		updateFromJson(new JSONObject((String) s.readObject()));
	}
}
