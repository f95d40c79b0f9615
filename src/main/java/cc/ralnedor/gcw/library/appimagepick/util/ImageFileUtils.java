/*
 * Decides whether a name is a picture by its extension, ignoring case.
 */
package cc.ralnedor.gcw.library.appimagepick.util;

/**
 * Tells picture files by their name.
 */
public class ImageFileUtils {

	public static boolean isImageFile(String fileName) {
		if (fileName == null) {
			return false;
		}
		// Lower-casing first lets PHOTO.JPG match; a null name simply gives false.
		String name = fileName.toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
				|| name.endsWith(".bmp") || name.endsWith(".gif") || name.endsWith(".webp");
	}
}
