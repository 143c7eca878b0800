/*
 * Four tests each drive one invoicing rule on plain objects, without a session or entities. Cost
 * center rows for the same center and week are merged, then priced per price factor less a
 * discount. With the excess charged apart, a delivery is booked only up to a minimum, and the
 * invoice part keeps the full delivered quantity. A rent delivery takes the price dated at its
 * week's end, else the last earlier one. An invoice period steps by weeks or months.
 */
package obvatia.bl.invgen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.invgen.line.rent.InvoiceLineRentUtilityBean;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The rules that the invoice lines rest on: how the cost center rows are priced, how the minimum caps a delivery when
 * the excess is charged apart, which rent price a delivery takes, and how an invoice period steps.
 */
class InvoiceRulesTest {

	/**
	 * JUnit 5 creates a new test instance for each test method by default, so each test starts
	 * with fresh processes.
	 */
	private final CostCenterReportProcess ccrp = new CostCenterReportProcess();
	private final CostCenterInvoiceLineProcess ccil = new CostCenterInvoiceLineProcess();

	@Test
	void rowsArePricedPerPriceFactorLessDiscountButKeepTheirAmountsWithoutAPrice() {
		List<CostCenterReport> rows = new ArrayList<>();
		ccrp.insertOrUpdateCostCenterReport(rows, new CostCenter(1), 2026, 49, 3, 7.5);
		// Same center and week as the call before, so both calls end up in one row of quantity 5
		// and amount 10.0.
		ccrp.insertOrUpdateCostCenterReport(rows, new CostCenter(1), 2026, 49, 2, 2.5);
		ccrp.insertOrUpdateCostCenterReport(rows, new CostCenter(2), 2026, 49, 4, 1.0);
		// no price given: the booked amounts stay (10.0 for cost center 1)
		assertEquals(9.0, ccrp.processCostCenterReport(rows, 0, 0, 2, false, 0, 1));
		// The sum of 7.5 + 2.5 + 1.0.
		assertEquals(11.0, ccrp.getTotalAmountCostCenterReport(rows));
		// 2.40 per factor 2 less 10 %: 5 x 1.08 and 4 x 1.08
		assertEquals(9.0, ccrp.processCostCenterReport(rows, 2.40, 10, 2, 2));
		assertEquals(5.40, rows.get(0).getAmount());
		assertEquals(4.32, rows.get(1).getAmount());
		// a missing price prices them at 0
		ccrp.processCostCenterReport(rows, -999.0, 0, 2, 1);
		assertEquals(0.0, ccrp.getTotalAmountCostCenterReport(rows));
	}

	@Test
	void withTheExcessChargedApartADeliveryIsBookedUpToTheMinimum() {
		Map<Double, List<?>> rowsPerPrice = new HashMap<>();
		Map<Double, List<?>> partsPerPrice = new HashMap<>();
		Date monday = Date.valueOf("2026-11-30");
		assertEquals(6.0, ccrp.insertOrUpdateCostCenterReportHT(rowsPerPrice, new CostCenter(1), monday, 6, 1.5, true, 10));
		// Same week as Monday: 6 + 7 = 13 delivered, and the call returns 10, the minimum.
		assertEquals(10.0, ccrp.insertOrUpdateCostCenterReportHT(rowsPerPrice, new CostCenter(1), Date.valueOf("2026-12-02"), 7, 1.5, true, 10));
		ccil.insertOrUpdateCostCenterInvoiceHT(partsPerPrice, new CostCenter(1), 6, 1.5, 6, true, true, 10);
		ccil.insertOrUpdateCostCenterInvoiceHT(partsPerPrice, new CostCenter(1), 7, 1.5, 7, true, true, 10);
		CostCenterInvoiceLine part = (CostCenterInvoiceLine) partsPerPrice.get(1.5).get(0);
		assertEquals(10.0, part.getQuantity());
		assertEquals(13.0, part.getDeliveredQuantity());
		// without the excess apart, all is booked
		assertEquals(13.0, ccrp.insertOrUpdateCostCenterReportHT(new HashMap<>(), new CostCenter(1), monday, 13, 1.5, false, 10));
	}

	@Test
	void aDeliveryTakesThePriceAtTheEndOfItsWeekElseTheLastOneBefore() {
		InvoiceLineRentUtilityBean utility = new InvoiceLineRentUtilityBean();
		Map<Date, Double> prices = new HashMap<>();
		prices.put(Date.valueOf("2026-11-29"), 1.0);
		prices.put(Date.valueOf("2026-12-06"), 1.2);
		assertEquals(1.2, utility.getPriceAtWeekend(Date.valueOf("2026-12-01"), prices, false));
		// The week of 16 December has no price at its end, so the last earlier one, 1.2, applies.
		assertEquals(1.2, utility.getPriceAtWeekend(Date.valueOf("2026-12-16"), prices, false));
		// This date is before every dated price, so the missing-price value comes back.
		assertEquals(-999.0, utility.getPriceAtWeekend(Date.valueOf("2026-11-20"), prices, false));
	}

	@Test
	void anInvoicePeriodStepsByItsWeeksOrMonths() {
		InvoiceFrequency fourWeeks = new InvoiceFrequency(1);
		fourWeeks.setInvoiceFrequencyNumber(4);
		// Number 4 with step 1 and no period unit set moves 28 days forward.
		assertEquals(Date.valueOf("2026-12-28"), fourWeeks.getNextDateForFrequency(Date.valueOf("2026-11-30"), 1));
		InvoiceFrequency month = new InvoiceFrequency(2);
		month.setInvoiceFrequencyNumber(1);
		month.setPeriodUnit('M');
		// Unit 'M' with step -1 goes back one month, from 30 November to 30 October.
		assertEquals(Date.valueOf("2026-10-30"), month.getNextDateForFrequency(Date.valueOf("2026-11-30"), -1));
	}
}
