/*
 * Parses the reply to editing a profile, keeping the returned User when one is present. toJson
 * nests that user's JSON, so it is written into the serialized string and loaded again by
 * readObject.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.user.User;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑个人资料
 * 
 */
public class UserInfoModifyResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public User user = null;
	

	@Override
	public void parseFromJson(JSONObject json) throws JSONException 
	{
		super.parseBaseFields(json);

		// getJSONObject throws when "user" exists but is not an object; without the key, user
		// keeps its prior value, which is null on a new object.
		if(json.has("user"))
		{
			user = new User();
			user.loadFromJson(json.getJSONObject("user"));
		}
	}

	@Override
	public JSONObject toJson() throws JSONException 
	{
		JSONObject json = super.toJsonWithStatus(bStatus);
		if(user != null)
		{
			json.put("user", user.toJson());
		}
		return json;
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
