package cc.ralnedor.gcw.entity.home;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable launch ad bean with no fixed serialVersionUID. adType, the validity times and the
 * display interval can be set but have no getters.
 */
public class StartAd implements Serializable {
	private int id;// id

	private String adMediaUrl;

	private int adType;//资源类型

	private String adJumpUrl;

	private String adDesc;//描述

	private long effectiveTime;//生效时间

	private long invalidTime;//失效时间

	private int showTimeDuration;//展示时间间隔

	/**
	 * Each list element is a String array, and its layout is defined by whoever fills it. The
	 * getter returns the same list instance, so changes made through it show up here.
	 */
	private ArrayList<String[]> mediaList;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAdMediaUrl() {
		return adMediaUrl;
	}

	public void setAdMediaUrl(String adMediaUrl) {
		this.adMediaUrl = adMediaUrl;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public String getAdJumpUrl() {
		return adJumpUrl;
	}

	public void setAdJumpUrl(String adJumpUrl) {
		this.adJumpUrl = adJumpUrl;
	}

	public String getAdDesc() {
		return adDesc;
	}

	public void setAdDesc(String adDesc) {
		this.adDesc = adDesc;
	}

	public ArrayList<String[]> getMediaList() {
		return mediaList;
	}

	public void setMediaList(ArrayList<String[]> mediaList) {
		this.mediaList = mediaList;
	}

	/**
	 * Writes the ad under the "appAdInfo" keys that the results parse: each media entry as its
	 * jump URL and media URL.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("id", id);
		result.put("adMediaType", adType);
		result.put("adDesc", adDesc);
		if (mediaList != null) {
			JSONArray medias = new JSONArray();
			for (String[] mediaInfo : mediaList) {
				JSONObject media = new JSONObject();
				media.put("jumpUrl", mediaInfo[0]);
				media.put("mediaUrl", mediaInfo[1]);
				medias.put(media);
			}
			result.put("adMediaInfoList", medias);
		}
		return result;
	}
}
