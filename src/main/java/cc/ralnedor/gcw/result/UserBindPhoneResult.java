/*
 * Parses the result of binding a phone number, keeping the returned User when one is present.
 * toJson adds that user's JSON, so serialization through writeObject and readObject carries it
 * along.
 */
package cc.ralnedor.gcw.result;

import android.util.Log;

import cc.ralnedor.gcw.entity.user.User;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机账号
 * 
 */
public class UserBindPhoneResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public User user = null;
	

	@Override
	public void parseFromJson(JSONObject json) throws JSONException 
	{
		super.parseBaseFields(json);

		if(json.has("user"))
		{
			user = new User();
			user.loadFromJson(json.getJSONObject("user"));
		}
		
		// Logs the full response at debug level under the tag "test" after parsing.
		Log.d("test", json.toString());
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
		// The user is rebuilt from the "user" key that toJson wrote.
		parseFromJson(new JSONObject((String) in.readObject()));
	}

}
