/*
 * Tests the temporary assignment of pool items and a delivery load line against an in-memory H2
 * database in Oracle mode that the class builds itself: only the three tables and two sequences
 * the code touches are created, then the server's pooled transaction managers are set up on the
 * same URL. Each step runs through inTransaction, which opens and commits a transaction under the
 * server session. count and the scan insert use plain JDBC connections outside that pool, and so
 * see only committed rows.
 */
package obvatia.bl.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.garment.WearerInventory;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.garment.PDWearerTempAssignment;
import obvatia.dal.scan.PDDeliveryLoad;
import obvatia.dal.scan.PDDeliveryLoadDetail;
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

/**
 * A pool item issued to a wearer for a while (a temporary assignment) and its return in the soil scan,
 * through TemporaryAssignPoolProcess and PDWearerTempAssignment, and the delivery load line that the process looks up for
 * the wearer inventory line (PDDeliveryLoadDetail) and counts towards the load's completion, on H2 in Oracle mode.
 */
class TemporaryAssignPoolProcessTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database as long as the JVM runs, so the tables made
	 * over one plain connection are seen by the pool and by count; NON_KEYWORDS lets VALUE and DAY
	 * be used as identifiers.
	 */
	private static final String URL = "jdbc:h2:mem:tempassign;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,DAY";

	@FunctionalInterface
	interface Work {
		void run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		// Gives the server's error log a file in a fresh temporary folder only when no log is set
		// yet.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("tempassign").toString() + "/", "tempassign-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("create table WEARERTEMPASSIGNMENT (WEARERTEMPASSIGNMENT_ID number(12) primary key, WEAREREMPLOYMENT_ID number(12), "
					+ "UNIQUEITEM_LINK_ID number(12), RETURNFROMWEARERDATE date, SYSTEMUSER_ID number(12), TIMESTAMP timestamp, "
					+ "DISTRIBUTIONPOINT_ID number(12), ISSUETOWEARERDATE date, ORIGIN number(4))");
			// IDs drawn from this sequence start at 100.
			st.execute("create sequence SEQ_WEARERTEMPASSIGNMENT start with 100");
			st.execute("create table DELIVERYLOADDETAIL (DELIVERYLOADDETAIL_ID number primary key, DELIVERYLOAD_ID number, WEARERINVENTORY_ID number, "
					+ "TODELIVERQUANTITY number, SORTPOSITION number, SYSTEMUSER_ID number, TIMESTAMP timestamp)");
			st.execute("create sequence SEQ_DELIVERYLOADDETAIL start with 100");
			st.execute("create table DELIVERYLOADDETAILSCAN (DELIVERYLOADDETAILSCAN_ID number primary key, DELIVERYLOADDETAIL_ID number, "
					+ "UNIQUEITEM_ID number, SCANTYPE number, SCANTIMESTAMP timestamp, SYSTEMUSER_ID number, TIMESTAMP timestamp)");
		}
		// Closes the connections of a manager left over from an earlier test class before new
		// managers are set up on this URL.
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

	private static void inTransaction(Work work) throws Exception {
		// A fresh transaction for every call, released again in the finally below.
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "TemporaryAssignPoolProcessTest", "inTransaction");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			// The commit only runs when the work returns normally; a step that throws leaves its
			// work uncommitted.
			work.run();
			Transaction.commit();
		} finally {
			// Runs whether the work failed or not, so no transaction stays on the session for the
			// next step.
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	/**
	 * Counts assignment rows matching the SQL condition, which is pasted into the query as it is.
	 */
	private static int count(String where) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", "");
				Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("select count(*) from WEARERTEMPASSIGNMENT where " + where)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void soilScanClosesTheOpenAssignmentOfTheItemOnly() throws Exception {
		TemporaryAssignPoolProcess process = new TemporaryAssignPoolProcess();
		process.pdWearerTempAssignment = new PDWearerTempAssignment();

		inTransaction(() -> {
			// Two issues at distribution point 3: item 99 to employment 4 and item 98 to
			// employment 5.
			process.createTempAssignmentForIssueToWearer(3, 4, 99);
			process.createTempAssignmentForIssueToWearer(3, 5, 98);
		});
		// Exactly one open assignment for item 99, with origin 2, an issue date and no return
		// date.
		assertEquals(1, count("UNIQUEITEM_LINK_ID = 99 and WEAREREMPLOYMENT_ID = 4 and DISTRIBUTIONPOINT_ID = 3 and ORIGIN = 2 "
				+ "and ISSUETOWEARERDATE is not null and RETURNFROMWEARERDATE is null"));

		// The soil scan of item 99 closes its assignment by setting the return date.
		inTransaction(() -> process.updateTempAssignmentForSoilScan(99));
		assertEquals(1, count("UNIQUEITEM_LINK_ID = 99 and RETURNFROMWEARERDATE is not null"));
		// The assignment of item 98 stays open: the scan closes only the scanned item's
		// assignment.
		assertEquals(1, count("UNIQUEITEM_LINK_ID = 98 and RETURNFROMWEARERDATE is null"));

		// issued again: the new assignment is the open one, the returned one stays as it was
		inTransaction(() -> process.createTempAssignmentForIssueToWearer(3, 4, 99));
		PDWearerTempAssignment pd = new PDWearerTempAssignment();
		long[] open = new long[1];
		// A one-element array, because the lambda cannot assign a local variable.
		inTransaction(() -> open[0] = pd.getWearerTempAssignmentForSoilScan(99));
		// The ID found for item 99 is the new open assignment, not the one closed above.
		assertEquals(1, count("WEARERTEMPASSIGNMENT_ID = " + open[0] + " and RETURNFROMWEARERDATE is null"));

		// an item without an open assignment: nothing to close
		inTransaction(() -> open[0] = pd.getWearerTempAssignmentForSoilScan(97));
		// -1 is returned when the item has no open assignment.
		assertEquals(-1, open[0]);
	}

	@Test
	void aDeliveryLoadLineIsFoundByItsLoadAndWearerInventoryLineAndCompletesItsLoadOnceScanned() throws Exception {
		PDDeliveryLoadDetail pd = new PDDeliveryLoadDetail();
		DeliveryLoadDetail line = new DeliveryLoadDetail();
		line.setDeliveryLoad(new DeliveryLoad(21));
		line.setWearerInventory(new WearerInventory(31));
		line.setToDeliverQuantity(1);
		line.setSortPosition(4);
		// Arrays so that the lambdas can hand back their results.
		DeliveryLoadDetail[] found = new DeliveryLoadDetail[2];
		boolean[] completed = new boolean[1];
		inTransaction(() -> {
			// create gives the line its ID, which the lookup below must return.
			pd.create(line);
			found[0] = pd.getDeliveryLoadDetailForWearerInventory(21, 31);
			// The same load with another wearer inventory line finds nothing, and null is
			// returned.
			found[1] = pd.getDeliveryLoadDetailForWearerInventory(21, 32);
		});
		assertEquals(line.getID(), found[0].getID());
		assertEquals(4, found[0].getSortPosition());
		assertEquals(null, found[1]);

		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// One scan of the line, inserted over a plain connection after the line was committed.
			st.execute("insert into DELIVERYLOADDETAILSCAN (DELIVERYLOADDETAILSCAN_ID, DELIVERYLOADDETAIL_ID, UNIQUEITEM_ID) values (1, " + line.getID() + ", 99)");
		}
		// The load's only line is to be delivered once and has one scan, so load 21 counts as
		// completed.
		inTransaction(() -> completed[0] = new PDDeliveryLoad().isDeliveryLoadCompleted(21));
		assertEquals(true, completed[0]);
	}
}
