/*
 * Holds a user id, four place names (country, province, city, district) and a start/limit window,
 * and converts them to and from JSON. Java serialization of the object writes and reads that JSON
 * text through the private hooks. toJson puts all seven keys and updateFromJson reads the same
 * seven, so a serialized instance comes back with the same values, except that null Strings are
 * omitted by toJson and stay null.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamJoinListParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId;
	private String country;
	private String province;
	private String city;
	private String district;

	/**
	 * start and limit pass through unchecked: zero or negative values are kept as given, and a
	 * missing key leaves 0 after deserialization.
	 */
	private int start;
	private int limit;

	public DanceTeamJoinListParam() {

	}

	/**
	 * A key holding JSON null or a non-numeric value gives 0 for the int fields through optInt.
	 * optString turns a non-string value into its text, so a number 5 under "city" becomes "5".
	 */
	public void updateFromJson(JSONObject object) {
		if (object == null || object.length() == 0) {
			return;
		}
		if (object.has("userId")) {
			setUserId(object.optInt("userId"));
		}

		if (object.has("country")) {
			setCountry(object.optString("country"));
		}

		if (object.has("province")) {
			setProvince(object.optString("province"));
		}

		if (object.has("city")) {
			setCity(object.optString("city"));
		}

		if (object.has("district")) {
			setDistrict(object.optString("district"));
		}

		if (object.has("start")) {
			setStart(object.optInt("start"));
		}

		if (object.has("limit")) {
			setLimit(object.optInt("limit"));
		}
	}

	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		try {

			result.put("userId", getUserId());
			result.put("country", getCountry());
			result.put("province", getProvince());
			result.put("city", getCity());
			result.put("district", getDistrict());
			result.put("start", getStart());
			result.put("limit", getLimit());

		} catch (Exception e) {
		}
		return result;
	}

	private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
		s.writeObject(toJson().toString());
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * Fields start at 0 and null here because the constructor is not run during deserialization,
	 * and updateFromJson fills only the keys that are present.
	 */
	private void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException,
			JSONException {
		updateFromJson(new JSONObject((String) s.readObject()));
	}
}
