/*
 * Holds one video entry as a serializable bean: ids, URLs, album data, counts, display strings and
 * int flags. Each getter and setter reads or writes its own field with no validation or
 * conversion. Several counts are kept twice, as a number and as a String whose name ends in Show,
 * and the class links neither to the other. A few extra methods (getImageUrl, setVideoH5Url,
 * setShare) are second names for existing fields. Whichever writer of such a field runs last
 * decides the stored value.
 */
package cc.ralnedor.gcw.entity.video;

import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.entity.user.User;
import java.io.Serializable;
import java.util.ArrayList;

public class Video implements Serializable {
	private int albumFirstClassify;
	private int albumId;
	private String albumImg;
	private String albumName;
	private String albumUrl;
	private String authTypeFlag;
	private int casualType;
	/**
	 * The Show strings here and below are display text kept apart from their numeric counts:
	 * setting commentCount does not touch commentCountShow, so a caller changing a count must set
	 * its text as well.
	 */
	private String collectCountShow;
	private int commentCount;
	private String commentCountShow;
	private String content;
	private int courseTaskAudioId;
	private int courseTaskId;
	private String cover;
	private String downloadAudioId;
	private String durationShow;
	private String figureurl;
	/**
	 * The only count held as a long. The other counts here are int, so a value above 2147483647
	 * fits in this field but not in playCount or commentCount.
	 */
	private long flowerCount;
	private String flowerCountShow;
	/**
	 * h5Url has two writers, setH5Url and setVideoH5Url, and getH5Url returns whatever the later
	 * of them stored.
	 */
	private String h5Url;
	private int height;
	/**
	 * id, showId, userId, videoId, videoUserId and mineId are separate ints. None is derived from
	 * another, so each must be set on its own, and any one left unset reads 0.
	 */
	private int id;
	/**
	 * The if* fields are flags kept as plain ints. The class tests none of them and returns any
	 * int set, so a new Video reports 0 for each until set.
	 */
	private int ifCollect;
	private int ifFollow;
	private int ifLearnAuslese;
	private int ifPraise;
	private int ifShowAudioDownload;
	private int ifShowDownload;
	/**
	 * imgUrl is read through both getImgUrl and getImageUrl, so the two getters cannot disagree.
	 */
	private String imgUrl;
	private int is9IVideo;
	/**
	 * Starts at 1 rather than 0, so getJumpType returns 1 for a freshly built Video until the
	 * field is assigned.
	 */
	private int jumpType = 1;
	private String jumpUrl;
	/**
	 * The list is stored by reference: setLabels keeps the caller's ArrayList and getLabels hands
	 * back that same object, so changes made through either are seen by both. It is null until
	 * set.
	 */
	private ArrayList<String> labels;
	private int learnStatus;
	private int mineType;
	private String modulePageName;
	private String nickname;
	private String nicknameColor;
	private int playCount;
	private String playCountShow;
	private String playUrl;
	private String praiseCountShow;
	private String publishTimeShow;
	private String remark;
	private String showCountText;
	private int showId;
	private String subscribeAlbumBtnShow;
	private String title;
	private String url;
	private int userId;
	private int videoId;
	private int videoUserId;
	/**
	 * watchLength is an int and watchProgress a String. They are stored independently, so setting
	 * one does not update the other.
	 */
	private int watchLength;
	private String watchProgress;
	private int width;
	private String zoneUrl;
	private int collectCount;
	private int downloadCount;
	private String extension;
	private String grade;
	private int ifShowShare;
	private int ifSubscribeAlbum;
	private int mineId;
	private int ourPlayCount;
	private int shareCount;
	/**
	 * Written by both setShowShare and setShare. A call to either replaces what the other stored.
	 */
	private ShowShare showShare;
	private String showTime;

	public int getAlbumFirstClassify() {
		return albumFirstClassify;
	}

	public void setAlbumFirstClassify(int albumFirstClassify) {
		this.albumFirstClassify = albumFirstClassify;
	}

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public String getAlbumImg() {
		return albumImg;
	}

