/*
 * Parses one page of users who praised a show into ShowDetailPraise objects, together with the
 * show id and the paging values start and limit. parseFromJson appends one entry per element of
 * "showPraises", and toJson writes every field back. writeObject and readObject therefore carry
 * the full list through the JSON text.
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

/**
 * 秀场详情点赞列表结果
 */
public class ShowDetailPraiseListResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public int showId;
    public int start;
    public int limit;
    public List<ShowDetailPraise> showDetailPraises = new ArrayList<>();

    @Override
    public void parseFromJson(JSONObject jObject) throws JSONException {
        super.parseBaseFields(jObject);
        // Header values change only when their keys are present.
        if (jObject.has("showId")) {
            showId = jObject.optInt("showId");
        }
        if (jObject.has("start")) {
            start = jObject.optInt("start");
        }
        if (jObject.has("limit")) {
            limit = jObject.optInt("limit");
        }
        if (jObject.has("showPraises")) {
            // getJSONArray throws JSONException if "showPraises" is not an array, and
            // getJSONObject does the same for an element that is not an object.
            JSONArray showPraises = jObject.getJSONArray("showPraises");
            if (showPraises != null && showPraises.length() > 0) {
                for (int i = 0; i < showPraises.length(); i++) {
                    JSONObject showPraise = showPraises.getJSONObject(i);
                    int id = showPraise.optInt("id");
                    // This local showId shadows the field, so each entry gets its own show id and
                    // the field set above is left alone.
                    int showId = showPraise.optInt("showId");
                    int userId = showPraise.optInt("userId");
                    String nickname = showPraise.optString("nickname");
                    String figureurl = showPraise.optString("figureurl");
                    // zoneScheme takes precedence and zoneUrl is the fallback. toJson writes the
                    // value under zoneUrl, so after a round trip zoneScheme is absent and the
                    // fallback returns the same text.
                    String zoneUrl = showPraise.optString("zoneScheme",showPraise.optString("zoneUrl"));
                    String grade = showPraise.optString("grade");
                    int ifFollow = showPraise.optInt("ifFollow");
                    String teamName = showPraise.optString("teamName");
                    // Explicit defaults are isContractUser 0, and empty strings for userTags and
                    // authTypeFlag.
                    int isContractUser = showPraise.optInt("isContractUser", 0);
                    String userTags = showPraise.optString("userTags", "");
                    ShowDetailPraise praise = new ShowDetailPraise();
                    praise.setId(id);
                    praise.setUserId(userId);
                    praise.setShowId(showId);
                    praise.setNickName(nickname);
                    praise.setFigureurl(figureurl);
                    praise.setZoneUrl(zoneUrl);
                    praise.setGrade(grade);
                    praise.setIfFollow(ifFollow);
                    praise.setTeamName(teamName);
                    praise.setIsContractUser(isContractUser);
                    praise.setUserTags(userTags);
                    praise.setAuthTypeFlag(showPraise.optString("authTypeFlag",""));
                    praise.setNicknameColor(showPraise.optString("nicknameColor"));
                    showDetailPraises.add(praise);
                }
            }
        }
    }

    /**
     * 将结果对象转换为json对象
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJsonWithStatus(bStatus);
        json.put("showId", showId);
        json.put("start", start);
        json.put("limit", limit);
        JSONArray showPraises = new JSONArray();
        if (showDetailPraises != null) {
            for (ShowDetailPraise praise : showDetailPraises) {
                // The keys mirror those parseFromJson reads, apart from zoneUrl. A null string
                // from a getter drops that key, and the next parse reads it back as empty.
                JSONObject showPraise = new JSONObject();
                showPraise.put("id", praise.getId());
                showPraise.put("showId", praise.getShowId());
                showPraise.put("userId", praise.getUserId());
                showPraise.put("nickname", praise.getNickName());
                showPraise.put("figureurl", praise.getFigureurl());
                showPraise.put("zoneUrl", praise.getZoneUrl());
                showPraise.put("grade", praise.getGrade());
                showPraise.put("ifFollow", praise.getIfFollow());
                showPraise.put("teamName", praise.getTeamName());
                showPraise.put("isContractUser", praise.getIsContractUser());
                showPraise.put("userTags", praise.getUserTags());
                showPraise.put("authTypeFlag", praise.getAuthTypeFlag());
                showPraise.put("nicknameColor", praise.getNicknameColor());
                showPraises.put(showPraise);
            }
        }
        json.put("showPraises", showPraises);
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        // Field initializers do not run during deserialization, so the list is created here before
        // parseFromJson appends the stored entries.
        showDetailPraises = new ArrayList<>();
        this.parseFromJson(new JSONObject((String) in.readObject()));
    }
}
