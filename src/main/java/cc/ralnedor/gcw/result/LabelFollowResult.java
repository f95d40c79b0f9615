/*
 * Reads the follow state returned after following or unfollowing a label; serialization writes
 * only what toJsonWithStatus produces, and readObject parses that string again.
 */
package cc.ralnedor.gcw.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签关注，取消关注
 */
public class LabelFollowResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	public int isFollow;
	@Override
	public void parseFromJson(JSONObject jo) throws JSONException {
		parseBaseFields(jo);
	
		// isFollow keeps its old value, 0 on a new object, when the key is absent.
		if(jo.has("isFollow")){
			isFollow =  jo.optInt("isFollow");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toJsonWithStatus(bStatus);
	}
	
	private void writeObject(ObjectOutputStream oos) throws IOException, JSONException {
		oos.writeObject(toJson().toString());
	}
	
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException, JSONException {
		parseFromJson(new JSONObject((String) ois.readObject()));
	}
}
