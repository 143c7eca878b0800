package obvatia.dto.customer;

import obvatia.util.ABSDateUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The week arithmetic of the delivery schemes: a scheme with frequency n delivers every n-th week, counted from the
 * reference week of the database settings; its offset (0 ... n-1) says which of the n weeks.
 */
public class DeliverySchemeProceduresUtil implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Whether the week of the year is a delivery week of a scheme with the frequency and offset: the weeks since the
	 * reference week, modulo the frequency, equal the offset. A frequency of 1 or less delivers every week.
	 */
	public static boolean isDeliveryWeek(int referenceWeek, int referenceYear, int year, int week, int frequency, int offsetWeek) {
		// Besides meaning "every week", this guard keeps floorMod from being called with 0, which
		// would throw ArithmeticException.
		if (frequency <= 1) {
			return true;
		}
		int weeksSinceReference = ABSDateUtils.getNoWeeksInBetween(referenceYear, referenceWeek, year, week) - 1;
		// floorMod stays correct when the week lies before the reference week and the difference
		// is negative. Example: frequency 2, offset 1 and 7 weeks since the reference give (7 - 1)
		// mod 2 = 0, a delivery week; 8 weeks gives 1, which is not.
		return Math.floorMod(weeksSinceReference - offsetWeek, frequency) == 0;
	}

	/**
	 * The delivery weeks (1 ... 52 or 53) of the year of a scheme with the frequency and offset, in order.
	 */
	public static ArrayList<Integer> getDeliveryWeeksForYear(int referenceWeek, int referenceYear, int year, int frequency, int offsetWeek) {
		// Each week of the year is tested on its own. A frequency of 1 or less therefore returns
		// every week, 1 to getWeeksInYear(year).
		ArrayList<Integer> weeks = new ArrayList<Integer>();
		int weeksInYear = ABSDateUtils.getWeeksInYear(year);
		for (int week = 1; week <= weeksInYear; week++) {
			if (isDeliveryWeek(referenceWeek, referenceYear, year, week, frequency, offsetWeek)) {
				weeks.add(week);
			}
		}
		return weeks;
	}
}
