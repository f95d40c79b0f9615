package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Global badges and resource update flags; every parse persists them to preferences.
 */
public class CommonInfoResult extends BaseResult{

    private static final long serialVersionUID = 1L;
    
    public int unreadMsgCount; //未读消息数
    /**
     * 首页资源更新标记
     */
    public String homeFlag;

    /**
     * 发现资源更新标记
     */
    public String discoverFlag;

    /**
     * 秀秀资源更新标记
     */
    public String showFlag;
    
    /**
     * 秀秀推荐资源更新标记    
     */
    public String showRecommendFlag;
    
    /**
     * 秀秀关注资源更新标记    
     */
    public String showMyFlag;
    
    /**
     * “我的”资源更新标记
     */
    public String meFlag;
    
    public String coinTaskFlag;
    
    public long currentTime;//本地记录时间

    @Override
    public void parseFromJson(JSONObject json) throws JSONException {
    	super.parseBaseFields(json);
    	// Missing keys become 0 or "", and those defaults are saved too, overwriting the stored
    	// flags.
    	unreadMsgCount = json.optInt("unreadMsgCount");
        homeFlag = json.optString("homeFlag");
        discoverFlag = json.optString("discoverFlag");
        showFlag = json.optString("showFlag");
        showRecommendFlag = json.optString("showRecommendFlag");
        showMyFlag = json.optString("showMyFlag");
        meFlag = json.optString("meFlag");
        coinTaskFlag = json.optString("coinTaskFlag");
        // currentTime is the server's getTime field, the same value parseBaseFields stores in
        // getTime.
        currentTime = json.optLong("getTime");
        
        //保存新标记
        AppPreferences.getInstance().updateHomeFlag(homeFlag);
        AppPreferences.getInstance().updateDiscoverFlag(discoverFlag);
        AppPreferences.getInstance().updateShowFlag(showFlag);
        AppPreferences.getInstance().updateShowRecommendFlag(showRecommendFlag);
        AppPreferences.getInstance().updateShowAttentionFlag(showMyFlag);
        AppPreferences.getInstance().updateMeFlag(meFlag);
        
        AppPreferences.getInstance().setCommonLastTime(currentTime);
        AppPreferences.getInstance().setUnreadMsgCount(unreadMsgCount);
        
        // The coin sign is shown only when coinTaskFlag is non-blank.
        if(StringUtils.isBlank(coinTaskFlag)){
            AppPreferences.getInstance().setHomeCoinSignShow(0);
        }else{
            AppPreferences.getInstance().setHomeCoinSignShow(1);
        }
        
        if (json.has("myMsgInfo")) {
            
            JSONObject unreadMsg = json.optJSONObject("myMsgInfo");
            
            if(unreadMsg.has("jumpUrl")) {
                AppPreferences.getInstance().setCommonUnreadMsgUrl(unreadMsg.optString("jumpUrl"));
            }else {
                // A missing jumpUrl or a missing msgContent clears the unread message data, so
                // both must be present to keep it.
                AppPreferences.getInstance().clearCommonUnreadMsg();
            }
            
            if(unreadMsg.has("msgContent")) {
                AppPreferences.getInstance().setCommonUnreadMsgContent(unreadMsg.optString("msgContent"));
            }else {
                AppPreferences.getInstance().clearCommonUnreadMsg();
            }
            
        }else {
            AppPreferences.getInstance().clearCommonUnreadMsg();
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
       // Only the base fields are written, so deserialisation re-parses without these keys, which
       // resets the stored flags to empty.
       return super.toJsonWithStatus(bStatus);
    }
    
    @SuppressWarnings("unused")
	private void writeObject(ObjectOutputStream oos) throws IOException, JSONException {
		oos.writeObject(this.toJson().toString());
	}
	
	@SuppressWarnings("unused")
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException, JSONException {
		
		String string = (String)ois.readObject();
		parseFromJson(new JSONObject(string));
	}

}
