/*
 * Serializable home-page message entry with a name, logo, unread count, type code, jump URL and
 * login flag, each stored and returned unchanged.
 */
package cc.ralnedor.gcw.entity.home;

import java.io.Serializable;

/**
 * 首页——消息
 */

public class HomeMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msgName;//消息名称
	private String logoUrl;//消息logourl
	/**
	 * Unread count is stored as given, so 0 means none and nothing stops a negative value.
	 */
	private int unreadCount;//未读数目
	private int msgType;//消息类型
	private String jumpUrl;//跳转地址
	/**
	 * Login requirement is an int flag rather than a boolean; its values come from callers.
	 */
	private int ifLogin;//是否需要登录
	
	
	public String getMsgName() {
		return msgName;
	}
	public void setMsgName(String msgName) {
		this.msgName = msgName;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	public int getUnreadCount() {
		return unreadCount;
	}
	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public String getJumpUrl() {
		return jumpUrl;
	}
	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}
	public int getIfLogin() {
		return ifLogin;
	}
	public void setIfLogin(int ifLogin) {
		this.ifLogin = ifLogin;
	}
	
	
	
	
}
