/*
 * Holds three int ids (userId, departmentId, videoId) and converts them to and from JSON.
 * Serialization writes the JSON text and reads it back through updateFromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamLearnVideoSetParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;
	// 舞队的id
	private int departmentId;
	private int videoId;

	public DanceTeamLearnVideoSetParam() {

	}

	/**
	 * Each id is overwritten only if its key exists. Merging {"videoId":7} into an instance with
	 * userId 3 leaves userId at 3 and sets videoId to 7.
	 */
	public void updateFromJson(JSONObject object) {
		if (object == null || object.length() == 0) {
			return;
		}
		if (object.has("userId")) {
			setUserId(object.optInt("userId"));
		}

		if (object.has("departmentId")) {
			setDepartmentId(object.optInt("departmentId"));
		}

		if (object.has("videoId")) {
			setVideoId(object.optInt("videoId"));
		}
	}

	/**
	 * All three keys appear in every result, since int fields are never null.
	 */
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {

			result.put("userId", getUserId());
			result.put("departmentId", getDepartmentId());
			result.put("videoId", getVideoId());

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

	public int getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	private void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException,
			JSONException {
		updateFromJson(new JSONObject((String) s.readObject()));
	}
}
