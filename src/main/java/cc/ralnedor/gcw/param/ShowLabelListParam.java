/*
 * Builds the JSON for a label-filtered list request (label ID and name, display and request types,
 * sort order and start/limit paging) and serializes the object as that JSON text through
 * writeObject.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class ShowLabelListParam implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int userId; // 用户ID
	private int	labelId; // 标签ID
	private String labelName;// 标签名称
	private int showType;// 显示类型
	private int requestType;// 请求类型
	private int	sortType;// 排序类型
	private int	start; // 开始位置
	private int	limit;// 每次获取条数
	
	public JSONObject toJson(){
		JSONObject obj = new JSONObject();
		
		try{
			// Seven of the eight fields are ints and are always written, 0 when never set; the put
			// order does not matter since JSONObject keys are unordered.
			obj.put("userId", userId);
			obj.put("labelId", labelId);
			obj.put("sortType", sortType);
			obj.put("start", start);
			obj.put("limit", limit);
			obj.put("showType", showType);
			obj.put("requestType", requestType);
			// A null labelName is dropped from the output, so a request by labelId alone carries
			// no labelName key.
			obj.put("labelName", labelName);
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


	public void setLabelId(int labelId) {
		this.labelId = labelId;
	}


	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}


	public void setShowType(int showType) {
		this.showType = showType;
	}


	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}


	public void setSortType(int sortType) {
		this.sortType = sortType;
	}


	public void setStart(int start) {
		this.start = start;
	}


	public void setLimit(int limit) {
		this.limit = limit;
	}
	  
	  
}
