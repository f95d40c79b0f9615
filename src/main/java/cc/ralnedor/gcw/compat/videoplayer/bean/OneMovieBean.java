/*
 * Serializable record for one video or audio item: identity, title, URLs, size, playback progress
 * and recording options. Most members are plain field accessors. Two setters derive values: the
 * title loses a media extension, and the byte length produces a text size. Two pairs of accessors
 * are alternate names for existing fields.
 */
package cc.ralnedor.gcw.compat.videoplayer.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OneMovieBean implements Serializable {
	/**
	 * Fixed at 1, so serialized objects stay readable while this value is left unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String id; // id;
	private String type; // 类型;
	private String title; // 名字;
	private String totaltime; // 时长;
	private String url; // 链接;
	private String img; // 图片;
	private String public_time; // 发布时间;
	private String size; // 文件大小;
	private String hd;
	private String tag; // 标签;
	private String content; // 描述;
	private String comments; // 评论数;
	private long lastModifyTime; // 视频的最后修改时间
	private int fileType = 0; //视频类型
	private String key; //舞蹈曲目
	private String danceEdit; //舞蹈编辑，如：剪辑点
	private long playProgress=0; //播放进度
	private int playStatus=0; //是否已经看过，即播放过
	private ArrayList<String> urls;	//视频地址数组，切片视频
	private int audioId; //伴奏ID
	private String videoId; //视频ID
	private int expand=0; //播放界面显示方式
	private String captureInfo; //视频捕捉信息
	private int ifRecordSound;// 是否录制音频
	private int audioType=3; //音频类型
	private String durationShow; //(视频展示的时间长度)
	
	public void setId(String pId) {
		id = pId;
	}

	public String getId() {
		return id;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String pTitle) {
		// The text from the last dot onward is cut only when the title contains one of four media
		// extensions. "song.mp4" becomes "song", but "a.mp4.bak" becomes "a.mp4", because the cut
		// uses the last dot, not the matched one. ".mp3" is kept whole because its only dot is at
		// index 0.
		if((pTitle.contains(".mp4") || pTitle.contains(".3gp") || 
				pTitle.contains(".mp3") || pTitle.contains(".wma") )&&
				pTitle.lastIndexOf(".")>0) {
			pTitle = pTitle.substring(0, pTitle.lastIndexOf("."));
		}
		title = pTitle;
	}
	public String getTotaltime() {
		return totaltime;
	}
	public void setTotaltime(String pTotaltime) {
		totaltime = pTotaltime;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String pUrl) {
		url = pUrl;
	}
	/**
	 * size has no setter; only setFileLenght fills it.
	 */
	public String getSize() {
		return size;
	}
	
	private long fileLenght;
	public long getFileLenght() {
		return fileLenght;
	}
	
	public void setFileLenght(long pSize) {
		fileLenght = pSize;
		// A length of zero or less is stored, but size keeps its previous value.
		if(fileLenght>0) {
			double d = 1024*1024;
			// The value is megabytes rounded to two decimals, then the int cast drops the
			// fraction. For example, 5,767,168 bytes is 5.5 MB and gives "5M", and anything under
			// 1 MB gives "0M".
			size = (int) (Math.round(pSize/d*100)/100.0) + "M";
		}
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public long getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}
	
	public int getPlayStatus() {
		return playStatus;
	}

	public void setPlayStatus(int pPlayStatus) {
		playStatus = pPlayStatus;
	}

	/**
	 * These read and write the same playStatus field as get/setPlayStatus.
	 */
	public int getPlayState() {
		return playStatus;
	}

	public void setPlayState(int pPlayState) {
		playStatus = pPlayState;
	}

	public int getAudioId() {
		return audioId;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDanceEdit() {
		return danceEdit;
	}

	public void setDanceEdit(String danceEdit) {
		this.danceEdit = danceEdit;
	}

	public long getPlayProgress() {
		return playProgress;
	}

	public void setPlayProgress(long playProgress) {
		this.playProgress = playProgress;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public int getExpand() {
		return expand;
	}

	public void setExpand(int expand) {
		this.expand = expand;
	}

	/**
	 * These read and write expand, so a change through either name shows up in the other.
	 */
	public int getSelectState() {
		return expand;
	}

	public void setSelectState(int selectState) {
		this.expand = selectState;
	}

	public String getCaptureInfo() {
		return captureInfo;
	}

	public void setCaptureInfo(String captureInfo) {
		this.captureInfo = captureInfo;
	}

	public int getIfRecordSound() {
		return ifRecordSound;
	}

	public void setIfRecordSound(int ifRecordSound) {
		this.ifRecordSound = ifRecordSound;
	}

	public int getAudioType() {
		return audioType;
	}

	public void setAudioType(int pType) {
		this.audioType = pType;
	}

	public String getDurationShow() {
		return durationShow;
	}

	public void setDurationShow(String durationShow) {
		this.durationShow = durationShow;
	}
	
}
