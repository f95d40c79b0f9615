/*
 * Holds a course id and a start/limit window for a course video list request and renders them as
 * JSON. Serialization writes that JSON string, and readObject parses it back into the three ints.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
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
	 * Writes only the JSON string. readObject reads it back.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.writeObject(toJson().toString());
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// The cast sits outside the try, so a non-String object in the stream raises
		// ClassCastException directly instead of an IOException.
		String json = (String) stream.readObject();
		try {
			JSONObject obj = new JSONObject(json);
			// optInt gives 0 for any missing key. For example, {"courseId":7} restores start and
			// limit as 0.
			courseId = obj.optInt("courseId");
			start = obj.optInt("start");
			limit = obj.optInt("limit");
		} catch (Exception e) {
			// The broad catch turns any parse failure into an IOException with the original
			// message text.
			throw new IOException(e.toString());
		}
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
