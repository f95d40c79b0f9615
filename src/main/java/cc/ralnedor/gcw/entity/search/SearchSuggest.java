/*
 * Serializable holder for one search suggestion: title, type code and its name, sort value,
 * resource id and a jump URL.
 */
package cc.ralnedor.gcw.entity.search;

import java.io.Serializable;

public class SearchSuggest implements Serializable {
	private String jumpUrl;
	private int resourceId;
	/**
	 * Stored as given; nothing in this class orders suggestions by it.
	 */
	private int sort;
	private String title;
	private int type;
	private String typeName;

	/**
	 * Setters and getters are independent; no value is derived from another.
	 */
	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getTypeName() {
		return typeName;
	}
}
