/*
 * Parses the option lists for a user's identity info: the "danceDuty", "gender" and "ageGroup"
 * arrays become VideoConditionValue items, and "interest" becomes Label items that also carry an
 * image. Each item keeps a title, a selected flag and a numeric value. Java serialization stores
 * the string from toJson, and readObject re-creates the lists before parsing it again.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.entity.video.VideoConditionValue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户身份信息
 * 
 */
public class UserIdentityResult extends BaseResult
{
	private static final long serialVersionUID = 1L;
	/**
	 * The four lists are filled from "danceDuty", "gender", "ageGroup" and "interest" in that
	 * order, and each is appended to in array order.
	 */
	public ArrayList<VideoConditionValue> danceLists = new ArrayList<VideoConditionValue>();
	public ArrayList<VideoConditionValue> genderLists = new ArrayList<VideoConditionValue>();
	public ArrayList<VideoConditionValue> ageLists = new ArrayList<VideoConditionValue>();
	public ArrayList<Label> labelLists = new ArrayList<Label>();
	public int limit;


	public int start;

	@Override
	public void parseFromJson(JSONObject json) throws JSONException 
	{
		super.parseBaseFields(json);

		JSONArray dataArray;
		JSONObject dataObject;
		if(json.has("danceDuty"))
		{
			// getJSONArray throws JSONException if the key holds anything but an array, which ends
			// the parse with only the earlier lists filled.
			dataArray = json.getJSONArray("danceDuty");
			if (dataArray != null && dataArray.length() > 0)
			{
				for (int i = 0; i < dataArray.length(); i++) 
				{
					dataObject = dataArray.getJSONObject(i);

					VideoConditionValue condition = new VideoConditionValue();
					condition.setName(dataObject.optString("title"));
					// selected is read as an int and is 0 when absent.
					condition.setSelected(dataObject.optInt("selected"));
					// The numeric value is stored as a string, e.g. value 3 becomes "3", and a
					// missing or non-numeric value gives "0".
					condition.setValue("" + dataObject.optInt("value"));

					danceLists.add(condition);
				}
				
			}
		}
		
		if(json.has("gender"))
		{
			dataArray = json.getJSONArray("gender");
			if (dataArray != null && dataArray.length() > 0)
			{
				for (int i = 0; i < dataArray.length(); i++) 
				{
					dataObject = dataArray.getJSONObject(i);
					
					VideoConditionValue condition = new VideoConditionValue();
					condition.setName(dataObject.optString("title"));
					condition.setSelected(dataObject.optInt("selected"));
					condition.setValue("" + dataObject.optInt("value"));
					
					genderLists.add(condition);
				}
				
			}
		}
		
		if(json.has("ageGroup"))
		{
			dataArray = json.getJSONArray("ageGroup");
			if (dataArray != null && dataArray.length() > 0)
			{
				for (int i = 0; i < dataArray.length(); i++) 
				{
					dataObject = dataArray.getJSONObject(i);
					
					VideoConditionValue condition = new VideoConditionValue();
					condition.setName(dataObject.optString("title"));
					condition.setSelected(dataObject.optInt("selected"));
					condition.setValue("" + dataObject.optInt("value"));
					
					ageLists.add(condition);
				}
				
			}
		}
		
		if(json.has("interest"))
		{
			dataArray = json.getJSONArray("interest");
			if (dataArray != null && dataArray.length() > 0)
			{
				for (int i = 0; i < dataArray.length(); i++) 
				{
					dataObject = dataArray.getJSONObject(i);
					
					Label label = new Label();
					label.setLabelName(dataObject.optString("title"));
					label.setLabelImg(dataObject.optString("img"));
					label.setSelected(dataObject.optInt("selected"));
					// Labels keep the value as an int, unlike the conditions above, which store it
					// as text.
					label.setValue(dataObject.optInt("value"));
					
					labelLists.add(label);
				}
				
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException 
	{
		return super.toJsonWithStatus(bStatus);
	}

	private void writeObject(ObjectOutputStream out)throws IOException, JSONException
	{
		out.writeObject(toJson().toString());
	}

	private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException, JSONException
	{
		// Deserialization skips field initializers, so all four lists are null until they are
		// re-created here; without this, the first add in parseFromJson throws
		// NullPointerException whenever its key is present.
		danceLists = new ArrayList<VideoConditionValue>();
		genderLists = new ArrayList<VideoConditionValue>();
		ageLists = new ArrayList<VideoConditionValue>();
		labelLists = new ArrayList<Label>();
		parseFromJson(new JSONObject((String) in.readObject()));
	}

}
