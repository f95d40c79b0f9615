/*
 * Parses a label recommendation response whose labels array holds plain names, wrapping each name
 * in a Label with only labelName set. Java serialization stores the toJson text and parses it
 * again on read, so the kept fields are those toJsonWithStatus writes.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.label.Label;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelRecommendResult extends BaseResult{

	private static final long serialVersionUID = 1L;
	public List<Label> labels = new ArrayList<Label>();

	public LabelRecommendResult() {
		super();
	}
	
	@Override
	public void parseFromJson(JSONObject json) throws JSONException {
		super.parseBaseFields(json);
		if(json.has("labels")){
			// optJSONArray yields null when labels is not an array, and the null check then leaves
			// the list unchanged. Otherwise each element is read as text and appended in array
			// order.
			JSONArray jsonData = json.optJSONArray("labels");
			if(jsonData != null){
				for (int i = 0; i < jsonData.length(); i++) {
					Label label=new Label();
					String labelName = jsonData.optString(i);
					label.setLabelName(labelName);
					labels.add(label);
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
