/*
 * Checks on a started server that a new purchase order line detail puts its quantity on a
 * replenishment work order line of the stock room and links a back order execution to the detail.
 * It also checks that raising the cancelled quantity shrinks both again. Setup starts the context,
 * binds the name service and passes the licence check for plant P1. It then seeds the plant, stock
 * room, supplier, product and purchase order rows, and only after that starts the scheduler. Every
 * processing call goes through inTransaction, and plain SQL reads the outcome back.
 */
package obvatia.dal.garment;

import static obvatia.bl.ServerTestContext.rows;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.Main;
import obvatia.bl.ServerTestContext;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.PurchaseOrderLineDetail;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * A purchase order line detail on the started server: what it orders goes on a line of the stock room's replenishment
 * work order, which waits for it on back order through an execution linked to the detail; cancelling part of the
 * detail takes it off the execution and the line again.
 */
class PurchaseOrderReplenishmentTest {
	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void startServer() throws Exception {
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		sql("insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID) values (1, 'P1', 'Plant one', 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (810, 'WO', '10'), (905, 'PO', '05'), (920, 'PO', '20')",
				"insert into STOCKROOM (STOCKROOM_ID, CODE, NAME, MANAGEDBYBU_ID) values (31, 'SR1', 'Stock room', 11)",
				"insert into SUPPLIER (SUPPLIER_ID, SUPPLIERNUMBER, NAME, SUPPLIERTYPE) values (41, 4100, 'Weaver', 2)",
				"insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE) values (5, 'SHIRT', 1)", "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (6, 'M')",
				"insert into PURCHASEORDERHEADER (PURCHASEORDERHEADER_ID, PURCHASEORDERNUMBER, SUPPLIER_ID, BUSINESSUNIT_ID, STOCKROOM_ID, STATUS_ID, "
						+ "PURCHASEORDERTYPE, SHIPTO) values (51, 8001, 41, 11, 31, 920, 0, 0)",
				"insert into PURCHASEORDERLINE (PURCHASEORDERLINE_ID, PURCHASEORDERHEADER_ID, QUANTITYORDERED) values (52, 51, 10)");
		ServerTestContext.startScheduler();
	}

	@AfterAll
	static void stopServer() {
		context.close();
		// The static context field is cleared after closing, so it no longer points at the closed
		// context when the next test class starts its own.
		Main.applicationContext = null;
	}

	private interface Job {
		void run(PurchaseOrderProcessing processing) throws Exception;
	}

	/**
	 * Builds a dummy session whose business unit 11 belongs to plant P1, nests it, nests a
	 * transaction inside it, and runs the job with the PurchaseOrderProcessing bean. A commit
	 * follows only when the job returns normally; the finally block ends the transaction, releases
	 * it and ends the session, the reverse of how they were started.
	 */
	private static void inTransaction(Job job) throws Exception {
		Plant plant = new Plant(1);
		plant.setCode("P1");
		Session session = Main.getBean(ServerSessionMgr.class).createDummySession(plant);
		BusinessUnit businessUnit = new BusinessUnit(11);
		businessUnit.setPlant(plant);
		session.setBusinessUnit(businessUnit);
		ServerSessionMgr.startNestedSession(session);
		Transaction trans = TransactionManager.getInstance().getTransaction(1L, "PurchaseOrderReplenishmentTest", "po");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			job.run(Main.getBean(PurchaseOrderProcessing.class));
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
			ServerSessionMgr.endNestedSession();
		}
	}

	@Test
	void aDetailPutsItsQuantityOnTheReplenishmentWorkOrderUntilItIsCancelled() throws Exception {
		PurchaseOrderLine pol = new PurchaseOrderLine(52);
		pol.setPurchaseOrderHeader(new PurchaseOrderHeader(51));
		pol.setProduct(new Product(5));
		pol.setSizeDefinition(new SizeDefinition(6));
		PurchaseOrderLineDetail pold = new PurchaseOrderLineDetail();
		pold.setPurchaseOrderLine(pol);
		pold.setQuantityOrdered(10);
		inTransaction(processing -> processing.createPurchaseOrderLineDetail(pold));
		// Expected result: one work order of origin 9 for stock room 31, whose line holds product
		// 5 and size 6 for all 10 pieces of the detail.
		assertEquals("9|31|5|6|10", rows("select WO.ORIGIN, WO.PROCESSINGSTOCKROOM_ID, WOL.PRODUCT_LINK_ID, WOL.SIZEDEFINITION_LINK_ID, WOL.QUANTITYORDERED "
				+ "from WORKORDER WO join WORKORDERLINE WOL on WOL.WORKORDER_ID = WO.WORKORDER_ID"));
		String onBackOrder = "select WOL.QUANTITYORDERED, BWOL.QUANTITY, BOE.SEQUENCENUMBER, BOE.QUANTITYORDERED, POLD.QUANTITYCANCELLED from WORKORDERLINE WOL "
				+ "join BACKORDERWOL BWOL on BWOL.WORKORDERLINE_ID = WOL.WORKORDERLINE_ID join BACKORDEREXECUTIONWOL BOE on BOE.BACKORDERWOL_ID = BWOL.BACKORDERWOL_ID "
				+ "join BACKORDERPURCHASEORDERWOL BOPO on BOPO.BACKORDEREXECUTIONWOL_ID = BOE.BACKORDEREXECUTIONWOL_ID join PURCHASEORDERLINEDETAIL POLD "
				+ "on POLD.PURCHASEORDERLINEDETAIL_ID = BOPO.PURCHASEORDERLINEDETAIL_ID";
		// Before any cancellation, the work order line, its back order and execution 1 all carry
		// 10, and the detail has 0 cancelled.
		assertEquals("10|10|1|10|0", rows(onBackOrder));

		pold.setQuantityCancelled(4);
		inTransaction(processing -> processing.updatePurchaseOrderLineDetail(pold));
		// Cancelling 4 of the 10 leaves 6 on the line, the back order and the execution.
		assertEquals("6|6|1|6|4", rows(onBackOrder));

		// a customer's work order line waits for the same detail: cancelling more takes from it only what the replenishment leaves
		sql("insert into BACKORDEREXECUTIONWOL (BACKORDEREXECUTIONWOL_ID, BACKORDERWOL_ID, SEQUENCENUMBER, QUANTITYORDERED, QUANTITYFILLED) values (61, 62, 1, 5, 0)",
				"insert into BACKORDERPURCHASEORDERWOL (BACKORDERPURCHASEORDERWOL_ID, PURCHASEORDERLINEDETAIL_ID, BACKORDEREXECUTIONWOL_ID) values (63, " + pold.getID() + ", 61)");
		// Going from 4 to 12 cancelled adds 8, but the replenishment held only 6. The other 2 fall
		// on the customer's execution, whose 5 is expected to split into sequence 1 with 3 and a
		// new sequence 2 with 2.
		pold.setQuantityCancelled(12);
		inTransaction(processing -> processing.updatePurchaseOrderLineDetail(pold));
		assertEquals("1|3;2|2", rows("select SEQUENCENUMBER, QUANTITYORDERED from BACKORDEREXECUTIONWOL where BACKORDERWOL_ID = 62 order by 1"));
	}
}
