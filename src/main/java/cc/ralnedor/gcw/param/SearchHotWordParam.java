/*
 * Packs a user ID and a province/city/district location into JSON for a hot-word request, and
 * makes that JSON text the serialized form via writeObject.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class SearchHotWordParam implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int	userId; // 用户ID
	private String	province; // 省
	private String	city; // 市
	private String	district; // 区县
	
	
	public JSONObject toJson(){
		JSONObject obj = new JSONObject();
		try{
			obj.put("userId", userId);
			// Any of the three region strings left null is omitted from the JSON, so a request
			// with only province set carries just userId and province.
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
