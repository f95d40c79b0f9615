/*
 * Serializable holder for one payment option: display name, vendor id and name, payment type
 * string and sign string, each set and read through its own accessor.
 */
package cc.ralnedor.gcw.entity.mall;

import java.io.Serializable;

public class PayTypeInfo implements Serializable {
	private String showName;
	/**
	 * Only vender ids are integers; the other four fields are strings.
	 */
	private int venderId;
	private String payType;
	private String sign;
	private String venderName;

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public int getVenderId() {
		return venderId;
	}

	public void setVenderId(int venderId) {
		this.venderId = venderId;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getVenderName() {
		return venderName;
	}

	public void setVenderName(String venderName) {
		this.venderName = venderName;
	}
}
