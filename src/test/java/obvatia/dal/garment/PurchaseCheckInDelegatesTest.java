package obvatia.dal.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import obvatia.bl.garment.DTOPOLineConfimation;
import obvatia.bl.product.Supplier;
import obvatia.dal.product.PDSupplier;
import obvatia.dto.garment.DTOPurchaseOrderLine;
import obvatia.testsupport.SchemaDatabase;
import obvatia.util.SelectionCriteria;

import java.sql.Timestamp;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The purchasing selections of the stock room manager on the shipped schema: the lines of a purchase order to check in
 * with what they still have to receive, the confirmations of its lines, and the internal and external suppliers of a
 * stock room.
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
				"insert into PRODUCT (PRODUCT_ID, CODE) values (61, 'SHIRT')", "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (62, 'M'), (63, 'L')",
				"insert into PURCHASEORDERHEADER (PURCHASEORDERHEADER_ID, SUPPLIER_ID, STOCKROOM_ID) values (101, 82, 71), (102, 81, 71)",
				// external order: line 1 open 6 (10 ordered, 1 cancelled, 3 received), line 2 received completely and confirmed twice
				"insert into PURCHASEORDERLINE (PURCHASEORDERLINE_ID, PURCHASEORDERHEADER_ID, LINENUMBER, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, "
						+ "QUANTITYORDERED, QUANTITYCANCELLED, QUANTITYRECEIVED, QUANTITYCONFIRMED, CONFIRMEDDATE, CONFIRMATIONUSER_ID) values "
						+ "(111, 101, 1, 61, 62, 10, 1, 3, 9, timestamp '2026-03-02 00:00:00', 5), (112, 101, 2, 61, 63, 4, 0, 4, 4, timestamp '2026-03-05 00:00:00', 6)",
				// a line that was unconfirmed again does not count
				"insert into PURCHASEORDERLINE (PURCHASEORDERLINE_ID, PURCHASEORDERHEADER_ID, LINENUMBER, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, "
						+ "QUANTITYORDERED, CONFIRMEDDATE, CONFIRMATIONUSER_ID) values (113, 101, 3, 61, 62, 2, timestamp '2026-03-01 00:00:00', -999)",
				// internal order: 8 ordered, 5 shipped in two transfers, 2 received
				"insert into PURCHASEORDERLINE (PURCHASEORDERLINE_ID, PURCHASEORDERHEADER_ID, LINENUMBER, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, "
						+ "QUANTITYORDERED, QUANTITYRECEIVED) values (121, 102, 1, 61, 62, 8, 2)",
				"insert into STOCKTRANSFERLINE (STOCKTRANSFERLINE_ID, PURCHASEORDERLINE_ID, QTYSHIPPED) values (131, 121, 3), (132, 121, 2)");
	}

	@AfterAll
	static void close() throws Exception {
		db.close();
	}

	private static String open(List<DTOPurchaseOrderLine> lines) {
		return lines.stream().map(l -> l.getProductCode() + "/" + l.getSizeCode() + ":" + l.getQuantityOpen()).collect(Collectors.joining(","));
	}

	@Test
	void checkInLinesHaveWhatIsStillToReceive() throws Exception {
		PDPurchaseOrderLine pd = new PDPurchaseOrderLine();
		assertEquals("SHIRT/M:6,SHIRT/L:0,SHIRT/M:2", db.inTransaction(() -> open(pd.getCollectionForCheckInItemsFromPO(101, false))));
		assertEquals("SHIRT/M:6,SHIRT/M:2", db.inTransaction(() -> open(pd.getCollectionForCheckInItemsFromPO(101, true))));
		// an internal order receives what the supplying stock room shipped
		assertEquals("SHIRT/M:3", db.inTransaction(() -> open(pd.getCollectionForCheckInItemsFromInternalPO(102, true))));
	}

	@Test
	void lineConfirmationsGiveTheFirstAndLastConfirmationAndItsUser() throws Exception {
		PDPOLineConfirmation pd = new PDPOLineConfirmation();
		Timestamp first = db.inTransaction(() -> pd.getFirstConfirmationDate(101));
		Timestamp last = db.inTransaction(() -> pd.getLastConfirmationDate(101));
		assertEquals(Timestamp.valueOf("2026-03-02 00:00:00"), first);
		assertEquals(Timestamp.valueOf("2026-03-05 00:00:00"), last);
		assertEquals(5L, (long) db.inTransaction(() -> pd.getFirstConfirmationSystemUser(101, first)));
		assertEquals(6L, (long) db.inTransaction(() -> pd.getLastConfirmationSystemUser(101, last)));
		assertNull(db.inTransaction(() -> pd.getFirstConfirmationDate(102)));

		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("purchaseOrderHeader", 1, 101L, 9);
		assertEquals("111:9,112:4", db.inTransaction(() -> pd.getPOLineConfimationsCollectionForPO(sc).stream()
				.map((DTOPOLineConfimation c) -> c.getPurchaseOrderLineID() + ":" + c.getQuantityConfirmed()).collect(Collectors.joining(","))));
	}

	@Test
	void suppliersOfTheStockRoomByStockRoomCodeAndByLinkedSupplierProduct() throws Exception {
		PDSupplier pd = new PDSupplier();
		assertEquals(81L, db.inTransaction(() -> pd.getInternalSupplierForStockroomCode("HUB")).getID());
		assertNull(db.inTransaction(() -> pd.getInternalSupplierForStockroomCode("MAIN")));
		// only the external supplier with a supplier product size of the product and size
		assertEquals("Weaver", db.inTransaction(() -> pd.getExternalSuppliersWithLinkedSupplierProducts(71, 61, 62)).stream().map(Supplier::getName)
				.collect(Collectors.joining(",")));
	}
}
