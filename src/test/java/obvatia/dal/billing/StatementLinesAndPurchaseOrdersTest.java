/*
 * Tests two groups of billing delegates on H2 in Oracle mode. PDStatementLine and
 * PDARTransactionType store statement lines and read them back in date order with their
 * transaction type and AR transaction. PDInvoiceLine attaches an invoice's lines to contract
 * purchase orders and sums their amounts. Setup creates only the tables and sequences these
 * delegates use, plus invoice line type 14. The first test fills its rows through the delegates
 * and the second through direct SQL. They use separate IDs: statements 500 and 501, and invoices
 * 30 and 31.
 */
package obvatia.dal.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.ARTransactionType;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.StatementLine;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;
import obvatia.util.SelectionCriteria;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The lines of a statement (with their AR transaction types) and the contract purchase order of an invoice's lines, on
 * H2 in Oracle mode.
 */
class StatementLinesAndPurchaseOrdersTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database and its committed rows alive between the
	 * pool's connections and the direct JDBC ones.
	 */
	private static final String URL = "jdbc:h2:mem:statements;MODE=Oracle;DB_CLOSE_DELAY=-1";

	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	/**
	 * JUnit creates a new instance for each test method, so every test gets its own delegates.
	 */
	private final PDStatementLine pdStatementLine = new PDStatementLine();
	private final PDARTransactionType pdARTransactionType = new PDARTransactionType();
	private final PDInvoiceLine pdInvoiceLine = new PDInvoiceLine();

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("statements").toString() + "/", "statements-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("create table STATEMENTLINE (STATEMENTLINE_ID number(12) primary key, INVOICEHEADER_ID number(12), INVOICELINETYPE_ID number(10),"
					+ " DELTOCUSTOMER_LINK_ID number(10), TRANSACTIONTYPE_ID number(10), TRANSACTIONREFERENCE varchar2(100), TRANSACTIONDATE date,"
					+ " DEBITCREDIT char(1), AMOUNT number(14,4), PERCENTAGE number(9,4), SYSTEMUSER_ID number(10), TIMESTAMP timestamp, ARTRANSACTION_ID number(12))");
			st.execute("create sequence SEQ_STATEMENTLINE start with 100");
			st.execute("create table ARTRANSACTIONTYPE (ARTRANSACTIONTYPE_ID number(10) primary key, DEBITCREDIT char(1), TYPENUMBER number(3),"
					+ " USAGE number(3), SYSTEMUSER_ID number(10), TIMESTAMP timestamp)");
			st.execute("create sequence SEQ_ARTRANSACTIONTYPE start with 100");
			st.execute("create table INVOICELINETYPE (INVOICELINETYPE_ID number(10) primary key, TYPE number(3))");
			st.execute("create table CUSTOMER_LINK (CUSTOMER_LINK_ID number(10) primary key, CUSTOMER_ID number(10), CUSTOMERNUMBER number(10), NAME varchar2(100))");
			// Line type 14 is the one that every statement line built by line() refers to.
			st.execute("insert into INVOICELINETYPE values (14, 14)");
			st.execute("create table INVOICELINE (INVOICELINE_ID number(12) primary key, INVOICEHEADER_ID number(12), LINENUMBER number(6),"
					+ " DESCRIPTION varchar2(255), AMOUNT number(14,4), CONTRACTPURCHASEORDER_ID number(12))");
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

	/** Runs the work in a committed transaction of user 7, bound to the thread as AbsTransactionAspect binds it. */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "StatementLinesAndPurchaseOrdersTest", "inTransaction");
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
	 * Builds an unsaved line with ID -1 for statement header statementID, taking its debit or
	 * credit from the given type. A negative arTransactionID means no AR transaction, so the line
	 * holds null there.
	 */
	private static StatementLine line(long statementID, ARTransactionType type, String date, double amount, long arTransactionID) {
		StatementLine line = new StatementLine(-1);
		line.setStatementHeader(new InvoiceHeader(statementID));
		line.setInvoiceLineType(new InvoiceLineType(14));
		line.setTransaction(type);
		line.setTransactionDate(Date.valueOf(date));
		line.setDebitCredit(type.getDebitCredit());
		line.setAmount(amount);
		line.setARTransaction(arTransactionID < 0 ? null : new ARTransaction(arTransactionID));
		return line;
	}

	@Test
	void statementLinesComeInDateOrderWithTheirTransactionType() throws Exception {
		// Debit type 1 and credit type 2 are created in the same transaction as the lines, before
		// any line that refers to them.
		ARTransactionType invoiceDebit = new ARTransactionType();
		invoiceDebit.setDebitCredit("D");
		invoiceDebit.setTypeNumber(1);
		ARTransactionType paymentCredit = new ARTransactionType();
		paymentCredit.setDebitCredit("C");
		paymentCredit.setTypeNumber(2);
		inTransaction(() -> {
			pdARTransactionType.create(invoiceDebit);
			pdARTransactionType.create(paymentCredit);
			// The credit line of 10 March is stored before the debit line of 1 March, so the read
			// order below must come from sorting by date and not from insert order.
			pdStatementLine.create(line(500L, paymentCredit, "2026-03-10", 40, -1));
			pdStatementLine.create(line(500L, invoiceDebit, "2026-03-01", 120, 77L));
			// Statement 501's line is there to show that selecting statement 500 leaves it out.
			return pdStatementLine.create(line(501L, invoiceDebit, "2026-03-02", 5, -1));
		});
		// The lookup goes by debit/credit and type number. "C" with 2 finds the credit type, while
		// "C" with 1 matches neither type and gives null.
		assertEquals(paymentCredit.getID(), inTransaction(() -> pdARTransactionType.getARTransactionType("C", 2)).getID());
		assertNull(inTransaction(() -> pdARTransactionType.getARTransactionType("C", 1)));

		SelectionCriteria sc = new SelectionCriteria();
		sc.addEqualCondition("statementHeader", 500L);
		ArrayList<?> lines = inTransaction(() -> pdStatementLine.getCollection(sc));
		// Two lines come back, not three, because the line of statement 501 is excluded.
		assertEquals(2, lines.size());
		StatementLine first = (StatementLine) lines.get(0);
		assertEquals(Date.valueOf("2026-03-01"), first.getTransactionDate());
		assertEquals(1, first.getTransaction().getTypeNumber());
		assertEquals("D", first.getTransaction().getDebitCredit());
		// The debit line keeps AR transaction 77, while the credit line was stored without one and
		// reads back null.
		assertEquals(77L, first.getARTransaction().getID());
		StatementLine second = (StatementLine) lines.get(1);
		assertEquals("C", second.getTransaction().getDebitCredit());
		assertNull(second.getARTransaction());
	}

	@Test
	void invoiceLinesMoveFromNoPurchaseOrderToOneAndOnToAnother() throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("insert into INVOICELINE values (1, 30, 1, 'Rent', 10.5, null)");
			st.execute("insert into INVOICELINE values (2, 30, 2, 'Wash', 4, null)");
			st.execute("insert into INVOICELINE values (3, 30, 3, 'Repair', 2, 8)");
			st.execute("insert into INVOICELINE values (4, 31, 1, 'Rent', 99, null)");
		}
		assertEquals(14.5, inTransaction(() -> pdInvoiceLine.getAmountOfInvoiceLinesWithNoAttachedPO(30L)), 0.0001);
		inTransaction(() -> {
			pdInvoiceLine.updateInvoiceLinesWithNewContractPO(9L, 30L);
			return null;
		});
		assertEquals(0.0, inTransaction(() -> pdInvoiceLine.getAmountOfInvoiceLinesWithNoAttachedPO(30L)), 0.0001);
		// Invoice 31 is not touched, so its 99 is still without an order.
		assertEquals(99.0, inTransaction(() -> pdInvoiceLine.getAmountOfInvoiceLinesWithNoAttachedPO(31L)), 0.0001);
		// Lists the lines on order 9 as line number and description, joined by ", " in line number
		// order.
		assertEquals("1 Rent, 2 Wash", inTransaction(() -> pdInvoiceLine.getInvoiceLinesAndDescriptionConnectedToCPO(9L, 30L)));

		inTransaction(() -> {
			pdInvoiceLine.changeContractPO(9L, 8L, 30L);
			return null;
		});
		assertEquals(0.0, inTransaction(() -> pdInvoiceLine.getInvoiceAmountForPO(9L, 30L)), 0.0001);
		assertEquals(16.5, inTransaction(() -> pdInvoiceLine.getInvoiceAmountForPO(8L, 30L)), 0.0001);
	}
}
