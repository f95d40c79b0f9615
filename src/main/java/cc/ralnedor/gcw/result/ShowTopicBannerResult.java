/*
 * Parses a response holding banner topics into ShowTopic items that carry only an image and a jump
 * link, and stores the raw response through AppPreferences while it parses. Java serialization
 * goes through JSON: writeObject stores the string from toJson, and readObject feeds that string
 * back to parseFromJson.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.account.MediaCacheManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 舞蹈秀推荐顶部话题
 * 
 */
public class ShowTopicBannerResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	/**
	 * Filled in array order by parseFromJson; it is only appended to and never cleared, so a
	 * second parse adds to the earlier items.
	 */
	public List<ShowTopic> topicItemList = new ArrayList<ShowTopic>();


	@Override
	public void parseFromJson(JSONObject json) throws JSONException 
	{
		super.parseBaseFields(json);
		
		// This runs before the list is read, so the cached string is replaced even if a later
		// element throws; the parse run by readObject also rewrites it.
		AppPreferences.getInstance().putString(
				MainConstants.showTopicResultCacheKey,MediaCacheManager.getInstance().toJsonString(json));

		JSONArray topicItemArray;
		if(json.has("topicList"))
		{
			topicItemArray = json.getJSONArray("topicList");

			if (topicItemArray != null && topicItemArray.length() > 0)
			{
				JSONObject topicObject;
				for (int i = 0; i < topicItemArray.length(); i++) 
				{
					topicObject = topicItemArray.getJSONObject(i);

					String topicImage = topicObject.optString("cover");
					String topicUrl = topicObject.optString("jumpUrl");

					
					ShowTopic topic = new ShowTopic();
					topic.setTopicImage(topicImage);
					topic.setTopicUrl(topicUrl);
								
					topicItemList.add(topic);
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
		parseFromJson(new JSONObject((String) in.readObject()));
	}

}
