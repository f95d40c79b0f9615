/*
 * Holds one article's data as a Serializable bean that other code fills through its setters.
 * Identity and authorship fields sit beside engagement counters and display strings. Raw values
 * and their display strings are stored independently: nothing here derives readCountShow from
 * readCount or publishTimeShow from publishTime, so callers must set both. Only some fields have
 * getters; the rest are set here and read by whatever reflects or serializes the object.
 */
package cc.ralnedor.gcw.entity.article;

import java.io.Serializable;
import java.util.ArrayList;

public class Article implements Serializable{
	private int id;
	private String title;
	private String cover;
	private String description;
	private String reason;
	private int creator;
	private String creatorName;
	private int updater;
	private String updaterName;
	/**
	 * Both timestamps are raw long values; the class never converts either one or checks its unit.
	 */
	private long updateTime;
	private long publishTime;
	private String sign;
	private String publishTimeShow;
	/**
	 * Whatever list is passed in is stored as is, and may be null until setLabels is called.
	 */
	private ArrayList<String> labels;
	private int type;

	private int commentCount;
	private int praiseCount;
	private int readCount;
	/**
	 * Read count kept as text for display; setting readCount leaves this string unchanged, so the
	 * two can disagree.
	 */
	private String readCountShow;
	private int ourReadCount;
	private String author;
	private String figureurl;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}

	/**
	 * Declared partway down the class, which Java allows; it defaults to null until setJumpUrl
	 * runs.
	 */
	private String jumpUrl;

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public String getReadCountShow() {
		return readCountShow;
	}

	public void setReadCountShow(String readCountShow) {
		this.readCountShow = readCountShow;
	}

	public void setOurReadCount(int ourReadCount) {
		this.ourReadCount = ourReadCount;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setCreator(int creator) {
		this.creator = creator;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public void setUpdater(int updater) {
		this.updater = updater;
	}

	public void setUpdaterName(String updaterName) {
		this.updaterName = updaterName;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setPublishTimeShow(String publishTimeShow) {
		this.publishTimeShow = publishTimeShow;
	}

	/**
	 * Returns the stored list reference itself, so adding or removing labels through it changes
	 * this article.
	 */
	public ArrayList<String> getLabels() {
		return labels;
	}

	public void setLabels(ArrayList<String> labels) {
		this.labels = labels;
	}
}
