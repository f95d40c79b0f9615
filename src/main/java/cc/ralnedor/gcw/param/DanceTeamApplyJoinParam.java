/*
 * Carries a user id, an apply reason and a department id for a join request, with JSON conversion
 * both ways. Serialization writes the toJson string, and readObject rebuilds the fields by passing
 * the parsed object to fromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *         群申请加入接口参数bean
 */
public class DanceTeamApplyJoinParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private int userId;
	/**
	 * The only object field. When it is null, toJson omits the key, so after a round trip fromJson
	 * skips it and the field stays null.
	 */
	private String applyReason;
	private int departmentId;

	public DanceTeamApplyJoinParam() {
	}

	public void fromJson(JSONObject obj) {
		// A null or empty object leaves all three fields untouched.
		if (obj == null || obj.length() == 0)
			return;
		if (obj.has("userId"))
			userId = obj.optInt("userId");
		// Read only when present, so a missing key does not replace the current reason with
		// optString's empty string.
		if (obj.has("applyReason"))
			applyReason = obj.optString("applyReason");
		if (obj.has("departmentId"))
			departmentId = obj.optInt("departmentId");
	}

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("userId", userId);
			obj.put("applyReason", applyReason);
			obj.put("departmentId", departmentId);
		} catch (Exception e) {
		}
		return obj;
	}

	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.writeObject(toJson().toString());
	}

	/**
	 * A stream that does not hold a String fails the cast. A malformed string escapes as
	 * JSONException.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException, JSONException {
		JSONObject obj = new JSONObject((String) stream.readObject());
		fromJson(obj);
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setApplyReason(String applyReason) {
		this.applyReason = applyReason;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}
}
