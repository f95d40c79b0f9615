package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 *         课程详情接口参数bean
 */
public class CourseDetailParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private int userId;
	private int courseId;

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("userId", userId);
			obj.put("courseId", courseId);
		} catch (Exception e) {
		}
		return obj;
	}

	private void writeObject(ObjectOutputStream stream) throws IOException {
		// There is no readObject, so the fields are not rebuilt from this string.
		stream.writeObject(toJson().toString());
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

}
