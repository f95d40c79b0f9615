package cc.ralnedor.gcw.entity.mall;

import java.io.Serializable;

public class PayInfo implements Serializable {
	private String appId;
	private String noncestr;
	private String packAge;
	private String partnerid;
	private String paySign;
	private String prepayid;
	private String timestamp;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public void setPackAge(String packAge) {
		this.packAge = packAge;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public void setPaySign(String paySign) {
		this.paySign = paySign;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getAppId() {
		return appId;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getPackAge() {
		return packAge;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPaySign() {
		return paySign;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getTimestamp() {
		return timestamp;
	}
}
