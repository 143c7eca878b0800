package obvatia.dal.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.garment.StockQuantity;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.dto.garment.DTOCheckinMonitor;
import obvatia.exceptions.NoDataFoundException;
import obvatia.testsupport.SchemaDatabase;
import obvatia.util.SelectionCriteria;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The stock quantities that the stock room manager reads and counts through PDStockQuantity: the unique stock available of the
 * general or a customer's stock, the quantity on a location, and the quantities counted on the locations of a reservation. H2 in
 * Oracle mode with the shipped schema.
 */
class StockQuantityStockRoomMgrTest {
	private static SchemaDatabase db;
	private static final PDStockQuantity PD = new PDStockQuantity();

	@BeforeAll
	static void open() throws Exception {
		// Definition 72, customer 50's owned stock, gets no reservation per grade. Reservation 720
		// of grade 4 is inserted after stock quantity 4, which points to it and holds nothing.
		db = new SchemaDatabase("stockquantitysrm",
				// stock room 9, product 7, size 8, grade 3: the general stock, and customer 50's stock not customer owned
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMER_ID, CUSTOMEROWNED) "
						+ "values (70, 9, 7, 8, null, 'N'), (71, 9, 7, 8, 50, 'N'), (72, 9, 7, 8, 50, 'Y')",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID, QTYUNIQUERESERVED, "
						+ "QTYUNIQUEWIITHMODIFRESERVED) values (700, 70, 3, 2, 1), (710, 71, 3, 0, 0)",
				"insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYUNIQUE, QTYNONUNIQUE, "
						+ "QTYUNIQUEWITHMODIFICATIONS) values (1, 700, 1, 5, 4, 2), (2, 700, 2, 1, 0, 0), (3, 710, 1, 3, 0, 0), (4, 720, 1, 0, 0, 0)",
				// location 1 (A/01) is the stock room's check-in location, where purchase order line 55 was received
				"insert into LOCATIONTYPE (LOCATIONTYPE_ID, CODE, CHECKINLOCATION) values (1, 'STD', 'N'), (2, 'CHECKIN', 'Y')",
				"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, ROWCODE, LOCATIONCODE) values (1, 9, 2, 'A', '01'), "
						+ "(2, 9, 1, 'A', '02')",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (7, 'JACKET')", "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (8, 'M')",
				"insert into QUALITYGRADE (QUALITYGRADE_ID, CODE) values (3, 'N'), (4, 'U')",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID) values (720, 70, 4)",
				"insert into RECEIVEINSTOCKHISTORY (RECEIVEINSTOCKHISTORY_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, QUALITYGRADE_ID, QUANTITY, PONUMBER, "
						+ "PURCHASEORDERLINE_ID, ROWCODE, LOCATIONCODE, RECEIVEDATE) values (1, 9, 7, 8, 3, 8, 5005, 55, 'A', '01', timestamp '2026-01-05 10:00:00')");
	}

	@AfterAll
	static void close() throws Exception {
		db.close();
	}

	@Test
	void availableUniqueStockOfTheGeneralOrTheCustomersStock() throws Exception {
		db.inTransaction(() -> {
			// 6 unique pieces on the two locations, 2 of them reserved; of those with modifications 2, 1 reserved
			assertEquals(6, PD.getAvailableStockQuantity(9, 7, 8, 3, false, -1, false, false));
			// 2 unique with modifications less the 1 reserved gives 1.
			assertEquals(1, PD.getAvailableStockQuantity(9, 7, 8, 3, false, -1, true, true));
			// Customer 50's stock that is not customer owned: 3 unique on location 1, none
			// reserved.
			assertEquals(3, PD.getAvailableStockQuantityIfExists(9, 7, 8, 3, false, 50, false, true));
			// the customer owned stock of customer 50 has no reservation of the grade
			assertThrows(NoDataFoundException.class, () -> PD.getAvailableStockQuantityIfExists(9, 7, 8, 3, true, 50, false, true));
			// For the same missing reservation, the plain variant answers 0 where the IfExists
			// variant throws.
			assertEquals(0, PD.getAvailableStockQuantity(9, 7, 8, 3, true, 50, false, true));
			// all that location 1 holds of the stock: unique, with modifications and non-unique
			assertEquals(11, PD.getStockQuantityPerLocation(1, 7, 8, 3, false, -1));
			assertEquals(3, PD.getStockQuantityPerLocation(1, 7, 8, 3, false, 50));
			// Everything on location 1: the 11 of the general stock plus the 3 of customer 50's,
			// with stock quantity 4 adding 0.
			assertEquals(14, PD.getAllStockQuantityPerLocation(1, -1));
			assertEquals(3, PD.getAllStockQuantityPerLocation(1, 2));
			return null;
		});
	}

	@Test
	void checkInMonitorShowsTheStockOnTheCheckInLocations() throws Exception {
		db.inTransaction(() -> {
			StringBuilder lines = new StringBuilder();
			// Stock quantity 2 lies on A/02, which is not a check-in location, so only quantities
			// 1 and 3 on A/01 are listed.
			for (DTOCheckinMonitor line : PD.getCheckinMonitorLines(9, false, -1))
				lines.append(line.getStockQuantityID()).append('/').append(line.getGradeCode()).append('/').append(line.getQuantity()).append('/')
						.append(line.getPurchaseOrderNumber()).append(' ');
			assertEquals("1/N/11/5005 3/N/3/5005", lines.toString().trim());
			// the used grade's stock is all put away: shown with the completed lines only
			assertEquals(3, PD.getCheckinMonitorLines(9, true, 1).size());
			assertEquals(0, PD.getCheckinMonitorLines(9, true, 2).size());
			return null;
		});
	}

	@Test
	void quantitiesCountedOnTheLocationsOfAReservation() throws Exception {
		// Counts for reservation 700: 9 on location 1 and 2 on location 2, summed to 11 below.
		db.execute("update STOCKQUANTITY set QTYCOUNTED = 9 where STOCKQUANTITY_ID = 1", "update STOCKQUANTITY set QTYCOUNTED = 2 where STOCKQUANTITY_ID = 2");
		db.inTransaction(() -> {
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("stockReservationPerGrade", 1, Long.valueOf(700), 9);
			// The summed column has to carry the alias A that the table expression gives.
			assertEquals(11L, (long) PD.getSumAmount("A.QTYCOUNTED", "STOCKQUANTITY A", sc));
			StockQuantity onTwoLocations = new StockQuantity(1);
			onTwoLocations.setStockReservationPerGrade(new StockReservationPerGrade(700));
			StockQuantity onOneLocation = new StockQuantity(3);
			onOneLocation.setStockReservationPerGrade(new StockReservationPerGrade(710));
			// Reservation 700 has quantities on two locations and 710 only quantity 3, so only the
			// first finds another.
			assertTrue(PD.existAnotherStockQuantityForReservation(onTwoLocations));
			assertFalse(PD.existAnotherStockQuantityForReservation(onOneLocation));
			return null;
		});
	}
}
