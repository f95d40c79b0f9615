/*
 * Holds a user id and a sort type and converts them to and from a flat org.json object. Java
 * serialization is routed through that JSON text: writeObject stores the string from toJson, and
 * readObject parses it and applies it with fromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowTopicBannerParam implements Serializable {

    private static final long serialVersionUID = 1L;
    /** userId */
    private int userId;
    /** 排序类型 */
    private int sortType;

    /**
     * Returns without change on a null or empty object. Otherwise each key is copied only when
     * present, so {"sortType":2} sets sortType to 2 and keeps userId.
     */
    public void fromJson(JSONObject jsonObj) {
        if (jsonObj == null || jsonObj.length() == 0) {
            return;
        }
        if(jsonObj.has("userId")) {
            this.userId = jsonObj.optInt("userId");
        }
        if(jsonObj.has("sortType")) {
            this.sortType = jsonObj.optInt("sortType");
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userId", this.userId); /** userId */
            jsonObj.put("sortType", this.sortType); /** 排序类型 */
        } catch (Exception e) {
        }
        return jsonObj;
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        os.writeObject(this.toJson().toString());
    }

    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException, JSONException {
        this.fromJson(new JSONObject((String) is.readObject()));
    }
}
