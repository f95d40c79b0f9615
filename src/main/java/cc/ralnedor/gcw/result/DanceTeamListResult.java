/*
 * Reads a list of team members from a response. After the base fields and the paging values, each
 * entry of "teamMembers" is copied twice: once as a DanceTeamInfo and once as a ShowDetailPraise.
 * Index i of both lists therefore comes from the same entry. toJson writes only what the base
 * class produces, and serialization stores that JSON text and parses it back, with readObject
 * recreating both lists first.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.danceteam.DanceTeamInfo;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamListResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public int start;
    public int limit;
    /**
     * teamMembers and showDetailPraises grow together, one element each per entry, so both always
     * have the same size after parsing.
     */
    public ArrayList<DanceTeamInfo> teamMembers = new ArrayList<DanceTeamInfo>();
    public List<ShowDetailPraise> showDetailPraises = new ArrayList<ShowDetailPraise>();
    
    @Override
    public void parseFromJson(JSONObject json) throws JSONException {
        super.parseBaseFields(json);
        if (json.has("start")) {
            this.start  = json.optInt("start");
        }

        if (json.has("limit")) {
            this.limit = json.optInt("limit");
        }
        
        if (json.has("teamMembers")) {
            
            // optJSONArray yields null for a missing or non-array value, and the null check then
            // skips the loop without an exception.
            JSONArray array = json.optJSONArray("teamMembers");
            if(array != null && array.length() > 0)
            {
                DanceTeamInfo teamInfo = null;
                ShowDetailPraise praise = null;
                for(int i = 0; i < array.length(); i ++){
                    JSONObject childJson = array.getJSONObject(i);
                    teamInfo = new DanceTeamInfo();
                    // The entry's keys reach DanceTeamInfo through setters with other names:
                    // "userId" goes to setMemberCount, "nickname" to setTeamName, "isLeader" to
                    // setDisplayName. The calls below are the whole mapping.
                    teamInfo.setTeamId(childJson.optInt("id"));
                    teamInfo.setMemberCount(childJson.optInt("userId"));
                    teamInfo.setTeamName(childJson.optString("nickname"));
                    teamInfo.setStarGradeName(childJson.optString("grade"));
                    teamInfo.setAvatarUrl(childJson.optString("figureurl"));
                    teamInfo.setPlace(childJson.optString("phone"));
                    teamInfo.setLeaderName(childJson.optString("showName"));
                    // zoneScheme wins when present, otherwise zoneUrl is used: {"zoneUrl":"a"}
                    // gives "a" and {"zoneScheme":"b","zoneUrl":"a"} gives "b". The fallback is
                    // evaluated in both cases.
                    teamInfo.setRemark(childJson.optString("zoneScheme", childJson.optString("zoneUrl")));
                    teamInfo.setDisplayName(childJson.optString("isLeader"));
                    teamInfo.setSort(childJson.optInt("ifFollow"));
                    // An explicit "" fallback, so a missing userTags or authTypeFlag becomes an
                    // empty string.
                    teamInfo.setTags(childJson.optString("userTags", ""));
                    teamInfo.setNotice(childJson.optString("authTypeFlag", ""));
                    teamInfo.setWebsite(childJson.optString("nicknameColor"));
                    teamMembers.add(teamInfo);
                    
                    praise = new ShowDetailPraise();
                    
                    // The same keys are copied again under the praise's own setters, so edits to
                    // the key mapping must be made in both blocks.
                    praise.setId(childJson.optInt("id"));
                    praise.setUserId(childJson.optInt("userId"));
                    praise.setNickName(childJson.optString("nickname"));
                    praise.setGrade(childJson.optString("grade"));
                    praise.setFigureurl(childJson.optString("figureurl"));
                    praise.setZoneUrl(childJson.optString("zoneScheme", childJson.optString("zoneUrl")));
                    praise.setIsLeader(childJson.optString("isLeader"));
                    praise.setIfFollow(childJson.optInt("ifFollow"));
                    praise.setUserTags(childJson.optString("userTags", ""));
                    praise.setAuthTypeFlag(childJson.optString("authTypeFlag", ""));
                    praise.setNicknameColor(childJson.optString("nicknameColor"));
                    
                    showDetailPraises.add(praise);
                }
            }

        }
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        // Returns only the base output; start, limit and both lists are not written.
        return super.toJsonWithStatus(this.bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        String json = (String)in.readObject();
        // Field initializers don't run during deserialization, so both lists are built here before
        // parsing appends to them.
        teamMembers = new ArrayList<DanceTeamInfo>();
        showDetailPraises = new ArrayList<ShowDetailPraise>();
        parseFromJson(new JSONObject(json));
    }
}
