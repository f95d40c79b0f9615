/*
 * Turns a user id and an album id into a two-key org.json object for a request. Java serialization
 * writes only that object's JSON text as one String.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class VideoAlbumsubscribeParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 用户的ID */
    private int userId;
    /** 专辑ID */
    private int albumId;

    /**
     * Both ids are ints and are written even when 0.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userId", this.userId); /** 用户的ID */
            jsonObj.put("albumId", this.albumId); /** 专辑ID */
        } catch (Exception e) {
        }
        return jsonObj;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        os.writeObject(this.toJson().toString());
    }
}
