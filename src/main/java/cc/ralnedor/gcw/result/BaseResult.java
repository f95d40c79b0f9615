/*
 * Base class of the reply types. parseBaseFields reads the shared status, session status, pop-up
 * info and fetch time, and toJsonWithStatus writes them back; the subclasses shown here call these
 * two from their own parseFromJson and toJson. Java serialization stores the toJson string, and
 * reading it back here restores only the base fields.
 */
package cc.ralnedor.gcw.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResult  implements Serializable {
	private static final long serialVersionUID = 1L;
   public ResponseStatus bStatus;
   public SessionResponseStatus cStatus;
   public PopInfo popInfo;

   /**
    * 服务器获取数据的时间时间戳
    */
   public long getTime;

   
   /**
    * The shown subclasses call parseBaseFields first, then read their own keys from the same
    * object.
    */
   public abstract void parseFromJson(JSONObject json) throws JSONException;
   
   public void parseBaseFields(JSONObject json) throws JSONException
   {
	   // A null or empty object leaves every base field unchanged.
	   if(json==null || json.length()==0)
		   return;
	   if(json.has("bstatus"))
	   {
		   this.bStatus = new ResponseStatus();
		   // getJSONObject throws when bstatus is not an object, which fails the whole parse.
		   this.bStatus.fromJson(json.getJSONObject("bstatus"));
	   }
	   if(json.has("cstatus"))
	   {
		   this.cStatus = new SessionResponseStatus();
		   this.cStatus.fromJson(json.getJSONObject("cstatus"));
	   }
	   
	   if (json.has("popInfo")) {
            popInfo = new PopInfo();
            popInfo.fromJson(json.optJSONObject("popInfo"));
       }
	   
	   if (json.has("getTime")) {
            // getLong throws JSONException when the value cannot be read as a number.
            getTime = json.getLong("getTime");
       }
	   
   }
   
   public abstract JSONObject toJson() throws JSONException;
   
   /**
    * The bStatus parameter shadows the field, and the shown subclasses pass the field in; cStatus,
    * popInfo and getTime come from this object.
    */
   public JSONObject toJsonWithStatus(ResponseStatus bStatus) throws JSONException {
	   JSONObject jsonObject = new JSONObject();
	   if (bStatus != null) jsonObject.put("bstatus", bStatus.toJson());
	   if (cStatus != null) jsonObject.put("cstatus", cStatus.toJson());
	   if (popInfo != null) jsonObject.put("popInfo", popInfo.toJson());
	   // A getTime of 0 counts as absent and is not written, so after a round trip it reads back
	   // as 0 anyway.
	   if (getTime != 0) jsonObject.put("getTime", getTime);
	   return jsonObject;
   }
   
   @SuppressWarnings("unused")
   private void writeObject(ObjectOutputStream oos) throws IOException, JSONException {
   	oos.writeObject(this.toJson().toString());
   }
   
   @SuppressWarnings("unused")
   private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException, JSONException {
   	String string = (String)ois.readObject();
   	// Only the base fields: each subclass's own readObject parses the whole reply, once its
   	// fields are built.
   	parseBaseFields(new JSONObject(string));
   }
   
}
