/*
 * Serializable holder for what a share shows: content text, a guide message, an image, an int
 * media type, a title and a link. Plain getters and setters read and write each field with no
 * checks.
 */
package cc.ralnedor.gcw.entity.show;

import java.io.Serializable;

public class ShowShare implements Serializable {
	private String content;
	private String guideMsg;
	private String img;
	private int mediaType;
	private String title;
	private String url;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGuideMsg() {
		return guideMsg;
	}

	public void setGuideMsg(String guideMsg) {
		this.guideMsg = guideMsg;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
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

	/**
	 * Writes the same img field as setImg, so whichever of the two runs last decides what getImg
	 * returns.
	 */
	public void setImgUrl(String imgUrl) {
		this.img = imgUrl;
	}
}
