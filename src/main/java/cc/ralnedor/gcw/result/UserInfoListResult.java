/*
 * Parses a list of users and an invite text, loading each "userInfos" element into a new User.
 * Serialization writes the string from toJson, and readObject re-parses it after re-creating the
 * user list.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.user.User;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户列表Result
 * 
 */
public class UserInfoListResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public String inviteText;
	public ArrayList<User> users = new ArrayList<User>();

	@Override
	public void parseFromJson(JSONObject json) throws JSONException 
	{
		super.parseBaseFields(json);

		if (json.has("userInfos")) {
			// optJSONArray returns null for a non-array value, so a wrong type skips the loop
			// instead of throwing.
			JSONArray dataArray = json.optJSONArray("userInfos");
			if (dataArray != null && dataArray.length() > 0) {
				for (int i = 0; i < dataArray.length(); i++) {
					User user = new User();
					user.loadFromJson(dataArray.optJSONObject(i));
					users.add(user);
				}
			}
		}
		// inviteText stays null when the key is absent, which is why toJson checks it before
		// writing.
		if(json.has("inviteText"))
		{
			inviteText = json.optString("inviteText");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException 
	{
		// Base status and inviteText are written; user entries are not.
		JSONObject json = super.toJsonWithStatus(bStatus);
		if (inviteText != null) {
			json.put("inviteText", inviteText);
		}
		return json;
	}

	private void writeObject(ObjectOutputStream out)throws IOException, JSONException
	{
		out.writeObject(toJson().toString());
	}

	private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException, JSONException
	{
		// Field initializers do not run on deserialization, so users is null until it is assigned
		// here.
		users = new ArrayList<User>();
		parseFromJson(new JSONObject((String) in.readObject()));
	}

}
