/*
 * Serializable home-page headline holding a title, detail URL and label; the fixed
 * serialVersionUID keeps serialized copies readable across compatible changes to the class.
 */
package cc.ralnedor.gcw.entity.home;

import java.io.Serializable;

/**
 * 首页——头条
 *
 */
public class HomeHeadline implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String detailUrl;
	private String lable;//标签
	
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDetailUrl() {
		return detailUrl;
	}
	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
	public String getLable() {
		return lable;
	}
	public void setLable(String lable) {
		this.lable = lable;
	}
	
	
	
}
