/*
 * Parses the list of video effects into FxItem objects and stores the whole reply string in
 * AppPreferences under captureInfoCacheKey before it reads any item. toJson rebuilds the array
 * from the parsed items. readObject runs parseFromJson on that rebuilt JSON, so deserializing also
 * overwrites the cached string.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.capture.FxItem;
import cc.ralnedor.gcw.utils.AppPreferences;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaptureInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public ArrayList<FxItem> fxItems;

	public CaptureInfoResult() {
		fxItems = new ArrayList<FxItem>();
	}
	@Override
	public void parseFromJson(JSONObject json) throws JSONException {
		super.parseBaseFields(json);
		
		//数据写入本地缓存
		AppPreferences.getInstance().putString(MainConstants.captureInfoCacheKey, json.toString());
		
		if(json.has("videoFxList"))
		{
			JSONArray jsonArray = json.optJSONArray("videoFxList");
			if(jsonArray != null && jsonArray.length () > 0 ) {
				for(int i = 0; i< jsonArray.length(); i++) {
					
					JSONObject itemObj = jsonArray.optJSONObject(i);
					FxItem item = new FxItem();
					item.setId(itemObj.optInt("id"));
					item.setFxFlag(itemObj.optString("fxFlag"));
					item.setFxName(itemObj.optString("fxName"));
					item.setFxImg(itemObj.optString("fxImg"));
					item.setUseCount(itemObj.optInt("useCount"));
					item.setSortNumber(itemObj.optInt("sortNumber"));
					item.setFxUrl(itemObj.optString("fxUrl"));
					item.setFxAuthUrl(itemObj.optString("fxAuthUrl"));
					
					// Items are appended in array order; sortNumber is stored but not used for
					// ordering here.
					this.fxItems.add(item);
				}
			}
		}
			
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// The base fields and the effect items are written.
		JSONObject json = super.toJsonWithStatus(bStatus);
		JSONArray jsonArray = new JSONArray();
		if (fxItems != null) {
			for (FxItem item : fxItems) {
				JSONObject itemObj = new JSONObject();
				itemObj.put("id", item.getId());
				itemObj.put("fxFlag", item.getFxFlag());
				itemObj.put("fxName", item.getFxName());
				itemObj.put("fxImg", item.getFxImg());
				itemObj.put("useCount", item.getUseCount());
				itemObj.put("sortNumber", item.getSortNumber());
				itemObj.put("fxUrl", item.getFxUrl());
				itemObj.put("fxAuthUrl", item.getFxAuthUrl());
				jsonArray.put(itemObj);
			}
		}
		// Always written, even when empty, so parseFromJson finds the key and reads an empty list.
		json.put("videoFxList", jsonArray);
		return json;
	}

	@SuppressWarnings("unused")
	private void writeObject(ObjectOutputStream oos) throws IOException, JSONException {
		oos.writeObject(this.toJson().toString());
	}
	
	@SuppressWarnings("unused")
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException, JSONException {		
		String string = (String)ois.readObject();
		// The list must be created here because deserialization does not run the constructor.
		fxItems = new ArrayList<FxItem>();
		parseFromJson(new JSONObject(string));
	}

}
