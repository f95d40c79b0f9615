/*
 * Holds one selectable condition as a serializable bean: name, paramName, default value and name,
 * type, orientation and a list of VideoConditionValue options. Each is stored and returned without
 * checks. getDisplayType reads orientation, and getValues returns the same list object as
 * getVideoConditionValues.
 */
package cc.ralnedor.gcw.entity.video;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoCondition implements Serializable {
	private String defaultValue;
	private String name;
	private String paramName;
	private ArrayList<VideoConditionValue> videoConditionValues;
	private String defaultName;
	private String orientation;
	private String type;

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public ArrayList<VideoConditionValue> getVideoConditionValues() {
		return videoConditionValues;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later edits to that list show through
	 * both getVideoConditionValues and getValues.
	 */
	public void setVideoConditionValues(ArrayList<VideoConditionValue> videoConditionValues) {
		this.videoConditionValues = videoConditionValues;
	}

	public String getDefaultName() {
		return defaultName;
	}

	public void setDefaultName(String defaultName) {
		this.defaultName = defaultName;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Reads orientation, the field setOrientation writes.
	 */
	public String getDisplayType() {
		return orientation;
	}

	public ArrayList<VideoConditionValue> getValues() {
		return videoConditionValues;
	}
}
