/*
 * Boots the server test context with a name service and a licence for plant P1, seeds one plant's
 * work orders, stock room, reservations, picking, emblem and customer instruction, and then starts
 * the scheduler. Each test builds a dummy session for plant P1 with business unit 11 and opens a
 * nested transaction. It drives the Spring beans for validation, loading and emblem processing,
 * and closes the transaction before the session in a finally block. The first test reads results
 * from the returned DTOs without committing. The second commits and then checks the tables through
 * rows.
 */
package obvatia.bl.wof;

import static obvatia.bl.ServerTestContext.rows;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import obvatia.bl.Main;
import obvatia.bl.ServerTestContext;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.scan.IssueHistory;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.bl.webservices.wof.WOFErrorCodes;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.dto.wof.request.WorkOrderLineEmblemInfoRequestDTO;
import obvatia.dto.wof.response.WorkOrderLineDTO;
import obvatia.dto.wof.response.WorkOrderResponseDTO;

import java.sql.Timestamp;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The work order fulfilment on the started server: a work order in progress, processed in a stock room of the session's
 * business unit that registers picking, with stock reserved for its line, is accepted and loaded for issue with what
 * its line is issued from, its emblem and the customer's instruction for the issue screen; a completed work order is
 * refused. The emblems confirmed on an item issued for the line are attached to it, with their history.
 */
