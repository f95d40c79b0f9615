/*
 * Carries one download's metadata and progress between the DAO, which fills it from a
 * media_resource row, and DownloadTask, which reads and updates its sizes and file path. Its
 * fields mirror the table's columns one to one.
 */
package cc.ralnedor.gcw.compat.download;

import cc.ralnedor.gcw.utils.StringUtils;

import java.util.Date;

public class DownloadResource {

	private String resourceId;
	private long fileSize;
	private long completeSize;
	private String title;
	private String imgUrl;
	private String filePath;
	private String url;
	private String userAgent;
	private int fileType;
	private String extension;
	private Date createTime;
	private int id;
	private String fileKey;

	/**
	 * Used when rows are read back; every other field keeps its Java default until the setters
	 * fill it.
	 */
	public DownloadResource() {
		createTime = new Date();
	}

	/**
	 * Starts a new download with zero sizes and empty strings but leaves filePath null, which
	 * DownloadTask treats as having no saved location, so it assigns a fresh cache path.
	 */
	public DownloadResource(String resourceId) {
		this.resourceId = resourceId;
		this.completeSize = 0;
		this.fileSize = 0;
		this.createTime = new Date();

		url = "";
		imgUrl = "";
		title = "";
		userAgent = "";
		fileType = 0;
		extension = "";
		fileKey = "";
	}

	/**
	 * id is the table's autoincrement key, set by the DAO readers; this class has no getter for
	 * it.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		// New values and titles read back from the database both pass through this call, and
		// DownloadTask builds the local file name from the stored result.
		this.title = StringUtils.removeAll(title, "+");
	}

	public long getCompleteSize() {
		return completeSize;
	}

	public void setCompleteSize(long completeSize) {
		this.completeSize = completeSize;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Override
	public String toString() {
		// Leaves out id and userAgent.
		return "DownloadResource info - resourceId:" + resourceId + ", title:"
				+ title + ", url:" + url + ", imgUrl:" + imgUrl
				+ ", createTime:" + createTime + ", fileSize:" + fileSize
				+ ", completeSize:" + completeSize + ", filePath:" + filePath
				+ ", fileType:" + fileType + ", extension:" + extension
				+ ",fileKey:" + fileKey;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getFileKey() {
		return fileKey;
	}

	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}

}
