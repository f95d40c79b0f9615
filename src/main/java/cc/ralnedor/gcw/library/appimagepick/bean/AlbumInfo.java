package cc.ralnedor.gcw.library.appimagepick.bean;

/**
 * One album (a folder of pictures or videos): its path, the number of items and the cover image.
 */
public class AlbumInfo {

	private String path;
	private int count;
	private String coverPath;

	/**
	 * For the recent-pictures entry, count is -1 when the caller sent no count, and coverPath may
	 * be null.
	 */
	public AlbumInfo(String path, int count, String coverPath) {
		this.path = path;
		this.count = count;
		this.coverPath = coverPath;
	}

	public String getPath() {
		return path;
	}

	public int getCount() {
		return count;
	}

	public String getCoverPath() {
		return coverPath;
	}
}
