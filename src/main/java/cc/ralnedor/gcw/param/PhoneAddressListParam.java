/*
 * Packs a user ID, a contacts string and the sender's phone into JSON, and serializes the instance
 * as that JSON text through writeObject.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class PhoneAddressListParam implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int userId;
	private String phones;// 手机联系人
	private String userPhone;// 发起人电话
	
	public JSONObject toJson(){
		JSONObject obj = new JSONObject();
		try{
			obj.put("userId", userId);
			// phones is sent as one opaque string; if it or userPhone is null, org.json drops that
			// key from the output.
			obj.put("phones", phones);
			obj.put("userPhone", userPhone);
		}catch(Exception e){
			
		}
		return obj;
	}
	
	 private void writeObject(ObjectOutputStream out) throws IOException{
		  out.writeObject(this.toJson().toString());
	  }

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setPhones(String phones) {
		this.phones = phones;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	
	
	
}
