/*
 * Holds the user and history ids for deleting a play record and turns them into JSON. Java
 * serialization of an instance writes that JSON text instead of the fields.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * 删除播放记录
 * */
public class VideoHistoryDelParam implements Serializable
{

	private static final long serialVersionUID = 1L;
	private int userId;
	private int historyId;

	public JSONObject toJson()
	{
		JSONObject jsonObject = new JSONObject();
		{
			try
			{
				jsonObject.put("userId", userId);
				// Unset ids are sent as 0; a failing put is swallowed and the partial object is
				// returned.
				jsonObject.put("historyId", historyId);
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

	public void setHistoryId(int historyId)
	{
		this.historyId = historyId;
	}

}
