/*
 * Builds the JSON body for a paged video-list request from a user id, paging values and flags. Its
 * serialized form is just the toJson string.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class HomeVideoListParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private int userId;
	private int start;
	private int limit;
	private int isChange;
	private String videoType;

	/**
	 * Any exception from put is swallowed and the partly filled object is returned; start, limit
	 * and isChange pass through unchecked and go out as 0 when never set.
	 */
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("start", start);
			jsonObject.put("limit", limit);
			jsonObject.put("isChange", isChange);
			jsonObject.put("videoType", videoType);
		} catch (Exception e) {
		}
		return jsonObject;
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.writeObject(this.toJson().toString());
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setIsChange(int isChange) {
		this.isChange = isChange;
	}
}
