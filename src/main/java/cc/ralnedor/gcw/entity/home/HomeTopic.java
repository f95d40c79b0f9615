/*
 * Home-page topic with id, title, target URL, cover image, sort value, creation time and a
 * native-address flag, all behind plain accessors with no validation.
 */
package cc.ralnedor.gcw.entity.home;

import java.io.Serializable;

/**
 * Serializable home topic with a fixed serialVersionUID.
 */
public class HomeTopic implements Serializable  {
	private static final long serialVersionUID = 1L;
	private int id;// 话题id
	private String title;// 话题名称
	private String url;//跳转链接
	private String imgUrl;//话题封面
	private int sort;//排序
	/**
	 * createTime is a long, so it can hold a millisecond timestamp without overflow; its unit is
	 * not fixed here.
	 */
	private long createTime;//创建时间 
	/**
	 * isNative is an int flag telling whether url is a native address; its values are not checked.
	 */
	private int isNative;//是否原生地址
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getIsNative() {
		return isNative;
	}
	public void setIsNative(int isNative) {
		this.isNative = isNative;
	}
	
	
	
	
}
