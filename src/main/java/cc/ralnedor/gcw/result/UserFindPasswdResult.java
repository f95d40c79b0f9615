/*
 * Carries only the base fields for a password recovery reply; parseFromJson adds nothing to what
 * parseBaseFields reads. Java serialization writes the string from toJson, and readObject passes
 * it back through parseFromJson.
 */
package cc.ralnedor.gcw.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 * 
 */
public class UserFindPasswdResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	@Override
	public void parseFromJson(JSONObject json) throws JSONException 
	{
		super.parseBaseFields(json);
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
		// Whatever base state toJsonWithStatus wrote is restored here.
		parseFromJson(new JSONObject((String) in.readObject()));
	}

}
