/*
 * Carries the fields of a new comment, including the target resource, its owner and the person
 * replied to, as a flat JSON object for a request. toJson is the only way out and readObject is
 * the only way back in. writeObject serializes the JSON text, and readObject parses it again and
 * assigns each field directly. Keys must stay identical between toJson and readObject, or the
 * field comes back as 0 or null.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters for posting a comment on a show. It writes itself out as one JSON string and reads
 * its fields back from that string.
 */
public class ShowNewCommentParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**当前登录用户ID*/
    private int userId;

    /**评论分享显示id*/
    private int resourceId;

    /**分享显示所属人ID*/
    private int resourceUserId;

    /**评论的内容*/
    private String comment;

    /**被评论人的id*/
    private int beCommentId;

    /**被评论人的昵称*/
    private String beCommentNickname;

    /**被评论人的userId*/
    private int beCommentUserId;

    /**评论类型*/
    private int commentType;

    /**
     * Int fields are written even when 0. comment and beCommentNickname are left out of the object
     * when null, because org.json removes a key that is put with a null value.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userId", this.userId); /** 当前登录用户ID */
            jsonObj.put("resourceId", this.resourceId); /** 评论分享显示id */
            jsonObj.put("resourceUserId", this.resourceUserId); /** 分享显示所属人ID */
            jsonObj.put("comment", this.comment); /** 评论的内容 */
            jsonObj.put("beCommentId", this.beCommentId); /** 被评论人的id */
            jsonObj.put("beCommentUserId", this.beCommentUserId); /** 被评论人的userId */
            jsonObj.put("beCommentNickname", this.beCommentNickname); /** 被评论人的昵称 */
            jsonObj.put("commentType", this.commentType); /** 评论类型 */
        } catch (Exception e) {
        }
        return jsonObj;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setResourceUserId(int resourceUserId) {
        this.resourceUserId = resourceUserId;
    }

    public void setBeCommentId(int beCommentId) {
        this.beCommentId = beCommentId;
    }

    public void setBeCommentUserId(int beCommentUserId) {
        this.beCommentUserId = beCommentUserId;
    }

    public void setBeCommentNickname(String beCommentNickname) {
        this.beCommentNickname = beCommentNickname;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        os.writeObject(this.toJson().toString());
    }

    /**
     * Every field is overwritten, unlike a has-guarded copy: a missing int key gives 0, and a
     * missing string key gives null through the explicit default. This matches how toJson omits
     * null strings, so null survives a round trip. Malformed JSON text surfaces as an IOException
     * carrying the parser exception's text, and a non-String object in the stream fails the cast.
     */
    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException {
        try {
            JSONObject jsonObj = new JSONObject((String) is.readObject());
            this.userId = jsonObj.optInt("userId");
            this.resourceId = jsonObj.optInt("resourceId");
            this.resourceUserId = jsonObj.optInt("resourceUserId");
            this.comment = jsonObj.optString("comment", null);
            this.beCommentId = jsonObj.optInt("beCommentId");
            this.beCommentUserId = jsonObj.optInt("beCommentUserId");
            this.beCommentNickname = jsonObj.optString("beCommentNickname", null);
            this.commentType = jsonObj.optInt("commentType");
        } catch (JSONException e) {
            throw new IOException(e.toString());
        }
    }
}
