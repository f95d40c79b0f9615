/*
 * Describes one menu option as a serializable bean whose public fields also have matching getters
 * and setters. It holds an id, a title, icon and jump addresses, a login flag, a sort order, a
 * local icon resource, corner badge image, text and tag, a new-icon setting and a date string. No
 * method here validates or links the values; each accessor only reads or writes its own field.
 */
package cc.ralnedor.gcw.entity.user;

import java.io.Serializable;

public class UserManager implements Serializable {

	public String id ;			 // 选项ID
	public String title ;
	public String iconUrl ;	     // 图标地址
	public String jumpUrl ;		 // 跳转地址
	public int isLogin ;		     // 是否需要登录
	public int sort ;			     // 排序
	public int resourceId ;	     // 本地图标
	public String cornerImage ;     // 角标图片
	public String cornerFlag;		 // 角标显示内容
	/**
	 * Starts at 1, while the other int fields start at 0 until set.
	 */
	public int isShowNewIcon = 1 ; 
	public int cornerTag;           // 角标标记
	/**
	 * Starts as an empty string, unlike the other data String fields, which stay null until set.
	 */
	public String lastDateString="";
	
	/**
	 * Each sign_ field holds, as text, the name of its matching field (sign_sort holds sort, and
	 * so on). They are ordinary public instance fields, not static constants, so every instance
	 * carries its own copy and any caller may reassign it.
	 */
	public String sign_id = "id";
	public String sign_title = "title";
	public String sign_iconUrl = "iconUrl";
	public String sign_jumpUrl ="jumpUrl";
	public String sign_isLogin ="isLogin";
	public String sign_sort = "sort";
	public String sign_resourceId = "resourceId";
	public String sign_cornerImage = "cornerImage";
	public String sign_cornerFlag = "cornerFlag";
	public String sign_cornerTag = "cornerTag";
	public String sign_isShowNewIcon = "isShowNewIcon";
	public String sign_lastDateString = "lastDateString";
	
	
	
	/**
	 * The accessors read and write the same public fields, so a value assigned directly to a field
	 * is what the getter returns.
	 */
	public String getId() {
		return id;
	}
	

	public void setId(String id) {
		this.id = id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}
	
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	public String getJumpUrl() {
		return jumpUrl;
	}
	
	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public int getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(int isLogin) {
		this.isLogin = isLogin;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}
	
	public String getCornerImage() {
		return cornerImage;
	}

	public void setCornerImage(String cornerImage) {
		this.cornerImage = cornerImage;
	}

	public String getCornerFlag() {
		return cornerFlag;
	}

	public void setCornerFlag(String cornerFlag) {
		this.cornerFlag = cornerFlag;
	}
	
	public int getIsShowNewIcon() {
		return isShowNewIcon;
	}

	public void setIsShowNewIcon(int isShowNewIcon) {
		this.isShowNewIcon = isShowNewIcon;
	}

	public int getCornerTag() {
		return cornerTag;
	}

	public void setCornerTag(int cornerTag) {
		this.cornerTag = cornerTag;
	}

	public String getLastDateString() {
		return lastDateString;
	}

	public void setLastDateString(String lastDateString) {
		this.lastDateString = lastDateString;
	}

}
