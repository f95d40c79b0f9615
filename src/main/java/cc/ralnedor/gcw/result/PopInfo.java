/*
 * Holds a popup's title, closing mode and item rows, and reads them from and writes them to JSON.
 * Each row is a three-string array holding an icon URL, a message and a jump URL.
 */
package cc.ralnedor.gcw.result;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 弹窗信息
 * 
 */
public class PopInfo implements Serializable {
	
	/** 弹框 标题,可为null **/
	public String title;
	
	/** 弹框代表box的列表 **/
	public ArrayList<String[]> popItemInfos;
	
	/** 弹框消失模式 **/
	public int closingMode;
	
	public void fromJson(JSONObject jsonObject) throws JSONException {
		// A null object leaves every field unchanged instead of throwing.
		if(jsonObject == null) {
			return;
		}
		if(jsonObject.has("closingMode")){
			// getInt throws JSONException when closingMode cannot be read as a number, unlike the
			// opt calls below.
			this.closingMode = jsonObject.getInt("closingMode");
	    }
		if(jsonObject.has("title")){
			this.title = jsonObject.getString("title");
	    }
		if(jsonObject.has("popItemInfos")){
			
			JSONArray jsonArray = jsonObject.optJSONArray("popItemInfos");
			if(jsonArray != null && jsonArray.length() > 0){
				popItemInfos = new ArrayList<String[]>();
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject infoObject = jsonArray.optJSONObject(i);
					// The order is fixed: index 0 is iconUrl, 1 is msg and 2 is jumpUrl. A missing
					// jumpUrl becomes an empty string.
					String [] info = {infoObject.optString("iconUrl"),infoObject.optString("msg"),infoObject.optString("jumpUrl","")};
					popItemInfos.add(info);
				}
				
			}
	    }
	}
	
	public JSONObject toJson() throws JSONException{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("closingMode", this.closingMode);
		if(title != null) {
			jsonObject.put("title", title);
		}
		if(popItemInfos != null) {
			jsonObject.put("popItemInfos", popItemInfos);
		}
		return jsonObject;
	}
	
}
