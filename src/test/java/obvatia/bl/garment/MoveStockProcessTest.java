package obvatia.bl.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.garment.PDQualityGrade;
import obvatia.dal.garment.PDStockDefinitionPerItem;
import obvatia.dal.garment.PDStockQuantity;
import obvatia.dal.garment.PDStockReservationPerGrade;
import obvatia.dal.garment.PDStockTransaction;
import obvatia.dal.scan.PDUniqueItem;
import obvatia.testsupport.SchemaDatabase;

import java.util.ArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Moving stock within a stock room (MoveStockProcess.moveCWSStock, as StockRoomMgr runs it): all of a location's stock to
 * another location, and part of it into another grade, which books a stock correction out of the one reservation and into the
 * other. H2 in Oracle mode with the shipped schema.
 */
class MoveStockProcessTest {
	private static SchemaDatabase db;
	private static final MoveStockProcess PROCESS = new MoveStockProcess();

	@BeforeAll
	static void open() throws Exception {
		db = new SchemaDatabase("movestock",
				"insert into LOCATIONTYPE (LOCATIONTYPE_ID, CODE) values (1, 'STD')",
				"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, ROWCODE, LOCATIONCODE) values (1, 9, 1, 'A', '01'), (2, 9, 1, 'A', '02')",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (7, 'JACKET')", "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (8, 'M')",
				"insert into QUALITYGRADE (QUALITYGRADE_ID, CODE, NEWGARMENT, DEFECTITEM) values (3, 'N', 'Y', 'N'), (4, 'U', 'N', 'N')",
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMER_ID, CUSTOMEROWNED) "
						+ "values (70, 9, 7, 8, null, 'N')",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID, QTYNONUNIQUE) values (700, 70, 3, 5)",
				// location 1 holds 5 non-unique pieces and unique item 900 of the new grade
				"insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYUNIQUE, QTYNONUNIQUE) values (1, 700, 1, 1, 5)",
				"insert into UNIQUEITEM (UNIQUEITEM_ID, PRIMARYID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMEROWNED) values (900, 'ID900', 7, 8, 'N')",
				"insert into UNIQUEITEMFIXEDINFO (UNIQUEITEM_ID, QUALITYGRADE_ID, STOCKROOMLOCATION_ID) values (900, 3, 1)");
		new PDQualityGrade(new DescriptionObjectPDHelper()).initialize();
		new PDStockDefinitionPerItem();
		new PDStockReservationPerGrade();
		new PDStockTransaction();
		PDStockQuantity pdStockQuantity = new PDStockQuantity();
		StockRoomService stockRoomService = new StockRoomService();
		ReflectionTestUtils.setField(stockRoomService, "pdStockQuantity", pdStockQuantity);
		ReflectionTestUtils.setField(PROCESS, "stockRoomService", stockRoomService);
		ReflectionTestUtils.setField(PROCESS, "pdStockQuantity", pdStockQuantity);
		ReflectionTestUtils.setField(PROCESS, "pdUniqueItem", new PDUniqueItem());
	}

	@AfterAll
	static void close() throws Exception {
		db.close();
	}

	private static String stock() throws Exception {
		return db.rows("select SRG.QUALITYGRADE_ID, SQ.STOCKROOMLOCATION_ID, SQ.QTYUNIQUE, SQ.QTYNONUNIQUE from STOCKQUANTITY SQ join STOCKRESERVATIONPERGRADE SRG "
				+ "on SRG.STOCKRESERVATIONPERGRADE_ID = SQ.STOCKRESERVATIONPERGRADE_ID where SQ.QTYUNIQUE + SQ.QTYNONUNIQUE > 0 order by 1, 2");
	}

	@Test
	void stockMovesToAnotherLocationAndIntoAnotherGrade() throws Exception {
		db.inTransaction(() -> {
			PROCESS.moveCWSStock(null, 1, true, null, null, null, null, 0, 0, false, false, false, -1, 2, false, false, null, -1, false, null, null, false,
					false, false);
			return null;
		});
		assertEquals("3/2/1/5", stock());
		assertEquals("2", db.rows("select STOCKROOMLOCATION_ID from UNIQUEITEMFIXEDINFO where UNIQUEITEM_ID = 900"));
		assertEquals("", db.rows("select * from STOCKTRANSACTION"));

		StockQuantity twoPieces = new StockQuantity();
		twoPieces.setStockReservationPerGrade(new StockReservationPerGrade(700));
		twoPieces.setQtyNonUnique(2);
		ArrayList<StockQuantity> nonUnique = new ArrayList<StockQuantity>();
		nonUnique.add(twoPieces);
		db.inTransaction(() -> {
			PROCESS.moveCWSStock(null, 2, false, null, null, null, null, 0, 0, false, false, false, -1, 1, false, true, new QualityGrade(4), -1, false, null,
					nonUnique, false, false, false);
			return null;
		});
		assertEquals("3/2/1/3;4/1/0/2", stock());
		assertEquals("3/-2/2/null;4/2/null/1", db.rows("select SRG.QUALITYGRADE_ID, ST.QUANTITY, ST.FROMSTOCKROOMLOCATION_ID, ST.TOSTOCKROOMLOCATION_ID "
				+ "from STOCKTRANSACTION ST join STOCKRESERVATIONPERGRADE SRG on SRG.STOCKRESERVATIONPERGRADE_ID = ST.STOCKRESERVATIONPERGRADE_ID "
				+ "where ST.TRANSACTIONTYPE_ID = 84 order by 1"));
	}
}
