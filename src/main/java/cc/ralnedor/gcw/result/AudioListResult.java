/*
 * Parses one page of music entries ("musics") into Audio objects and video masks ("videoMasks")
 * into Mask objects, plus paging values and a mask version string. toJson rebuilds both arrays
 * from the parsed objects with the same keys parseFromJson reads. As a result, the serialization
 * round trip through that JSON string keeps every field mapped in both directions. Both lists are
 * filled only by appending.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.entity.record.Mask;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioListResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public int start;
	public int limit;
	
	/**
	 * 视频模板版本标识
	 */
	public String videoMaskVersion;

	public ArrayList<Audio> audioArrayList;
    public ArrayList<Mask> masks;
	/**
	 * Deserialization does not run this constructor, so readObject creates both lists itself.
	 */
	public AudioListResult() {
		audioArrayList = new ArrayList<Audio>();
		masks = new ArrayList<Mask>();
	}
	
	@Override
	public void parseFromJson(JSONObject json) throws JSONException {
		super.parseBaseFields(json);
		
		if (json.has("start")) {
			this.start = json.optInt("start");
		}

		if (json.has("limit")) {
			this.limit = json.optInt("limit");
		}
		
		if (json.has("videoMaskVersion")) {
            this.videoMaskVersion = json.optString("videoMaskVersion");
        }

		if (json.has("musics")) {
			JSONArray jsonArray = json.optJSONArray("musics");
			// A missing or empty array leaves the list as it was. getJSONObject throws on an
			// element that is not an object, which ends the parse with the earlier entries already
			// added.
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject item = jsonArray.getJSONObject(i);
					Audio audio = new Audio();
					
					// id, videoId and audioId are separate ints; any missing int key becomes 0
					// through optInt.
					audio.setId(item.optInt("id"));
					audio.setName(item.optString("name"));
					audio.setClickCount(item.optInt("clickCount"));
					audio.setSearchCount(item.optInt("searchCount"));
					audio.setPlayCount(item.optInt("playCount"));
					audio.setAlbumName(item.optString("albumName"));
					audio.setVideoId(item.optInt("videoId"));
					audio.setAudioId(item.optInt("audioId"));
					audio.setAudioName(item.optString("audioName"));
					audio.setMusicName(item.optString("musicName"));
					audio.setIfRecordSound(item.optInt("ifRecordSound"));
					audio.setDurationShow(item.optString("durationShow"));
					audio.setUseCount(item.optInt("useCount"));
					audio.setAuthor(item.optString("author"));
					audio.setExampleCount(item.optInt("exampleCount"));
					
					this.audioArrayList.add(audio);
				}
			}
		}
		
		if (json.has("videoMasks")) {
            JSONArray jsonArray = json.optJSONArray("videoMasks");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject item = jsonArray.getJSONObject(i);
                    Mask mask = new Mask();

                    mask.setId(item.optInt("id"));
                    mask.setImgUrl(item.optString("imgUrl"));                    
                    mask.setCopyType(item.optInt("copyType"));
                    this.masks.add(mask);
                }
            }
        }
	}
	
	@Override
	public JSONObject toJson() throws JSONException {
		// The base fields are written together with the paging values, the music list and the masks.
		JSONObject json = super.toJsonWithStatus(bStatus);
		json.put("start", start);
		json.put("limit", limit);
		json.put("videoMaskVersion", videoMaskVersion);
		// Both arrays are always written, even when empty, so a missing "musics" in the original
		// reply comes back as []; parseFromJson treats the two cases the same way.
		JSONArray musics = new JSONArray();
		if (audioArrayList != null) {
			for (Audio audio : audioArrayList) {
				JSONObject item = new JSONObject();
				item.put("id", audio.getId());
				item.put("name", audio.getName());
				item.put("clickCount", audio.getClickCount());
				item.put("searchCount", audio.getSearchCount());
				item.put("playCount", audio.getPlayCount());
				item.put("albumName", audio.getAlbumName());
				item.put("videoId", audio.getVideoId());
				item.put("audioId", audio.getAudioId());
				item.put("audioName", audio.getAudioName());
				item.put("musicName", audio.getMusicName());
				item.put("ifRecordSound", audio.getIfRecordSound());
				item.put("durationShow", audio.getDurationShow());
				item.put("useCount", audio.getUseCount());
				item.put("author", audio.getAuthor());
				item.put("exampleCount", audio.getExampleCount());
				musics.put(item);
			}
		}
		// Each element carries the same fields that parseFromJson reads.
		json.put("musics", musics);
		JSONArray videoMasks = new JSONArray();
		if (masks != null) {
			for (Mask mask : masks) {
				JSONObject item = new JSONObject();
				item.put("id", mask.getId());
				item.put("imgUrl", mask.getImgUrl());
				item.put("copyType", mask.getCopyType());
				videoMasks.put(item);
			}
		}
		// Masks are written with only the three fields that parseFromJson reads from them.
		json.put("videoMasks", videoMasks);
		return json;
	}
	
	@SuppressWarnings("unused")
	private void writeObject(ObjectOutputStream oos) throws IOException, JSONException {
		oos.writeObject(this.toJson().toString());
	}

	@SuppressWarnings("unused")
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException, JSONException {
		String string = (String) ois.readObject();
		// Fresh lists are needed because field values from the constructor do not exist on a
		// deserialized instance.
		audioArrayList = new ArrayList<Audio>();
		masks = new ArrayList<Mask>();
		parseFromJson(new JSONObject(string));
	}
}
