/*
 * Parses a photo album page into Show objects, along with start and limit paging values.
 * Serialization stores toJson's string, and readObject parses it again.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.Show;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 相册列表
 * 
 */

@SuppressWarnings("all")
public class PhotoListResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public int limit;

    public int start;

    /** 相册集合 **/
    public ArrayList<Show> showArrayList = new ArrayList<Show>();

    @Override
    public void parseFromJson(JSONObject jsonObject) throws JSONException {
        super.parseBaseFields(jsonObject);
        // start and limit keep their current values when their keys are missing.
        if (jsonObject.has("start")) {
            this.start = jsonObject.optInt("start");
        }
        if (jsonObject.has("limit")) {
            this.limit = jsonObject.optInt("limit");
        }
        if (jsonObject.has("showList")) {
            JSONArray showArray = jsonObject.optJSONArray("showList");
            // A null or empty array adds nothing. Entries are appended to whatever the list
            // already holds.
            if (showArray != null && showArray.length() > 0) {
                for (int i = 0; i < showArray.length(); i++) {
                    JSONObject showObject = showArray.optJSONObject(i);
                    Show show = new Show();
                    // The keys cross over: showId goes to setId, the reply's id goes to
                    // setPhotoId, and photoUrl becomes the image.
                    show.setId(showObject.optInt("showId"));
                    show.setPhotoId(showObject.optInt("id"));
                    show.setImg(showObject.optString("photoUrl"));
                    showArrayList.add(show);
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject result = super.toJsonWithStatus(this.bStatus);
        return result;
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        String resultJsonData = (String) in.readObject();
        JSONObject jsonObject = new JSONObject(resultJsonData);
        // Deserialization skips the field initializer, so the list is created here before
        // parseFromJson appends to it.
        showArrayList = new ArrayList<Show>();
        parseFromJson(jsonObject);
    }
}
