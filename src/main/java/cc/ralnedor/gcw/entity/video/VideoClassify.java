/*
 * Serializable pair of a name and an int type; getId returns that type.
 */
package cc.ralnedor.gcw.entity.video;

import java.io.Serializable;

public class VideoClassify implements Serializable {
	private String name;
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns type; the class has no separate id field.
	 */
	public int getId() {
		return type;
	}
}
