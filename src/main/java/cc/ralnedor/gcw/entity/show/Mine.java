/*
 * Serializable holder for one item with ids, type codes, image size and count, display strings and
 * two User references. getType and getId are aliases that return mineType and mineId.
 */
package cc.ralnedor.gcw.entity.show;

import cc.ralnedor.gcw.entity.user.User;
import java.io.Serializable;

public class Mine implements Serializable {
	private int casualType;
	private String clickCountShow;
	/**
	 * No setter exists for extraInfo, showData or sourceId, so their getters return whatever the
	 * fields hold, null by default.
	 */
	private String extraInfo;
	/**
	 * Integer image dimensions, stored as given with no scaling or checks.
	 */
	private int height;
	private int imgCount;
	private String imgUrl;
	private int mineId;
	private int mineType;
	private String modulePageName;
	private String playCountShow;
	private int resourceId;
	private String showData;
	private String sourceId;
	private String title;
	/**
	 * userInfo and user are separate fields with separate accessors; setting one leaves the other
	 * unchanged.
	 */
	private User userInfo;
	private int width;
	private User user;

	public int getCasualType() {
		return casualType;
	}

	public void setCasualType(int casualType) {
		this.casualType = casualType;
	}

	public String getClickCountShow() {
		return clickCountShow;
	}

	public void setClickCountShow(String clickCountShow) {
		this.clickCountShow = clickCountShow;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getImgCount() {
		return imgCount;
	}

	public void setImgCount(int imgCount) {
		this.imgCount = imgCount;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getMineId() {
		return mineId;
	}

	public void setMineId(int mineId) {
		this.mineId = mineId;
	}

	public int getMineType() {
		return mineType;
	}

	public void setMineType(int mineType) {
		this.mineType = mineType;
	}

	public String getModulePageName() {
		return modulePageName;
	}

	public void setModulePageName(String modulePageName) {
		this.modulePageName = modulePageName;
	}

	public String getPlayCountShow() {
		return playCountShow;
	}

	public void setPlayCountShow(String playCountShow) {
		this.playCountShow = playCountShow;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public String getShowData() {
		return showData;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public User getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(User userInfo) {
		this.userInfo = userInfo;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Returns the same value as getMineType.
	 */
	public int getType() {
		return mineType;
	}

	/**
	 * Returns the same value as getMineId.
	 */
	public int getId() {
		return mineId;
	}
}
