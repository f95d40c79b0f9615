/*
 * Parses the login reply and spreads parts of it into shared state. The gid goes to AppPreferences
 * and ActivityStack, the server time to static ActivityStack fields, and the item lists through
 * MediaCacheManager. A CommonData of URLs and coin settings is saved through AppPreferences.
 * toJson writes back only the status fields, gid, server time, upgrade info and ifLoginExpire, and
 * Java serialization goes through that JSON string. Deserializing therefore runs parseFromJson
 * again and repeats those shared writes, but it does not restore dataVersion, the manager lists or
 * commonData.
 */
package cc.ralnedor.gcw.result;

import android.annotation.SuppressLint;

import cc.ralnedor.gcw.core.ActivityStack;
import cc.ralnedor.gcw.entity.CommonData;
import cc.ralnedor.gcw.entity.user.UserManager;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.account.MediaCacheManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLoginResult extends BaseResult {

	
	
	private static final long serialVersionUID = -6658769156385490828L;
	
    /**
     * Stays null when the reply has no upgradeInfo; toJson then leaves the key out.
     */
    public Upgrade upg = null;//升级信息
    
    /**
     * 是否session过期
     */
    public int ifLoginExpire = 0;
    
  	public String dataVersion;
	/**
	 * Result of mergeUserManagers with the cache name "userManagers" and the reply's
	 * myItemEnumList; null when that key is missing or is not an array.
	 */
	public ArrayList<UserManager> userManagers;
	/**
	 * Same as userManagers, but built from homeItemEnumList under its own cache name.
	 */
	public ArrayList<UserManager> homeManagers;
	/**
	 * Built only when keyValueMap is a JSON object; it is saved through AppPreferences before
	 * parseFromJson returns.
	 */
	public CommonData commonData;

    
	@SuppressLint("UseSparseArrays")
	@Override
	public void parseFromJson(JSONObject json) throws JSONException {
		super.parseBaseFields(json);
		
		if(json.has("gid"))AppPreferences.getInstance().putString("gid", json.optString("gid"));
		// Runs even when gid is absent: optString then gives "", which clears ActivityStack's gid
		// while the stored preference keeps its earlier value.
		ActivityStack.getInstance().gid = json.optString("gid");
		
		if(json.has("serverTime"))
		{
			JSONObject obj = json.optJSONObject("serverTime");
			// Both parts are kept as strings in static fields, so the latest parsed reply
			// overwrites them for every reader; tint is read with optString and stays text.
			if(obj.has("tstr"))ActivityStack.serverTimeStr = obj.optString("tstr");
			if(obj.has("tint"))ActivityStack.serverTimeInt = obj.optString("tint");
		}
		
		if(json.has("upgradeInfo")){//升级
            upg = new Upgrade();
            upg.fromJson(json.optJSONObject("upgradeInfo"));
        }
		
		if(json.has("ifLoginExpire")){//是否session过期
            // optInt also accepts a numeric string, such as "1" giving 1, and falls back to 0 for
            // anything else.
            ifLoginExpire = json.optInt("ifLoginExpire");
        }
		
		if (json.has("dataVersion")) {
            dataVersion = json.optString("dataVersion");
        }
        if (json.has("myItemEnumList")) {
            JSONArray jsonArray = json.optJSONArray("myItemEnumList");
            if (jsonArray != null) {
                userManagers = MediaCacheManager.getInstance().mergeUserManagers("userManagers", jsonArray);
            }
        }
        
        if (json.has("homeItemEnumList")) {
        	JSONArray jsonArray = json.optJSONArray("homeItemEnumList");
            if (jsonArray != null) {
                homeManagers = MediaCacheManager.getInstance().mergeUserManagers("home_userManagers_20180130", jsonArray);
            }
        } 
        
        if (json.has("keyValueMap")) {
            JSONObject keyValueMapObject = json.optJSONObject("keyValueMap");
            if (keyValueMapObject != null) {
                commonData = new CommonData();
                // Each missing string key becomes "" and each missing int key becomes 0. The three
                // calls with an explicit "" default give the same result as the one-argument form.
                commonData.setGoodCommentPR(keyValueMapObject.optString("MARKET_URL"));
                commonData.setSchemeRegex(keyValueMapObject.optString("SCHEME_REGEX"));
                commonData.setCookeDomains(keyValueMapObject.optString("COOKE_DOMAINS"));
                commonData.setIntroduceUrl(keyValueMapObject.optString("INTRODUCE_URL"));
                commonData.setEggUrl(keyValueMapObject.optString("EGG_URL"));
                commonData.setBoutiqueappUrl(keyValueMapObject.optString("BOUTIQUE_URL"));
                commonData.setCoinMallUrl(keyValueMapObject.optString("COIN_MALL_URL"));
                commonData.setMyCoinUrl(keyValueMapObject.optString("MY_COIN_URL"));
                commonData.setMyFlowerUrl(keyValueMapObject.optString("MY_FLOWER_URL"));
                commonData.setUserFriendUrl(keyValueMapObject.optString("MY_FRIEND_VISITOR_URL"));
                commonData.setUserFansUrl(keyValueMapObject.optString("MY_FRIEND_FANS_URL"));
                commonData.setUserAttentionUrl(keyValueMapObject.optString("MY_FRIEND_FOLLOW_URL"));
                commonData.setMyZoneUrl(keyValueMapObject.optString("MY_ZONE_URL"));
                commonData.setAppAdviseUrl(keyValueMapObject.optString("APP_ADVISE_URL"));
                commonData.setAboutUsUrl(keyValueMapObject.optString("ABOUT_US_URL"));
                commonData.setUnloginWatchVideoGainCoin(keyValueMapObject.optInt("UNLOGIN_WATHC_VIDEO_GAIN_COIN"));
                commonData.setUnloginWatchVideoGainType(keyValueMapObject.optInt("UNLOGIN_WATHC_VIDEO_GAIN_TYPE"));
                commonData.setCoinTaskUrl(keyValueMapObject.optString("COIN_TASK_URL"));
                commonData.setUserAgreementUrl(keyValueMapObject.optString("USER_AGREEMENT_URL", ""));
                commonData.setMyInviteUrl(keyValueMapObject.optString("MY_INVITER_URL", ""));
                commonData.setMyInviteCodeUrl(keyValueMapObject.optString("MY_INVITE_CODE_URL", ""));
                commonData.setCommonProblemUrl(keyValueMapObject.optString("JIUAI_CHANGJIAN_WENTI"));
                commonData.setMinePerportUrl(keyValueMapObject.optString("MINE_REPORT_URL"));
                // Saved only after every setter has run, so the stored copy is complete.
                AppPreferences.getInstance().saveCommonData(commonData);
            }
        }
	}
	
	@Override
	public JSONObject toJson() throws JSONException {

		// The gid and server time are read back from ActivityStack rather than from this object,
		// so they reflect whatever values are current when toJson runs.
		JSONObject obj = super.toJsonWithStatus(bStatus);
		obj.put("gid", ActivityStack.getInstance().gid);
		
		JSONObject obj2 = new JSONObject();
		obj2.put("tstr", ActivityStack.serverTimeStr);
		obj2.put("tint", ActivityStack.serverTimeInt);
		obj.put("serverTime", obj2);
		
		if (upg != null) obj.put("upgradeInfo", upg.toJson());
		
		obj.put("ifLoginExpire", ifLoginExpire);
		
		return obj;
	}

	@SuppressWarnings("unused")
	private void writeObject(ObjectOutputStream oos) throws IOException, JSONException {
		
		// The object is stored as a single JSON string, so only what toJson writes survives
		// serialization.
		oos.writeObject(this.toJson().toString());
	}
	
	@SuppressWarnings("unused")
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException, JSONException {
		
		String string = (String)ois.readObject();
		// Re-parsing repeats the writes to AppPreferences and ActivityStack for the keys present
		// in the stored string.
		parseFromJson(new JSONObject(string));
	}


    
}
