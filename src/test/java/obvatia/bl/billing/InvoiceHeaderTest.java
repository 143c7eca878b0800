package obvatia.bl.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Date;

import org.junit.jupiter.api.Test;

/**
 * The weeks that an invoice period covers: a weekly minimum invoice amount is charged once per
 * week (Customer.getMinimumInvoiceAmount).
 */
class InvoiceHeaderTest {

	@Test
	void aBegunWeekOfTheInvoicePeriodCountsAsAWeek() {
		InvoiceHeader header = new InvoiceHeader(1L);
		header.setStartDate(Date.valueOf("2024-03-04"));
		header.setEndDate(Date.valueOf("2024-03-10"));
		assertEquals(1, header.getNoWeeksCovered());
		header.setEndDate(Date.valueOf("2024-03-11"));
		assertEquals(2, header.getNoWeeksCovered());
		header.setEndDate(Date.valueOf("2024-03-31"));
		assertEquals(4, header.getNoWeeksCovered());
	}
}
