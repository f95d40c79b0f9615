/*
 * Turns a user ID and the ID of the item to delete into JSON and serializes the object as that
 * JSON text.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class ShowDeleteParam implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int	userId; // 用户ID
	private int	showId; // 要删除的ID
	
	public JSONObject toJson(){
		
		JSONObject obj = new JSONObject();
		
		try{
			obj.put("userId", userId);
			// Both are ints, so both keys are always sent; an unset showId goes out as 0.
			obj.put("showId", showId);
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


	public void setShowId(int showId) {
		this.showId = showId;
	}
	  
	
	
}
