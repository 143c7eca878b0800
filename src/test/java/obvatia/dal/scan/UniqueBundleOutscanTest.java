/*
 * Creates an H2 database with only UNIQUEBUNDLE and CUSTOMER and seeds two bundles that share code
 * B0001, one in unit 2 and one in unit 3. It starts the pooled TransactionManager and a test
 * session with language 1, which stays open for the whole class. The test looks a bundle up
 * through PDUniqueBundle and scans it out with ScanProcesses. There the bundle delegate is the
 * real PD and the packing note delegate is a Mockito mock. Stored columns are then checked over
 * plain JDBC, and a second outscan of the same bundle must throw ScanException.
 */
package obvatia.dal.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.scan.ScanException;
import obvatia.bl.scan.ScanProcesses;
import obvatia.bl.scan.UniqueBundle;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The unique bundles on H2 in Oracle mode: a bundle is found by its ID code within its business unit, and scanning it out onto
 * a delivery note line stores its outscan date and customer, once only.
 */
class UniqueBundleOutscanTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory data for the pool and the JDBC checks after the
	 * seeding connection closes.
	 */
	private static final String URL = "jdbc:h2:mem:uniquebundle;MODE=Oracle;DB_CLOSE_DELAY=-1";

	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("bundle").toString() + "/", "bundle-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("create table UNIQUEBUNDLE (UNIQUEBUNDLE_ID number(12) primary key, PRIMARYID varchar2(50), BUSINESSUNIT_ID number(12), "
					+ "PRODUCT_ID number(12), SIZEDEFINITION_ID number(12), FINISHINGMETHOD_ID number(12), QUANTITY number(10) default 0, "
					+ "CUSTOMER_ID number(12), OUTSCANDATE timestamp, SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			st.execute("create table CUSTOMER (CUSTOMER_ID number(12) primary key, CUSTOMERNUMBER number(10))");
			// Bundle 1 is in unit 2 with quantity 5 and bundle 2 is in unit 3 with quantity 8.
			// Neither has a finishing method, customer or outscan date.
			st.execute("insert into UNIQUEBUNDLE (UNIQUEBUNDLE_ID, PRIMARYID, BUSINESSUNIT_ID, PRODUCT_ID, SIZEDEFINITION_ID, QUANTITY) "
					+ "values (1, 'B0001', 2, 10, 20, 5)");
			st.execute("insert into UNIQUEBUNDLE (UNIQUEBUNDLE_ID, PRIMARYID, BUSINESSUNIT_ID, PRODUCT_ID, SIZEDEFINITION_ID, QUANTITY) "
					+ "values (2, 'B0001', 3, 11, 21, 8)");
		}
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.setProperty("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource");
		settings.setProperty("DBUser", "sa");
		settings.setProperty("DBPassword", "");
		settings.setProperty("DBMinPoolSize", "1");
		settings.setProperty("DBMaxPoolSize", "4");
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		// This session is opened once for the class, and closePool's endNestedSession must match
		// it.
		Session session = ServerSessionMgr.createTestSession();
		session.setCurrentLanguage(new Language(1));
		ServerSessionMgr.startNestedSession(session);
	}

	@AfterAll
	static void closePool() throws Exception {
		ServerSessionMgr.endNestedSession();
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Commits only after work returns. The finally block always ends the nesting and releases the
	 * transaction, even on failure.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "UniqueBundleOutscanTest", "inTransaction");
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

	@Test
	void aBundleIsScannedOutOnceOntoItsDeliveryNoteLine() throws Exception {
		PDUniqueBundle pd = new PDUniqueBundle();
		// Unit 3 with code B0001 must pick bundle 2 rather than bundle 1, hence ID 2, quantity 8
		// and product 11.
		UniqueBundle bundle = inTransaction(() -> pd.getUniqueBundleIDCode(3, "B0001"));
		assertEquals(2, bundle.getID());
		assertEquals(8, bundle.getQuantity());
		assertEquals(11, bundle.getProduct().getID());
		// FINISHINGMETHOD_ID was left null in the seed, and no finishing method object is
		// expected.
		assertNull(bundle.getFinishingMethod());
		// A code that does not exist in the unit gives null rather than an exception.
		assertNull(inTransaction(() -> pd.getUniqueBundleIDCode(3, "B0002")));

		ScanProcesses processes = new ScanProcesses();
		// Mocked so that only the store call on the line is checked, with no packing note table
		// needed.
		IPDPackingNoteLine pdPackingNoteLine = mock(IPDPackingNoteLine.class);
		ReflectionTestUtils.setField(processes, "pdUniqueBundle", pd);
		ReflectionTestUtils.setField(processes, "pdPackingNoteLine", pdPackingNoteLine);
		PackingNoteLine line = new PackingNoteLine(60);
		inTransaction(() -> {
			processes.processOutScanBundleOnDeliveryNote(bundle, 40, line, false);
			return null;
		});
		verify(pdPackingNoteLine).store(line);
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("select CUSTOMER_ID, OUTSCANDATE, QUANTITY from UNIQUEBUNDLE where UNIQUEBUNDLE_ID = 2")) {
			rs.next();
			// The customer passed to the outscan is stored, the date is set, and the quantity
			// stays at the seeded 8.
			assertEquals(40, rs.getLong(1));
			assertEquals(true, rs.getTimestamp(2) != null);
			assertEquals(8, rs.getInt(3));
		}
		// the other business unit's bundle with the same code is untouched, and a second outscan is refused
		assertNull(inTransaction(() -> pd.getUniqueBundleIDCode(2, "B0001")).getOutscanDate());
		UniqueBundle again = inTransaction(() -> pd.getUniqueBundleIDCode(3, "B0001"));
		// Clearing the reloaded object's date means the refusal below cannot rest on that
		// in-memory field alone.
		again.setOutscanDate(null);
		assertThrows(ScanException.class, () -> inTransaction(() -> {
			processes.processOutScanBundleOnDeliveryNote(again, 40, line, false);
			return null;
		}));
	}
}
