/*
 * Describes a share action with four integers and keeps them round-trippable through JSON;
 * fromJson and toJson use the same four keys, and the private writeObject/readObject pair makes
 * Java serialization store and restore the object through that JSON text.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareParam implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int		userId; // 用户ID
	private int		resourceId; // 资源ID
	private int		resourceType; // 要分享的资源类型
	private int		resourcePosition; // 分享位置
	
	public void fromJson(JSONObject obj){
		// Null or empty input returns at once; each present key overwrites its field, and missing
		// keys leave the field untouched.
		if (obj == null || obj.length() == 0) {
			return;
		}
		if (obj.has("userId")) {
			  this.userId = obj.optInt("userId");
		}
		if (obj.has("resourceId")) {
			  this.resourceId = obj.optInt("resourceId");
		}
		if (obj.has("resourceType")) {
			  this.resourceType = obj.optInt("resourceType");
		}
		if (obj.has("resourcePosition")) {
			  this.resourcePosition = obj.optInt("resourcePosition");
		}
		
	}
	
	public JSONObject toJson(){
		JSONObject obj = new JSONObject();
		try{
			obj.put("userId", userId);
			obj.put("resourceId", resourceId);
			obj.put("resourceType", resourceType);
			// All four fields are ints, so every key is always written, with 0 for any never set.
			obj.put("resourcePosition", resourcePosition);
		}catch(Exception e){
			
		}
		return obj;
	}
	
	 private void writeObject(ObjectOutputStream out) throws IOException{
  		  out.writeObject(this.toJson().toString());
    }
    
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException{
		// Since default field reading is skipped, fields start at 0 and only the keys found in the
		// stored JSON are filled.
		String Ondisk = (String) in.readObject();
		JSONObject obj = new JSONObject(Ondisk);
		this.fromJson(obj);
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public void setResourcePosition(int resourcePosition) {
		this.resourcePosition = resourcePosition;
	}
	
}
