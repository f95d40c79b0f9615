/*
 * Reads only the base fields of a reply and writes them back through toJsonWithStatus.
 * Serialization carries that JSON string and parses it again on restore.
 */
package cc.ralnedor.gcw.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送cid和token到服务器
 * 
 */

public class PushCidTokenResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	@Override
    public void parseFromJson(JSONObject jsonObject) throws JSONException {
		super.parseBaseFields(jsonObject);
    }
	
	@Override
    public JSONObject toJson() throws JSONException {
        JSONObject result= super.toJsonWithStatus(this.bStatus);
        return result;
    }
	
	private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    /**
     * Restoring depends on parseFromJson accepting exactly what toJson produced.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        String resultJsonData = (String) in.readObject();
        JSONObject jsonObject = new JSONObject(resultJsonData);
        parseFromJson(jsonObject); 
    }
	
}
