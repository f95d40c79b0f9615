/*
 * Collects upload details into one org.json object: a user, a request type, width and height, an
 * audio id, a key, a title, a dancer name and a file size that is kept as a string. Java
 * serialization stores only that object's JSON text.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class ShowUploadImgTokenParam implements Serializable {

    private static final long serialVersionUID = 1L;
    /** userId */
    private int userId;
    /** 请求类型 */
    private int type;
    /** 舞种 */
    private String dancer;
    /** 音乐名称 */
    private String title;
    /** 视频文件大小 */
    private String fSize;
    /**视频的宽度*/
    private int width;
    /**视频的高度*/
    private int height;
    /**音乐ID*/
    private int audioId;
    /**图片key*/
    private String key;

    /**
     * fSize is a String, so it is sent as a JSON string, not a number. key, title, dancer and
     * fSize are left out when null, while the int fields are written even when 0.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userId", this.userId); /** userId */
            jsonObj.put("type", this.type); /** 请求类型 */
            jsonObj.put("height", this.height); /** 视频的高度 */
            jsonObj.put("width", this.width); /** 视频的宽度 */
            jsonObj.put("audioId", this.audioId); /** 音乐ID */
            jsonObj.put("key", this.key); /** 图片key */
            jsonObj.put("title", this.title);
            jsonObj.put("dancer", this.dancer);
            jsonObj.put("fSize", this.fSize);
        } catch (Exception e) {
        }
        return jsonObj;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        os.writeObject(this.toJson().toString());
    }
}
