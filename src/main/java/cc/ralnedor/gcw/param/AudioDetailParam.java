/*
 * Packs a user id, a music id and name, and a start/limit window into a JSONObject for a music
 * detail request. It serializes itself as that same JSON string.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 *         音乐详情接口参数bean
 */
public class AudioDetailParam implements Serializable {

  private static final long serialVersionUID = 1L;
  private int userId;
  private String musicName;
  private int musicId;
  private int start;
  private int limit;

  public JSONObject toJson() {
    JSONObject obj = new JSONObject();
    try {
      obj.put("start", start);
      obj.put("limit", limit);
      obj.put("userId", userId);
      obj.put("musicId", musicId);
      // musicName is the only object field. If it was never set, put drops the key and the JSON
      // carries the four ints only.
      obj.put("musicName", musicName);
    } catch (Exception e) {
    }
    return obj;
  }

  /**
   * Writes the JSON text in place of the fields, so the stream holds one String object.
   */
  private void writeObject(ObjectOutputStream stream) throws IOException {
    stream.writeObject(toJson().toString());
  }

  public void setUserId(int userId) {
    this.userId = userId;
  }

  public void setMusicName(String musicName) {
    this.musicName = musicName;
  }

  public void setMusicId(int musicId) {
    this.musicId = musicId;
  }

  public void setStart(int start) {
    this.start = start;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

}
