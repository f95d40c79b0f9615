/*
 * Holds a user id and a uToken string and converts them to and from a flat org.json object. It
 * serializes itself as that JSON text, which readObject parses and passes to fromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SignParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** userId */
    private int userId;
    /** uToken */
    private String uToken;

    /**
     * Skips a null or empty object and otherwise sets each field only if its key exists. uToken is
     * read with optString, so a number stored under that key comes back as its text; for example,
     * 42 becomes "42".
     */
    public void fromJson(JSONObject jsonObj) {
        if (jsonObj == null || jsonObj.length() == 0) {
            return;
        }
        if(jsonObj.has("userId")) {
            this.userId = jsonObj.optInt("userId");
        }
        if(jsonObj.has("uToken")) {
            this.uToken = jsonObj.optString("uToken");
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userId", this.userId); /** userId */
            jsonObj.put("uToken", this.uToken); /** Token */
        } catch (Exception e) {
        }
        return jsonObj;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUToken(String uToken) {
        this.uToken = uToken;
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        os.writeObject(this.toJson().toString());
    }

    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException, JSONException {
        this.fromJson(new JSONObject((String) is.readObject()));
    }
}
