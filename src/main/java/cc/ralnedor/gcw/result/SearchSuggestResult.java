/*
 * Parses search suggestions for a typed keyword into SearchSuggest items. parseFromJson reads the
 * keyword and then each "suggestRes" element in order. toJson writes the same keys back, so
 * writeObject and readObject round-trip the object through that JSON string.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.search.SearchSuggest;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索联想
 */
public class SearchSuggestResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public List<SearchSuggest> searchSuggests = new ArrayList<SearchSuggest>();
    public String keyword;

    @Override
    public void parseFromJson(JSONObject result) throws JSONException {
        super.parseBaseFields(result);
        // Read without a has check, so a missing keyword becomes an empty string and replaces any
        // earlier value.
        keyword = result.optString("keyword");
        if (result.has("suggestRes")) {
            JSONArray suggestArray = result.optJSONArray("suggestRes");
            if (suggestArray != null) {
                // Each call appends to searchSuggests, so one instance parsed twice holds both
                // result sets.
                for (int j = 0; j < suggestArray.length(); j++) {
                    JSONObject suggestObject = suggestArray.getJSONObject(j);
                    int sort = suggestObject.optInt("sort");
                    int type = suggestObject.optInt("type");
                    String typeName = suggestObject.optString("typeName");
                    String title = suggestObject.optString("title");
                    String jumpUrl = suggestObject.optString("jumpUrl");
                    int resourceId = suggestObject.optInt("resourceId");
                    SearchSuggest suggest = new SearchSuggest();
                    suggest.setSort(sort);
                    suggest.setType(type);
                    suggest.setTypeName(typeName);
                    suggest.setTitle(title);
                    suggest.setJumpUrl(jumpUrl);
                    suggest.setResourceId(resourceId);
                    searchSuggests.add(suggest);
                }
            }
        }

    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJsonWithStatus(bStatus);
        // A null keyword makes put drop the key, and the next parse then reads it as an empty
        // string.
        json.put("keyword", keyword);
        JSONArray suggestRes = new JSONArray();
        if (searchSuggests != null) {
            for (SearchSuggest suggest : searchSuggests) {
                JSONObject item = new JSONObject();
                item.put("sort", suggest.getSort());
                item.put("type", suggest.getType());
                item.put("typeName", suggest.getTypeName());
                item.put("title", suggest.getTitle());
                item.put("jumpUrl", suggest.getJumpUrl());
                item.put("resourceId", suggest.getResourceId());
                suggestRes.put(item);
            }
        }
        // The array is always written, even when empty, so the has("suggestRes") branch runs on
        // every deserialization.
        json.put("suggestRes", suggestRes);
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException,
            JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException, JSONException {
        // Field initializers do not run during deserialization, so the list is created here before
        // parseFromJson appends to it.
        this.searchSuggests = new ArrayList<SearchSuggest>();
        this.parseFromJson(new JSONObject((String) in.readObject()));
    }
}
