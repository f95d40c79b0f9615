package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.home.HomeMessage;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.account.MediaCacheManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 消息列表请求返回信息
 * 
 */

public class MessageListResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /** 消息数组 **/
    public ArrayList<HomeMessage> messages = new ArrayList<HomeMessage>();

    /** 未读消息总数 **/
    public int unreadMsgCount;

    @Override
    public void parseFromJson(JSONObject jsonObject) throws JSONException {
        super.parseBaseFields(jsonObject);
		// The whole raw response is cached before any field is read, so the cache is written even
		// if parsing below throws.
		AppPreferences.getInstance().putString(MainConstants.messageCacheKey, MediaCacheManager.getInstance().toJsonString(jsonObject));
		if (jsonObject.has("myMsgItems")) {
            // getJSONArray and getJSONObject throw when "myMsgItems" or an element is not of the
            // expected type.
            JSONArray ja = jsonObject.getJSONArray("myMsgItems");
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject msgObj = ja.getJSONObject(i);
                    HomeMessage message = new HomeMessage();
                    message.setMsgName(msgObj.optString("msgName"));
                    message.setLogoUrl(msgObj.optString("logoUrl"));
                    message.setUnreadCount(msgObj.optInt("unreadCount"));
                    message.setMsgType(msgObj.optInt("msgType"));
                    message.setJumpUrl(msgObj.optString("jumpUrl"));
                    message.setIfLogin(msgObj.optInt("ifLogin"));
                    messages.add(message);
                }
            }
        }
        // Defaults to 0 when absent, so a missing count resets the unread total.
        unreadMsgCount = jsonObject.optInt("unreadMsgCount");
		// Pushes the count to the static MainActivity.instance; parsing therefore requires that
		// instance to exist.
		MainActivity.instance.unreadMsgCount = unreadMsgCount;
		AppPreferences.getInstance().setUnreadMsgCount(unreadMsgCount);
		// Any missing "myMsgInfo", "jumpUrl" or "msgContent" clears the stored common unread
		// message.
		if(jsonObject.has("myMsgInfo"))
		{
			JSONObject obj = jsonObject.optJSONObject("myMsgInfo");
			if (obj.has("jumpUrl"))
			{
				AppPreferences.getInstance().setCommonUnreadMsgUrl(obj.optString("jumpUrl"));
			}
			else
			{
				// Clearing here runs before msgContent is checked, so a later successful set keeps
				// only the content.
				AppPreferences.getInstance().clearCommonUnreadMsg();
			}
			if (obj.has("msgContent"))
			{
				AppPreferences.getInstance().setCommonUnreadMsgContent(obj.optString("msgContent"));
			}
			else
			{
				// Clearing when content is missing also discards a jumpUrl set just above.
				AppPreferences.getInstance().clearCommonUnreadMsg();
			}
		}
		else
		{
			AppPreferences.getInstance().clearCommonUnreadMsg();
		}
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject result = super.toJsonWithStatus(this.bStatus);
        return result;
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    /**
     * Deserialising re-runs parseFromJson, which rewrites the cache and preferences and sets the
     * unread count from status-only JSON.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        String resultJsonData = (String) in.readObject();
        JSONObject jsonObject = new JSONObject(resultJsonData);
        parseFromJson(jsonObject);
    }

}
