/*
 * Reads a team search response: base fields, then the paging values, then each entry of
 * "departments" as a Department appended to departments in array order. toJson returns only the
 * base class output. Serialization stores that JSON text and parses it back, with readObject
 * rebuilding the list first.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.danceteam.Department;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamSearchResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public int start;
    public int limit;
    public ArrayList<Department> departments = new ArrayList<Department>();
    
    @Override
    public void parseFromJson(JSONObject json) throws JSONException {
        super.parseBaseFields(json);
        // start and limit keep their current value when their keys are missing.
        if (json.has("start")) {
            this.start  = json.optInt("start");
        }

        if (json.has("limit")) {
            this.limit = json.optInt("limit");
        }
        
        if (json.has("departments")) {
            
            // optJSONArray gives null for a missing or non-array value, so the loop is skipped. An
            // item that isn't an object makes getJSONObject throw.
            JSONArray array = json.optJSONArray("departments");
            if(array != null && array.length() > 0)
            {
                Department department = null;
                for(int i = 0; i < array.length(); i ++){
                    JSONObject childJson = array.getJSONObject(i);
                    department = new Department();
                    // Missing numbers become 0 and missing strings become empty, so every object
                    // item yields a Department even when it is partial.
                    department.setId(childJson.optInt("id"));
                    department.setName(childJson.optString("name"));
                    department.setLeaderName(childJson.optString("leaderName"));
                    department.setLevel(childJson.optInt("level"));
                    department.setCover(childJson.optString("cover"));
                    department.setPlace(childJson.optString("place"));
                    department.setMemberCount(childJson.optInt("memberCount"));
                    // Appended without clearing, so parsing twice into one object accumulates
                    // entries.
                    departments.add(department);
                }
            }

        }
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        // Only the base output is written; start, limit and departments are not included.
        return super.toJsonWithStatus(this.bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        String json = (String)in.readObject();
        // Field initializers don't run on deserialization, so the list is created before parsing
        // adds to it.
        departments = new ArrayList<Department>();
        parseFromJson(new JSONObject(json));
    }
}
