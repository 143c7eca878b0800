/*
 * Checks the statement-size rule of the email invoices job against a small in-memory H2 database
 * in Oracle mode. Setup creates five tables and one statement whose three lines point at AR
 * transactions of two invoices, then opens the project's connection pool on that database. Each
 * call of the check runs in its own pooled transaction bound to the thread. Any refusal text goes
 * to a writer that the test reads back. The two calls place the limit at which the statement stops
 * qualifying between 1 and 2.
 */
package obvatia.bl.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.billing.PDStatementLine;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The email invoices job attaches the invoice copies of a statement only while the statement shows no more invoices than
 * MAXSTATEMENTSIZEFOREMAIL (EmailInvoicesProcess.checkSizeForInvoicesToAttach on the statement lines), on H2 in Oracle mode.
 */
class EmailInvoicesStatementSizeTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after the setup connection
	 * closes, so the pool opened later sees the same tables and rows.
	 */
	private static final String URL = "jdbc:h2:mem:emailinvsize;MODE=Oracle;DB_CLOSE_DELAY=-1";

	@BeforeAll
	static void openPool() throws Exception {
		// The error log is static, so it is only pointed at a temporary folder when no earlier
		// test class has set it.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("emailinv").toString() + "/", "emailinv-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("create table INVOICEHEADER (INVOICEHEADER_ID number(12) primary key, INVOICENUMBER number(12), DOCUMENTTYPE number(2))");
			st.execute("create table STATEMENTLINE (STATEMENTLINE_ID number(12) primary key, INVOICEHEADER_ID number(12), INVOICELINETYPE_ID number(10),"
					+ " ARTRANSACTION_ID number(12))");
			st.execute("create table INVOICELINETYPE (INVOICELINETYPE_ID number(10) primary key, TYPE number(3))");
			st.execute("create table ARTRANSACTION (ARTRANSACTION_ID number(12) primary key, ARTRANSACTIONTYPE_ID number(10), INVOICEHEADER_ID number(12))");
			st.execute("create table ARTRANSACTIONTYPE (ARTRANSACTIONTYPE_ID number(10) primary key, DEBITCREDIT char(1), TYPENUMBER number(3))");
			// All three statement lines below use this line type 14.
			st.execute("insert into INVOICELINETYPE values (14, 14)");
			// Types 2 and 3 are both credits, but they differ in TYPENUMBER, 1 and 2.
			st.execute("insert into ARTRANSACTIONTYPE values (1, 'D', 1)");
			st.execute("insert into ARTRANSACTIONTYPE values (2, 'C', 1)");
			st.execute("insert into ARTRANSACTIONTYPE values (3, 'C', 2)");
			// statement 9000 shows invoice 101, a credit note 102 and a payment (not an invoice)
			st.execute("insert into INVOICEHEADER values (1, 9000, 2)");
			st.execute("insert into INVOICEHEADER values (11, 101, 1)");
			st.execute("insert into INVOICEHEADER values (12, 102, 1)");
			st.execute("insert into ARTRANSACTION values (21, 1, 11)");
			st.execute("insert into ARTRANSACTION values (22, 2, 12)");
			st.execute("insert into ARTRANSACTION values (23, 3, 12)");
			st.execute("insert into STATEMENTLINE values (31, 1, 14, 21)");
			st.execute("insert into STATEMENTLINE values (32, 1, 14, 22)");
			st.execute("insert into STATEMENTLINE values (33, 1, 14, 23)");
		}
		// A pool left open by an earlier test class is closed before a new one is set up on this
		// URL.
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

	/** Checks the size of statement 9000 against the limit in a transaction bound to the thread, as AbsTransactionAspect binds it. */
	private static boolean attachAllowed(int maxStatementSizeForEmail, OutputStreamWriter writer) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "EmailInvoicesStatementSizeTest", "attachAllowed");
		// Binds the pooled transaction to the thread so the check's database reads run in it.
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			// The first three arguments are null. 9000 is the INVOICENUMBER of statement header 1,
			// and a fresh PDStatementLine is the data access object passed in for its lines.
			return EmailInvoicesProcess.checkSizeForInvoicesToAttach(null, null, null, writer, 9000L, maxStatementSizeForEmail, new PDStatementLine());
		} finally {
			// Unbinds the transaction before returning it to the pool, and does so even when the
			// check throws.
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	@Test
	void invoiceCopiesAreAttachedUpToTheStatementSizeLimitOnly() throws Exception {
		ByteArrayOutputStream logged = new ByteArrayOutputStream();
		OutputStreamWriter writer = new OutputStreamWriter(logged, StandardCharsets.UTF_8);

		// With limit 2 the statement qualifies and the check writes nothing.
		assertTrue(attachAllowed(2, writer));
		assertEquals("", logged.toString(StandardCharsets.UTF_8));

		// The same writer is reused, so the text checked next can only come from this refused
		// call.
		assertFalse(attachAllowed(1, writer));
		assertTrue(logged.toString(StandardCharsets.UTF_8).contains("These invoices could not be attached: 1"));
	}
}
