/*
 * Builds the JSON body for an audio search by name with start/limit paging, and serializes the
 * object as that JSON string instead of its fields.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class SearchMusiceParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId; // 用户ID
	private int start; // 开始位置
	private int limit; // 每次获取条数
	private String audioName;// 音频名称

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("userId", userId);
			// start and limit are passed through exactly as set, for example start 20 and limit 10
			// go out as 20 and 10, and values never set go out as 0.
			obj.put("start", start);
			obj.put("limit", limit);
			obj.put("audioName", audioName);
		} catch (Exception e) {

		}
		return obj;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(this.toJson().toString());
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}

}
