/*
 * Holds the details of a video download and maps them to and from a flat JSON object whose keys
 * match the field names.
 */
package cc.ralnedor.gcw.result;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadVideoInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	public int videoId;
	public String url;
	public String title;
	public String imgUrl;
	public String userAgent;
	public String extension;
	
	//解析
	public void fromJson(JSONObject iJsonObject)
	{
		if (iJsonObject != null)
		{
			// Each field is assigned only when its key is present, so parsing a partial object
			// into an existing instance keeps the other values; a null argument changes nothing.
			if (iJsonObject.has("videoId"))
			{
				videoId = iJsonObject.optInt("videoId");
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
		}
	}
	
	//封装
	public JSONObject toJson() throws JSONException
	{
		JSONObject json = new JSONObject();
		// videoId is always written, as 0 when unset, while org.json drops null strings from the
		// output.
		json.put("videoId", videoId);
		json.put("url", url);
		json.put("title", title);
		json.put("imgUrl", imgUrl);
		json.put("userAgent", userAgent);
		json.put("extension", extension);

		return json;
	}
	
}
