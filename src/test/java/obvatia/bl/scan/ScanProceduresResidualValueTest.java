package obvatia.bl.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.customer.ResValSchemeDefinition;
import obvatia.bl.customer.ResidualValueScheme;

import java.sql.Date;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The residual value of an item under a scheme that counts the weeks since its last issue
 * (calculation basis 3): [amount, percentage].
 */
class ScanProceduresResidualValueTest {

	/**
	 * 70 days before today is 10 weeks. Counting back from the run date keeps the weeks the same
	 * on every run.
	 */
	private static final LocalDate ISSUED = LocalDate.now().minusDays(70);

	private final ScanProcedures procedures = new ScanProcedures();

	// from 100 % in week 1 down to 0 % in week 21
	private static ResidualValueScheme scheme() {
		ResValSchemeDefinition line = new ResValSchemeDefinition();
		line.setRangeStart(1);
		// One linear line from week 1 to week 21, so week w gives 100 - 100 * (w - 1) / 20
		// percent. Week 10 gives 55.
		line.setRangeEnd(21);
		line.setDefinitionType(ResValSchemeDefinition.TYPE_RANGE);
		line.setStartPercentage(100);
		line.setEndPercentage(0);
		ResidualValueScheme scheme = new ResidualValueScheme();
		scheme.setCalculationBasis(3);
		scheme.setDefinitions(Collections.singletonList(line));
		return scheme;
	}

	private static UniqueItem item(LocalDate backInStock, double storedResidualValue) {
		UniqueItemFixedInfo fixedInfo = new UniqueItemFixedInfo();
		fixedInfo.setLastIssueDate(Date.valueOf(ISSUED));
		// A null last-on-stock date means the item never went back to stock after its issue.
		fixedInfo.setLastOnStockDate(backInStock == null ? null : Date.valueOf(backInStock));
		UniqueItem item = new UniqueItemNonPool(1L);
		item.setUniqueItemFixedInfo(fixedInfo);
		item.setResidualValue(storedResidualValue);
		return item;
	}

	@Test
	void theWeeksInUseSinceTheLastIssueGiveThePercentageAndTheAmount() {
		// 10 weeks in circulation: 100 - 100 * 9 / 20
		List<Double> values = procedures.calculateResidualValueActualWeeksInUse(scheme(), item(null, 0), 40.0, null, false);
		// Index 1 holds the percentage and index 0 the amount.
		assertEquals(55.0, values.get(1), 1e-9);
		// 55 % of the 40 passed in gives 22.
		assertEquals(22.0, values.get(0), 1e-9);

		// back in stock after 4 weeks: the weeks in stock do not count
		values = procedures.calculateResidualValueActualWeeksInUse(scheme(), item(ISSUED.plusDays(28), 0), 40.0, null, false);
		// Only the 28 days from issue to return count, which is 4 weeks: 100 - 100 * 3 / 20 = 85.
		assertEquals(85.0, values.get(1), 1e-9);

		// an item issued before a stay in stock: the stay is older than the issue
		values = procedures.calculateResidualValueActualWeeksInUse(scheme(), item(ISSUED.minusDays(7), 0), 40.0, null, false);
		// A stock date before the last issue is ignored, so the full 10 weeks give 55.
		assertEquals(55.0, values.get(1), 1e-9);
	}

	@Test
	void withTheResidualValueHistoryTheValueAtTheLastIssueDeclines() {
		List<Double> values = procedures.calculateResidualValueActualWeeksInUse(scheme(), item(null, 50.0), 40.0, null, true);
		// The stored 50 is the base: 50 * 55 % = 27.5, and 40 * 27.5 % = 11.
		assertEquals(27.5, values.get(1), 1e-9);
		assertEquals(11.0, values.get(0), 1e-9);

		// without the module the stored value is no base
		assertEquals(55.0, procedures.calculateResidualValueActualWeeksInUse(scheme(), item(null, 50.0), 40.0, null, false).get(1), 1e-9);
	}

	@Test
	void atADateTheWeeksFromTheLastIssueToThatDateCount() {
		// 15 days: 3 weeks, rounded up
		assertEquals(90.0, procedures.calculateResidualValueForDate(scheme(), item(null, 0), 40.0, false, Date.valueOf(ISSUED.plusDays(15))).get(1), 1e-9);
		// the day of issue: full value
		assertEquals(100.0, procedures.calculateResidualValueForDate(scheme(), item(null, 0), 40.0, false, Date.valueOf(ISSUED)).get(1), 1e-9);
		// beyond the scheme's lines: nothing left
		List<Double> values = procedures.calculateResidualValueForDate(scheme(), item(null, 0), 40.0, false, Date.valueOf(ISSUED.plusDays(200)));
		// 200 days is past week 21, the end of the scheme's only line, so both the percentage and
		// the amount are 0.
		assertEquals(0.0, values.get(1), 1e-9);
		assertEquals(0.0, values.get(0), 1e-9);
	}
}
