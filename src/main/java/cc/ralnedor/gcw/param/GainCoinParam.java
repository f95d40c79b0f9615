/*
 * Carries a coin-gain request's uToken, coin type and resource id, and converts them to and from a
 * JSONObject. Java serialization goes through the same JSON text: writeObject stores
 * toJson().toString(), and readObject parses it and hands it to fromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GainCoinParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uToken;
	private String coinType;
	private int resourceId;

	/**
	 * Only keys that are present overwrite fields, and a null or empty object changes nothing, so
	 * repeated calls merge into the current values rather than reset them.
	 */
	public void fromJson(JSONObject jsonObject) {
		if (null != jsonObject && jsonObject.length() != 0) {
			if (jsonObject.has("uToken")) {
				uToken = jsonObject.optString("uToken");
			}
			if (jsonObject.has("coinType")) {
				coinType = jsonObject.optString("coinType");
			}
			// resourceId has no setter, so this is the only place it moves off its default of 0.
			if (jsonObject.has("resourceId")) {
				resourceId = jsonObject.optInt("resourceId");
			}
		}
	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uToken", uToken);
			jsonObject.put("coinType", coinType);
			jsonObject.put("resourceId", resourceId);
		} catch (Exception e) {
		}
		return jsonObject;
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.writeObject(this.toJson().toString());
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException, JSONException {
		this.fromJson(new JSONObject((String) ois.readObject()));
	}

	public void setCoinType(String coinType) {
		this.coinType = coinType;
	}

	public void setUToken(String uToken) {
		this.uToken = uToken;
	}

}
