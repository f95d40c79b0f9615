/*
 * Turns a label request (labelName, referType, userId, labelId and opType) into a JSONObject;
 * writeObject stores that JSON string instead of the default field data.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class LabelDetailParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private String labelName;
	private int referType;
	private int userId;
	private int labelId;
	private int opType;

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			// A null labelName makes put remove the key, so the body then carries only the four
			// ints, each sent as 0 when unset.
			jsonObject.put("labelName", labelName);
			jsonObject.put("referType", referType);
			jsonObject.put("userId", userId);
			jsonObject.put("labelId", labelId);
			jsonObject.put("opType", opType);
		} catch (Exception e) {
		}
		return jsonObject;
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.writeObject(this.toJson().toString());
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public void setReferType(int referType) {
		this.referType = referType;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setLabelId(int labelId) {
		this.labelId = labelId;
	}

	public void setOpType(int opType) {
		this.opType = opType;
	}
}
