/*
 * Starts the server context and seeds a single batch of rows: plant P1 with BU1, workstation W1,
 * stock room S1 serving BU1, jacket 5 with stock per size and quality grade at picking location
 * 10, the import-shuttle reason code and rag reason, and sales work order 9. Each test hands one
 * semicolon-separated line to parseAndProcessShuttleImportLine inside inSession, then reads the
 * changed rows with rows(), which joins columns with | and rows with ;. The tests share the
 * database, and each checks the stock rows of its own sizes: M and XL for the issue, L for the
 * correction, S for the rag.
 */
package obvatia.bl.scan;

import static obvatia.bl.ServerTestContext.rows;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import obvatia.bl.Main;
import obvatia.bl.ServerTestContext;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ImportShuttleProcessException;

import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The shuttle import, run in a session of business unit BU1 at workstation W1 on the started server: an issue line of a sales
 * work order takes its quantity off the non-unique stock of the business unit's stock room, and one without stock to issue is refused.
 */
class ImportShuttleJobTest {

	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void startServer() throws Exception {
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		// Each size has one chain of rows: a STOCKDEFINITIONPERITEM for stock room, product and
		// size, a STOCKRESERVATIONPERGRADE for grade 3, and a STOCKQUANTITY holding the count at a
		// location. The counts sit in STOCKQUANTITY, while the grade rows start at 0.
		sql("insert into COUNTRY (COUNTRY_ID, CODE, DEFAULTCURRENCY_ID) values (1, 'NL', 2)",
				"insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID, COUNTRY_ID) values (1, 'P1', 'Plant one', 1, 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')",
				"insert into WORKSTATION (WORKSTATION_ID, CODE, PLANT_ID) values (71, 'W1', 1)",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (5, 'JACKET')",
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (6, 'M')",
				"insert into QUALITYGRADE (QUALITYGRADE_ID, CODE, NEWGARMENT, DEFECTITEM, PRIORITY, STOCKVALUATIONMETHOD) values (3, 'N', 'Y', 'N', 1, 0)",
				"insert into REASONCODE (REASONCODE_ID, CODE) values (4, 'RC')",
				"insert into STOCKROOM (STOCKROOM_ID, CODE) values (1, 'S1')",
				"insert into STOCKROOMSSERVICINGBU (STOCKROOMSSERVICINGBU_ID, STOCKROOM_ID, BUSINESSUNIT_ID, PRIORITY) values (1, 1, 11, 1)",
				"insert into LOCATIONTYPE (LOCATIONTYPE_ID, CODE, PICKINGLOCATION) values (2, 'PICK', 'Y')",
				"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, ROWCODE, LOCATIONCODE) values (10, 1, 2, 'R', '01')",
				// 5 new jackets of size M on stock, laundry owned
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMEROWNED) values (20, 1, 5, 6, 'N')",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID, QTYNONUNIQUE, QTYNONUNIQUERESERVED)"
						+ " values (21, 20, 3, 0, 0)",
				"insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYUNIQUE, QTYNONUNIQUE) values (22, 21, 10, 0, 5)",
				// 4 new jackets of size L on stock, to be counted
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (7, 'L')",
				"insert into PRODUCTSIZE (PRODUCT_ID, SIZEDEFINITION_ID) values (5, 7)",
				"insert into REASONCODE (REASONCODE_ID, CODE, DEFAULTFORPROCESS) values (13, '700', 'IMPORTSHUTTLE')",
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMEROWNED) values (23, 1, 5, 7, 'N')",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID, QTYNONUNIQUE) values (24, 23, 3, 0)",
				"insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYUNIQUE, QTYNONUNIQUE) values (25, 24, 10, 0, 4)",
				// 3 new jackets of size S on stock, 1 of them reserved; the rag reason of the shuttle import
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (8, 'S')",
				"insert into PRODUCTSIZE (PRODUCT_ID, SIZEDEFINITION_ID) values (5, 8)",
				"update PRODUCT set SUPPLIER_ID = 60 where PRODUCT_ID = 5",
				"insert into RAGREASON (RAGREASON_ID, CODE, IMPORTSHUTTLE) values (9, 'WORN', 'Y')",
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMEROWNED) values (26, 1, 5, 8, 'N')",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID, QTYNONUNIQUE, QTYNONUNIQUERESERVED)"
						+ " values (27, 26, 3, 0, 1)",
				"insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYUNIQUE, QTYNONUNIQUE) values (28, 27, 10, 0, 3)",
				// sales work order 9 of BU1 (origin 6): 3 jackets ordered
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (83, 'WO', '10')",
				"insert into WORKORDER (WORKORDER_ID, WORKORDERNUMBER, BUSINESSUNIT_ID, STATUS_ID, REASONCODE_ID, ORIGIN) values (300, 9, 11, 83, 4, 6)",
				"insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, QUANTITYORDERED) values (301, 300, 5, 6, 3)");
	}

	@AfterAll
	static void stopServer() {
		context.close();
		// Clears the static application context, which would otherwise still point at the closed
		// one.
		Main.applicationContext = null;
	}

	/** Runs the work in a session of BU1 at W1 and a transaction that is committed. */
	private static <T> T inSession(Callable<T> work) throws Exception {
		// The plant, business unit and workstation are fresh objects carrying only the ids and
		// codes set here, which match the seeded rows 1, 11 and 71.
		Plant plant = new Plant(1);
		plant.setCountry(new Country(1));
		BusinessUnit bu = new BusinessUnit(11);
		bu.setCode("BU1");
		bu.setPlant(plant);
		Workstation workstation = new Workstation(71);
		workstation.setCode("W1");
		Session session = ServerSessionMgr.createTestSession();
		session.updateBusinessUnit(bu);
		session.setWorkstation(workstation);
		session.setCurrentLanguage(new Language(1));
		// The session is started before the transaction. The finally block ends them in reverse
		// order and releases the transaction even when the work fails.
		ServerSessionMgr.startNestedSession(session);
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "ImportShuttleJobTest", "inSession");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			T result = work.call();
			// The commit happens only when the work returns; an exception skips it and propagates
			// after the cleanup, so the work of a refused line is not committed.
			Transaction.commit();
			return result;
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
			ServerSessionMgr.endNestedSession();
		}
	}

	@Test
	void anIssueLineIsIssuedFromStockAndOneWithoutStockToIssueIsRefused() throws Exception {
		// laundry owned (Y), new (N), 3 jackets M of work order 9, order type 4 (issue)
		ImportShuttleDataDTO data = inSession(() -> Main.getBean(ImportShuttleProcessServer.class).parseAndProcessShuttleImportLine(11,
				";;;9;Y;JACKET;;M;N;3;;;;4"));
		assertEquals(null, data.getWarningMessage());
		assertEquals("0", rows("select QTYNONUNIQUE from STOCKRESERVATIONPERGRADE where STOCKRESERVATIONPERGRADE_ID = 21"));
		// Issuing 3 of the 5 at STOCKQUANTITY 22 leaves 2, while grade row 21 stays at its seeded
		// 0.
		assertEquals("2", rows("select QTYNONUNIQUE from STOCKQUANTITY where STOCKQUANTITY_ID = 22"));
		assertEquals("3", rows("select QUANTITYFILLED from WORKORDERLINE where WORKORDERLINE_ID = 301"));
		assertEquals("-3|50|10|3", rows("select ST.QUANTITY, ST.TRANSACTIONTYPE_ID, ST.FROMSTOCKROOMLOCATION_ID, WST.QUANTITY from STOCKTRANSACTION ST"
				+ " join WORKORDERSTOCKTRANSACTION WST on WST.STOCKTRANSACTION_ID = ST.STOCKTRANSACTION_ID where WST.WORKORDERLINE_ID = 301"));

		// 2 jackets XL of work order 9, whose 4 on stock lie on a location that is no picking location
		sql("insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (9, 'XL')", "insert into PRODUCTSIZE (PRODUCT_ID, SIZEDEFINITION_ID) values (5, 9)",
				"insert into LOCATIONTYPE (LOCATIONTYPE_ID, CODE, PICKINGLOCATION) values (3, 'STORE', 'N')",
				"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, ROWCODE, LOCATIONCODE) values (12, 1, 3, 'Z', '01')",
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMEROWNED) values (40, 1, 5, 9, 'N')",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID, QTYNONUNIQUE, QTYNONUNIQUERESERVED)"
						+ " values (41, 40, 3, 0, 0)",
				"insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYUNIQUE, QTYNONUNIQUE) values (42, 41, 12, 0, 4)",
				"insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, QUANTITYORDERED) values (302, 300, 5, 9, 2)");
		// The only XL stock lies at location 12, whose type is not a picking location, and the
		// import refuses the line with this message.
		ImportShuttleProcessException refused = assertThrows(ImportShuttleProcessException.class, () -> inSession(
				() -> Main.getBean(ImportShuttleProcessServer.class).parseAndProcessShuttleImportLine(11, ";;;9;Y;JACKET;;XL;N;2;;;;4")));
		assertEquals("No stock reservations found", refused.getMessage());
		assertEquals("null|4|0", rows("select WOL.QUANTITYFILLED, SQ.QTYNONUNIQUE, (select count(*) from WORKORDERSTOCKTRANSACTION where WORKORDERLINE_ID = 302)"
				+ " from WORKORDERLINE WOL, STOCKQUANTITY SQ where WOL.WORKORDERLINE_ID = 302 and SQ.STOCKQUANTITY_ID = 42"));
	}

	@Test
	void aCorrectionBooksTheDifferenceWithTheCountedQuantity() throws Exception {
		// laundry owned, new, jackets L counted 7 (field 14), order type 5 (correction)
		String line = ";;;;Y;JACKET;;L;N;;;;;5;7";
		// The correction passes 7 in field 14 and leaves the quantity in field 9 empty.
		assertEquals(null, inSession(() -> Main.getBean(ImportShuttleProcessServer.class).parseAndProcessShuttleImportLine(11, line)).getWarningMessage());
		// The counted 7 becomes both the on-hand and the counted quantity of STOCKQUANTITY 25,
		// which held 4.
		assertEquals("7|7", rows("select QTYNONUNIQUE, QTYCOUNTED from STOCKQUANTITY where STOCKQUANTITY_ID = 25"));
		// The difference, 7 - 4 = 3, is booked into location 10 as transaction type 84 with reason
		// 13, the code whose DEFAULTFORPROCESS is IMPORTSHUTTLE.
		assertEquals("3|84|10|13", rows("select QUANTITY, TRANSACTIONTYPE_ID, TOSTOCKROOMLOCATION_ID, REASONCODE_ID from STOCKTRANSACTION"
				+ " where STOCKRESERVATIONPERGRADE_ID = 24"));
		// the same count again changes nothing
		assertEquals("Stock not changed", inSession(() -> Main.getBean(ImportShuttleProcessServer.class).parseAndProcessShuttleImportLine(11, line))
				.getWarningMessage());
	}

	@Test
	void aRagLineRagsFromStockAndWarnsBeyondTheFreeStock() throws Exception {
		// laundry owned, new, 3 jackets S, order type 2 (rag): only 2 of them are free
		ImportShuttleDataDTO data = inSession(() -> Main.getBean(ImportShuttleProcessServer.class).parseAndProcessShuttleImportLine(11,
				";;;;Y;JACKET;;S;N;3;;;;2"));
		// The warning comes back in the DTO, yet the line is still processed in full.
		assertEquals("Warning ragged quantity", data.getWarningMessage());
		assertEquals("0", rows("select QTYNONUNIQUE from STOCKRESERVATIONPERGRADE where STOCKRESERVATIONPERGRADE_ID = 27"));
		// All 3 leave STOCKQUANTITY 28, including the one reserved on row 27.
		assertEquals("0", rows("select QTYNONUNIQUE from STOCKQUANTITY where STOCKQUANTITY_ID = 28"));
		// One stock transaction of -3 with type 40 and the import's reason 13.
		assertEquals("-3|40|13", rows("select QUANTITY, TRANSACTIONTYPE_ID, REASONCODE_ID from STOCKTRANSACTION where STOCKRESERVATIONPERGRADE_ID = 27"));
		// Three ragged items are written with rag reason 9, the one flagged IMPORTSHUTTLE.
		assertEquals("3", rows("select count(*) from RAGGEDITEM where PRODUCT_LINK_ID = 5 and SIZEDEFINITION_LINK_ID = 8 and RAGREASON_ID = 9"));
	}
}
