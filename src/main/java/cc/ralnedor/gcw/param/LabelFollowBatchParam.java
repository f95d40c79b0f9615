/*
 * Serializes a batch label operation (a String of label ids, an opType code and a user id) to a
 * JSONObject, which writeObject also uses as the serialized form.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class LabelFollowBatchParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private String labelIds;
	private int opType;
	private int userId;

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			// labelIds goes out as the single String given, without splitting, and is dropped from
			// the JSON when null.
			jsonObject.put("labelIds", labelIds);
			jsonObject.put("opType", opType);
			jsonObject.put("userId", userId);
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

	public void setLabelIds(String labelIds) {
		this.labelIds = labelIds;
	}

	public void setOpType(int opType) {
		this.opType = opType;
	}
}
