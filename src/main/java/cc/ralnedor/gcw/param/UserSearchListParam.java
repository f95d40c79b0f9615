/*
 * Packs a nickname search, with the searching user and a start/limit window, into an org.json
 * object, and serializes itself as that object's JSON text.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class UserSearchListParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 用户的ID */
    private int userId;
    /** 搜索的昵称 */
    private String nickname;
    /** 起始位置 */
    private int start;
    /** 请求总长度 */
    private int limit;

    /**
     * A null nickname is left out of the output, while the three ints are written even when 0. A
     * window that was never set therefore goes out as start 0 and limit 0.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userId", this.userId); /** 用户的ID */
            jsonObj.put("nickname", this.nickname); /** 搜索的昵称 */
            jsonObj.put("start", this.start); /** 起始位置 */
            jsonObj.put("limit", this.limit); /** 请求总长度 */
        } catch (Exception e) {
        }
        return jsonObj;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        os.writeObject(this.toJson().toString());
    }
}
