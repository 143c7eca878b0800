package obvatia.dto.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import obvatia.util.ABSDateUtils;

import org.junit.jupiter.api.Test;

/**
 * The delivery weeks of a scheme that delivers every n-th week from the reference week, with an offset.
 */
class DeliverySchemeProceduresUtilTest {

	@Test
	void everyNthWeekFromTheReferenceWeekWithItsOffset() {
		// reference week 10 of 2024, every 4th week, offset 3
		assertTrue(DeliverySchemeProceduresUtil.isDeliveryWeek(10, 2024, 2024, 13, 4, 3));
		// Delivery weeks are reference week plus offset, then every 4 weeks: 10 + 3 = 13, 13 + 4 =
		// 17, and 14 lies between them.
		assertTrue(DeliverySchemeProceduresUtil.isDeliveryWeek(10, 2024, 2024, 17, 4, 3));
		assertFalse(DeliverySchemeProceduresUtil.isDeliveryWeek(10, 2024, 2024, 14, 4, 3));
		// weeks before the reference week follow the same rhythm
		assertTrue(DeliverySchemeProceduresUtil.isDeliveryWeek(10, 2024, 2024, 9, 4, 3));
		// frequency 1 delivers every week
		assertTrue(DeliverySchemeProceduresUtil.isDeliveryWeek(10, 2024, 2024, 14, 1, 0));
	}

	@Test
	void theRhythmRunsOnOverTheTurnOfTheYear() {
		// This is every second week from week 1 of 2024 with offset 0, asked for in 2024 and in
		// 2025.
		ArrayList<Integer> weeks2024 = DeliverySchemeProceduresUtil.getDeliveryWeeksForYear(1, 2024, 2024, 2, 0);
		ArrayList<Integer> weeks2025 = DeliverySchemeProceduresUtil.getDeliveryWeeksForYear(1, 2024, 2025, 2, 0);
		int lastOf2024 = weeks2024.get(weeks2024.size() - 1);
		int firstOf2025 = weeks2025.get(0);
		// two weeks lie between the last delivery week of 2024 and the first of 2025
		assertEquals(2, ABSDateUtils.getWeeksInYear(2024) - lastOf2024 + firstOf2025);
		// offsets 0 and 1 of a two-weekly scheme share out the weeks of the year
		ArrayList<Integer> otherWeeks = DeliverySchemeProceduresUtil.getDeliveryWeeksForYear(1, 2024, 2024, 2, 1);
		// Every week of the year falls to one offset or the other, so the two counts add up to the
		// year's weeks.
		assertEquals(ABSDateUtils.getWeeksInYear(2024), weeks2024.size() + otherWeeks.size());
		assertTrue(weeks2024.contains(1));
		assertFalse(otherWeeks.contains(1));
	}
}
