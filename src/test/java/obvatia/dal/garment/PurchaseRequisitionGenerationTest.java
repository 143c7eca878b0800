/*
 * Checks on a started server that generating purchase requisitions for stock room 31 turns the
 * open part of a work order line's back order into one requisition for the default supplier,
 * recording which back order it covers, and that a second run adds nothing. Setup seeds two work
 * orders of the stock room, in different statuses, each with a back order. It also seeds a stock
 * definition that names supplier 41 as default for product 5 and size 6. Each generate call runs
 * the job in its own session and transaction, so the two runs commit separately.
 */
package obvatia.dal.garment;

import static obvatia.bl.ServerTestContext.rows;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.Main;
import obvatia.bl.ServerTestContext;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.util.SelectionCriteria;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Purchase requisitions generated for a stock room on the started server: what the back order of an open work order
 * line processed there has open becomes a requisition of the product, size and grade for the stock room's default
 * supplier, which covers the back order; a second run finds nothing left to ask for.
 */
class PurchaseRequisitionGenerationTest {
	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void startServer() throws Exception {
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		sql("insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID) values (1, 'P1', 'Plant one', 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (820, 'WO', '20'), (830, 'WO', '30')",
				"insert into STOCKROOM (STOCKROOM_ID, CODE, NAME, MANAGEDBYBU_ID, LEGALENTITY_ID) values (31, 'SR1', 'Stock room', 11, 7)",
				"insert into SUPPLIER (SUPPLIER_ID, SUPPLIERNUMBER, NAME, SUPPLIERTYPE) values (41, 4100, 'Weaver', 2)",
				"insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE) values (5, 'SHIRT', 1)", "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (6, 'M')",
				"insert into QUALITYGRADE (QUALITYGRADE_ID, CODE, NEWGARMENT, DEFECTITEM) values (1, 'N', 'Y', 'N')",
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, DEFAULTSUPPLIER_ID) values (3, 31, 5, 6, 41)",
				"insert into WORKORDER (WORKORDER_ID, WORKORDERNUMBER, ORIGIN, STATUS_ID, DELIVERFROM, PROCESSINGSTOCKROOM_ID) values "
						+ "(71, 5001, 1, 820, 1, 31), (72, 5002, 1, 830, 1, 31)",
				"insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, REQUESTEDGRADE_ID, QUANTITYORDERED) values "
						+ "(81, 71, 5, 6, 1, 6), (82, 72, 5, 6, 1, 4)",
				"insert into BACKORDERWOL (BACKORDERWOL_ID, WORKORDERLINE_ID, QUANTITY, QUANTITYFILLED) values (61, 81, 6, 1), (62, 82, 4, 0)");
		ServerTestContext.startScheduler();
	}

	@AfterAll
	static void stopServer() {
		context.close();
		Main.applicationContext = null;
	}

	/**
	 * Uses the same nesting as the other server tests, with a dummy session for business unit 11
	 * of plant P1; the committed result is read back with SQL afterwards.
	 */
	private static void generate() throws Exception {
		Plant plant = new Plant(1);
		plant.setCode("P1");
		Session session = Main.getBean(ServerSessionMgr.class).createDummySession(plant);
		BusinessUnit businessUnit = new BusinessUnit(11);
		businessUnit.setPlant(plant);
		session.setBusinessUnit(businessUnit);
		ServerSessionMgr.startNestedSession(session);
		Transaction trans = TransactionManager.getInstance().getTransaction(1L, "PurchaseRequisitionGenerationTest", "preq");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			SelectionCriteria sc = new SelectionCriteria();
			// Restricts the run to stock room 31.
			sc.addCondition("stockRoom", 1, Long.valueOf(31), 9);
			Main.getBean(PurchaseRequisitionProcessing.class).generatePurchaseRequisitions(new CallbackObject("preq"), sc);
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
			ServerSessionMgr.endNestedSession();
		}
	}

	@Test
	void theOpenBackOrderOfAWorkOrderLineBecomesARequisitionOfTheDefaultSupplier() throws Exception {
		generate();
		// Back order 61 has 6 with 1 filled, leaving 5, which is both the quantity requested and
		// the quantity to order; back order 62, on work order 72 in status 830, is expected to
		// contribute nothing.
		assertEquals("31|41|5|6|1|5|5|1", rows("select STOCKROOM_ID, SUPPLIER_ID, PRODUCT_ID, SIZEDEFINITION_ID, REQUESTEDGRADE_ID, QTYREQUESTED, QTYTOORDER, "
				+ "PURCHASECATEGORY from PURCHASEREQUISITION"));
		// The link row records that the requisition covers 5 of back order 61.
		assertEquals("61|5", rows("select BACKORDERWOL_ID, QUANTITY from BACKORDERREQUISITIONWOL"));
		generate();
		// The second run finds back order 61 already covered, so there is still a single
		// requisition.
		assertEquals("1", rows("select count(*) from PURCHASEREQUISITION"));
	}
}
