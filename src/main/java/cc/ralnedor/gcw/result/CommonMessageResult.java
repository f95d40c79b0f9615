package cc.ralnedor.gcw.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries only the unread message count.
 */
public class CommonMessageResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	public int unReadMsgCount;
	
	@Override
	public void parseFromJson(JSONObject json) throws JSONException {
		super.parseBaseFields(json);

		if(json.has("unreadMsgCount")) {
			// When the key is absent the count keeps its previous value, 0 for a new instance.
			this.unReadMsgCount = json.optInt("unreadMsgCount");
		}
		
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// The count is not written here, so it reads back as 0 after deserialisation.
		return super.toJsonWithStatus(bStatus);
	}

	@SuppressWarnings("unused")
	private void writeObject(ObjectOutputStream oos) throws IOException, JSONException {
		oos.writeObject(this.toJson().toString());
	}
	
	@SuppressWarnings("unused")
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException, JSONException {		
		String string = (String)ois.readObject();
		parseFromJson(new JSONObject(string));
	}

}
