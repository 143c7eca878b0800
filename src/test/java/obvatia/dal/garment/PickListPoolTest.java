package obvatia.dal.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.exceptions.UniqueOptimizedPickListException;
import obvatia.testsupport.SchemaDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The pick lists that mobile devices pick (PDPickList, as the stock room manager hands them out) and the stock that work
 * order lines reserve (PDWorkOrderLine), on the shipped schema.
 */
class PickListPoolTest {
	private static SchemaDatabase db;

	@BeforeAll
	static void open() throws Exception {
		db = new SchemaDatabase("picklistpool",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (610, 'PL', '10'), (630, 'PL', '30')",
				"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, ROWCODE, LOCATIONCODE, AREACODE) values (61, 9, 'A', '01', 'A'), "
						+ "(62, 9, 'B', '01', 'B')",
				// pick lists of stock room 9: 601 in area A, 602 in area B, 603 in area B but confirmed
				"insert into PICKLIST (PICKLIST_ID, PICKLISTNUMBER, BUSINESSUNIT_ID, PROCESSINGSTOCKROOM_ID, ORIGIN, STATUS_ID) values "
						+ "(601, 601, 2, 9, 1, 610), (602, 602, 2, 9, 1, 610), (603, 603, 2, 9, 1, 630)",
				"insert into PICKLISTLINE (PICKLISTLINE_ID, PICKLIST_ID, STOCKTYPE, QTYTOPICK) values (611, 601, 1, 2), (612, 602, 1, 3), (613, 603, 1, 1)",
				"insert into PICKLISTLINELOCATION (PICKLISTLINELOCATION_ID, PICKLISTLINE_ID, STOCKROOMLOCATION_ID, QTYTOPICK) values "
						+ "(621, 611, 61, 2), (622, 612, 62, 3), (623, 613, 62, 1)",
				// work order line 640 reserves of product 7 size 8 grade 1 (priority 2) 3 non-unique and 2 unique, and of product 17
				// grade 2 (priority 1) 4 non-unique
				"insert into QUALITYGRADE (QUALITYGRADE_ID, CODE, PRIORITY) values (1, 'B', 2), (2, 'A', 1)",
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID) values (650, 9, 7, 8), (651, 9, 17, 8)",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID) values (660, 650, 1), (661, 651, 2)",
				"insert into WORKORDERLINERESERVATION (WORKORDERLINERESERVATION_ID, WORKORDERLINE_ID, STOCKRESERVATIONPERGRADE_ID, STOCKTYPE, QUANTITY) values "
						+ "(671, 640, 660, 1, 3), (672, 640, 660, 2, 2), (673, 640, 661, 1, 4)");
	}

	@AfterAll
	static void close() throws Exception {
		db.close();
	}

	@Test
	void devicesTakeOpenPickListsOfTheirAreaFromThePoolOneEach() throws Exception {
		PDPickList pd = new PDPickList();
		assertEquals(602L, (long) db.inTransaction(() -> pd.generateUniqueOptimizedPickListFromPool(2, 9, "B", 5).getID()));
		assertEquals("5/B", db.rows("select MOBILEDEVICE_ID, AREACODE from PICKLIST where PICKLIST_ID = 602"));
		// the device keeps its pick list; another finds none left in area B (603 is confirmed)
		assertEquals(602L, (long) db.inTransaction(() -> pd.generateUniqueOptimizedPickListFromPool(2, 9, "A", 5).getID()));
		assertThrows(UniqueOptimizedPickListException.class, () -> db.inTransaction(() -> pd.generateUniqueOptimizedPickListFromPool(2, 9, "B", 6)));
		assertFalse(db.inTransaction(() -> pd.getAllPickListsProcessed(9, true)));
		db.inTransaction(() -> {
			pd.updatePickListAfterCancel(602);
			return null;
		});
		assertEquals(602L, (long) db.inTransaction(() -> pd.generateUniqueOptimizedPickListFromPool(2, 9, "B", 6).getID()));
		assertEquals(601L, (long) db.inTransaction(() -> pd.generateUniqueOptimizedPickListFromPool(2, 9, null, 5).getID()));
		assertEquals(2, (int) db.inTransaction(() -> pd.getAllPickListOrdersProcessed(new ArrayList<>(List.of(1)), new ArrayList<>(List.of(9L)))));
	}

	@Test
	void reservationsOfALineAreSummedPerGradeWithTheirPriority() throws Exception {
		PDWorkOrderLine pd = new PDWorkOrderLine();
		ArrayList<?> reservations = db.inTransaction(() -> pd.getReservationsPerWorkOrderLine(640, false, -1, 7, 8));
		assertEquals(1, reservations.size());
		ArrayList<?> record = (ArrayList<?>) reservations.get(0);
		assertEquals(660L, record.get(0));
		assertEquals(2L, record.get(2));
		assertEquals(3L, record.get(12));
		assertEquals(1, (int) db.inTransaction(() -> pd.getHighestPriorityReserved(640)));
		assertTrue(db.inTransaction(() -> pd.isPriorityFound(640, 2)));
		assertFalse(db.inTransaction(() -> pd.isPriorityFound(640, 3)));
	}
}
