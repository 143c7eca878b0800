/*
 * Runs the scheduled card payment process end to end on the full project schema loaded into H2,
 * against a local gateway server started by the test. Setup seeds two customers with open invoices
 * and pending card transactions and binds a test session. A mocked settings manager, placed in
 * both the plant data access object and the static application context, points the plant's gateway
 * settings at the local server. The test injects data access objects into the process by
 * reflection and calls it through a Spring proxy inside a bound transaction. It then commits and
 * reads the resulting rows back over plain JDBC.
 */
package obvatia.bl.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.billing.PDARTransaction;
import obvatia.dal.billing.PDARTransactionType;
import obvatia.dal.billing.PDCashApplication;
import obvatia.dal.billing.PDCreditCardTransaction;
import obvatia.dal.billing.PDInvoiceHeader;
import obvatia.dal.billing.PDRemitBatch;
import obvatia.dal.customer.PDCustomer;
import obvatia.dal.customer.PDCustomerBillingInfo;
import obvatia.dal.plant.PDBusinessUnit;
import obvatia.dal.plant.PDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

import standin.cardconnect.CardConnectGatewayStandIn;

/**
 * The scheduled card payment run on the project's schema, against the stand-in of the card gateway: the gateway
 * declines what the test did not approve, so of two invoices only the one of the approved profile is paid.
 */
