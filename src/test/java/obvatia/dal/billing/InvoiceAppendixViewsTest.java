/*
 * Checks the invoice appendix queries and the costs per wearer share-out against views of the
 * schema, on one database seeded once for the class. The seed builds invoice 11 and its child
 * invoice 12 with charge history rows, generated and hand-added invoice lines, and a wearer whose
 * rented coats are recorded in status quo inventories on three dates. The appendix data access is
 * built per company short name around a mocked settings cache, so the same data is checked for two
 * companies. Every call runs in the database helper's transaction.
 */
package obvatia.dal.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.billing.CSVExport;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.server.DatabaseSettingsCache;
import obvatia.testsupport.SchemaDatabase;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The invoice appendix checks and the costs per wearer share-out on the schema's views: invoice 11 of customer 4711 has
 * a residual value, a sale at no charge, a prep charge, a repair at no price, an emblem of its child invoice 12 and a
 * line added by hand; its wearer Smith has left but still has a garment, and had two of coat 5 in rent at two status
 * quo dates, half paid by the employer up to 8.
 */
class InvoiceAppendixViewsTest {
	private static SchemaDatabase db;

	@BeforeAll
	static void seed() throws Exception {
		db = new SchemaDatabase("appendixviews",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, LANGUAGE_ID) values (40, 4711, 'Hospital', 1)",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (5, 'COAT')",
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (3, 'M')",
				"insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, DELTOCUSTOMER_LINK_ID, BILLTOCUSTOMER_LINK_ID, INVOICEBUSINESSUNIT_ID, "
						+ "STARTDATE, ENDDATE, PARENTINVOICEHEADER_ID) values (11, 5011, 40, 40, 2, date '2026-11-01', date '2026-11-30', null), "
						+ "(12, 5012, 40, 40, 2, date '2026-11-01', date '2026-11-30', 11)",
				"insert into OUTOFCIRCULATIONHISTORY (OUTOFCIRCULATIONHISTORY_ID, INVOICEHEADER_ID, PRODUCT_ID, CHARGETYPE, STATUS, RESIDUALVALUE, AMOUNT) "
						+ "values (1, 11, 5, 1, 0, 12.5, 12.5)",
				"insert into GARMENTSALESHISTORY (GARMENTSALESHISTORY_ID, INVOICEHEADER_ID, PRODUCT_ID, QUANTITY, RESIDUALVALUE) values (1, 11, 5, 1, 0)",
				"insert into ISSUEHISTORY (ISSUEHISTORY_ID, INVOICEHEADER_ID, PRODUCT_LINK_ID, QUANTITY, PREPCHARGE, AMOUNT) values (1, 11, 5, 1, 2.5, 2.5)",
				"insert into REPAIRHISTORY (REPAIRHISTORY_ID, INVOICEHEADER_ID, UNITPRICE, PRICEPERMINUTE, AMOUNT) values (1, 11, 0, 0, 0)",
				"insert into EMBLEMHISTORY (EMBLEMHISTORY_ID, INVOICEHEADER_ID, EMBLEMPRODUCT_ID, QUANTITY, AMOUNT) values (1, 12, 5, 1, 4)",
				"insert into INVOICELINETYPE (INVOICELINETYPE_ID, TYPE) values (1, 1)",
				"insert into INVOICELINE (INVOICELINE_ID, INVOICEHEADER_ID, INVOICELINETYPE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, "
						+ "QUANTITY, PRICE, GENERATED) values (1, 11, 1, 5, 3, 4, 4, 10, 'Y'), (2, 11, 1, null, null, null, 1, 7, 'N'), "
						+ "(3, 12, 1, null, null, null, 1, 7, 'Y')",
				"insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, FULLNAME, DATEINACTIVE) values (60, 40, 12, 'Smith', date '2026-11-15')",
				"insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID) values (61, 60)",
				"insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, CUSTOMEROWNED) values (70, 5, 'N')",
				"insert into UNIQUEITEMNONPOOL (UNIQUEITEM_ID, WEAREREMPLOYMENT_ID) values (70, 61)",
				"insert into WEARERINVOICECATEGORY (WEARERINVOICECATEGORY_ID, CUSTOMER_ID, CODE, EMPLOYERPERCENTAGE, MAXEMPLOYERAMOUNT) values (9, 40, 'A', 50, 8)",
				"insert into WEARERINVENTORY (WEARERINVENTORY_ID, WEAREREMPLOYMENT_ID, PRODUCT_ID, SIZEDEFINITION_ID, WEARERINVOICECATEGORY_ID) values (62, 61, 5, 3, 9)",
				"insert into STATUSQUOHEADER (STATUSQUOHEADER_ID, STATUSQUODATE, INVOICEBUSINESSUNIT_ID) values (1, date '2026-11-07', 2), "
						+ "(2, date '2026-11-14', 2), (3, date '2026-12-05', 2)",
				"insert into SQWEARERINVENTORY (SQWEARERINVENTORY_ID, STATUSQUOHEADER_ID, CUSTOMER_LINK_ID, WEAREREMPLOYMENT_LINK_ID, PRODUCT_LINK_ID, "
						+ "SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_LINK_ID, MAXINVENTORY) values (1, 1, 40, 61, 5, 3, 4, 2), (2, 2, 40, 61, 5, 3, 4, 2), "
						+ "(3, 3, 40, 61, 5, 3, 4, 2)");
	}

	@AfterAll
	static void close() throws Exception {
		db.close();
	}

	/**
	 * Only the company short name is stubbed, so other calls on the cache return Mockito's
	 * defaults; the field is set by reflection on a fresh instance.
	 */
	private static PDInvoiceAppendix appendix(String company) {
		DatabaseSettingsCache settings = mock(DatabaseSettingsCache.class);
		when(settings.getCompanyShortName()).thenReturn(company);
		PDInvoiceAppendix pd = new PDInvoiceAppendix();
		ReflectionTestUtils.setField(pd, "databaseSettingsCache", settings);
		return pd;
	}

	@Test
	void theGarmentChargeSectionsFollowTheInvoicesHistoryAndTheCompany() throws Exception {
		PDInvoiceAppendix pd = appendix("ABC");
		PDInvoiceAppendix ven = appendix("VEN");
		db.inTransaction(() -> {
			// No invoice 99 exists, so nothing is found.
			assertTrue(pd.checkAppendixGarmentCharges(11));
			assertFalse(pd.checkAppendixGarmentCharges(99));
			assertTrue(ven.checkAppendixGarmentCharges(11));
			// residual value, restocking fee, sales, prep charge, repairs, emblem, labels
			assertEquals(List.of(true, false, true, true, true, true, false), pd.checkAppendixGarmentCharges(11, "en"));
			// Same history rows, but for company VEN the sales and repair sections are off.
			assertEquals(List.of(true, false, false, true, false, true, false), ven.checkAppendixGarmentCharges(11, "en"));
			// Asked for in 'fr', the invoice has no section at all, so the section checks depend
			// on the language code passed in.
			assertEquals(List.of(false, false, false, false, false, false, false), pd.checkAppendixGarmentCharges(11, "fr"));
			// Found for customer number 4711, whose inactive wearer still has a garment, and not
			// for 4712.
			assertTrue(pd.checkAppendixToBeReturnedGarments(4711, "en", 11));
			assertFalse(pd.checkAppendixToBeReturnedGarments(4712, "en", 11));
			// Invoice 11 has a hand-added line, invoice 12 only a generated one; the BNL variant
			// agrees for both.
			assertTrue(pd.checkAppendixInvoiceAdditions(11));
			assertFalse(pd.checkAppendixInvoiceAdditions(12));
			assertTrue(pd.checkAppendixInvoiceAdditionsBNL(11, "en"));
			assertFalse(pd.checkAppendixInvoiceAdditionsBNL(12, "en"));
			return null;
		});
	}

	@Test
	void theWearersRentOfThePeriodIsSharedWithTheEmployer() throws Exception {
		// A raw list; each element is a CSVExport row, one per wearer of the invoice.
		ArrayList rows = db.inTransaction(() -> new PDCSVExport().getCostsPerWearerAppendixCSV(new InvoiceHeader(11), 2));
		assertEquals(1, rows.size());
		CSVExport row = (CSVExport) rows.get(0);
		assertEquals("12", row.getWearerNumber());
		assertEquals("5011", row.getInvoiceNo());
		// The amount comes back as text, so the expected value is formatted the same way, in the
		// default locale with two decimals: the wearer's part is 40 minus the employer's capped 8,
		// which is 32.
		NumberFormat format = NumberFormat.getInstance();
		format.setMinimumFractionDigits(2);
		// 2 coats at 10 on 7 and 14 November: 40, of which the employer pays half, at most 8
		assertEquals(format.format(32.0), row.getAmount());
	}
}
