/*
 * Collects the request values for a follow list: the owning user id, friend type, start/limit
 * paging, sign and token strings, and a refer code. It flattens them into a JSONObject. Every
 * field comes from its own setter. Unset ints are written as 0, and unset strings are left out of
 * the JSON. Serialization writes only that JSON text.
 */
package cc.ralnedor.gcw.param;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 *         关注列表接口参数bean
 */
public class AttentionFriendListParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int masterUserId;
	private int friendType;
	private int start;
	private int limit;
	private String sign;
	private String masterUToken;
	private int refer;

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("masterUserId", masterUserId);
			// sign and masterUToken are copied as given. A null value drops its key instead of
			// writing a JSON null.
			obj.put("sign", sign);
			obj.put("masterUToken", masterUToken);
			obj.put("friendType", friendType);
			obj.put("start", start);
			obj.put("limit", limit);
			obj.put("refer", refer);
		} catch (Exception e) {
		}
		return obj;
	}

	/**
	 * Serialized form is the toJson string alone, so any field added later must also be put in
	 * toJson to survive.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.writeObject(toJson().toString());
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setMasterUserId(int masterUserId) {
		this.masterUserId = masterUserId;
	}


	public void setFriendType(int friendType) {
		this.friendType = friendType;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setMasterUToken(String masterUToken) {
		this.masterUToken = masterUToken;
	}

	public void setRefer(int refer) {
		this.refer = refer;
	}
}
