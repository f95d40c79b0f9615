/*
 * Parses a category list response into an ordered list of names and a name-to-id map, and whenever
 * the response carries a non-empty categories array it also stores the whole response as a string
 * in app preferences. Java serialization saves the object as one JSON string: writeObject rebuilds
 * the categories array from the two collections, and readObject parses that string back through
 * parseFromJson, which also rewrites the preference entry.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.account.MediaCacheManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverCategoryListResult extends BaseResult
{
    private static final long serialVersionUID = 1L;
    /**
     * Keyed by category name, so when two entries share a name the later id wins: [{A,1},{A,2}]
     * leaves A mapped to 2.
     */
    public HashMap<String, Integer> categoryMap = new HashMap<String, Integer>();
    /**
     * Keeps response order and duplicate names, unlike the map.
     */
    public ArrayList<String> categorys = new ArrayList<String>();

    public DiscoverCategoryListResult() {
    }

    @Override
    public void parseFromJson(JSONObject iJsonObject) throws JSONException {
        super.parseBaseFields(iJsonObject);

        if (iJsonObject.has("categories")) {
            JSONArray jsonArray = iJsonObject.getJSONArray("categories");
            if (jsonArray != null && jsonArray.length() > 0) {
                // The preference entry is written before the loop, so it holds the full response
                // even if getJSONObject later throws on an element that is not an object.
                AppPreferences.getInstance()
                        .putString(MainConstants.discoverCategoryResultCacheKey,
                                MediaCacheManager.getInstance()
                                        .toJsonString(iJsonObject));

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String categoryName = object.optString("categoryName");
                    int categoryId = object.optInt("id");
                    categorys.add(categoryName);
                    categoryMap.put(categoryName, categoryId);
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Only the base status fields are written; writeObject adds the categories itself for
        // Java serialization.
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream s) throws IOException,
            JSONException {
        JSONObject json = this.toJson();
        JSONArray array = new JSONArray();
        // Names come from the list and ids from the map, so duplicate names are written out with
        // the same, last id.
        for (String name : categorys) {
            JSONObject object = new JSONObject();
            object.put("categoryName", name);
            object.put("id", categoryMap.get(name));
            array.put(object);
        }
        json.put("categories", array);
        s.writeObject(json.toString());
    }

    private void readObject(ObjectInputStream s) throws IOException,
            ClassNotFoundException, JSONException {
        // Deserialization does not run field initializers, so both collections must be created
        // here before parseFromJson adds to them.
        this.categoryMap = new HashMap<String, Integer>();
        this.categorys = new ArrayList<String>();
        this.parseFromJson(new JSONObject((String) s.readObject()));
    }

}