class WorkOrderFulfillmentTest {
	/**
	 * The server context is held here so the class teardown can close it.
	 */
	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void startServer() throws Exception {
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		sql("insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID) values (1, 'P1', 'Plant one', 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (810, 'WO', '10'), (815, 'WO', '15'), (820, 'WO', '20'), (825, 'WO', '25'), (830, 'WO', '30')",
				"insert into STOCKROOM (STOCKROOM_ID, CODE, MANAGEDBYBU_ID, REGISTERPICKINGFORWO, REGISTERPICKINGFORSTOCKDELIVER) values (31, 'SR1', 11, 'Y', 'Y')",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, LANGUAGE_ID) values (51, 51001, 'Customer', 11, 1)",
				"insert into WORKSTATION (WORKSTATION_ID, CODE) values (41, 'WS1')",
				"insert into WORKORDER (WORKORDER_ID, WORKORDERNUMBER, ORIGIN, STATUS_ID, DELIVERFROM, PROCESSINGSTOCKROOM_ID, CUSTOMER_LINK_ID, "
						+ "WEAREREMPLOYMENT_LINK_ID) values (71, 5001, 1, 820, 2, 31, 51, 45), (72, 5002, 1, 830, 2, 31, 51, 45)",
				"insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, DISTRIBUTIONPOINT_ID) values (45, 46)",
				"insert into LOCATIONTYPE (LOCATIONTYPE_ID, CODE, EMBLEMLOCATION) values (3, 'EMBLEM', 'Y')",
				"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, ROWCODE, LOCATIONCODE) values (15, 31, 3, 'E', '01')",
				"insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, QUANTITYORDERED, QUANTITYCANCELLED, "
						+ "QUANTITYFILLED, QUANTITYPICKED) values (81, 71, 5, 6, 3, 0, 1, 0)",
				"insert into WORKORDERLINERESERVATION (WORKORDERLINERESERVATION_ID, WORKORDERLINE_ID, STOCKRESERVATIONPERGRADE_ID, QUANTITY) values (91, 81, 21, 2)",
				"insert into WORKORDERLINEEMBLEM (WORKORDERLINEEMBLEM_ID, WORKORDERLINE_ID, PRODUCT_ID, QTYREQUESTED, QTYISSUED) values (95, 81, 7, 6, 0)",
				"insert into PICKLISTLINE (PICKLISTLINE_ID, PICKLIST_ID, STOCKRESERVATIONPERGRADE_ID) values (61, 60, 21)",
				"insert into PICKLISTLINEORIGIN (PICKLISTLINEORIGIN_ID, PICKLISTLINE_ID, BASELINETABLE, BASELINETABLE_LINK_ID, QTYPICKED, QTYISSUED) values "
						+ "(62, 61, 'WORKORDERLINE', 81, 2, 0)",
				"insert into CUSTOMERUSERINSTRUCTION (CUSTOMERUSERINSTRUCTION_ID, CUSTOMER_ID, DATEACTIVE, DATEINACTIVE) values (1, 51, date '2020-01-01', "
						+ "date '2099-12-31')",
				"insert into CUSTOMERUSERINSTRUCTION_DESC (CUSTOMERUSERINSTRUCTION_ID, LANGUAGE_ID, INSTRUCTION) values (1, 1, 'Sew on the name tags')",
				"insert into USERINSTRUCTIONPERSCREEN (USERINSTRUCTIONPERSCREEN_ID, CUSTOMERUSERINSTRUCTION_ID, SCREEN) values (1, 1, 'Issue')");
		// The scheduler is started only after all the seed rows exist.
		ServerTestContext.startScheduler();
	}

	@AfterAll
	static void stopServer() {
		// After the context is closed, the static application context on Main is cleared as well.
		context.close();
		Main.applicationContext = null;
	}

	@Test
	void aWorkOrderInProgressIsValidatedAndLoadedForIssue() throws Exception {
		Plant plant = new Plant(1);
		plant.setCode("P1");
		// The session's business unit 11 matches the unit that manages stock room 31.
		Session session = Main.getBean(ServerSessionMgr.class).createDummySession(plant);
		BusinessUnit businessUnit = new BusinessUnit(11);
		businessUnit.setPlant(plant);
		session.setBusinessUnit(businessUnit);
		ServerSessionMgr.startNestedSession(session);
		// This transaction is never committed, so the reads below leave the seed rows unchanged
		// for the other test.
		Transaction trans = TransactionManager.getInstance().getTransaction(1L, "WorkOrderFulfillmentTest", "wof");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			WorkOrderResponseDTO validated = Main.getBean(WorkOrderFulfillmentValidator.class).validateWorkOrder(5001);
			assertNull(validated.getErrorCode());
			assertEquals(71, validated.getWorkOrderID());
			// Work order 5002 has status code 30 and is refused with the incorrect-status code,
			// while 5001 at code 20 comes back with no error code.
			assertEquals(WOFErrorCodes.CODE_WORKORDER_INCORRECT_STATUS.getErrorCode(),
					Main.getBean(WorkOrderFulfillmentValidator.class).validateWorkOrder(5002).getErrorCode());

			// Work order 71 is loaded for workstation "ws1", while the row holds 'WS1'.
			WorkOrderResponseDTO loaded = Main.getBean(WOFWorkOrderProcessing.class).loadWorkOrder(71, "ws1");
			assertEquals(1, loaded.getWorkOrderLineList().size());
			WorkOrderLineDTO line = loaded.getWorkOrderLineList().get(0);
			assertEquals(2, line.getQuantityToIssue());
			assertEquals(1, line.getWorkOrderFulfillmentList().size());
			// The single fulfilment entry is reservation 21 with its 2 units.
			assertEquals(21, line.getWorkOrderFulfillmentList().get(0).getStockReservationPerGradeID());
			assertEquals(2, line.getWorkOrderFulfillmentList().get(0).getQuantity());
			assertEquals(95, line.getRequestedEmblemList().get(0).getWorkOrderLineEmblemID());
			// The instruction text comes from customer 51's instruction configured for the Issue
			// screen.
			assertEquals("Sew on the name tags", loaded.getCustomerAndGeneralUserInstructions());
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
			// Teardown runs in reverse order of setup: the transaction ends and is released before
			// the session ends.
			ServerSessionMgr.endNestedSession();
		}
	}

	@Test
	void theConfirmedEmblemsAreAttachedToTheIssuedItemWithTheirHistory() throws Exception {
		Plant plant = new Plant(1);
		plant.setCode("P1");
		Session session = Main.getBean(ServerSessionMgr.class).createDummySession(plant);
		BusinessUnit businessUnit = new BusinessUnit(11);
		businessUnit.setPlant(plant);
		session.setBusinessUnit(businessUnit);
		ServerSessionMgr.startNestedSession(session);
		Transaction trans = TransactionManager.getInstance().getTransaction(1L, "WorkOrderFulfillmentTest", "emblems");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			WorkOrderLine wol = new WorkOrderLine(81);
			// The work order line and then its work order are loaded from the seed rows before
			// emblem processing, which is given the filled line.
			Main.getBean(IPDWorkOrderLine.class).loadInfo(wol);
			Main.getBean(IPDWorkOrder.class).load(wol.getWorkOrder());
			// Item 101 is of product 5, the line's product. The issue history supplies the assign
			// date that shows up as the issue date in the emblem history.
			UniqueItemNonPool item = new UniqueItemNonPool(101);
			item.setProduct(new Product(5));
			item.setUniqueItemFixedInfo(new UniqueItemFixedInfo(101));
			IssueHistory issue = new IssueHistory(301);
			issue.setAssignDate(Timestamp.valueOf("2026-12-01 10:00:00"));
			WorkOrderLineEmblemInfoRequestDTO emblem = new WorkOrderLineEmblemInfoRequestDTO();
			emblem.setWorkOrderLineEmblemID(95);
			// Both the requested and the confirmed quantity on emblem 95 are 2.
			emblem.setRequestedQuantity(2);
			emblem.setConfirmedQuantity(2);
			Main.getBean(WOFEmblemProcessing.class).processUniqueItemEmblem(item, false, List.of(emblem), wol, issue);
			// The commit makes the writes visible to the rows queries after the finally block.
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
			ServerSessionMgr.endNestedSession();
		}
		// The confirmed 2 are added to the emblem line's issued quantity, taking it from 0 to 2.
		assertEquals("2", rows("select QTYISSUED from WORKORDERLINEEMBLEM where WORKORDERLINEEMBLEM_ID = 95"));
		// The item gets two emblem rows for product 7, together holding quantity 2.
		assertEquals("2|2", rows("select count(*), sum(QUANTITY) from UNIQUEITEMEMBLEM where UNIQUEITEM_LINK_ID = 101 and PRODUCT_LINK_ID = 7"));
		// One history row records product 5, emblem product 7, quantity 2 and status 0, dated the
		// issue's assign day.
		assertEquals("5|7|2|0|2026-12-01", rows("select PRODUCT_ID, EMBLEMPRODUCT_ID, QUANTITY, STATUS, to_char(ISSUEDATE, 'YYYY-MM-DD') from EMBLEMHISTORY "
				+ "where UNIQUEITEM_ID = 101"));
	}
}
