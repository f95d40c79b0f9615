/*
 * Gathers what a new show post sends: the poster and topic, one photo's size, dimensions, hash and
 * key, the message text, city and location, a share flag, and a photo list and labels that are
 * each already encoded as JSON text. toJson flattens all of these into one org.json object. Java
 * serialization stores only that object's text, which readObject parses back field by field, so
 * key names must stay matched between the two methods.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowNewParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 用户ID */
    private int userId;
    /** 话题id */
    private int topicId;
    /**文件大小*/
    private long size;
    /** photo 照片图片宽度 */
    private int width;
    /** photo 照片图片高度 */
    private int height;
    /** photo 照片图片hash */
    private String hash;
    /** photo 照片图片key */
    private String key;
    /**分享消息*/
    private String msg;

    /**发show的城市*/
    private String city;

    /**发show的位置详细地址*/
    private String location;

    /**图片列表json*/
    private String photoList;

    /**是否同步*/
    private int ifShareToDanceTeam;

    /**标签json*/
    private String labelJson;

    /**
     * size is put as a long, so values beyond the int range are kept. The string fields, including
     * photoList and labelJson, go in as JSON string values, so their embedded JSON text is nested
     * in escaped form rather than as objects. Any string field that is null is left out of the
     * output.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userId", this.userId); /** 用户ID */
            jsonObj.put("topicId", this.topicId); /** 话题ID */
            jsonObj.put("size", this.size); /** 文件大小 */
            jsonObj.put("width", this.width); /** photo 照片图片宽度 */
            jsonObj.put("height", this.height); /** photo 照片图片高度 */
            jsonObj.put("hash", this.hash); /** photo 照片图片hash */
            jsonObj.put("key", this.key); /** photo 照片图片key */
            jsonObj.put("msg", this.msg);
            jsonObj.put("city", this.city);
            jsonObj.put("location", this.location);
            jsonObj.put("photoList", this.photoList);
            jsonObj.put("ifShareToDanceTeam", this.ifShareToDanceTeam);
            jsonObj.put("labelJson", this.labelJson);
        } catch (Exception e) {
        }
        return jsonObj;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPhotoList(String photoList) {
        this.photoList = photoList;
    }

    public void setIfShareToDanceTeam(int ifShareToDanceTeam) {
        this.ifShareToDanceTeam = ifShareToDanceTeam;
    }

    public void setLabelJson(String labelJson) {
        this.labelJson = labelJson;
    }

    /**
     * Serialized form is only the JSON text, and readObject restores the fields from it.
     */
    private void writeObject(ObjectOutputStream os) throws IOException {
        os.writeObject(this.toJson().toString());
    }

    /**
     * size is read with optLong to match the long written by toJson; reading it as an int would
     * cut off sizes above 2147483647. Each string uses a null default, so an omitted key restores
     * null rather than an empty string. A parse failure is rethrown as InvalidObjectException, an
     * IOException subclass, carrying only the parser message.
     */
    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException {
        try {
            JSONObject jsonObj = new JSONObject((String) is.readObject());
            this.userId = jsonObj.optInt("userId");
            this.topicId = jsonObj.optInt("topicId");
            this.size = jsonObj.optLong("size");
            this.width = jsonObj.optInt("width");
            this.height = jsonObj.optInt("height");
            this.hash = jsonObj.optString("hash", null);
            this.key = jsonObj.optString("key", null);
            this.msg = jsonObj.optString("msg", null);
            this.city = jsonObj.optString("city", null);
            this.location = jsonObj.optString("location", null);
            this.photoList = jsonObj.optString("photoList", null);
            this.ifShareToDanceTeam = jsonObj.optInt("ifShareToDanceTeam");
            this.labelJson = jsonObj.optString("labelJson", null);
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }
}