	public void setAlbumImg(String albumImg) {
		this.albumImg = albumImg;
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

	public int getCasualType() {
		return casualType;
	}

	public void setCasualType(int casualType) {
		this.casualType = casualType;
	}

	public String getCollectCountShow() {
		return collectCountShow;
	}

	public void setCollectCountShow(String collectCountShow) {
		this.collectCountShow = collectCountShow;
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

	public String getContent() {
		return content;
	}

	public int getCourseTaskAudioId() {
		return courseTaskAudioId;
	}

	public void setCourseTaskAudioId(int courseTaskAudioId) {
		this.courseTaskAudioId = courseTaskAudioId;
	}

	public int getCourseTaskId() {
		return courseTaskId;
	}

	public void setCourseTaskId(int courseTaskId) {
		this.courseTaskId = courseTaskId;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getDownloadAudioId() {
		return downloadAudioId;
	}

	public void setDownloadAudioId(String downloadAudioId) {
		this.downloadAudioId = downloadAudioId;
	}

	public String getDurationShow() {
		return durationShow;
	}

	public void setDurationShow(String durationShow) {
		this.durationShow = durationShow;
	}

	public String getFigureurl() {
		return figureurl;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}

	public long getFlowerCount() {
		return flowerCount;
	}

	/**
	 * Stores the long as given. flowerCountShow keeps its old text until setFlowerCountShow is
	 * called.
	 */
	public void setFlowerCount(long flowerCount) {
		this.flowerCount = flowerCount;
	}

	public String getFlowerCountShow() {
		return flowerCountShow;
	}

	public void setFlowerCountShow(String flowerCountShow) {
		this.flowerCountShow = flowerCountShow;
	}

	public String getH5Url() {
		return h5Url;
	}

	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIfCollect() {
		return ifCollect;
	}

	public void setIfCollect(int ifCollect) {
		this.ifCollect = ifCollect;
	}

	public int getIfFollow() {
		return ifFollow;
	}

	public void setIfFollow(int ifFollow) {
		this.ifFollow = ifFollow;
	}

	public int getIfLearnAuslese() {
		return ifLearnAuslese;
	}

	public void setIfLearnAuslese(int ifLearnAuslese) {
		this.ifLearnAuslese = ifLearnAuslese;
	}

	public int getIfPraise() {
		return ifPraise;
	}

	public void setIfPraise(int ifPraise) {
		this.ifPraise = ifPraise;
	}

	public int getIfShowAudioDownload() {
		return ifShowAudioDownload;
	}

	public void setIfShowAudioDownload(int ifShowAudioDownload) {
		this.ifShowAudioDownload = ifShowAudioDownload;
	}

	public int getIfShowDownload() {
		return ifShowDownload;
	}

	public void setIfShowDownload(int ifShowDownload) {
		this.ifShowDownload = ifShowDownload;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getIs9IVideo() {
		return is9IVideo;
	}

	public void setIs9IVideo(int is9IVideo) {
		this.is9IVideo = is9IVideo;
	}

	public int getJumpType() {
		return jumpType;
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

	/**
	 * No copy is made here, so a caller that edits its list after this call changes the Video's
	 * labels too.
	 */
	public void setLabels(ArrayList<String> labels) {
		this.labels = labels;
	}

	public int getLearnStatus() {
		return learnStatus;
	}

	public void setLearnStatus(int learnStatus) {
		this.learnStatus = learnStatus;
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

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public String getPlayCountShow() {
		return playCountShow;
	}

	public void setPlayCountShow(String playCountShow) {
		this.playCountShow = playCountShow;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getShowCountText() {
		return showCountText;
	}

	public int getShowId() {
		return showId;
	}

	public void setShowId(int showId) {
		this.showId = showId;
	}

	public String getSubscribeAlbumBtnShow() {
		return subscribeAlbumBtnShow;
	}

	public void setSubscribeAlbumBtnShow(String subscribeAlbumBtnShow) {
		this.subscribeAlbumBtnShow = subscribeAlbumBtnShow;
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

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public int getVideoUserId() {
		return videoUserId;
	}

	public void setVideoUserId(int videoUserId) {
		this.videoUserId = videoUserId;
	}

	public int getWatchLength() {
		return watchLength;
	}

	public void setWatchLength(int watchLength) {
		this.watchLength = watchLength;
	}

	public String getWatchProgress() {
		return watchProgress;
	}

	public void setWatchProgress(String watchProgress) {
		this.watchProgress = watchProgress;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getZoneUrl() {
		return zoneUrl;
	}

	public void setZoneUrl(String zoneUrl) {
		this.zoneUrl = zoneUrl;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public int getIfShowShare() {
		return ifShowShare;
	}

	public void setIfShowShare(int ifShowShare) {
		this.ifShowShare = ifShowShare;
	}

	public int getIfSubscribeAlbum() {
		return ifSubscribeAlbum;
	}

	public void setIfSubscribeAlbum(int ifSubscribeAlbum) {
		this.ifSubscribeAlbum = ifSubscribeAlbum;
	}

	public int getMineId() {
		return mineId;
	}

	public void setMineId(int mineId) {
		this.mineId = mineId;
	}

	public int getOurPlayCount() {
		return ourPlayCount;
	}

	public void setOurPlayCount(int ourPlayCount) {
		this.ourPlayCount = ourPlayCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	/**
	 * Shares its field with setShare, so setShowShare(a) followed by setShare(b) leaves b.
	 */
	public void setShowShare(ShowShare showShare) {
		this.showShare = showShare;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	/**
	 * Second name for getImgUrl. It returns the same imgUrl field.
	 */
	public String getImageUrl() {
		return imgUrl;
	}

	/**
	 * Writes h5Url, the same field setH5Url writes. Calling setH5Url("x") and then
	 * setVideoH5Url("y") makes getH5Url return "y".
	 */
	public void setVideoH5Url(String videoH5Url) {
		this.h5Url = videoH5Url;
	}

	/**
	 * Assigns showShare exactly as setShowShare does.
	 */
	public void setShare(ShowShare share) {
		this.showShare = share;
	}
}
