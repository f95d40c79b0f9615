/*
 * Holds the fields of a ranking list request and converts them to JSON. All five values are ints,
 * so every key is present and unset ones read 0. Serializing an instance writes the toJson text in
 * place of its fields.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * 视频榜单列表
 * */
public class VideoRankParam implements Serializable
{

	private int userId;
	private int rankListType;
	private int start;
	private int limit;
	private int rankType;

	/**
	 * Builds a new JSONObject on each call, so later setter calls don't change an object already
	 * returned.
	 */
	public JSONObject toJson()
	{
		JSONObject jsonObject = new JSONObject();
		{
			try
			{
				jsonObject.put("userId", userId);
				jsonObject.put("rankListType", rankListType);
				jsonObject.put("start", start);
				jsonObject.put("limit", limit);
				jsonObject.put("rankType", rankType);
			}
			catch (Exception e)
			{
			}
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

	public void setStart(int start)
	{
		this.start = start;
	}

	public void setLimit(int limit)
	{
		this.limit = limit;
	}

	public void setRankType(int rankType)
	{
		this.rankType = rankType;
	}

}
