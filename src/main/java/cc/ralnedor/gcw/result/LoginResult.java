/*
 * Reads a login reply: the base fields, an optional User built by User.loadFromJson, and the two
 * int flags isShowIdentity and isShowPhone. Serialization goes through toJson's string and back
 * through parseFromJson. toJson writes the user but not the two flags, so after deserialization
 * the flags are 0.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.user.User;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/** 登录请求返回的result
 * 
 */

public class LoginResult extends BaseResult { 
	private static final long serialVersionUID = 8023655819295591678L;
	public User user =null;

	public int isShowIdentity;
	public int isShowPhone;

    @Override
    public void parseFromJson(JSONObject jsonObject) throws JSONException {
        super.parseBaseFields(jsonObject);
        if (jsonObject.has("user")) {
        	user = new User();
            // getJSONObject throws JSONException when "user" is present but is not an object, and
            // that ends the whole parse.
            user.loadFromJson(jsonObject.getJSONObject("user"));
        }
		// An absent flag keeps its old value. A flag that is present but not numeric becomes 0
		// through the optInt default.
		if(jsonObject.has("isShowIdentity")) {
			this.isShowIdentity = jsonObject.optInt("isShowIdentity",0);
		}

		if(jsonObject.has("isShowPhone")) {
			this.isShowPhone = jsonObject.optInt("isShowPhone",0);
		}
    }
    
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonMap = super.toJsonWithStatus(bStatus);
        if(user != null) {
        	jsonMap.put("user", user.toJson());
        }
        return jsonMap;
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        String resultJsonData = (String) in.readObject();
        JSONObject jsonObject = new JSONObject(resultJsonData);
        parseFromJson(jsonObject);
    }
}
