/*
 * Gathers the values reported after a capture upload: a type code, course task, activity and topic
 * ids, free-text making info and description, and two strings that hold JSON for the uploaded
 * video and cover. toJson places all eight values in one JSONObject. writeObject serializes only
 * that text. Ints not set go out as 0, and unset strings are omitted.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class CaptureUploadCompleteParam implements Serializable {

  private static final long serialVersionUID = 1L;

  private int type;
  private int courseTaskId;
  private int activityId;
  private int topicId;
  private String makingInfos;
  private String description;
  /**
   * Stored as a string, so toJson embeds it as a quoted JSON string and not as a nested object.
   * For example, the text {"a":1} is sent as "{\"a\":1}".
   */
  private String qnVideoJson;
  private String qnCoverJson;

  /**
   * Key order here does not matter to JSONObject. Each value comes straight from its field, with
   * no checks or defaults beyond Java's 0 and null.
   */
  public JSONObject toJson() {
    JSONObject obj = new JSONObject();
    try {
      obj.put("type", type);
      obj.put("activityId", activityId);
      obj.put("topicId", topicId);
      obj.put("courseTaskId", courseTaskId);
      obj.put("makingInfos", makingInfos);
      obj.put("description", description);
      obj.put("qnVideoJson", qnVideoJson);
      obj.put("qnCoverJson", qnCoverJson);
    } catch (Exception e) {
    }
    return obj;
  }

  /**
   * Only the JSON string is written, so the stream holds one String object.
   */
  private void writeObject(ObjectOutputStream stream) throws IOException {
    stream.writeObject(toJson().toString());
  }

  public void setMakingInfos(String makingInfos) {
    this.makingInfos = makingInfos;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setQnVideoJson(String qnVideoJson) {
    this.qnVideoJson = qnVideoJson;
  }

  public void setQnCoverJson(String qnCoverJson) {
    this.qnCoverJson = qnCoverJson;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setActivityId(int activityId) {
    this.activityId = activityId;
  }

  public void setTopicId(int topicId) {
    this.topicId = topicId;
  }

  public void setCourseTaskId(int courseTaskId) {
    this.courseTaskId = courseTaskId;
  }

}
