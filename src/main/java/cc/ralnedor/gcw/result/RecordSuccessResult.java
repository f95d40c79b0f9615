/*
 * Holds the reply to a finished recording: user id, token, key, watch URL and optional share
 * details. parseFromJson copies each top-level key only when it is present, and toJson writes them
 * back under the same names. writeObject and readObject therefore round-trip the object through
 * that JSON string.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.ShowShare;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录制成功结果
 */
public class RecordSuccessResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public int userId;
    public String token;
    public String key;

    public String watchUrl;

    public ShowShare showShare;
    /**
     * json转为返回result
     */
    @Override
    public void parseFromJson(JSONObject jObject) throws JSONException {
        super.parseBaseFields(jObject);
        // When a key is absent, the has checks leave the field at its current value instead of
        // resetting it to 0 or an empty string.
        if (jObject.has("userId")) {
            this.userId = jObject.optInt("userId");
        }
        if (jObject.has("token")){
            this.token = jObject.optString("token");
        }
        if (jObject.has("key")){
            this.key = jObject.optString("key");
        }
        if (jObject.has("watchUrl")) {
            this.watchUrl = jObject.optString("watchUrl");
        }
        if (jObject.has("share")) {
            // getJSONObject throws JSONException if "share" holds anything but an object, which
            // stops the rest of the parse.
            JSONObject shareObj = jObject.getJSONObject("share");
            showShare = new ShowShare();
            showShare.setTitle(shareObj.optString("title"));
            showShare.setContent(shareObj.optString("content"));
            showShare.setImg(shareObj.optString("img"));
            showShare.setUrl(shareObj.optString("url"));
            showShare.setGuideMsg(shareObj.optString("guideMsg"));
            showShare.setMediaType(shareObj.optInt("mediaType"));
        }
    }

    /**
     * 将结果对象转换为json对象
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jObject = super.toJsonWithStatus(bStatus);
        jObject.put("userId", userId);
        // JSONObject.put with a null value removes the key. A null token, key or watchUrl is
        // therefore left out and stays null after a round trip.
        jObject.put("token", token);
        jObject.put("key", key);
        jObject.put("watchUrl", watchUrl);
        // share is written only when showShare exists, which mirrors the has("share") check in
        // parseFromJson.
        if (showShare != null) {
            JSONObject shareObj = new JSONObject();
            shareObj.put("title", showShare.getTitle());
            shareObj.put("content", showShare.getContent());
            shareObj.put("img", showShare.getImg());
            shareObj.put("url", showShare.getUrl());
            shareObj.put("guideMsg", showShare.getGuideMsg());
            shareObj.put("mediaType", showShare.getMediaType());
            jObject.put("share", shareObj);
        }
        return jObject;
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        this.parseFromJson(new JSONObject((String) in.readObject()));
    }
}
