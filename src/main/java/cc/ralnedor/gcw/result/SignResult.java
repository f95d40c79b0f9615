/*
 * Parses the reply to a sign-in: coin, flower and experience counts, a signed flag, an optional
 * User and the per-day Sign entries. Unlike most results here, toJson writes these values back, so
 * Java serialization carries them through a JSON string.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.user.Sign;
import cc.ralnedor.gcw.entity.user.User;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到数据
 * 
 */
public class SignResult extends BaseResult
{
	private static final long serialVersionUID = 1L;
	public int isSigned;
	public int coin;
	public int flower;
	/**
	 * Filled from the "experiencePoint" key and written back under the same key.
	 */
	public int experence;
	public User user = null;
	public ArrayList<Sign> signs = new ArrayList<Sign>();
	/**
	 * Keeps the raw "signInfos" array so toJson can emit it unchanged; it is transient and is
	 * rebuilt when readObject re-parses.
	 */
	private transient JSONArray signInfos = null;

	@Override
	public void parseFromJson(JSONObject json) throws JSONException 
	{
		super.parseBaseFields(json);

		JSONArray dataArray;
		JSONObject dataObject;

		if(json.has("coin"))
		{
			coin = json.optInt("coin");
		}
		
		if(json.has("flower"))
		{
			flower = json.optInt("flower");
		}
		
		if(json.has("experiencePoint"))
		{
			experence = json.optInt("experiencePoint");
		}
		
		if(json.has("isSigned"))
		{
			isSigned = json.optInt("isSigned");
		}
		
		if(json.has("user"))
		{
			user = new User();
			// getJSONObject throws when "user" is present but is not an object.
			user.loadFromJson(json.getJSONObject("user"));
		}
		
		if(json.has("signInfos"))
		{
			dataArray = json.getJSONArray("signInfos");
			signInfos = dataArray;
			if (dataArray != null && dataArray.length() > 0)
			{
				for (int i = 0; i < dataArray.length(); i++) 
				{
					dataObject = dataArray.getJSONObject(i);
					
					Sign sign = new Sign();
					sign.setIndex(dataObject.optInt("index"));
					sign.setCoinCount(dataObject.optInt("coinCount"));
					sign.setIsSigned(dataObject.optString("isSigned"));
					sign.setIsToday(dataObject.optInt("isToday"));
					sign.setDayName(dataObject.optString("dayName"));
					signs.add(sign);
				}
				
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException 
	{
		// The parsed data is written back under the keys that parseFromJson reads.
		JSONObject json = super.toJsonWithStatus(bStatus);
		// The four counts are written even if the parsed response lacked them, so a missing key
		// comes back as 0.
		json.put("coin", coin);
		json.put("flower", flower);
		json.put("experiencePoint", experence);
		json.put("isSigned", isSigned);
		if(signInfos != null)
		{
			json.put("signInfos", signInfos);
		}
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
		// Deserialization runs no field initializers, so signs is null at this point; it is
		// re-created before parseFromJson adds to it.
		signs = new ArrayList<Sign>();
		parseFromJson(new JSONObject((String) in.readObject()));
	}

}
