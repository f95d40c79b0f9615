/*
 * Holds a user ID and push device token and converts them to and from JSON; Java serialization
 * goes through the same JSON, with writeObject storing toJson text and readObject parsing it and
 * handing it to fromJson.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushCidTokenParam implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int	userId; // 用户ID
	private String	deviceToken; // 推送用的deviceToken
    
    public void fromJson(JSONObject obj){
		if (obj == null || obj.length() == 0) {
			return;
		}
		if (obj.has("userId")) {
			  // optInt yields 0 when the value is present but not a number.
			  this.userId = obj.optInt("userId");
		}
		// A deviceToken never set (null) is absent from toJson output, so after a round trip
		// through the stream this field stays null.
		if (obj.has("deviceToken")) {
			  this.deviceToken = obj.optString("deviceToken");
		}
    }
    
    public JSONObject toJson(){
    	JSONObject obj = new JSONObject();
    	try{
    		obj.put("userId", userId);
    		obj.put("deviceToken", deviceToken);
    	}catch(Exception e){
    		
    	}
    	return obj;
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException{
  	  	out.writeObject(this.toJson().toString());
    }

    
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException{
		String Ondisk = (String) in.readObject();
		JSONObject obj = new JSONObject(Ondisk);
		this.fromJson(obj);
	}


	public void setUserId(int userId) {
		this.userId = userId;
	}


	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
    
    
    
    
	
}
