/*
 * Serializable option of a shown name and a value string, plus an int selected flag; it can be
 * built empty or from value and name.
 */
package cc.ralnedor.gcw.entity.video;

import java.io.Serializable;

public class VideoConditionValue implements Serializable {
	private String name;
	private String value;
	private int selected;

	public VideoConditionValue() {
	}

	/**
	 * Takes value first and name second, the reverse of the field order.
	 */
	public VideoConditionValue(String value, String name) {
		this.value = value;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	/**
	 * Returns the selected field that setSelected writes.
	 */
	public int getChecked() {
		return selected;
	}
}
