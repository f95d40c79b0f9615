/*
 * Holds the values for one request (a user id, image info, name, place, three area ids, phone,
 * vcode and signToken) and moves them between plain fields, a JSONObject and Java serialization.
 * toJson copies every field into a new JSONObject. updateFromJson copies back only the keys
 * present in a given object. The private writeObject and readObject hooks route serialization
 * through those two methods, so the stream holds a single JSON string rather than the field
 * layout. A field added here must be put in both toJson and updateFromJson, or it is lost when an
 * instance is serialized and read back.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamCreateParam implements Serializable {

	/**
	 * The stream carries only JSON text, so changing the fields does not change the stream format;
	 * this UID must stay the same for objects written earlier to be read.
	 */
	private static final long serialVersionUID = 1L;

	private int userId;
	private String danceTeamImgInfo;
	private String danceTeamName;
	private String danceTeamPlace;
	/**
	 * The three area ids are plain ints, so a key missing during deserialization leaves them at 0.
	 */
	private int provinceAreaId;
	private int cityAreaId;
	private int districtAreaId;
	private String phone;
	private String vcode;
	private String signToken;

	public DanceTeamCreateParam() {

	}

	/**
	 * Merges a JSON object into this instance. A null or key-less object changes nothing, and each
	 * field is overwritten only when its key is present, so absent keys keep their current values.
	 * optInt gives 0 when a value cannot be read as a number: {"userId":"abc"} sets userId to 0,
	 * while {"userId":"12"} sets 12.
	 */
	public void updateFromJson(JSONObject object) {
		if (object == null || object.length() == 0) {
			return;
		}
		if (object.has("userId")) {
			setUserId(object.optInt("userId"));
		}

		if (object.has("danceTeamImgInfo")) {
			setDanceTeamImgInfo(object.optString("danceTeamImgInfo"));
		}

		if (object.has("danceTeamName")) {
			setDanceTeamName(object.optString("danceTeamName"));
		}

		if (object.has("danceTeamPlace")) {
			setDanceTeamPlace(object.optString("danceTeamPlace"));
		}

		if (object.has("phone")) {
			setPhone(object.optString("phone"));
		}

		if (object.has("vcode")) {
			setVcode(object.optString("vcode"));
		}

		if (object.has("signToken")) {
			setSignToken(object.optString("signToken"));
		}

		if (object.has("provinceAreaId")) {
			setProvinceAreaId(object.optInt("provinceAreaId"));
		}

		if (object.has("cityAreaId")) {
			setCityAreaId(object.optInt("cityAreaId"));
		}

		if (object.has("districtAreaId")) {
			setDistrictAreaId(object.optInt("districtAreaId"));
		}

	}

	/**
	 * Builds a new JSONObject on each call with all ten keys. In org.json a put with a null value
	 * removes the key, so a null String field is left out of the result and, after a round trip
	 * through updateFromJson, stays null.
	 */
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {

			result.put("userId", getUserId());
			result.put("danceTeamImgInfo", getDanceTeamImgInfo());
			result.put("danceTeamName", getDanceTeamName());
			result.put("danceTeamPlace", getDanceTeamPlace());
			result.put("provinceAreaId", getProvinceAreaId());
			result.put("cityAreaId", getCityAreaId());
			result.put("districtAreaId", getDistrictAreaId());
			result.put("phone", getPhone());
			result.put("vcode", getVcode());
			result.put("signToken", getSignToken());

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Replaces default serialization. Only the toJson text is written, with no field data, so
	 * readObject must read exactly one String object back.
	 */
	private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
		s.writeObject(toJson().toString());
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getDanceTeamImgInfo() {
		return danceTeamImgInfo;
	}

	public void setDanceTeamImgInfo(String danceTeamImgInfo) {
		this.danceTeamImgInfo = danceTeamImgInfo;
	}

	public String getDanceTeamName() {
		return danceTeamName;
	}

	public void setDanceTeamName(String danceTeamName) {
		this.danceTeamName = danceTeamName;
	}

	public String getDanceTeamPlace() {
		return danceTeamPlace;
	}

	public void setDanceTeamPlace(String danceTeamPlace) {
		this.danceTeamPlace = danceTeamPlace;
	}

	public int getProvinceAreaId() {
		return provinceAreaId;
	}

	public void setProvinceAreaId(int provinceAreaId) {
		this.provinceAreaId = provinceAreaId;
	}

	public int getCityAreaId() {
		return cityAreaId;
	}

	public void setCityAreaId(int cityAreaId) {
		this.cityAreaId = cityAreaId;
	}

	public int getDistrictAreaId() {
		return districtAreaId;
	}

	public void setDistrictAreaId(int districtAreaId) {
		this.districtAreaId = districtAreaId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVcode() {
		return vcode;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

	public String getSignToken() {
		return signToken;
	}

	public void setSignToken(String signToken) {
		this.signToken = signToken;
	}

	/**
	 * Runs on an instance whose fields start at 0 and null, because deserialization does not run
	 * this class's constructor. The JSON text from writeObject is parsed and applied with
	 * updateFromJson, so keys omitted for null Strings leave those fields null.
	 */
	private void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException,
			JSONException {
		updateFromJson(new JSONObject((String) s.readObject()));
	}
}
