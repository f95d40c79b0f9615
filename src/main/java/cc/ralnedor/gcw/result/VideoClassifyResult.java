/*
 * Parses the "danceTypes" array of a response into VideoClassify items, each with a numeric type
 * and a name. Serialization writes toJson and reparses it, but toJson omits the array, so the list
 * is empty after a round trip.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.video.VideoClassify;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoClassifyResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public List<VideoClassify> videoClassifyList=new ArrayList<VideoClassify>();

	@Override
	public void parseFromJson(JSONObject jObject) throws JSONException {
		JSONObject clJson;
		VideoClassify classify;
		JSONArray array;
		this.parseBaseFields(jObject);
		if (jObject.has("danceTypes")) {
			array = jObject.optJSONArray("danceTypes");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					// getJSONObject throws on a non-object element, ending the parse with the
					// earlier items already in the list; a missing "type" or "name" gives 0 or "".
					clJson = array.getJSONObject(i);
					classify = new VideoClassify();
					classify.setType(clJson.optInt("type"));
					classify.setName(clJson.optString("name"));
					videoClassifyList.add(classify);
				}

			}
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
		// Recreated because deserialization skips the field initializer and parseFromJson only
		// appends.
		videoClassifyList = new ArrayList<VideoClassify>();
		parseFromJson(jObject);
	}
}
