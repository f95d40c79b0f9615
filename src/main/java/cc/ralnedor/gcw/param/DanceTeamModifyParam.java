/*
 * Holds a departmentId, a modifyType code and a content string, converts them to and from JSON,
 * and serializes them as the JSON text from toJson, read back through updateFromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamModifyParam implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These fields are public, so callers can assign them without the setters; either way, toJson
	 * reads the current values.
	 */
	public int departmentId;
	public int modifyType;
	public String content;

	public DanceTeamModifyParam() {

	}

	/**
	 * Each of the three keys overwrites its field only when present; a null or empty object is
	 * ignored.
	 */
	public void updateFromJson(JSONObject object) {
		if (object == null || object.length() == 0) {
			return;
		}
		if (object.has("departmentId")) {
			setDepartmentId(object.optInt("departmentId"));
		}

		if (object.has("modifyType")) {
			setModifyType(object.optInt("modifyType"));
		}

		if (object.has("content")) {
			setContent(object.optString("content"));
		}
	}

	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {

			result.put("departmentId", getDepartmentId());
			result.put("modifyType", getModifyType());
			result.put("content", getContent());

		} catch (Exception e) {
		}
		return result;
	}

	private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
		s.writeObject(toJson().toString());
	}

	/**
	 * Declared before the getters, but placement does not matter: serialization finds this private
	 * hook by its signature.
	 */
	private void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException,
			JSONException {
		updateFromJson(new JSONObject((String) s.readObject()));
	}

	public int getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	public int getModifyType() {
		return modifyType;
	}

	public void setModifyType(int modifyType) {
		this.modifyType = modifyType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
