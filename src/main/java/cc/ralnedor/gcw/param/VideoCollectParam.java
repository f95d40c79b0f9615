/*
 * Carries the ids of a user, a video and the video's owner, filled in through setters, and turns
 * them into a JSON object whose text is what Java serialization writes for an instance.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * 视频收藏
 * */
public class VideoCollectParam implements Serializable
{

	private static final long serialVersionUID = 1L;
	private int userId;
	private int videoId;
	private int videoUserId;

	public JSONObject toJson()
	{
		JSONObject jsonObject = new JSONObject();
		{
			try
			{
				// Keys match the field names, and any id never set goes out as 0.
				jsonObject.put("userId", userId);
				jsonObject.put("videoId", videoId);
				jsonObject.put("videoUserId", videoUserId);
			}
			catch (Exception e)
			{
			}
		}
		return jsonObject;
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// Only the JSON string is written, so the stream holds the three ids under their keys
		// rather than the default field layout.
		out.writeObject(this.toJson().toString());
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	public void setVideoId(int videoId)
	{
		this.videoId = videoId;
	}

	public void setVideoUserId(int videoUserId)
	{
		this.videoUserId = videoUserId;
	}

}
