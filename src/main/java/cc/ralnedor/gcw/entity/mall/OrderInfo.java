/*
 * Serializable holder for an order's numeric amount, a display string for the amount, and title
 * and description texts.
 */
package cc.ralnedor.gcw.entity.mall;

import java.io.Serializable;

public class OrderInfo implements Serializable {
	/**
	 * amount and amountShow are stored separately; neither setter derives one from the other.
	 */
	private double amount;
	private String desc;
	private String subDesc;
	private String title;
	private String amountShow;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSubDesc() {
		return subDesc;
	}

	public void setSubDesc(String subDesc) {
		this.subDesc = subDesc;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAmountShow() {
		return amountShow;
	}

	public void setAmountShow(String amountShow) {
		this.amountShow = amountShow;
	}
}
