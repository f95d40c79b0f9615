/*
 * Collects one playback report and turns it into JSON for upload: the user, the video and its
 * duration, the start and stop points, how play began and ended, and where it came from. Callers
 * set the fields one by one before calling toJson, and ints left unset go out as 0. Java
 * serialization writes the toJson text in place of the fields.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * 视频播放上报跟踪
 * */
public class VideoPlayRecordParam implements Serializable
{

	private int userId;
	private int videoId;
	private int videoDuration;
	private int startPlay;
	private int stopPlay;
	private int startOpType;
	private int endOpType;
	private String refType;
	private String pageName;
	private String enterFlag;

	public JSONObject toJson()
	{
		JSONObject jsonObject = new JSONObject();
		{
			try
			{
				// Exceptions from put are caught and ignored, so the returned object holds
				// whatever keys were written before a failure.
				jsonObject.put("userId", userId);
				jsonObject.put("videoId", videoId);
				jsonObject.put("videoDuration", videoDuration);
				jsonObject.put("startPlay", startPlay);
				jsonObject.put("stopPlay", stopPlay);
				jsonObject.put("startOpType", startOpType);

				jsonObject.put("endOpType", endOpType);
				// The last three values are strings; null ones are left out of the object, since
				// put removes a key on null.
				jsonObject.put("refType", refType);
				jsonObject.put("pageName", pageName);
				jsonObject.put("enterFlag", enterFlag);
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

	public void setVideoId(int videoId)
	{
		this.videoId = videoId;
	}

	public void setVideoDuration(int videoDuration)
	{
		this.videoDuration = videoDuration;
	}

	public void setStartPlay(int startPlay)
	{
		this.startPlay = startPlay;
	}

	public void setStopPlay(int stopPlay)
	{
		this.stopPlay = stopPlay;
	}

	public void setStartOpType(int startOpType)
	{
		this.startOpType = startOpType;
	}

	public void setEndOpType(int endOpType)
	{
		this.endOpType = endOpType;
	}

	public void setRefType(String refType)
	{
		this.refType = refType;
	}

	public void setPageName(String pageName)
	{
		this.pageName = pageName;
	}

	public void setEnterFlag(String enterFlag)
	{
		this.enterFlag = enterFlag;
	}

}
