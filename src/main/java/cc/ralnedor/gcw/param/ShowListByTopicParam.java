/*
 * Holds the query for a topic's list (user, participant ID and type, request and sort types, topic
 * ID and start/limit paging) as eight ints that round-trip through JSON. toJson and fromJson use
 * the same eight keys, and the private writeObject/readObject pair stores the object as toJson
 * text and rebuilds it via fromJson, so a key renamed in only one of the two methods leaves that
 * field at 0 after a round trip.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowListByTopicParam implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int	userId; // 用户ID
	private int	joinId; // 参与者ID
	private int	joinType; // 参与者类型
	private int	requestType; // 请求类型
	private int	start; // 开始位置
	private int	limit; // 每次获取条数
	private int	topicId; // 主题ID
	private int	sortType;// 排序类型
	
	public void fromJson(JSONObject obj){
		// Null or empty input is ignored; each key present replaces its field, and a non-numeric
		// value there becomes 0 through optInt.
		if (obj == null || obj.length() == 0) {
			return;
		}
		if (obj.has("userId")) {
			  this.userId = obj.optInt("userId");
		}
		if (obj.has("joinId")) {
			  this.joinId = obj.optInt("joinId");
		}
		if (obj.has("joinType")) {
			  this.joinType = obj.optInt("joinType");
		}
		if (obj.has("requestType")) {
			  this.requestType = obj.optInt("requestType");
		}
		if (obj.has("start")) {
			  this.start = obj.optInt("start");
		}
		if (obj.has("limit")) {
			  this.limit = obj.optInt("limit");
		}
		if (obj.has("topicId")) {
			  this.topicId = obj.optInt("topicId");
		}
		if (obj.has("sortType")) {
			  this.sortType = obj.optInt("sortType");
		}
	}
	
	public JSONObject toJson(){
		JSONObject obj = new JSONObject();
		try{
			obj.put("userId", userId);
			obj.put("joinId", joinId);
			obj.put("joinType", joinType);
			obj.put("requestType", requestType);
			obj.put("start", start);
			obj.put("limit", limit);
			obj.put("topicId", topicId);
			// Every field is an int, so all eight keys are always written and a full round trip
			// restores each value exactly.
			obj.put("sortType", sortType);
		}catch(Exception e){
			
		}
		return obj;
	}
	
	 private void writeObject(ObjectOutputStream out) throws IOException{
 		  out.writeObject(this.toJson().toString());
   }
   
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException{
		// Fields are not read by default here, so they begin at 0 and are set only from the parsed
		// JSON.
		String Ondisk = (String) in.readObject();
		JSONObject obj = new JSONObject(Ondisk);
		this.fromJson(obj);
	}
	
	
	public void setLimit(int limit) {
		this.limit = limit;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public void setSortType(int sortType) {
		this.sortType = sortType;
	}
	public void setJoinId(int joinId) {
		this.joinId = joinId;
	}
	public void setJoinType(int joinType) {
		this.joinType = joinType;
	}
	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}
	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}
	
	
	
}
