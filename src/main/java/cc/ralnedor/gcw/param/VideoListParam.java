/*
 * Holds the paging and filter fields for a video list request and converts them to a JSON object.
 * start and limit go out as given, with no range check, and unset ints are sent as 0. Serializing
 * writes only the toJson text.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * 视频类别列表
 * */
public class VideoListParam implements Serializable
{

	private static final long serialVersionUID = 1L;
	private int userId;
	private String videoType;
	private int start;
	private int limit;
	private int departmentId;
	private String condition;

	public JSONObject toJson()
	{
		JSONObject jsonObject = new JSONObject();
		{
			try
			{
				jsonObject.put("userId", userId);
				jsonObject.put("start", start);
				jsonObject.put("limit", limit);
				jsonObject.put("departmentId", departmentId);
				// videoType and condition are strings; when they are left null, put removes their
				// keys, so the object then holds only the four numbers.
				jsonObject.put("videoType", videoType);
				jsonObject.put("condition", condition);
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

	public void setVideoType(String videoType)
	{
		this.videoType = videoType;
	}

	public void setStart(int start)
	{
		this.start = start;
	}

	public void setLimit(int limit)
	{
		this.limit = limit;
	}

	public void setDepartmentId(int departmentId)
	{
		this.departmentId = departmentId;
	}

	public void setCondition(String condition)
	{
		this.condition = condition;
	}

}
