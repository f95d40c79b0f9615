/*
 * Parses a paged label list response, turning the paging numbers and an array of label objects
 * into Label entities appended to labelLists. parseFromJson first lets BaseResult read its shared
 * fields and then reads the label keys. For Java serialization the object is written as its toJson
 * text and restored by passing that text back through parseFromJson. toJson adds nothing beyond
 * what toJsonWithStatus returns.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.label.Label;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelListResult extends BaseResult{

	private static final long serialVersionUID = 1L;
	public int start;
	public int limit;
	/**
	 * parseFromJson appends to this list without clearing it, so parsing a second response into
	 * the same object keeps the earlier labels ahead of the new ones.
	 */
	public ArrayList<Label> labelLists = new ArrayList<Label>();

	@Override
	public void parseFromJson(JSONObject json) throws JSONException {
		super.parseBaseFields(json);
		if(json.has("start"))
			this.start=json.optInt("start");
		if(json.has("limit"))
			this.limit=json.optInt("limit");
			// The limit check above covers only the next line, so the label array is read whether
			// or not limit is present. getJSONArray throws JSONException if labelList is not an
			// array.
			if(json.has("labelList")){
				JSONArray jsonData = json.getJSONArray("labelList");
				if(jsonData != null && jsonData.length()>0){
					for (int i = 0; i < jsonData.length(); i++) {
						// getJSONObject throws for a non-object element, which aborts the parse
						// after earlier labels were already added. Inside an element, missing keys
						// give 0 or an empty string through optInt and optString.
						JSONObject labelObj=jsonData.getJSONObject(i);
						Label lb=new Label();
						lb.setId(labelObj.optInt("id"));
						lb.setLabelName(labelObj.optString("labelName"));
						lb.setLabelImg(labelObj.optString("labelImg"));
						lb.setLabelDesc(labelObj.optString("labelDesc"));
						lb.setUserId(labelObj.optInt("userId"));
						lb.setCreateType(labelObj.optInt("createType"));
						lb.setOptionDesc(labelObj.optString("optionDesc"));
						lb.setArticleCount(labelObj.optInt("articleCount"));
						lb.setVideoCount(labelObj.optInt("videoCount"));
						lb.setShowCount(labelObj.optInt("showCount"));
						lb.setStatus(labelObj.optInt("status"));						
						labelLists.add(lb);			
					}				
				}
			}
	}
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJsonWithStatus(bStatus);
		return json;
	}
	
	private void writeObject(ObjectOutputStream outputstream) throws IOException, JSONException {
		outputstream.writeObject((this.toJson().toString()));
	}
	
	private void readObject(ObjectInputStream inputstream) throws IOException, ClassNotFoundException, JSONException {
		JSONObject json = new JSONObject((String)inputstream.readObject());
		this.parseFromJson(json);
	}
}
