/*
 * Holds the values of an upload token response: a user id, two tokens, a key and a watch URL. It
 * adds no checks, and it serializes by storing the string from toJson and parsing it back.
 */
package cc.ralnedor.gcw.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取生成缩略图token
 * 
 */
public class ShowUploadImgTokenResult extends BaseResult
{
	private static final long serialVersionUID = 1L;
	public int userId;
	public String token;
	public String coverToken;
	public String key;
	public String watchUrl;


	@Override
	public void parseFromJson(JSONObject json) throws JSONException 
	{
		super.parseBaseFields(json);
		// optString yields an empty string for a missing key, so the string fields are never null
		// after a parse; a missing userId becomes 0.
		userId = json.optInt("userId");
		token = json.optString("token");
		coverToken = json.optString("coverToken");
		key = json.optString("key");
		watchUrl = json.optString("watchUrl");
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
