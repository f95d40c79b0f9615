/*
 * Records what a user shared (type, content text, URL) and converts it both ways with JSON; Java
 * serialization writes toJson output as one String and reads it back through fromJson, so these
 * JSON keys are the on-stream format.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareRecordParam implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int userId; // 用户ID
	private int shareType; // 分享内容类型
	private String shareContent; // 具体的分享内容类型描述
	private String shareUrl; // 分享到的链接地址
	
	
	public void fromJson(JSONObject obj){
		if (obj == null || obj.length() == 0) {
			return;
		}
		if (obj.has("userId")) {
			  this.userId = obj.optInt("userId");
		}
		if (obj.has("shareType")) {
			  this.shareType = obj.optInt("shareType");
		}
		if (obj.has("shareContent")) {
			  this.shareContent = obj.optString("shareContent");
		}
		if (obj.has("shareUrl")) {
			  this.shareUrl = obj.optString("shareUrl");
		}
		
	}
	
	public JSONObject toJson(){
		JSONObject obj = new JSONObject();
		try{
			obj.put("userId", userId);
			obj.put("shareType", shareType);
			// With shareUrl null, the JSON has only userId, shareType and shareContent; after
			// readObject the restored shareUrl stays null.
			obj.put("shareContent", shareContent);
			obj.put("shareUrl", shareUrl);
		}catch(Exception e){
			
		}
		return obj;
	}
	
	
	  private void writeObject(ObjectOutputStream out) throws IOException{
		  out.writeObject(this.toJson().toString());
	  }
      
	  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException{
	  	// The cast assumes the stream holds the String written by writeObject; any other object
	  	// throws ClassCastException.
	  	String Ondisk = (String) in.readObject();
	  	JSONObject obj = new JSONObject(Ondisk);
	  	this.fromJson(obj);
      }


	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	
	  
	  
	
}
