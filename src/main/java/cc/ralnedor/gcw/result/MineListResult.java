/*
 * Parses a feed page of Mine items, each with an optional poster User, plus a list of suggested
 * users and several paging and count values. The raw reply is kept in cacheJson as the same
 * JSONObject instance. Suggested users come from recommendUsers when that key exists, and from
 * userInfos only otherwise. Both lists are appended to and never cleared, and serialization
 * carries only toJson's base output.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.user.User;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动友圈list
 * 
 */

@SuppressWarnings("all")
public class MineListResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public long startTime;

    public int limit;

    public int start;

    public int lastMineId;

    public int userCount;

    public int mineCount;

    public int sortType;

    /** 缓存所有数据 **/
    public JSONObject cacheJson;

    /** 动友list **/
    public ArrayList<Mine> mineList = new ArrayList<Mine>();

    /** 推荐关注list **/
    public ArrayList<User> recommendUsers = new ArrayList<User>();

    @Override
    public void parseFromJson(JSONObject jsonObject) throws JSONException {
        super.parseBaseFields(jsonObject);
        // This stores a reference, not a copy, so later changes to the caller's object show
        // through cacheJson.
        cacheJson = jsonObject;
        if (jsonObject.has("limit")) {
            this.limit = jsonObject.optInt("limit");
        }
        if (jsonObject.has("start")) {
            this.start = jsonObject.optInt("start");
        }
        if (jsonObject.has("lastMineId")) {
            this.lastMineId = jsonObject.optInt("lastMineId");
        }
        // Unlike the guarded fields, mineCount and sortType are overwritten on every call and
        // become 0 when absent. userCount becomes -1 when absent, so -1 tells a missing count
        // apart from a real zero.
        this.mineCount = jsonObject.optInt("mineCount");
        if (jsonObject.has("startTime")) {
            this.startTime = jsonObject.optLong("startTime");
        }
        this.userCount = jsonObject.optInt("userCount", -1);
        this.sortType = jsonObject.optInt("sortType");
        if (jsonObject.has("mineItems")) {
            // getJSONArray throws JSONException if mineItems is present but is not an array.
            // getJSONObject does the same for a non-object element, and either one ends the parse.
            JSONArray mineArray = jsonObject.getJSONArray("mineItems");
            if (mineArray != null && mineArray.length() > 0) {
                for (int i = 0; i < mineArray.length(); i++) {
                    JSONObject mineObject = mineArray.getJSONObject(i);
                    Mine mine = new Mine();
                    mine.setTitle(mineObject.optString("title"));
                    mine.setMineId(mineObject.optInt("mineId"));
                    mine.setMineType(mineObject.optInt("mineType"));
                    mine.setResourceId(mineObject.optInt("resourceId"));
                    mine.setImgUrl(mineObject.optString("imgUrl"));
                    mine.setPlayCountShow(mineObject.optString("playCountShow"));
                    mine.setClickCountShow(mineObject.optString("clickCountShow"));
                    mine.setHeight(mineObject.optInt("height"));
                    mine.setWidth(mineObject.optInt("width"));
                    mine.setModulePageName(mineObject.optString("modulePageName"));
                    mine.setImgCount(mineObject.optInt("imgCount"));
                    mine.setCasualType(mineObject.optInt("casualType"));
                    // The user is attached only when "userInfo" holds an object; otherwise
                    // mine.getUserInfo stays at its default.
                    if (mineObject.optJSONObject("userInfo") != null) {
                        JSONObject userObject = mineObject.optJSONObject("userInfo");
                        User user = new User();
                        user.setUserId(userObject.optInt("userId"));
                        user.setFigureurl(userObject.optString("figureurl"));
                        user.setIfFollow(userObject.optInt("ifFollow"));
                        // zoneScheme is preferred, with zoneUrl as the fallback, and the poster's
                        // team comes from teamName. No nickname is read for the poster.
                        user.setZoneUrl(userObject.optString("zoneScheme", userObject.optString("zoneUrl")));
                        user.setDanceTeamName(userObject.optString("teamName"));
                        mine.setUserInfo(user);
                    }
                    this.mineList.add(mine);

                }
            }
        }
        // Because of the else-if, a reply with both keys uses recommendUsers only. For example,
        // {recommendUsers:[], userInfos:[u]} yields an empty list: the empty array adds nothing,
        // yet it still blocks the userInfos branch.
        if (jsonObject.has("recommendUsers")) {
            JSONArray recommendArray = jsonObject.optJSONArray("recommendUsers");
            if (recommendArray != null && recommendArray.length() > 0) {
                for (int i = 0; i < recommendArray.length(); i++) {
                    JSONObject recommendObject = recommendArray.optJSONObject(i);
                    User user = new User();
                    user.setUserId(recommendObject.optInt("userId"));
                    user.setNickname(recommendObject.optString("nickname"));
                    user.setFigureurl(recommendObject.optString("figureurl"));
                    user.setGrade(recommendObject.optString("grade"));
                    user.setIfFollow(recommendObject.optInt("ifFollow"));
                    // Suggested users take zoneScheme only, with no zoneUrl fallback, so a reply
                    // carrying just zoneUrl leaves the field as an empty string.
                    user.setZoneUrl(recommendObject.optString("zoneScheme"));
                    user.setFansCount(recommendObject.optInt("fansCount"));
					this.recommendUsers.add(user);
                }
            }
        } else if (jsonObject.has("userInfos")) {
            // This uses the same mapping as the recommendUsers branch, so the two loops must be
            // changed together when fields change.
            JSONArray recommendArray = jsonObject.optJSONArray("userInfos");
            if (recommendArray != null && recommendArray.length() > 0) {
                for (int i = 0; i < recommendArray.length(); i++) {
                    JSONObject recommendObject = recommendArray.optJSONObject(i);
                    User user = new User();
                    user.setUserId(recommendObject.optInt("userId"));
                    user.setNickname(recommendObject.optString("nickname"));
                    user.setFigureurl(recommendObject.optString("figureurl"));
                    user.setGrade(recommendObject.optString("grade"));
                    user.setIfFollow(recommendObject.optInt("ifFollow"));
                    user.setZoneUrl(recommendObject.optString("zoneScheme"));
                    user.setFansCount(recommendObject.optInt("fansCount"));
					this.recommendUsers.add(user);
                }
            }

        }

    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject result = super.toJsonWithStatus(this.bStatus);
        return result;
    }

    /**
     * The stored string holds only the base output, so mineList, recommendUsers and the paging
     * values do not travel through serialization.
     */
    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        String resultJsonData = (String) in.readObject();
        JSONObject jsonObject = new JSONObject(resultJsonData);
        parseFromJson(jsonObject);
    }

}
