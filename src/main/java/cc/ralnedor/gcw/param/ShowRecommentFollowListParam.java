/*
 * Packs a request type, a user id and the paging values start, limit and page into an org.json
 * object, and serializes itself as that object's JSON text.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class ShowRecommentFollowListParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 请求类型 */
    private int requestType;
    /** 用户的ID */
    private int userId;
    /** 请求总长度 */
    private int limit;
    /** 起始位置 */
    private int start;
    /**当前页数*/
    private int page;

    /**
     * All five ints are written even when 0, so the request carries the start offset and the page
     * number side by side. Changing a key name here changes what the receiver reads.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("requestType", this.requestType); /** 请求类型 */
            jsonObj.put("userId", this.userId); /** 用户的ID */
            jsonObj.put("limit", this.limit); /** 请求总长度 */
            jsonObj.put("start", this.start); /** 起始位置 */
            jsonObj.put("page", this.page); /** 当前页数 */
        } catch (Exception e) {
        }
        return jsonObj;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        os.writeObject(this.toJson().toString());
    }
}
