/*
 * Collects the inputs of a password change into an org.json object: a phone, the old and new
 * passwords, a verification code, a sign token and an operation type. Java serialization stores
 * only that object's JSON text.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class UserFindPasswdParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 手机号 */
    private String phone;

    /** 用户输入的新密码 */
    private String newpwd;

    /** 验证码 */
    private String vcode;

    /** 校验结果签名 */
    private String signToken;

    /** 修改密码类型 */
    private int opType;

    /** 用户之前的密码 */
    private String password;

    /**
     * opType is an int and is written even when 0. The five strings are omitted when null, so
     * setting only phone, vcode and newpwd yields four keys: those three plus opType. Which of
     * password or newpwd reaches the receiver depends on what the caller set.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("phone", this.phone); /** 手机号 */
            jsonObj.put("newpwd", this.newpwd); /** 用户输入的新密码 */
            jsonObj.put("password", this.password); /** 用户之前的密码 */
            jsonObj.put("vcode", this.vcode); /** 验证码 */
            jsonObj.put("signToken", this.signToken); /** 校验结果签名 */
            jsonObj.put("opType", this.opType); /** 修改密码类型 */
        } catch (Exception e) {
        }
        return jsonObj;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setNewpwd(String newpwd) {
        this.newpwd = newpwd;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public void setSignToken(String signToken) {
        this.signToken = signToken;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        os.writeObject(this.toJson().toString());
    }
}
