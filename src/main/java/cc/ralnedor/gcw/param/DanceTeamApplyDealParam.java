/*
 * Carries a user id, an apply-join id and a handling result code as ints, with JSON conversion
 * both ways. fromJson fills only the fields whose keys are present, while toJson always writes all
 * three. Serialization writes the toJson string, and readObject parses it back through fromJson,
 * so the key names in both methods must match for a round trip to work.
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
 *         群申请审核接口参数bean
 */
public class DanceTeamApplyDealParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private int userId;
	private int applyJoinDanceTeamId;
	/**
	 * Sent as a plain int code. No range is checked here, and an unset value goes out as 0.
	 */
	private int handlerResult;

	public DanceTeamApplyDealParam() {
	}

	public void fromJson(JSONObject obj) {
		// A null or empty object is a no-op and leaves every field as it was.
		if (obj == null || obj.length() == 0)
			return;
		// The has checks keep absent keys from overwriting current values with optInt's 0.
		if (obj.has("userId"))
			userId = obj.optInt("userId");
		if (obj.has("applyJoinDanceTeamId"))
			applyJoinDanceTeamId = obj.optInt("applyJoinDanceTeamId");
		if (obj.has("handlerResult"))
			handlerResult = obj.optInt("handlerResult");
	}

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("userId", userId);
			obj.put("applyJoinDanceTeamId", applyJoinDanceTeamId);
			obj.put("handlerResult", handlerResult);
		} catch (Exception e) {
		}
		return obj;
	}

	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.writeObject(toJson().toString());
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException, JSONException {
		// A malformed string propagates as the declared JSONException instead of being wrapped in
		// IOException.
		JSONObject obj = new JSONObject((String) stream.readObject());
		fromJson(obj);
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setApplyJoinDanceTeamId(int applyJoinDanceTeamId) {
		this.applyJoinDanceTeamId = applyJoinDanceTeamId;
	}

	public void setHandlerResult(int handlerResult) {
		this.handlerResult = handlerResult;
	}
}
