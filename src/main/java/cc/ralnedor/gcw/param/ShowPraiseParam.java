/*
 * Builds the JSON body for praising a show from the praising user, the show and its owner, a
 * praise type and a mine type, all ints. Java serialization stores just that JSON text as a
 * String.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class ShowPraiseParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 用户的ID */
    private int userId;
    /** showid */
    private int showId;
    /** 拥有分享的用户id */
    private int showUserId;
    /** 作为mineId提交的ID */
    private int videoId;
    /** 点赞类型 */
    private int praiseType;
    /** 个人标示 */
    private int mineType;

    /**
     * The videoId field is written under the key mineId, not videoId, so a caller of setVideoId
     * fills mineId in the request. Renaming the key here changes what the receiver reads. Fields
     * that were never set go out as 0.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userId", this.userId); /** 用户的ID */
            jsonObj.put("showId", this.showId); /** Show id */
            jsonObj.put("mineId", this.videoId); /** 作为mineId提交的ID */
            jsonObj.put("showUserId", this.showUserId); /** 拥有分享的用户id */
            jsonObj.put("praiseType", this.praiseType); /** 点赞类型 */
            jsonObj.put("mineType", this.mineType); /** 个人标示 */
        } catch (Exception e) {
        }
        return jsonObj;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public void setShowUserId(int showUserId) {
        this.showUserId = showUserId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setMineType(int mineType) {
        this.mineType = mineType;
    }

    public void setPraiseType(int praiseType) {
        this.praiseType = praiseType;
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        os.writeObject(this.toJson().toString());
    }
}
