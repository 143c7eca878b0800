/*
 * Runs the invoice pass of the small value write-off against an in-memory H2 database whose tables
 * are created inline, and checks every row it writes and every line it logs. Setup seeds a
 * write-off limit of 1.00 for debits in business unit 3 and two open invoices, replaces the
 * transaction pool and makes a session current. The test injects a mocked cache and real data
 * objects, wraps the process in a class-based Spring proxy and runs it in a committed nested
 * transaction with a log that collects its lines in a list.
 */
package obvatia.bl.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Language;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.billing.PDARTransaction;
import obvatia.dal.billing.PDCashApplication;
import obvatia.dal.billing.PDInvoiceHeader;
import obvatia.dal.billing.PDProcessSmallValueWriteOff;
import obvatia.dal.billing.PDRemitBatch;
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

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The invoice pass of the small value write-off on H2 in Oracle mode: a small open invoice is written off with a
 * credit in a remit batch of its business unit, and logged, a larger one stays open.
 */
class ProcessSmallValueWriteOffTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the database between connections, so the pool and the row helper
	 * read what setup wrote.
	 */
	private static final String URL = "jdbc:h2:mem:smallvaluewriteoff;MODE=Oracle;DB_CLOSE_DELAY=-1";

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("smallvalue").toString() + "/", "smallvalue-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// The script is split on every semicolon and each piece runs as its own statement, so
			// no literal in it may hold a semicolon. The sequences start at 100, so any row the
			// process inserts has an id of 100 or more and stands apart from seeded ids 1 and 2.
			// Trace against the limit row: invoice 11's 100 - 99.95 = 0.05 is within 1.00, invoice
			// 12's 55 - 50 = 5.00 is above it.
			for (String sql : ("create table ARTRANSACTIONTYPE (ARTRANSACTIONTYPE_ID number(10) primary key, DEBITCREDIT char(1), TYPENUMBER number(3),"
					+ " USAGE number(3), PREDEFINED char(1));"
					+ "create table ARTRANSACTION (ARTRANSACTION_ID number(12) primary key, BUSINESSUNIT_ID number, PROCESSBUSINESSUNIT_ID number,"
					+ " BILLTOCUSTOMER_LINK_ID number, DELTOCUSTOMER_LINK_ID number, ARTRANSACTIONDATE date, DEBITCREDIT char(1), ARTRANSACTIONTYPE_ID number,"
					+ " CURRENCY_ID number, PLANTCOUNTRYCURRENCY_ID number, AMOUNT number(14,4), TOTALAPPLIEDAMOUNT number(14,4) default 0, TAXAMOUNT number,"
					+ " PAYMENTTYPE number, REMITBATCH_ID number, ORIGINALARTRANSACTION_ID number, ORIGIN number, ISOPEN_YN char(1) default 'Y', INVOICENUMBER"
					+ " number, INVOICEHEADER_ID number, REMITIDENTIFICATION varchar2(50), REMARK varchar2(255), ROUTE_ID number, EXPORTSTATUS number,"
					+ " PARENTARTRANSACTION_ID number, CLIENT_ID number, DISCOUNTAMOUNT number, DISCOUNTED_YN char(1), CLOSED_YN char(1) default 'N', SYSTEMUSER_ID number, TIMESTAMP timestamp);"
					+ "create table CASHAPPLICATION (CASHAPPLICATION_ID number(12) primary key, DEBITARTRANSACTION_ID number, CREDITARTRANSACTION_ID number,"
					+ " AMOUNT number(14,4), APPLYDATE date, APPLYTIMESTAMP timestamp, APPLYSYSTEMUSER_ID number, ORIGIN number, UNAPPLYDATE date,"
					+ " UNAPPLYTIMESTAMP timestamp, UNAPPLYSYSTEMUSER_ID number, UNAPPLIED_YN char(1), SYSTEMUSER_ID number, TIMESTAMP timestamp);"
					+ "create table REMITBATCH (REMITBATCH_ID number(12) primary key, BUSINESSUNIT_ID number, PAYMENTTYPE number, STATUS_ID number,"
					+ " BATCHDATE date, TOTALAMOUNT number(14,4), COMPUTEDAMOUNT number, SYSTEMUSER_ID number, TIMESTAMP timestamp);"
					+ "create sequence SEQ_ARTRANSACTION start with 100; create sequence SEQ_CASHAPPLICATION start with 100;"
					+ "create sequence SEQ_REMITBATCH start with 100;"
					+ "create table STATUS (STATUS_ID number(10) primary key, STATUSTYPE varchar2(2), CODE varchar2(10));"
					+ "create table SMALLVALUECONFIG (SMALLVALUECONFIG_ID number primary key, BUSINESSUNIT_ID number, DEBITCREDIT char(1),"
					+ " PAYMENTTYPE varchar2(50), MAXAMOUNT number(14,4));"
					+ "create table BUSINESSUNIT (BUSINESSUNIT_ID number(10) primary key, CODE varchar2(20));"
					+ "create table CUSTOMER_LINK (CUSTOMER_LINK_ID number(10) primary key, CUSTOMERNUMBER number(10));"
					+ "create table CURRENCY (CURRENCY_ID number(10) primary key, CODE varchar2(10), INVOICEAMOUNTDECIMALS number(2));"
					+ "create table INVOICEHEADER (INVOICEHEADER_ID number(12) primary key, PAIDAMOUNT number(14,4));"
					+ "insert into ARTRANSACTIONTYPE values (1, 'D', 1, 0, 'Y'); insert into ARTRANSACTIONTYPE values (6, 'C', 5, 0, 'Y');"
					+ "insert into STATUS values (81, 'RB', '1'); insert into STATUS values (82, 'RB', '2');"
					+ "insert into SMALLVALUECONFIG values (1, 3, 'D', null, 1.00); insert into BUSINESSUNIT values (3, 'BU3');"
					+ "insert into CUSTOMER_LINK values (40, 4711); insert into CURRENCY values (2, 'EUR', 2);"
					+ "insert into INVOICEHEADER values (11, 99.95); insert into INVOICEHEADER values (12, 50);"
					// invoice 11: 0.05 open (small), invoice 12: 5.00 open
					+ "insert into ARTRANSACTION (ARTRANSACTION_ID, BUSINESSUNIT_ID, BILLTOCUSTOMER_LINK_ID, ARTRANSACTIONDATE, DEBITCREDIT,"
					+ " ARTRANSACTIONTYPE_ID, CURRENCY_ID, AMOUNT, TOTALAPPLIEDAMOUNT, INVOICENUMBER, INVOICEHEADER_ID, TIMESTAMP) values"
					+ " (1, 3, 40, date '2026-11-02', 'D', 1, 2, 100, 99.95, 5011, 11, timestamp '2026-11-02 10:00:00'),"
					+ " (2, 3, 40, date '2026-11-03', 'D', 1, 2, 55, 50, 5012, 12, timestamp '2026-11-03 10:00:00')").split(";")) {
				st.execute(sql);
			}
		}
		// Any pool an earlier test class left on the singleton transaction manager is closed
		// before the pool for this database is set up.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		for (String[] kv : new String[][] { { "DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource" }, { "DBUser", "sa" },
				{ "DBPassword", "" }, { "DBMinPoolSize", "1" }, { "DBMaxPoolSize", "4" } })
			settings.setProperty(kv[0], kv[1]);
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		Session session = ServerSessionMgr.createTestSession();
		session.setCurrentLanguage(new Language(1));
		session.setSysUserProfile(new SysUserProfile(7));
		// This session carries no business unit; unit 3 is handed to the call as a list.
		ServerSessionMgr.startNestedSession(session);
	}

	@AfterAll
	static void closePool() throws Exception {
		ServerSessionMgr.endNestedSession();
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Flattens all values of all rows into one string joined by |, trimming BigDecimal zeros so
	 * 99.9500 reads 99.95.
	 */
	private static String row(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			StringBuilder sb = new StringBuilder();
			while (rs.next())
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					sb.append(sb.length() > 0 ? "|" : "").append(rs.getObject(i) instanceof java.math.BigDecimal
							? rs.getBigDecimal(i).stripTrailingZeros().toPlainString() : rs.getString(i));
			return sb.toString();
		}
	}

	@Test
	void smallOpenInvoiceIsWrittenOffInAClosedRemitBatch() throws Exception {
		ProcessSmallValueWriteOff process = new ProcessSmallValueWriteOff();
		AppServerCache cache = mock(AppServerCache.class);
		// Every status lookup returns 81 whatever its arguments; the batch is still expected to
		// end with status 82, so that value does not come from this mock.
		when(cache.getStatusID(any(), any(), any())).thenReturn(81L);
		// the beans that the context would inject
		for (Object[] field : new Object[][] { { "appServerCache", cache }, { "pdArTransaction", new PDARTransaction() },
				{ "pdRemitBatch", new PDRemitBatch() }, { "pdCashApplication", new PDCashApplication() },
				{ "pdInvoiceHeader", new PDInvoiceHeader() }, { "pdProcessSmallValueWriteOff", new PDProcessSmallValueWriteOff() } })
			ReflectionTestUtils.setField(process, (String) field[0], field[1]);
		// The proxy subclasses the process (proxyTargetClass) and, with exposeProxy, is reachable
		// through AopContext while a call runs through it; it adds no advice, so each call lands
		// on the target with the fields set above.
		ProxyFactory factory = new ProxyFactory(process);
		factory.setProxyTargetClass(true);
		factory.setExposeProxy(true);
		ProcessSmallValueWriteOff proxy = (ProcessSmallValueWriteOff) factory.getProxy();

		List<String> logged = new ArrayList<>();
		// Only addMessageLinePlusNewLine is overridden, so lines sent through it go into the list
		// and lines written through other methods are not collected.
		ScheduledProcessLogFile log = new ScheduledProcessLogFile("SmallValue", "", -1L, -1) {
			@Override
			public void addMessageLinePlusNewLine(String msg) {
				logged.add(msg);
			}
		};

		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "ProcessSmallValueWriteOffTest", "writeOff");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			// Processes business unit 3, the unit of the limit row and of both invoices.
			proxy.processSmallValueInvoicesWriteOff(log, Arrays.asList(3L));
			// The commit runs only if the pass returns; the finally block ends and releases the
			// transaction either way.
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}

		// Invoice 1 is now applied up to its full 100 and closed; invoice 2 keeps its 50 applied
		// and stays open.
		assertEquals("100|N|50|Y", row("select TOTALAPPLIEDAMOUNT, ISOPEN_YN from ARTRANSACTION where ARTRANSACTION_ID in (1, 2)"
				+ " order by ARTRANSACTION_ID"));
		// the credit: type 6, payment type 14, origin 20, fully applied and closed, in the batch
		assertEquals("C|6|0.05|0.05|14|20|N|1|5011|100", row("select DEBITCREDIT, ARTRANSACTIONTYPE_ID, AMOUNT, TOTALAPPLIEDAMOUNT,"
				+ " PAYMENTTYPE, ORIGIN, ISOPEN_YN, ORIGINALARTRANSACTION_ID, INVOICENUMBER, REMITBATCH_ID from ARTRANSACTION where ARTRANSACTION_ID >= 100"));
		// One application pairs debit 1 with the new credit 100 for 0.05; nothing is applied to
		// invoice 2.
		assertEquals("1|100|0.05", row("select DEBITARTRANSACTION_ID, CREDITARTRANSACTION_ID, AMOUNT from CASHAPPLICATION"));
		// The batch belongs to business unit 3 with payment type 14, and its total equals the
		// single 0.05 written off.
		assertEquals("3|14|82|0.05", row("select BUSINESSUNIT_ID, PAYMENTTYPE, STATUS_ID, TOTALAMOUNT from REMITBATCH"));
		// Header 11's paid amount rises from 99.95 by 0.05 to 100; header 12 keeps 50.
		assertEquals("100|50", row("select PAIDAMOUNT from INVOICEHEADER order by INVOICEHEADER_ID"));
		// The write-off line takes 4711 from customer link 40, then the amount and the AR
		// transaction date; invoice 12 adds no line between start and finish.
		assertEquals(Arrays.asList("Start process small value invoice write off", "Invoice 5011 of customer 4711 written off: 0.05 2026-11-02",
				"Finish process small value invoice write off"), logged);
	}
}
