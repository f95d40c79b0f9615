/*
 * Parses a label search-suggestion response: the searched name, the paging numbers and the
 * suggested label names as plain strings. Serialization writes the toJson text and restores it
 * through parseFromJson.
 */
package cc.ralnedor.gcw.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelSearchSuggestResult extends BaseResult{

	private static final long serialVersionUID = 1L;
	public String labelName;
	public int start;
	public int limit;
	public List<String> labels = new ArrayList<String>();

	public LabelSearchSuggestResult() {
		super();
	}


	@Override
	public void parseFromJson(JSONObject json) throws JSONException {
		super.parseBaseFields(json);
		// These three are read without has checks, so a missing key resets the field to an empty
		// string or 0 instead of keeping an earlier value; for example, a reply without start sets
		// start to 0.
		this.labelName=json.optString("labelName");
		this.start=json.optInt("start");
		this.limit=json.optInt("limit");
		if(json.has("labels")){
			JSONArray jsonData = json.optJSONArray("labels");
			// A labels value that is not an array leaves the list unchanged. Otherwise the names
			// are appended in array order to whatever the list already holds.
			if(jsonData != null){
				for (int i = 0; i < jsonData.length(); i++) {
					String label=jsonData.optString(i);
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
