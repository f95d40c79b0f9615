/*
 * Bundles a set of last-seen timestamps, three flag strings and a tab type into a JSONObject. Most
 * values come from setters. infoLastTime has no setter: toJson reads it fresh from AppPreferences
 * on every call and stores it back into the field. writeObject serializes that same JSON, so
 * serializing also refreshes infoLastTime.
 */
package cc.ralnedor.gcw.param;

import cc.ralnedor.gcw.utils.AppPreferences;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class CommonInfoParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private long discoverLastTime;
	private long showLastTime;
	/**
	 * Assigned only inside toJson, so any value it held is replaced on each call.
	 */
	private long infoLastTime;
	private long ucInfoLastTime;
	private String discoverFlag;
	private String showFlag;
	private String meFlag;
	private int tabType;
	private long lastOfficialMsgTime;
	private long showMyLastTime;
	private long showRecommendLastTime;
	private long lastArticleTime;

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("discoverLastTime", discoverLastTime);
			obj.put("showLastTime", showLastTime);
			obj.put("showMyLastTime", showMyLastTime);
			obj.put("showRecommendLastTime", showRecommendLastTime);
			// The JSON therefore carries the stored common last time, never a caller value. If
			// reading preferences throws, the empty catch swallows it, and every key after
			// showRecommendLastTime is missing from the result.
			long lastTime = AppPreferences.getInstance().getCommonLastTime();
			infoLastTime = lastTime;
			obj.put("infoLastTime", infoLastTime);
			obj.put("ucInfoLastTime", ucInfoLastTime);
			// A null flag string makes put remove the key, so the flags appear only when set.
			obj.put("discoverFlag", discoverFlag);
			obj.put("showFlag", showFlag);
			obj.put("meFlag", meFlag);
			obj.put("tabType", tabType);
			obj.put("lastOfficialMsgTime", lastOfficialMsgTime);
			obj.put("lastArticleTime", lastArticleTime);
		} catch (Exception e) {
		}
		return obj;
	}

	/**
	 * Goes through toJson, so serializing has the same preference read and field update as a
	 * direct call.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.writeObject(toJson().toString());
	}

	public void setDiscoverLastTime(long discoverLastTime) {
		this.discoverLastTime = discoverLastTime;
	}

	public void setShowLastTime(long showLastTime) {
		this.showLastTime = showLastTime;
	}


	public void setUcInfoLastTime(long ucInfoLastTime) {
		this.ucInfoLastTime = ucInfoLastTime;
	}

	public void setDiscoverFlag(String discoverFlag) {
		this.discoverFlag = discoverFlag;
	}

	public void setShowFlag(String showFlag) {
		this.showFlag = showFlag;
	}

	public void setMeFlag(String meFlag) {
		this.meFlag = meFlag;
	}

	public void setTabType(int tabType) {
		this.tabType = tabType;
	}

	public void setLastOfficialMsgTime(long lastOfficialMsgTime) {
		this.lastOfficialMsgTime = lastOfficialMsgTime;
	}

	public void setShowMyLastTime(long showMyLastTime) {
		this.showMyLastTime = showMyLastTime;
	}

	public void setShowRecommendLastTime(long showRecommendLastTime) {
		this.showRecommendLastTime = showRecommendLastTime;
	}

	public void setLastArticleTime(long lastArticleTime) {
		this.lastArticleTime = lastArticleTime;
	}

}
