/*
 * Serializable topic record holding a description, an id, a name, two count strings, a message, an
 * image, a link, an int type and an audio id. Several accessors are second names for the same
 * fields, so the two names of a pair always read and write one value. getTopicName/setTopicName
 * share name with getName/setName. getCoverUrl reads topicImage, and getJoinCount and getShowCount
 * read the two count strings.
 */
package cc.ralnedor.gcw.entity.show;

import java.io.Serializable;

public class ShowTopic implements Serializable {
	private String description;
	private int id;
	private String joinCountShow;
	private String msg;
	private String showCountShow;
	private String topicImage;
	private int topicType;
	private String topicUrl;
	private int appointAudioId;
	private String name;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getJoinCountShow() {
		return joinCountShow;
	}

	public void setJoinCountShow(String joinCountShow) {
		this.joinCountShow = joinCountShow;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getShowCountShow() {
		return showCountShow;
	}

	public void setShowCountShow(String showCountShow) {
		this.showCountShow = showCountShow;
	}

	public String getTopicImage() {
		return topicImage;
	}

	public void setTopicImage(String topicImage) {
		this.topicImage = topicImage;
	}

	public int getTopicType() {
		return topicType;
	}

	public String getTopicUrl() {
		return topicUrl;
	}

	public void setTopicUrl(String topicUrl) {
		this.topicUrl = topicUrl;
	}

	public void setAppointAudioId(int appointAudioId) {
		this.appointAudioId = appointAudioId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Alias of setId: both write id, so the later call wins.
	 */
	public void setTopicId(int topicId) {
		this.id = topicId;
	}

	public String getTopicName() {
		return name;
	}

	public void setTopicName(String topicName) {
		this.name = topicName;
	}

	/**
	 * Reads topicImage, the same value getTopicImage returns.
	 */
	public String getCoverUrl() {
		return topicImage;
	}

	public String getJoinCount() {
		return joinCountShow;
	}

	public String getShowCount() {
		return showCountShow;
	}

	/**
	 * The only getter for appointAudioId, which setAppointAudioId fills.
	 */
	public int getAudioId() {
		return appointAudioId;
	}
}
