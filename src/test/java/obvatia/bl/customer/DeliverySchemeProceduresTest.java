package obvatia.bl.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The next visit date of a customer: the first day of one of its schemes in a delivery week of that scheme.
 */
class DeliverySchemeProceduresTest {

	// reference: week 1 of 2026 (29-12-2025 ... 04-01-2026)
	private static final int REFERENCE_WEEK = 1;
	/**
	 * Week 1 of 2026 is the week from which frequencies are counted: with frequency 2 and offset
	 * 0, weeks 1, 3, 5 … deliver.
	 */
	private static final int REFERENCE_YEAR = 2026;

	/**
	 * Day numbers run from 1 for Monday; frequency is in weeks, and the offset shifts which weeks
	 * of that cycle deliver.
	 */
	private static CustomerDeliverySchemePerWeek scheme(int frequency, int offsetWeek, int... dayNumbers) {
		CustomerDeliverySchemePerWeek scheme = new CustomerDeliverySchemePerWeek();
		scheme.setFrequency(frequency);
		scheme.setOffsetWeek(offsetWeek);
		ArrayList<Day> days = new ArrayList<Day>();
		for (int dayNumber : dayNumbers) {
			days.add(new Day(dayNumber));
		}
		scheme.setAllDays(days);
		return scheme;
	}

	private static Date next(String from, CustomerDeliverySchemePerWeek... schemes) {
		return DeliverySchemeProcedures.getNextVisitDate(Date.valueOf(from), Arrays.asList(schemes), REFERENCE_WEEK, REFERENCE_YEAR);
	}

	@Test
	void weeklySchemeGivesTheNextVisitDayFromTheDateOn() {
		// Monday and Thursday every week
		CustomerDeliverySchemePerWeek weekly = scheme(1, 0, 1, 4);
		// The from date counts itself: 2026-01-05 is a Monday.
		assertEquals(Date.valueOf("2026-01-05"), next("2026-01-05", weekly));
		assertEquals(Date.valueOf("2026-01-08"), next("2026-01-06", weekly));
		// From Friday the 9th the next visit is Monday the 12th.
		assertEquals(Date.valueOf("2026-01-12"), next("2026-01-09", weekly));
	}

	@Test
	void schemeOfEveryOtherWeekSkipsTheWeeksOutsideItsOffset() {
		// Wednesday in the even weeks since the reference week (weeks 1, 3, 5 ... of 2026)
		CustomerDeliverySchemePerWeek evenWeeks = scheme(2, 0, 3);
		// 2026-01-05 lies in week 2, outside offset 0, so the first Wednesday is in week 3: the
		// 14th.
		assertEquals(Date.valueOf("2026-01-14"), next("2026-01-05", evenWeeks));
		// the other offset delivers in week 2 (05-01 ... 11-01)
		assertEquals(Date.valueOf("2026-01-07"), next("2026-01-05", scheme(2, 1, 3)));
		// of two schemes the earlier date wins
		assertEquals(Date.valueOf("2026-01-09"), next("2026-01-05", evenWeeks, scheme(1, 0, 5)));
	}

	@Test
	void noVisitDaysGiveNoDate() {
		List<CustomerDeliverySchemePerWeek> none = Collections.emptyList();
		assertNull(DeliverySchemeProcedures.getNextVisitDate(Date.valueOf("2026-01-05"), none, REFERENCE_WEEK, REFERENCE_YEAR));
		// A scheme without days gives null, just as no schemes do.
		assertNull(next("2026-01-05", scheme(2, 0)));
	}
}
