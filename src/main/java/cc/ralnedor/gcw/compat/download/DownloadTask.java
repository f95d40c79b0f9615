/*
 * Ties one DownloadResource to a local file and keeps its progress row in media_resource in step.
 * Building a task picks a file name from the title and extension or url, places it under a
 * Ralnedor/videos/caches folder on external or internal storage, resets stored progress when the
 * path changed or the file on disk is shorter than recorded, and writes the result through
 * MediaResourceDao. Progress setters update the resource and persist it at once, and moveToStorage
 * later copies the file out of the caches folder.
 */
package cc.ralnedor.gcw.compat.download;

import android.content.Context;
import android.os.Environment;

import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.download.DownloadCallbacks.DownloadCallback;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.RequestHelper;

import java.io.File;
import java.io.IOException;

public class DownloadTask {

	private DownloadResource resource;
	private Context context;
	private DownloadCallback listener;
	private MediaResourceDao dao;
	/**
	 * Stays empty when no name can be built; fileExists then reports false and file stays null.
	 */
	private String fileName = "";
	// 本地存储路径
	private String savedPath;
	private File file;

	// 是否暂停
	private boolean paused;

	public DownloadTask(DownloadResource resource, Context context,
			DownloadCallback listener, boolean paused) {
		this.resource = resource;
		this.listener = listener;
		this.context = context;
		// Read before resolveLocalFile so it can compare the stored path with the newly built one.
		savedPath = resource.getFilePath();
		setPaused(paused);
		resolveLocalFile();
	}

	/**
	 * 获取本地路径
	 */
	private void resolveLocalFile() {
		if (null != resource.getUrl() && resource.getUrl().length() > 0) {
			if (null != resource.getExtension()
					&& resource.getExtension().length() > 0) {
				// The extension is appended directly, so with title "clip" and extension ".mp4"
				// the name is "clip.mp4".
				fileName = resource.getTitle() + resource.getExtension();
			} else if (resource.getUrl().contains(".mp4")
					|| resource.getUrl().contains(".MP4")) {
				fileName = resource.getTitle() + ".mp4";
			} else if (resource.getUrl().contains(".3gp")
					|| resource.getUrl().contains(".3GP")) {
				fileName = resource.getTitle() + ".3gp";
			} else if (resource.getUrl().contains(".mp3")
					|| resource.getUrl().contains(".MP3")) {
				fileName = resource.getTitle() + ".mp3";
			} else if (resource.getUrl().contains(".wma")
					|| resource.getUrl().contains(".WMA")) {
				fileName = resource.getTitle() + ".wma";
			}
		}
		if (fileName.length() > 0) {

			File cacheDir;
			if (RequestHelper.isExternalStorageAvailable()) {

				cacheDir = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "Ralnedor" + File.separator
						+ "videos" + File.separator + "caches");
			} else {
				cacheDir = new File(context.getFilesDir() + File.separator
						+ "Ralnedor" + File.separator + "videos"
						+ File.separator + "caches");

			}
			// The title comes from outside data, so it may hold separators or "..".
			file = new File(cacheDir + File.separator + fileName);
			// Canonical paths resolve ".." and links; a title such as "../x" lands outside the
			// cache folder and is refused, leaving no file and no database write.
			if (!isInsideDir(cacheDir, file)) {
				fileName = "";
				file = null;
				return;
			}
			// Parent folders are created up front so the download can open the file for writing.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			// Progress is reset whenever the target path is new or changed, because bytes counted
			// for another file cannot be resumed here.
			if (null == savedPath) {
				savedPath = file.getAbsolutePath();
				resource.setCompleteSize(0);
				resource.setFileSize(0);
			} else if (!savedPath.equals(file.getAbsolutePath())) {
				savedPath = file.getAbsolutePath();
				resource.setCompleteSize(0);
				resource.setFileSize(0);
			} else if (file.length() < resource.getCompleteSize()) {
				resource.setCompleteSize(0);
				resource.setFileSize(0);
				file.delete();

			}
			resource.setFilePath(savedPath);
			// Writes the resolved path and any reset sizes; the row must already exist, since this
			// only updates by resource_id.
			saveToDatabase();
		}
	}

	private static boolean isInsideDir(File dir, File f) {
		try {
			// The trailing separator stops a sibling such as "caches2" from passing as inside
			// "caches".
			String base = dir.getCanonicalPath() + File.separator;
			return f.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Checks the videos folder without "caches", which is where moveToStorage places the file, not
	 * the download cache.
	 */
	public boolean fileExists() {
		boolean b = false;
		File f = null;
		if (RequestHelper.isExternalStorageAvailable()) {
			f = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "Ralnedor" + File.separator
					+ "videos" + File.separator + fileName);
		} else {
			f = new File(context.getFilesDir() + File.separator + "Ralnedor"
					+ File.separator + "videos" + File.separator + fileName);
		}
		if (null != f && fileName.length() > 0 && f.exists()) {
			b = true;
		}
		return b;
	}

	/**
	 * The destination drops the "caches" segment. When the path lacks "caches", dest is "" and the
	 * copy fails, and the source is kept. A resource with no stored path has no file to move.
	 */
	public void moveToStorage() {
		String path = resource.getFilePath();
		if (null == path) {
			return;
		}
		String dest = "";
		if (null != path && path.contains("caches")) {
			dest = path.replace(File.separator + "caches", "");
		}
		File src = new File(path);
		File dst = new File(dest);
		FileUtils.copyFile(src, dst);
		// The source is deleted only after the copy exists as a file of equal length, so a failed
		// or short copy keeps the original.
		if (dst.isFile() && dst.length() == src.length()) {
			src.delete();
		}
	}

	/**
	 * 向数据表中保存任务的下载进度
	 */

	public void saveToDatabase() {
		dao = MediaResourceDao.getInstance();
		// updateProgress skips negative sizes and an empty path, so only valid values overwrite
		// the row.
		dao.updateProgress(resource.getResourceId(),
				resource.getCompleteSize(), resource.getFileSize(),
				resource.getFilePath());
	}

	/**
	 * Each setter writes to the database at once, so frequent progress calls mean a database
	 * update per call.
	 */
	public void updateFileSize(long fileSize) {
		resource.setFileSize(fileSize);
		saveToDatabase();
	}

	public void updateCompleteSize(long completeSize) {
		resource.setCompleteSize(completeSize);
		saveToDatabase();
	}

	public File getFile() {
		return file;
	}

	public DownloadCallback getListener() {
		return listener;
	}

	public void setListener(DownloadCallback listener) {
		this.listener = listener;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public DownloadResource getResource() {
		return resource;
	}

}
