/*
 * Serializable holder for one comment row: the commenter's id, nickname, avatar URL, tags and
 * grade, the comment text and its time, and praise data. It also holds the id, user id, nickname,
 * content and count of the comment it points at, plus the id of the item it belongs to. Each field
 * is read and written only through its own getter and setter, with no validation and no values
 * derived from others.
 */
package cc.ralnedor.gcw.entity.show;

import java.io.Serializable;

public class ShowComment implements Serializable {
	private String authTypeFlag;
	private String beCommentContent;
	/**
	 * The int counts and their display strings (beCommentCount with beCommentCountShow,
	 * bePraiseCount with bePraiseCountShow) are stored independently; updating one leaves the
	 * other unchanged.
	 */
	private int beCommentCount;
	private String beCommentCountShow;
	private String beCommentNickname;
	private String bePraiseCountShow;
	private String comment;
	private String createTimeShow;
	private String figureurl;
	private String grade;
	/**
	 * id is this comment's own id, and showId is kept in a separate field with its own accessors.
	 */
	private int id;
	/**
	 * A plain int flag; the class gives no meaning to particular values and never changes it by
	 * itself.
	 */
	private int ifPraise;
	private String nickname;
	private String nicknameColor;
	private int userId;
	private String userTags;
	private String zoneUrl;
	/**
	 * beCommentId and beCommentUserId are ints stored alongside the string fields
	 * beCommentNickname and beCommentContent; none is checked against another.
	 */
	private int beCommentId;
	private int beCommentUserId;
	private int bePraiseCount;
	/**
	 * An int flag stored as given, with no range check.
	 */
	private int isContractUser;
	private int showId;

	public String getAuthTypeFlag() {
		return authTypeFlag;
	}

	public void setAuthTypeFlag(String authTypeFlag) {
		this.authTypeFlag = authTypeFlag;
	}

	public String getBeCommentContent() {
		return beCommentContent;
	}

	public void setBeCommentContent(String beCommentContent) {
		this.beCommentContent = beCommentContent;
	}

	public int getBeCommentCount() {
		return beCommentCount;
	}

	public void setBeCommentCount(int beCommentCount) {
		this.beCommentCount = beCommentCount;
	}

	public String getBeCommentCountShow() {
		return beCommentCountShow;
	}

	public void setBeCommentCountShow(String beCommentCountShow) {
		this.beCommentCountShow = beCommentCountShow;
	}

	public String getBeCommentNickname() {
		return beCommentNickname;
	}

	public void setBeCommentNickname(String beCommentNickname) {
		this.beCommentNickname = beCommentNickname;
	}

	public String getBePraiseCountShow() {
		return bePraiseCountShow;
	}

	public void setBePraiseCountShow(String bePraiseCountShow) {
		this.bePraiseCountShow = bePraiseCountShow;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCreateTimeShow() {
		return createTimeShow;
	}

	public void setCreateTimeShow(String createTimeShow) {
		this.createTimeShow = createTimeShow;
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

	public int getId() {
		return id;
	}

	/**
	 * No check on the value; zero or negative ids are stored as they are.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public int getIfPraise() {
		return ifPraise;
	}

	public void setIfPraise(int ifPraise) {
		this.ifPraise = ifPraise;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public String getZoneUrl() {
		return zoneUrl;
	}

	public void setZoneUrl(String zoneUrl) {
		this.zoneUrl = zoneUrl;
	}

	public int getBeCommentId() {
		return beCommentId;
	}

	public void setBeCommentId(int beCommentId) {
		this.beCommentId = beCommentId;
	}

	public int getBeCommentUserId() {
		return beCommentUserId;
	}

	public void setBeCommentUserId(int beCommentUserId) {
		this.beCommentUserId = beCommentUserId;
	}

	public int getBePraiseCount() {
		return bePraiseCount;
	}

	public void setBePraiseCount(int bePraiseCount) {
		this.bePraiseCount = bePraiseCount;
	}

	public int getIsContractUser() {
		return isContractUser;
	}

	public void setIsContractUser(int isContractUser) {
		this.isContractUser = isContractUser;
	}

	public int getShowId() {
		return showId;
	}

	/**
	 * Set independently of id; nothing here ties a comment to the item with this id.
	 */
	public void setShowId(int showId) {
		this.showId = showId;
	}
}
