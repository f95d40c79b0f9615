/*
 * Reads the ids returned by a follow action: follow id, follow type, foreign id and followed user
 * id. Serialization writes the string from toJson and re-parses it in readObject.
 */
package cc.ralnedor.gcw.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注用户Result
 * 
 */
public class UserFollowResult extends BaseResult 
{
	private static final long serialVersionUID = 1L;
	
	public int followId;
	public int followType;
	public int foreignId;
	public int followUId;
	@Override
	public void parseFromJson(JSONObject json) throws JSONException 
	{
		super.parseBaseFields(json);
		// Each id is assigned only when its key exists, so a missing key keeps the current value,
		// which is 0 on a fresh object; optInt also turns a non-numeric value into 0.
		if(json.has("followId"))
		{
			followId = json.optInt("followId");
		}
		if(json.has("followType"))
		{
			followType = json.optInt("followType");
		}
		if(json.has("foreignId"))
		{
			foreignId = json.optInt("foreignId");
		}
		if(json.has("followUId"))
		{
			followUId = json.optInt("followUId");
		}
	
		
	}
	@Override
	public JSONObject toJson() throws JSONException
	{
		return super.toJsonWithStatus(bStatus);
	}
	private void writeObject(ObjectOutputStream out)throws IOException, JSONException
	{
		out.writeObject(toJson().toString());
	}

	private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException, JSONException
	{
		parseFromJson(new JSONObject((String) in.readObject()));
	}

}
