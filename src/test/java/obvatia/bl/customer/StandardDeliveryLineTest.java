package obvatia.bl.customer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Date;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * The temporary delivery stops of a standard delivery line: by weeks of every year, from a week of a year to a
 * week of a year, or from a date to a date.
 */
class StandardDeliveryLineTest {

	private static StandardDeliveryLine lineWith(TemporaryDeliveryStop stop) {
		StandardDeliveryLine line = new StandardDeliveryLine();
		ArrayList<TemporaryDeliveryStop> stops = new ArrayList<TemporaryDeliveryStop>();
		stops.add(stop);
		line.setTemporaryDeliveryStops(stops);
		return line;
	}

	@Test
	void weekStopsWrapOverTheTurnOfTheYear() {
		TemporaryDeliveryStop stop = new TemporaryDeliveryStop();
		stop.setTempRentStopWeek(true);
		stop.setTemporaryStopStartWeek(51);
		stop.setTemporaryStopEndWeek(2);
		StandardDeliveryLine line = lineWith(stop);
		assertTrue(line.hasWeekStop(52));
		assertTrue(line.hasWeekStop(1));
		// Week 3 follows the end week and week 50 precedes the start week.
		assertFalse(line.hasWeekStop(3));
		assertFalse(line.hasWeekStop(50));
		// a stop of another kind does not count as a week stop
		stop.setTempRentStopWeek(false);
		assertFalse(line.hasWeekStop(52));
	}

	@Test
	void yearWeekAndDateStopsHoldTheirRangeOnly() {
		TemporaryDeliveryStop stop = new TemporaryDeliveryStop();
		stop.setTempRentStopYearWeek(true);
		// The range runs from week 50 of 2024 to week 3 of 2025, so week 1 of 2025 falls inside
		// it, week 4 of 2025 falls after it, and week 51 of 2023 falls before it.
		stop.setTemporaryStopStartYear(2024);
		stop.setTemporaryStopStartYearWeek(50);
		stop.setTemporaryStopEndYear(2025);
		stop.setTemporaryStopEndYearWeek(3);
		StandardDeliveryLine line = lineWith(stop);
		assertTrue(line.hasYearWeekStop(2025, 1));
		assertFalse(line.hasYearWeekStop(2025, 4));
		assertFalse(line.hasYearWeekStop(2023, 51));

		TemporaryDeliveryStop dates = new TemporaryDeliveryStop();
		dates.setTempStopRentForDate(true);
		dates.setStartDate(Date.valueOf("2025-03-10"));
		dates.setEndDate(Date.valueOf("2025-03-12"));
		StandardDeliveryLine dateLine = lineWith(dates);
		// The end date counts as a stop day; the day after it does not.
		assertTrue(dateLine.hasDateStop(Date.valueOf("2025-03-12")));
		assertFalse(dateLine.hasDateStop(Date.valueOf("2025-03-13")));
	}
}
