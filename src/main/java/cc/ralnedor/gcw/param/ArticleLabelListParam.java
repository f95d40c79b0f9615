/*
 * Carries the values for an article-by-label request: user id, label id and name, sort type, and a
 * start/limit window. toJson is its only output form, and writeObject serializes just that JSON
 * string. Unset ints go out as 0.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class ArticleLabelListParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private int userId;
	private int labelId;
	private String labelName;
	private int sortType;
	private int start;
	private int limit;

	public ArticleLabelListParam() {
	}

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("userId", userId);
			obj.put("labelId", labelId);
			obj.put("sortType", sortType);
			obj.put("start", start);
			obj.put("limit", limit);
			// labelName is the only object field. When it is null, put removes the key, so the
			// JSON omits it rather than sending null.
			obj.put("labelName", labelName);
		} catch (Exception e) {
		}
		return obj;
	}

	/**
	 * Replaces default field serialization with the one JSON string produced by toJson.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.writeObject(toJson().toString());
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setLabelId(int labelId) {
		this.labelId = labelId;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

}
