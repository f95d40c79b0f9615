/*
 * Parses a playback response into a play URL, a watch length and optional share details, and
 * serializes itself as JSON text rebuilt through parseFromJson.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.ShowShare;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoUrlResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	public ShowShare showShare;
	public String playUrl;
	public int watchLength;

	@Override
	public void parseFromJson(JSONObject json) throws JSONException {
		super.parseBaseFields(json);
		if (json.has("playUrl")) {
			playUrl = json.optString("playUrl");
		}
		if (json.has("watchLength")) {
			watchLength  = json.optInt("watchLength");
		}
		// showShare is created only when share is a JSON object; otherwise it keeps its previous
		// value, null on a new instance. A missing title, content, url or img becomes an empty
		// string.
		if (json.has("share")) {
			JSONObject jsonObject = json.optJSONObject("share");
			if (null != jsonObject) {
				String title = jsonObject.optString("title");
				String content = jsonObject.optString("content");
				String url = jsonObject.optString("url");
				String img = jsonObject.optString("img");
				showShare = new ShowShare();
				showShare.setTitle(title);
				showShare.setContent(content);
				showShare.setUrl(url);
				showShare.setImg(img);
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toJsonWithStatus(bStatus);
	}

	private void writeObject(ObjectOutputStream out) throws IOException,
			JSONException {
		out.writeObject(toJson().toString());
	}

	/**
	 * No fields are reset before parsing; keys absent from the stored text leave their defaults.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException, JSONException {
		String jsonString = (String) in.readObject();
		parseFromJson(new JSONObject(jsonString));
	}
}
