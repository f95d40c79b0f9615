/*
 * Reads a topic detail response: a share flag, a list of supported type codes and one topic object
 * turned into a ShowTopic. Serialization goes through JSON strings, with readObject re-running
 * parseFromJson on what toJson produced.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.ShowTopic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 舞蹈秀话题详情
 * 
 */
public class ShowTopicDetailResult extends BaseResult
{
	private static final long serialVersionUID = 1L;
	public int ifShare;
	/**
	 * Stays null when the response has no "topic" object, so callers must check it before use.
	 */
	public ShowTopic showTopic;
	public ArrayList<Integer> supportTypes = new ArrayList<Integer>();
	
	@Override
	public void parseFromJson(JSONObject json) throws JSONException 
	{
		super.parseBaseFields(json);
		JSONArray dataArray;
		JSONObject dataObject;
		
		// optInt gives 0 when the key is missing or the value is not a number.
		ifShare = json.optInt("ifShare");

		if(json.has("supportTypes"))
		{
			// optJSONArray gives null when the value is not an array, and optInt(i) gives 0 for an
			// element that is not numeric, e.g. [1, "x"] adds 1 and 0.
			dataArray = json.optJSONArray("supportTypes");
			if (dataArray != null && dataArray.length() > 0)
			{
				for (int i = 0; i < dataArray.length(); i++) 
				{
					int type = dataArray.optInt(i);
					supportTypes.add(type);
				}
			}
		}
		
		if(json.optJSONObject("topic") != null)
		{
			// optJSONObject returns null when "topic" is not an object, so this block runs only
			// for an object.
			dataObject = json.optJSONObject("topic");
			int id = dataObject.optInt("id");
			String name = dataObject.optString("name");
			String cover = dataObject.optString("cover");
			String joinCountShow = dataObject.optString("joinCountShow");
			String showCountShow = dataObject.optString("showCountShow");
			// The detail payload names its description "topicDesc", unlike "description" in the
			// list response.
			String topicDesc = dataObject.optString("topicDesc");
			
			showTopic = new ShowTopic();
			showTopic.setId(id);
			showTopic.setTopicName(name);
			showTopic.setTopicImage(cover);
			showTopic.setJoinCountShow(joinCountShow);
			showTopic.setShowCountShow(showCountShow);
			showTopic.setDescription(topicDesc);
			showTopic.setAppointAudioId(dataObject.optInt("appointAudioId"));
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
		parseFromJson(new JSONObject((String) in.readObject()));
	}

}
