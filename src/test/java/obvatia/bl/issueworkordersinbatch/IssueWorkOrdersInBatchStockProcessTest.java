/*
 * Runs IssueWorkOrdersInBatchStockProcess against a real H2 database. openPool loads the schema
 * and the seed rows for the first test, then points the transaction managers at the same in-memory
 * URL; each test then injects real DAO instances into the process by field name. Every test calls
 * the process inside a nested transaction, commits, and reads the outcome through rows on a
 * separate connection. The database lives for the whole class, so the second and third tests add
 * their own rows and delete their stock and transaction rows before asserting. That keeps the
 * unfiltered queries of the first test true whatever order the tests run in.
 */
package obvatia.bl.issueworkordersinbatch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.Main;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockRoomService;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.garment.PDStockQuantity;
import obvatia.dal.garment.PDStockReservationPerGrade;
import obvatia.dal.garment.PDStockTransaction;
import obvatia.dal.garment.PDWorkOrderLineEmblemReservation;
import obvatia.dal.garment.PDWorkOrderLineReservation;
import obvatia.dal.garment.PDWorkOrderStockTransaction;
import obvatia.dto.issueworkordersinbatch.DTOAssignWOSelection;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mockito.Mockito;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Issuing work orders in batch from a passive stock room (IssueWorkOrdersInBatchStockProcess): the quantity issued releases the
 * line's reservations, is taken from the picking locations of the stock room and booked as stock transactions linked to the line;
 * the emblems issued on each line are booked for that line alone.
 * H2 in Oracle mode with the shipped schema.
 */
class IssueWorkOrdersInBatchStockProcessTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive when its last connection closes,
	 * so rows written over short DriverManager connections are still there for the pool.
	 * NON_KEYWORDS lets those words serve as plain identifiers, and MODE=Oracle makes H2 accept
	 * Oracle syntax.
	 */
	private static final String URL = "jdbc:h2:mem:issueinbatch;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,ROW";

	@BeforeAll
	static void openPool() throws Exception {
		// The server's error log needs a file; one is created in a temp directory only when no
		// earlier test has set it.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("issueinbatch").toString() + "/", "issueinbatch-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			// stock room 1: 4 of reservation 21 on picking location 10, 6 on location 11 (not for picking); line 100 reserved 5 of them
			st.execute("insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMEROWNED) values (3, 1, 5, 6, 'N')");
			st.execute("insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID, QTYNONUNIQUERESERVED,"
					+ " QTYUNIQUERESERVED, QTYUNIQUEWIITHMODIFRESERVED) values (21, 3, 1, 5, 0, 0)");
			st.execute("insert into LOCATIONTYPE (LOCATIONTYPE_ID, CODE, PICKINGLOCATION) values (1, 'PICK', 'Y'), (2, 'BULK', 'N')");
			st.execute("insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, LOCATIONCODE) values (10, 1, 1, 'A'), (11, 1, 2, 'B')");
			st.execute("insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYNONUNIQUE) values (1, 21, 10, 4), (2, 21, 11, 6)");
			st.execute("insert into WORKORDERLINERESERVATION (WORKORDERLINERESERVATION_ID, WORKORDERLINE_ID, STOCKRESERVATIONPERGRADE_ID, STOCKTYPE, QUANTITY,"
					+ " SEQUENCENUMBER) values (7, 100, 21, 1, 5, 1)");
		}
		// A manager left over from an earlier test class may still hold pooled connections; they
		// are closed before managers are set up for this URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		// The pool draws between 1 and 4 connections from H2's JdbcDataSource, with the same sa
		// user the seeding used.
		settings.putAll(Map.of("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource", "DBUser", "sa", "DBPassword", "", "DBMinPoolSize", "1",
				"DBMaxPoolSize", "4"));
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		ServerSessionMgr.startNestedSession(ServerSessionMgr.createTestSession());
		new PDStockTransaction();
	}

	@AfterAll
	static void closePool() throws Exception {
		Main.applicationContext = null;
		ServerSessionMgr.endNestedSession();
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Joins the first column of every row with ';' and returns an empty string when there are no
	 * rows. Each call opens its own connection, so it sees only what the process has committed.
	 */
	private static String rows(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			StringBuilder sb = new StringBuilder();
			while (rs.next())
				sb.append(sb.length() > 0 ? ";" : "").append(rs.getString(1));
			return sb.toString();
		}
	}

	@Test
	void issuedQuantityComesOffReservationsAndPickingStock() throws Exception {
		// The process is built without Spring. Each collaborator is a real DAO set by field name,
		// so its work reaches the H2 tables.
		IssueWorkOrdersInBatchStockProcess process = new IssueWorkOrdersInBatchStockProcess();
		ReflectionTestUtils.setField(process, "systemSettingsAndModulesMgr", Mockito.mock(SystemSettingsAndModulesMgr.class));
		ReflectionTestUtils.setField(process, "pdStockQuantity", new PDStockQuantity());
		ReflectionTestUtils.setField(process, "pdWorkOrderLineReservation", new PDWorkOrderLineReservation());
		ReflectionTestUtils.setField(process, "pdWorkOrderLineEmblemReservation", new PDWorkOrderLineEmblemReservation());
		ReflectionTestUtils.setField(process, "pdStockReservationPerGrade", new PDStockReservationPerGrade());
		ReflectionTestUtils.setField(process, "pdStockTransaction", new PDStockTransaction());
		ReflectionTestUtils.setField(process, "pdWorkOrderStockTransaction", new PDWorkOrderStockTransaction());
		ReflectionTestUtils.setField(process, "stockRoomService", new StockRoomService());

		// Product 5 with size 6 matches stock definition 3 in stock room 1, which leads to
		// reservation 21.
		Product product = new Product(5);
		product.setRecordPassiveStock(true);
		WorkOrder wo = new WorkOrder(200);
		wo.setDeliverFrom(2);
		// The work order number reappears as the document number of the stock transaction.
		wo.setWorkOrderNumber(9001);
		WorkOrderLine wol = new WorkOrderLine(100);
		wol.setWorkOrder(wo);
		wol.setProduct(product);
		wol.setSizeDefinition(new SizeDefinition(6));
		wol.setReasonCode(new ReasonCode(4));
		QualityGrade grade = new QualityGrade(1);
		grade.setStockValuationMethod(1);
		DTOAssignWOSelection selection = new DTOAssignWOSelection();
		selection.setIssue(2);
		selection.setStartRent(1);
		selection.setStockroomID(1);
		selection.setIssuedQualityGrade(grade);
		Map<WorkOrderLine, Integer> issued = new LinkedHashMap<>();
		issued.put(wol, 3);

		// The process runs inside this nested transaction. The finally block ends it and returns
		// the connection to the pool, even when the call or the commit throws.
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "IssueWorkOrdersInBatchStockProcessTest", "issue");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			assertEquals(1, process.processWorkOrderLineReservationsAndStock(3, selection, issued, false, -1).size());
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
		// Reservation 7 and the reserved count of reservation 21 both drop from 5 by the 3 issued,
		// leaving 2.
		assertEquals("2", rows("select QUANTITY from WORKORDERLINERESERVATION where WORKORDERLINE_ID = 100"));
		assertEquals("2", rows("select QTYNONUNIQUERESERVED from STOCKRESERVATIONPERGRADE where STOCKRESERVATIONPERGRADE_ID = 21"));
		// Location 10 drops from 4 to 1. Location 11 keeps its 6 because it is of type BULK, which
		// is not a picking type.
		assertEquals("1;6", rows("select QTYNONUNIQUE from STOCKQUANTITY order by STOCKQUANTITY_ID"));
		// One stock transaction of type 22, for -3 from location 10, carries work order number
		// 9001. The query is unfiltered, so it depends on the other tests deleting their
		// transactions.
		assertEquals("22/-3/10/9001", rows("select TRANSACTIONTYPE_ID || '/' || QUANTITY || '/' || FROMSTOCKROOMLOCATION_ID || '/' || DOCUMENTNUMBER from STOCKTRANSACTION"));
		assertEquals("-3", rows("select WOST.QUANTITY from WORKORDERSTOCKTRANSACTION WOST join STOCKTRANSACTION ST on ST.STOCKTRANSACTION_ID = WOST.STOCKTRANSACTION_ID"
				+ " where WOST.WORKORDERLINE_ID = 100"));
	}

	@Test
	void aLineTakenFromTwoPickingLocationsIsBookedWithItsOwnQuantityOnly() throws Exception {
		// 6 of reservation 31 are issued: 5 for line 110 and 1 for line 111, from picking locations A (2) and C (4)
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// Size 7 gives a second stock definition, 4, in the same stock room, so this test's
			// stock stays apart from reservation 21.
			st.execute("insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMEROWNED) values (4, 1, 5, 7, 'N')");
			st.execute("insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID, QTYNONUNIQUERESERVED,"
					+ " QTYUNIQUERESERVED, QTYUNIQUEWIITHMODIFRESERVED) values (31, 4, 1, 0, 0, 0)");
			// Location 12 has location type 1, the picking type, so both A and C can supply the
			// issue.
			st.execute("insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, LOCATIONCODE) values (12, 1, 1, 'C')");
			st.execute("insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYNONUNIQUE) values (3, 31, 10, 2), (4, 31, 12, 4)");
		}
		IssueWorkOrdersInBatchStockProcess process = new IssueWorkOrdersInBatchStockProcess();
		ReflectionTestUtils.setField(process, "systemSettingsAndModulesMgr", Mockito.mock(SystemSettingsAndModulesMgr.class));
		ReflectionTestUtils.setField(process, "pdStockQuantity", new PDStockQuantity());
		ReflectionTestUtils.setField(process, "pdStockReservationPerGrade", new PDStockReservationPerGrade());
		ReflectionTestUtils.setField(process, "pdStockTransaction", new PDStockTransaction());
		ReflectionTestUtils.setField(process, "pdWorkOrderStockTransaction", new PDWorkOrderStockTransaction());
		Product product = new Product(5);
		product.setRecordPassiveStock(true);
		WorkOrder wo = new WorkOrder(201);
		wo.setDeliverFrom(1);
		wo.setWorkOrderNumber(9002);
		Map<WorkOrderLine, Integer> issued = new LinkedHashMap<>();
		for (long id : new long[] { 110, 111 }) {
			WorkOrderLine wol = new WorkOrderLine(id);
			wol.setWorkOrder(wo);
			wol.setProduct(product);
			wol.setSizeDefinition(new SizeDefinition(7));
			wol.setReasonCode(new ReasonCode(4));
			issued.put(wol, id == 110 ? 5 : 1);
		}
		DTOAssignWOSelection selection = new DTOAssignWOSelection();
		selection.setIssue(2);
		selection.setStartRent(1);
		selection.setStockroomID(1);
		selection.setIssuedQualityGrade(new QualityGrade(1));

		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "IssueWorkOrdersInBatchStockProcessTest", "issue");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			// 6 is the sum of the 5 and the 1 issued on the two lines.
			process.processWorkOrderLineReservationsAndStock(6, selection, issued, false, -1);
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
		// Read before the cleanup below, which removes these rows and this test's stock quantities
		// so the first test's unfiltered queries stay true. The assertion comes after the cleanup,
		// so the rows are gone even when it fails.
		String booked = rows("select WOST.WORKORDERLINE_ID || '/' || ST.QUANTITY || '/' || ST.FROMSTOCKROOMLOCATION_ID from WORKORDERSTOCKTRANSACTION WOST"
				+ " join STOCKTRANSACTION ST on ST.STOCKTRANSACTION_ID = WOST.STOCKTRANSACTION_ID where WOST.WORKORDERLINE_ID in (110, 111) order by 1");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("delete from STOCKTRANSACTION where STOCKTRANSACTION_ID in (select STOCKTRANSACTION_ID from WORKORDERSTOCKTRANSACTION where WORKORDERLINE_ID in (110, 111))");
			st.execute("delete from WORKORDERSTOCKTRANSACTION where WORKORDERLINE_ID in (110, 111)");
			st.execute("delete from STOCKQUANTITY where STOCKRESERVATIONPERGRADE_ID = 31");
		}
		assertEquals("110/-2/10;110/-3/12;111/-1/12", booked);
	}

	@Test
	void eachLineBooksOnlyTheEmblemsIssuedOnIt() throws Exception {
		// lines 120 and 121 each issue 1 emblem of reservation 41, both taken from the 5 on picking location A
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// Reservation 41 under stock definition 3 holds the 2 emblems reserved by the two
			// lines.
			st.execute("insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID, QTYNONUNIQUERESERVED,"
					+ " QTYUNIQUERESERVED, QTYUNIQUEWIITHMODIFRESERVED) values (41, 3, 1, 2, 0, 0)");
			st.execute("insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYNONUNIQUE) values (5, 41, 10, 5)");
			st.execute("insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, QUANTITYORDERED) values (120, 202, 1), (121, 202, 1)");
			// Each line asks for one emblem, 50 and 51, and each emblem holds a reservation of 1
			// on reservation 41.
			st.execute("insert into WORKORDERLINEEMBLEM (WORKORDERLINEEMBLEM_ID, WORKORDERLINE_ID, QTYREQUESTED) values (50, 120, 1), (51, 121, 1)");
			st.execute("insert into WORKORDERLINEEMBLEMRESERVATION (WORKORDERLINEEMBLEMRESERVATION_ID, WORKORDERLINEEMBLEM_ID, STOCKRESERVATIONPERGRADE_ID,"
					+ " QUANTITY) values (60, 50, 41, 1), (61, 51, 41, 1)");
		}
		// The lines carry no product or size; the emblems to issue are the ones seeded as rows
		// above.
		IssueWorkOrdersInBatchStockProcess process = new IssueWorkOrdersInBatchStockProcess();
		ReflectionTestUtils.setField(process, "pdStockQuantity", new PDStockQuantity());
		ReflectionTestUtils.setField(process, "pdWorkOrderLineEmblemReservation", new PDWorkOrderLineEmblemReservation());
		ReflectionTestUtils.setField(process, "pdStockReservationPerGrade", new PDStockReservationPerGrade());
		ReflectionTestUtils.setField(process, "pdStockTransaction", new PDStockTransaction());
		ReflectionTestUtils.setField(process, "pdWorkOrderStockTransaction", new PDWorkOrderStockTransaction());
		WorkOrder wo = new WorkOrder(202);
		wo.setWorkOrderNumber(9003);
		Map<WorkOrderLine, Integer> issued = new LinkedHashMap<>();
		for (long id : new long[] { 120, 121 }) {
			WorkOrderLine wol = new WorkOrderLine(id);
			wol.setWorkOrder(wo);
			wol.setReasonCode(new ReasonCode(4));
			issued.put(wol, 1);
		}
		DTOAssignWOSelection selection = new DTOAssignWOSelection();
		selection.setStockroomID(1);
		selection.setIssuedQualityGrade(new QualityGrade(1));

		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "IssueWorkOrdersInBatchStockProcessTest", "emblems");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			process.processWorkOrderLineEmblemReservationsAndStock(selection, issued);
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
		// The 5 on location 10, less one emblem for each line, leaves 3.
		String left = rows("select QTYNONUNIQUE from STOCKQUANTITY where STOCKQUANTITY_ID = 5");
		String booked = rows("select WOST.WORKORDERLINE_ID || '/' || ST.QUANTITY || '/' || ST.FROMSTOCKROOMLOCATION_ID from WORKORDERSTOCKTRANSACTION WOST"
				+ " join STOCKTRANSACTION ST on ST.STOCKTRANSACTION_ID = WOST.STOCKTRANSACTION_ID where WOST.WORKORDERLINE_ID in (120, 121) order by 1");
		// Same cleanup as in the previous test, done before the assertions so the first test's
		// unfiltered queries see none of these rows.
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("delete from STOCKTRANSACTION where STOCKTRANSACTION_ID in (select STOCKTRANSACTION_ID from WORKORDERSTOCKTRANSACTION where WORKORDERLINE_ID in (120, 121))");
			st.execute("delete from WORKORDERSTOCKTRANSACTION where WORKORDERLINE_ID in (120, 121)");
			st.execute("delete from STOCKQUANTITY where STOCKRESERVATIONPERGRADE_ID = 41");
		}
		assertEquals("3", left);
		// Each line gets its own -1 transaction from location 10, rather than a combined -2 booked
		// on both lines.
		assertEquals("120/-1/10;121/-1/10", booked);
	}
}
