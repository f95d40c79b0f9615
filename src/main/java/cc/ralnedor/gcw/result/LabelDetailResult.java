/*
 * Reads a label's detail reply: a top-level follow flag, the label record, and an optional share
 * block that is attached to the label. toJson writes the same keys back. The object is serialized
 * as that JSON string, so readObject recovers it by parsing again.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.entity.show.ShowShare;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签内容 
 */
public class LabelDetailResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	/**
	 * Top-level follow flag, kept apart from the ifFollow inside the label object; both are read
	 * and written.
	 */
	public int ifFollow;
	public Label label;
	@Override
	public void parseFromJson(JSONObject jo) throws JSONException {
		parseBaseFields(jo);
		if(jo.has("ifFollow")){
			ifFollow =  jo.optInt("ifFollow");
		}
		
		if(jo.has("label")){
			// getJSONObject throws JSONException when label is not an object, so in that case the
			// share block is never reached.
			JSONObject label1 = jo.getJSONObject("label");
			label = new Label();
			label.setId(label1.optInt("id"));
			label.setLabelName(label1.optString("labelName"));
			label.setLabelImg(label1.optString("labelImg"));
			label.setLabelDesc(label1.optString("labelDesc"));
			label.setUserId(label1.optInt("userId"));
			label.setCreateType(label1.optInt("createType"));
			label.setOptionDesc(label1.optString("optionDesc"));
			label.setArticleCount(label1.optInt("articleCount"));
			label.setVideoCount(label1.optInt("videoCount"));
			label.setShowCount(label1.optInt("showCount"));
			label.setStatus(label1.optInt("status"));
			label.setIfFollow(label1.optInt("ifFollow"));
		}
	
		// The share is kept only when a label exists, so it is parsed after label; on a new
		// object, a reply with share but no label drops the share.
		if (jo.has("share") && label != null) {
			JSONObject shareJson = jo.optJSONObject("share");
			if (shareJson != null) {
				String title = shareJson.optString("title");
				String content = shareJson.optString("content");
				String url = shareJson.optString("url");
				// The share image is read from the img key.
				String imgUrl = shareJson.optString("img");
				ShowShare s = new ShowShare();
				s.setTitle(title);
				s.setContent(content);
				s.setUrl(url);
				s.setImgUrl(imgUrl);
				label.setShowShare(s);
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJsonWithStatus(bStatus);
		json.put("ifFollow", ifFollow);
		// Both label and share are skipped when label is null, matching parseFromJson, which needs
		// a label to hold a share.
		if (label != null) {
			JSONObject labelJson = new JSONObject();
			labelJson.put("id", label.getId());
			labelJson.put("labelName", label.getLabelName());
			labelJson.put("labelImg", label.getLabelImg());
			labelJson.put("labelDesc", label.getLabelDesc());
			labelJson.put("userId", label.getUserId());
			labelJson.put("createType", label.getCreateType());
			labelJson.put("optionDesc", label.getOptionDesc());
			labelJson.put("articleCount", label.getArticleCount());
			labelJson.put("videoCount", label.getVideoCount());
			labelJson.put("showCount", label.getShowCount());
			labelJson.put("status", label.getStatus());
			labelJson.put("ifFollow", label.getIfFollow());
			json.put("label", labelJson);
			if (label.getShowShare() != null) {
				JSONObject shareJson = new JSONObject();
				shareJson.put("title", label.getShowShare().getTitle());
				shareJson.put("content", label.getShowShare().getContent());
				shareJson.put("url", label.getShowShare().getUrl());
				shareJson.put("img", label.getShowShare().getImg());
				json.put("share", shareJson);
			}
		}
		return json;
	}
	
	private void writeObject(ObjectOutputStream oos) throws IOException, JSONException {
		oos.writeObject(toJson().toString());
	}
	
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException, JSONException {
		// label starts null here and is set only if the serialized string has a label key.
		parseFromJson(new JSONObject((String) ois.readObject()));
	}
}
