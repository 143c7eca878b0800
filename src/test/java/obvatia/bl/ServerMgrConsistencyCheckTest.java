/*
 * Builds, once for all tests, a named H2 in-memory database with the consistency-check tables and
 * route data. It points the server's transaction managers at that database and starts a small
 * Spring context holding the transaction aspect and DBToolSQLHelper, published through
 * Main.applicationContext. The single test then runs checks 1 to 3 on a new ServerMgr and reads
 * the logs it keeps and the rows it stored. It next runs the correction of check 1 and reads the
 * database again over separate JDBC connections. tearDown clears the published context before
 * closing it and then the connections.
 */
package obvatia.bl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;

import obvatia.dal.AbsTransactionAspect;
import obvatia.dal.CommitValidator;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.TransactionManager;
import obvatia.dal.session.DBToolSQLHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSFolders;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The DB consistency checks of the admin tool, as the console runs them through ServerMgr: each
 * check's SQL runs in the server's transactions (the transaction aspect and its proxy, as Main sets
 * them up, class proxies as Spring Boot makes them); a check whose SQL finds rows fails with its message and the rows in its log, a check
 * bound to a system setting that does not match is left out, the status of each check is stored,
 * and a correction runs the check's script. On H2 in Oracle mode, with the tables of the consistency checks.
 */
class ServerMgrConsistencyCheckTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the tables made
	 * in setUp are seen by the transaction managers and by the test's own connections.
	 * NON_KEYWORDS=VALUE lets the VALUE columns be used unquoted.
	 */
	private static final String URL = "jdbc:h2:mem:dbcheck;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE";

	/**
	 * proxyTargetClass makes class-based proxies, as Spring Boot does. exposeProxy makes the
	 * current proxy available through AopContext, so a bean that calls itself through it still
	 * passes the transaction aspect.
	 */
	@EnableAspectJAutoProxy(exposeProxy = true, proxyTargetClass = true)
	static class Config {}

	private static AnnotationConfigApplicationContext context;

	@BeforeAll
	static void setUp() throws Exception {
		Path folder = Files.createTempDirectory("dbcheck");
		ABSFolders.getInstance().initFolderSettings(folder.toString());
		// Sets an error log only when none exists yet, so a log set earlier in the same JVM is
		// kept.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(folder.toString() + "/", "dbcheck-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("create table DBCONSISTENCYCHECK (DBCONSISTENCYCHECK_ID number(12) primary key, DESCRIPTION varchar2(255),"
					+ " SQLSTATEMENT varchar2(4000), ERRORMESSAGE varchar2(1000), EXACTLYONEROW char(1) default 'N' not null,"
					+ " ADDITIONALERRORMESSAGE varchar2(1000), CORRECTIONSCRIPT varchar2(4000), ABSFIXABLE char(1) default 'N' not null,"
					+ " STATUS number(1) default 0 not null, LASTRUN timestamp, ACTIVE char(1) default 'Y' not null)");
			st.execute("create table DBCONSISTENCYCHECKLOG (DBCONSISTENCYCHECKLOG_ID number(12) primary key, DBCONSISTENCYCHECK_ID number(12) not null,"
					+ " MESSAGE varchar2(4000), TIMESTAMP date)");
			st.execute("create table DBCHECKONSYSTEMSETTING (DBCONSISTENCYCHECK_ID number(12) not null, NAME varchar2(100) not null, VALUE varchar2(4000))");
			st.execute("create sequence SEQ_DBCONSISTENCYCHECK");
			st.execute("create table SYSTEMSETTING (SYSTEMSETTING_ID number(12) primary key, NAME varchar2(100), VALUE varchar2(4000))");
			st.execute("create table ROUTE (ROUTE_ID number(12) primary key, CODE varchar2(10), ACTIVE char(1))");
			// Route 2 has no code, so check 1 finds exactly that row. No route is inactive, so
			// check 2 finds nothing.
			st.execute("insert into ROUTE values (1, 'R1', 'Y'), (2, null, 'Y')");
			st.execute("insert into SYSTEMSETTING values (1, 'USEROUTES', 'Y')");
			// The doubled quotes escape quotes inside the SQL literal. The stored script reads
			// update ROUTE set CODE = 'R' || ROUTE_ID where CODE is null, which gives route 2 the
			// code R2.
			st.execute("insert into DBCONSISTENCYCHECK (DBCONSISTENCYCHECK_ID, DESCRIPTION, SQLSTATEMENT, ERRORMESSAGE, CORRECTIONSCRIPT, ABSFIXABLE)"
					+ " values (1, 'Routes without code', 'select ROUTE_ID from ROUTE where CODE is null', 'Routes without a code',"
					+ " 'update ROUTE set CODE = ''R'' || ROUTE_ID where CODE is null', 'Y')");
			st.execute("insert into DBCONSISTENCYCHECK (DBCONSISTENCYCHECK_ID, DESCRIPTION, SQLSTATEMENT, ERRORMESSAGE) values"
					+ " (2, 'Inactive routes', 'select ROUTE_ID from ROUTE where ACTIVE = ''N''', 'Inactive routes')");
			st.execute("insert into DBCONSISTENCYCHECK (DBCONSISTENCYCHECK_ID, DESCRIPTION, SQLSTATEMENT, ERRORMESSAGE) values"
					+ " (3, 'Only without routes', 'select ROUTE_ID from ROUTE', 'Routes exist')");
			// Check 3 is bound to USEROUTES = N while the setting is Y, so it is left out,
			// although its SQL would find both routes.
			st.execute("insert into DBCHECKONSYSTEMSETTING values (3, 'USEROUTES', 'N')");
		}
		// Closes connections that managers set up earlier in the JVM may still hold, before the
		// managers are set up again on this URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.setProperty("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource");
		settings.setProperty("DBUser", "sa");
		settings.setProperty("DBPassword", "");
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));

		AbsTransactionAspect aspect = new AbsTransactionAspect();
		// A Mockito mock does nothing on void calls and returns defaults, so commits run without
		// the validation of a full server.
		ReflectionTestUtils.setField(aspect, "commitValidator", mock(CommitValidator.class));
		context = new AnnotationConfigApplicationContext();
		context.register(Config.class, DBToolSQLHelper.class);
		// Registers the prepared instance instead of letting Spring create one, so the mocked
		// validator stays in it.
		context.registerBean(AbsTransactionAspect.class, () -> aspect);
		context.refresh();
		// Published for code that looks beans up through Main. It is cleared in tearDown, so later
		// tests in the JVM do not reach this context.
		Main.applicationContext = context;
	}

	@AfterAll
	static void tearDown() throws Exception {
		Main.applicationContext = null;
		// The context is unpublished before it closes. The connections are closed last, while the
		// database itself lives on until the JVM ends.
		context.close();
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	@Test
	void checksRunInTheServerTransactionsAndKeepTheirLog() throws Exception {
		ServerMgr serverMgr = new ServerMgr();

		// Returns false because check 1 finds route 2. The false argument only checks; the
		// correction below passes true.
		assertFalse(serverMgr.doDBConsistencyCheck(new long[] { 1, 2, 3 }, false));

		// Check 1's log: a heading with its ID and description, the error message, then the column
		// name and each found value, here ROUTE_ID and 2.
		assertEquals(Arrays.asList("#1 Check: Routes without code", "Error: Routes without a code", "ROUTE_ID", "2"),
				serverMgr.getDbConsistencyCheckLog(1));
		assertTrue(serverMgr.getDbConsistencyCheckLog(2).contains("OK"));
		// The log read for ID 3 has no heading of check 3, which shows the check was skipped.
		assertFalse(serverMgr.getDbConsistencyCheckLog(3).stream().anyMatch(m -> m.startsWith("#3")), "check 3 only runs with USEROUTES = N");

		try (Connection con = DriverManager.getConnection(URL, "sa", "");
				Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("select DBCONSISTENCYCHECK_ID, STATUS, LASTRUN from DBCONSISTENCYCHECK order by 1")) {
			// Status 2 marks check 1 as failed and its run time is stored. Status 1 marks check 2
			// as passed.
			assertTrue(rs.next() && rs.getInt(2) == 2 && rs.getTimestamp(3) != null, "check 1 failed");
			assertTrue(rs.next() && rs.getInt(2) == 1, "check 2 passed");
		}

		// the correction runs the check's script, clears its log and sets it back to not checked
		assertTrue(serverMgr.doDBConsistencyCheck(new long[] { 1 }, true));
		assertTrue(serverMgr.getDbConsistencyCheckLog(1).isEmpty());
		// Read over a new connection, so these assertions see only what the correction committed.
		try (Connection con = DriverManager.getConnection(URL, "sa", "");
				Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("select (select CODE from ROUTE where ROUTE_ID = 2), STATUS, LASTRUN from DBCONSISTENCYCHECK"
						+ " where DBCONSISTENCYCHECK_ID = 1")) {
			assertTrue(rs.next());
			assertEquals("R2", rs.getString(1));
			assertEquals(0, rs.getInt(2));
			assertNull(rs.getTimestamp(3));
		}
	}
}
