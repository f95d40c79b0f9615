/*
 * Holds a Serializable audio record: identifiers, names, usage counters and display fields. Two
 * int fields also carry UI state, each under more than one accessor name. playStatus is reached
 * through both the PlayStatus and PlayState pairs. expand is reached through the Expand,
 * SelectState and Checked pairs and getIfShowOption. So a write through any alias is seen by every
 * reader of the same field. Both fields, and ifRecordSound, start at 0.
 */
package cc.ralnedor.gcw.entity.audio;

import java.io.Serializable;

/**
 * Serializable audio record.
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
     * Backing field for both getPlayStatus/setPlayStatus and getPlayState/setPlayState; for
     * example setPlayState(2) makes getPlayStatus() return 2.
     */
    private int playStatus = 0; // 播放状态,初始值0
    /**
     * One value serves four names: setExpand, setSelectState and setChecked all overwrite it, and
     * getExpand, getSelectState, getChecked and getIfShowOption all return it.
     */
    private int expand = 0; // 初始值为0

    private String jumpUrl;
    private String msg;

    public  int getId() {
		return id;
	}

	public  void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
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

	public int getPlayState() {
		return playStatus;
	}

	public void setPlayState(int playState) {
		this.playStatus = playState;
	}

	public int getExpand() {
		return expand;
	}

	public void setExpand(int expand) {
		this.expand = expand;
	}

	/**
	 * For example, after setChecked(1) and then setExpand(0), getSelectState() returns 0, because
	 * both calls wrote the same field.
	 */
	public int getSelectState() {
		return expand;
	}

	public void setSelectState(int selectState) {
		this.expand = selectState;
	}

	public int getChecked() {
		return expand;
	}

	public void setChecked(int checked) {
		this.expand = checked;
	}

	/**
	 * A getter alias of expand with no matching setter; its value changes whenever any of the
	 * three expand setters runs.
	 */
	public int getIfShowOption() {
		return expand;
	}

	public String getDurationShow() {
		return durationShow;
	}

	public void setDurationShow(String durationShow) {
		this.durationShow = durationShow;
	}

	/**
	 * Declared after its accessors, which Java allows; it stays null until setDurationShow runs.
	 */
	private String durationShow;
	/**
	 * Starts at 0 and changes only through setIfRecordSound.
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

	private String author;
	private String artist;
	private int exampleCount;
	private String danceEdit;

	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getArtist() {
		return artist;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}
	public int getExampleCount() {
		return exampleCount;
	}
	public void setExampleCount(int exampleCount) {
		this.exampleCount = exampleCount;
	}
	public String getDanceEdit() {
		return danceEdit;
	}
	public void setDanceEdit(String danceEdit) {
		this.danceEdit = danceEdit;
	}

	public int getClickCount() {
		return clickCount;
	}

	public int getSearchCount() {
		return searchCount;
	}

	public int getPlayCount() {
		return playCount;
	}

	public int getVideoId() {
		return videoId;
	}

	public String getAudioName() {
		return audioName;
	}

	public int getIfRecordSound() {
		return ifRecordSound;
	}
}
