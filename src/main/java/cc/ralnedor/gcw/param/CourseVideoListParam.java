package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 *         课程视频列表接口参数bean
 */
public class CourseVideoListParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int courseId;
	private int start;
	private int limit;

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("courseId", courseId);
			obj.put("start", start);
			obj.put("limit", limit);
		} catch (Exception e) {
		}
		return obj;
	}

	/**
	 * Writes only the JSON string. There is no readObject to read it back.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.writeObject(toJson().toString());
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

}
