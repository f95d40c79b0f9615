/*
 * Decides whether a file is audio or video only by its lower-cased name extension, checked against
 * two fixed lists.
 */
package cc.ralnedor.gcw.compat.videoplayer.time;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class MediaFileUtils {
	public static final String[] VIDEO_EXTENSIONS = new String[] { "3gp", "flv",
			"mp4", "rmvb", "mkv", "avi","swf","rm" };
	public static final String[] AUDIO_EXTENSIONS = new String[] { "mp3", "wav",
			"wma" };
	private static final HashSet<String> videoExtensionSet = new HashSet<String>(
			Arrays.asList(VIDEO_EXTENSIONS));
	private static final HashSet<String> audioExtensionSet = new HashSet<String>(
			Arrays.asList(AUDIO_EXTENSIONS));

	public static boolean isMediaFile(File file) {
		String extension = getFileExtension(file);

		// A null extension matches neither set, so a null file or a name with no extension returns
		// false.
		if (videoExtensionSet.contains(extension)
				|| audioExtensionSet.contains(extension)) {
			return true;
		}
		return false;
	}

	public static String getFileExtension(File file) {
		String extension = null;
		if (null != file) {
			String fileName = file.getName();
			// Takes the text after the last dot, lower-cased, so "Clip.MP4" gives "mp4". No dot, a
			// leading-only dot as in ".nomedia", or a trailing dot gives null.
			int index = fileName.lastIndexOf('.');
			if (index > 0 && index < fileName.length() - 1) {
				extension = fileName.substring(index + 1).toLowerCase();
			}
		}
		return extension;
	}

}
