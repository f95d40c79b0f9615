/*
 * Static helpers for the picker screens: external storage state, picture and video checks by file
 * name handed to other utility classes, and short toasts.
 */
package cc.ralnedor.gcw.library.appimagepick.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import cc.ralnedor.gcw.library.appimagepick.util.ImageFileUtils;
import cc.ralnedor.gcw.utils.FileUtils;

/**
 * Small helpers of the picture/video pickers: storage state, file kinds by name, toasts.
 */
public class MediaUtils {

	public static boolean isExternalStorageAvailable() {
		// Only MEDIA_MOUNTED counts; a read-only mount (MEDIA_MOUNTED_READ_ONLY) gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isImageFile(String fileName) {
		return ImageFileUtils.isImageFile(fileName);
	}

	public static boolean isVideoFile(String fileName) {
		return FileUtils.isVideoFile(fileName);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
