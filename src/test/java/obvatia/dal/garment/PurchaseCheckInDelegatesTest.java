package obvatia.dal.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import obvatia.bl.product.Supplier;
import obvatia.dal.product.PDSupplier;
import obvatia.testsupport.SchemaDatabase;

import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The suppliers of a stock room on the shipped schema: its internal supplier by the supplying stock room's code, and its
 * external suppliers with a supplier product size of a product and size.
 */
class PurchaseCheckInDelegatesTest {
	private static SchemaDatabase db;

	@BeforeAll
	static void open() throws Exception {
		db = new SchemaDatabase("purchasecheckin",
				"insert into STOCKROOM (STOCKROOM_ID, CODE, NAME) values (71, 'MAIN', 'Main'), (72, 'HUB', 'Hub')",
				"insert into SUPPLIER (SUPPLIER_ID, SUPPLIERNUMBER, NAME, SUPPLIERTYPE, SUPPLYINGSTOCKROOM_ID) values (81, 1, 'Hub stock', 1, 72), "
						+ "(82, 2, 'Weaver', 0, null), (83, 3, 'Tailor', 0, null)",
				"insert into STOCKROOMSUPPLIER (STOCKROOM_ID, SUPPLIER_ID) values (71, 81), (71, 82), (71, 83)",
				"insert into AGGSUPPLIERPRODUCT (AGGSUPPLIERPRODUCT_ID, SUPPLIER_ID) values (91, 82), (92, 83)",
				"insert into AGGSUPPLIERPRODUCTSIZE (AGGSUPPLIERPRODUCTSIZE_ID, AGGSUPPLIERPRODUCT_ID) values (93, 91), (94, 92)",
				"insert into PRODSIZEAGGSUPPLPRODSIZE (PRODUCT_ID, SIZEDEFINITION_ID, AGGSUPPLIERPRODUCTSIZE_ID) values (61, 62, 93), (61, 63, 94)",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (61, 'SHIRT')", "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (62, 'M'), (63, 'L')");
	}

	@AfterAll
	static void close() throws Exception {
		db.close();
	}

	@Test
	void suppliersOfTheStockRoomByStockRoomCodeAndByLinkedSupplierProduct() throws Exception {
		// Tailor (83) is linked only through size 63 (L), and supplier 81 is internal, so size 62
		// yields Weaver alone.
		PDSupplier pd = new PDSupplier();
		// HUB, stock room 72, is the supplying stock room of internal supplier 81.
		assertEquals(81L, db.inTransaction(() -> pd.getInternalSupplierForStockroomCode("HUB")).getID());
		// No supplier is supplied from MAIN, so the lookup returns null.
		assertNull(db.inTransaction(() -> pd.getInternalSupplierForStockroomCode("MAIN")));
		// only the external supplier with a supplier product size of the product and size
		assertEquals("Weaver", db.inTransaction(() -> pd.getExternalSuppliersWithLinkedSupplierProducts(71, 61, 62)).stream().map(Supplier::getName)
				.collect(Collectors.joining(",")));
	}
}
