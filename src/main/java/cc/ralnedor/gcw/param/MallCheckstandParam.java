/*
 * Gathers checkout data (userId, venderId, token, merchantCode, fkey, ext, orderline and
 * payStatus) into a JSONObject that also serves as its serialized form.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class MallCheckstandParam implements Serializable {

	private static final long serialVersionUID = 1L;
	private int userId;
	private int venderId;
	private String token;
	private String merchantCode;
	private String fkey;
	private String ext;
	private String orderline;
	private int payStatus;

	/**
	 * The two int ids and payStatus always appear, 0 when unset, and each of the five Strings is
	 * left out when null. If put throws, the catch returns only the keys added before the failure.
	 */
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("venderId", venderId);
			jsonObject.put("token", token);
			jsonObject.put("merchantCode", merchantCode);
			jsonObject.put("ext", ext);
			jsonObject.put("fkey", fkey);
			jsonObject.put("orderline", orderline);
			jsonObject.put("payStatus", payStatus);
		} catch (Exception e) {
		}
		return jsonObject;
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.writeObject(this.toJson().toString());
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setMerchantCode(String merchantCode) {
		this.merchantCode = merchantCode;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setFkey(String fkey) {
		this.fkey = fkey;
	}

	public void setVenderId(int venderId) {
		this.venderId = venderId;
	}

	public void setOrderline(String orderline) {
		this.orderline = orderline;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}
}
