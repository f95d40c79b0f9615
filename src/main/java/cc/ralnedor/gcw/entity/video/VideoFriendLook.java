/*
 * Holds one video entry's cover, title, album, audio, user, URL and count data as a serializable
 * bean. Each field is written and read through a matching accessor that passes the value through
 * unchanged. A String never set reads as null and an int never set reads as 0.
 */
package cc.ralnedor.gcw.entity.video;

import java.io.Serializable;

public class VideoFriendLook implements Serializable {
	private String cover;
	private String friendName;
	private int jumpType;
	private String jumpUrl;
	private String publishTimeShow;
	private String title;
	/**
	 * videoId, audioId, albumId and userId are independent ints. Setting one leaves the others
	 * untouched, and none is filled in from another.
	 */
	private int videoId;
	/**
	 * voteCount, collectCount and playCount are plain ints with no matching display string in this
	 * class, unlike the Show text fields that Video keeps beside its counts.
	 */
	private int voteCount;
	private int albumId;
	private String albumName;
	private int audioId;
	private int collectCount;
	/**
	 * h5Url and videoUrl are two separate URL strings. Each has its own setter, and setting one
	 * does not fill in the other.
	 */
	private String h5Url;
	/**
	 * ifAuslese, ifOwnCover and is9IVideo are stored as ints, not booleans. The class gives no
	 * meaning to particular values and returns whatever int was set.
	 */
	private int ifAuslese;
	private int ifOwnCover;
	private int is9IVideo;
	private int playCount;
	private int userId;
	private String userName;
	private String videoDesc;
	private String videoUrl;

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public int getJumpType() {
		return jumpType;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public String getPublishTimeShow() {
		return publishTimeShow;
	}

	public void setPublishTimeShow(String publishTimeShow) {
		this.publishTimeShow = publishTimeShow;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public int getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(int voteCount) {
		this.voteCount = voteCount;
	}

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public int getAudioId() {
		return audioId;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public String getH5Url() {
		return h5Url;
	}

	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}

	public int getIfAuslese() {
		return ifAuslese;
	}

	public void setIfAuslese(int ifAuslese) {
		this.ifAuslese = ifAuslese;
	}

	public int getIfOwnCover() {
		return ifOwnCover;
	}

	public void setIfOwnCover(int ifOwnCover) {
		this.ifOwnCover = ifOwnCover;
	}

	public int getIs9IVideo() {
		return is9IVideo;
	}

	public void setIs9IVideo(int is9IVideo) {
		this.is9IVideo = is9IVideo;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getVideoDesc() {
		return videoDesc;
	}

	public void setVideoDesc(String videoDesc) {
		this.videoDesc = videoDesc;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
