/*
 * Parses a collect response into a video id, a collect type and a count label. Serialization
 * reparses the toJson string, which holds only the base status, so these fields return as 0, 0 and
 * null.
 */
package cc.ralnedor.gcw.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCollectResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public int videoId;
	public int collectType;
	public String collectCountShow;

	@Override
	public void parseFromJson(JSONObject jObject) throws JSONException {
		this.parseBaseFields(jObject);

		String key = "videoId";
		// Each key is checked on its own, and an absent key leaves the field as it was, so
		// collectCountShow stays null rather than becoming "".
		if(jObject.has(key)){
		    videoId = jObject.optInt(key);
		}
		
		key = "collectType";
		if(jObject.has(key)){
		    collectType = jObject.optInt(key);
		}
		
		key = "collectCountShow";
		if(jObject.has(key)){
		    collectCountShow = jObject.optString(key);
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {

		JSONObject jObject = super.toJsonWithStatus(bStatus);

		return jObject;

	}

	private void writeObject(ObjectOutputStream stream) throws IOException, JSONException {
		stream.writeObject(toJson().toString());
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException, JSONException {
		String jsonString = (String) stream.readObject();
		JSONObject jObject = new JSONObject(jsonString);
		parseFromJson(jObject);
	}
}
