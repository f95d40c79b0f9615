/*
 * Turns a topic id and a course task id into a two-key org.json object for a request, and
 * serializes itself as that object's JSON text.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class ShowTopicDetailParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 	话题id */
    private int topicId;
    /** 	课程任务的ID */
    private int courseTaskId;

    /**
     * Both ids are written even when 0, so a caller that sets only the topic id still sends
     * courseTaskId as 0.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("topicId", this.topicId); /** 话题id */
            jsonObj.put("courseTaskId", this.courseTaskId); /** 课程任务的ID */
        } catch (Exception e) {
        }
        return jsonObj;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setCourseTaskId(int courseTaskId) {
        this.courseTaskId = courseTaskId;
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        os.writeObject(this.toJson().toString());
    }
}
