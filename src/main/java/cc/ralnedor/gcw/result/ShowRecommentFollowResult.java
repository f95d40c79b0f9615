/*
 * Parses a paged list of users into ShowDetailPraise entries, along with request type, paging and
 * refresh counters. The user array may arrive under userList or userInfos. userList is used when
 * it is an array, otherwise userInfos. Entries are appended to showDetailPraises, which
 * parseFromJson never clears. Java serialization stores toJson() as text and readObject reparses
 * it.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.ShowDetailPraise;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowRecommentFollowResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	public int requestType;
	public int start;
	public int limit;
	public int page;
	public int refreshCount;
	public List<ShowDetailPraise> showDetailPraises;
	public ShowRecommentFollowResult() {
		// Created here so parseFromJson can append without a null check.
		this.showDetailPraises = new ArrayList<ShowDetailPraise>();
	}

	@Override
	public void parseFromJson(JSONObject jsonObject) throws JSONException {
		super.parseBaseFields(jsonObject);
		if (jsonObject.has("requestType")) {
			this.requestType = jsonObject.optInt("requestType");
		}
		if (jsonObject.has("start")) {
			this.start = jsonObject.optInt("start");
		}
		if (jsonObject.has("limit")) {
			this.limit = jsonObject.optInt("limit");
		}
		if (jsonObject.has("page")) {
			this.page = jsonObject.optInt("page");
		}
		if (jsonObject.has("refreshCount")) {
			this.refreshCount = jsonObject.optInt("refreshCount");
		}
		if (jsonObject.has("userList") || jsonObject.has("userInfos")) {
			JSONArray userList = jsonObject.optJSONArray("userList");
			// optJSONArray returns null for a missing or non-array userList, so userInfos is tried
			// next; if both fail, nothing is added.
			if (userList == null) {
				userList = jsonObject.optJSONArray("userInfos");
			}
			if (userList != null && userList.length() > 0) {
				for (int i = 0; i < userList.length(); i++) {
					// getJSONObject throws JSONException on a non-object element, which stops the
					// loop and keeps the entries already added.
					JSONObject obj = userList.getJSONObject(i);
					int userId = obj.optInt("userId");
					String nickname = obj.optString("nickname");
					String figureurl = obj.optString("figureurl");
					// zoneScheme is used when present, with zoneUrl as the fallback.
					String zoneUrl = obj.optString("zoneScheme", obj.optString("zoneUrl"));
					String grade = obj.optString("grade");
					int ifFollow = obj.optInt("ifFollow");
					String teamName = obj.optString("teamName");
					int isContractUser = obj.optInt("isContractUser", 0);
					// isContractUser defaults to 0, and userTags and authTypeFlag default to an
					// empty string.
					String userTags = obj.optString("userTags", "");
					String visitDate = obj.optString("visitDate");
					ShowDetailPraise showDetailPraise = new ShowDetailPraise();
					showDetailPraise.setUserId(userId);
					showDetailPraise.setNickName(nickname);
					showDetailPraise.setFigureurl(figureurl);
					showDetailPraise.setZoneUrl(zoneUrl);
					showDetailPraise.setGrade(grade);
					showDetailPraise.setIfFollow(ifFollow);
					showDetailPraise.setTeamName(teamName);
					showDetailPraise.setIsContractUser(isContractUser);
					showDetailPraise.setUserTags(userTags);
					showDetailPraise.setVisitDate(visitDate);
					showDetailPraise.setAuthTypeFlag(obj.optString("authTypeFlag", ""));
					showDetailPraise.setNicknameColor(obj.optString("nicknameColor"));
					this.showDetailPraises.add(showDetailPraise);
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
		// Restores only the fields that toJson wrote.
		this.parseFromJson(new JSONObject((String) ois.readObject()));
	}
}
