/*
 * Holds app upgrade details, with fromJson and toJson using the same seven keys, so
 * fromJson(toJson()) restores every field. Unlike the other results it does not extend BaseResult
 * and relies on default Java serialization.
 */
package cc.ralnedor.gcw.result;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Upgrade implements Serializable {
	private static final long serialVersionUID = 1L;
	public String downloadURL="";
	public String updateURL="";
	public String upgradenote="";
	public boolean force=false;
	public String nversion="";
	/**
	 * -1 is kept when the response has no "upgradeFlag".
	 */
	public int upgradeFlag = -1;
	public String nopenvid = "";

	public void fromJson(JSONObject json) {
		// A null argument leaves every field unchanged, and each field changes only when its key
		// exists.
		if (json != null) {
			if (json.has("downloadURL")) {
				downloadURL = json.optString("downloadURL");
			}
			
			if (json.has("updateURL")) {
				updateURL = json.optString("updateURL");
			}
			
			if (json.has("upgradeFlag")) {
				upgradeFlag = json.optInt("upgradeFlag");
			}
			
			if (json.has("upgradeNote")) {
				upgradenote = json.optString("upgradeNote");
			}
			
			if (json.has("nopenVid")) {
				nopenvid = json.optString("nopenVid");
			}
			
			if (json.has("force")) {
				// optBoolean gives true only for a boolean true or the string "true" in any case.
				force = json.optBoolean("force");
			}
			
			if (json.has("nversion")) {
				nversion = json.optString("nversion");
			}
		}
	}
	
	public JSONObject toJson() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("upgradeNote", upgradenote);
		json.put("upgradeFlag", upgradeFlag);
		json.put("force", force);
		json.put("nversion", nversion);
		json.put("nopenVid", nopenvid);
		json.put("downloadURL", downloadURL);
		json.put("updateURL", updateURL);

        return json;
    }
}
