/*
 * Holds a videoId and an audioId, with setters, a JSON merge and JSON conversion. Serialization
 * stores the toJson text and restores it through updateFromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAudioInfoParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private int videoId;
	private int audioId;

	public DownloadAudioInfoParam() {

	}

	/**
	 * @param videoId
	 *            the videoId to set
	 */
	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	/**
	 * @param audioId
	 *            the audioId to set
	 */
	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	/**
	 * Applies each id only when its key is present; a null or empty object leaves both ids
	 * unchanged.
	 */
	public void updateFromJson(JSONObject object) {
		if (object == null || object.length() == 0) {
			return;
		}

		if (object.has("videoId")) {
			this.setVideoId(object.optInt("videoId"));
		}

		if (object.has("audioId")) {
			this.setAudioId(object.optInt("audioId"));
		}

	}

	/**
	 * Both keys are written on every call, since the ids are ints.
	 */
	public JSONObject toJson() {
		JSONObject result = new JSONObject();

		try {
			result.put("videoId", videoId);
			result.put("audioId", audioId);
		} catch (Exception e) {

		}
		return result;
	}

	private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
		s.writeObject(toJson().toString());
	}

	/**
	 * Runs on an instance whose ids start at 0, so any key missing from the text stays 0.
	 */
	private void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException,
			JSONException {
		updateFromJson(new JSONObject((String) s.readObject()));
	}
}
