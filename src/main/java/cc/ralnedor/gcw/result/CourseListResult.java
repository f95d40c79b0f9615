/*
 * Parses a list of courses into Album objects, each with its optional tags. toJson writes only
 * what toJsonWithStatus builds, and serialization stores that string and parses it back.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.course.Album;
import cc.ralnedor.gcw.entity.course.AlbumTag;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseListResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	/**
	 * parseFromJson appends to this list in response order.
	 */
	public ArrayList<Album> courses = new ArrayList<Album>();

	@Override
	public void parseFromJson(JSONObject responseJsonObj) throws JSONException {
		parseBaseFields(responseJsonObj);
		JSONObject jsonObj = null;
		if(responseJsonObj.has("courses")){
			// optJSONArray gives null when courses is not an array, and the check below then
			// leaves the list as it was.
			JSONArray courseArray = responseJsonObj.optJSONArray("courses");
			if (courseArray != null && courseArray.length() > 0) {
				for (int i = 0; i < courseArray.length(); i++) {
					jsonObj = courseArray.optJSONObject(i);
					Album course = new Album();
					course.setId(jsonObj.optInt("id"));
					course.setAlbName(jsonObj.optString("albName"));
					course.setTeacherId(jsonObj.optInt("teacherId"));
					course.setTeacherName(jsonObj.optString("teacherName"));
					course.setTeacherDesc(jsonObj.optString("teacherDesc"));
					course.setJoinCount(jsonObj.optInt("joinCount"));
					course.setBigCover(jsonObj.optString("bigCover"));
					course.setCourseCount(jsonObj.optInt("courseCount"));

					// jsonObj is reused for the tags only after every course field has been read
					// from it; the next outer pass assigns it again.
					JSONArray tagArray = jsonObj.optJSONArray("tags");
					// setTags is called only for a non-empty tag array, so a course with no tags
					// keeps whatever Album holds by default.
					if (tagArray != null && tagArray.length() > 0) {
						ArrayList<AlbumTag> tagList = new ArrayList<AlbumTag>();
						for (int j = 0; j < tagArray.length(); j++) {
							jsonObj = tagArray.optJSONObject(j);
							AlbumTag tag = new AlbumTag();
							tag.setId(jsonObj.optInt("id"));
							tag.setSort(jsonObj.optInt("sort"));
							tag.setTagName(jsonObj.optString("tagName"));
							tagList.add(tag);
						}
						course.setTags(tagList);
					}
					courses.add(course);
				}
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toJsonWithStatus(bStatus);
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(this.toJson().toString());
    }   
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
    	// The list is recreated because deserialization skips field initializers and parseFromJson
    	// appends to it.
    	courses = new ArrayList<Album>();
    	parseFromJson(new JSONObject((String)in.readObject()));
    }

}
