/*
 * Holds a user id and a data version and converts them to and from a JSONObject. Java
 * serialization goes through that JSON form: writeObject writes the toJson string, and readObject
 * parses it back through fromJson. The keys in toJson and fromJson must therefore stay identical.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLoginParam implements Serializable {

  private static final long serialVersionUID = 1L;

  private int userId;
  private String dataVersion;

  public AppLoginParam() {
  }

  public void fromJson(JSONObject obj) {
    // A null or empty object leaves every field unchanged.
    if (obj == null || obj.length() == 0)
      return;
    // Each key is read only when present, so a missing key keeps the current value instead of
    // resetting it to optInt's 0.
    if (obj.has("userId"))
      userId = obj.optInt("userId");
    if (obj.has("dataVersion"))
      dataVersion = obj.optString("dataVersion");
  }

  public JSONObject toJson() {
    JSONObject obj = new JSONObject();
    try {
      obj.put("userId", userId);
      // A null dataVersion makes put remove the key, so fromJson later skips it and the field
      // stays null after a round trip.
      obj.put("dataVersion", dataVersion);
    } catch (Exception e) {
    }
    return obj;
  }

  private void writeObject(ObjectOutputStream stream) throws IOException {
    stream.writeObject(toJson().toString());
  }

  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException, JSONException {
    // Expects a single String object in the stream. A malformed string escapes as the declared
    // JSONException.
    JSONObject obj = new JSONObject((String) stream.readObject());
    fromJson(obj);
  }

  public void setUserId(int userId) {
    this.userId = userId;
  }

  public void setDataVersion(String dataVersion) {
    this.dataVersion = dataVersion;
  }

}
