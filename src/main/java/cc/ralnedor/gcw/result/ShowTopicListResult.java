/*
 * Parses a paged topic list: paging values, a "topicList" array mapped to ShowTopic items and an
 * "ausleseTopicInfos" array mapped to VideoTopic items. Each item copies its JSON fields by name,
 * and missing string fields become empty strings. It serializes by writing the string from toJson
 * and re-parsing it in readObject.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.entity.video.VideoTopic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 舞蹈秀话题列表
 * 
 */
public class ShowTopicListResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public List<ShowTopic> showTopicList = new ArrayList<ShowTopic>();
	public List<VideoTopic> videoTopicInfos = new ArrayList<VideoTopic>();
	/**
	 * limit, start and requestType are assigned only when their keys are present, so an absent key
	 * leaves the earlier value, which is 0 on a new object.
	 */
	public int limit;
	public int start;
	public int requestType;

	@Override
	public void parseFromJson(JSONObject json) throws JSONException 
	{
		super.parseBaseFields(json);

		if(json.has("limit"))
		{
			limit = json.optInt("limit");
		}
			
		if(json.has("start"))
		{
			start = json.optInt("start");
		}
		
		if(json.has("requestType"))
		{
			requestType = json.optInt("requestType");
		}
		JSONArray dataArray;
		JSONObject dataObject;
		if(json.has("topicList"))
		{
			// getJSONArray throws JSONException when "topicList" is not an array, which ends the
			// whole parse.
			dataArray = json.getJSONArray("topicList");
			if (dataArray != null && dataArray.length() > 0)
			{
				for (int i = 0; i < dataArray.length(); i++) 
				{
					// An element that is not an object makes getJSONObject throw, and the items
					// before it remain in the list.
					dataObject = dataArray.getJSONObject(i);
					
					int id = dataObject.optInt("id");
					String name = dataObject.optString("name");
					String cover = dataObject.optString("cover");
					String joinCountShow = dataObject.optString("joinCountShow");
					String showCountShow = dataObject.optString("showCountShow");
					String description = dataObject.optString("description");
					String msg = dataObject.optString("msg");
					String jumpUrl = dataObject.optString("jumpUrl");
					
					ShowTopic topic = new ShowTopic();
					topic.setId(id);
					topic.setTopicName(name);
					topic.setTopicImage(cover);
					topic.setJoinCountShow(joinCountShow);
					topic.setShowCountShow(showCountShow);
					topic.setDescription(description);
					topic.setMsg(msg);
					topic.setTopicUrl(jumpUrl);
					
					// Both lists are only appended to, so parsing a second response onto the same
					// object keeps the first page's items.
					showTopicList.add(topic);
				}
			}
		}
		
		if(json.has("ausleseTopicInfos"))
		{
			// This array feeds videoTopicInfos, a list separate from showTopicList, and its
			// entries use title and subTitle instead of name.
			dataArray = json.getJSONArray("ausleseTopicInfos");
			if (dataArray != null && dataArray.length() > 0)
			{
				for (int i = 0; i < dataArray.length(); i++) 
				{
					dataObject = dataArray.getJSONObject(i);
					
					VideoTopic videoTopic = new VideoTopic();
					videoTopic.setId(dataObject.optInt("id"));
					videoTopic.setCover(dataObject.optString("cover"));
					videoTopic.setTitle(dataObject.optString("title"));
					videoTopic.setSubTitle(dataObject.optString("subTitle"));
					videoTopic.setJumpUrl(dataObject.optString("jumpUrl"));
					
					videoTopicInfos.add(videoTopic);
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
