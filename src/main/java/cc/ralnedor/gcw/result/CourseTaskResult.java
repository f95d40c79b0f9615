/*
 * Reads one task from the courseTask object of a response into a CourseTask. toJson writes only
 * what toJsonWithStatus builds, and serialization stores and reparses that string.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.course.CourseTask;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业详情模型
 */
public class CourseTaskResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public CourseTask courseTask;

	@Override
	public void parseFromJson(JSONObject responseJsonObj) throws JSONException {
		parseBaseFields(responseJsonObj);
		JSONObject jsonObj = null;
		if (responseJsonObj.has("courseTask")) {
			// getJSONObject throws JSONException when courseTask is not an object; courseTask
			// stays null when the key is absent.
			jsonObj = responseJsonObj.getJSONObject("courseTask");
			courseTask = new CourseTask();
			// The id comes from the courseTaskId key, not from id.
			courseTask.setId(jsonObj.optInt("courseTaskId"));
			courseTask.setTaskName(jsonObj.optString("taskName"));
			courseTask.setTaskDesc(jsonObj.optString("taskDesc"));
			courseTask.setCommitCount(jsonObj.optInt("commitCount"));
			courseTask.setDemoVideoUrl(jsonObj.optString("demoVideoUrl"));
			courseTask.setDemoVideoWidth(jsonObj.optInt("demoVideoWidth"));
			courseTask.setDemoVideoHeight(jsonObj.optInt("demoVideoHeight"));
			courseTask.setAudioId(jsonObj.optInt("audioId"));
			courseTask.setDemoVideoCover(jsonObj.optString("demoVideoCover"));
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toJsonWithStatus(bStatus);
	}

	private void writeObject(ObjectOutputStream out)
			throws IOException, JSONException {
		out.writeObject(this.toJson().toString());
	}

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException, JSONException {
		parseFromJson(new JSONObject((String) in.readObject()));
	}
}
