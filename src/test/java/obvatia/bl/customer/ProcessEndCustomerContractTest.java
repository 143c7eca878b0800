/*
 * Runs ProcessEndCustomerContract against an in-memory H2 database built from the project schema,
 * seeded with two contracts of customer 60 and the links of the first. Setup opens the pool and a
 * test session and fills the helper fields of one shared process by reflection. It also publishes
 * a context with a mocked settings manager through Main. The end helper loads a contract customer,
 * runs the process in its own transaction and commits, and column reads the outcome back over a
 * separate connection. Both tests share the database, and the second seeds its own contracts under
 * ids apart from the first's.
 */
package obvatia.bl.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.contract.Competitor;
import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.contract.PDContractCustomer;
import obvatia.dal.contract.PDContractCustomerGainLoss;
import obvatia.dal.contract.PDContractEmbTemp;
import obvatia.dal.contract.PDContractPOCustomer;
import obvatia.dal.contract.PDContractPriceList;
import obvatia.dal.contract.PDContractProductPLPC;
import obvatia.dal.contract.PDContractPurchaseOrder;
import obvatia.dal.contract.PDContractStdInventory;
import obvatia.dal.customer.PDPriceListPerCustomer;
import obvatia.dal.garment.PDWearerFunction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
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
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * A customer's contract ended through ProcessEndCustomerContract on H2: end-dated with its lost competitor in a new
 * gain/loss row, its product list links, standard inventory and wearer functions removed; a link that starts after the
 * end date is removed; the customer's lists of the contract's price lists end on its end date, those without an end date too.
 */
class ProcessEndCustomerContractTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the database alive between connections; NON_KEYWORDS frees the
	 * listed words for use as column names in the schema.
	 */
	private static final String URL = "jdbc:h2:mem:endcontract;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,DAY,YEAR,WEEK";
	/**
	 * One instance serves every test, with its helpers set once in setUp.
	 */
	private static final ProcessEndCustomerContract PROCESS = new ProcessEndCustomerContract();

	@BeforeAll
	static void setUp() throws Exception {
		// Sets the error log only if nothing has set it yet, in a fresh temporary directory.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("endcontract").toString() + "/", "endcontract-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			st.execute("insert into CONTRACT (CONTRACT_ID, CODE, STARTDATE) values (11, 'C11', date '2026-01-01'), (12, 'C12', date '2026-01-01')");
			// Contract customer 22 starts after the end date the first test gives it, so it has
			// never run by that date.
			st.execute("insert into CONTRACTCUSTOMER (CONTRACTCUSTOMER_ID, CONTRACT_ID, CUSTOMER_LINK_ID, STARTDATE) values (21, 11, 60, date '2026-01-01'), "
					+ "(22, 12, 60, date '2026-09-01')");
			st.execute("insert into CONTRACTPRODUCT (CONTRACTPRODUCT_ID, CONTRACT_ID, PRODUCT_ID) values (31, 11, 5)");
			st.execute("insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID) values (41, 60)");
			// The product-list link, the standard inventory row and the wearer function all belong
			// to contract 11 or contract customer 21, and are expected gone once 21 ends.
			st.execute("insert into CONTRACTPRODUCTPLPC (CONTRACTPRODUCTPLPC_ID, CONTRACTPRODUCT_ID, PRODUCTLISTPERCUSTOMER_ID) values (51, 31, 41)");
			st.execute("insert into CONTRACTSTDINVENTORY (CONTRACTSTDINVENTORY_ID, CONTRACTCUSTOMER_ID, PRODUCT_ID, QUANTITY) values (52, 21, 5, 3)");
			st.execute("insert into CONTRACTWEARERFUNCTION (CONTRACTWEARERFUNCTION_ID, CONTRACT_ID, CONTRACTCUSTOMER_ID, WEARERFUNCTION_ID) values (53, 11, 21, 9)");
		}
		// Any existing transaction manager has its connections closed before managers are set up
		// anew for this database URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties pool = new Properties();
		pool.putAll(Map.of("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource", "DBUser", "sa", "DBPassword", "", "DBMinPoolSize", "1",
				"DBMaxPoolSize", "4"));
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(pool));
		// This session carries only a user profile: no business unit, plant or language.
		Session session = ServerSessionMgr.createTestSession();
		session.setSysUserProfile(new SysUserProfile(7));
		ServerSessionMgr.startNestedSession(session);
		// Each name must match a private field of the process, or setField throws.
		Object[][] fields = { { "pdContractCustomer", new PDContractCustomer() }, { "pdContractPriceList", new PDContractPriceList() },
				{ "pdPriceListPerCustomer", new PDPriceListPerCustomer() }, { "pdContractPurchaseOrder", new PDContractPurchaseOrder() },
				{ "pdContractPOCustomer", new PDContractPOCustomer() }, { "pdContractProductPLPC", new PDContractProductPLPC() },
				{ "pdContractCustomerGainLoss", new PDContractCustomerGainLoss() }, { "pdContractEmbTemp", new PDContractEmbTemp() },
				{ "pdWearerFunction", new PDWearerFunction() }, { "pdContractStdInventory", new PDContractStdInventory() } };
		for (Object[] field : fields)
			ReflectionTestUtils.setField(PROCESS, (String) field[0], field[1]);
		GenericApplicationContext context = new GenericApplicationContext();
		// Only the settings manager is mocked, and it answers every call with Mockito defaults.
		context.registerBean(SystemSettingsAndModulesMgr.class, () -> mock(SystemSettingsAndModulesMgr.class));
		context.refresh();
		Main.applicationContext = context;
	}

	@AfterAll
	static void tearDown() throws Exception {
		ServerSessionMgr.endNestedSession();
		Main.applicationContext = null;
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * The contract customer is loaded before doProcess, so the object carries its stored row and
	 * not just its id. The end date is passed in ABSDateUtils' long form, and competitor 8 is the
	 * one the gain/loss row is expected to hold.
	 */
	private static void end(long contractCustomerID, String endDate) throws Exception {
		ContractCustomer cc = new ContractCustomer(contractCustomerID);
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "ProcessEndCustomerContractTest", "end");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			new PDContractCustomer().loadInfo(cc);
			PROCESS.doProcess(new CallbackObject("end-" + contractCustomerID), cc, ABSDateUtils.fromDateToLong(Date.valueOf(endDate)), new Competitor(8), null);
			// Committing before the finally block releases the transaction lets column() see the
			// changes on its own connection. If doProcess throws, nothing is committed.
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	/**
	 * Joins the first column of each row with commas, and returns an empty string when no row
	 * matches.
	 */
	private static String column(String sql) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next())
				sb.append(sb.length() > 0 ? "," : "").append(rs.getString(1));
		}
		return sb.toString();
	}

	@Test
	void theContractOfTheCustomerEndsOnTheDateAndAContractThatNeverRanIsRemoved() throws Exception {
		end(21, "2026-06-30");
		assertEquals("2026-06-30", column("select to_char(ENDDATE, 'YYYY-MM-DD') from CONTRACTCUSTOMER where CONTRACTCUSTOMER_ID = 21"));
		assertEquals("8", column("select LOSTCOMPETITOR_ID from CONTRACTCUSTOMERGAINLOSS where CONTRACTCUSTOMER_ID = 21"));
		// The three counts are joined into one string, so one assertion checks that every link
		// table is empty.
		assertEquals("0/0/0", column("select (select count(*) from CONTRACTPRODUCTPLPC) || '/' || (select count(*) from CONTRACTSTDINVENTORY) || '/' "
				+ "|| (select count(*) from CONTRACTWEARERFUNCTION) from DUAL"));

		// Contract customer 22 starts after this end date, so its row is deleted instead of
		// end-dated. That leaves only 21 among contracts 11 and 12.
		end(22, "2026-08-31");
		assertEquals("21", column("select CONTRACTCUSTOMER_ID from CONTRACTCUSTOMER where CONTRACT_ID in (11, 12) order by 1"));
	}

	@Test
	void theCustomersListsOfTheContractPriceListEndOnTheContractsEndDateOpenEndedOrNot() throws Exception {
		// Seeded inside this test, under ids that do not overlap the first test's rows.
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// contracts 13 and 14 of customers 61 and 62, on the general price lists 71 and 72
			st.execute("insert into CONTRACT (CONTRACT_ID, CODE, STARTDATE) values (13, 'C13', date '2026-01-01'), (14, 'C14', date '2026-01-01')");
			st.execute("insert into CONTRACTCUSTOMER (CONTRACTCUSTOMER_ID, CONTRACT_ID, CUSTOMER_LINK_ID, STARTDATE) values (23, 13, 61, date '2026-01-01'), "
					+ "(24, 14, 62, date '2026-01-01')");
			st.execute("insert into CONTRACTPRICELIST (CONTRACTPRICELIST_ID, CONTRACT_ID, GENERALPRICELIST_ID, PRICETYPE) values (33, 13, 71, 1), (34, 14, 72, 1)");
			// each customer's lists of its contract's price list: one without an end date, one ending after the contract
			st.execute("insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, PRICETYPE, GENERALPRICELIST_ID, DATEACTIVE, DATEINACTIVE) values "
					+ "(81, 61, 1, 71, date '2026-01-01', null), (82, 61, 2, 71, date '2026-01-01', date '2027-12-31'), "
					+ "(83, 62, 1, 72, date '2026-01-01', null), (84, 62, 2, 72, date '2026-01-01', date '2027-12-31')");
		}
		// Each call ends only its own customer's lists: 81 and 82 go with contract customer 23,
		// and 83 and 84 with 24.
		end(23, "2026-06-30");
		end(24, "2026-07-31");
		// The lists with no end date (81, 83) and those ending later (82, 84) alike take their
		// contract's end date.
		assertEquals("2026-06-30,2026-06-30,2026-07-31,2026-07-31", column("select to_char(DATEINACTIVE, 'YYYY-MM-DD') from PRICELISTPERCUSTOMER "
				+ "where PRICELISTPERCUSTOMER_ID between 81 and 84 order by PRICELISTPERCUSTOMER_ID"));
	}
}
