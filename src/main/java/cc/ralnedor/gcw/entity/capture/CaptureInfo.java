/*
 * Carries the metadata for one capture as a Serializable bean that converts to and from org.json
 * objects under the same eleven key names. fromJson reads the keys into this instance. toJson and
 * toJsonString build JSON from the CaptureInfo passed in, not from this, so a round trip is
 * info.toJson(info) followed by other.fromJson(result). The string fields start as empty strings
 * and the int fields as 0. topicName is the only string left null by default.
 */
package cc.ralnedor.gcw.entity.capture;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureInfo implements Serializable {

	/**
	 * Defaults are empty strings rather than null, so a new instance yields "" for these keys when
	 * passed to toJson.
	 */
	private String makingInfos = "";
	private String description = "";

	private String qnVideoJson = "";
	private String qnCoverJson = "";

	private int activityId;
	private String topicName;
	private int topicId;
	private int courseTaskId;

	private int type = 0;
	private String fileKey = "";
	private String movieName = "";

	/**
	 * A null argument changes nothing. Otherwise every field is overwritten. optString gives ""
	 * and optInt gives 0 for a missing key, so {"type":2} leaves type 2, the other ints 0 and
	 * every string field "", topicName included.
	 */
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			makingInfos = jsonObject.optString("makingInfos");
			description = jsonObject.optString("description");
			qnVideoJson = jsonObject.optString("qnVideoJson");
			qnCoverJson = jsonObject.optString("qnCoverJson");
			activityId = jsonObject.optInt("activityId");
			courseTaskId = jsonObject.optInt("courseTaskId");
			topicId = jsonObject.optInt("topicId");
			topicName = jsonObject.optString("topicName");
			type = jsonObject.optInt("type");
			fileKey = jsonObject.optString("fileKey");
			movieName = jsonObject.optString("movieName");
		}
	}

	/**
	 * Reads only from the argument, so passing a null CaptureInfo throws NullPointerException at
	 * the first getter.
	 */
	public JSONObject toJson(CaptureInfo captureInfo) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("makingInfos", captureInfo.getMakingInfos());
		jsonObject.put("description", captureInfo.getDescription());
		jsonObject.put("qnVideoJson", captureInfo.getQnVideoJson());
		jsonObject.put("qnCoverJson", captureInfo.getQnCoverJson());
		jsonObject.put("activityId", captureInfo.getActivityId());
		jsonObject.put("courseTaskId", captureInfo.getCourseTaskId());
		jsonObject.put("topicId", captureInfo.getTopicId());
		// topicName is null on a new instance, and org.json's put removes the key for a null
		// value, so the key is then absent from the output. A later fromJson still turns the
		// missing key into "".
		jsonObject.put("topicName", captureInfo.getTopicName());
		jsonObject.put("type", captureInfo.getType());
		jsonObject.put("fileKey", captureInfo.getFileKey());
		jsonObject.put("movieName", captureInfo.getMovieName());
		return jsonObject;
	}

	/**
	 * Delegates to toJson and returns its compact text form, also taken from the argument.
	 */
	public String toJsonString(CaptureInfo captureInfo) throws JSONException {
		return toJson(captureInfo).toString();
	}

	public String getMakingInfos() {
		return makingInfos;
	}

	public void setMakingInfos(String makingInfos) {
		this.makingInfos = makingInfos;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getQnVideoJson() {
		return qnVideoJson;
	}

	public void setQnVideoJson(String qnVideoJson) {
		this.qnVideoJson = qnVideoJson;
	}

	public String getQnCoverJson() {
		return qnCoverJson;
	}

	public void setQnCoverJson(String qnCoverJson) {
		this.qnCoverJson = qnCoverJson;
	}

	public int getActivityId() {
		return activityId;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFileKey() {
		return fileKey;
	}

	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public int getCourseTaskId() {
		return courseTaskId;
	}

	public void setCourseTaskId(int courseTaskId) {
		this.courseTaskId = courseTaskId;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}
}
