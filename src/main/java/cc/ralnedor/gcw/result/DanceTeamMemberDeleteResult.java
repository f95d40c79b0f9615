/*
 * Collects the user ids a response reports as deleted. The base fields are read first, then every
 * value in "succDelUserIds" is appended to succDelUserIds in array order. Serialization stores the
 * JSON text from toJson and rebuilds the object by parsing it.
 */
package cc.ralnedor.gcw.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeamMemberDeleteResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public ArrayList<Integer> succDelUserIds = new ArrayList<Integer>();

    @Override
    public void parseFromJson(JSONObject json) throws JSONException {

        super.parseBaseFields(json);
        if (json.has("succDelUserIds")) {
            
            // optJSONArray gives null for a missing or non-array value, and the loop is then
            // skipped.
            JSONArray array = json.optJSONArray("succDelUserIds");
            if(array != null && array.length() > 0)
            {
                int userId = 0;
                for(int i = 0; i < array.length(); i ++){
                    // getInt accepts numbers and numeric strings, so "7" is stored as 7, but an
                    // item like "x" throws JSONException and stops parsing.
                    userId = array.getInt(i);
                    succDelUserIds.add(userId);
                }
            }

        }
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        return super.toJsonWithStatus(this.bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        String json = (String)in.readObject();
        parseFromJson(new JSONObject(json));
    }
}
