/*
 * Holds a phone number, a verification code and a sign token. toJson turns them into an org.json
 * object and fromJson turns one back into fields. Java serialization uses the same JSON text, so
 * readObject restores the fields through fromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserChangePhoneParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 手机号 */
    private String phone;
    /** 验证码 */
    private String vcode;
    /** 校验结果签名 */
    private String signToken;

    /**
     * A null or empty object changes nothing. Each of the three strings is copied only if its key
     * is present, so {"vcode":"x"} updates vcode and keeps the phone.
     */
    public void fromJson(JSONObject jsonObj) {
        if (jsonObj == null || jsonObj.length() == 0) {
            return;
        }
        if(jsonObj.has("phone")) {
            this.phone = jsonObj.optString("phone");
        }
        if(jsonObj.has("vcode")) {
            this.vcode = jsonObj.optString("vcode");
        }
        if(jsonObj.has("signToken")) {
            this.signToken = jsonObj.optString("signToken");
        }
    }

    /**
     * Null strings are dropped from the output, and fromJson then leaves those fields untouched,
     * so a null field round-trips as null.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("phone", this.phone); /** 手机号 */
            jsonObj.put("vcode", this.vcode); /** 验证码 */
            jsonObj.put("signToken", this.signToken); /** signToken */
        } catch (Exception e) {
        }
        return jsonObj;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public void setSignToken(String signToken) {
        this.signToken = signToken;
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        os.writeObject(this.toJson().toString());
    }

    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException, JSONException {
        this.fromJson(new JSONObject((String) is.readObject()));
    }
}
