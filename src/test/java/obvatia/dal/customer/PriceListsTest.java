/*
 * Checks the customer price-list rules and price lookups against an in-memory H2 database in
 * Oracle mode, built from the classpath schema script and reached through the application's pool
 * and Transaction. The tests cover the first free priority of a customer's lists, overlap between
 * periods of the same priority, and the ending and removal of lists when a contract ends. They
 * also cover the price index code of a customer's own list and which rent or default wearer price
 * a lookup picks for a date. Writes go through inTransaction, which commits on success, and the
 * query helper reads rows back over plain JDBC to check what was committed.
 */
package obvatia.dal.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.contract.ContractPriceList;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.garment.PDDefaultWearerPrice;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules of the customers' price lists and of the price lookups that the price update run
 * rests on, through Transaction and the pool, on H2 in Oracle mode: free priorities and
 * overlapping periods of a customer's price lists, the price lists at the end of a contract, the
 * price index code of the customer's own list, and which price a lookup finds before or from a
 * date.
 */
class PriceListsTest {
	/**
	 * Besides keeping the in-memory database alive between connections, the longer NON_KEYWORDS
	 * list lets the schema script use those words as identifiers.
	 */
	private static final String URL = "jdbc:h2:mem:prices;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,ROW";

	@FunctionalInterface
	interface Work<R> {
		/**
		 * Unlike Supplier, run may throw checked exceptions, so lambdas can call the data-access
		 * methods directly.
		 */
		R run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("prices").toString() + "/", "prices-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// The schema comes from db/schema.sql on the test classpath; this class inserts only
			// the rows below.
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			// customer 10, rent: its own list (priority 1) and general lists 5 (priority 2, contract) and 6 (priority 4, ended);
			// customer 13: list 5 without an end date
			st.execute("insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, PRICETYPE, GENERALPRICELIST_ID, PRIORITY, DATEACTIVE, "
					+ "DATEINACTIVE, PRICEINDEXCODE) values (1, 10, 2, null, 1, date '2025-01-01', date '2099-12-31', 'IDX1'), "
					+ "(2, 10, 2, 5, 2, date '2025-01-01', date '2099-12-31', null), (3, 10, 2, 6, 4, date '2025-01-01', date '2025-06-01', null), "
					+ "(4, 10, 2, 5, 3, date '2026-09-01', date '2099-12-31', null), (5, 11, 2, 5, 2, date '2025-01-01', date '2099-12-31', null), "
					+ "(9, 13, 2, 5, 1, date '2025-01-01', null, null)");
			// customer 12 on the contract of general list 5: a running list, one that starts after the contract's end, list 6 of another contract
			st.execute("insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, PRICETYPE, GENERALPRICELIST_ID, PRIORITY, DATEACTIVE, "
					+ "DATEINACTIVE) values (6, 12, 2, 5, 2, date '2025-01-01', date '2099-12-31'), (7, 12, 2, 5, 3, date '2026-09-01', date '2099-12-31'), "
					+ "(8, 12, 2, 6, 4, date '2025-01-01', date '2099-12-31')");
			// product list line 1: 2 changes a week up to 3 items from January, a raise in July; another maximum inventory
			st.execute("insert into CUSTOMERRENTPRICE (CUSTOMERRENTPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, PRICE, STARTDATE, CHANGESPERWEEK, MAXINVENTORY) "
					+ "values (1, 1, 10, date '2026-01-01', 2, 3), (2, 1, 11, date '2026-07-01', 2, 3), (3, 1, 99, date '2026-03-01', 2, 4)");
			// Wearer function 7 has price 4 from January 2026 and 5 from July 2026; function 8's
			// row shares the January start date but belongs to another function.
			st.execute("insert into DEFAULTWEARERPRICE (DEFAULTWEARERPRICE_ID, WEARERFUNCTION_ID, STARTDATE, PRICE) values (1, 7, date '2026-01-01', 4), "
					+ "(2, 7, date '2026-07-01', 5), (3, 8, date '2026-01-01', 6)");
		}
		// Closes connections left by another test class so the shared manager is set up against
		// this database.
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
		// Releases the pooled connections.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Commits only when work returns normally; the finally block unbinds and releases the
	 * transaction in every case.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "PriceListsTest", "inTransaction");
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
	 * Opens its own connection outside the pool, so it sees only what inTransaction committed, and
	 * returns the first column of each row as a string.
	 */
	private static List<String> query(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next())
				rows.add(rs.getString(1));
		}
		return rows;
	}

	@Test
	void newPriceListTakesTheFirstFreePriorityAndMayNotOverlapAListOfTheSamePriority() throws Exception {
		PDPriceListPerCustomer pd = new PDPriceListPerCustomer();
		// With true the expected value is one above the highest priority used for price type 2: 4
		// + 1 = 5 for customer 10 and 2 + 1 = 3 for customer 11. With false, customer 11 gets 1,
		// the lowest priority it has not used.
		assertEquals(5, (int) inTransaction(() -> pd.getFirstPriorityNotUsed(10, 2, true)));
		assertEquals(3, (int) inTransaction(() -> pd.getFirstPriorityNotUsed(11, 2, true)));
		assertEquals(1, (int) inTransaction(() -> pd.getFirstPriorityNotUsed(11, 2, false)));
		// fields and values are parallel lists naming the lists compared against: customer 10,
		// price type 2, priority 4.
		ArrayList<Object> fields = new ArrayList<Object>(List.of("CUSTOMER_ID", "PRICETYPE", "PRIORITY"));
		ArrayList<Object> values = new ArrayList<Object>(List.of(10L, 2, 4));
		// priority 4 is free once list 3 has ended, not while it runs; the list's own row never counts
		assertTrue(inTransaction(() -> pd.checkLifeSpan(-1, Date.valueOf("2025-06-01"), Date.valueOf("2026-01-01"), fields, values)));
		assertFalse(inTransaction(() -> pd.checkLifeSpan(-1, Date.valueOf("2025-05-01"), null, fields, values)));
		assertTrue(inTransaction(() -> pd.checkLifeSpan(3, Date.valueOf("2025-05-01"), null, fields, values)));
		// a list without an end date runs on, so a later period of the same priority overlaps it
		assertFalse(inTransaction(() -> pd.checkLifeSpan(-1, Date.valueOf("2026-01-01"), Date.valueOf("2026-06-30"), fields,
				new ArrayList<Object>(List.of(13L, 2, 1)))));
		// Customer 10's own list, which has no general price list, is matched by 0; customer 11
		// has only general list 5, matched by 5.
		assertTrue(inTransaction(() -> pd.existsCustAndPriceTypeAndPriceListCodeCombination(10, 2, 0)));
		assertFalse(inTransaction(() -> pd.existsCustAndPriceTypeAndPriceListCodeCombination(11, 2, 0)));
		assertTrue(inTransaction(() -> pd.existsCustAndPriceTypeAndPriceListCodeCombination(11, 2, 5)));
	}

	@Test
	void contractEndEndsTheRunningListsOfItsPriceListAndRemovesThoseNotStarted() throws Exception {
		PDPriceListPerCustomer pd = new PDPriceListPerCustomer();
		ContractPriceList cpl = new ContractPriceList();
		cpl.setGeneralPriceList(new GeneralPriceList(5));
		long end = 20260801L; // yyyyMMdd, as ProcessEndCustomerContract passes it
		inTransaction(() -> {
			// Expected: lists 6 and 7 of general list 5 get the end date 2026-08-01, even though
			// list 7 only starts on 2026-09-01, while list 8 of general list 6 keeps 2099-12-31.
			pd.updatePriceListPerCustomerForCPLAndCustomer(cpl, 12, end);
			return null;
		});
		assertEquals(List.of("2026-08-01", "2026-08-01", "2099-12-31"),
				query("select to_char(DATEINACTIVE, 'YYYY-MM-DD') from PRICELISTPERCUSTOMER where CUSTOMER_ID = 12 order by PRICELISTPERCUSTOMER_ID"));
		inTransaction(() -> {
			// List 7 starts after the contract's end, so it is the one removed; lists 6 and 8
			// remain.
			pd.removePriceListPerCustomerForCPLAndCustomer(cpl, 12, end);
			return null;
		});
		assertEquals(List.of("6", "8"), query("select PRICELISTPERCUSTOMER_ID from PRICELISTPERCUSTOMER where CUSTOMER_ID = 12 order by 1"));
	}

	@Test
	void priceIndexCodeIsThatOfTheCustomersOwnList() throws Exception {
		PDPriceListPerCustomer pd = new PDPriceListPerCustomer();
		// List 1 is customer 10's only list without a general price list and holds IDX1; price
		// type 1 has no list, and the expected value there is an empty string rather than null.
		assertEquals("IDX1", inTransaction(() -> pd.getPriceIndexCodeForCustomerAndPriceType(10, 2)));
		assertEquals("", inTransaction(() -> pd.getPriceIndexCodeForCustomerAndPriceType(10, 1)));
		inTransaction(() -> {
			// Sets list 1's code to IDX2; the date is passed along but not checked here.
			pd.updatePriceListPerCustomer(1, "IDX2", Date.valueOf("2026-12-31"));
			return null;
		});
		assertEquals("IDX2", inTransaction(() -> pd.getPriceIndexCodeForCustomerAndPriceType(10, 2)));
	}

	@Test
	void rentPriceLookupTakesTheLatestOrTheLatestBeforeTheDate() throws Exception {
		PricePerChangesPerWeekAndMaxInventoryPDHelper helper = new PricePerChangesPerWeekAndMaxInventoryPDHelper();
		ProductListPerCustomer plpc = new ProductListPerCustomer(1);
		Date date = Date.valueOf("2026-05-01");
		assertEquals(11.0, inTransaction(() -> helper.findCustomerRentPricePerChangesPerWeekAndMaxInventory(plpc, date, 2, 3, false)).getPrice());
		assertEquals(10.0, inTransaction(() -> helper.findCustomerRentPricePerChangesPerWeekAndMaxInventory(plpc, date, 2, 3, true)).getPrice());
		// No row starts before 2025-12-31 and no row has 3 changes a week, so both lookups give
		// null.
		assertNull(inTransaction(() -> helper.findCustomerRentPricePerChangesPerWeekAndMaxInventory(plpc, Date.valueOf("2025-12-31"), 2, 3, true)));
		assertNull(inTransaction(() -> helper.findCustomerRentPricePerChangesPerWeekAndMaxInventory(plpc, date, 3, 3, false)));
	}

	@Test
	void defaultWearerPriceIsTheOneInForceOnTheDate() throws Exception {
		PDDefaultWearerPrice pd = new PDDefaultWearerPrice();
		// On 2026-06-30 the January price 4 applies; from 2026-07-01, the start date itself, price
		// 5 applies and the result carries wearer function 7; before any start date there is no
		// price.
		assertEquals(4.0, inTransaction(() -> pd.getActualPrice(7, Date.valueOf("2026-06-30"))).getPrice());
		assertEquals(5.0, inTransaction(() -> pd.getActualPrice(7, Date.valueOf("2026-07-01"))).getPrice());
		assertEquals(7L, inTransaction(() -> pd.getActualPrice(7, Date.valueOf("2026-07-01"))).getWearerFunction().getID());
		assertNull(inTransaction(() -> pd.getActualPrice(7, Date.valueOf("2025-12-31"))));
	}
}
