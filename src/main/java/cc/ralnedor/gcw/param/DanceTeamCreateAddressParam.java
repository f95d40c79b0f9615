/*
 * Holds one parent area id and converts it to and from JSON. Java serialization goes through that
 * JSON string: writeObject writes toJson, and readObject feeds the parsed object to fromJson.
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
 *         群地址接口参数bean
 */
public class DanceTeamCreateAddressParam implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Unset, it is sent as 0, and a JSON lacking the key restores it as 0 too.
	 */
	private int parentAreaId;

	public DanceTeamCreateAddressParam() {
	}

	public void fromJson(JSONObject obj) {
		// Empty or null input is ignored, and a missing key keeps the current value.
		if (obj == null || obj.length() == 0)
			return;
		if (obj.has("parentAreaId"))
			parentAreaId = obj.optInt("parentAreaId");
	}

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("parentAreaId", parentAreaId);
		} catch (Exception e) {
		}
		return obj;
	}

	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.writeObject(toJson().toString());
	}

	/**
	 * Expects the single String written by writeObject. Parse errors escape as JSONException.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException, JSONException {
		JSONObject obj = new JSONObject((String) stream.readObject());
		fromJson(obj);
	}

	public void setParentAreaId(int parentAreaId) {
		this.parentAreaId = parentAreaId;
	}
}
