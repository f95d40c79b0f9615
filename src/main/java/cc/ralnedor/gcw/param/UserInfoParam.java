/*
 * Holds a uToken and a user id and maps them to and from a flat org.json object. Java
 * serialization is routed through that JSON text, with readObject parsing it and calling fromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** uToken */
    private String uToken;
    /** 用户ID */
    private int userId;

    /** Json转bean */
    public void fromJson(JSONObject jsonObj) {
        // A null or empty object leaves both fields unchanged.
        if (jsonObj == null || jsonObj.length() == 0) {
            return;
        }
        if(jsonObj.has("uToken")){
            this.uToken = jsonObj.optString("uToken");
        }
        if(jsonObj.has("userId")){
            // The current userId is the fallback, so a present but non-numeric value such as "abc"
            // keeps the old id instead of resetting it to 0.
            this.userId = jsonObj.optInt("userId", this.userId);
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uToken", this.uToken); /** uToken */
            jsonObj.put("userId", this.userId); /** 用户ID */
        } catch (Exception e) {
        }
        return jsonObj;
    }

    public void setUToken(String uToken) {
        this.uToken = uToken;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        os.writeObject(this.toJson().toString());
    }

    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException, JSONException {
        this.fromJson(new JSONObject((String) is.readObject()));
    }
}
