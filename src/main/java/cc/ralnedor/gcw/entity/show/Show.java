/*
 * Serializable holder for one posted item with counts, flags, user fields, images, labels and
 * share data. Most fields have a plain getter and setter, some have only a setter and one only a
 * getter. copyFrom overwrites every field of this object from another, so callers can update one
 * instance in place.
 */
package cc.ralnedor.gcw.entity.show;

import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;
import java.io.Serializable;
import java.util.ArrayList;

public class Show implements Serializable {
	private int adMediaType;
	private String albumName;
	private String albumUrl;
	private String authTypeFlag;
	private String city;
	/**
	 * Counts are kept both as ints and as separate display strings (commentCountShow,
	 * praiseCountShow) with no link between them.
	 */
	private int commentCount;
	private String commentCountShow;
	private int favoriteCount;
	private String figureurl;
	private int id;
	private int ifAttention;
	private int ifAuslese;
	private int ifCanDel;
	private int ifFavorited;
	private int ifPraised;
	private int ifTop;
	private String img;
	/**
	 * Only readable here; the class has no setter for it.
	 */
	private int isShowPraiseGuide;
	private String jumpUrl;
	/**
	 * labels and photoImages hold list references, and copyFrom shares those same lists between
	 * both objects.
	 */
	private ArrayList<String> labels;
	private String modulePageName;
	private String msg;
	private String nickname;
	private String nicknameColor;
	private ArrayList<ChatMessageImge> photoImages;
	private int praiseCount;
	private String praiseCountShow;
	private String publishTimeShow;
	private int topicId;
	private String topicName;
	private int type;
	private int userId;
	private String userLevel;
	private String userTags;
	private int videoId;
	private String zoneUrl;
	/**
	 * albumId, extraInfo, photoId, showData, showStamp, sourceId and title have setters but no
	 * getters in this class.
	 */
	private int albumId;
	private int downloadCount;
	private String extraInfo;
	private int isContractUser;
	private String location;
	private int photoId;
	private String publishTime;
	private int shareCount;
	private String showData;
	private ShowShare showShare;
	private String showStamp;
	private String sourceId;
	private String title;

	public int getAdMediaType() {
		return adMediaType;
	}

