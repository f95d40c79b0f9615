/*
 * Reads one page of the flower ranking: the start index, the page size, and a FlowerRank for each
 * list entry. Unlike the gift result, each entry here also reads contract, tag, auth and
 * nickname-colour fields. toJson writes only the base status, so serialization restores the status
 * but not the page or the ranking.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.flower.FlowerRank;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 鲜花排行榜返回结果Entity
 */
public class FlowerRankResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * 起始下标
     */
    public int start;

    /**
     * 每页个数
     */
    public int limit;

    public ArrayList<FlowerRank> flowerRanks = new ArrayList<FlowerRank>();

    @Override
    public void parseFromJson(JSONObject j) throws JSONException {
        super.parseBaseFields(j);

        // Each paging value keeps its previous value when its key is absent.
        if(j.has("start")) {
            start = j.optInt("start");
        }
        if(j.has("limit")) {
            limit = j.optInt("limit");
        }

        // Entries are appended in array order after whatever flowerRanks already holds; an absent,
        // empty or non-array value adds nothing.
        if(j.has("list")) {
            JSONArray jsonArray = j.optJSONArray("list");
            if(jsonArray != null && jsonArray.length() > 0) {
                JSONObject jsonObject;
                FlowerRank flowerRank;
                for(int i = 0; i < jsonArray.length(); i++) {
                    flowerRank = new FlowerRank();
                    jsonObject = jsonArray.optJSONObject(i);
                    flowerRank.setId(jsonObject.optInt("id"));
                    flowerRank.setResourceId(jsonObject.optInt("resourceId"));
                    flowerRank.setNickname(jsonObject.optString("nickname"));
                    flowerRank.setTotalFlower(jsonObject.optInt("totalFlower"));
                    flowerRank.setUserId(jsonObject.optInt("userId"));
                    flowerRank.setGrade(jsonObject.optString("grade"));
                    flowerRank.setRecordType(jsonObject.optInt("recordType"));
                    flowerRank.setFigureurl(jsonObject.optString("figureurl"));
                    flowerRank.setZoneUrl(jsonObject.optString("zoneScheme", jsonObject.optString("zoneUrl")));
                    // The explicit defaults, 0 for isContractUser and empty for userTags and
                    // authTypeFlag, equal what optInt and optString return for absent keys;
                    // nicknameColor also becomes empty when missing.
                    flowerRank.setIsContractUser(jsonObject.optInt("isContractUser", 0));
                    flowerRank.setUserTags(jsonObject.optString("userTags", ""));
                    flowerRank.setAuthTypeFlag(jsonObject.optString("authTypeFlag", ""));
                    flowerRank.setNicknameColor(jsonObject.optString("nicknameColor"));
                    flowerRanks.add(flowerRank);
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Status only; start, limit and flowerRanks are not written.
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        // The parsed JSON has no list key, so flowerRanks is left untouched after deserialization.
        parseFromJson(new JSONObject((String) in.readObject()));
    }

}
