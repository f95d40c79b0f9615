/*
 * Parses a user-zone response into several parts: a User from "userInfo", counters and links kept
 * as strings, level and role numbers, and a list of badge icon URLs. Serialization writes the
 * toJson string, and readObject reparses it through parseFromJson.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.user.User;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserZoneResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	/**
	 * 用户主页资料
	 */
	public User user = null;

	public String zoneBgUrl;
	/**
	 * Counts are kept as strings exactly as the response gives them; optString turns a numeric
	 * value into its text, so 12 becomes "12".
	 */
	public String showCount;
	public String videoCount;
	public String followLabelCount;
	public String friendCount;
	public String followCount;
	public String fansCount;
	public String visitorCount;
	public int isTeamLeader;
	public int isAgent;
	public int teamLevel;
	public String authTypeFlag;
	public String authGradeIconUrl;
	public String authDetailUrl;
	public String badgeDetailUrl;
	public String userGradeUrl;
	public String userGradeNextTip;
	public int coinCount;
	public int flowerCount;
	public String wealthDetailurl;
	public ArrayList<String> userBadgeGradeIcons = new ArrayList<String>();
	public String zoneBgAuth;
	public int clubLevel;

	@Override
	public void parseFromJson(JSONObject jObject) throws JSONException {
		this.parseBaseFields(jObject);

		// optJSONObject returns null for a missing or non-object "userInfo", so user then keeps
		// its current value instead of the parse failing.
		if (jObject.optJSONObject("userInfo") != null) {
			JSONObject userObject = jObject.optJSONObject("userInfo");
			user = new User();
			user.loadFromJson(userObject);
		}

		// Every key below is read unconditionally: a missing string becomes "" and a missing
		// number becomes 0, overwriting any earlier value.
		zoneBgUrl = jObject.optString("zoneBgUrl");
		showCount = jObject.optString("showCount");
		videoCount = jObject.optString("videoCount");
		followLabelCount = jObject.optString("followLabelCount");
		friendCount = jObject.optString("friendCount");
		followCount = jObject.optString("followCount");
		fansCount = jObject.optString("fansCount");
		visitorCount = jObject.optString("visitorCount");
		isTeamLeader = jObject.optInt("isTeamLeader");
		teamLevel = jObject.optInt("teamLevel");
		isAgent = jObject.optInt("isAgent");
		authTypeFlag = jObject.optString("authTypeFlag");
		authGradeIconUrl = jObject.optString("authGradeIconUrl");
		authDetailUrl = jObject.optString("authDetailUrl");
		badgeDetailUrl = jObject.optString("badgeDetailUrl");
		coinCount = jObject.optInt("coinCount");
		flowerCount = jObject.optInt("flowerCount");
		// The JSON key is "wealthDetailUrl", with a capital U that the field name lacks.
		wealthDetailurl = jObject.optString("wealthDetailUrl");
		userGradeUrl = jObject.optString("userGradeUrl");
		userGradeNextTip = jObject.optString("userGradeNextTip");
		zoneBgAuth = jObject.optString("zoneBgAuth");
		clubLevel = jObject.optInt("clubLevel");

		// Items are appended without clearing, so parsing twice into one instance repeats the
		// icons; for example, ["a","b"] parsed twice gives four entries.
		if (jObject.has("userBadgeGradeIcons")) {
			JSONArray array = jObject.optJSONArray("userBadgeGradeIcons");
			for (int j = 0; j < array.length(); j++) {
				String value = array.optString(j);
				userBadgeGradeIcons.add(value);
			}
		}

	}

	/**
	 * Only the base status and "userInfo" are written, so after a serialization round trip the
	 * other fields are defaults.
	 */
	@Override
	public JSONObject toJson() throws JSONException {

		JSONObject jObject = super.toJsonWithStatus(bStatus);
		if (user != null) {
			jObject.put("userInfo", user.toJson());
		}
		return jObject;

	}

	private void writeObject(ObjectOutputStream stream) throws IOException, JSONException {
		stream.writeObject(toJson().toString());
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException, JSONException {
		String jsonString = (String) stream.readObject();
		JSONObject jObject = new JSONObject(jsonString);
		// Deserialization does not run the field initializer, so without this the list would be
		// null and the add in parseFromJson would throw.
		userBadgeGradeIcons = new ArrayList<String>();
		parseFromJson(jObject);
	}
}
