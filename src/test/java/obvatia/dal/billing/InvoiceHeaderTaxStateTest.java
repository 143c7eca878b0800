/*
 * Checks how PDInvoiceHeader tracks the tax state of route control 5's invoices, using an
 * in-memory H2 database in Oracle mode. A one-time setup builds four tables holding two invoices
 * and a statement, opens the connection pool and starts a nested test session. The single test
 * then moves the route control through its tax states. Delegate calls run inside inTransaction,
 * which commits their work, and extraInfo reads the resulting INVOICEHEADEREXTRAINFO rows over
 * separate plain JDBC connections. Between some delegate calls, TAXSTATUS is changed directly with
 * SQL on its own connection.
 */
package obvatia.dal.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Language;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The tax state of a route control's invoices that the route finalization waits on (ProcessRouteFinalization asks
 * hasNewUntaxedInvoices), as the invoice header delegate keeps it in INVOICEHEADEREXTRAINFO, on H2 in Oracle mode.
 */
class InvoiceHeaderTaxStateTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after the setup connection
	 * closes, so the pool, the delegate and extraInfo all see the same committed rows.
	 */
	private static final String URL = "jdbc:h2:mem:invoicetax;MODE=Oracle;DB_CLOSE_DELAY=-1";

	/**
	 * Needed because the work passed to inTransaction calls delegates that throw checked
	 * exceptions, which a plain Supplier could not declare.
	 */
	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		// The log is set only when none exists yet, so a log already chosen by another test class
		// in the same JVM is kept.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("invoicetax").toString() + "/", "invoicetax-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// Only the columns these delegate queries touch are created. Rows inserted without
			// TAXSTATUS or HUTAXEDINVOICE get 0 and 'N', which is the "0N" that invoice 1 shows
			// later.
			for (String sql : new String[] {
					"create table ROUTECONTROL (ROUTECONTROL_ID number(12) primary key, INVOICESGENERATED number(2))",
					"create table INVOICEHEADER (INVOICEHEADER_ID number(12) primary key, INVOICENUMBER number(12), DOCUMENTTYPE number(2), "
							+ "ROUTECONTROL_ID number(12))",
					"create table INVOICELINE (INVOICELINE_ID number(12) primary key, INVOICEHEADER_ID number(12), EXTEND char(1))",
					"create table INVOICEHEADEREXTRAINFO (INVOICEHEADER_ID number(12) primary key, TAXSTATUS number(2) default 0, "
							+ "TAXRESPONSEID varchar2(255), HUTAXEDINVOICE char(1) default 'N', SYSTEMUSER_ID number(10), TIMESTAMP timestamp)",
					"insert into ROUTECONTROL values (5, 3)",
					// invoice 1 has a charged line, invoice 2 only a line that is not extended, the statement 3 no lines
					"insert into INVOICEHEADER values (1, 1001, 1, 5)", "insert into INVOICEHEADER values (2, 1002, 1, 5)",
					"insert into INVOICEHEADER values (3, 1003, 2, 5)",
					"insert into INVOICELINE values (11, 1, 'Y')", "insert into INVOICELINE values (12, 1, 'N')",
					"insert into INVOICELINE values (21, 2, 'N')" }) {
				st.execute(sql);
			}
		}
		// Any pool left open by an earlier test class in this JVM has its connections closed
		// before a new pool is pointed at this database.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.setProperty("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource");
		settings.setProperty("DBUser", "sa");
		settings.setProperty("DBPassword", "");
		settings.setProperty("DBMinPoolSize", "1");
		settings.setProperty("DBMaxPoolSize", "4");
		// Pool of one to four connections over H2's JdbcDataSource; TransactionManager.getInstance
		// then hands out transactions from it.
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		// The delegate runs inside a nested test session with language 1, and closePool ends that
		// session before closing the pool.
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
	 * Binds a transaction of user 7 to the thread and runs the work. It commits only when the work
	 * returns normally, so an exception leaves nothing committed. Either way, finally unbinds the
	 * transaction and then releases it to the pool.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "InvoiceHeaderTaxStateTest", "inTransaction");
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
	 * Returns TAXSTATUS followed by HUTAXEDINVOICE, so status 2 with 'Y' gives "2Y", and returns
	 * "none" when the invoice has no extra info row yet.
	 */
	private static String extraInfo(long invoiceHeaderID) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("select TAXSTATUS, HUTAXEDINVOICE from INVOICEHEADEREXTRAINFO where INVOICEHEADER_ID = " + invoiceHeaderID)) {
			return rs.next() ? rs.getInt(1) + rs.getString(2) : "none";
		}
	}

	@Test
	void routeControlIsTaxCompleteOnlyWhenEveryInvoiceWithChargedLinesIsTaxed() throws Exception {
		PDInvoiceHeader pd = new PDInvoiceHeader();
		RouteControl routeControl = new RouteControl(5);
		// no extra info yet: both invoices are new
		assertTrue(inTransaction(() -> pd.hasNewUntaxedInvoices(5)));
		// Takes a list of route controls; here the list holds only route control 5. With no extra
		// info rows at all, it reports an invoice not successfully taxed.
		assertTrue(inTransaction(() -> pd.existsInvoiceNotSuccessfullyTaxed(Collections.singletonList(routeControl))));

		// an invoice without charged lines has nothing to tax; the statement is left alone
		inTransaction(() -> {
			// The list holds route control IDs, not invoice IDs. Only invoice 2 has no line with
			// EXTEND 'Y', so only it gets a row, with status 2 and 'Y'. Invoice 1 keeps a charged
			// line and stays without a row.
			pd.updateIHExtraInfoForInvoicesWithNoExtendedLines(Arrays.asList(5L), true);
			return null;
		});
		assertEquals("none", extraInfo(1));
		assertEquals("2Y", extraInfo(2));
		assertEquals("none", extraInfo(3));
		// Invoice 1 still has no row, so the route control still has a new untaxed invoice and is
		// not tax complete.
		assertTrue(inTransaction(() -> pd.hasNewUntaxedInvoices(5)));
		assertFalse(inTransaction(() -> pd.hasAllInvoicesGeneratedAndTaxComplete(5)));

		// a failed taxation is not successful, though no longer new
		inTransaction(() -> {
			// Gives invoice 1, the one with an extended line, a row with the defaults 0 and 'N'.
			// Invoice 2's existing row is left as it was.
			pd.updateTaxStatusForRouteControlIDBasedOnInvoiceLineExtend(5);
			return null;
		});
		assertEquals("0N", extraInfo(1));
		assertEquals("2Y", extraInfo(2));
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// Status 3 on invoice 1 means neither invoice sits at 0 any more.
			// hasNewUntaxedInvoices turns false, while existsInvoiceNotSuccessfullyTaxed still
			// reports true.
			st.execute("update INVOICEHEADEREXTRAINFO set TAXSTATUS = 3 where INVOICEHEADER_ID = 1");
		}
		assertFalse(inTransaction(() -> pd.hasNewUntaxedInvoices(5)));
		assertTrue(inTransaction(() -> pd.existsInvoiceNotSuccessfullyTaxed(Collections.singletonList(routeControl))));

		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// Status 2, the value invoice 2 already holds, puts every charged invoice of route
			// control 5 at 2. Both checks below then flip.
			st.execute("update INVOICEHEADEREXTRAINFO set TAXSTATUS = 2 where INVOICEHEADER_ID = 1");
		}
		assertFalse(inTransaction(() -> pd.existsInvoiceNotSuccessfullyTaxed(Collections.singletonList(routeControl))));
		assertTrue(inTransaction(() -> pd.hasAllInvoicesGeneratedAndTaxComplete(5)));
	}
}
