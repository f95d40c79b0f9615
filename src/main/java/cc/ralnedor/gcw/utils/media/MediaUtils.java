/*
 * Small media helpers: one formats a byte count as a G or M string with two decimals, and the
 * other reads a file's duration metadata through MediaMetadataRetriever.
 */
package cc.ralnedor.gcw.utils.media;

import android.media.MediaMetadataRetriever;

public class MediaUtils {
	/**
	 * 根据文件的大小进行格式化
	 */
	public static String formatSize(long length) {
		String sFileSize = "";
		// Zero or negative lengths return the empty string.
		if (length > 0) {
			if (length > 1024 * 1024 * 1024) {
				// Example: 1610612736 bytes is exactly 1.5 GB, giving "1.5G".
				sFileSize = Math.round(((double) length) / (1024 * 1024 * 1024) * 100) / 100.0 + "G";
			} else {
				sFileSize = Math.round(((double) length) / (1024 * 1024) * 100) / 100.0 + "M";
			}
		}
		return sFileSize;
	}

	/**
	 * 根据文件路径解析视频时长
	 */
	public static String extractDuration(String path) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		if (path != null) {
			mmr.setDataSource(path);
		}
		// METADATA_KEY_DURATION yields milliseconds as a string, or null when the file has no such
		// entry.
		String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		try {
			mmr.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return duration;
	}

}
