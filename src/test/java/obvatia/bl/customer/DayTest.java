package obvatia.bl.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * The last visit day of a customer before a day of the week (days 1 to 7), from which the
 * container bills derive the date on which containers came back.
 */
class DayTest {

	@Test
	void previousVisitDayGoesBackThroughTheWeek() {
		// visits on days 2 and 5
		assertEquals(2, Day.getPreviousDeliveryDay(4, Arrays.asList(new Day(2), new Day(5))));
		// before day 2 the week wraps round to day 5 of the week before
		assertEquals(5, Day.getPreviousDeliveryDay(2, Arrays.asList(new Day(2), new Day(5))));
		// with one visit day, a week back is that day itself
		assertEquals(3, Day.getPreviousDeliveryDay(3, Collections.singletonList(new Day(3))));
		// With no visit days the result is 0, a value outside 1 to 7, so it cannot be mistaken for
		// a day.
		assertEquals(0, Day.getPreviousDeliveryDay(3, Collections.<Day>emptyList()));
	}
}
