/*
 * Holds the show id, the user id and a start/limit paging window for a request about a show's
 * praise list, and emits them as an org.json object. Java serialization writes only that object's
 * JSON text as a single String.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class ShowPraiseListParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Show id */
    private int showId;
    /** 用户的ID */
    private int userId;
    /** 请求总长度 */
    private int limit;
    /** 起始位置 */
    private int start;

    /**
     * All four values are ints and are written even when 0, so the receiver sees every key. start
     * and limit are passed on as given, with no range checks.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("showId", this.showId); /** Show id */
            jsonObj.put("userId", this.userId); /** 用户的ID */
            jsonObj.put("limit", this.limit); /** 请求总长度 */
            jsonObj.put("start", this.start); /** 起始位置 */
        } catch (Exception e) {
        }
        return jsonObj;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
    
    public void setStart(int start) {
        this.start = start;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        os.writeObject(this.toJson().toString());
    }
}
