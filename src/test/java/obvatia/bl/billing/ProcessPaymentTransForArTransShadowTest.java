/*
 * Runs the settlement payment step against an in-memory H2 database loaded from the project schema
 * and checks the shadow rows it leaves. Setup seeds two open debit AR transactions and three
 * driver apply-payment route transactions, points the singleton transaction manager's pool at the
 * same database and makes a session current. The test sets the process's data objects by
 * reflection, calls it in a committed nested transaction and reads the results back through plain
 * JDBC with the rows helper.
 */
package obvatia.bl.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.billing.PDARTransaction;
import obvatia.dal.billing.PDARTransactionShadow;
import obvatia.dal.billing.PDCashApplicationShadow;
import obvatia.dal.billing.PDRouteTransaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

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
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The cash that a driver collected at settlement on the project's schema: a shadow payment of the collected amount,
 * applied to the stop's invoice up to its amount to pay and to the open AR transactions that the driver's apply
 * payment transactions name; a transaction naming no AR transaction is skipped.
 */
class ProcessPaymentTransForArTransShadowTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the seed
	 * connection, the pool and the rows helper all see one database; NON_KEYWORDS lets the schema
	 * use names such as VALUE and USER as column names.
	 */
	private static final String URL = "jdbc:h2:mem:arshadow;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,ROW";

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("arshadow").toString() + "/", "arshadow-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			// Route transaction 3 sits at stop 61, not the invoice's stop 60, and none of its 7
			// shows up in the expected rows.
			for (String sql : new String[] {
					"insert into ARTRANSACTION (ARTRANSACTION_ID, BUSINESSUNIT_ID, BILLTOCUSTOMER_LINK_ID, DEBITCREDIT, AMOUNT, TOTALAPPLIEDAMOUNT, ISOPEN_YN) "
							+ "values (1, 2, 40, 'D', 80, 0, 'Y'), (2, 2, 40, 'D', 30, 0, 'Y')",
					// at the stop the driver applied 20 to the open transaction 2, and 5 to a transaction that does not exist
					"insert into ROUTETRANSACTION (ROUTETRANSACTION_ID, ROUTECONTROL_ID, STOP_ID, ROUTETRANSACTIONTYPE_ID, NUMBERVALUE1, DOUBLEVALUE1) "
							+ "values (1, 50, 60, 703, 2, 20), (2, 50, 60, 703, 999, 5), (3, 50, 61, 703, 2, 7)" })
				st.execute(sql);
		}
		// The transaction manager may still hold a pool from another test class; its connections
		// are closed before a pool on this database is set up.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.putAll(Map.of("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource", "DBUser", "sa", "DBPassword", "", "DBMinPoolSize", "1",
				"DBMaxPoolSize", "4"));
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		Session session = ServerSessionMgr.createTestSession();
		BusinessUnit businessUnit = new BusinessUnit(2);
		businessUnit.setPlant(new Plant(1));
		session.setBusinessUnit(businessUnit);
		session.setCurrentLanguage(new Language(1));
		session.setSysUserProfile(new SysUserProfile(7));
		ServerSessionMgr.startNestedSession(session);
	}

	@AfterAll
	static void closePool() throws Exception {
		ServerSessionMgr.endNestedSession();
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Joins every column of every row, in query order, into one string with | between values and
	 * no separate row mark; BigDecimal values lose trailing zeros, so a NUMBER holding 100.0000
	 * reads as 100.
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
	void theCollectedCashIsAShadowPaymentAppliedToTheInvoiceAndToTheTransactionsThatTheDriverPaid() throws Exception {
		ProcessPaymentTransForArTransShadow process = new ProcessPaymentTransForArTransShadow();
		// With no Spring context, the data objects the process would get injected are set into its
		// private fields by name; a name that matches no field makes setField throw.
		for (Object[] field : new Object[][] { { "pdARTransaction", new PDARTransaction() }, { "pdARTransactionShadow", new PDARTransactionShadow() },
				{ "pdCashApplicationShadow", new PDCashApplicationShadow() }, { "pdRouteTransaction", new PDRouteTransaction() } })
			ReflectionTestUtils.setField(process, (String) field[0], field[1]);
		RouteControl routeControl = new RouteControl(50);
		routeControl.setRoute(new Route(12));
		routeControl.setDrivingDate(Date.valueOf("2026-12-01"));
		InvoiceHeader invoice = new InvoiceHeader(11);
		invoice.setInvoiceNumber(5011);
		invoice.setInvoiceBusinessUnit(new BusinessUnit(2));
		invoice.setDebtor(new Customer(40));
		invoice.setCustomer(new Customer(41));
		invoice.setCurrency(new Currency(3));
		invoice.setRouteControl(routeControl);
		invoice.setStop(new Stop(60));
		invoice.setCashCollected(100);
		invoice.setPayThisAmount(80);

		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "ProcessPaymentTransForArTransShadowTest", "settle");
		// The commit runs only if the call returns; the finally block ends and releases the
		// transaction either way, so the pool gets its connection back.
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			process.createPaymentTransForArTransShadow(false, 1, new CustomerLink(), new CustomerLink(), new ARTransactionType(), 6, routeControl,
					new ARTransactionShadow(), invoice);
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}

		// Bill-to 40 and deliver-to 41 come from the invoice's debtor and customer, not from the
		// empty customer links passed; type 6 matches the 6 passed; the amount is the full 100
		// collected rather than the 80 to pay.
		assertEquals("2|40|41|C|6|3|100|12|Settlement|0|N", rows("select BUSINESSUNIT_ID, BILLTOCUSTOMER_LINK_ID, DELTOCUSTOMER_LINK_ID, "
				+ "DEBITCREDIT, ARTRANSACTIONTYPE_ID, CURRENCY_ID, AMOUNT, ROUTE_ID, REMITIDENTIFICATION, PAYMENTTYPE, EXPORTED from ARTRANSACTIONSHADOW"));
		// Trace: transaction 1 gets 80, the invoice's amount to pay, and transaction 2 gets the 20
		// of route transaction 1, so 80 + 20 = 100 collected; route transaction 2 names 999, which
		// has no AR row, so its 5 yields no application.
		assertEquals("1|80|2|20", rows("select DEBITARTRANSACTION_ID, AMOUNT from CASHAPPLICATIONSHADOW order by DEBITARTRANSACTION_ID"));
	}
}
