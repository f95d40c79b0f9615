/*
 * Reads the result of giving flowers: the user's remaining flowers, the flower totals for the
 * resource, and the list of users who gave flowers. parseFromJson sets each field only from keys
 * that are present. toJson and serialization carry just the base status JSON, so none of the
 * parsed values survive serialization.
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
 * 赠送鲜花返回结果Entity
 */
public class FlowerGiveResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * 用户当前拥有的鲜花数
     */
    public int userCurrentFlower;
    /**
     * 鲜花总数
     */
    public int flowerCount;
    /**
     * 内容资源当前鲜花数
     */
    public int resourceCurrentFlower;
    /**
     * 内容资源鲜花数描述
     */
    public String resourceCurrentFlowerShow;

    /**
     * 赠送鲜花用户列表
     */
    public ArrayList<FlowerRank> flowerRanks = new ArrayList<FlowerRank>();

    @Override
    public void parseFromJson(JSONObject j) throws JSONException {
        super.parseBaseFields(j);

        // Each field keeps its previous value when its key is missing; a key present with a
        // non-numeric value gives 0.
        if(j.has("userCurrentFlower")) {
            userCurrentFlower = j.optInt("userCurrentFlower");
        }
        if(j.has("flowerCount")) {
            flowerCount = j.optInt("flowerCount");
        }
        if(j.has("resourceCurrentFlower")) {
            resourceCurrentFlower = j.optInt("resourceCurrentFlower");
        }
        if(j.has("resourceCurrentFlowerShow")) {
            resourceCurrentFlowerShow = j.optString("resourceCurrentFlowerShow");
        }

        // Each record becomes a FlowerRank appended to flowerRanks; an absent, empty or non-array
        // value leaves the list as it was.
        if(j.has("userFlowerRecordList")) {
            JSONArray jsonArray = j.optJSONArray("userFlowerRecordList");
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
                    // The link prefers zoneScheme and falls back to zoneUrl, then to an empty
                    // string.
                    flowerRank.setZoneUrl(jsonObject.optString("zoneScheme", jsonObject.optString("zoneUrl")));
                    flowerRanks.add(flowerRank);
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Only the base status is emitted; the counts, the flower text and the giver list are not
        // written.
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        // The written JSON has no userFlowerRecordList, so this parse never touches flowerRanks
        // and no list needs to be recreated first.
        parseFromJson(new JSONObject((String) in.readObject()));
    }

}
