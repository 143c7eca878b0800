/*
 * Checks customer and cost price selections against one named in-memory H2 database in Oracle
 * mode, built once from the classpath schema and a small set of rows. openPool loads the rows over
 * a plain JDBC connection and only then points a new transaction pool at the same URL, so every
 * delegate reads the same data; closePool closes the pool after the last test. Each delegate call
 * goes through inTransaction, which opens a nested session transaction, commits when the work
 * returns, and always ends and releases it. Expected id lists are compared in order, so each test
 * also asserts how its selection is sorted.
 */
package obvatia.dal.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import obvatia.bl.customer.Customer;
import obvatia.bl.plant.CostPriceListDetail;
import obvatia.bl.plant.CostPriceListPerPlant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.plant.PDCostPriceListPerPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The selections of PDCustomer and PDCostPriceListPerPlant that processes rest on, through Transaction and the pool, on H2
 * in Oracle mode: the customers of the Proteus export, of the statement run, of the finance charges and of a cluster's
 * cut-off date, a customer's visit days, and the cost price of an item for its internal value.
 */
class CustomerSelectionsTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the setup connection closes, so
	 * the pool opened afterwards still sees the inserted rows; NON_KEYWORDS lets the listed words
	 * serve as table or column names.
	 */
	private static final String URL = "jdbc:h2:mem:customerselections;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,ROW";

	@FunctionalInterface
	interface Work<R> {
		/**
		 * The work to run inside one transaction; it may throw any exception, and its result is
		 * handed back to the test.
		 */
		R run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		// The log is set only when none is set yet, so a log set earlier in the same JVM is kept.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("customerselections").toString() + "/", "customerselections-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// RUNSCRIPT creates the tables from the classpath script, and the inserts below rely
			// on them.
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			// debtors 1 (B..., exported and unchanged since), 4 (A..., never exported) and 5 (inactive); 2 and 3 bill to 1,
			// 3 no longer active
			st.execute("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEBTOR_ID, DEFAULTBUSINESSUNIT_ID, DATEACTIVE, DATEINACTIVE, "
					+ "EXPORTDATEFIN, TIMESTAMP) values (1, 100, 'Beta', 1, 5, date '2020-01-01', null, timestamp '2025-02-01 00:00:00', timestamp '2025-01-01 00:00:00')");
			st.execute("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEBTOR_ID, DEFAULTBUSINESSUNIT_ID, DATEACTIVE, EXPORTDATEFIN, TIMESTAMP) "
					+ "values (2, 200, 'Child', 1, 5, date '2020-01-01', timestamp '2025-02-01 00:00:00', timestamp '2025-03-01 00:00:00')");
			st.execute("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEBTOR_ID, DEFAULTBUSINESSUNIT_ID, DATEACTIVE, DATEINACTIVE) "
					+ "values (3, 300, 'Gone', 1, 5, date '2020-01-01', date '2021-01-01')");
			st.execute("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEBTOR_ID, DEFAULTBUSINESSUNIT_ID, DEFAULTINVOICEBUSINESSUNIT_ID, DATEACTIVE) "
					+ "values (4, 400, 'Alpha', 4, 6, 5, date '2020-01-01')");
			st.execute("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEBTOR_ID, DEFAULTBUSINESSUNIT_ID, DATEACTIVE, DATEINACTIVE) "
					+ "values (5, 500, 'Closed', 5, 5, date '2020-01-01', date '2021-01-01')");
			// Statement frequency 9 for customers 1 and 5 and 8 for customer 4; filtering on 9
			// therefore leaves 1 and 5.
			st.execute("insert into CUSTOMERBILLINGINFO (CUSTOMER_ID, STATEMENTFREQUENCY_ID) values (1, 9)");
			st.execute("insert into CUSTOMERBILLINGINFO (CUSTOMER_ID, STATEMENTFREQUENCY_ID) values (4, 8)");
			st.execute("insert into CUSTOMERBILLINGINFO (CUSTOMER_ID, STATEMENTFREQUENCY_ID) values (5, 9)");
			// cluster 8: 1 and 2 have an activity of business unit 5 cut off before the date, 4 one after it
			st.execute("insert into CUSTOMERSPERCLUSTER (CUSTOMER_ID, CLUSTER_ID) values (1, 8), (2, 8), (4, 8)");
			// Cut-offs of 2025-01-31 for customers 1 and 2 and 2025-03-31 for customer 4 decide
			// which customers each cluster date moves.
			st.execute("insert into CUSTOMERACTIVITIES (CUSTOMER_ID, ACTIVITY_ID, INVOICEBUSINESSUNIT_ID, CUTOFFDATE) values (1, 1, 5, date '2025-01-31'), "
					+ "(2, 1, 5, date '2025-01-31'), (4, 1, 5, date '2025-03-31')");
			// Customer 1 has day 3 with merchandise 1 and type D, day 1 with merchandise 1 and
			// type P, and day 5 with merchandise 2 and type D.
			st.execute("insert into CUSTOMERDELIVERYDAY (CUSTOMER_ID, DAY_ID, TYPEOFMERCHADISE, DELIVERYTYPE) values (1, 3, 1, 'D'), (1, 1, 1, 'P'), (1, 5, 2, 'D')");
			// plant 9 uses list 1 now and list 2 (wash type too) from later on; list 3 is of another price type
			st.execute("insert into COSTPRICELIST (COSTPRICELIST_ID, ACTIVE, PRICETYPE) values (1, 'Y', 1), (2, 'Y', 1), (3, 'Y', 2)");
			// On 2025-06-01 only periods 1 and 3 are running, and price type 1 then leaves list 1
			// alone.
			st.execute("insert into COSTPRICELISTPERPLANT (COSTPRICELISTPERPLANT_ID, PLANT_ID, COSTPRICELIST_ID, STARTDATE, ENDDATE) values "
					+ "(1, 9, 1, date '2024-01-01', date '2026-01-01'), (2, 9, 2, date '2026-01-01', date '2099-01-01'), (3, 9, 3, date '2024-01-01', date '2026-01-01')");
			// product 30 size 41: an older and a newer line of list 1, a line not started yet; finishing method 7 only
			st.execute("insert into COSTPRICELISTDETAIL (COSTPRICELISTDETAIL_ID, COSTPRICELIST_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, STARTDATE, "
					+ "DEPRECIATIONPERCENTAGEPOOL, DEPRECIATIONPERCENTAGESTOCK, DEPRECIATIONSTARTWEEK) values (1, 1, 30, 41, 7, date '2024-01-01', 10, 5, 2), "
					+ "(2, 1, 30, 41, 7, date '2025-01-01', 20, 15, 4), (3, 1, 30, 41, 7, date '2025-12-01', 30, 25, 6)");
		}
		// the billing info of the debtors is loaded through its own delegate
		new PDCustomerBillingInfo();
		// A pool left by an earlier test class is closed before a new one is set up on this URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.setProperty("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource");
		settings.setProperty("DBUser", "sa");
		settings.setProperty("DBPassword", "");
		settings.setProperty("DBMinPoolSize", "1");
		settings.setProperty("DBMaxPoolSize", "4");
		// From here on TransactionManager.getInstance() hands out connections to this database,
		// with at least 1 and at most 4 pooled.
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
	}

	@AfterAll
	static void closePool() throws Exception {
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Commit runs only after the work returns; if the work throws, the finally block still ends
	 * the nested transaction and releases the transaction, and the exception reaches the test.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "CustomerSelectionsTest", "inTransaction");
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
	 * Keeps the list's order, so an assertion on the ids also checks how the selection is sorted.
	 */
	private static List<Long> ids(List<Customer> customers) {
		return customers.stream().map(Customer::getID).collect(Collectors.toList());
	}

	/**
	 * With these rows, a third argument of 1 yields the never-exported customers 3, 4 and 5. A
	 * value of 2 with numbers 100 to 300 adds customer 2, changed on 2025-03-01 after its
	 * 2025-02-01 export, but not customer 1, which was changed before its export. A value of 0
	 * yields all three customers in that number range.
	 */
	@Test
	void proteusExportTakesAllOnlyNewOrNewAndChangedCustomersUntilStamped() throws Exception {
		PDCustomer pd = new PDCustomer();
		assertEquals(List.of(3L, 4L, 5L), inTransaction(() -> ids(pd.exportCustomerToProteus(-1, -1, 1))));
		assertEquals(List.of(2L, 3L), inTransaction(() -> ids(pd.exportCustomerToProteus(100, 300, 2))));
		assertEquals(List.of(1L, 2L, 3L), inTransaction(() -> ids(pd.exportCustomerToProteus(100, 300, 0))));
		inTransaction(() -> {
			// Stamping customer 3 as exported removes it from the never-exported selection, which
			// leaves 4 and 5.
			pd.updateCustomerForPosExport(3);
			return null;
		});
		assertEquals(List.of(4L, 5L), inTransaction(() -> ids(pd.exportCustomerToProteus(-1, -1, 1))));
	}

	/**
	 * Only customers that are their own debtor (1, 4 and 5) get a statement. A first argument of 1
	 * sorts them by number (100, 400, 500) and 2 sorts them by name (Alpha, Beta, Closed); null
	 * and empty name limits give the same result. Frequency 9 leaves 1 and 5. A last argument of 5
	 * drops customer 4, whose default unit is 6. Numbers 150 to 450 leave only 400.
	 */
	@Test
	void statementsGoToTheDebtorsWithinTheLimitsSortedByNameOrNumber() throws Exception {
		PDCustomer pd = new PDCustomer();
		assertEquals(List.of(1L, 4L, 5L), inTransaction(() -> pd.getSelectedCustomersForStatement(1, 0, 0, 0, null, null, 0, 0)));
		assertEquals(List.of(4L, 1L, 5L), inTransaction(() -> pd.getSelectedCustomersForStatement(2, 0, 0, 0, "", "", 0, 0)));
		assertEquals(List.of(1L, 5L), inTransaction(() -> pd.getSelectedCustomersForStatement(1, 0, 0, 9, null, null, 0, 0)));
		assertEquals(List.of(1L, 5L), inTransaction(() -> pd.getSelectedCustomersForStatement(1, 0, 550, 0, null, null, 0, 5)));
		assertEquals(List.of(4L), inTransaction(() -> pd.getSelectedCustomersForStatement(1, 150, 450, 0, null, null, 0, 0)));
	}

	/**
	 * Customers 3 and 5 are inactive. Unit 5 with true therefore yields debtors 1 and 4, with
	 * customer 2 as 1's only child; customer 4 is taken although its default unit is 6, because
	 * its default invoicing unit is 5. With false, customer 5 is returned as well.
	 */
	@Test
	void financeChargesTakeTheActiveDebtorsOfTheInvoicingUnitWithTheirActiveChildren() throws Exception {
		PDCustomer pd = new PDCustomer();
		HashMap<Customer, ArrayList<Customer>> map = inTransaction(() -> pd.getDebtorsForFinanceChargeGenerationMap(5, true));
		List<Long> debtors = ids(new ArrayList<Customer>(map.keySet()));
		assertEquals(List.of(1L, 4L), debtors);
		assertEquals(List.of(2L), ids(map.get(new ArrayList<Customer>(map.keySet()).get(0))));
		assertEquals(List.of(1L, 4L, 5L), inTransaction(() -> ids(pd.getDebtorsForFinanceChargeGeneration(5, false))));
	}

	/**
	 * Customer 1 is passed as already invoiced and stays out. By 2025-02-01 only the 2025-01-31
	 * cut-offs lie before the date, which gives 2. By 2025-04-01 customer 4's 2025-03-31 cut-off
	 * does too, which gives 2 and 4.
	 */
	@Test
	void clusterCutOffMovesOnlyTheCustomersNotInvoicedWhoseCutOffLiesBefore() throws Exception {
		PDCustomer pd = new PDCustomer();
		ArrayList<Long> invoiced = new ArrayList<Long>(List.of(1L));
		assertEquals(List.of(2L), inTransaction(() -> pd.getCustomerInACluster(null, invoiced, 8, Date.valueOf("2025-02-01"), 5)));
		assertEquals(List.of(2L, 4L), inTransaction(() -> pd.getCustomerInACluster(null, invoiced, 8, Date.valueOf("2025-04-01"), 5)));
	}

	/**
	 * A value of -1 sets no filter, giving days 1, 3 and 5 in day order. Merchandise 1 with type
	 * 'D' drops day 1, which is 'P', and day 5, which is merchandise 2. Merchandise 2 alone leaves
	 * day 5.
	 */
	@Test
	void visitDaysFollowTheTypeOfMerchandiseAndDeliveryType() throws Exception {
		PDCustomer pd = new PDCustomer();
		assertEquals(List.of(1, 3, 5), inTransaction(() -> pd.getVisitDaysOfCustomer(1, -1, -1)));
		assertEquals(List.of(3), inTransaction(() -> pd.getVisitDaysOfCustomer(1, 1, 'D')));
		assertEquals(List.of(5), inTransaction(() -> pd.getVisitDaysOfCustomer(1, 2, -1)));
	}

	@Test
	void costPriceIsTheLatestStartedLineOfTheFirstActiveListThatHasOne() throws Exception {
		PDCostPriceListPerPlant pd = new PDCostPriceListPerPlant();
		Date date = Date.valueOf("2025-06-01");
		ArrayList<CostPriceListPerPlant> lists = inTransaction(() -> pd.getActiveCostPriceLists(9, date, 1));
		assertEquals(1, lists.size());
		assertEquals(1L, lists.get(0).getCostPriceList().getID());
		CostPriceListDetail detail = inTransaction(() -> pd.getCostPriceListDetail(lists, 30, 41, 7, date));
		assertEquals(20.0, detail.getDepreciationPercentagePool());
		assertEquals(15.0, detail.getDepreciationPercentageStock());
		assertEquals(4, detail.getDepreciationStartWeek());
		// no finishing method: any line of the product and size; another finishing method or size: none
		assertEquals(2L, inTransaction(() -> pd.getCostPriceListDetail(lists, 30, 41, -1, date)).getID());
		assertNull(inTransaction(() -> pd.getCostPriceListDetail(lists, 30, 41, 8, date)));
		assertNull(inTransaction(() -> pd.getCostPriceListDetail(lists, 30, 42, 7, date)));
	}
}
