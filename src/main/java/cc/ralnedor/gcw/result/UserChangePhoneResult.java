/*
 * Reads the phone number returned when a phone number is requested or changed. Serialization
 * stores the string from toJson and re-parses it; toJson adds no phone key of its own.
 */
package cc.ralnedor.gcw.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请或者更换手机号
 * 
 */
public class UserChangePhoneResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public String phone;

	@Override
	public void parseFromJson(JSONObject json) throws JSONException 
	{
		super.parseBaseFields(json);

		// optString gives an empty string when "phone" is absent, so phone is not null after a
		// parse.
		phone = json.optString("phone");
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
