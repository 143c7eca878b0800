package obvatia.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

/**
 * The date rules that invoicing, deliveries and the serialized objects rest on.
 */
class ABSDateUtilsTest {

	private static Date d(String iso) {
		return Date.valueOf(iso);
	}

	@Test
	void datesAndTimesTravelAsLongsAndNullComesBack() {
		// Dates travel as yyyyMMdd.
		assertEquals(20240305L, ABSDateUtils.fromDateToLong(d("2024-03-05")));
		assertEquals(d("2024-03-05"), ABSDateUtils.fromLongToDate(20240305L));
		// RouteControl and InvoiceLine write a null date and read it back as null
		assertNull(ABSDateUtils.fromLongToDate(ABSDateUtils.fromDateToLong(null)));
		assertNull(ABSDateUtils.fromLongToTime(ABSDateUtils.fromTimeToLong(null)));

		Timestamp ts = Timestamp.valueOf("2024-03-05 14:07:09");
		// Timestamps travel as yyyyMMddHHmmss.
		assertEquals(20240305140709L, ABSDateUtils.fromTimestampToLong(ts));
		assertEquals(ts, ABSDateUtils.fromLongToTimestamp(20240305140709L));
		// Midnight gives a time part of zero, which must still come back as a time and not as
		// null.
		Time midnight = new Time(Timestamp.valueOf("2024-03-05 00:00:00").getTime());
		assertEquals(midnight, ABSDateUtils.fromLongToTime(ABSDateUtils.fromTimeToLong(midnight)));
	}

	@Test
	void weeksStartOnMondayAndBelongToTheYearOfTheirThursday() {
		// Tuesday 31-12-2024 lies in week 1 of 2025; Sunday 03-01-2021 in week 53 of 2020
		assertArrayEquals(new int[] { 2025, 1 }, ABSDateUtils.getYearWeekNumber(d("2024-12-31")));
		assertEquals(53, ABSDateUtils.getWeekNumber(d("2021-01-03")));
		assertEquals(2020, ABSDateUtils.getYearNumberOfWeek(d("2021-01-03")));
		// 2020 is a leap year that began on a Wednesday, so it has a week 53; 2024 began on a
		// Monday and has 52.
		assertEquals(53, ABSDateUtils.getWeeksInYear(2020));
		assertEquals(52, ABSDateUtils.getWeeksInYear(2024));

		// Week 1 of 2025 holds Thursday 2 January, so its Monday is 30 December 2024.
		assertEquals(d("2024-12-30"), ABSDateUtils.getDateFromYearWeekDay(2025, 1, Calendar.MONDAY));
		assertEquals(d("2025-01-05"), ABSDateUtils.getLastWeekDate(2025, 1));
		assertEquals(d("2024-03-04"), ABSDateUtils.getDateFirstDayOfWeek(d("2024-03-06")));
		assertEquals(d("2024-03-10"), ABSDateUtils.getDateLastDayOfWeek(d("2024-03-06")));
	}

	@Test
	void weekAndDayCountsAsTheCallersTakeThem() {
		// both end weeks count (InternalValueCalculationProcess subtracts one)
		assertEquals(1, ABSDateUtils.getNoWeeksInBetween(2024, 10, 2024, 10));
		// Weeks 52 of 2024 and 1 and 2 of 2025: three, as 2024 has no week 53.
		assertEquals(3, ABSDateUtils.getNoWeeksInBetween(2024, 52, 2025, 2));
		// Monday 4 March to Sunday 31 March: four whole weeks.
		assertEquals(4, ABSDateUtils.getNoWeeksInBetween(d("2024-03-04"), d("2024-03-31")));
		// the distance in days, whichever date comes first
		assertEquals(10, ABSDateUtils.getDaysBetween(d("2024-04-30"), d("2024-04-20")));
		assertEquals(-10, ABSDateUtils.getNoDaysInBetween(d("2024-04-30"), d("2024-04-20")));
		// February and March both count.
		assertEquals(2, ABSDateUtils.getMonthInBetween(d("2024-02-15"), d("2024-03-31")));
	}

	@Test
	void endOfWeekOnOrBeforeAndComparisonOfDays() {
		// the end of the invoice period itself when it is a Sunday, else the Sunday before
		assertEquals(d("2024-03-10"), ABSDateUtils.getPrevEndOfWeekBeforeDate(d("2024-03-10")));
		// Wednesday 13 March goes back to Sunday 10 March.
		assertEquals(d("2024-03-10"), ABSDateUtils.getPrevDayBeforeDate(d("2024-03-13"), ABSDateUtils.getLastDayOfWeek()));
		// Sundays 10 and 17 March.
		assertEquals(2, ABSDateUtils.calculateAllEndOfWeekDates(d("2024-03-04"), d("2024-03-17")).size());

		// the time of day does not count, and the result is exactly -1, 0 or 1
		assertEquals(0, ABSDateUtils.compareSQLDates(Timestamp.valueOf("2024-03-05 23:59:00"), d("2024-03-05")));
		assertEquals(1, ABSDateUtils.compareSQLDates(d("2024-03-06"), d("2024-01-01")));
		assertEquals(-1, ABSDateUtils.compareSQLDates(d("2024-01-01"), d("2024-03-06")));

		// ABS numbers the days Monday 1 to Sunday 7.
		assertEquals(7, ABSDateUtils.getABSDayOfWeek(d("2024-03-10")));
		assertEquals(Calendar.SUNDAY, ABSDateUtils.fromABSToJavaDayOfWeek(7));
		assertEquals(1, ABSDateUtils.fromJavaToABSDayOfWeek(Calendar.MONDAY));
	}
}
