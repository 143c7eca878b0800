/*
 * Exercises PDWearer for LCT transactions and for the garment budget check, against the shipped
 * schema in an in-memory H2 database. Setup gives customer 5 two wearers with one employment each,
 * plus inventory lines and budget bookings, then opens the shared pool. Each delegate call runs
 * through inTransaction and commits. The column helper then reads results back over a separate
 * connection, so only committed changes are checked.
 */
package obvatia.dal.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.PropertiesChecked;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The wearers of an LCT transaction (PDWearer): created or stored by number, exported with their employments, ended with
 * their inventory lines once transferred; and the garment budget check of a wearer. H2 in Oracle mode with the shipped schema.
 */
class WearerLctTransactionTest {
	private static final String URL = "jdbc:h2:mem:wearerlct;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,ROW";

	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("wearerlct").toString() + "/", "wearerlct-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			// customer 5: wearers 11 (employment 10 with an active and an ended inventory line) and 12 (employment 20)
			st.execute("insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, FULLNAME) values (1, 5, 11, 'Old'), (2, 5, 12, 'B')");
			st.execute("insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID, SEQUENCENUMBER) values (10, 1, 1), (20, 2, 1)");
			st.execute("insert into WEARERINVENTORY (WEARERINVENTORY_ID, WEAREREMPLOYMENT_ID, PRODUCT_ID, DATEINACTIVE) values (100, 10, 7, null), "
					+ "(101, 10, 7, date '2020-01-01')");
			// budget 3: booked off to nothing for employment 10, still open for employment 20
			st.execute("insert into WEARERBUDGETTRANSACTION (WEARERBUDGETTRANSACTION_ID, WEAREREMPLOYMENT_ID, BUDGET_ID, AMOUNT) values (1, 10, 3, 50), "
					+ "(2, 10, 3, -50), (3, 20, 3, 50)");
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
	 * If the work throws, the commit is skipped, yet the transaction is still ended and released;
	 * the budget test relies on this when it expects an exception.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "WearerLctTransactionTest", "inTransaction");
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
	 * Returns the first column of the first row as text, or Java null when no row matches. A SQL
	 * NULL in a found row becomes the string "null" through String.valueOf, which is what the last
	 * LCT assertion compares.
	 */
	private static String column(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			return rs.next() ? String.valueOf(rs.getObject(1)) : null;
		}
	}

	@Test
	void lctTransactionCreatesOrStoresExportsAndEndsWearers() throws Exception {
		PDWearer pd = new PDWearer();
		// PDWearer is created with new, so its pdWearerEmployment field is filled by reflection
		// before the export is called.
		Field employments = PDWearer.class.getDeclaredField("pdWearerEmployment");
		employments.setAccessible(true);
		employments.set(pd, new PDWearerEmployment());
		Date in = Date.valueOf("2024-03-01");

		// Number 0 creates a wearer and returns true, and the next assertion shows it got number
		// 1. Number 11 already exists for customer 5, so the second call returns false and renames
		// wearer 1.
		assertTrue(inTransaction(() -> pd.createOrStoreWearerForLtcTransaction(5, 0, "Ann", "New", in)));
		assertFalse(inTransaction(() -> pd.createOrStoreWearerForLtcTransaction(5, 11, "Bob", "Renamed", in)));
		assertEquals("1", column("select WEARERNUMBER from WEARER where FULLNAME = 'New' and FIRSTNAME = 'Ann' and CUSTOMER_ID = 5"));
		assertEquals("Renamed", column("select FULLNAME from WEARER where WEARER_ID = 1"));

		List<Wearer> exported = inTransaction(() -> pd.getCollectionExportLCTTransaction(5));
		// The export lists customer 5's wearers by number with the new one first, so index 1 is
		// number 11, the holder of employment 10.
		assertEquals(List.of(1L, 11L, 12L), exported.stream().map(Wearer::getWearerNumber).collect(java.util.stream.Collectors.toList()));
		List<WearerEmployment> ofWearer11 = exported.get(1).getWearerEmployments();
		assertEquals(1, ofWearer11.size());
		assertEquals(10L, ofWearer11.get(0).getID());

		// The list holds wearer IDs, not numbers: ID 1 is the wearer numbered 11.
		ArrayList<Long> transferred = new ArrayList<>(List.of(1L));
		inTransaction(() -> {
			pd.updateDeleteWearerAndInventoriesLCTTransaction(transferred);
			return null;
		});
		// java.sql.Date prints as yyyy-mm-dd, matching the to_char format, so the end date has to
		// equal the day the test runs.
		String today = new Date(System.currentTimeMillis()).toString();
		assertEquals(today, column("select to_char(DATEINACTIVE, 'YYYY-MM-DD') from WEARER where WEARER_ID = 1"));
		assertEquals(today, column("select to_char(DATEINACTIVE, 'YYYY-MM-DD') from WEARERINVENTORY where WEARERINVENTORY_ID = 100"));
		assertEquals("2020-01-01", column("select to_char(DATEINACTIVE, 'YYYY-MM-DD') from WEARERINVENTORY where WEARERINVENTORY_ID = 101"));
		assertEquals("null", column("select to_char(DATEINACTIVE, 'YYYY-MM-DD') from WEARER where WEARER_ID = 2"));
	}

	@Test
	void garmentBudgetCheckRefusesOnlyABookedOffBudget() throws Exception {
		PDWearer pd = new PDWearer();
		// Employment 10 of wearer 1 nets 50 − 50 = 0 on budget 3, and with -1 the check throws.
		// The exception passes out of inTransaction, so nothing is committed.
		assertThrows(ServerArchipelException.class, () -> inTransaction(() -> {
			pd.checkGarmentBudgetTransaction(new Wearer(1), -1);
			return null;
		}));
		inTransaction(() -> {
			// None of these throw: wearer 1 has no bookings on budget 4, and employment 20,
			// whether given directly or through wearer 2, still has 50 open on budget 3.
			pd.checkGarmentBudgetTransaction(new Wearer(1), 4);
			pd.checkGarmentBudgetTransaction(new Wearer(2), -1);
			pd.checkGarmentBudgetTransaction(new WearerEmployment(20), 3);
			return null;
		});
	}
}
