/*
 * Wraps a phone number and verification-code type as JSON for a send-code request, serializing the
 * object as that JSON text.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class SendVcodeParam implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String phone; //手机号
	private int vcodeType; //验证码类型
	
	public JSONObject toJson(){
	
		JSONObject obj = new JSONObject();
		try{
			obj.put("phone", phone);
			// vcodeType goes out as 0 when never set; a null phone drops the phone key.
			obj.put("vcodeType", vcodeType);
		}catch(Exception e){
			
		}
		
		return obj;
		
	}
	
	  private void writeObject(ObjectOutputStream out) throws IOException{
		  out.writeObject(this.toJson().toString());
	  }

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setVcodeType(int vcodeType) {
		this.vcodeType = vcodeType;
	} 

	
}
