/*
 * Holds the media type for a video category request and renders it as JSON; Java serialization
 * writes that JSON text in place of the fields.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * 获取视频分类
 * */
public class VideoClassifyParam implements Serializable
{

	private int mediaType;

	public JSONObject toJson()
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			// An unset mediaType is sent as 0.
			jsonObject.put("mediaType", mediaType);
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

	public void setMediaType(int mediaType)
	{
		this.mediaType = mediaType;
	}

}
