/*
 * Wraps a single videoId that is converted to and from JSON, with serialization writing the JSON
 * text and reading it back into the id.
 */
package cc.ralnedor.gcw.param;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadVideoInfoParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private int videoId;

	public DownloadVideoInfoParam() {
		
	}
	/**
	 * @param videoId the videoId to set
	 */
	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
	/**
	 * Sets the id only when the key exists; otherwise it stays as it was.
	 */
	public void updateFromJson(JSONObject object) {
		if(object==null||object.length()==0){
			return;
		}
		
		if (object.has("videoId")) {
			this.setVideoId(object.optInt("videoId"));
		}
		
	}
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		
		try {
			result.put("videoId", videoId);
		}catch(Exception e){
			
		}
		return result;
	}
	private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException
    {
          s.writeObject(toJson().toString());
    }
	/**
	 * Parses the one string written by writeObject; a missing key leaves videoId at 0.
	 */
	private void readObject(java.io.ObjectInputStream s) throws java.io.IOException, ClassNotFoundException, JSONException{
	   	updateFromJson(new JSONObject((String)s.readObject()));    	
	 }
}
