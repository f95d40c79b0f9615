/*
 * Reads a response status (code, desc, info) from JSON and, when the code is 1, ends the current
 * user session; toJson writes the same three keys back.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.utils.account.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionResponseStatus {
	public int code;

	/**
	 * 描述
	 */
	public String desc;

	/**
	 * 提示信息
	 */
	public String info;

	/**
	 * A null input returns before the logout check, while a missing code key keeps the previous
	 * code, so a previously stored 1 still triggers the check.
	 */
	public void fromJson(JSONObject json) throws JSONException {
		if (json == null) {
			return;
		}
		if (json.has("code"))
			code = json.getInt("code");
		if (json.has("desc"))
			desc = json.getString("desc");
		if (json.has("info"))
			info = json.getString("info");

		// Code 1 logs out only when the session has a saved user id; clear runs before logout.
		if (code == 1) {
			if (UserSession.getInstance().hasUserId()) {
				UserSession.getInstance().clear();
				UserSession.getInstance().logout();
			}

		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();

		json.put("code", code);
		if (desc != null) {
			json.put("desc", desc);
		}

		if (info != null) {
			json.put("info", info);
		}
		return json;
	}
}
