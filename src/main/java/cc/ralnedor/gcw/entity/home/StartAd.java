package cc.ralnedor.gcw.entity.home;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable launch ad bean with no fixed serialVersionUID. The validity times and the display
 * interval have no accessors in this class.
 */
public class StartAd implements Serializable {
	private int id;// id

	private String adMediaUrl;

	private int adType;//资源类型

	private String adJumpUrl;

	private String adDesc;//描述

	private long effectiveTime;//生效时间

	private long invalidTime;//失效时间

	private int showTimeDuration;//展示时间间隔

	/**
	 * Each list element is a String array, and its layout is defined by whoever fills it. The
	 * getter returns the same list instance, so changes made through it show up here.
	 */
	private ArrayList<String[]> mediaList;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAdMediaUrl() {
		return adMediaUrl;
	}

	public void setAdMediaUrl(String adMediaUrl) {
		this.adMediaUrl = adMediaUrl;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public String getAdJumpUrl() {
		return adJumpUrl;
	}

	public void setAdJumpUrl(String adJumpUrl) {
		this.adJumpUrl = adJumpUrl;
	}

	public String getAdDesc() {
		return adDesc;
	}

	public void setAdDesc(String adDesc) {
		this.adDesc = adDesc;
	}

	public ArrayList<String[]> getMediaList() {
		return mediaList;
	}

	public void setMediaList(ArrayList<String[]> mediaList) {
		this.mediaList = mediaList;
	}
}
