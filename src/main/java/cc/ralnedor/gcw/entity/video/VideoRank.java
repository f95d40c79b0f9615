/*
 * Serializable ranking list with cover strings in three sizes, an id, a name, a description and an
 * int list type. It also holds two lists with the ranked User and Video entries. The setters store
 * the given list objects and the getters return those same objects, so callers and this rank share
 * one ArrayList instance.
 */
package cc.ralnedor.gcw.entity.video;

import cc.ralnedor.gcw.entity.user.User;
import java.io.Serializable;
import java.util.ArrayList;

public class VideoRank implements Serializable {
	private String bigCover;
	private String middleCover;
	private ArrayList<User> peopleArraylList;
	private ArrayList<Video> videoArrayList;
	private String cover;
	private int id;
	private String rankListDesc;
	private String rankListName;
	private int rankListType;

	public String getBigCover() {
		return bigCover;
	}

	public void setBigCover(String bigCover) {
		this.bigCover = bigCover;
	}

	public String getMiddleCover() {
		return middleCover;
	}

	public void setMiddleCover(String middleCover) {
		this.middleCover = middleCover;
	}

	/**
	 * Returns the stored list itself, not a copy; changes made through it change this rank.
	 */
	public ArrayList<User> getPeopleArraylList() {
		return peopleArraylList;
	}

	public void setPeopleArraylList(ArrayList<User> peopleArraylList) {
		this.peopleArraylList = peopleArraylList;
	}

	public ArrayList<Video> getVideoArrayList() {
		return videoArrayList;
	}

	public void setVideoArrayList(ArrayList<Video> videoArrayList) {
		this.videoArrayList = videoArrayList;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRankListDesc(String rankListDesc) {
		this.rankListDesc = rankListDesc;
	}

	public void setRankListName(String rankListName) {
		this.rankListName = rankListName;
	}

	public void setRankListType(int rankListType) {
		this.rankListType = rankListType;
	}

	/**
	 * Of the scalar fields, only id, the name and the description have getters here.
	 */
	public int getId() {
		return id;
	}

	public String getRankListDesc() {
		return rankListDesc;
	}

	public String getRankListName() {
		return rankListName;
	}
}
