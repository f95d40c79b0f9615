/*
 * Parses share details for a show into a ShowShare and keeps the raw share object for
 * serialization. writeObject adds that raw object back under "share". readObject runs it through
 * parseFromJson, which rebuilds both fields.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.ShowShare;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享信息返回结果
 */
public class ShareResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public ShowShare showShare;
    /**
     * Transient because writeObject stores it inside the JSON text. A ShowShare set without this
     * JSON is not serialized.
     */
    private transient JSONObject shareJson;

    /**
     * json转为返回result
     */
    @Override
    public void parseFromJson(JSONObject jObject) throws JSONException {
        super.parseBaseFields(jObject);
        if (jObject.has("share")) {
            // getJSONObject throws JSONException if "share" is not an object.
            JSONObject shareObj = jObject.getJSONObject("share");
            shareJson = shareObj;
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
        // Returns only the base fields; the share object is added in writeObject, not here.
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException,
            JSONException {
        JSONObject json = toJson();
        if (showShare != null && shareJson != null) {
            json.put("share", shareJson);
        }
        out.writeObject(json.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException, JSONException {
        this.parseFromJson(new JSONObject((String) in.readObject()));
    }
}
