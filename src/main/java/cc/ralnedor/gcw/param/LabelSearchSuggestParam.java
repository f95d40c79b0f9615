/*
 * Holds a label-name search string with a user id and paging offsets, and emits them as a
 * JSONObject that also forms its serialized data.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class LabelSearchSuggestParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private int userId;
	private String labelName;
	private int start;
	private int limit;

	/**
	 * start and limit pass through unchecked; a null labelName is left out, while the three ints
	 * are always present and default to 0.
	 */
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("start", start);
			jsonObject.put("limit", limit);
			jsonObject.put("labelName", labelName);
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

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}