class ProcessCreditCardTransactionCardConnectTest {
	/**
	 * NON_KEYWORDS lets the schema use words such as VALUE, KEY or USER as column names under H2.
	 */
	private static final String URL = "jdbc:h2:mem:cardconnect;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,ROW";
	/**
	 * Shared by setup, the test and teardown, which stops it.
	 */
	private static CardConnectGatewayStandIn gateway;

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("cardconnect").toString() + "/", "cardconnect-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			// Customer 40 owes 100 on invoice 5011 and customer 41 owes 50 on invoice 5012. Both
			// AR debits start open with nothing applied. Each invoice has one card transaction, 21
			// and 22, in status 0. AR type 6 is the credit type the payment row is asserted to
			// have.
			for (String sql : new String[] {
					"insert into ARTRANSACTIONTYPE (ARTRANSACTIONTYPE_ID, DEBITCREDIT, TYPENUMBER) values (1, 'D', 1), (6, 'C', 5)",
					"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (81, 'RB', '1'), (82, 'RB', '2')",
					"insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID) values (1, 'P1', 'Plant one', 1)",
					"insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) values (2, 'BU2', 1)",
					"insert into CURRENCY (CURRENCY_ID, CODE, DECIMALS, INVOICEAMOUNTDECIMALS) values (3, 'USD', 2, 2)",
					// customer 40 pays by card with the profile that the gateway approves, customer 41 with another one
					"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, PAYMENTTYPE) values (40, 4711, 'Approved', 11), (41, 4712, 'Declined', 11)",
					"insert into CUSTOMERBILLINGINFO (CUSTOMER_ID, PROFILENUMBER) values (40, 'P-OK'), (41, 'P-NO')",
					"insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, DOCUMENTTYPE, BILLTOCUSTOMER_LINK_ID, CURRENCY_ID, INVOICEBUSINESSUNIT_ID) "
							+ "values (11, 5011, 1, 40, 3, 2), (12, 5012, 1, 41, 3, 2)",
					"insert into ARTRANSACTION (ARTRANSACTION_ID, BUSINESSUNIT_ID, BILLTOCUSTOMER_LINK_ID, ARTRANSACTIONDATE, DEBITCREDIT, "
							+ "ARTRANSACTIONTYPE_ID, CURRENCY_ID, AMOUNT, TOTALAPPLIEDAMOUNT, ISOPEN_YN, INVOICENUMBER, INVOICEHEADER_ID) values "
							+ "(1, 2, 40, date '2026-11-02', 'D', 1, 3, 100, 0, 'Y', 5011, 11), (2, 2, 41, date '2026-11-02', 'D', 1, 3, 50, 0, 'Y', 5012, 12)",
					"insert into CREDITCARDTRANSACTION (CREDITCARDTRANSACTION_ID, BUSINESSUNIT_ID, INVOICEHEADER_ID, STATUS) values (21, 2, 11, 0), (22, 2, 12, 0)" })
				st.execute(sql);
		}
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.putAll(Map.of("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource", "DBUser", "sa", "DBPassword", "", "DBMinPoolSize", "1",
				"DBMaxPoolSize", "4"));
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		// The session carries business unit 2 of plant 1, language 1 and user profile 7. It stays
		// bound to the thread until closePool ends it.
		Session session = ServerSessionMgr.createTestSession();
		BusinessUnit businessUnit = new BusinessUnit(2);
		businessUnit.setPlant(new Plant(1));
		session.setBusinessUnit(businessUnit);
		session.setCurrentLanguage(new Language(1));
		session.setSysUserProfile(new SysUserProfile(7));
		ServerSessionMgr.startNestedSession(session);

		// Constructed only for its constructor's effects; the instance is not kept.
		new PDCustomerBillingInfo();
		gateway = CardConnectGatewayStandIn.start(0);
		// Keys not stubbed here return Mockito's defaults: null for strings and 0 for ints.
		SystemSettingsAndModulesMgr systemSettings = mock(SystemSettingsAndModulesMgr.class);
		when(systemSettings.getStringSettingValue(any(Plant.class), eq("CARDCONNECTURL"))).thenReturn(gateway.getURL());
		when(systemSettings.getStringSettingValue(any(Plant.class), eq("CARDCONNECTMERCHANTID"))).thenReturn("M-1");
		when(systemSettings.getStringSettingValue(any(Plant.class), eq("CARDCONNECTUSER"))).thenReturn("user");
		when(systemSettings.getStringSettingValue(any(Plant.class), eq("CARDCONNECTPASSWORD"))).thenReturn("secret");
		when(systemSettings.getIntSettingValue(any(Plant.class), eq("LOGDESTINATION"))).thenReturn(-1);
		// the plant that the business unit of a transaction is read with
		PDPlant pdPlant = new PDPlant(new DescriptionObjectPDHelper());
		pdPlant.initialize();
		// The mock is set after initialize, straight into the private field.
		ReflectionTestUtils.setField(pdPlant, "systemSettingsAndModulesMgr", systemSettings);
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean(SystemSettingsAndModulesMgr.class, () -> systemSettings);
		context.refresh();
		// The context is static, so teardown resets it to null for later test classes.
		Main.applicationContext = context;
	}

	@AfterAll
	static void closePool() throws Exception {
		// Teardown runs in reverse order of setup: gateway, session, context, then the pool.
		gateway.stop();
		ServerSessionMgr.endNestedSession();
		Main.applicationContext = null;
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Joins every value of every row into one string with "|" between values, so row boundaries
	 * are not marked: two rows of five columns read as ten values. Numbers are normalised, so a
	 * NUMBER holding 100.00 reads "100" rather than "100.00" or "1E+2". An empty result gives "".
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
	void theGatewayPaysOnlyTheApprovedProfileAndThePaymentClosesItsInvoice() throws Exception {
		// Only profile P-OK, customer 40's, is approved, so the gateway declines P-NO.
		gateway.approveProfile("P-OK");
		ProcessCreditCardTransactionCardConnect process = new ProcessCreditCardTransactionCardConnect();
		AppServerCache cache = mock(AppServerCache.class);
		// Only the status lookup for type RB, code 1 is stubbed. It answers 81, one of the two
		// seeded batch statuses.
		when(cache.getStatusID(eq("RB"), eq("1"), any(Locale.class))).thenReturn(81L);
		// Each pair names a private field of the process and the object put there, since no
		// container wires the process here.
		for (Object[] field : new Object[][] { { "pdCreditCardTransaction", new PDCreditCardTransaction() }, { "pdARTransaction", new PDARTransaction() },
				{ "pdARTransactionType", new PDARTransactionType() }, { "pdCashApplication", new PDCashApplication() }, { "pdRemitBatch", new PDRemitBatch() },
				{ "pdInvoiceHeader", new PDInvoiceHeader() }, { "pdBusinessUnit", new PDBusinessUnit() }, { "pdCustomer", new PDCustomer() },
				{ "appServerCache", cache } })
			ReflectionTestUtils.setField(process, (String) field[0], field[1]);
		// A class-based proxy with the proxy exposed, so code inside the process can reach its own
		// proxy through Spring's AopContext while the call runs.
		ProxyFactory factory = new ProxyFactory(process);
		factory.setProxyTargetClass(true);
		factory.setExposeProxy(true);
		ProcessCreditCardTransactionCardConnect proxy = (ProcessCreditCardTransactionCardConnect) factory.getProxy();
		PlantProcess plantProcess = new PlantProcess();
		plantProcess.setPlant(new Plant(1));
		plantProcess.setProcess(new obvatia.bl.applicationaccess.Process(obvatia.bl.applicationaccess.Process.PROCESS_CREATE_CREDIT_CARD_PAYMENT));

		// The commit runs before the transaction is unbound and released, so the rows read
		// afterwards over a separate connection are committed ones.
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "ProcessCreditCardTransactionCardConnectTest", "pay");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			proxy.processCreditCardTransactions(plantProcess);
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}

		// approved: paid (2) with the gateway's answer; declined: failed (3) with its text
		assertEquals("21|2|1|00|Approval|22|3|3|05|Declined", rows("select CREDITCARDTRANSACTION_ID, STATUS, APPROVALSTATUS, PROCSTATUS, "
				+ "coalesce(PROCSTATUSMESSAGE, 'Approval') from CREDITCARDTRANSACTION order by CREDITCARDTRANSACTION_ID"));
		// the payment: a credit of customer 40 for 100 in a closed batch, applied to invoice 5011 that it closes
		assertEquals("1|100|N|2|0|Y", rows("select ARTRANSACTION_ID, TOTALAPPLIEDAMOUNT, ISOPEN_YN from ARTRANSACTION where DEBITCREDIT = 'D' "
				+ "order by ARTRANSACTION_ID"));
		// Traced row: customer 40, credit type 6, amount 100 fully applied, payment type 11 as
		// seeded for the customer, origin 14, customer number 4711 as remit identification, and
		// invoice 5011.
		assertEquals("40|6|100|100|11|14|4711|5011", rows("select BILLTOCUSTOMER_LINK_ID, ARTRANSACTIONTYPE_ID, AMOUNT, TOTALAPPLIEDAMOUNT, "
				+ "PAYMENTTYPE, ORIGIN, REMITIDENTIFICATION, INVOICENUMBER from ARTRANSACTION where DEBITCREDIT = 'C'"));
		// One cash application, for debit 1 and 100 with origin 7; declined invoice 5012 gets
		// none.
		assertEquals("1|100|7", rows("select DEBITARTRANSACTION_ID, AMOUNT, ORIGIN from CASHAPPLICATION"));
		// One batch for business unit 2 and payment type 11 in status 82, the seeded code 2. Its
		// total holds only the approved 100.
		assertEquals("2|11|82|100", rows("select BUSINESSUNIT_ID, PAYMENTTYPE, STATUS_ID, TOTALAMOUNT from REMITBATCH"));
	}
}
