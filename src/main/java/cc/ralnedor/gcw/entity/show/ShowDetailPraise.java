/*
 * Keeps one praise record of a show as a serializable bean. Each private field is written by its
 * setter and read back unchanged by its getter, with no checks, so a String field never set reads
 * as null and an int field never set reads as 0. Two getters, getNickName and getNickname, read
 * the one nickName field.
 */
package cc.ralnedor.gcw.entity.show;

import java.io.Serializable;

public class ShowDetailPraise implements Serializable {
	private String authTypeFlag;
	private String figureurl;
	private String grade;
	/**
	 * An int flag with no range kept by the class, so any int a caller sets comes back as given.
	 */
	private int ifFollow;
	private String nickName;
	private String nicknameColor;
	private int userId;
	private String userTags;
	private String visitDate;
	private String zoneUrl;
	/**
	 * id, userId and showId are three separate ints, each with its own setter, and writing one
	 * leaves the other two as they were.
	 */
	private int id;
	private int isContractUser;
	private String isLeader;
	private int showId;
	private String teamName;

	public String getAuthTypeFlag() {
		return authTypeFlag;
	}

	public void setAuthTypeFlag(String authTypeFlag) {
		this.authTypeFlag = authTypeFlag;
	}

	public String getFigureurl() {
		return figureurl;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public int getIfFollow() {
		return ifFollow;
	}

	public void setIfFollow(int ifFollow) {
		this.ifFollow = ifFollow;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNicknameColor() {
		return nicknameColor;
	}

	public void setNicknameColor(String nicknameColor) {
		this.nicknameColor = nicknameColor;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserTags() {
		return userTags;
	}

	public void setUserTags(String userTags) {
		this.userTags = userTags;
	}

	public String getVisitDate() {
		return visitDate;
	}

	public void setVisitDate(String visitDate) {
		this.visitDate = visitDate;
	}

	public String getZoneUrl() {
		return zoneUrl;
	}

	public void setZoneUrl(String zoneUrl) {
		this.zoneUrl = zoneUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsContractUser() {
		return isContractUser;
	}

	public void setIsContractUser(int isContractUser) {
		this.isContractUser = isContractUser;
	}

	public void setIsLeader(String isLeader) {
		this.isLeader = isLeader;
	}

	public int getShowId() {
		return showId;
	}

	public void setShowId(int showId) {
		this.showId = showId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	/**
	 * Reads the same nickName field as getNickName, so the two names always return the same value.
	 */
	public String getNickname() {
		return nickName;
	}
}
