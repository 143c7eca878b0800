/*
 * Tests the quality grade, reason code and receipt delegates against an in-memory H2 database in
 * Oracle mode, which the setup fills with its own tables and rows before handing it to the
 * connection pool. Each query runs inside inTransaction, which opens a pooled transaction, nests
 * it in the server session, commits on success and always releases it. The grade and reason code
 * tests only read the seeded rows. The receipt test writes two receipts and checks them out, so
 * its steps build on one another in the order they are called.
 */
package obvatia.dal.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.ReceiveInStockHistory;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The selections of the quality grade, reason code and receive in stock history delegates that the issue, import and
 * stock jobs rest on, through Transaction and the pool, on H2 in Oracle mode.
 */
class GradeReasonReceiptDelegatesTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the setup connection closes, so
	 * the pool opened later sees the same tables; MODE=Oracle accepts the number and varchar2
	 * types, and NON_KEYWORDS lets VALUE and DAY serve as identifiers.
	 */
	private static final String URL = "jdbc:h2:mem:gradereason;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,DAY";

	/**
	 * Works like a Supplier whose run may throw checked exceptions, so delegate calls can be
	 * passed as lambdas without wrapping.
	 */
	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		// The error log goes to a fresh temporary directory only when none is set yet, so a log
		// already configured in this JVM stays in place.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("gradereason").toString() + "/", "gradereason-test.log");
		// Schema and rows are created over a plain driver connection before the pool exists;
		// closing it here is harmless because of the close delay in the URL.
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("create table QUALITYGRADE (QUALITYGRADE_ID number(12) primary key, CODE varchar2(10), NEWGARMENT char(1), DEFECTITEM char(1), "
					+ "STOCKVALUATIONMETHOD number(2), PRIORITY number(4), INTERNALVALUEPERCENTAGE number(6,2), USEFORCONVERSION char(1) default 'N', "
					+ "ACTIVE char(1) default 'Y', SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			st.execute("create table QUALITYGRADE_DESC (QUALITYGRADE_ID number(12), LANGUAGE_ID number(12), DESCRIPTION varchar2(255), "
					+ "SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			st.execute("create table REASONCODE (REASONCODE_ID number(12) primary key, CODE varchar2(10), INVENTORYTRIGGER number(3) default 0, "
					+ "GARMENTREASON char(1) default 'N', LINENREASON char(1) default 'N', SAMPLEISSUE char(1) default 'N', EXCLUDESCRUTINYCHECK char(1) default 'N', "
					+ "INVOICECATEGORY number(12), ALLOWPREPCHARGES char(1) default 'N', CHARGEEXCHANGECHARGE char(1) default 'N', "
					+ "SPECIALSIZECHARGE char(1) default 'N', DEFAULTFORPROCESS varchar2(30), SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			st.execute("create table REASONCODE_DESC (REASONCODE_ID number(12), LANGUAGE_ID number(12), DESCRIPTION varchar2(255), "
					+ "SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			st.execute("create table RECEIVEINSTOCKHISTORY (RECEIVEINSTOCKHISTORY_ID number(12) primary key, BUSINESSUNIT_ID number(12), STOCKROOM_ID number(12), "
					+ "REASONCODE_ID number(12), CUSTOMER_ID number(12), PRODUCT_ID number(12), SIZEDEFINITION_ID number(12), QUALITYGRADE_ID number(12), "
					+ "CUSTOMEROWNED char(1), AGEINWEEKS number(6), NOOFWASHES number(6), QUANTITY number(10), PONUMBER number(12), WORKSTATIONCODE varchar2(20), "
					+ "LOTNUMBER varchar2(50), SUPPLIERDELNOTENUMBER varchar2(50), PURCHASEORDERLINE_ID number(12), ROWCODE varchar2(20), LOCATIONCODE varchar2(20), "
					+ "AREACODE varchar2(20), RECEIVEDATE timestamp, QUANTITYCHECKEDOUT number(10), CHECKEDOUTCOMPLETELY char(1), FOREXPORTKARDEXSHUTTLE char(1), "
					+ "EXPORTKARDEXSHUTTLEDATE timestamp, SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			st.execute("create sequence SEQ_RECEIVEINSTOCKHISTORY start with 100");
			// new: a retired first grade, the grade for conversions, a defect grade; used: one grade
			st.execute("insert into QUALITYGRADE (QUALITYGRADE_ID, CODE, NEWGARMENT, DEFECTITEM, PRIORITY, USEFORCONVERSION, ACTIVE) values (1, 'N1', 'Y', 'N', 1, 'N', 'N')");
			st.execute("insert into QUALITYGRADE (QUALITYGRADE_ID, CODE, NEWGARMENT, DEFECTITEM, PRIORITY, USEFORCONVERSION, ACTIVE) values (2, 'N2', 'Y', 'N', 2, 'Y', 'Y')");
			st.execute("insert into QUALITYGRADE (QUALITYGRADE_ID, CODE, NEWGARMENT, DEFECTITEM, PRIORITY, USEFORCONVERSION, ACTIVE) values (3, 'D', 'Y', 'Y', 0, 'Y', 'Y')");
			st.execute("insert into QUALITYGRADE (QUALITYGRADE_ID, CODE, NEWGARMENT, DEFECTITEM, PRIORITY, USEFORCONVERSION, ACTIVE) values (4, 'U1', 'N', 'N', 3, 'N', 'Y')");
			// Codes 11 and 12 share code 500 and differ only in their inventory trigger, which the
			// web service lookup tells apart; 13 carries the IMPORTSHUTTLE process default.
			st.execute("insert into REASONCODE (REASONCODE_ID, CODE, INVENTORYTRIGGER, GARMENTREASON) values (10, '999', 3, 'Y')");
			st.execute("insert into REASONCODE (REASONCODE_ID, CODE, INVENTORYTRIGGER, GARMENTREASON) values (11, '500', 5, 'Y')");
			st.execute("insert into REASONCODE (REASONCODE_ID, CODE, INVENTORYTRIGGER, GARMENTREASON) values (12, '500', 2, 'Y')");
			st.execute("insert into REASONCODE (REASONCODE_ID, CODE, INVENTORYTRIGGER, DEFAULTFORPROCESS) values (13, '700', 2, 'IMPORTSHUTTLE')");
		}
		// A transaction manager left by an earlier test class has its connections closed before
		// the pool is set up again on this database.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.setProperty("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource");
		settings.setProperty("DBUser", "sa");
		settings.setProperty("DBPassword", "");
		settings.setProperty("DBMinPoolSize", "1");
		settings.setProperty("DBMaxPoolSize", "4");
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
	}

	@AfterAll
	static void closePool() throws Exception {
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * The commit runs only after run returns, so an exception skips it and propagates. The finally
	 * block still ends the nested transaction and then releases it, the reverse of the order they
	 * were started in, so one failing call does not leave a transaction held for the next.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "GradeReasonReceiptDelegatesTest", "inTransaction");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			R result = work.run();
			Transaction.commit();
			return result;
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	/**
	 * Each delegate gets a fresh DescriptionObjectPDHelper and is initialized at once, before any
	 * query runs through it.
	 */
	private static PDQualityGrade qualityGrades() {
		PDQualityGrade pd = new PDQualityGrade(new DescriptionObjectPDHelper());
		pd.initialize();
		return pd;
	}

	private static PDReasonCode reasonCodes() {
		PDReasonCode pd = new PDReasonCode(new DescriptionObjectPDHelper());
		pd.initialize();
		return pd;
	}

	@Test
	void highestGradeIsTheLowestPriorityOfItsKindThatIsNoDefect() throws Exception {
		PDQualityGrade pd = qualityGrades();
		// Grade 1 has the lowest priority number among new grades but is inactive, and grade 3 has
		// priority 0 but is a defect, so grade 2 is expected.
		assertEquals(2L, (long) inTransaction(() -> pd.getQualityGradeForHighPriority(true, false).getID()));
		// With the extra flag false, the expected result becomes grade 1, the inactive grade that
		// the two-argument call passes over.
		assertEquals(1L, (long) inTransaction(() -> pd.getQualityGradeForHighPriority(true, false, false).getID()));
		assertEquals(4L, (long) inTransaction(() -> pd.getQualityGradeForHighPriority(false, false).getID()));
		// the import of converted garments: grade type N takes the new grade for conversions; none for used ones
		assertEquals(2L, (long) inTransaction(() -> pd.getQualityGradeForConversion(true)));
		assertEquals(-1L, (long) inTransaction(() -> pd.getQualityGradeForConversion(false)));
		assertTrue(inTransaction(() -> pd.isQualityGradeNewGarment(2)));
		assertFalse(inTransaction(() -> pd.isQualityGradeNewGarment(4)));
		// Grade 2 has priority 2. Grades 3 (priority 0) and 1 (priority 1) rank above it and come
		// back in that order, while grade 4 (priority 3) is left out, so defect and inactive
		// grades both count here.
		List<Long> higher = inTransaction(() -> pd.getQualityGradesWithHigherPriority(2)).stream().map(QualityGrade::getID).collect(Collectors.toList());
		assertEquals(List.of(3L, 1L), higher);
	}

	@Test
	void reasonCodesOfTheProcessesAndTheirInventoryTrigger() throws Exception {
		PDReasonCode pd = reasonCodes();
		// 5: issued free of charge (WorkOrderFulfillmentValidator, IssueWorkOrdersInBatchBuilder); unknown reason: no trigger
		assertEquals(5, (int) inTransaction(() -> pd.getInventoryTrigger(11)));
		assertEquals(0, (int) inTransaction(() -> pd.getInventoryTrigger(99)));
		// the code of a web service maps by the read direction, else by the code alone
		assertEquals(12L, (long) inTransaction(() -> pd.getReasonCodeForWebService("500", 2).getID()));
		assertEquals(11L, (long) inTransaction(() -> pd.getReasonCodeForWebService("500", 7).getID()));
		// The garment default and the move-client-adjust-rent reason both resolve to 10, the only
		// row with code 999.
		assertEquals(10L, (long) inTransaction(() -> pd.getDefaultReasonForGarment()));
		assertEquals(10L, (long) inTransaction(() -> pd.getReasonCodeIDForMoveClientAdjustRent()));
		assertEquals(13L, (long) inTransaction(() -> pd.getReasonCodeForImportShuttleProcess().getID()));
		// driver sales without a reason of its own: 0
		assertEquals(0L, (long) inTransaction(() -> pd.getReasonCodeIDForDriverSales()));
		assertNull(inTransaction(() -> pd.getReasonCodeForCode("123")));
	}

	@Test
	void receiptIsCheckedOutUntilNothingIsLeft() throws Exception {
		PDReceiveInStockHistory pd = new PDReceiveInStockHistory();
		// The same object is stored twice below, the second time with quantity 4, so each create
		// is expected to insert its own row and return a distinct key.
		ReceiveInStockHistory receipt = new ReceiveInStockHistory(new BusinessUnit(1), new StockRoom(2), new ReasonCode(10), new Customer(3), new Product(4),
				new SizeDefinition(5), new QualityGrade(2), true, 0, 0, 10, 4711L);
		receipt.setLotNumber("L1");
		long first = inTransaction(() -> pd.create(receipt));
		receipt.setQuantity(4);
		long second = inTransaction(() -> pd.create(receipt));
		inTransaction(() -> {
			pd.updateCheckedOutCompletely(first, 6);
			return null;
		});
		assertEquals(4, (int) inTransaction(() -> pd.getAvailableQtyForReceiveHistory(first)));
		// the SDO issue takes the given receipt while it holds items
		assertEquals(first, inTransaction(() -> pd.getReceiveInStockHistoryForIssueSDO(3, 4, first)).getID());
		inTransaction(() -> {
			// These 4 add to the earlier 6 to reach the full 10, so nothing is left and the SDO
			// issue lookup for customer 3 and product 4 moves on to the second receipt.
			pd.updateCheckedOutCompletely(first, 4);
			return null;
		});
		assertEquals(0, (int) inTransaction(() -> pd.getAvailableQtyForReceiveHistory(first)));
		assertEquals(second, inTransaction(() -> pd.getReceiveInStockHistoryForIssueSDO(3, 4, first)).getID());
		// Only the key is set, so quantity, lot number and customer can come only from the row
		// that loadInfo reads.
		ReceiveInStockHistory loaded = new ReceiveInStockHistory();
		loaded.setID(second);
		inTransaction(() -> {
			pd.loadInfo(loaded);
			return null;
		});
		assertEquals(4, loaded.getQuantity());
		assertEquals("L1", loaded.getLotNumber());
		assertEquals(3L, loaded.getCustomer().getID());
	}
}
