/*
 * Carries the fields of a video detail request and turns them into a JSON object; the setters fill
 * the fields and toJson reads them. Serializing an instance writes only the JSON text from toJson.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * 视频详情
 * */
public class VideoDetailParam implements Serializable
{

	private static final long serialVersionUID = 1L;
	private int userId;
	private int videoId;
	private String refType;
	private int recommendVideoOpenType;
	private int referType;

	public JSONObject toJson()
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("userId", userId);
			// The video id goes out under the key "mineId", not "videoId".
			jsonObject.put("mineId", videoId);
			jsonObject.put("referType", referType);

			jsonObject.put("recommendVideoOpenType", recommendVideoOpenType);
			// Android's JSONObject.put removes the key when the value is null, so an unset refType
			// leaves no "refType" key.
			jsonObject.put("refType", refType);
		}
		catch (Exception e)
		{
		}
		return jsonObject;
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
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

	public void setReferType(int referType)
	{
		this.referType = referType;
	}

	public void setRefType(String refType)
	{
		this.refType = refType;
	}

	public void setRecommendVideoOpenType(int recommendVideoOpenType)
	{
		this.recommendVideoOpenType = recommendVideoOpenType;
	}

}
