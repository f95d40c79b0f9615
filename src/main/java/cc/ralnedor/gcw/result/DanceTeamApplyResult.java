/*
 * Parses a paged list of ApplyJoin entries, with team, user, reason and status fields, plus start,
 * limit and unHandlerApplyCount. Each count is set only when its key is present. toJson writes
 * only what toJsonWithStatus builds, and serialization stores and reparses that string.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.danceteam.ApplyJoin;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的舞队申请加入列表
 */
public class DanceTeamApplyResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	public int start;
	public int limit;
	public int unHandlerApplyCount;

	/**
	 * parseFromJson appends entries in array order and never clears this list.
	 */
	public ArrayList<ApplyJoin> applyJoinArrayList = new ArrayList<ApplyJoin>();


	@Override
	public void parseFromJson(JSONObject responseJsonObj) throws JSONException {
		parseBaseFields(responseJsonObj);
		JSONObject jsonObj = null;
		if(responseJsonObj.has("start")){
			start = responseJsonObj.optInt("start");
		}
		if(responseJsonObj.has("limit")){
			limit = responseJsonObj.optInt("limit");
		}
		if(responseJsonObj.has("unHandlerApplyCount")){
			unHandlerApplyCount = responseJsonObj.optInt("unHandlerApplyCount");
		}

		if(responseJsonObj.has("applyJoinDanceTeams")){
			// optJSONArray gives null when the value is not an array, and the check below then
			// skips the loop.
			JSONArray jsonArray = responseJsonObj.optJSONArray("applyJoinDanceTeams");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObj = jsonArray.optJSONObject(i);
					ApplyJoin applyJoin = new ApplyJoin();
					applyJoin.setId(jsonObj.optInt("id"));
					applyJoin.setDanceTeamId(jsonObj.optInt("danceTeamId"));
					applyJoin.setDanceTeamName(jsonObj.optString("danceTeamName"));
					applyJoin.setUserId(jsonObj.optInt("userId"));
					applyJoin.setNickname(jsonObj.optString("nickname"));
					applyJoin.setFigureurl(jsonObj.optString("figureurl"));
					// Here grade is read as a string, while Album's grade is read with optInt.
					applyJoin.setGrade(jsonObj.optString("grade"));
					// zoneScheme is preferred: {"zoneScheme":"a","zoneUrl":"b"} gives "a", and
					// with only "zoneUrl":"b" the result is "b".
					applyJoin.setZoneUrl(jsonObj.optString("zoneScheme", jsonObj.optString("zoneUrl")));
					applyJoin.setReason(jsonObj.optString("reason"));
					applyJoin.setStatus(jsonObj.optInt("status"));
					applyJoin.setUserTags(jsonObj.optString("userTags"));
					applyJoin.setNicknameColor(jsonObj.optString("nicknameColor"));
					applyJoinArrayList.add(applyJoin);
				}
			}
		}

	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toJsonWithStatus(bStatus);
	}

	private void writeObject(ObjectOutputStream out)
			throws IOException, JSONException {
		out.writeObject(this.toJson().toString());
	}

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException, JSONException {
		parseFromJson(new JSONObject((String) in.readObject()));
	}
}
