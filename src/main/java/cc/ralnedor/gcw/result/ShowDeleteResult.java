/*
 * Result of deleting a show. It holds only the base fields, which it parses with parseBaseFields
 * and serializes as the JSON text from toJsonWithStatus.
 */
package cc.ralnedor.gcw.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除秀场结果
 */
public class ShowDeleteResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    @Override
    public void parseFromJson(JSONObject jObject) throws JSONException {
        super.parseBaseFields(jObject);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException,
            JSONException {
        // Stores the object as one JSON string, which readObject parses back.
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException, JSONException {
        this.parseFromJson(new JSONObject((String) in.readObject()));
    }
}
