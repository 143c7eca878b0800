/*
 * Checks the price look-ups of PricesPDHelper and PDCustomerBgProtectionPrice on an in-memory H2
 * database built from the schema script on the classpath plus seeded price lists. openPool runs
 * the script, inserts customer 10's rent, wash and discount lists, general rent and wash prices,
 * budget protection prices and two product list lines, and then sets up the pool. Every look-up
 * goes through inTransaction, which commits and releases its transaction. Most tests share the
 * PRICES helper, so each test that turns its wash COG switch on resets it in finally; one test
 * checks that the switch does not reach another thread.
 */
package obvatia.dal.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GeneralRentPrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mockito.Mockito;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The price look-ups that invoicing and the price update run rest on, through Transaction and the pool on H2 in
 * Oracle mode: the customer's lists searched by priority (its own prices before a general list's), the price that
 * holds on a date, the customer's budget protection price, the COG wash price, the discount of a general discount
 * list, and the price update's reads of the last general price and of the general prices in a selection.
 */
class PricesLookupTest {
	/**
	 * NON_KEYWORDS lets words such as VALUE, KEY, DAY, USER and ROW serve as table or column names
	 * in the schema script.
	 */
	private static final String URL = "jdbc:h2:mem:priceslookup;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,ROW";
	/**
	 * Shared by most tests; its COG switch is turned on only inside try blocks that turn it off
	 * again.
	 */
	private static final PricesPDHelper PRICES = new PricesPDHelper();

	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("priceslookup").toString() + "/", "priceslookup-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// The tables come from the script on the classpath, so the look-ups run against the
			// schema the application uses.
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			// customer 10: rent through its own list (1) and general list 5 (2), wash through general list 6, discounts through list 9
			st.execute("insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, PRICETYPE, GENERALPRICELIST_ID, PRIORITY, DATEACTIVE, DATEINACTIVE) values "
					+ "(1, 10, 2, null, 1, date '2025-01-01', date '2099-12-31'), (2, 10, 2, 5, 2, date '2025-01-01', date '2099-12-31'), "
					+ "(3, 10, 1, 6, 1, date '2025-01-01', date '2099-12-31')");
			// List 8 is a rent list in currency 2 that no customer links to; it shows up only in
			// the price update's unfiltered selection.
			st.execute("insert into GENERALPRICELIST (GENERALPRICELIST_ID, PRICETYPE, CODE, ACTIVE, CURRENCY_ID) values (5, 2, 'R1', 'Y', 1), (6, 1, 'W1', 'Y', 1), "
					+ "(8, 2, 'R9', 'Y', 2)");
			st.execute("insert into CUSTOMERRENTPRICE (CUSTOMERRENTPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, PRICE, STARTDATE, CHANGESPERWEEK) values "
					+ "(1, 100, 10, date '2026-01-01', 0), (2, 100, 12, date '2026-07-01', 0)");
			// List 5 holds product 1 at 7 and, from a later start, at 8, plus product 4 at 9; list
			// 8 holds product 1 at 70.
			st.execute("insert into GENERALRENTPRICE (GENERALPRICELIST_ID, GENERALRENTPRICE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, PRICE, STARTDATE, "
					+ "CHANGESPERWEEK, TYPEOFRENT, INVOICEFREQUENCYNUMBER) values (5, 1, 1, 2, 3, 7, date '2025-01-01', 0, 1, 1), "
					+ "(5, 2, 1, 2, 3, 8, date '2026-05-01', 0, 1, 1), (5, 3, 4, 2, 3, 9, date '2026-05-01', 0, 1, 1), (8, 4, 1, 2, 3, 70, date '2026-05-01', 0, 1, 1)");
			// Wash list 6 holds two prices for the same product, 1.5 with price type 1 and 0.9
			// with price type 2; the tests expect the COG switch to choose between them.
			st.execute("insert into GENERALWASHPRICE (GENERALPRICELIST_ID, GENERALWASHPRICE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, PRICE, STARTDATE, PRICETYPE) "
					+ "values (6, 1, 1, 2, 3, 1.5, date '2025-01-01', 1), (6, 2, 1, 2, 3, 0.9, date '2025-01-01', 2)");
			// Customer 10 has its own discount list at priority 1, which holds no discount rows,
			// and general list 9 at priority 2, whose rent discount of 5 is the one expected.
			st.execute("insert into DISCOUNTLISTPERCUSTOMER (DISCOUNTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRICETYPE, GENERALDISCOUNTLIST_ID, PRIORITY, DATEACTIVE, DATEINACTIVE) "
					+ "values (1, 10, 2, null, 1, date '2025-01-01', date '2099-12-31'), (2, 10, 2, 9, 2, date '2025-01-01', date '2099-12-31')");
			st.execute("insert into GENERALRENTDISCOUNT (GENERALRENTDISCOUNT_ID, GENERALDISCOUNTLIST_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DISCOUNT, STARTDATE) "
					+ "values (1, 9, 1, 2, 3, 5, date '2025-01-01')");
			// Two protection prices of customer 10 for product 1 and size 2: 4 from the earlier
			// start and 5 from the later one.
			st.execute("insert into CUSTOMERBGPROTECTIONPRICE (CUSTOMERBGPROTECTIONPRICE_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, PRICECOMPONENT, STARTDATE, PRICE) "
					+ "values (1, 10, 1, 2, 1, date '2026-01-01', 4), (2, 10, 1, 2, 1, date '2026-07-01', 5)");
			// customers 20 and 21: a product list line of the product that has a COG price, without an end date and ending today
			st.execute("insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, "
					+ "DATEINACTIVE) values (200, 20, 1, 2, 3, date '2025-01-01', null), (201, 21, 1, 2, 3, date '2025-01-01', current_date)");
			// MERGE with KEY inserts a row or updates the one with the same id, so products 1 and
			// 4 end up with codes A1 and B4 whether or not the script already created them.
			st.execute("merge into PRODUCT (PRODUCT_ID, CODE) key (PRODUCT_ID) values (1, 'A1'), (4, 'B4')");
			st.execute("merge into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) key (SIZEDEFINITION_ID) values (2, 'M')");
			st.execute("merge into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) key (FINISHINGMETHOD_ID) values (3, 'F')");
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
		new PDCustomerRentPrice();
		new PDCustomerWashPrice();
	}

	@AfterAll
	static void closePool() throws Exception {
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Unlike setups that start a test session, this class only starts the nested transaction;
	 * finally ends and releases it even when work throws, and commit runs only on a normal return.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "PricesLookupTest", "inTransaction");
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

	private static ProductListPerCustomer line() {
		ProductListPerCustomer plpc = new ProductListPerCustomer(100);
		plpc.setCustomer(new Customer(10));
		plpc.setProduct(new Product(1));
		plpc.setSizeDefinition(new SizeDefinition(2));
		plpc.setFinishingMethod(new FinishingMethod(3));
		return plpc;
	}

	/**
	 * A missing price becomes -1, so assertEquals on a double reports it as a wrong value instead
	 * of failing on a null.
	 */
	private static double price(GenericPrice price) {
		return price == null ? -1 : price.getPrice();
	}

	@Test
	void customersOwnPriceComesBeforeTheGeneralListAndTheLatestStartOnTheDateHolds() throws Exception {
		ProductListPerCustomer plpc = line();
		assertEquals(12.0, inTransaction(() -> price(PRICES.findPrice(2, plpc, Date.valueOf("2026-08-01"), false))));
		assertEquals(10.0, inTransaction(() -> price(PRICES.findPrice(2, plpc, Date.valueOf("2026-06-30"), false))));
		// before the customer's own first price the general list (priority 2) gives it
		assertEquals(7.0, inTransaction(() -> price(PRICES.findPrice(2, plpc, Date.valueOf("2025-06-01"), false))));
		// The test expects the second active rent list to be general list 5; searching only that
		// list skips the customer's own prices and gives 8, list 5's latest price of product 1 on
		// that date.
		List<PriceListPerCustomer> generalOnly = inTransaction(() -> PRICES.getAllActivePriceLists(new Customer(10), 2, Date.valueOf("2026-08-01"),
				PriceListPerCustomer.class)).subList(1, 2);
		assertEquals(8.0, inTransaction(() -> price(PRICES.findPriceForPriceLists(2, generalOnly, plpc, Date.valueOf("2026-08-01"), false))));
		// Every seeded price starts after this date, so no list has a price and findPrice returns
		// null.
		assertNull(inTransaction(() -> PRICES.findPrice(2, plpc, Date.valueOf("2024-06-01"), false)));
	}

	@Test
	void cogWashPriceWhileSeparateAndDiscountOfTheGeneralDiscountList() throws Exception {
		ProductListPerCustomer plpc = line();
		assertEquals(1.5, inTransaction(() -> price(PRICES.findPrice(1, plpc, Date.valueOf("2026-08-01"), false))));
		PRICES.setWashCOGPriceSeparate(true);
		try {
			assertEquals(0.9, inTransaction(() -> price(PRICES.findPrice(1, plpc, Date.valueOf("2026-08-01"), false))));
		} finally {
			PRICES.setWashCOGPriceSeparate(false);
		}
		// The customer's own discount list at priority 1 holds no rows, so the discount of 5 comes
		// from general list 9.
		assertEquals(5.0, inTransaction(() -> PRICES.findDiscount(2, plpc, Date.valueOf("2026-08-01")).getDiscount()));
	}

	@Test
	void cogSwitchOfOneThreadLeavesTheWashPriceOfAnotherThread() throws Exception {
		ProductListPerCustomer plpc = line();
		PRICES.setWashCOGPriceSeparate(true);
		try {
			FutureTask<Double> other = new FutureTask<>(() -> inTransaction(() -> price(PRICES.findPrice(1, plpc, Date.valueOf("2026-08-01"), false))));
			new Thread(other).start();
			assertEquals(1.5, other.get());
		} finally {
			PRICES.setWashCOGPriceSeparate(false);
		}
	}

	@Test
	void cogProductsOfACustomerTakeItsLinesWithoutAnEndDateAndOnTheirLastDay() throws Exception {
		// A helper of its own gets a mocked settings manager, set by reflection, that gives W1 as
		// the COG price table code for any plant; the plant comes from the plant process set on
		// the helper.
		PricesPDHelper helper = new PricesPDHelper();
		SystemSettingsAndModulesMgr settings = Mockito.mock(SystemSettingsAndModulesMgr.class);
		Mockito.when(settings.getStringSettingValue(Mockito.any(Plant.class), Mockito.eq("COGPRICETABLECODE"))).thenReturn("W1");
		ReflectionTestUtils.setField(helper, "systemSettingsAndModulesMgr", settings);
		PlantProcess plantProcess = new PlantProcess(1);
		plantProcess.setPlant(new Plant(1));
		helper.setPlantProcess(plantProcess);
		// Customer 20's line has no end date and customer 21's ends on the current date, and each
		// is expected to yield product A1 once; concatenating the codes makes any duplicate or
		// extra product change the string.
		assertEquals("A1", inTransaction(() -> helper.getAllProductsWithCOGPrice(20, true)).stream().map(Product::getCode).reduce("", String::concat));
		assertEquals("A1", inTransaction(() -> helper.getAllProductsWithCOGPrice(21, true)).stream().map(Product::getCode).reduce("", String::concat));
	}

	@Test
	void budgetProtectionPriceOfAnySearchIsTheLatestStartOnTheDate() throws Exception {
		PDCustomerBgProtectionPrice pd = new PDCustomerBgProtectionPrice();
		// On this date only the first protection price, 4, has started; the later one, 5, does not
		// hold yet.
		assertEquals(4.0, inTransaction(() -> price(pd.findCustomerBgProtectionPrice(10, 1, 2, Date.valueOf("2026-06-30"), true, true, 1))));
	}

	@Test
	void priceUpdateReadsTheLastGeneralPriceAndSelectsByCodeAndCurrency() throws Exception {
		// The type of rent and invoice frequency of 1 match those of the seeded general rent
		// prices.
		GeneralRentPrice rent = new GeneralRentPrice();
		rent.setTypeOfRent(1);
		rent.setInvoiceFrequencyNumber(1);
		assertEquals(IPricesPDHelper.PRICE_FOUND, (int) inTransaction(() -> PRICES.getLastPriceForUpdateGPL(5, 1, 2, 3, true, rent, 2, 2, false, 0,
				Date.valueOf("2026-03-01"))));
		// The found price is written into rent: 7 is list 5's price of product 1 that had started
		// by the given date.
		assertEquals(7.0, rent.getPrice());
		// The same call with its fifth argument false yields 8, list 5's later price of product 1.
		inTransaction(() -> PRICES.getLastPriceForUpdateGPL(5, 1, 2, 3, false, rent, 2, 2, false, 0, Date.valueOf("2026-03-01")));
		assertEquals(8.0, rent.getPrice());
		// No price of list 5 starts before this date, so NO_PRICE_FOUND comes back.
		assertEquals(IPricesPDHelper.NO_PRICE_FOUND, (int) inTransaction(() -> PRICES.getLastPriceForUpdateGPL(5, 1, 2, 3, true, rent, 2, 2, false, 0,
				Date.valueOf("2024-03-01"))));
		// every list's latest price of each product, then product A1 in currency 1 only
		assertEquals(3, inTransaction(() -> PRICES.getProductsForPriceUpdateGPL(2, 2, true, null, null, true, null, null, true, true, true, true, true, true, true,
				true, null, null, null, null, null, null, null, null, null, null, 0, 0, 0, 0, null, null, null, null, false, 0, true, null, null,
				Date.valueOf("2026-08-01"), null, true, 0, 0, false)).size());
		List<?> selected = inTransaction(() -> PRICES.getProductsForPriceUpdateGPL(2, 2, true, null, null, true, null, null, true, false, true, true, true, true,
				true, true, null, null, "A1", "A1", null, null, null, null, null, null, 0, 0, 0, 0, null, null, null, null, true, 1, true, null, null,
				Date.valueOf("2026-08-01"), null, true, 0, 0, false));
		// The code range A1 to A1 leaves out product 4, and currency 1 leaves out list 8 in
		// currency 2, so only list 5's price remains.
		assertEquals(1, selected.size());
		assertEquals("R1", ((GenericPrice) selected.get(0)).getGeneralPriceList().getCode());
	}
}
