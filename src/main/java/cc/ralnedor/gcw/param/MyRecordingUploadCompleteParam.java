/*
 * Gathers the details of an uploaded video and emits them as one JSONObject; setters fill the
 * fields, toJson copies each into the JSON, and writeObject writes only that JSON text to an
 * object stream instead of the default field data.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class MyRecordingUploadCompleteParam implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int		userId; // 用户ID
	private int		audioId; // 视频的音频ID
	private String		qnJson; // 视频在七牛存的JSON数据
	private String		title; // 视频主题
	private String		dancer; // 视频舞者名称
	private int		type; // 视频类别
	private int		height; // 视频高度
	private	int		width; // 视频宽度
	private String		key; // 视频在七牛存的key
	private String		fSize; // 视频文件大小
	private int actId; // 活动ID
	private String actName; // 活动名称
	private int state; // 视频状态
	private String duration; // 视频时长
	
	
	public JSONObject toJson(){
		JSONObject obj = new JSONObject();
		try{
			obj.put("userId", userId);
			obj.put("audioId", audioId);
			// Null strings such as qnJson, title or key are dropped from the output, because
			// org.json removes a key when its value is null.
			obj.put("qnJson", qnJson);
			obj.put("title", title);
			obj.put("dancer", dancer);
			obj.put("type", type);
			obj.put("height", height);
			obj.put("width", width);
			obj.put("key", key);
			obj.put("fSize", fSize);
			// The key here is activityId, not the field name actId, so a reader of this JSON must
			// look under activityId.
			obj.put("activityId", actId);
			obj.put("actName", actName);
			obj.put("state", state);
			obj.put("duration", duration);
		
		}catch(Exception e){
			
		}
		return obj;
	}
	
	
	  /**
	   * Default field writing is skipped: the stream receives one String, the JSON text, with ints
	   * as numbers and null strings omitted.
	   */
	  private void writeObject(ObjectOutputStream out) throws IOException{
		  out.writeObject(this.toJson().toString());
	  }


	public void setUserId(int userId) {
		this.userId = userId;
	}


	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public void setDancer(String dancer) {
		this.dancer = dancer;
	}


	public void setType(int type) {
		this.type = type;
	}


	public void setHeight(int height) {
		this.height = height;
	}


	public void setWidth(int width) {
		this.width = width;
	}


	public void setKey(String key) {
		this.key = key;
	}


	public void setFSize(String fSize) {
		this.fSize = fSize;
	}


	public void setActId(int actId) {
		this.actId = actId;
	}


	public void setActName(String actName) {
		this.actName = actName;
	}


	public void setState(int state) {
		this.state = state;
	}


	public void setDuration(String duration) {
		this.duration = duration;
	}
	
	
	
	
}
