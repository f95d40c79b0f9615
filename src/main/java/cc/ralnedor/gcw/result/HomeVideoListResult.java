/*
 * Holds one page of additional home videos: the paging window, a section code and a list of Mine
 * items. parseFromJson fills these from a reply, and toJson writes them back using
 * HomeResult.minesToJson. Serialization goes through that JSON string, so readObject rebuilds the
 * list by parsing again.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.user.User;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页加载更多
 */
public class HomeVideoListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
    /**
     * start and limit keep their old values when the reply lacks these keys; a present non-numeric
     * value becomes 0.
     */
    public int start, limit;
    public String videoType;
    
    public List<Mine> videos = new ArrayList<Mine>();
    
	@Override
	public void parseFromJson(JSONObject jo) throws JSONException {
		parseBaseFields(jo);
		
		if(jo.has("start")){
			start = jo.optInt("start");
		}
		if (jo.has("limit")) {
			limit = jo.optInt("limit");
		}
		
		if (jo.has("videoType")) {
			videoType = jo.optString("videoType");
		}
		
		if (jo.has("videos")) {
			JSONArray videos1 = jo.optJSONArray("videos");
			if (videos1 != null && videos1.length() > 0) {
				for (int i = 0; i < videos1.length(); i++) {
					// A non-object element throws JSONException and stops the parse, leaving only
					// the items read so far in videos.
					JSONObject video = videos1.getJSONObject(i);
					Mine model = new Mine();
					model.setTitle(video.optString("title"));
					model.setMineId(video.optInt("mineId"));
					model.setMineType(video.optInt("mineType"));
					model.setResourceId(video.optInt("resourceId"));
					model.setImgUrl(video.optString("imgUrl"));
					model.setPlayCountShow(video.optString("playCountShow"));
					model.setClickCountShow(video.optString("clickCountShow"));
					
					model.setHeight(video.optInt("height"));
					model.setWidth(video.optInt("width"));
					model.setModulePageName(video.optString("modulePageName"));
					model.setImgCount(video.optInt("imgCount"));
					
					if (video.optJSONObject("userInfo") != null) {
						JSONObject userInfo = video.optJSONObject("userInfo");
						User user = new User();
						user.setUserId(userInfo.optInt("userId"));
						user.setFigureurl(userInfo.optString("figureurl"));
						user.setIfFollow(userInfo.optInt("ifFollow"));
						// zoneScheme takes precedence over zoneUrl, the same rule HomeResult uses,
						// so items written by minesToJson read back with the same value.
						user.setZoneUrl(userInfo.optString("zoneScheme", userInfo.optString("zoneUrl")));
						user.setDanceTeamName(userInfo.optString("teamName"));
						
						model.setUser(user);
					}
					videos.add(model);
				}
			}
		}
	}
	
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJsonWithStatus(bStatus);
		json.put("start", start);
		json.put("limit", limit);
		json.put("videoType", videoType);
		json.put("videos", HomeResult.minesToJson(videos));
		return json;
	}
	
	private void writeObject(ObjectOutputStream oos) throws IOException, JSONException {
		oos.writeObject(toJson().toString());
	}
	
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException, JSONException {
		// Field initializers do not run during deserialization, so videos is recreated before
		// parseFromJson appends to it.
		videos = new ArrayList<Mine>();
		parseFromJson(new JSONObject((String) ois.readObject()));
	}
}
