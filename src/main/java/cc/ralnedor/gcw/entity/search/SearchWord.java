package cc.ralnedor.gcw.entity.search;

import java.io.Serializable;

/**
 * Search keyword entry. Only the word can be read back; the other fields are write-only through
 * this class.
 */
public class SearchWord implements Serializable {
	private String createTime;
	private int id;
	private int ifTopHot;
	private String valid;
	private String word;

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIfTopHot(int ifTopHot) {
		this.ifTopHot = ifTopHot;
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
