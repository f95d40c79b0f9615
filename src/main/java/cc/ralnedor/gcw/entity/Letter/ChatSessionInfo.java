/*
 * Summarises one conversation for a session list as a Serializable bean: the other participant's
 * id and display data, an unread count and the last message. Setters store values unchecked.
 */
package cc.ralnedor.gcw.entity.Letter;

import java.io.Serializable;
import java.util.Date;

public class ChatSessionInfo implements Serializable{
	private String sessionId;//会话的id
	private int otherUserId;//自己以外的另外一个userId
	private String otherNickname;//另外一个用户的昵称
	private String otherFigureurl;//另外一个用户的头像
	private String otherZoneUrl;//另一用户的个人空间的url
	private String zoneUrl;//用户的个人空间的url，用户跳转
	/**
	 * Stored as-is with no increment or reset logic here; it stays at the value setUnReadMsgCount
	 * last received, 0 by default.
	 */
	private int unReadMsgCount;//未读的消息条数
	private String lastMsg;//最后一条消息
	/**
	 * A display string kept apart from the Date field below; neither is derived from the other.
	 */
	private String lastMsgTime;//最后一条消息的时间
	private Date lastMsgTimeMill;
	/**
	 * An int code with no values defined in this class; 0 when never set.
	 */
	private int sessionType;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getOtherUserId() {
		return otherUserId;
	}

	public void setOtherUserId(int otherUserId) {
		this.otherUserId = otherUserId;
	}

	public String getOtherNickname() {
		return otherNickname;
	}

	public void setOtherNickname(String otherNickname) {
		this.otherNickname = otherNickname;
	}

	public String getOtherFigureurl() {
		return otherFigureurl;
	}

	public void setOtherFigureurl(String otherFigureurl) {
		this.otherFigureurl = otherFigureurl;
	}

	public String getOtherZoneUrl() {
		return otherZoneUrl;
	}

	public void setOtherZoneUrl(String otherZoneUrl) {
		this.otherZoneUrl = otherZoneUrl;
	}

	public void setZoneUrl(String zoneUrl) {
		this.zoneUrl = zoneUrl;
	}

	public int getUnReadMsgCount() {
		return unReadMsgCount;
	}

	public void setUnReadMsgCount(int unReadMsgCount) {
		this.unReadMsgCount = unReadMsgCount;
	}

	public String getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	public String getLastMsgTime() {
		return lastMsgTime;
	}

	public void setLastMsgTime(String lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}

	public int getSessionType() {
		return sessionType;
	}

	public void setSessionType(int sessionType) {
		this.sessionType = sessionType;
	}
}
