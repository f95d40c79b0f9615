/*
 * Reads the share object of a response, with its title, content, url and img, into a ShowShare and
 * writes it back under the same key. Serialization stores the toJson string and parses it again,
 * so a present share survives and an absent one stays null.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.ShowShare;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请加入舞队
 */
public class DanceTeamInviteResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public ShowShare showShare;

    @Override
    public void parseFromJson(JSONObject responseJsonObj) throws JSONException {
        parseBaseFields(responseJsonObj);
        JSONObject jsonObj = null;
        if (responseJsonObj.has("share")) {
            // optJSONObject returns null when share is not an object, which leaves showShare null.
            jsonObj =responseJsonObj.optJSONObject("share");
            if(jsonObj != null){
                String title = jsonObj.optString("title");
                String content = jsonObj.optString("content");
                String url = jsonObj.optString("url");
                String img = jsonObj.optString("img");
                showShare = new ShowShare();
                showShare.setTitle(title);
                showShare.setContent(content);
                showShare.setUrl(url);
                showShare.setImg(img);
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJsonWithStatus(bStatus);
        // Written only when set, which matches the null check in parseFromJson.
        if (showShare != null) {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("title", showShare.getTitle());
            jsonObj.put("content", showShare.getContent());
            jsonObj.put("url", showShare.getUrl());
            jsonObj.put("img", showShare.getImg());
            json.put("share", jsonObj);
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out)
            throws IOException, JSONException {
        out.writeObject(this.toJson().toString());
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException, JSONException {
        // showShare needs no reset here: it is assigned only when the share key parses to an
        // object.
        parseFromJson(new JSONObject((String) in.readObject()));
    }
}
