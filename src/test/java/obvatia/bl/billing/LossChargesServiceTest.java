/*
 * Runs the loss charge flow against an in-memory H2 database in Oracle mode, loaded with the
 * project's schema and using the real persistence classes. openPool seeds one invoice and one
 * wearer inventory that became inactive before the invoice date, holding two garments and one
 * non-unique item. It then builds the connection pool, a session for user 7 and a Spring context
 * whose LogProcessJob is a mock. Each test marks items in its own transaction and commits, then
 * checks the rows through a separate JDBC connection.
 */
package obvatia.bl.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.billing.PDInvoiceHeader;
import obvatia.dal.garment.PDWearerInventory;
import obvatia.dal.scan.PDNonUniqueItem;
import obvatia.dal.scan.PDUniqueItem;
import obvatia.dal.scan.PDUniqueItemFixedInfo;
import obvatia.dto.billing.DTOLossChargesMonitor;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The loss charges monitor on the project's schema: a wearer inventory ended before the invoice that charged its loss
 * has all its garments marked charged for loss today, and the marking is written to the server's log with the items.
 */
class LossChargesServiceTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named memory database alive between connections, so rows() sees
	 * the seed data and the rows written through the pool. NON_KEYWORDS lets the listed words
	 * serve as identifiers.
	 */
	private static final String URL = "jdbc:h2:mem:losscharges;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,ROW";
	/**
	 * Static, so the same mock is registered in the context and later checked by verify.
	 */
	private static final LogProcessJob LOG = mock(LogProcessJob.class);

	@BeforeAll
	static void openPool() throws Exception {
		// Sets an error log in a temporary directory, but only when none is set yet.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("losscharges").toString() + "/", "losscharges-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			// Invoice 11 is dated 2026-11-30 and inventory 30 became inactive on 2026-11-01,
			// before it. Items 201 and 202 belong to inventory 30 and start with no loss charge.
			for (String sql : new String[] { "insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICEDATE) values (11, date '2026-11-30')",
					"insert into INVOICELINE (INVOICELINE_ID, INVOICEHEADER_ID) values (101, 11)",
					"insert into WEARER (WEARER_ID, CUSTOMER_ID) values (70, 40)",
					"insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID) values (71, 70)",
					"insert into WEARERINVENTORY (WEARERINVENTORY_ID, WEAREREMPLOYMENT_ID, DATEINACTIVE) values (30, 71, date '2026-11-01')",
					"insert into UNIQUEITEM (UNIQUEITEM_ID) values (201), (202)",
					"insert into UNIQUEITEMNONPOOL (UNIQUEITEM_ID, WEAREREMPLOYMENT_ID, WEARERINVENTORY_ID) values (201, 71, 30), (202, 71, 30)",
					"insert into UNIQUEITEMFIXEDINFO (UNIQUEITEM_ID) values (201), (202)",
					"insert into NONUNIQUEITEM (NONUNIQUEITEM_ID, WEARERINVENTORY_ID) values (301, 30)" })
				st.execute(sql);
		}
		// Closes the connections of any earlier manager before the pool is set up for this URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.putAll(Map.of("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource", "DBUser", "sa", "DBPassword", "", "DBMinPoolSize", "1",
				"DBMaxPoolSize", "4"));
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		Session session = ServerSessionMgr.createTestSession();
		// User 7 matches the user of the transactions the tests open.
		session.setSysUserProfile(new SysUserProfile(7));
		ServerSessionMgr.startNestedSession(session);
		GenericApplicationContext context = new GenericApplicationContext();
		// Code that looks up LogProcessJob through Main.applicationContext gets the mock.
		context.registerBean(LogProcessJob.class, () -> LOG);
		context.refresh();
		Main.applicationContext = context;
	}

	@AfterAll
	static void closePool() throws Exception {
		ServerSessionMgr.endNestedSession();
		Main.applicationContext = null;
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Joins every column of every row with '|', row after row, so two rows of two columns read as
	 * 201|TRUE|202|TRUE. No rows give an empty string.
	 */
	private static String rows(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			StringBuilder sb = new StringBuilder();
			while (rs.next())
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					sb.append(sb.length() > 0 ? "|" : "").append(rs.getString(i));
			return sb.toString();
		}
	}

	@Test
	void anInventoryEndedBeforeTheInvoiceHasAllItsGarmentsChargedForLossAndLogged() throws Exception {
		LossChargesService service = new LossChargesService();
		// The service is built with new, so its collaborators are set by field name instead of by
		// Spring.
		for (Object[] field : new Object[][] { { "pdUniqueItem", new PDUniqueItem() }, { "pdNonUniqueItem", new PDNonUniqueItem() },
				{ "pdInvoiceHeader", new PDInvoiceHeader() }, { "pdWearerInventory", new PDWearerInventory() }, { "billingService", new BillingService() } })
			ReflectionTestUtils.setField(service, (String) field[0], field[1]);
		DTOLossChargesMonitor monitor = new DTOLossChargesMonitor();
		// The monitor's ID is wearer inventory 30, and 101 is its invoice line.
		monitor.setID(30);
		monitor.setInvoiceLineID(101);

		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "LossChargesServiceTest", "mark");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			service.markItemsChargedForLoss(monitor);
			// Commits before the checks, because rows() reads through its own connection.
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}

		// H2 evaluates the comparison, so TRUE means the charge date is today for both items.
		assertEquals("201|TRUE|202|TRUE", rows("select UNIQUEITEM_ID, LOSSCHARGEDATE = CURRENT_DATE from UNIQUEITEMFIXEDINFO order by UNIQUEITEM_ID"));
		assertEquals("Y", rows("select CHARGEDFORLOSS from NONUNIQUEITEM"));
		// Expects level 3, the items in ID order and a null last argument.
		verify(LOG).writeGeneralLogMessage(eq(3), eq("Loss charges: wearer inventory 30, invoice line 101, unique items charged for loss [201, 202]"), isNull());
	}

	@Test
	void excludingWearersStillChargesTheItemsOfAnInventoryWithNoInactiveDate() throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// Inventory 31 has no DATEINACTIVE, so the excludeWearers filter keeps it.
			st.execute("insert into WEARERINVENTORY (WEARERINVENTORY_ID, WEAREREMPLOYMENT_ID) values (31, 71)");
			st.execute("insert into UNIQUEITEMNONPOOL (UNIQUEITEM_ID, WEAREREMPLOYMENT_ID, WEARERINVENTORY_ID) values (203, 71, 31)");
			st.execute("insert into UNIQUEITEMFIXEDINFO (UNIQUEITEM_ID) values (203)");
		}
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "LossChargesServiceTest", "excludeWearers");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			// includeCharged is false and excludeWearers true, with 2026-11-30 as the invoice
			// date.
			new PDUniqueItemFixedInfo().updateLossInvoiceLine(List.of(new WearerInventory(31)), Date.valueOf("2026-11-30"), false, true);
			Transaction.commit();
			assertEquals("TRUE", rows("select LOSSCHARGEDATE = date '2026-11-30' from UNIQUEITEMFIXEDINFO where UNIQUEITEM_ID = 203"));
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
			try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
				// Only the fixed info row of 203 is removed, so the first test, which lists every
				// UNIQUEITEMFIXEDINFO row, still finds only 201 and 202 whichever test runs first.
				st.execute("delete from UNIQUEITEMFIXEDINFO where UNIQUEITEM_ID = 203");
			}
		}
	}
}
