/*
 * Holds the query for a topic list: the user, a request type, a position type, a start/limit
 * window and a mine type, all ints. toJson writes all six under their field names, and fromJson
 * copies back whichever keys are present. Java serialization stores the text from toJson, and
 * readObject rebuilds the fields with fromJson. Both methods must list the same keys for a field
 * to survive a round trip.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowTopicListParam implements Serializable {

    private static final long serialVersionUID = 1L;
    /** userId */
    private int userId;
    /** 请求类型 */
    private int requestType;
    /** 位置类型 */
    private int posType;
    /** 起始位置 */
    private int start;
    /** 请求总长度 */
    private int limit;
    /** 个人标示 */
    private int mineType;

    /**
     * A null or key-less object leaves every field as it was. Each key is applied only if present,
     * so reading {"limit":10} changes limit alone. A present key whose value is not numeric sets
     * its field to 0 through optInt.
     */
    public void fromJson(JSONObject jsonObj) {
        if (jsonObj == null || jsonObj.length() == 0) {
            return;
        }
        if(jsonObj.has("userId")) {
            this.userId = jsonObj.optInt("userId");
        }
        if(jsonObj.has("requestType")) {
            this.requestType = jsonObj.optInt("requestType");
        }
        if(jsonObj.has("posType")) {
            this.posType = jsonObj.optInt("posType");
        }
        if(jsonObj.has("start")) {
            this.start = jsonObj.optInt("start");
        }
        if(jsonObj.has("limit")) {
            this.limit = jsonObj.optInt("limit");
        }
        if(jsonObj.has("mineType")) {
            this.mineType = jsonObj.optInt("mineType");
        }
    }

    /**
     * All six ints are written even when 0, so fromJson on this output resets any field that was
     * never set to 0.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userId", this.userId); /** userId */
            jsonObj.put("requestType", this.requestType); /** 请求类型 */
            jsonObj.put("posType", this.posType); /** 位置类型 */
            jsonObj.put("start", this.start); /** 起始位置 */
            jsonObj.put("limit", this.limit); /** 请求总长度 */
            jsonObj.put("mineType", this.mineType); /** 个人标示 */
        } catch (Exception e) {
        }
        return jsonObj;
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

    public void setPosType(int posType) {
        this.posType = posType;
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        os.writeObject(this.toJson().toString());
    }

    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException, JSONException {
        this.fromJson(new JSONObject((String) is.readObject()));
    }
}
