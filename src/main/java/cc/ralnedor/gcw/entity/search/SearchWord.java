/*
 * Serializable holder for one search word with its id, creation time string, hot flag and validity
 * string.
 */
package cc.ralnedor.gcw.entity.search;

import java.io.Serializable;

public class SearchWord implements Serializable {
	private String createTime;
	private int id;
	/**
	 * Kept as a plain int; the class gives no meaning to particular values.
	 */
	private int ifTopHot;
	/**
	 * valid is a string, not a boolean, and is returned unchanged.
	 */
	private String valid;
	private String word;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIfTopHot() {
		return ifTopHot;
	}

	public void setIfTopHot(int ifTopHot) {
		this.ifTopHot = ifTopHot;
	}

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getWord() {
		return word;
	}
}
