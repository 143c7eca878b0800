/*
 * Tests ReportParamCreator on an H2 in-memory database in Oracle mode. The REPORTPARAM table and
 * its sequence are created once, with a small connection pool around them. Each creator call runs
 * in inTransaction, which commits on success and always ends and releases the transaction.
 * rowsOfRun then reads a run's rows back over a separate JDBC connection. The single test writes
 * two runs, back-dates the first by two days, and checks that a clean-up with a one-day cut-off
 * removes only that run.
 */
package obvatia.bl.applicationaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The parameter rows of a report run share one new run ID, which the report reads them by; the
 * daily clean-up removes only the rows written before its time.
 */
class ReportParamCreatorTest {
	/**
	 * The database name keeps this database apart from those of other test classes in the JVM, and
	 * DB_CLOSE_DELAY=-1 keeps it alive while no connection is open.
	 */
	private static final String URL = "jdbc:h2:mem:reportparam;MODE=Oracle;DB_CLOSE_DELAY=-1";

	/**
	 * Lets the lambdas below throw the creator's checked exceptions and return its result.
	 */
	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	/**
	 * Used directly, without a Spring context.
	 */
	private final ReportParamCreator creator = new ReportParamCreator();

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("reportparam").toString() + "/", "reportparam-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// "if not exists" lets this setup run again against the same in-memory database
			// without failing.
			st.execute("create table if not exists REPORTPARAM (REPORTPARAM_ID number(12) not null, NUMBER_VALUE number(18), NUMBER1_VALUE number(18,4),"
					+ " NUMBER3_VALUE number(18,4), NUMBER4_VALUE number(18,4), NUMBER5_VALUE number(18,4), NUMBER6_VALUE number(18,4),"
					+ " NUMBER7_VALUE number(18,4), NUMBER8_VALUE number(18,4), NUMBER9_VALUE number(18,4), STRING_VALUE varchar2(255),"
					+ " STRING_VALUE1 varchar2(255), STRING_VALUE2 varchar2(255), TIMESTAMP timestamp)");
			st.execute("create sequence if not exists SEQ_REPORTPARAM");
		}
		// A transaction manager left by an earlier test class is closed before the pool is pointed
		// at this database.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.setProperty("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource");
		settings.setProperty("DBUser", "sa");
		settings.setProperty("DBPassword", "");
		settings.setProperty("DBMinPoolSize", "1");
		settings.setProperty("DBMaxPoolSize", "2");
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
	}

	@AfterAll
	static void closePool() throws Exception {
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Runs the work in a pooled transaction made current for the session. The commit only happens
	 * when the work returns, and the finally block ends the nesting and releases the transaction
	 * in both cases.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "ReportParamCreatorTest", "inTransaction");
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
	 * Joins the run's rows as NUMBER_VALUE/NUMBER1_VALUE/STRING_VALUE entries ordered by
	 * NUMBER1_VALUE. getLong and getInt read SQL null as 0 while getString keeps null, so the
	 * ReportParam(600L) row reads 600/0/null. A run with no rows reads as an empty string.
	 */
	private static String rowsOfRun(long reportRunID) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("select NUMBER_VALUE, NUMBER1_VALUE, STRING_VALUE from REPORTPARAM where REPORTPARAM_ID = " + reportRunID
						+ " order by NUMBER1_VALUE")) {
			StringBuilder rows = new StringBuilder();
			while (rs.next())
				rows.append(rs.getLong(1)).append('/').append(rs.getInt(2)).append('/').append(rs.getString(3)).append(' ');
			return rows.toString().trim();
		}
	}

	@Test
	void rowsOfARunShareANewRunIDAndOldRunsAreCleanedUp() throws Exception {
		// createReportParams returns the run ID its rows were written under, and both rows of the
		// first run share it.
		long first = inTransaction(() -> creator.createReportParams(Arrays.asList(new ReportParam(500L, 1, "en"), new ReportParam(500L, 2, "en"))));
		long second = inTransaction(() -> creator.createReportParams(Arrays.asList(new ReportParam(600L))));
		assertNotEquals(first, second);
		assertEquals("500/1/en 500/2/en", rowsOfRun(first));
		assertEquals("600/0/null", rowsOfRun(second));

		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// Moves the first run's write time two days back, so it falls before the one-day
			// cut-off below while the second run stays after it.
			st.executeUpdate("update REPORTPARAM set TIMESTAMP = TIMESTAMP - INTERVAL '2' DAY where REPORTPARAM_ID = " + first);
		}
		inTransaction(() -> {
			// The cut-off is 24 hours before now; the 24L makes 86,400,000 ms a long product
			// before it is subtracted.
			creator.removeReportParamsWrittenBefore(new Timestamp(System.currentTimeMillis() - 24L * 60 * 60 * 1000));
			return null;
		});
		assertEquals("", rowsOfRun(first));
		assertEquals("600/0/null", rowsOfRun(second));
	}
}
