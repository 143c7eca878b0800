/*
 * Runs ConfigurationMgr against an H2 in-memory database in Oracle mode. A one-off setup creates
 * the tables, seeds two application servers (the second inactive), builds the connection pool and
 * a nested test session, and wires the manager's delegates by reflection. Each manager call runs
 * inside inTransaction, while fixture edits and assertions use separate plain JDBC connections to
 * the same named database. The first test stores licences and user counts and reads them back
 * through the history, per-server, current and licence-screen queries. The second adds one
 * workstation PLC configuration row and updates it.
 */
package obvatia.bl.applicationaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.session.AppServerConfig;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.applicationaccess.PDPeakUsers;
import obvatia.dal.applicationaccess.PDWorkstationPLCConfig;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The licence screen's reads of the servers' licence use, and the PLC configuration of a workstation,
 * through ConfigurationMgr and its delegates on H2 in Oracle mode.
 */
class ConfigurationMgrTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between the plain JDBC
	 * connections and the pool's connections. Without it, the database would be dropped whenever
	 * its last connection closed.
	 */
	private static final String URL = "jdbc:h2:mem:peakplc;MODE=Oracle;DB_CLOSE_DELAY=-1";
	/**
	 * Shared by both tests; the static fields are wired once in openPool.
	 */
	private static final ConfigurationMgr MGR = new ConfigurationMgr();
	private static final PDPeakUsers PD_PEAK_USERS = new PDPeakUsers();

	@BeforeAll
	static void openPool() throws Exception {
		// The error log is only configured when none exists yet, so a log set up by an earlier
		// test class in the same JVM is kept.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("peakplc").toString() + "/", "peakplc-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			for (String sql : new String[] {
					"create table APPLICATIONSERVER (APPLICATIONSERVER_ID number(12) primary key, SERVERNAME varchar2(100), SERVERPORT number(6), "
							+ "ACTIVE varchar2(1) default 'Y')",
					"create table PEAKUSERS (APPLICATIONSERVER_ID number(12) primary key, SINGLETASKLICENSES number(8) default 0, "
							+ "FULLTASKLICENSES number(8) default 0, SINGLETASKUSERS number(8) default 0, FULLTASKUSERS number(8) default 0, "
							+ "PEAKSINGLETASKUSERS number(8) default 0, PEAKFULLTASKUSERS number(8) default 0, TIMESTAMP timestamp)",
					"create table WORKSTATIONPLCCONFIG (WORKSTATIONPLCCONFIG_ID number(10) primary key, WORKSTATION_ID number(10), "
							+ "SYSTEMUSER_ID number(10), TIMESTAMP timestamp)",
					"create sequence SEQ_WORKSTATIONPLCCONFIG",
					"insert into APPLICATIONSERVER values (1, 'app1', 8080, 'Y')", "insert into APPLICATIONSERVER values (2, 'app2', 8080, 'N')" }) {
				st.execute(sql);
			}
		}
		// A transaction manager left by an earlier test class is closed before
		// setUpTransactionManagers points the pool at this database.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.setProperty("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource");
		settings.setProperty("DBUser", "sa");
		settings.setProperty("DBPassword", "");
		settings.setProperty("DBMinPoolSize", "1");
		settings.setProperty("DBMaxPoolSize", "4");
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		// This nested test session stays open for every test of the class and is ended in
		// closePool.
		ServerSessionMgr.startNestedSession(ServerSessionMgr.createTestSession());
		AppServerConfig appServerConfig = mock(AppServerConfig.class);
		// The mock makes server 1, the active app1, the server that PDPeakUsers treats as its own,
		// whose licences the licence screen reports.
		when(appServerConfig.getApplicationServer()).thenReturn(new ApplicationServer(1));
		// Setting the fields by reflection lets the manager and its delegates run without a Spring
		// context.
		ReflectionTestUtils.setField(PD_PEAK_USERS, "appServerConfig", appServerConfig);
		ReflectionTestUtils.setField(MGR, "pdPeakUsers", PD_PEAK_USERS);
		ReflectionTestUtils.setField(MGR, "pdWorkstationPLCConfig", new PDWorkstationPLCConfig());
	}

	@AfterAll
	static void closePool() throws Exception {
		ServerSessionMgr.endNestedSession();
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	private static <R> R inTransaction(Callable<R> work) throws Exception {
		// Makes a pooled transaction the session's current one. A failing work skips the commit,
		// and the finally block ends the nesting and returns the transaction to the pool either
		// way.
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "ConfigurationMgrTest", "inTransaction");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			R result = work.call();
			Transaction.commit();
			return result;
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	private static long selectLong(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			// Returns -1 when the query finds no row.
			return rs.next() ? rs.getLong(1) : -1;
		}
	}

	@Test
	void licenceScreenReadsTheUseOfTheServers() throws Exception {
		inTransaction(() -> {
			// Server 1 gets 5 single-task and 10 full-task licences. Its users are stored twice,
			// so its row holds 1 single and 1 full task user, while the peaks keep the earlier 2
			// and 3.
			PD_PEAK_USERS.storeLicenses(1, 5, 10);
			PD_PEAK_USERS.storeUsers(1, 2, 3);
			PD_PEAK_USERS.storeUsers(1, 1, 1);
			// Server 2 has 4 single-task users and no full-task ones. The licence screen therefore
			// lists server 1's licences 5 and 10, then users 1+4=5 and 1+0=1, then peaks 2+4=6 and
			// 3+0=3.
			PD_PEAK_USERS.storeUsers(2, 4, 0);
			return null;
		});
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// Back-dating server 2's row puts it before the later cut-off but after the earlier
			// one.
			st.execute("update PEAKUSERS set TIMESTAMP = timestamp '2020-01-01 10:00:00' where APPLICATIONSERVER_ID = 2");
		}
		// dates as the screens pass them, yyyyMMdd
		long since2025 = 20250101L;
		long since2019 = 20190101L;

		// With the later cut-off only server 1's fresh row is in the history. The earlier one also
		// brings in server 2's back-dated row, and the per-server query for app2 follows the same
		// rule.
		assertEquals(1L, ((PeakUsers) inTransaction(() -> MGR.getHistoryPeakUsers(since2025)).get(0)).getID());
		assertEquals(2, inTransaction(() -> MGR.getHistoryPeakUsers(since2019)).size());
		assertEquals(1, inTransaction(() -> MGR.getHistoryPeakUsers(since2025)).size());
		assertEquals(0, inTransaction(() -> MGR.getPeakUsers("app2", 8080, since2025)).size());
		assertEquals(2L, ((PeakUsers) inTransaction(() -> MGR.getPeakUsers("app2", 8080, since2019)).get(0)).getID());

		// The current row of app1 shows the users of the last store call and the highest peaks
		// stored so far.
		PeakUsers current = (PeakUsers) inTransaction(() -> MGR.getCurrentPeakUsers("app1", 8080));
		assertEquals(1, current.getSingleTaskUsers());
		assertEquals(3, current.getPeakFullTaskUsers());
		// the stopped server is not among the actual ones
		assertEquals(1, inTransaction(() -> MGR.getActualPeakUsers()).size());
		// this server's licences, the users and peaks of both servers
		assertEquals(List.of(5, 10, 5, 1, 6, 3), inTransaction(() -> MGR.getDataForLicenseScreen()));
	}

	@Test
	void plcConfigurationIsAddedAndUpdated() throws Exception {
		WorkstationPLCConfig config = new WorkstationPLCConfig();
		config.setWorkstation(new Workstation(3));
		// addWorkstationPLCConfig returns the new row's ID, which the plain JDBC reads below look
		// up. The update must change that same row rather than add one, as the final count of 1
		// checks.
		long id = inTransaction(() -> MGR.addWorkstationPLCConfig(config));
		assertEquals(3, selectLong("select WORKSTATION_ID from WORKSTATIONPLCCONFIG where WORKSTATIONPLCCONFIG_ID = " + id));
		config.setWorkstation(new Workstation(4));
		inTransaction(() -> {
			MGR.updateWorkstationPLCConfig(config);
			return null;
		});
		assertEquals(4, selectLong("select WORKSTATION_ID from WORKSTATIONPLCCONFIG where WORKSTATIONPLCCONFIG_ID = " + id));
		assertEquals(1, selectLong("select count(*) from WORKSTATIONPLCCONFIG"));
	}
}
