/*
 * Parses the user's audio list into Audio objects and the classify list into VideoClassify
 * objects, along with start and limit paging values. When the classify list is non-empty, the
 * whole reply is also stored as a string in AppPreferences under
 * MainConstants.mineAudioClassifyCacheKey, so parsing has an effect outside this object. Both
 * lists are appended to and never cleared, so each object should parse only one reply.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.entity.video.VideoClassify;
import cc.ralnedor.gcw.utils.AppPreferences;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的音频
 * 
 */
@SuppressWarnings("all")
public class MineAudioListResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	
	public int limit;
	public int start;
	/** 音频集合 **/
	public ArrayList<Audio> audioArrayList = new ArrayList<Audio>();
	/** 分类集合 **/
	public ArrayList<VideoClassify> classifyArrayList = new ArrayList<VideoClassify>();
	
    @Override
    public void parseFromJson(JSONObject jsonObject) throws JSONException {
        super.parseBaseFields(jsonObject);
		if(jsonObject.has("start")) {
			this.start = jsonObject.optInt("start");
		}
		if(jsonObject.has("limit")) {
			this.limit = jsonObject.optInt("limit");
		}
		if(jsonObject.has("musics")) {
			JSONArray jsonArray = jsonObject.optJSONArray("musics");
			if(jsonArray != null && jsonArray.length() > 0) {
				for(int i = 0; i < jsonArray.length(); i++) {
					// getJSONObject throws when an element is not an object. One bad entry aborts
					// the parse after the earlier entries have already been added.
					JSONObject audioObject = jsonArray.getJSONObject(i);
					Audio audio = new Audio();
					audio.setAudioId(audioObject.optInt("audioId"));
					audio.setMusicName(audioObject.optString("musicName"));
					// The list rows show the name, which a short-audio reply gives as musicName.
					audio.setName(audioObject.optString("musicName"));
					audio.setDurationShow(audioObject.optString("durationShow"));
					audio.setIfRecordSound(audioObject.optInt("ifRecordSound"));
					audio.setUseCount(audioObject.optInt("useCount"));
					audio.setAuthor(audioObject.optString("author"));
					audio.setExampleCount(audioObject.optInt("exampleCount"));
					this.audioArrayList.add(audio);
				}
			}
		}
		if(jsonObject.has("classifyList")) {
			JSONArray jsonArray = jsonObject.optJSONArray("classifyList");
			if(jsonArray != null && jsonArray.length() > 0) {
				for(int i = 0; i < jsonArray.length(); i++) {
					JSONObject classifyObject = jsonArray.getJSONObject(i);
					VideoClassify classify = new VideoClassify();
					classify.setType(classifyObject.optInt("classify"));
					classify.setName(classifyObject.optString("classifyName"));
					this.classifyArrayList.add(classify);
				}
				// The stored value is the full reply, musics included, not just classifyList. It
				// is written only after every classify entry parsed without throwing, and a
				// missing or empty list leaves the cached value untouched.
				AppPreferences.getInstance().putString(MainConstants.mineAudioClassifyCacheKey, jsonObject.toString());
			}
		}
    }
    
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject result = super.toJsonWithStatus(this.bStatus);
        return result;
    }

    /**
     * Only what toJson writes survives serialization, and that excludes the audio and classify
     * lists and the paging values, so readObject does not restore them.
     */
    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        String resultJsonData = (String) in.readObject();
        JSONObject jsonObject = new JSONObject(resultJsonData);
        parseFromJson(jsonObject);
    }
	
}
