/*
 * Holds the paging and filter values for a list request and turns them into JSON; setters fill the
 * fields, toJson copies all seven into a JSONObject under keys matching the field names, and
 * writeObject makes that JSON text the whole serialized form.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class MineListParam implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int	start;// 开始位置
	private int	limit;// 每次获取条数
	private int	lastMineId;// 上次列表中的记录ID
	private long	startTime; // 记录的时间
	private int audioId; // 视频的音频ID
	private int	sortType; // 排序类型
    private String pageName;// 页面名
    
    public JSONObject toJson(){
    	JSONObject obj = new JSONObject();
    	try{
    		obj.put("start", start);
    		obj.put("limit", limit);
    		obj.put("lastMineId", lastMineId);
    		obj.put("startTime", startTime);
    		obj.put("audioId", audioId);
    		obj.put("sortType", sortType);
    		// With org.json, putting a null value removes the key, so an unset pageName is left
    		// out of the JSON rather than sent as null.
    		obj.put("pageName", pageName);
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

	public void setLastMineId(int lastMineId) {
		this.lastMineId = lastMineId;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}	
    
    
	
}
