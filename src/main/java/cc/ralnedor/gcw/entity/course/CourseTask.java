/*
 * Describes one course task as a Serializable bean: name, description, commit count, an audio id
 * and a demo video's URL, size and cover. Values are stored exactly as given, with no checks, and
 * strings stay null until set.
 */
package cc.ralnedor.gcw.entity.course;

import java.io.Serializable;

public class CourseTask implements Serializable{
	private int id;
	private String taskName;
	private String taskDesc;
	private int commitCount;
	private String demoVideoUrl;
	/**
	 * The demo video size is stored through setters only and is not checked against zero or
	 * negative values.
	 */
	private int demoVideoWidth;
	private int demoVideoHeight;
	/**
	 * A plain int that defaults to 0 until setAudioId runs; nothing here checks that it matches
	 * any Audio record.
	 */
	private int audioId;
	private String demoVideoCover;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskDesc() {
		return taskDesc;
	}

	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}

	public int getCommitCount() {
		return commitCount;
	}

	public void setCommitCount(int commitCount) {
		this.commitCount = commitCount;
	}

	public String getDemoVideoUrl() {
		return demoVideoUrl;
	}

	public void setDemoVideoUrl(String demoVideoUrl) {
		this.demoVideoUrl = demoVideoUrl;
	}

	public void setDemoVideoWidth(int demoVideoWidth) {
		this.demoVideoWidth = demoVideoWidth;
	}

	public void setDemoVideoHeight(int demoVideoHeight) {
		this.demoVideoHeight = demoVideoHeight;
	}

	public int getAudioId() {
		return audioId;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	public String getDemoVideoCover() {
		return demoVideoCover;
	}

	public void setDemoVideoCover(String demoVideoCover) {
		this.demoVideoCover = demoVideoCover;
	}
}
