/*
 * Carries login and profile data as public fields: third-party account ids, profile fields, phone,
 * login type and tokens. It copies them to and from a JSONObject. Java serialization writes
 * toJson().toString() and reads it back through fromJson, so the JSON keys are the persisted
 * layout. toJson has no catch, so a JSONException from put reaches the caller, and writeObject
 * declares it as well.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParam implements Serializable {

	/**
	 * Changing this value makes streams written with the previous value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -3947424150247691949L;
	public String unionid;
	public String openid;
	public int sex;
	public String headImgUrl;
	public String city;
	public String province;
	public String nickname;
	public String country;

	public int loginType;
	public String msg;
	public int userId;
	public String phone;
	public String password;
	public String gender;
	public String accessToken;
	public String refreshToken;
	public long tokenExpiresIn;

	/**
	 * Each key is read only if present, so a missing key keeps the field's current value, and a
	 * null or empty object changes nothing. After a round trip through toJson, a null String stays
	 * null because its key was never written.
	 */
	public void fromJson(JSONObject jsonObject) {
		if (null != jsonObject && jsonObject.length() != 0) {
			if (jsonObject.has("userId")) {
				userId = jsonObject.optInt("userId");
			}
			if (jsonObject.has("country")) {
				country = jsonObject.optString("country");
			}
			if (jsonObject.has("province")) {
				province = jsonObject.optString("province");
			}
			if (jsonObject.has("city")) {
				city = jsonObject.optString("city");
			}
			if (jsonObject.has("gender")) {
				gender = jsonObject.optString("gender");
			}
			// sex is an int and gender a String, read under separate keys; both are kept as
			// received.
			if (jsonObject.has("sex")) {
				sex = jsonObject.optInt("sex");
			}
			if (jsonObject.has("nickname")) {
				nickname = jsonObject.optString("nickname");
			}
			if (jsonObject.has("msg")) {
				msg = jsonObject.optString("msg");
			}
			if (jsonObject.has("headImgUrl")) {
				headImgUrl = jsonObject.optString("headImgUrl");
			}
			if (jsonObject.has("phone")) {
				phone = jsonObject.optString("phone");
			}
			if (jsonObject.has("password")) {
				password = jsonObject.optString("password");
			}
			if (jsonObject.has("unionid")) {
				unionid = jsonObject.optString("unionid");
			}
			if (jsonObject.has("openid")) {
				openid = jsonObject.optString("openid");
			}
			if (jsonObject.has("loginType")) {
				loginType = jsonObject.optInt("loginType");
			}
			if (jsonObject.has("accessToken")) {
				accessToken = jsonObject.optString("accessToken");
			}
			if (jsonObject.has("refreshToken")) {
				refreshToken = jsonObject.optString("refreshToken");
			}
			// optLong keeps all 64 bits of tokenExpiresIn; a value that isn't a number gives 0.
			if (jsonObject.has("tokenExpiresIn")) {
				tokenExpiresIn = jsonObject.optLong("tokenExpiresIn");
			}
		}
	}

	/**
	 * Every field is written; null Strings are dropped by put, while the int and long fields
	 * always appear, as 0 when unset.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userId", userId);
		jsonObject.put("country", country);
		jsonObject.put("province", province);
		jsonObject.put("city", city);
		jsonObject.put("gender", gender);
		jsonObject.put("sex", sex);
		jsonObject.put("nickname", nickname);
		jsonObject.put("msg", msg);
		jsonObject.put("headImgUrl", headImgUrl);
		jsonObject.put("phone", phone);
		jsonObject.put("password", password);
		jsonObject.put("unionid", unionid);
		jsonObject.put("openid", openid);
		jsonObject.put("loginType", loginType);
		jsonObject.put("accessToken", accessToken);
		jsonObject.put("refreshToken", refreshToken);
		jsonObject.put("tokenExpiresIn", tokenExpiresIn);
		return jsonObject;
	}

	private void writeObject(ObjectOutputStream oos) throws IOException, JSONException {
		oos.writeObject(this.toJson().toString());
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException, JSONException {
		this.fromJson(new JSONObject((String) ois.readObject()));
	}
}
