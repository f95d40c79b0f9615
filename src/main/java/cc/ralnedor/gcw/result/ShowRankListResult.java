/*
 * Parses a ranked user list into User objects, along with paging fields and the caller's own rank.
 * Each userList element becomes a User appended to recommendUsers, which parseFromJson never
 * clears, so repeated parses accumulate. Java serialization stores toJson() as text and readObject
 * reparses it.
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

public class ShowRankListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public int limit;
	public int start;
	public int selfRank;
	public ArrayList<User> recommendUsers;

	public ShowRankListResult() {
		this.recommendUsers = new ArrayList<User>();
		// Stays 0 when the response has no selfRank key.
		selfRank=0;
	}

	@Override
	public void parseFromJson(JSONObject jsonObject) throws JSONException {
		super.parseBaseFields(jsonObject);
		if (jsonObject.has("limit")) {
			this.limit = jsonObject.optInt("limit");
		}
		if (jsonObject.has("start")) {
			this.start = jsonObject.optInt("start");
		}
		if (jsonObject.has("selfRank")) {
			// Gives -1 only when selfRank exists but is not a number.
			this.selfRank = jsonObject.optInt("selfRank",-1);
		}
		if (jsonObject.has("userList")) {
			JSONArray userList = jsonObject.optJSONArray("userList");
			if (userList != null && userList.length() > 0) {
				for (int i = 0; i < userList.length(); i++) {
					JSONObject obj = userList.optJSONObject(i);
					User recommendUser = new User();
					recommendUser.setUserId(obj.optInt("userId"));
					recommendUser.setNickname(obj.optString("nickname"));
					recommendUser.setFigureurl(obj.optString("figureurl"));
					recommendUser.setAuthTypeFlag(obj.optString("authFlag"));
					recommendUser.setGrade(obj.optString("grade"));
					recommendUser.setIfFollow(obj.optInt("ifFollow"));
					// Read from zoneScheme only, with no zoneUrl fallback.
					recommendUser.setZoneUrl(obj.optString("zoneScheme"));
					// The totalCount key is stored as visitorCount.
					recommendUser.setVisitorCount(obj.optInt("totalCount"));
					recommendUser.setAuthTypeFlag(obj.optString("authTypeFlag"));
					this.recommendUsers.add(recommendUser);
				}
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toJsonWithStatus(bStatus);
	}

	private void writeObject(ObjectOutputStream oos) throws IOException, JSONException {
		oos.writeObject(this.toJson().toString());
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException, JSONException {
		// Restores only what toJson wrote.
		this.parseFromJson(new JSONObject((String) ois.readObject()));
	}
}
