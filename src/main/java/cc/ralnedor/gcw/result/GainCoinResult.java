/*
 * Reads a coin reward: the coins and experience gained, their reason and type, and an optional
 * updated user. Serialization round-trips through toJson, which writes user, coin and coinType but
 * not experiencePoint or coinReason. After deserialization, experiencePoint is 0 and coinReason is
 * an empty string.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.user.User;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得金币返回结果
 */
public class GainCoinResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * 用户信息
     */
    public User user = null;
    /**
     * 获得的金币
     */
    public int coin = 0;
    /**
     * 获得的经验值
     */
    public int experiencePoint;

    public String coinReason;

    public String coinType;

    @Override
    public void parseFromJson(final JSONObject j) throws JSONException {
        super.parseBaseFields(j);
        if(j.has("user")) {
            user = new User();
            // getJSONObject throws JSONException when user is not an object, which ends the parse
            // before coin is read.
            user.loadFromJson(j.getJSONObject("user"));
        }
        if(j.has("coin")) {
            coin = j.optInt("coin");
        }
        if(j.has("experiencePoint")) {
            experiencePoint = j.optInt("experiencePoint");
        }
        // coinReason is set even when its key is missing, in which case it becomes an empty string
        // instead of keeping its old value.
        coinReason = j.optString("coinReason");
        if(j.has("coinType")) {
            coinType = j.optString("coinType");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject j = super.toJsonWithStatus(bStatus);
        if(user != null) {
            j.put("user", user.toJson());
        }
        j.put("coin", coin);
        // When coinType is null, org.json's put with a null value removes the key, so the output
        // has no coinType.
        j.put("coinType", coinType);
        return j;
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        parseFromJson(new JSONObject((String) in.readObject()));
    }
}
