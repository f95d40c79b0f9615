/*
 * Carries profile edits, namely an avatar image key, a background image key, a nickname and a
 * city, together with the uToken, as an org.json object. Java serialization writes that object's
 * JSON text as one String.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class UserInfoModifyParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** uToken */
    private String uToken;
    /** 头像图片key */
    private String figureurlKey;
    /** 昵称 */
    private String nickname;
    /** 城市 */
    private String city;
    /** 用户中心背景图的key */
    private String zoneBackgroundKey;

    /**
     * Every field is a String, so any field left null is missing from the output. A call that sets
     * only the nickname and uToken therefore sends exactly those two keys.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uToken", this.uToken); /** uToken */
            jsonObj.put("figureurlKey", this.figureurlKey); /** 头像图片key */
            jsonObj.put("zoneBackgroundKey", this.zoneBackgroundKey); /**用户中心背景图的key */
            jsonObj.put("nickname", this.nickname); /** 昵称 */
            jsonObj.put("city", this.city); /** 城市 */
        } catch (Exception e) {
        }
        return jsonObj;
    }

    public void setUToken(String uToken) {
        this.uToken = uToken;
    }

    public void setFigureurlKey(String figureurlKey) {
        this.figureurlKey = figureurlKey;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setZoneBackgroundKey(String zoneBackgroundKey) {
        this.zoneBackgroundKey = zoneBackgroundKey;
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        os.writeObject(this.toJson().toString());
    }

}
