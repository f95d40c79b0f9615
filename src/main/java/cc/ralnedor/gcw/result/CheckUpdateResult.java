/*
 * Reads the base fields and an optional upgradeInfo object into an Upgrade, and toJson writes
 * those same parts back. Serialization round-trips through that JSON string, so a deserialized
 * copy is rebuilt from the same upgrade data.
 */
package cc.ralnedor.gcw.result;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateResult extends BaseResult {

	
	
	private static final long serialVersionUID = -6658769156385490828L;
	
    /**
     * Null when the reply has no upgradeInfo; toJson then leaves the key out.
     */
    public Upgrade upg = null;//升级信息    

    
	@SuppressLint("UseSparseArrays")
	@Override
	public void parseFromJson(JSONObject json) throws JSONException {
		super.parseBaseFields(json);
		
		if(json.has("upgradeInfo")){//升级
            upg = new Upgrade();
            upg.fromJson(json.optJSONObject("upgradeInfo"));
        }
	}
	
	@Override
	public JSONObject toJson() throws JSONException {

		JSONObject obj = super.toJsonWithStatus(bStatus);
		if (upg != null) obj.put("upgradeInfo", upg.toJson());
		return obj;
	}

	@SuppressWarnings("unused")
	private void writeObject(ObjectOutputStream oos) throws IOException, JSONException {
		
		oos.writeObject(this.toJson().toString());
	}
	
	@SuppressWarnings("unused")
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException, JSONException {
		
		String string = (String)ois.readObject();
		// Re-parsing is what recreates upg on a deserialized copy.
		parseFromJson(new JSONObject(string));
	}
}
