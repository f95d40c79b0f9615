/*
 * Carries a click report (user, statistic key and spare field) that round-trips through JSON;
 * toJson builds the object, fromJson fills fields back from one, and the private
 * writeObject/readObject pair serializes the instance as that JSON text, so both sides must agree
 * on the three keys.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyClickParam implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int	userId; // 用户ID
	private String	statisticKey; // 点击后需要传给服务器的统计值
    private String	ext; // 备用字段
    
    public void fromJson(JSONObject obj){
		// A null or empty object changes nothing; otherwise only keys present overwrite fields, so
		// absent keys keep their current values.
		if (obj == null || obj.length() == 0) {
			return;
		}
		if (obj.has("userId")) {
			  this.userId = obj.optInt("userId");
		}
		if (obj.has("statisticKey")) {
			  this.statisticKey = obj.optString("statisticKey");
		}
		if (obj.has("ext")) {
			  this.ext = obj.optString("ext");
		}
    }
    
    public JSONObject toJson(){
    	JSONObject obj = new JSONObject();
    	try{
    		obj.put("userId", userId);
    		obj.put("statisticKey", statisticKey);
    		obj.put("ext", ext);
    	}catch(Exception e){
    		
    	}
    	return obj;
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException{
  	  	out.writeObject(this.toJson().toString());
    }

    
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException{
		// Expects exactly the String written by writeObject; text that is not a JSON object makes
		// the JSONObject constructor throw.
		String Ondisk = (String) in.readObject();
		JSONObject obj = new JSONObject(Ondisk);
		this.fromJson(obj);
	}


	public void setUserId(int userId) {
		this.userId = userId;
	}


	public void setStatisticKey(String statisticKey) {
		this.statisticKey = statisticKey;
	}


	public void setExt(String ext) {
		this.ext = ext;
	}
    
    
    
    
	
}
