/*
 * Wraps one DownloadVideoInfo, found under dVideoInfo, next to the base status fields, and
 * serializes itself as that JSON text so that deserialization runs the same parse.
 */
package cc.ralnedor.gcw.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadVideoInfoResult extends BaseResult
{

	private static final long serialVersionUID = 1L;
	public DownloadVideoInfo dvi = null;
	
	@Override
    public void parseFromJson(JSONObject iJsonObject) throws JSONException 
	{				
		super.parseBaseFields(iJsonObject);
		
		// getJSONObject throws JSONException when dVideoInfo exists but is not an object; without
		// the key dvi stays null and toJson leaves it out.
		if (iJsonObject.has("dVideoInfo"))
		{
			dvi = new DownloadVideoInfo();
			dvi.fromJson(iJsonObject.getJSONObject("dVideoInfo"));
		}
    }	
	
	@Override
    public JSONObject toJson() throws JSONException
	{
		JSONObject json = super.toJsonWithStatus(bStatus);
		if (null != dvi)
		{
			json.put("dVideoInfo", dvi.toJson());
		}
		return json;
	}
	
	private void writeObject(ObjectOutputStream s) throws IOException, JSONException
	{
		s.writeObject(toJson().toString());
	}
	
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException, JSONException
	{
		parseFromJson(new JSONObject((String) s.readObject()));
	}
}
