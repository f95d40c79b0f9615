/*
 * Holds the query fields for fetching a list of shows, paged by start and limit, and moves them to
 * and from a flat org.json object. toJson writes all nine fields under keys equal to their names,
 * and fromJson copies back only the keys that are present, so a partial object updates just those
 * fields. Java serialization goes through the same pair: writeObject stores the JSON text as a
 * single String, and readObject parses that text and hands it to fromJson. A field that should
 * survive a round trip must therefore appear in both methods under the same key.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowListParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 请求类型 */
    private int requestType;

    /** 用户个人主页的ID */
    private int masterUserId;

    /** 用户的ID */
    private int userId;

    /** 请求者的个人标示 */
    private int mineType;

    /** 排序类型 */
    private int sortType;

    /** 起始位置 */
    private int start;

    /** 请求总长度 */
    private int limit;

    /** 话题的ID */
    private int topicId;

    /** 上次刷新时间戳 */
    private String startTime;

    /**
     * Leaves every field untouched when the object is null or has no keys. Otherwise each field is
     * set only if its key exists, so {"start":20} changes start to 20 and keeps limit as it was. A
     * key that is present but holds a non-numeric value such as "abc" sets the int field to 0
     * through optInt.
     */
    public void fromJson(JSONObject jsonObj) {
        if (jsonObj == null || jsonObj.length() == 0) {
            return;
        }

        if (jsonObj.has("userId")) {
            this.userId = jsonObj.optInt("userId");
        }
        if (jsonObj.has("mineType")) {
            this.mineType = jsonObj.optInt("mineType");
        }
        if (jsonObj.has("masterUserId")) {
            this.masterUserId = jsonObj.optInt("masterUserId");
        }
        if (jsonObj.has("requestType")) {
            this.requestType = jsonObj.optInt("requestType");
        }
        if (jsonObj.has("sortType")) {
            this.sortType = jsonObj.optInt("sortType");
        }
        if (jsonObj.has("start")) {
            this.start = jsonObj.optInt("start");
        }
        if (jsonObj.has("limit")) {
            this.limit = jsonObj.optInt("limit");
        }
        if (jsonObj.has("topicId")) {
            this.topicId = jsonObj.optInt("topicId");
        }
        if (jsonObj.has("startTime")) {
            this.startTime = jsonObj.optString("startTime");
        }
    }

    /**
     * org.json drops a key whose value is null, so startTime is absent from the output until it is
     * set. The int fields are written even when they were never set, as 0.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userId", this.userId); /** 用户的ID */
            jsonObj.put("mineType", this.mineType); /** 请求者的个人标示 */
            jsonObj.put("masterUserId", this.masterUserId); /** 用户个人主页的ID */
            jsonObj.put("requestType", this.requestType); /** 请求类型 */
            jsonObj.put("sortType", this.sortType); /** 排序类型 */
            jsonObj.put("start", this.start); /** 起始位置 */
            jsonObj.put("limit", this.limit); /** 请求总长度 */
            jsonObj.put("topicId", this.topicId); /** 话题的ID */
            jsonObj.put("startTime", this.startTime); /** 上次刷新时间戳 */
        } catch (Exception e) {
        }
        return jsonObj;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setMasterUserId(int masterUserId) {
        this.masterUserId = masterUserId;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setMineType(int mineType) {
        this.mineType = mineType;
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        os.writeObject(this.toJson().toString());
    }

    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException, JSONException {
        this.fromJson(new JSONObject((String) is.readObject()));
    }
}
