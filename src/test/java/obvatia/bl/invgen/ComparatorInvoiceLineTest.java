/*
 * Reads a plant's invoice entities from delegates inside a nested session, then sorts ten invoice
 * lines with ComparatorInvoiceLine and checks the exact order. It also checks that the comparator
 * reports valid transitivity over the sorted header. The helper line() must run after the entities
 * are read, because it looks each line's type up in them.
 */
package obvatia.bl.invgen;

import static obvatia.bl.invgen.InvgenTestSupport.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.InvoiceLineVarious;
import obvatia.bl.delivery.Status;
import obvatia.bl.invgen.comparator.ComparatorInvoiceLine;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.session.ServerSessionMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The order of the lines of an invoice: the invoice entities read the plant's line types and the statuses, and
 * ComparatorInvoiceLine sorts the lines by the types' sequence and then by the rules of each type.
 */
class ComparatorInvoiceLineTest {
	private InvoiceEntities entities;

	private <L extends InvoiceLine> L line(L line, int type, String code, int lineNumber) {
		InvoiceLineType invoiceLineType = entities.getInvoiceLineTypes().get(type);
		// Type 12 is not read, so the lookup gives null and the line gets a bare type whose ID and
		// type are both 12.
		line.setInvoiceLineType(invoiceLineType != null ? invoiceLineType : type(type));
		line.setCode(code);
		line.setLineNumber(lineNumber);
		return line;
	}

	private InvoiceLineProduct rent(String productGroupCode) {
		// All rent lines share type 1, code SHIRT and line number 1, so only the product group
		// code separates them: PG1 is expected before PG2.
		InvoiceLineProduct line = line(new InvoiceLineProduct(), 1, "SHIRT", 1);
		ProductGroup productGroup = new ProductGroup();
		productGroup.setCode(productGroupCode);
		line.setProductGroup(productGroup);
		return line;
	}

	@Test
	void linesGoByTheSequenceOfTheirTypeThenByTheRulesOfEachType() throws Exception {
		// the plant defines line types 1, 2, 16 and 18, not 12
		Status printed = new Status(130);
		printed.setCode("30");
		InvgenTestSupport.startSession();
		try {
			// Only status type "PN" answers with a status; every other type gets an empty list,
			// which is why the weighing ticket map is empty below.
			entities = InvgenTestSupport.read(List.of(type(1), type(2), type(16), type(18)), statusType -> statusType.equals("PN") ? List.of(printed) : List.of());
		} finally {
			// Ending the session in finally keeps a failed read from leaving later tests inside
			// it.
			ServerSessionMgr.endNestedSession();
		}
		assertEquals(130, entities.getStatusPackingNote().get("30").getID());
		assertTrue(entities.getStatusWeighingTicket().isEmpty());

		InvoiceLine rebill = line(new InvoiceLineVarious(), 1, "A", 1);
		// With an adjusted line ID, this type 1 line is expected last, even after the undefined
		// type 12.
		rebill.setAdjustedInvoiceLineID(500);
		InvoiceLine notDefined = line(new InvoiceLineVarious(), 12, "A", 1);
		InvoiceLine taxLate = line(new InvoiceLineVarious(), 18, "A", 5);
		InvoiceLine taxEarly = line(new InvoiceLineVarious(), 18, "Z", 2);
		InvoiceLine special = line(new InvoiceLineVarious(), 16, "SP", 3);
		InvoiceLine otherSpecial = line(new InvoiceLineVarious(), 16, "X", 4);
		InvoiceLine wash = line(new InvoiceLineVarious(), 2, "W", 1);
		InvoiceLine rentPG2 = rent("PG2");
		InvoiceLine rentPG1 = rent("PG1");
		// a child line of a wash goes with the washes, after the wash lines of its code
		InvoiceLine washChild = line(new InvoiceLineVarious(), 16, "W", 1);
		washChild.setParentInvoiceLineType(entities.getInvoiceLineTypes().get(2));

		InvoiceHeader header = new InvoiceHeader();
		header.setInvoiceLines(new ArrayList<InvoiceLine>(Arrays.asList(rebill, notDefined, taxLate, washChild, special, taxEarly, wash, otherSpecial,
				rentPG2, rentPG1)));
		// In type 16, the line whose code matches the given "SP" is expected after the other one,
		// X.
		ComparatorInvoiceLine comparator = new ComparatorInvoiceLine(entities, "SP");
		header.getInvoiceLines().sort(comparator);

		assertEquals(Arrays.asList(rentPG1, rentPG2, wash, washChild, otherSpecial, special, taxEarly, taxLate, notDefined, rebill), header.getInvoiceLines());
		// Run on the sorted header, after the order itself is checked.
		assertTrue(comparator.isValidTransitivity(header));
	}
}
