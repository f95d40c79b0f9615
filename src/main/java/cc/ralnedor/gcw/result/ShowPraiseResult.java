/*
 * Parses the reply to a praise action into its ids, praise type and display count. Each field is
 * changed only when its key is present, so a missing key keeps the previous value. Java
 * serialization stores toJson() as text and readObject reparses it through parseFromJson.
 */
package cc.ralnedor.gcw.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowPraiseResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	public int praiseId;
	public int showId;
	public int praiseType;
	public String praiseCountShow;

	@Override
	public void parseFromJson(JSONObject jsonObject) throws JSONException {
		super.parseBaseFields(jsonObject);
		if (jsonObject.has("praiseId")) {
			this.praiseId = jsonObject.optInt("praiseId");
		}
		if (jsonObject.has("showId")) {
			this.showId = jsonObject.optInt("showId");
		}
		if (jsonObject.has("praiseType")) {
			this.praiseType = jsonObject.optInt("praiseType");
		}
		if (jsonObject.has("praiseCountShow")) {
			// Kept as display text, not as a number.
			this.praiseCountShow = jsonObject.optString("praiseCountShow");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toJsonWithStatus(bStatus);
	}

	private void writeObject(ObjectOutputStream oos) throws IOException, JSONException {
		oos.writeObject(this.toJson().toString());
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException, JSONException {
		// Restores only what toJson wrote.
		this.parseFromJson(new JSONObject((String) ois.readObject()));
	}
}
