package cc.ralnedor.gcw.entity.audio;

import java.io.Serializable;

/**
 * Serializable audio record; id and name use bare accessor names rather than get/set, so tools
 * expecting bean getters will not see them.
 */
public class Audio implements Serializable {
	private int id;
	private String name;
	private int clickCount;
	private int searchCount;
	private int playCount;
	private String albumName;
	private int videoId;
	private String musicName;
	private String audioName;
	private int audioId;

	private int useCount;
    /**
     * Starts at 0 until setPlayStatus is called.
     */
    private int playStatus = 0; // 播放状态,初始值0
    private int expand = 0; // 初始值为0

    private String jumpUrl;
    private String msg;

    /**
     * Accessor pair named id() and id(int), not getId and setId.
     */
    public  int id() {
		return id;
	}

	public  void id(int id) {
		this.id = id;
	}

	/**
	 * Accessor pair named name() and name(String), not getName and setName.
	 */
	public String name() {
		return name;
	}

	public void name(String name) {
		this.name = name;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public void setSearchCount(int searchCount) {
		this.searchCount = searchCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}

	public int getAudioId() {
		return audioId;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	public int getPlayStatus() {
		return playStatus;
	}

	public void setPlayStatus(int playStatus) {
		this.playStatus = playStatus;
	}

	public int getExpand() {
		return expand;
	}

	public void setExpand(int expand) {
		this.expand = expand;
	}

	/**
	 * durationShow is declared below its accessors, which is legal in Java; it stays null until
	 * set.
	 */
	public String getDurationShow() {
		return durationShow;
	}

	public void setDurationShow(String durationShow) {
		this.durationShow = durationShow;
	}

	private String durationShow;
	/**
	 * Starts at 0 and has only a setter here.
	 */
	private int ifRecordSound = 0;
	public void setIfRecordSound(int ifRecordSound) {
		this.ifRecordSound = ifRecordSound;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}
	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getUseCount() {
		return useCount;
	}
	public void setUseCount(int useCount) {
		this.useCount = useCount;
	}
}
