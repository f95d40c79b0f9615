/*
 * Carries only the base status of a register response. Serialization writes the toJson string, and
 * readObject rebuilds the object by passing that string through parseFromJson, so nothing beyond
 * what parseBaseFields reads is kept across a round trip.
 */
package cc.ralnedor.gcw.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	@Override
	public void parseFromJson(JSONObject jObject) throws JSONException {
		this.parseBaseFields(jObject);
	}

	@Override
	public JSONObject toJson() throws JSONException {

		JSONObject jObject = super.toJsonWithStatus(bStatus);

		return jObject;

	}

	private void writeObject(ObjectOutputStream stream) throws IOException, JSONException {
		stream.writeObject(toJson().toString());
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException, JSONException {
		String jsonString = (String) stream.readObject();
		JSONObject jObject = new JSONObject(jsonString);
		parseFromJson(jObject);
	}
}
