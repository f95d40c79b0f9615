/*
 * Turns a user-info response into a User, a display flag and a merged list of user managers, and
 * stores the response's "getTime" in app preferences. Java serialization writes the JSON from
 * toJson and reads it back through parseFromJson. Since toJson carries only the base status and
 * "user", isShowGarden comes back as 0 and userManagers as null after a round trip.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.entity.user.UserManager;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.account.MediaCacheManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public User user = null;
	public ArrayList<UserManager> userManagers;

	public int isShowGarden;
	@Override
	public void parseFromJson(JSONObject jObject) throws JSONException {
		this.parseBaseFields(jObject);

		String key = "user";
		if (jObject.has(key)) {
			// getJSONObject throws JSONException when "user" is not an object, which aborts the
			// whole parse.
			JSONObject userObject = jObject.getJSONObject(key);
			user = new User();
			user.loadFromJson(userObject);
		}

		key = "isShowGarden";
		if (jObject.has(key)) {
			isShowGarden = jObject.optInt(key);
		} 

		key = "myItemEnumList";
		if (jObject.has(key)) {
			JSONArray jUserManagers = jObject.getJSONArray(key);
			if (jUserManagers != null) {
				// The field takes whatever the shared MediaCacheManager returns for the
				// "userManagers" key and this array, replacing any earlier list.
				userManagers = MediaCacheManager.getInstance().mergeUserManagers("userManagers", jUserManagers);
			}
		}
		// Runs on every parse; a missing "getTime" stores 0. readObject puts the stored time back.
		AppPreferences.getInstance().setUcInfoLastTime(jObject.optLong("getTime"));
	}

	@Override
	public JSONObject toJson() throws JSONException {

		JSONObject jObject = super.toJsonWithStatus(bStatus);
		if (user != null) {
			jObject.put("user", user.toJson());
		}
		return jObject;

	}

	private void writeObject(ObjectOutputStream stream) throws IOException, JSONException {
		stream.writeObject(toJson().toString());
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException, JSONException {
		String jsonString = (String) stream.readObject();
		JSONObject jObject = new JSONObject(jsonString);
		// Read before parsing because the JSON from toJson has no "getTime", so parseFromJson
		// would store 0.
		long lastTime = AppPreferences.getInstance().getUcInfoLastTime();
		parseFromJson(jObject);
		AppPreferences.getInstance().setUcInfoLastTime(lastTime);
	}
}
