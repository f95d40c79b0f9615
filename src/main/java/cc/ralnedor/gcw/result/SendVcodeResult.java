/*
 * Reads the sign token from an SMS verification-code reply and saves it in app preferences.
 * Serialization carries the token beside the base fields.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.utils.AppPreferences;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送短信获得返回result
 */
public class SendVcodeResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public String signToken;
    /**
     * json转为返回result
     */
    @Override
    public void parseFromJson(JSONObject jObject) throws JSONException {
        super.parseBaseFields(jObject);
        // Always overwrites the saved token, using an empty string when the reply has none.
        signToken = jObject.optString("signToken");
        AppPreferences.getInstance().putString("VCODE_SING_TOKEN",signToken);
    }

    /**
     * 将结果对象转换为json对象
     */
    @Override
    public JSONObject toJson()throws JSONException {
        return super.toJsonWithStatus(bStatus);
    }
    private void writeObject(ObjectOutputStream out)throws IOException,JSONException{
        // toJson leaves out signToken, so it is added here.
        out.writeObject(toJson().put("signToken", signToken).toString());
    }

    /**
     * Parses by hand instead of calling parseFromJson, so deserializing does not write the
     * preference again.
     */
    private void readObject(ObjectInputStream in)throws IOException,ClassNotFoundException,JSONException{
        JSONObject jObject = new JSONObject((String)in.readObject());
        super.parseBaseFields(jObject);
        signToken = jObject.optString("signToken");
    }
}
