/*
 * Loads the shipped schema into an in-memory H2 database, adds columns to GARMENTDISPENSER where
 * they are missing, seeds three customers with dispensers and checks the selections of
 * PDGarmentDispenser. Both tests share one static PDGarmentDispenser and the pool set up in
 * openPool. Every call goes through inTransaction, which commits on success and always hands the
 * transaction back. codes turns each result into customer number and code, so the assertions check
 * both which rows come back and their order.
 */
package obvatia.dal.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.garment.GarmentDispenser;
import obvatia.bl.garment.dispenser.GarmentDispenserForMessageBroker;
import obvatia.bl.session.ServerSessionMgr;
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
 * Which garment dispensers the uploaders, importers and the message broker exchange get (PDGarmentDispenser): those of a
 * customer's dispenser set-up (interface type and sequence number), of a code range, the pool dispenser, the Walk'n Closet
 * ones and the message broker ones by customer number. H2 in Oracle mode with the shipped schema.
 */
class GarmentDispenserSelectionTest {
	/**
	 * NON_KEYWORDS lets names such as VALUE, KEY or USER, which H2 would otherwise reserve, be
	 * used as plain identifiers in the shipped schema.
	 */
	private static final String URL = "jdbc:h2:mem:gardisp;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,ROW";
	/**
	 * Created once and shared by both tests.
	 */
	private static final PDGarmentDispenser PD = new PDGarmentDispenser();

	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("gardisp").toString() + "/", "gardisp-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			// ADD COLUMN IF NOT EXISTS makes each step pass whether or not the shipped schema
			// already has the column. Rows that don't set them get COMMUNICATIONTYPE 0 and
			// USESECONDARYID 'N'.
			for (String column : new String[] { "SEQUENCENUMBER NUMBER(4)", "DISPENSERNUMBER NUMBER(6)", "DELIVERYPOINT_ID NUMBER(12)",
					"USESECONDARYID CHAR(1) DEFAULT 'N'", "COMMUNICATIONTYPE NUMBER(2) DEFAULT 0" })
				st.execute("ALTER TABLE GARMENTDISPENSER ADD COLUMN IF NOT EXISTS " + column);
			// The sequence starts at 100, above the seeded IDs 1 to 7, so an ID drawn from it
			// cannot collide with them.
			st.execute("CREATE SEQUENCE IF NOT EXISTS SEQ_GARMENTDISPENSER START WITH 100");
			st.execute("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER) values (5, 500), (6, 600), (7, 700)");
			// customer 5: ABS standard set-up 1 (A1 file, A2 broker + pool, A3 broker with secondary IDs), set-up 2 (B1), WnC W1
			st.execute("insert into GARMENTDISPENSER (GARMENTDISPENSER_ID, CUSTOMER_ID, CODE, INTERFACE, SEQUENCENUMBER, COMMUNICATIONTYPE, "
					+ "USEDFORPOOL, USESECONDARYID) values (1, 5, 'A1', 5, 1, 0, 'N', 'N'), (2, 5, 'A2', 5, 1, 1, 'Y', 'N'), "
					+ "(3, 5, 'A3', 5, 1, 1, 'N', 'Y'), (4, 5, 'B1', 5, 2, 0, 'Y', 'N'), (5, 5, 'W1', 6, 1, 1, 'N', 'N'), "
					+ "(6, 6, 'A1', 5, 1, 0, 'N', 'N'), (7, 7, 'W9', 6, 1, 1, 'N', 'N')");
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
	}

	@AfterAll
	static void closePool() throws Exception {
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * The commit runs only when the work returns normally; on an exception it is skipped, but the
	 * finally block still ends the nested transaction and releases it.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "GarmentDispenserSelectionTest", "inTransaction");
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
	 * The expected strings hold customer numbers such as 500 rather than IDs such as 5, so each
	 * returned dispenser must come with its customer's number filled in.
	 */
	private static List<String> codes(List<? extends GarmentDispenser> dispensers) {
		return dispensers.stream().map(gd -> gd.getCustomer().getNumber() + "/" + gd.getCode()).collect(Collectors.toList());
	}

	@Test
	void dispensersOfASetUpOfACodeRangeAndThePool() throws Exception {
		// For customer 5, interface 5 and sequence number 1, the result is A1, A2 and A3; B1 has
		// sequence 2 and W1 has interface 6.
		assertEquals(List.of("500/A1", "500/A2", "500/A3"), codes(inTransaction(() -> PD.getGarmentDispenserForCustomer(5, 5, 1))));
		// The range A2 to B1 includes both ends; for customer 5 it leaves out A1, which sorts
		// before it, and W1, which sorts after it.
		assertEquals(List.of("500/A2", "500/A3", "500/B1"), codes(inTransaction(() -> PD.getGarmentDispensersForInitialUpload(5, "A2", "B1"))));
		// In set-up 1 only A2 is flagged USEDFORPOOL; B1 is flagged too but belongs to set-up 2.
		assertEquals("A2", inTransaction(() -> PD.getGarmentDispenserForCustomerPool(5, 5, 1)).getCode());
		// Customer 6's only dispenser is not a pool one, so null comes back.
		assertNull(inTransaction(() -> PD.getGarmentDispenserForCustomerPool(6, 5, 1)));
		// A3 has USESECONDARYID 'Y', while customer 6's only dispenser keeps 'N'.
		assertTrue(inTransaction(() -> PD.hasGarmentDispenserForSecondaryID(5)));
		assertFalse(inTransaction(() -> PD.hasGarmentDispenserForSecondaryID(6)));
		// With interface -1 the first code of customer 5 is A1, and with interface 6 it is W1.
		assertEquals("A1", inTransaction(() -> PD.getFirstGarmentDispenserCode(5, -1, false)));
		assertEquals("W1", inTransaction(() -> PD.getFirstGarmentDispenserCode(5, 6, false)));
	}

	@Test
	void walkNClosetAndMessageBrokerDispensers() throws Exception {
		// Only interface 6 dispensers come back, here one each for customers 5 and 7.
		assertEquals(List.of("500/W1", "700/W9"), codes(inTransaction(() -> PD.getSpecificWnCGarmentDispensers())));
		// The customer numbers go in as one comma-separated string. Customer 5's A2, A3 and W1
		// have communication type 1, while A1 and customer 6's A1 have type 0 and are left out.
		List<GarmentDispenserForMessageBroker> broker = inTransaction(() -> PD.getGarmentDispensersForMessageBroker("500, 600"));
		assertEquals(List.of("500/A2", "500/A3", "500/W1"), codes(broker));
	}
}
