/*
 * Encodes a follow action as an org.json object: the acting user, the followed user, a related id,
 * a source code and an ifFollow flag. Java serialization writes only that object's JSON text.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class UserFollowParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 用户的ID */
    private int userId;
    /** 关联ID */
    private int foreignId;
    /** follow的用户Id */
    private int followUId;
    /** 关注来源 */
    private int from;
    /** 关注或取消关注 */
    private int ifFollow;

    /**
     * All five fields are ints and are written even when 0, so an ifFollow that was never set goes
     * out as 0. The receiver gives meaning to the values of from and ifFollow.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userId", this.userId); /** 用户的ID */
            jsonObj.put("foreignId", this.foreignId); /** 关联ID */
            jsonObj.put("from", this.from); /** 关注来源 */
            jsonObj.put("followUId", this.followUId); /** follow的用户Id */
            jsonObj.put("ifFollow", this.ifFollow); /** 关注或取消关注 */
        } catch (Exception e) {
        }
        return jsonObj;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setForeignId(int foreignId) {
        this.foreignId = foreignId;
    }

    public void setFollowUId(int followUId) {
        this.followUId = followUId;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setIfFollow(int ifFollow) {
        this.ifFollow = ifFollow;
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        os.writeObject(this.toJson().toString());
    }
}
