/*
 * Builds the JSON that names a comment by beCommentId together with its resource by resourceId and
 * resourceType, and serializes the object as that JSON text.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class ShowCommentPraiseParam implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int	userId; // 用户ID
	private int	beCommentId; // 被评论的评论ID
	private int	resourceId; // 资源ID
	private int	resourceType; // 资源类型
	
	public JSONObject toJson(){
	  JSONObject obj = new JSONObject();
	  
	  try{
		  obj.put("userId", userId);
		  // All four values are ints, so each key is always present, with 0 standing for any value
		  // never set.
		  obj.put("beCommentId", beCommentId);
		  obj.put("resourceId", resourceId);
		  obj.put("resourceType", resourceType);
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

	public void setBeCommentId(int beCommentId) {
		this.beCommentId = beCommentId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}
	  

	  
}
