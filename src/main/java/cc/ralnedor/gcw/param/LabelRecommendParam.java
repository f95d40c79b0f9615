/*
 * Wraps one integer type for a label recommendation request and round-trips it through JSON, both
 * for building the request body and for Java serialization.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelRecommendParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private int type;

	/**
	 * A missing "type" key or an empty object leaves type unchanged, while a value optInt can't
	 * read as a number yields 0.
	 */
	public void fromJson(JSONObject jsonObject) {
		if (null != jsonObject && jsonObject.length() != 0) {
			if (jsonObject.has("type")) {
				type = jsonObject.optInt("type");
			}
		}
	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
		} catch (Exception e) {
		}
		return jsonObject;
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.writeObject(this.toJson().toString());
	}

	public void setType(int type) {
		this.type = type;
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException, JSONException {
		this.fromJson(new JSONObject((String) ois.readObject()));
	}
}
