/*
 * Reads the ids of deleted history entries into historyIdList. toJson and serialization keep only
 * the base status, so a deserialized object has an empty id list.
 */
package cc.ralnedor.gcw.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeHistoryDeleteResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public ArrayList<Integer> historyIdList = new ArrayList<Integer>();

    @Override
    public void parseFromJson(JSONObject j) throws JSONException {
        super.parseBaseFields(j);
        if(j.has("historyIdList")) {
            JSONArray array = j.optJSONArray("historyIdList");
            if(array != null && array.length() > 0) {
                int his = 0;
                for(int i = 0; i < array.length(); i++) {
                    // getInt throws JSONException for an element that cannot be read as a number,
                    // which leaves the ids read before it in the list.
                    his = array.getInt(i);
                    historyIdList.add(his);
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        // The list is recreated because deserialization skips the field initializer; it stays
        // empty because the written JSON has no historyIdList.
        historyIdList = new ArrayList<Integer>();
        parseFromJson(new JSONObject((String) in.readObject()));
    }

}
