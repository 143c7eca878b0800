package obvatia.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The calendar of the server: weeks start on Monday and the first week of a year is the one with
 * at least four days in it (ISO 8601), as the week numbers of deliveries and invoices count them.
 */
public class ABSCalendar {
	public static final int FIRST_DAY_OF_WEEK = Calendar.MONDAY;
	public static final int MINIMAL_DAYS_IN_FIRST_WEEK = 4;

	private ABSCalendar() {
	}

	/** A calendar set to the current time, with the week rules of the server. */
	public static Calendar getInstance() {
		// Uses the default time zone and locale; the two setters override the locale's week rules.
		GregorianCalendar cal = new GregorianCalendar();
		cal.setFirstDayOfWeek(FIRST_DAY_OF_WEEK);
		// With four minimal days, a year that starts on a Friday puts 1 to 3 January into the last
		// week of the year before.
		cal.setMinimalDaysInFirstWeek(MINIMAL_DAYS_IN_FIRST_WEEK);
		return cal;
	}
}
