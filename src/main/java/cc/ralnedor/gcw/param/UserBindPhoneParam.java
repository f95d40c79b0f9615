/*
 * Bundles the strings sent to bind a phone number, namely the uToken, phone, password,
 * verification code and a sign token, into one org.json object. Java serialization writes only
 * that object's JSON text.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class UserBindPhoneParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** uToken */
    private String uToken;
    /** 手机号 */
    private String phone;
    /** 密码 */
    private String password;
    /** 验证码 */
    private String vcode;
    /** 校验结果签名 */
    private String signToken;

    /**
     * Every field here is a String, so any field left null is absent from the output, because
     * org.json drops keys that are put with null. A request with only phone set carries just that
     * one key.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uToken", this.uToken); /** uToken */
            jsonObj.put("phone", this.phone); /** 手机号 */
            jsonObj.put("password", this.password); /** 密码 */
            jsonObj.put("vcode", this.vcode); /** 验证码 */
            jsonObj.put("signToken", this.signToken); /** signToken */
        } catch (Exception e) {
        }
        return jsonObj;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public void setUToken(String uToken) {
        this.uToken = uToken;
    }

    public void setSignToken(String signToken) {
        this.signToken = signToken;
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        os.writeObject(this.toJson().toString());
    }
}
