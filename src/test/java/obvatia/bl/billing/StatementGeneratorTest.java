/*
 * Runs the statement generator against an in-memory H2 database built from the project schema, and
 * checks the statement header and line it writes. The one-time setup seeds a single debtor with
 * one partly paid invoice. It then builds the connection pool, a nested test session and a Spring
 * context that server code reads through Main. The test wires real data-access helpers into the
 * generator by reflection and runs it inside a nested transaction that it commits and releases. It
 * then reads the results back over a separate JDBC connection, and the session and pool are torn
 * down after all tests.
 */
package obvatia.bl.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.billing.PDARTransaction;
import obvatia.dal.billing.PDARTransactionType;
import obvatia.dal.billing.PDCreditCardTransaction;
import obvatia.dal.billing.PDFinanceCharge;
import obvatia.dal.billing.PDInvoiceFrequency;
import obvatia.dal.billing.PDInvoiceHeader;
import obvatia.dal.billing.PDInvoiceLineType;
import obvatia.dal.billing.PDStatement;
import obvatia.dal.billing.PDStatementLine;
import obvatia.dal.contract.PDContractCustomer;
import obvatia.dal.contract.PDContractsPerCustomer;
import obvatia.dal.customer.PDCustomer;
import obvatia.dal.customer.PDCustomerBillingInfo;
import obvatia.dal.customer.PDPaymentTerms;
import obvatia.dal.delivery.PDRouteStop;
import obvatia.dal.delivery.PDStatus;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.plant.PDBusinessUnit;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.server.DatabaseSettingsCache;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.PropertiesChecked;
import obvatia.util.ProxyCallbackProgressListener;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The statement run on the project's schema: a debtor whose invoice of its statement frequency covers the statement
 * date gets a statement with the open amount of its transactions, in the period of that invoice.
 */
class StatementGeneratorTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the seeding connection closes, so
	 * the pool opened later sees the same rows. NON_KEYWORDS lets the listed words serve as plain
	 * identifiers in the schema script.
	 */
	private static final String URL = "jdbc:h2:mem:statements;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,ROW";

	@BeforeAll
	static void openPool() throws Exception {
		// Sets the server's error log only if nothing has set it yet, writing it to a fresh
		// temporary directory.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("statements").toString() + "/", "statements-test.log");
		// Seeds through a plain JDBC connection, which commits each statement, before any pool
		// exists, so the generator's pooled transaction sees these rows.
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			// The only open item is the single transaction of invoice 11. Its amount of 100 less
			// 39.5 already applied leaves 60.5 open, the figure the assertions expect on the
			// statement.
			for (String sql : new String[] { "insert into ARTRANSACTIONTYPE (ARTRANSACTIONTYPE_ID, DEBITCREDIT, TYPENUMBER) values (1, 'D', 1), (3, 'D', 3), (6, 'C', 5)",
					"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (91, 'ST', '2')",
					"insert into CURRENCY (CURRENCY_ID, CODE, DECIMALS, INVOICEAMOUNTDECIMALS) values (3, 'EUR', 2, 2)",
					"insert into INVOICEFREQUENCY (INVOICEFREQUENCY_ID, INVOICEFREQUENCYNUMBER) values (5, 30)",
					"insert into PAYMENTTERMS (PAYMENTTERMS_ID, CODE, NETPAYMENTDAYS) values (8, 'N30', 30)",
					"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEBTOR_ID, CURRENCY_ID, DEFAULTBUSINESSUNIT_ID) values (40, 4711, 'Hotel', 40, 3, 2)",
					"insert into CUSTOMERBILLINGINFO (CUSTOMER_ID, STATEMENTFREQUENCY_ID, PAYMENTTERMS_ID, STATEMENTPERCUSTOMER) values (40, 5, 8, 'N')",
					// the November invoice of the statement frequency, 60.50 of its 100 still open
					"insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, INVOICEDATE, DOCUMENTTYPE, DELTOCUSTOMER_LINK_ID, BILLTOCUSTOMER_LINK_ID, "
							+ "CURRENCY_ID, INVOICEFREQUENCY_ID, STARTDATE, ENDDATE, STARTYEAR, ENDYEAR, STARTMONTH, ENDMONTH) values "
							+ "(11, 5011, date '2026-11-30', 1, 40, 40, 3, 5, date '2026-11-01', date '2026-11-30', 2026, 2026, 11, 11)",
					"insert into ARTRANSACTION (ARTRANSACTION_ID, BUSINESSUNIT_ID, BILLTOCUSTOMER_LINK_ID, DELTOCUSTOMER_LINK_ID, ARTRANSACTIONDATE, "
							+ "DEBITCREDIT, ARTRANSACTIONTYPE_ID, CURRENCY_ID, AMOUNT, TOTALAPPLIEDAMOUNT, ISOPEN_YN, INVOICENUMBER, INVOICEHEADER_ID) values "
							+ "(1, 2, 40, 40, date '2026-11-15', 'D', 1, 3, 100, 39.5, 'Y', 5011, 11)" })
				st.execute(sql);
		}
		// Any existing transaction manager has its connections closed before managers are set up
		// anew for this database URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		// The H2 data source class and a pool of one to four connections.
		settings.putAll(Map.of("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource", "DBUser", "sa", "DBPassword", "", "DBMinPoolSize", "1",
				"DBMaxPoolSize", "4"));
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		Session session = ServerSessionMgr.createTestSession();
		// Business unit 2 is the one that the seeded customer, as its default, and the seeded
		// transaction both carry.
		BusinessUnit businessUnit = new BusinessUnit(2);
		businessUnit.setPlant(new Plant(1));
		session.setBusinessUnit(businessUnit);
		session.setCurrentLanguage(new Language(1));
		session.setSysUserProfile(new SysUserProfile(7));
		// Makes the session current for the calls that follow; closePool ends it.
		ServerSessionMgr.startNestedSession(session);
		// The mocks answer every settings call with Mockito defaults. The context is published on
		// the static Main.applicationContext and cleared again in closePool.
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean(SystemSettingsAndModulesMgr.class, () -> mock(SystemSettingsAndModulesMgr.class));
		context.registerBean(DatabaseSettingsCache.class, () -> mock(DatabaseSettingsCache.class));
		context.refresh();
		Main.applicationContext = context;
	}

	@AfterAll
	static void closePool() throws Exception {
		// Unwinds in reverse order of setup: session first, then the context, then the pool.
		ServerSessionMgr.endNestedSession();
		Main.applicationContext = null;
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Joins every column of every row with '|' into one string, and returns an empty string when
	 * nothing matches. Decimals lose trailing zeros, so a stored 60.50 compares as 60.5. Other
	 * values go through getString, so the date column reads as the driver prints a timestamp.
	 */
	private static String rows(String sql) throws Exception {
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
	void theDebtorGetsAStatementOfItsOpenAmountInThePeriodOfItsStatementFrequency() throws Exception {
		// The generator's collaborators are private fields set by name through reflection. A
		// misspelt name makes setField throw rather than leave the field empty.
		StatementGenerator generator = new StatementGenerator();
		DescriptionObjectPDHelper descriptions = new DescriptionObjectPDHelper();
		PDStatus pdStatus = new PDStatus(descriptions);
		pdStatus.initialize();
		PDCustomer pdCustomer = new PDCustomer();
		PDStatement pdStatement = new PDStatement();
		// The statement helper gets its invoice-header field the same way as the generator's
		// fields.
		ReflectionTestUtils.setField(pdStatement, "pdInvoiceHeader", new PDInvoiceHeader());
		// the delegates of what an invoice prints of its customer
		new obvatia.dal.customer.PDCurrency();
		new obvatia.dal.customer.PDAddress();
		new obvatia.dal.customer.PDCountry();
		new obvatia.dal.customer.PDLanguage();
		// pdPlant is the only mocked helper in this list; every other helper works on the H2 rows.
		for (Object[] field : new Object[][] { { "pdStatus", pdStatus }, { "pdRouteStop", new PDRouteStop() },
				{ "pdInvoiceLineType", new PDInvoiceLineType(new DescriptionObjectPDHelper()) },
				{ "pdInvoiceFrequency", new PDInvoiceFrequency(new DescriptionObjectPDHelper()) }, { "pdStatementLine", new PDStatementLine() },
				{ "pdStatementHeader", pdStatement }, { "pdCustomer", pdCustomer }, { "pdARTransaction", new PDARTransaction() },
				{ "pdARTransactionType", new PDARTransactionType() }, { "pdContractsPerCustomer", new PDContractsPerCustomer() },
				{ "pdBusinessUnit", new PDBusinessUnit() }, { "pdFinanceCharge", new PDFinanceCharge() }, { "pdPlant", mock(IPDPlant.class) },
				{ "pdCreditCardTransaction", new PDCreditCardTransaction() }, { "pdPaymentTerms", new PDPaymentTerms() },
				{ "pdInvoiceHeader", new PDInvoiceHeader() }, { "pdCustomerBillingInfo", new PDCustomerBillingInfo() },
				{ "pdContractCustomer", new PDContractCustomer() } })
			ReflectionTestUtils.setField(generator, (String) field[0], field[1]);

		// Takes a pooled transaction and makes it current. The finally block ends and releases it
		// even when the run throws, so the pool does not keep it.
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "StatementGeneratorTest", "statements");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			// Both statement dates are the seeded invoice's end date, so that invoice's period
			// covers them. The written rows become visible to rows() only after the commit that
			// follows.
			generator.generateStatementsOnTrans(new ProxyCallbackProgressListener(mock(CallbackObject.class)), 0, Date.valueOf("2026-11-30"),
					Date.valueOf("2026-11-30"), 0, 0, 0, false, null, null, 0, 2, 0);
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}

		// The statement is stored as an invoice header of document type 2, beside the type 1
		// invoice of the seed. It has the debtor 40, frequency 5 and status 91. Its prebilled
		// amount is the open 60.5, and it takes the month of the invoice it was built from.
		assertEquals("2|40|5|91|60.5|2026-11-30 00:00:00|11|11", rows("select DOCUMENTTYPE, BILLTOCUSTOMER_LINK_ID, INVOICEFREQUENCY_ID, STATUS_ID, PREBILLEDAMOUNT, "
				+ "ENDDATE, STARTMONTH, ENDMONTH from INVOICEHEADER where DOCUMENTTYPE = 2"));
		// One statement line points at the seeded transaction with its open 60.5 rather than its
		// full 100, as a debit.
		assertEquals("1|60.5|D", rows("select ARTRANSACTION_ID, AMOUNT, DEBITCREDIT from STATEMENTLINE"));
	}
}
