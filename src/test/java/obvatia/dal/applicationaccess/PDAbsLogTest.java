/*
 * Checks the general log's data access against an in-memory H2 database in Oracle mode. One-time
 * setup creates the ABSLOG table, its sequence and the stack-trace table over a plain connection,
 * then builds the connection pool that all later transactions draw from. The test stores one entry
 * object twice with different messages, counts the rows joined to their stack traces, reads back
 * the latest message per log source and loads the first entry by id. Each data-access call runs
 * through inTransaction, which commits, so rows written in one call are visible to the next.
 */
package obvatia.dal.applicationaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import obvatia.bl.applicationaccess.AbsLog;
import obvatia.bl.applicationaccess.AbsLogStackTrace;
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
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The general log (ABSLOG) on H2 in Oracle mode: each store of an entry writes a new row with the
 * entry's stack trace (LogProcessJob stores a long message piece by piece through one entry), and
 * a log source's latest entry of the current user is read back (as StockRoomMgr does after a
 * database procedure has logged).
 */
class PDAbsLogTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after the setup connection
	 * closes, so the pool built afterwards sees the same tables.
	 */
	private static final String URL = "jdbc:h2:mem:abslog;MODE=Oracle;DB_CLOSE_DELAY=-1";
	/**
	 * The user each transaction is opened for; the entry never sets a user, so the system user
	 * asserted after loading comes from the transaction context.
	 */
	private static final long USER = 7L;

	/**
	 * Lets a lambda that throws checked exceptions be handed to inTransaction and return its
	 * result.
	 */
	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	private final PDAbsLog pdAbsLog = new PDAbsLog();

	@BeforeAll
	static void openPool() throws Exception {
		// Set only when no earlier test has set the error log, so test classes sharing the JVM
		// keep one log; a temporary folder keeps the file out of the working directory.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("abslog").toString() + "/", "abslog-test.log");
		// The tables are created before the pool exists, and 'if not exists' lets this setup run
		// again against the same in-memory database.
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("create table if not exists ABSLOG (ABSLOG_ID number(12) primary key, PLANT_ID number(12), LOGTYPE number(2), LOGSOURCE varchar2(100),"
					+ " PRIORITY number(2), MESSAGE varchar2(1000), SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			st.execute("create sequence if not exists SEQ_ABSLOG");
			st.execute("create table if not exists ABSLOGSTACKTRACE (ABSLOG_ID number(12) primary key, STACKTRACE clob, SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
		}
		// A pool left by another test class may point at a different database, so it is closed
		// before the transaction managers are set up for this URL.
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
	 * Commits only when the work returns normally; on an exception there is no commit, but the
	 * nested transaction is still ended and the transaction released.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(USER, "PDAbsLogTest", "inTransaction");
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
	void eachPieceIsANewRowWithTheStackTraceAndTheLatestEntryIsReadBack() throws Exception {
		AbsLog absLog = new AbsLog();
		absLog.setLogSource("fill_procedure");
		absLog.setPriority(3);
		absLog.setAbsLogStackTrace(new AbsLogStackTrace());
		absLog.getAbsLogStackTrace().setStackTrace("java.lang.IllegalStateException");
		absLog.setMessage("first piece");
		// The same AbsLog object is stored again with a new message; each create returns its own
		// id, as a long message stored piece by piece needs.
		long first = inTransaction(() -> pdAbsLog.create(absLog));
		absLog.setMessage("second piece");
		long second = inTransaction(() -> pdAbsLog.create(absLog));

		// Both ids must join a stack-trace row, so create writes the stack trace for every piece
		// and not just the first.
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("select count(*) from ABSLOG L join ABSLOGSTACKTRACE S on S.ABSLOG_ID = L.ABSLOG_ID where L.ABSLOG_ID in ("
						+ first + ", " + second + ")")) {
			rs.next();
			assertEquals(2, rs.getInt(1));
		}
		// The current user's latest entry for the source is the second piece; a source with no
		// entry at all gives null.
		assertEquals("second piece", inTransaction(() -> pdAbsLog.getLatestLogForSysUserAndLogSource("fill_procedure")));
		assertNull(inTransaction(() -> pdAbsLog.getLatestLogForSysUserAndLogSource("other_procedure")));

		AbsLog loaded = new AbsLog(first);
		inTransaction(() -> {
			pdAbsLog.loadInfo(loaded);
			return null;
		});
		assertEquals("first piece", loaded.getMessage());
		assertEquals(USER, loaded.getSystemUserID());
		assertEquals("java.lang.IllegalStateException", loaded.getAbsLogStackTrace().getStackTrace());
	}
}
