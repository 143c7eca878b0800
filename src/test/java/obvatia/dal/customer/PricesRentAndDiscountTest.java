package obvatia.dal.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The price look-ups of the pricing helper that the price update run and the invoicing rest on, through
 * Transaction and the pool, on H2 in Oracle mode: which list and which row a price comes from (priority,
 * the customer's own list, the size '*', special size prices), the prior-to switch, the rent price by
 * changes per week and size billing group, and the discounts of a product list line.
 */
class PricesRentAndDiscountTest {
	private static final String URL = "jdbc:h2:mem:pricesrentdiscount;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,ROW";
	private static final Date DATE = Date.valueOf("2026-05-01");

	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("prices").toString() + "/", "prices-lookup-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			st.execute("insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE, SIZEBILLINGGROUP_ID) values (200, 'M', null), (201, 'XXL', 31), (299, '*', null)");
			st.execute("insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (300, 'F'), (399, '*')");
			// customer 10: its own rent list first, general list 5 second; customer 11: only general list 5; customer 12: general list 5
			// without an end date
			st.execute("insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, PRICETYPE, GENERALPRICELIST_ID, PRIORITY, DATEACTIVE, "
					+ "DATEINACTIVE) values (1, 10, 2, null, 1, date '2025-01-01', date '2099-12-31'), (2, 10, 2, 5, 2, date '2025-01-01', date '2099-12-31'), "
					+ "(3, 11, 2, 5, 2, date '2025-01-01', date '2099-12-31'), (4, 12, 2, 5, 2, date '2025-01-01', null)");
			st.execute("insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, "
					+ "DATEACTIVE, DATEINACTIVE) values (1, 10, 100, 200, 300, date '2025-01-01', date '2099-12-31'), "
					+ "(2, 11, 100, 200, 300, date '2025-01-01', date '2099-12-31'), (4, 10, 100, 299, 300, date '2025-01-01', date '2099-12-31')");
			// line 1: 2 changes a week from January, a raise in July, a special size price of group 31 from February;
			// line 4 (size '*'): its price and the one of the sizes of group 31
			st.execute("insert into CUSTOMERRENTPRICE (CUSTOMERRENTPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, PRICE, STARTDATE, CHANGESPERWEEK, TYPEOFRENT, "
					+ "INVOICEFREQUENCYNUMBER, SIZEBILLINGGROUP_ID) values (1, 1, 10, date '2026-01-01', 2, 2, 4, null), (2, 1, 11, date '2026-07-01', 2, 2, 4, null), "
					+ "(3, 1, 12.5, date '2026-02-01', 2, 2, 4, 31), (4, 4, 15, date '2026-01-01', 2, 2, 4, null), (5, 4, 18, date '2026-01-01', 2, 2, 4, 31)");
			// general list 5: the size '*' and the exact size, and a later raise of the exact size
			st.execute("insert into GENERALRENTPRICE (GENERALPRICELIST_ID, GENERALRENTPRICE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, PRICE, "
					+ "STARTDATE, CHANGESPERWEEK, TYPEOFRENT, INVOICEFREQUENCYNUMBER) values (5, 1, 100, 299, 399, 20, date '2026-01-01', 0, 1, 4), "
					+ "(5, 2, 100, 200, 300, 21, date '2026-01-01', 0, 1, 4), (5, 3, 100, 200, 300, 22, date '2026-09-01', 0, 1, 4)");
			st.execute("insert into CUSTOMERSPECIALCHARGEPRICE (CUSTOMERSPECIALCHARGEPRICE_ID, CUSTOMER_ID, SPECIALCHARGE_ID, PRICE, STARTDATE) "
					+ "values (1, 10, 50, 9, date '2026-01-01'), (2, 10, 50, 9.5, date '2026-09-01')");
			// discounts of line 1: its own wash discount, the rent discount of general discount list 8 for the size '*'
			st.execute("insert into DISCOUNTLISTPERCUSTOMER (DISCOUNTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRICETYPE, GENERALDISCOUNTLIST_ID, PRIORITY, DATEACTIVE, "
					+ "DATEINACTIVE) values (1, 10, 1, null, 1, date '2025-01-01', date '2099-12-31'), (2, 10, 2, 8, 1, date '2025-01-01', date '2099-12-31')");
			st.execute("insert into CUSTOMERWASHDISCOUNT (CUSTOMERWASHDISCOUNT_ID, PRODUCTLISTPERCUSTOMER_ID, DISCOUNT, STARTDATE) values (1, 1, 5, date '2020-01-01')");
			st.execute("insert into GENERALRENTDISCOUNT (GENERALRENTDISCOUNT_ID, GENERALDISCOUNTLIST_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, "
					+ "DISCOUNT, STARTDATE) values (1, 8, 100, 299, 300, 7, date '2020-01-01')");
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

	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "PricesRentAndDiscountTest", "inTransaction");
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

	private static ProductListPerCustomer line(long id, long customerID, long sizeID) {
		ProductListPerCustomer plpc = new ProductListPerCustomer(id);
		plpc.setCustomer(new Customer(customerID));
		plpc.setProduct(new Product(100));
		plpc.setSizeDefinition(new SizeDefinition(sizeID));
		plpc.setFinishingMethod(new FinishingMethod(300));
		return plpc;
	}

	@Test
	void rentPriceComesFromTheFirstListThatHasOneAndTheExactSizeBeforeTheStar() throws Exception {
		PricesPDHelper helper = new PricesPDHelper();
		// own list first, and not its special size price of February
		assertEquals(10.0, inTransaction(() -> helper.findRentPrice(line(1, 10, 200), DATE)).getPrice());
		// only the general list: the exact size (21), not the size '*' (20) nor the raise of September
		assertEquals(21.0, inTransaction(() -> helper.findRentPrice(line(2, 11, 200), DATE)).getPrice());
		// a list without an end date is open
		assertEquals(21.0, inTransaction(() -> helper.findRentPrice(line(3, 12, 200), DATE)).getPrice());
		assertEquals(20.0, inTransaction(() -> helper.findGeneralPrice(2, new GeneralPriceList(5), line(2, 11, 201), DATE, true, false)).getPrice());
	}

	@Test
	void priorToSwitchTakesThePriceBeforeTheDateInsteadOfTheLatest() throws Exception {
		PricesPDHelper helper = new PricesPDHelper();
		Customer customer = new Customer(10);
		SpecialCharge charge = new SpecialCharge(50);
		assertEquals(9.5, inTransaction(() -> helper.findCustomerSpecialChargePrice(charge, customer, DATE, false)).getPrice());
		assertEquals(9.0, inTransaction(() -> helper.findCustomerSpecialChargePrice(charge, customer, DATE, true)).getPrice());
		assertNull(inTransaction(() -> helper.findCustomerSpecialChargePrice(charge, customer, Date.valueOf("2025-12-31"), true)));
	}

	@Test
	void changesPerWeekRentPriceIsThatOfTheSizeBillingGroupOfTheSize() throws Exception {
		PricesPDHelper helper = new PricesPDHelper();
		DTOCustomerChangesPerWeekPriceBySizeBillingGroupParameter dto = new DTOCustomerChangesPerWeekPriceBySizeBillingGroupParameter();
		dto.setCustomerID(10);
		dto.setProductID(100);
		dto.setFinishingMethodID(300);
		dto.setSizeDefinitionID(200);
		dto.setTypeOfRent(2);
		dto.setNoOfChanges(2);
		dto.setDate(DATE);
		dto.setSearchPriorTo(true);
		dto.setOrderStartDateDesc(true);
		assertEquals(10.0, inTransaction(() -> helper.calculateCustomerChangesPerWeekRentPrice(dto)).getPrice());
		// size 201 (group 31) has no line of its own: the line of size '*' gives the price of its group
		dto.setSizeDefinitionID(201);
		assertNull(inTransaction(() -> helper.calculateCustomerChangesPerWeekRentPrice(dto)));
		dto.setSearchAny(true);
		assertEquals(18.0, inTransaction(() -> helper.calculateCustomerChangesPerWeekRentPrice(dto)).getPrice());
		dto.setSizeDefinitionID(200);
		dto.setNoOfChanges(3);
		assertNull(inTransaction(() -> helper.calculateCustomerChangesPerWeekRentPrice(dto)));
		dto.setFindBestFitPriceForGivenNoOfChanges(true);
		assertEquals(2, inTransaction(() -> helper.calculateCustomerChangesPerWeekRentPrice(dto)).getChangesPerWeek());
	}

	@Test
	void lineDiscountsComeFromItsOwnListOrTheGeneralDiscountList() throws Exception {
		PricesPDHelper helper = new PricesPDHelper();
		Hashtable discounts = inTransaction(() -> helper.getAllProductListPerCustomerDiscounts(line(1, 10, 200)));
		assertEquals(5.0, ((obvatia.bl.customer.GenericDiscount) discounts.get(1)).getDiscount());
		assertEquals(7.0, ((obvatia.bl.customer.GenericDiscount) discounts.get(2)).getDiscount());
		assertEquals(2, discounts.size());
	}
}
