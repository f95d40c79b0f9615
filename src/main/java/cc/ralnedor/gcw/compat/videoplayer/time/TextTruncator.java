/*
 * Shortens text longer than 16 characters to its first 16 plus "...", while shorter text and null
 * come back unchanged.
 */
package cc.ralnedor.gcw.compat.videoplayer.time;

public class TextTruncator {

	public static String truncate(String originText) {
		String truncateText = originText;
		if (null != originText && originText.length() > 16) {
			truncateText = originText.substring(0, 16) + "...";
		}
		return truncateText;
	}
}
