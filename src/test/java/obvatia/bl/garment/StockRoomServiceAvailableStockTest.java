package obvatia.bl.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.testsupport.SchemaDatabase;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The stock available to issue (StockRoomService.getAvailableStock, as StockRoomMgr asks for it): on stock less reserved in the
 * stock rooms that service the session's business unit 2 or the preferred one, by grade priority, unique and modified items,
 * the customer's stock. H2 in Oracle mode with the shipped schema.
 */
class StockRoomServiceAvailableStockTest {
	private static SchemaDatabase db;

	@BeforeAll
	static void open() throws Exception {
		db = new SchemaDatabase("availablestock",
				"insert into STOCKROOMSSERVICINGBU (STOCKROOMSSERVICINGBU_ID, STOCKROOM_ID, BUSINESSUNIT_ID, PRIORITY) values (1, 31, 2, 1), (2, 32, 3, 1)",
				"insert into QUALITYGRADE (QUALITYGRADE_ID, CODE, NEWGARMENT, PRIORITY) values (1, 'NEW', 'Y', 1), (2, 'USED', 'N', 2)",
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMER_ID, CUSTOMEROWNED) "
						+ "values (801, 31, 5, 6, null, 'N'), (802, 32, 5, 6, null, 'N'), (803, 31, 5, 6, 40, 'N'), (804, 31, 5, 7, null, 'N')",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID, QTYNONUNIQUE, "
						+ "QTYNONUNIQUERESERVED, QTYUNIQUERESERVED, QTYUNIQUEWIITHMODIFRESERVED) values (811, 801, 1, 5, 1, 1, 0), (812, 801, 2, 3, 0, 0, 0), "
						+ "(821, 802, 1, 100, 0, 0, 0), (831, 803, 1, 0, 2, 0, 0), (841, 804, 1, 50, 0, 0, 0)",
				"insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYUNIQUE, QTYNONUNIQUE, "
						+ "QTYUNIQUEWITHMODIFICATIONS) values (1, 811, 1, 4, 2, 3)");
	}

	@AfterAll
	static void close() throws Exception {
		db.close();
	}

	private static long available(long customerID, int priority, boolean onlyNonUnique, boolean addModif, boolean omitNegative, long stockRoomID)
			throws Exception {
		return db.inTransaction(() -> new StockRoomService().getAvailableStock(customerID, false, 5, 6, priority, onlyNonUnique, addModif,
				omitNegative, false, stockRoomID, -999, true));
	}

	@Test
	void availableIsOnStockLessReservedInTheGradesAndStockRoomsAsked() throws Exception {
		// stock room 31 (business unit 2): 5 + 2 non-unique and 4 unique on stock, 1 + 1 reserved; not the modified items
		assertEquals(9, available(0, 1, false, false, true, 0));
		// grade priority 2 takes the used grade too
		assertEquals(12, available(0, 2, false, false, true, 0));
		assertEquals(6, available(0, 1, true, false, true, 0));
		assertEquals(12, available(0, 1, false, true, true, 0));
		// the preferred stock room instead of those of the business unit
		assertEquals(100, available(0, 1, false, false, true, 32));
		// the customer's own stock holds less than it has reserved
		assertEquals(0, available(40, 1, false, false, true, 0));
		assertEquals(-2, available(40, 1, false, false, false, 0));
	}
}
