/*
 * Formats milliseconds as mm:ss, or as hh:mm:ss from one hour up: 3,725,000 gives "01:02:05" and
 * 65,000 gives "01:05".
 */
package cc.ralnedor.gcw.compat.videoplayer.time;

public class TimeFormatter {

	public static String formatDuration(long duration) {
		int d = (int) (duration / 1000);
		int s = d % 60;
		int m = d / 60 % 60;
		int h = d / 3600;
		String time = h > 0 ? String.format("%02d:%02d:%02d", h, m, s) : String
				.format("%02d:%02d", m, s);
		return time;
	}
}
