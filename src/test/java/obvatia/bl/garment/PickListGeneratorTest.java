package obvatia.bl.garment;

import static obvatia.bl.ServerTestContext.rows;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.Main;
import obvatia.bl.ServerTestContext;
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
 * A pick list generated for a work order on the started server: the stock that its line reserves becomes a new pick
 * list of the stock room with a line per reservation, the line's origin points at the work order line, and the
 * quantity is spread over the picking locations, fullest first.
 */
class PickListGeneratorTest {
	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void startServer() throws Exception {
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		sql("insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID) values (1, 'P1', 'Plant one', 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (710, 'PL', '10'), (820, 'WO', '20')",
				"insert into STOCKROOM (STOCKROOM_ID, CODE, NAME, MANAGEDBYBU_ID) values (31, 'SR1', 'Stock room', 11)",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (5, 'SHIRT')", "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (6, 'M')",
				"insert into QUALITYGRADE (QUALITYGRADE_ID, CODE, NEWGARMENT, DEFECTITEM) values (1, 'N', 'Y', 'N')",
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID) values (3, 31, 5, 6)",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID) values (21, 3, 1)",
				"insert into LOCATIONTYPE (LOCATIONTYPE_ID, CODE, PICKINGLOCATION) values (1, 'PICK', 'Y'), (2, 'BULK', 'N')",
				"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, ROWCODE, LOCATIONCODE) values "
						+ "(10, 31, 1, 'A', '01'), (12, 31, 1, 'A', '02'), (14, 31, 2, 'B', '01')",
				"insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYNONUNIQUE) values "
						+ "(1, 21, 10, 3), (2, 21, 12, 5), (3, 21, 14, 50)",
				"insert into WORKORDER (WORKORDER_ID, WORKORDERNUMBER, ORIGIN, STATUS_ID, DELIVERFROM, PROCESSINGSTOCKROOM_ID) values (71, 5001, 1, 820, 2, 31)",
				"insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, QUANTITYORDERED) values (81, 71, 5, 6, 6)",
				"insert into WORKORDERLINERESERVATION (WORKORDERLINERESERVATION_ID, WORKORDERLINE_ID, STOCKRESERVATIONPERGRADE_ID, STOCKTYPE, QUANTITY) "
						+ "values (91, 81, 21, 1, 6)");
		ServerTestContext.startScheduler();
	}

	@AfterAll
	static void stopServer() {
		context.close();
		Main.applicationContext = null;
	}

	@Test
	void thePickListOfAWorkOrderPicksItsReservationFromThePickingLocations() throws Exception {
		Plant plant = new Plant(1);
		plant.setCode("P1");
		Session session = Main.getBean(ServerSessionMgr.class).createDummySession(plant);
		BusinessUnit businessUnit = new BusinessUnit(11);
		businessUnit.setPlant(plant);
		session.setBusinessUnit(businessUnit);
		ServerSessionMgr.startNestedSession(session);
		Transaction trans = TransactionManager.getInstance().getTransaction(1L, "PickListGeneratorTest", "picklist");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			List<WorkOrder> workOrders = new ArrayList<>();
			workOrders.add(new WorkOrder(71));
			Main.getBean(PickListGenerator.class).processWOForPickList(new ArrayList<>(workOrders));
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
			ServerSessionMgr.endNestedSession();
		}
		assertEquals("31|1|710|11", rows("select PROCESSINGSTOCKROOM_ID, ORIGIN, STATUS_ID, BUSINESSUNIT_ID from PICKLIST"));
		assertEquals("21|1|6|1", rows("select STOCKRESERVATIONPERGRADE_ID, STOCKTYPE, QTYTOPICK, LINENUMBER from PICKLISTLINE"));
		assertEquals("WORKORDERLINE|81|1|6", rows("select BASELINETABLE, BASELINETABLE_LINK_ID, BASELINETYPE, QTYTOPICK from PICKLISTLINEORIGIN"));
		assertEquals("12|5;10|1", rows("select STOCKROOMLOCATION_ID, QTYTOPICK from PICKLISTLINELOCATION order by QTYTOPICK desc"));
	}
}
