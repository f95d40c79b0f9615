package cc.ralnedor.gcw.utils;

import java.math.BigDecimal;

public class MathUtils {
	/**
	 * * Rounds the value half up to the given number of decimal places <br>
	 * <p/>
	 * * @param v value to be rounded
	 * * @param scale保留小数点位数
	 * * @return double decimal
	 * <p/>
	 */
	public static double roundDouble(double v, int scale) {
		// A negative scale is rejected. Going through Double.toString keeps the decimal form, so
		// 2.675 with scale 2 rounds to 2.68 instead of using the binary value.
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		if (v != 0.0) {
			BigDecimal b = new BigDecimal(Double.toString(v));
			BigDecimal one = new BigDecimal("1");
			return b.divide(one, scale, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
		} else {
			return 0.0;
		}
	}
}
