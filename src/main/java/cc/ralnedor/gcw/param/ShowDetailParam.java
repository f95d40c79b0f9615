/*
 * Packs a user ID, a record ID and refType into JSON for a detail request, writing that JSON as
 * the object's serialized form.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class ShowDetailParam implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int userId; // 用户ID
	private int mineId; // 记录ID
	private String refType;
	
	public JSONObject toJson(){
	  JSONObject obj = new JSONObject();
	  
	  try{
		  obj.put("userId", userId);
		  obj.put("mineId", mineId);
		  // refType is put only when non-null; if it was never assigned, the JSON holds just
		  // userId and mineId.
		  obj.put("refType", refType);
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


	public void setMineId(int mineId) {
		this.mineId = mineId;
	}
	  
}
