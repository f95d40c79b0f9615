/*
 * Holds the details of an audio download and converts them to and from a flat JSON object that
 * uses the field names as keys. fromJson keeps a field's current value when its key is missing,
 * except ifRecordSound and durationShow, which it always overwrites; toJson writes every field
 * back.
 */
package cc.ralnedor.gcw.result;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAudioInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	public int videoId;
	public String audioId;
	public String url;
	public String title;
	public String imgUrl;
	public String userAgent;
	public String extension;
	public int aId;
	public String albumName;
	public int ifRecordSound;
	public String durationShow; //播放时长
	//解析
	public void fromJson(JSONObject iJsonObject)
	{
		// A null argument leaves every field unchanged.
		if (iJsonObject != null)
		{
			if (iJsonObject.has("videoId"))
			{
				videoId = iJsonObject.optInt("videoId");
			}

			if (iJsonObject.has("audioId"))
			{
				audioId = iJsonObject.optString("audioId");
			}

			if (iJsonObject.has("url"))
			{
				url = iJsonObject.optString("url");
			}

			if (iJsonObject.has("title"))
			{
				title = iJsonObject.optString("title");
			}

			if (iJsonObject.has("imgUrl"))
			{
				imgUrl = iJsonObject.optString("imgUrl");
			}

			if (iJsonObject.has("userAgent"))
			{
				userAgent = iJsonObject.optString("userAgent");
			}

			if (iJsonObject.has("extension"))
			{
				extension = iJsonObject.optString("extension");
			}
			if (iJsonObject.has("aId"))
			{
				aId = iJsonObject.optInt("aId");
			}

			if (iJsonObject.has("albumName"))
			{
				albumName = iJsonObject.optString("albumName");
			}
			// These two are read without a has check, so a missing key resets them to 0 and the
			// empty string.
			ifRecordSound = iJsonObject.optInt("ifRecordSound");
			durationShow = iJsonObject.optString("durationShow");

		}
	}

	//封装
	public JSONObject toJson() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("videoId", videoId);
		// org.json drops a key whose value is null, so unset strings are left out and a later
		// fromJson keeps them null.
		json.put("audioId", audioId);
		json.put("url", url);
		json.put("title", title);
		json.put("imgUrl", imgUrl);
		json.put("userAgent", userAgent);
		json.put("extension", extension);
		json.put("aId", aId);
		json.put("albumName", albumName);
		json.put("ifRecordSound",ifRecordSound);
		json.put("durationShow",durationShow);
		return json;
	}

}
