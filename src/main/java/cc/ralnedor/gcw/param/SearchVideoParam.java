/*
 * Collects a video search query (keyword, search type, paging and an optional region filter) and
 * emits it as JSON; setters fill the fields, toJson copies all nine, and writeObject serializes
 * the object as that JSON text.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class SearchVideoParam implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int userId; // 用户ID
	private String	keyword; // 搜索内容
	private int searchType; // 搜索类型
	private int	start; // 开始位置
	private int	limit; // 每次获取条数
	private String	condition;// 地区限制约束
	private String	province; // 省份
	private String	city;// 地级市
	private String	district; // 区县
	
	
	
	
	public JSONObject toJson(){
		JSONObject obj = new JSONObject();
		try{
			obj.put("userId", userId);
			// The put order differs from the field order, but JSONObject keys are unordered, so
			// this has no effect on the result.
			obj.put("searchType", searchType);
			obj.put("start", start);
			obj.put("limit", limit);
			obj.put("keyword", keyword);
			// condition and the three region strings go out only when non-null; with all four
			// unset the JSON holds just userId, searchType, start, limit and keyword.
			obj.put("condition", condition);
			obj.put("province", province);
			obj.put("city", city);
			obj.put("district", district);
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


	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}


	public void setStart(int start) {
		this.start = start;
	}


	public void setLimit(int limit) {
		this.limit = limit;
	}


	public void setCondition(String condition) {
		this.condition = condition;
	}


	public void setProvince(String province) {
		this.province = province;
	}


	public void setCity(String city) {
		this.city = city;
	}


	public void setDistrict(String district) {
		this.district = district;
	}
	  
	
	
	
	
}
