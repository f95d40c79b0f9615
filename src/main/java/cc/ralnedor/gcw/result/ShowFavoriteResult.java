/*
 * Holds the result of favoriting a show. parseFromJson reads the base fields plus favoriteId,
 * favoriteType and showId, and Java serialization stores and rereads toJson's JSON string.
 */
package cc.ralnedor.gcw.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:收藏秀拍
 */
public class ShowFavoriteResult extends BaseResult
{
    private static final long serialVersionUID = 1;

    public int favoriteId;
    public int favoriteType;
    public int showId;

    @Override
    public void parseFromJson(JSONObject jObject) throws JSONException
    {
        parseBaseFields(jObject);

        // Each field changes only when its key is present, so a missing key keeps the earlier
        // value, which is 0 on a fresh object.
        if (jObject.has("favoriteId"))
        {
            this.favoriteId = jObject.optInt("favoriteId");
        }

        if (jObject.has("favoriteType"))
        {
            this.favoriteType = jObject.optInt("favoriteType");
        }

        if (jObject.has("showId"))
        {
            this.showId = jObject.optInt("showId");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        // Only the base status fields are written, so the three ids are absent from the serialized
        // string and are 0 after readObject.
        return toJsonWithStatus(this.bStatus);
    }

    private void writeObject(ObjectOutputStream os) throws IOException, JSONException
    {
        os.writeObject(this.toJson().toString());
    }

    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException, JSONException
    {
        this.parseFromJson(new JSONObject((String) is.readObject()));
    }
}
