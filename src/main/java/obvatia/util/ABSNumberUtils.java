package obvatia.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding of amounts and quantities, and the reading of numbers from texts and database values.
 */
public class ABSNumberUtils {
	/** Two values closer than this are equal. */
	private static final double EPSILON = 0.0000001;

	private ABSNumberUtils() {
	}

	/** Rounds half up to the number of decimals: round(2.345, 2) gives 2.35. */
	public static double round(double value, int decimals) {
		// BigDecimal.valueOf goes through Double.toString, so 2.345 is taken as the decimal 2.345
		// and rounds to 2.35. HALF_UP rounds away from zero: -2.345 gives -2.35.
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}

	/** Rounds up to a whole number: 2.1 gives 3, 2.0 gives 2 (a computed 2.0000000001 as well). */
	public static long roundUp(double value) {
		// Rounding to 6 decimals first removes computing noise before the ceiling. 2.0000004 gives
		// 2, while 2.0000006 gives 3. Negative values go toward zero: -2.1 gives -2.
		return BigDecimal.valueOf(value).setScale(6, RoundingMode.HALF_UP).setScale(0, RoundingMode.CEILING).longValue();
	}

	/** -1, 0 or 1; values that differ by less than 0.0000001 are equal. */
	public static int compareDoubles(double value1, double value2) {
		// The tolerance is absolute, whatever the size of the values. NaN never compares equal and
		// gives 1.
		if (Math.abs(value1 - value2) < EPSILON) {
			return 0;
		}
		return value1 < value2 ? -1 : 1;
	}

	/** The number in the value (a Number or a text), or the default when it holds none. */
	public static long toLong(Object value, long defaultValue) {
		if (value instanceof Number) {
			// The fraction is cut off: 2.9 gives 2.
			return ((Number) value).longValue();
		}
		if (value == null) {
			return defaultValue;
		}
		try {
			// The text is trimmed. A text with decimals or out of range, such as "2.9", gives the
			// default.
			return Long.parseLong(value.toString().trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** The number in the value (a Number or a text), or the default when it holds none. */
	public static int toInt(Object value, int defaultValue) {
		if (value instanceof Number) {
			// The fraction is cut off. A Long beyond the int range wraps round.
			return ((Number) value).intValue();
		}
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
