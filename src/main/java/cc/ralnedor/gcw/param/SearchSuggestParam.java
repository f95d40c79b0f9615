/*
 * Turns a user ID and keyword into JSON for a suggestion request, and writeObject serializes the
 * instance as that JSON text.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class SearchSuggestParam implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int	userId;// 用户ID
	private String	keyword;// 关键字
	
	public JSONObject toJson(){
		JSONObject obj = new JSONObject();
		try{
			obj.put("userId", userId);
			// A null keyword leaves the key out entirely, so the JSON then holds only userId.
			obj.put("keyword", keyword);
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

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	
}
