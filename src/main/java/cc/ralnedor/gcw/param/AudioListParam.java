/*
 * Packs a classify code, sort type, start/limit window and a mask version string into a JSONObject
 * for a music list request. It serializes itself as that JSON string.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 *         音乐接口参数bean
 */
public class AudioListParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private int classify;
	private int sortType;
	private int start;
	private int limit;
	/**
	 * The only string field, sent as text. When it is null, toJson leaves the key out.
	 */
	private String videoMaskVersion;

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("classify", classify);
			obj.put("sortType", sortType);
			obj.put("start", start);
			obj.put("limit", limit);
			// Written last. Any failing put is swallowed by the empty catch, so the object
			// returned holds whatever keys were added before it.
			obj.put("videoMaskVersion", videoMaskVersion);
		} catch (Exception e) {
		}
		return obj;
	}

	/**
	 * The stream carries only this JSON string, not the individual fields.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.writeObject(toJson().toString());
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setVideoMaskVersion(String videoMaskVersion) {
		this.videoMaskVersion = videoMaskVersion;
	}

	public void setClassify(int classify) {
		this.classify = classify;
	}

}
