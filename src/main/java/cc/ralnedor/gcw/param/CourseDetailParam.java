/*
 * Holds a user id and a course id and exposes them as JSON through toJson. Serialization passes
 * through that JSON string, and deserialization restores both ids from it.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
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
		// The fields are rebuilt from this string in readObject.
		stream.writeObject(toJson().toString());
	}

	/**
	 * Reads the single String written by writeObject and rebuilds the two ids from it.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		try {
			JSONObject obj = new JSONObject((String) stream.readObject());
			// optInt returns 0 for a missing or non-numeric key, so a string lacking courseId
			// restores it as 0 rather than failing.
			userId = obj.optInt("userId");
			courseId = obj.optInt("courseId");
		} catch (JSONException e) {
			// Wrapping fits readObject's signature, so a malformed string aborts deserialization
			// as an IOException carrying the parse message.
			throw new IOException(e.toString());
		}
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

}
