/*
 * Checks two writes the server makes at its start against a fresh H2 in-memory database in Oracle
 * mode. The first is the list of grid dialogs that still lack a named report, together with
 * creating that report. The second is the copying of dialog descriptions into web menu dialog
 * descriptions. A further test loads a dialog's descriptions through PDDialogs. Fixture rows go in
 * over plain DriverManager connections, the code under test runs inside inTransaction, and results
 * are read back over plain connections. Each test uses its own dialog ids, so the tests do not
 * disturb each other in the shared database.
 */
package obvatia.dal.applicationaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.PredefinedReport;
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
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * What the server writes at its start into the dialogs' tables, on H2 in Oracle mode: the Export to
 * Excel report of the dialogs with a grid (once), and the web menu dialogs' descriptions taken from
 * their dialogs (a user's own text stays).
 */
class DialogsFixedInfoTest {
	/**
	 * The named database lives as long as the JVM, so the tables are created once without "if not
	 * exists".
	 */
	private static final String URL = "jdbc:h2:mem:dialogsfixedinfo;MODE=Oracle;DB_CLOSE_DELAY=-1";
	private static final long USER = 7L;

	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("dialogs").toString() + "/", "dialogs-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// A DIALOGONLY of 'Y' marks a dialog without a grid; the test data also holds 'N' and
			// null.
			st.execute("create table DIALOGS (DIALOG_ID number(10) primary key, CODE varchar2(100), DIALOGONLY varchar2(1))");
			st.execute("create table PREDEFINEDREPORT (PREDEFINEDREPORT_ID number(10) primary key, RPTFILENAME varchar2(100), ENDESCRIPTION varchar2(200),"
					+ " NLDESCRIPTION varchar2(200), GEDESCRIPTION varchar2(200), DIALOG_ID number(10))");
			st.execute("create sequence SEQ_PREDEFINEDREPORT");
			st.execute("create table LANGUAGES (LANGUAGE_ID number(10) primary key, CODE varchar2(10))");
			st.execute("create table LICENSE_LANGUAGES (LICENSE_LANGUAGE_ID number(10) primary key, CODE varchar2(10))");
			st.execute("create table DIALOGS_DESC (DIALOG_ID number(10), LICENSE_LANGUAGE_ID number(10), DESCRIPTION varchar2(200), SYSTEMUSER_ID number(10), TIMESTAMP timestamp)");
			st.execute("create table WEBMENUDIALOG (WEBMENUDIALOG_ID number(10) primary key, WEBMENUGROUP_ID number(10), DIALOG_ID number(10), ACTIVE varchar2(1))");
			st.execute("create table WEBMENUDIALOG_DESC (WEBMENUDIALOG_ID number(10), LANGUAGE_ID number(10), DESCRIPTION varchar2(200),"
					+ " SYSTEMUSER_ID number(10), TIMESTAMP timestamp)");
		}
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.setProperty("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource");
		settings.setProperty("DBUser", "sa");
		settings.setProperty("DBPassword", "");
		settings.setProperty("DBMinPoolSize", "1");
		// A pool of one to two connections is enough, since each test holds one transaction at a
		// time.
		settings.setProperty("DBMaxPoolSize", "2");
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
	}

	@AfterAll
	static void closePool() throws Exception {
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Unlike the same helper in PersistenceDelegateTest, this one always commits.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(USER, "DialogsFixedInfoTest", "inTransaction");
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
	 * Each statement commits on its own, so the pooled transactions see the fixture rows.
	 */
	private static void execute(String... statements) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			for (String statement : statements)
				st.execute(statement);
		}
	}

	/**
	 * Returns the first column of each row as a string, in the query's order.
	 */
	private static List<String> rows(String query) throws Exception {
		List<String> rows = new ArrayList<>();
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(query)) {
			while (rs.next())
				rows.add(rs.getString(1));
		}
		return rows;
	}

	@Test
	void onlyDialogsWithAGridAndWithoutTheReportGetIt() throws Exception {
		// Login is excluded because DIALOGONLY is 'Y', and Product because it already has an
		// ExportToExcel report. Customer's DeliveryNote report does not count, and Route's null
		// DIALOGONLY counts as having a grid.
		execute("insert into DIALOGS values (1, 'Customer', 'N')", "insert into DIALOGS values (2, 'Login', 'Y')",
				"insert into DIALOGS values (3, 'Route', null)", "insert into DIALOGS values (4, 'Product', 'N')",
				"insert into PREDEFINEDREPORT values (50, 'ExportToExcel', 'Export', null, null, 4)",
				"insert into PREDEFINEDREPORT values (51, 'DeliveryNote', 'Delivery note', null, null, 1)");
		PDPredefinedReport pdPredefinedReport = new PDPredefinedReport();

		List<Long> dialogIDs = inTransaction(() -> pdPredefinedReport.getGridDialogsWithoutReport("ExportToExcel"));
		assertEquals(Arrays.asList(1L, 3L), dialogIDs);

		PredefinedReport report = new PredefinedReport();
		report.setRptFileName("ExportToExcel");
		report.setEnDescription("Export to Excel");
		report.setDialogs(new Dialogs(1L));
		// Once dialog 1 has the report, only dialog 3 is left without it.
		inTransaction(() -> pdPredefinedReport.create(report));
		assertEquals(Arrays.asList(3L), inTransaction(() -> pdPredefinedReport.getGridDialogsWithoutReport("ExportToExcel")));
	}

	@Test
	void webMenuDialogsTakeTheirDialogsDescriptionsButKeepTheUsersOwn() throws Exception {
		// LANGUAGES and LICENSE_LANGUAGES use different ids for the same codes. The web menu
		// dialog's Dutch row was written by user 5, while its English row has user 0.
		execute("insert into LANGUAGES values (1, 'EN_US')", "insert into LANGUAGES values (2, 'NL_NL')", "insert into LANGUAGES values (3, 'DE_DE')",
				"insert into LICENSE_LANGUAGES values (11, 'EN_US')", "insert into LICENSE_LANGUAGES values (12, 'NL_NL')",
				"insert into LICENSE_LANGUAGES values (13, 'DE_DE')",
				"insert into DIALOGS_DESC values (10, 11, 'Customers', 0, null)", "insert into DIALOGS_DESC values (10, 12, 'Klanten', 0, null)",
				"insert into DIALOGS_DESC values (10, 13, 'Kunden', 0, null)", "insert into WEBMENUDIALOG values (70, 1, 10, 'Y')",
				"insert into WEBMENUDIALOG_DESC values (70, 1, 'Old text', 0, null)",
				"insert into WEBMENUDIALOG_DESC values (70, 2, 'Mijn klanten', 5, null)");

		// Two rows are written: English is overwritten and German is inserted. The Dutch row, with
		// SYSTEMUSER_ID 5 rather than 0, keeps its text.
		int written = inTransaction(() -> new PDWebMenuDialog().synchronizeDescriptions());

		assertEquals(2, written);
		// Ordered by LANGUAGE_ID 1 to 3, that gives English, Dutch and German.
		assertEquals(Arrays.asList("Customers", "Mijn klanten", "Kunden"),
				rows("select DESCRIPTION from WEBMENUDIALOG_DESC where WEBMENUDIALOG_ID = 70 order by LANGUAGE_ID"));
	}

	@Test
	void aDialogsDescriptionsAreReadByItsOwnKeyColumns() throws Exception {
		execute("insert into DIALOGS_DESC values (20, 11, 'Routes', 3, null)", "insert into DIALOGS_DESC values (20, 12, 'Routes NL', 3, null)");
		PDDialogs pdDialogs = new PDDialogs(new DescriptionObjectPDHelper());
		// initialize is called before loadDetails, which then reads DIALOGS_DESC by DIALOG_ID and
		// LICENSE_LANGUAGE_ID.
		pdDialogs.initialize();
		Dialogs dialog = new Dialogs(20L);

		inTransaction(() -> {
			pdDialogs.loadDetails(dialog);
			return null;
		});

		// The descriptions' language ids are the LICENSE_LANGUAGE_ID values, 11 and 12, in that
		// order.
		assertEquals(Arrays.asList(11L, 12L), dialog.getAllDescriptions().stream().map(d -> d.getLanguage().getID()).collect(Collectors.toList()));
		assertEquals("Routes NL", dialog.getAllDescriptions().get(1).getDescription());
	}
}
