package obvatia.dal.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.LocationType;
import obvatia.bl.garment.ProductPerStock;
import obvatia.testsupport.SchemaDatabase;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The location types that a stock room uses and the products it keeps, as the stock room screens of StockRoomMgr read and write
 * them through PDStockRoom. H2 in Oracle mode with the shipped schema.
 */
class StockRoomLocationTypesAndProductsTest {
	private static SchemaDatabase db;
	private static final PDStockRoom pd = new PDStockRoom();

	@BeforeAll
	static void open() throws Exception {
		db = new SchemaDatabase("stockroomtypes",
				"insert into LOCATIONTYPE (LOCATIONTYPE_ID, CODE, PICKINGLOCATION, OVERFLOWLOCATION) values (1, 'STD', 'N', 'N'), (2, 'OVF', 'N', 'Y')",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (5, 'JACKET'), (6, 'TROUSERS'), (7, 'CAP')",
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (1, '48'), (2, '52')",
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMER_ID) "
						+ "values (901, 31, 5, 1, null), (902, 31, 5, 2, null), (903, 31, 6, 1, null), (904, 31, 7, 1, 40), (905, 32, 7, 1, null)",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID, QTYNONUNIQUE, "
						+ "QTYNONUNIQUERESERVED) values (911, 901, 1, 2, 1), (912, 902, 1, 3, 0), (913, 903, 1, 0, 0), (914, 904, 1, 8, 0), (915, 905, 1, 9, 0)",
				"insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYUNIQUE, QTYNONUNIQUE, "
						+ "QTYUNIQUEWITHMODIFICATIONS) values (1, 911, 1, 4, 0, 0)");
	}

	@AfterAll
	static void close() throws Exception {
		db.close();
	}

	private static String ids(List<? extends PersistentObject> list) {
		return list.stream().map(po -> String.valueOf(po.getID())).collect(Collectors.joining(" "));
	}

	@Test
	void locationTypesAreLinkedToTheStockRoomAndUnlinkedWhileNoLocationUsesThem() throws Exception {
		db.inTransaction(() -> pd.insertUpdateLocationType(new LocationType(1), 31, false, true));
		db.inTransaction(() -> pd.insertUpdateLocationType(new LocationType(2), 31, false, true));
		LocationType picking = new LocationType();
		picking.setPickingLocation(true);
		long pickingID = db.inTransaction(() -> pd.insertUpdateLocationType(picking, 31, true, true));
		assertEquals("Y", db.rows("select PICKINGLOCATION from LOCATIONTYPE where LOCATIONTYPE_ID = " + pickingID));
		assertEquals("1 2 " + pickingID, db.inTransaction(() -> ids(pd.getAllLocationTypesStockroom(31))));
		assertEquals("", db.inTransaction(() -> ids(pd.getAvailableLocationTypesStockroom(31))));
		// the overflow and the picking types
		assertEquals("2 " + pickingID, db.inTransaction(() -> ids(pd.getAllLocationTypesPerStockroom(31, true))));

		db.execute("insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID) values (77, 31, 2)");
		assertFalse(db.inTransaction(() -> pd.canDeleteStockRoomLocationType(31, 2)));
		assertTrue(db.inTransaction(() -> pd.canDeleteStockRoomLocationType(31, pickingID)));
		db.inTransaction(() -> {
			pd.removeLocationTypeStockroom(31, pickingID);
			return null;
		});
		assertEquals(null, db.inTransaction(() -> pd.getLocationTypeStockroom(31, pickingID)));
		assertEquals(String.valueOf(pickingID), db.inTransaction(() -> ids(pd.getAvailableLocationTypesStockroom(31))));
	}

	@Test
	void productsOfTheLaundryOrCustomerStockWithTheirQuantities() throws Exception {
		List<ProductPerStock> products = db.inTransaction(() -> pd.getAllProductsPerStockRoom(31, true, -1, null, false));
		assertEquals(1, products.size());
		assertEquals("JACKET", products.get(0).getProduct().getCode());
		// 2 + 4 on stock of size 1, 3 of size 2; 1 reserved
		assertEquals(9, products.get(0).getQtyOnStock());
		assertEquals(1, products.get(0).getQtyReserved());
		assertEquals("5 6", db.inTransaction(() -> ids(pd.getAllProductsPerStockRoom(31, true, -1, null, true).stream()
				.map(ProductPerStock::getProduct).collect(Collectors.toList()))));
		assertEquals(8, db.inTransaction(() -> pd.getProductPerStockRoom(31, false, 40, 7)).getQtyOnStock());
		// its sizes: the stock definitions that the list names
		List<ProductPerStock> sizes = db.inTransaction(() -> pd.getAllSizesPerStockRoom(new java.util.ArrayList<>(List.of(901L, 902L)), false));
		assertEquals("6 3", sizes.stream().map(size -> String.valueOf(size.getQtyOnStock())).collect(Collectors.joining(" ")));
	}
}
