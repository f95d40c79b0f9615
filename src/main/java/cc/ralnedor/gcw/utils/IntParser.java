/*
 * Parses with Integer.valueOf; null, non-numeric or out-of-range input yields the default instead
 * of an exception, and parseInt uses 0.
 */
package cc.ralnedor.gcw.utils;

public class IntParser {

	public static int parseInt(String intString) {
		return parseIntOrDefault(intString, 0);
	}
	
	public static int parseIntOrDefault(String intString, int defaultValue) {
		int result = defaultValue;
		int tempResult;
		try {
			tempResult = Integer.valueOf(intString);
			result = tempResult;
		} catch (Exception e) {
		}
		return result;
	}
}
