/*
 * Parses a list of areas into Address objects, each an id and a name, plus a parallel list holding
 * only the names. toJson writes the areas back under areaItems. Serialization reparses that
 * string, which rebuilds the names list from the areas.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.danceteam.Address;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 舞队城市选择
 */
public class DanceTeamCreateAddressResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    /**
     * parseFromJson fills this list and addressStrings in the same step, so index i names the same
     * area in both.
     */
    public ArrayList<Address> areaItems = new ArrayList<Address>();
    public ArrayList<String> addressStrings = new ArrayList<String>();

    @Override
    public void parseFromJson(JSONObject responseJsonObj) throws JSONException {
        parseBaseFields(responseJsonObj);
        JSONObject jsonObj = null;
        if(responseJsonObj.has("areaItems")){
            JSONArray jsonArray = responseJsonObj.optJSONArray("areaItems");
            if(jsonArray != null && jsonArray.length() > 0){
                for(int i = 0; i < jsonArray.length(); i++){
                    jsonObj = jsonArray.optJSONObject(i);
                    Address address = new Address();
                    address.setId(jsonObj.optInt("id"));
                    address.setAreaName(jsonObj.optString("areaName"));
                    areaItems.add(address);
                    // For example, [{"id":3,"areaName":"A"}] gives areaItems holding Address 3/"A"
                    // and addressStrings holding "A".
                    addressStrings.add(address.getAreaName());
                }
            }
        }


    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJsonWithStatus(bStatus);
        // addressStrings is not written; on reparse, parseFromJson derives it from areaItems.
        JSONArray jsonArray = new JSONArray();
        for (Address address : areaItems) {
            JSONObject item = new JSONObject();
            item.put("id", address.getId());
            item.put("areaName", address.getAreaName());
            jsonArray.put(item);
        }
        json.put("areaItems", jsonArray);
        return json;
    }

    private void writeObject(ObjectOutputStream out)
            throws IOException, JSONException {
        out.writeObject(this.toJson().toString());
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException, JSONException {
        // Both lists are recreated because deserialization skips field initializers and
        // parseFromJson appends to both.
        areaItems = new ArrayList<Address>();
        addressStrings = new ArrayList<String>();
        parseFromJson(new JSONObject((String) in.readObject()));
    }
}
