package obvatia.dal.garment;

import static obvatia.bl.ServerTestContext.rows;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.Main;
import obvatia.bl.ServerTestContext;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.PurchaseRequisition;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Purchase requisitions turned into purchase orders on the started server: a requisition becomes a line of a new order of
 * its supplier and stock room, the back order that it covered an execution that the line's detail orders, and the
 * requisition is gone; a later requisition of the same supplier, stock room and priority is added to that order.
 */
class PurchaseOrderGenerationTest {
	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void startServer() throws Exception {
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		sql("insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID) values (1, 'P1', 'Plant one', 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')", "create sequence SEQ_PURCHASEORDER_BU1 start with 7001",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (910, 'PO', '10')",
				"insert into ORDERPRIORITY (ORDERPRIORITY_ID, ORDERTYPE, PURCHASECATEGORY, DEFAULTFORCATEGORY) values (15, 2, 1, 'Y')",
				"insert into STOCKROOM (STOCKROOM_ID, CODE, NAME, MANAGEDBYBU_ID) values (31, 'SR1', 'Stock room', 11)",
				"insert into SUPPLIER (SUPPLIER_ID, SUPPLIERNUMBER, NAME, SUPPLIERTYPE) values (41, 4100, 'Weaver', 0)",
				"insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE) values (5, 'SHIRT', 1)",
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (6, 'M'), (7, 'L')",
				"insert into BACKORDERWOL (BACKORDERWOL_ID, WORKORDERLINE_ID, QUANTITY, QUANTITYFILLED) values (61, 60, 4, 0)",
				"insert into PURCHASEREQUISITION (PURCHASEREQUISITION_ID, SUPPLIER_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, SHIPTO, PURCHASECATEGORY, "
						+ "QTYTOORDER, PURCHASEPRICE) values (71, 41, 31, 5, 6, 0, 1, 6, 2.5), (72, 41, 31, 5, 7, 0, 1, 3, 4)",
				"insert into BACKORDERREQUISITIONWOL (BACKORDERREQUISITIONWOL_ID, PURCHASEREQUISITION_ID, BACKORDERWOL_ID, QUANTITY) values (81, 71, 61, 4)");
		ServerTestContext.startScheduler();
	}

	@AfterAll
	static void stopServer() {
		context.close();
		Main.applicationContext = null;
	}

	private static List<PurchaseOrderHeader> generate(long purchaseRequisitionID) throws Exception {
		Plant plant = new Plant(1);
		plant.setCode("P1");
		Session session = Main.getBean(ServerSessionMgr.class).createDummySession(plant);
		BusinessUnit businessUnit = new BusinessUnit(11);
		businessUnit.setPlant(plant);
		session.setBusinessUnit(businessUnit);
		ServerSessionMgr.startNestedSession(session);
		Transaction trans = TransactionManager.getInstance().getTransaction(1L, "PurchaseOrderGenerationTest", "po");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			PurchaseRequisition pr = new PurchaseRequisition();
			pr.setID(purchaseRequisitionID);
			ArrayList<PurchaseRequisition> list = new ArrayList<PurchaseRequisition>();
			list.add(pr);
			List<PurchaseOrderHeader> result = Main.getBean(GeneratePurchaseOrdersFromPurchaseRequisitions.class).generatePurchaseOrdersFromPRequisions(list, false);
			Transaction.commit();
			return result;
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
			ServerSessionMgr.endNestedSession();
		}
	}

	@Test
	void aRequisitionBecomesALineOfTheOrderOfItsSupplierAndStockRoom() throws Exception {
		long headerID = generate(71).get(0).getID();
		assertEquals("7001|41|31|11|910|6|0|15|15.0", rows("select PURCHASEORDERNUMBER, SUPPLIER_ID, STOCKROOM_ID, BUSINESSUNIT_ID, STATUS_ID, ORIGIN, ORDERTYPE, "
				+ "ORDERPRIORITY_ID, ORDERAMOUNT from PURCHASEORDERHEADER where PURCHASEORDERHEADER_ID = " + headerID));
		assertEquals("1|6|6|6|4|1", rows("select POL.LINENUMBER, POL.SIZEDEFINITION_LINK_ID, POL.QUANTITYORDERED, POLD.QUANTITYORDERED, BOE.QUANTITYORDERED, "
				+ "BOE.SEQUENCENUMBER from PURCHASEORDERLINE POL join PURCHASEORDERLINEDETAIL POLD on POLD.PURCHASEORDERLINE_ID = POL.PURCHASEORDERLINE_ID "
				+ "join BACKORDERPURCHASEORDERWOL BOPO on BOPO.PURCHASEORDERLINEDETAIL_ID = POLD.PURCHASEORDERLINEDETAIL_ID join BACKORDEREXECUTIONWOL BOE "
				+ "on BOE.BACKORDEREXECUTIONWOL_ID = BOPO.BACKORDEREXECUTIONWOL_ID where BOE.BACKORDERWOL_ID = 61 and POL.PURCHASEORDERHEADER_ID = " + headerID));
		assertEquals("0|0", rows("select (select count(*) from PURCHASEREQUISITION where PURCHASEREQUISITION_ID = 71), "
				+ "(select count(*) from BACKORDERREQUISITIONWOL where PURCHASEREQUISITION_ID = 71) from DUAL"));

		// the next requisition of the supplier, stock room and priority adds a line to the open generated order
		assertEquals(headerID, generate(72).get(0).getID());
		assertEquals("1|6|6;2|7|3", rows("select LINENUMBER, SIZEDEFINITION_LINK_ID, QUANTITYORDERED from PURCHASEORDERLINE where PURCHASEORDERHEADER_ID = "
				+ headerID + " order by LINENUMBER"));
		assertEquals("27.0", rows("select ORDERAMOUNT from PURCHASEORDERHEADER where PURCHASEORDERHEADER_ID = " + headerID));
	}
}
