/*
 * Parses an album subscription response into the album id, its subscription flag and a button
 * label. Serialization writes toJson and reparses it. Because toJson writes only the base status,
 * the three fields come back as 0, 0 and null.
 */
package cc.ralnedor.gcw.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAlbumsubscribeResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public int albumId;
	public int ifSubscribeAlbum;
	public String subscribeAlbumBtnShow;

	@Override
	public void parseFromJson(JSONObject jObject) throws JSONException {
		this.parseBaseFields(jObject);

		String key = "albumId";
		// The other two keys are read only when "albumId" is present; in that case a missing one
		// gives 0 or "".
		if(jObject.has(key)){
		    albumId = jObject.optInt(key);
			key = "ifSubscribeAlbum";
		    ifSubscribeAlbum = jObject.optInt(key);
			key = "subscribeAlbumBtnShow";
		    subscribeAlbumBtnShow = jObject.optString(key);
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
