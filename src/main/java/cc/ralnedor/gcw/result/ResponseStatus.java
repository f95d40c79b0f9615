/*
 * Holds a response's status code, description and info, read from and written to the JSON keys
 * code, desc and info.
 */
package cc.ralnedor.gcw.result;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseStatus {
    public int code;

    /**
     * 描述
     */
    public String message;
    public String msg;
    
    /**
     * 提示信息
     */
    public String info;

    /**
     * A null input or an absent key leaves the fields unchanged; desc fills both message and msg.
     */
    public void fromJson(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }
        if (json.has("code"))
            code = json.getInt("code");
        if (json.has("desc"))
            msg = message = json.getString("desc");
        if(json.has("info"))	
        	info = json.getString("info");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("code", code);
        // Only message is written back as desc; msg is not serialized.
        if (message != null) {
            json.put("desc", message);
        }
        
        if (info != null) {
        	json.put("info", info);
        }
        return json;
    }
}
