/*
 * Builds the JSON for fetching a page of comments on one resource, identified by resourceId and
 * commentType, and writes that JSON text as the object's serialized form.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class ShowCommentListParam implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int	userId; // 当前用户ID
	private int	resourceId; // 资源ID
	private int	commentType; // 资源类型
	private int	limit; // 每次获取条数
	private int	start;// 开始位置

	public JSONObject toJson(){
		JSONObject obj = new JSONObject();
		try{
			obj.put("userId", userId);
			obj.put("resourceId", resourceId);
			obj.put("commentType", commentType);
			// start and limit are passed unchanged; nothing here advances start between pages, so
			// the caller must set it for each request.
			obj.put("limit", limit);
			obj.put("start", start);
		}catch(Exception e){
			
		}
		return obj;
	}
	
	 private void writeObject(ObjectOutputStream out) throws IOException{
		  out.writeObject(this.toJson().toString());
	  }

	public void setStart(int start) {
		this.start = start;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	  
	
	
}
