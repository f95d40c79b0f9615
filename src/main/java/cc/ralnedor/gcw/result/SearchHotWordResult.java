/*
 * Parses the hot search word list and caches the raw response in app preferences. parseFromJson
 * stores the whole result under MainConstants.searchHotCacheKey, then turns each "hotwords" item
 * into a SearchWord. toJson writes the list back under "hotwords", so Java serialization runs
 * through the same JSON text.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.search.SearchWord;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.account.MediaCacheManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索热词列表
 */
public class SearchHotWordResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public List<SearchWord> searchWordList = new ArrayList<SearchWord>();

    @Override
    public void parseFromJson(JSONObject result) throws JSONException {
        super.parseBaseFields(result);
        // toJson always emits "hotwords", so deserializing through readObject also takes this
        // branch and writes the cache again.
        if (result.has("hotwords")) {
            // 缓存热词原始数据
            AppPreferences.getInstance().putString(MainConstants.searchHotCacheKey,
                    MediaCacheManager.getInstance().toJsonString(result));
            JSONArray hotwordsArray = result.optJSONArray("hotwords");
            if (hotwordsArray != null) {
                for (int j = 0; j < hotwordsArray.length(); j++) {
                    // getJSONObject throws if an element is not an object. The optXxx calls turn
                    // missing ints and longs into 0 and missing strings into empty text.
                    JSONObject hotword = hotwordsArray.getJSONObject(j);
                    int id = hotword.optInt("id");
                    String word = hotword.optString("hotword");
                    long createTime = hotword.optLong("createTime");
                    String valid = hotword.optString("valid");
                    int ifTopHot = hotword.optInt("ifTopHot");

                    SearchWord hotSearch = new SearchWord();
                    hotSearch.setId(id);
                    hotSearch.setWord(word);
                    // createTime is kept as text. For example, 1500 becomes "1500", and a missing
                    // value becomes "0".
                    hotSearch.setCreateTime(createTime + "");
                    hotSearch.setValid(valid);
                    hotSearch.setIfTopHot(ifTopHot);
                    searchWordList.add(hotSearch);
                }
            }
        }

    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJsonWithStatus(bStatus);
        JSONArray hotwords = new JSONArray();
        if (searchWordList != null) {
            for (SearchWord searchWord : searchWordList) {
                JSONObject item = new JSONObject();
                item.put("id", searchWord.getId());
                item.put("hotword", searchWord.getWord());
                item.put("createTime", searchWord.getCreateTime());
                item.put("valid", searchWord.getValid());
                // The keys match the ones parseFromJson reads, so a serialized list parses back
                // item for item.
                item.put("ifTopHot", searchWord.getIfTopHot());
                hotwords.put(item);
            }
        }
        json.put("hotwords", hotwords);
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException,
            JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException, JSONException {
        // Field initializers do not run when an object is deserialized, so the list must be
        // created here before parseFromJson appends to it.
        this.searchWordList = new ArrayList<SearchWord>();
        this.parseFromJson(new JSONObject((String) in.readObject()));
    }
}
