/*
 * Holds the user, the ranking list id and the paging window for a ranking detail request and
 * renders them as JSON. Serializing writes that JSON text instead of the fields.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * 视频榜单详情
 * */
public class VideoRankDetailParam implements Serializable
{
	private static final long serialVersionUID = 1L;
	private int userId;
	private int rankListId;
	private int start;
	private int limit;

	public JSONObject toJson()
	{
		JSONObject jsonObject = new JSONObject();
		{
			try
			{
				jsonObject.put("userId", userId);
				jsonObject.put("rankListId", rankListId);
				// start and limit are passed through unchecked, e.g. start 20 with limit 10 goes
				// out as "start":20,"limit":10 alongside the two ids.
				jsonObject.put("start", start);
				jsonObject.put("limit", limit);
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

	public void setRankListId(int rankListId)
	{
		this.rankListId = rankListId;
	}

	public void setStart(int start)
	{
		this.start = start;
	}

	public void setLimit(int limit)
	{
		this.limit = limit;
	}

}
