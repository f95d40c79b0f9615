/*
 * Serializable entry in a flower ranking: a user's identity and display details, their total
 * flower count and the resource the record refers to. Fields are stored and returned as given; the
 * total is not computed here.
 */
package cc.ralnedor.gcw.entity.flower;

import java.io.Serializable;

public class FlowerRank implements Serializable {
	private int id;// id

	private String nickname;// 昵称

	/**
	 * Total flowers is a plain int with no bounds applied, and ordering entries by it is left to
	 * the caller.
	 */
	private int totalFlower; // 总鲜花数

	private int userId; //用户id

	private String grade; // 用户等级

	private String figureurl; //  用户头像

	private String zoneUrl;//  地区

	/**
	 * Contract status is an int flag rather than a boolean; its values are not defined in this
	 * class.
	 */
	private int isContractUser;//  是否签约用户

	private String userTags;

	/**
	 * resourceId and recordType together identify the resource this ranking record points to.
	 */
	private int resourceId;// 资源id

	private int recordType;//资源类别
	
	private String authTypeFlag;//认证类型

	private String pom;
	
	private String nicknameColor;


	public void setId(int id) {
		this.id = id;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}


	public int getTotalFlower() {
		return totalFlower;
	}

	public void setTotalFlower(int totalFlower) {
		this.totalFlower = totalFlower;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public String getFigureurl() {
		return figureurl;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}

	public String getZoneUrl() {
		return zoneUrl;
	}

	public void setZoneUrl(String zoneUrl) {
		this.zoneUrl = zoneUrl;
	}

	public void setIsContractUser(int isContractUser) {
		this.isContractUser = isContractUser;
	}

	public String getUserTags() {
		return userTags;
	}

	public void setUserTags(String userTags) {
		this.userTags = userTags;
	}

	public String getAuthTypeFlag() {
		return authTypeFlag;
	}

	public void setAuthTypeFlag(String authTypeFlag) {
		this.authTypeFlag = authTypeFlag;
	}

	public String getNicknameColor() {
		return nicknameColor;
	}

	public void setNicknameColor(String nicknameColor) {
		this.nicknameColor = nicknameColor;
	}
}
