/*
 * Parses sign-in status: an overall signed flag, a coin URL, one Sign entry per day and a list of
 * rule strings. Serialization writes the string from toJson and re-parses it in readObject.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.user.Sign;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到信息
 * 
 */
public class SignInfoResult extends BaseResult
{
	private static final long serialVersionUID = 1L;
	/**
	 * Set only when "isSigned" is present; the top level reads it as a number, while each day's
	 * isSigned is read as a string.
	 */
	public int isSigned;
	/**
	 * Remains null when "coinUrl" is absent, since it has no default.
	 */
	public String coinUrl;
	public ArrayList<Sign> signs = new ArrayList<Sign>();
	public ArrayList<String> ruleLists = new ArrayList<String>();
	

	@Override
	public void parseFromJson(JSONObject json) throws JSONException 
	{
		super.parseBaseFields(json);

		JSONArray dataArray;
		JSONObject dataObject;

		if(json.has("isSigned"))
		{
			isSigned = json.optInt("isSigned");
		}
		
		if(json.has("coinUrl"))
		{
			coinUrl = json.optString("coinUrl");
		}
		
		if(json.has("signInfos"))
		{
			// getJSONArray throws if "signInfos" is not an array; a non-object element throws from
			// getJSONObject after the earlier days were already added.
			dataArray = json.getJSONArray("signInfos");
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
		
		if(json.has("signRule"))
		{
			dataArray = json.getJSONArray("signRule");
			if (dataArray != null && dataArray.length() > 0)
			{
				for (int i = 0; i < dataArray.length(); i++) 
				{
					// optString(i) turns a non-string element into its text form, e.g. 3 becomes
					// "3".
					String rule = dataArray.optString(i);
					ruleLists.add(rule);
				}
			}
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
