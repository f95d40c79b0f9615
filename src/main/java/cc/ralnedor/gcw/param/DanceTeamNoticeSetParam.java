/*
 * Holds a user id, a noticeType code, a groupId, the notice text and a departmentId, and converts
 * them to and from JSON. toJson and updateFromJson share the same five keys. The private
 * serialization hooks store the object as the JSON text from toJson and rebuild it with
 * updateFromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamNoticeSetParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;
	private int noticeType;
	private int groupId;
	private String noticeContent;
	private int departmentId;

	public DanceTeamNoticeSetParam() {

	}

	/**
	 * Only present keys are applied. For example, {"noticeContent":"x"} changes the text and
	 * leaves noticeType, groupId and both ids as they were.
	 */
	public void updateFromJson(JSONObject object) {
		if (object == null || object.length() == 0) {
			return;
		}
		if (object.has("userId")) {
			setUserId(object.optInt("userId"));
		}

		if (object.has("noticeType")) {
			setNoticeType(object.optInt("noticeType"));
		}

		if (object.has("groupId")) {
			setGroupId(object.optInt("groupId"));
		}

		if (object.has("noticeContent")) {
			setNoticeContent(object.optString("noticeContent"));
		}

		if (object.has("departmentId")) {
			setDepartmentId(object.optInt("departmentId"));
		}

	}

	/**
	 * A null noticeContent is dropped from the result, because org.json removes a key put with a
	 * null value; the four int keys are always present.
	 */
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {

			result.put("userId", getUserId());
			result.put("noticeType", getNoticeType());
			result.put("groupId", getGroupId());
			result.put("noticeContent", getNoticeContent());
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

	public int getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getNoticeContent() {
		return noticeContent;
	}

	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}

	public int getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	/**
	 * Fields begin at 0 and null here, since the constructor is not run during deserialization.
	 */
	private void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException,
			JSONException {
		updateFromJson(new JSONObject((String) s.readObject()));
	}
}