	public void setAdMediaType(int adMediaType) {
		this.adMediaType = adMediaType;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getAlbumUrl() {
		return albumUrl;
	}

	public void setAlbumUrl(String albumUrl) {
		this.albumUrl = albumUrl;
	}

	public String getAuthTypeFlag() {
		return authTypeFlag;
	}

	public void setAuthTypeFlag(String authTypeFlag) {
		this.authTypeFlag = authTypeFlag;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getCommentCountShow() {
		return commentCountShow;
	}

	public void setCommentCountShow(String commentCountShow) {
		this.commentCountShow = commentCountShow;
	}

	public int getFavoriteCount() {
		return favoriteCount;
	}

	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public String getFigureurl() {
		return figureurl;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIfAttention() {
		return ifAttention;
	}

	public void setIfAttention(int ifAttention) {
		this.ifAttention = ifAttention;
	}

	public int getIfAuslese() {
		return ifAuslese;
	}

	public void setIfAuslese(int ifAuslese) {
		this.ifAuslese = ifAuslese;
	}

	public int getIfCanDel() {
		return ifCanDel;
	}

	public void setIfCanDel(int ifCanDel) {
		this.ifCanDel = ifCanDel;
	}

	public int getIfFavorited() {
		return ifFavorited;
	}

	public void setIfFavorited(int ifFavorited) {
		this.ifFavorited = ifFavorited;
	}

	public int getIfPraised() {
		return ifPraised;
	}

	public void setIfPraised(int ifPraised) {
		this.ifPraised = ifPraised;
	}

	public int getIfTop() {
		return ifTop;
	}

	public void setIfTop(int ifTop) {
		this.ifTop = ifTop;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getIsShowPraiseGuide() {
		return isShowPraiseGuide;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public ArrayList<String> getLabels() {
		return labels;
	}

	public void setLabels(ArrayList<String> labels) {
		this.labels = labels;
	}

	public String getModulePageName() {
		return modulePageName;
	}

	public void setModulePageName(String modulePageName) {
		this.modulePageName = modulePageName;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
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

	public ArrayList<ChatMessageImge> getPhotoImages() {
		return photoImages;
	}

	public void setPhotoImages(ArrayList<ChatMessageImge> photoImages) {
		this.photoImages = photoImages;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getPraiseCountShow() {
		return praiseCountShow;
	}

	public void setPraiseCountShow(String praiseCountShow) {
		this.praiseCountShow = praiseCountShow;
	}

	public String getPublishTimeShow() {
		return publishTimeShow;
	}

	public void setPublishTimeShow(String publishTimeShow) {
		this.publishTimeShow = publishTimeShow;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	public String getUserTags() {
		return userTags;
	}

	public void setUserTags(String userTags) {
		this.userTags = userTags;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public String getZoneUrl() {
		return zoneUrl;
	}

	public void setZoneUrl(String zoneUrl) {
		this.zoneUrl = zoneUrl;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public int getIsContractUser() {
		return isContractUser;
	}

	public void setIsContractUser(int isContractUser) {
		this.isContractUser = isContractUser;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public void setShowData(String showData) {
		this.showData = showData;
	}

	public ShowShare getShowShare() {
		return showShare;
	}

	public void setShowShare(ShowShare showShare) {
		this.showShare = showShare;
	}

	public void setShowStamp(String showStamp) {
		this.showStamp = showStamp;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Writes the same id field as setId, so either call replaces the other's value.
	 */
	public void setShowId(int showId) {
		this.id = showId;
	}

	/**
	 * Takes over every value of the other Show (used when a fresher copy arrives).
	 */
	public void copyFrom(Show other) {
		// A null argument throws NullPointerException on this first read. Fields are assigned one
		// by one, so a field added to the class is not copied unless a line is added here.
		this.adMediaType = other.adMediaType;
		this.albumName = other.albumName;
		this.albumUrl = other.albumUrl;
		this.authTypeFlag = other.authTypeFlag;
		this.city = other.city;
		this.commentCount = other.commentCount;
		this.commentCountShow = other.commentCountShow;
		this.favoriteCount = other.favoriteCount;
		this.figureurl = other.figureurl;
		this.id = other.id;
		this.ifAttention = other.ifAttention;
		this.ifAuslese = other.ifAuslese;
		this.ifCanDel = other.ifCanDel;
		this.ifFavorited = other.ifFavorited;
		this.ifPraised = other.ifPraised;
		this.ifTop = other.ifTop;
		this.img = other.img;
		this.isShowPraiseGuide = other.isShowPraiseGuide;
		this.jumpUrl = other.jumpUrl;
		// The reference is assigned, not copied, so later changes to this list, photoImages or
		// showShare are seen through both objects.
		this.labels = other.labels;
		this.modulePageName = other.modulePageName;
		this.msg = other.msg;
		this.nickname = other.nickname;
		this.nicknameColor = other.nicknameColor;
		this.photoImages = other.photoImages;
		this.praiseCount = other.praiseCount;
		this.praiseCountShow = other.praiseCountShow;
		this.publishTimeShow = other.publishTimeShow;
		this.topicId = other.topicId;
		this.topicName = other.topicName;
		this.type = other.type;
		this.userId = other.userId;
		this.userLevel = other.userLevel;
		this.userTags = other.userTags;
		this.videoId = other.videoId;
		this.zoneUrl = other.zoneUrl;
		this.albumId = other.albumId;
		this.downloadCount = other.downloadCount;
		this.extraInfo = other.extraInfo;
		this.isContractUser = other.isContractUser;
		this.location = other.location;
		this.photoId = other.photoId;
		this.publishTime = other.publishTime;
		this.shareCount = other.shareCount;
		this.showData = other.showData;
		this.showShare = other.showShare;
		this.showStamp = other.showStamp;
		this.sourceId = other.sourceId;
		this.title = other.title;
	}
}
