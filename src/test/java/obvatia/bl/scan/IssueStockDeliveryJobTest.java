/*
 * Checks the issue of a stock delivery against a started server and its database. The setup starts
 * the server, binds the name service and passes the licence check, then inserts five jackets on
 * one stock location and a work order line ordering three of them, with a transfer header linked
 * to the work order. It also writes the work order statuses straight into the server's cache. The
 * single test issues the line inside a nested session and transaction, commits, and then reads the
 * changed rows back with plain SQL.
 */
package obvatia.bl.scan;

import static obvatia.bl.ServerTestContext.rows;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.Main;
import obvatia.bl.ServerTestContext;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The issue of a stock delivery work order, in a session of business unit BU1 at workstation W1 with the transfer-stock module:
 * its line's quantity leaves the processing stock room and is shipped on the work order's stock transfer.
 */
class IssueStockDeliveryJobTest {

	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void startServer() throws Exception {
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		// The licence check runs before any insert and names plant P1 and the TRANSFERSTOCK
		// module.
		ServerTestContext.behindTheLicenceCheck(1, "P1", "TRANSFERSTOCK");
		sql("insert into COUNTRY (COUNTRY_ID, CODE, DEFAULTCURRENCY_ID) values (1, 'NL', 2)",
				"insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID, COUNTRY_ID) values (1, 'P1', 'Plant one', 1, 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')",
				"insert into WORKSTATION (WORKSTATION_ID, CODE, PLANT_ID) values (71, 'W1', 1)",
				"insert into PRODUCT (PRODUCT_ID, CODE, RECORDPASSIVESTOCK) values (5, 'JACKET', 'Y')",
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (6, 'M')",
				"insert into QUALITYGRADE (QUALITYGRADE_ID, CODE, NEWGARMENT, DEFECTITEM, PRIORITY, STOCKVALUATIONMETHOD) values (3, 'N', 'Y', 'N', 1, 0)",
				"insert into REASONCODE (REASONCODE_ID, CODE) values (4, 'RC')",
				"insert into STOCKROOM (STOCKROOM_ID, CODE) values (1, 'S1')",
				"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, ROWCODE, LOCATIONCODE) values (10, 1, 'R', '01')",
				// 5 new jackets of size M on stock of S1, laundry owned
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMEROWNED) values (20, 1, 5, 6, 'N')",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID, QTYNONUNIQUE) values (21, 20, 3, 0)",
				"insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYUNIQUE, QTYNONUNIQUE) values (22, 21, 10, 0, 5)",
				// stock delivery work order 9 from S1: 3 jackets M, new, delivered on stock transfer 40
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (83, 'WO', '10'), (84, 'WO', '40')",
				"insert into WORKORDER (WORKORDER_ID, WORKORDERNUMBER, BUSINESSUNIT_ID, STATUS_ID, REASONCODE_ID, PROCESSINGSTOCKROOM_ID) values (300, 9, 11, 83, 4, 1)",
				"insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, REQUESTEDGRADE_ID, QUANTITYORDERED, QUANTITYFILLED)"
						+ " values (301, 300, 5, 6, 3, 3, 0)",
				"insert into STOCKTRANSFERHEADER (STOCKTRANSFERHEADER_ID, STOCKDELIVERYWORKORDER_ID) values (40, 300)");
		// the statuses that the started server would cache
		ConcurrentMap<String, ConcurrentMap<String, Long>> statuses = new ConcurrentHashMap<>();
		// The map is keyed by status type, then by code, and gives the status id; ids 83 and 84
		// must match the STATUS rows inserted above.
		statuses.put("WO", new ConcurrentHashMap<>(Map.of("10", 83L, "40", 84L)));
		// This needs the running context, because the cache bean is fetched through Main.
		Main.getBean(AppServerCache.class).setStatusesHT(statuses);
	}

	@AfterAll
	static void stopServer() {
		context.close();
		// Clearing the static reference means no Main.getBean call can reach the closed context.
		Main.applicationContext = null;
	}

	@Test
	void aStockDeliveryIsIssuedFromStockOntoItsTransfer() throws Exception {
		// These in-memory objects carry the same ids as the seeded rows (plant 1, business unit
		// 11, workstation 71), so the session points at that data.
		Plant plant = new Plant(1);
		plant.setCode("P1");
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
		ServerSessionMgr.startNestedSession(session);
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "IssueStockDeliveryJobTest", "issue");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			Main.getBean(IssueStockDeliveryProcessing.class).issueStockDelivery(301, 300, 4, 3, null, 3, false, null, null, false, 0, 0, null, 0, null);
			// The commit happens inside the try, so it runs before the transaction is released and
			// the rows() queries below can see the changes.
			Transaction.commit();
		} finally {
			// Cleanup runs in the reverse order of setup (transaction, then its release, then the
			// session) and still runs if the issue throws.
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
			ServerSessionMgr.endNestedSession();
		}
		assertEquals("0", rows("select QTYNONUNIQUE from STOCKRESERVATIONPERGRADE where STOCKRESERVATIONPERGRADE_ID = 21"));
		// The location held 5 and the line ordered 3, so 5 - 3 = 2 remain.
		assertEquals("2", rows("select QTYNONUNIQUE from STOCKQUANTITY where STOCKQUANTITY_ID = 22"));
		// QUANTITYFILLED goes from 0 to 3, which equals QUANTITYORDERED.
		assertEquals("3", rows("select QUANTITYFILLED from WORKORDERLINE where WORKORDERLINE_ID = 301"));
		assertEquals("-3|22|10|3", rows("select ST.QUANTITY, ST.TRANSACTIONTYPE_ID, ST.FROMSTOCKROOMLOCATION_ID, WST.QUANTITY from STOCKTRANSACTION ST"
				+ " join WORKORDERSTOCKTRANSACTION WST on WST.STOCKTRANSACTION_ID = ST.STOCKTRANSACTION_ID where WST.WORKORDERLINE_ID = 301"));
		// The 3 jackets also show as shipped on a transfer line of header 40 for product 5 in
		// grade 3.
		assertEquals("3", rows("select QTYSHIPPED from STOCKTRANSFERLINE where STOCKTRANSFERHEADER_ID = 40 and PRODUCT_LINK_ID = 5 and QUALITYGRADE_ID = 3"));
	}
}
