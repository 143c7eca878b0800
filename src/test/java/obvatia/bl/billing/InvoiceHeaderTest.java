/*
 * Covers two InvoiceHeader rules: how many weeks a start-to-end period counts, and which product
 * line a lookup by product, size and finishing method returns.
 */
package obvatia.bl.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The product line of an invoice that a price correction looks up; the weeks that an invoice
 * period covers: a weekly minimum invoice amount is charged once per
 * week (Customer.getMinimumInvoiceAmount).
 */
class InvoiceHeaderTest {

	@Test
	void aBegunWeekOfTheInvoicePeriodCountsAsAWeek() {
		// 4 to 10 March 2024 is seven days and one week. Ending on the 11th adds an eighth day and
		// a second week. 4 to 31 March is 28 days, exactly four weeks.
		InvoiceHeader header = new InvoiceHeader(1L);
		header.setStartDate(Date.valueOf("2024-03-04"));
		header.setEndDate(Date.valueOf("2024-03-10"));
		assertEquals(1, header.getNoWeeksCovered());
		header.setEndDate(Date.valueOf("2024-03-11"));
		assertEquals(2, header.getNoWeeksCovered());
		header.setEndDate(Date.valueOf("2024-03-31"));
		assertEquals(4, header.getNoWeeksCovered());
	}

	@Test
	void theProductLineIsFoundByProductSizeAndFinishingMethod() {
		// Differs from the matching line only in its size and comes first in the list, so the
		// lookup must compare the size too.
		InvoiceLineProduct otherSize = productLine(10L, 21L, 30L);
		InvoiceLineProduct line = productLine(10L, 20L, 30L);
		InvoiceHeader header = new InvoiceHeader(1L);
		// A line of another kind leads the list, and the lookup passes over it without failing.
		header.setInvoiceLines(Arrays.asList(new InvoiceLineVarious(5L), otherSize, line));
		assertSame(line, header.getInvoiceLine(new Product(10L), new SizeDefinition(20L), new FinishingMethod(30L)));
		// No line has finishing method 31, so the result is null.
		assertNull(header.getInvoiceLine(new Product(10L), new SizeDefinition(20L), new FinishingMethod(31L)));
	}

	private static InvoiceLineProduct productLine(long productID, long sizeID, long finishingMethodID) {
		InvoiceLineProduct line = new InvoiceLineProduct();
		line.setProduct(new Product(productID));
		line.setSizeDefinition(new SizeDefinition(sizeID));
		line.setFinishingMethod(new FinishingMethod(finishingMethodID));
		return line;
	}
}
