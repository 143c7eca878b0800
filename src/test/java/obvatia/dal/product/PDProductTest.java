/*
 * Seeds a named in-memory H2 database in Oracle mode with products, descriptions, product groups,
 * one customer, business units and a customer product list, then points the shared transaction
 * manager at it and builds one PDProduct for every test. Each test runs its delegate calls through
 * inTransaction, which gives each call its own pooled transaction, commits it and hands it back,
 * and then checks the result against the seed rows. openPool must run first, because the pool and
 * pd exist only after it; closePool then closes every pooled connection.
 */
package obvatia.dal.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.customer.Language;
import obvatia.bl.product.Product;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The product delegate's rules that the invoicing, label printing and product list jobs rest on: where a customer's
 * product is invoiced, what a model prints, and which products a customer's list holds on a day; on H2 in Oracle mode.
 */
class PDProductTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after the setup connection
	 * closes, so the pool opened later sees the same tables and rows; MODE=Oracle lets H2 accept
	 * the varchar2 and number column types and the DATE literals used below.
	 */
	private static final String URL = "jdbc:h2:mem:pdproduct;MODE=Oracle;DB_CLOSE_DELAY=-1";

	/**
	 * Unlike Supplier, run may throw checked exceptions, so delegate calls that declare them can
	 * be passed to inTransaction as lambdas without wrapping.
	 */
	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	/**
	 * Shared by all tests and set at the end of openPool; until then it is null.
	 */
	private static PDProduct pd;

	@BeforeAll
	static void openPool() throws Exception {
		// The log file is set only if none is set yet, so an error log that an earlier class in
		// the same JVM set up is kept; the directory gets a trailing slash and the file name is
		// passed apart.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("pdproduct").toString() + "/", "pdproduct-test.log");
		// A plain DriverManager connection outside the pool builds the schema; try-with-resources
		// closes it, and the data outlives it because of DB_CLOSE_DELAY.
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("create table PRODUCT (PRODUCT_ID number(12) primary key, CODE varchar2(30), ACTIVE char(1), TYPEOFMERCHANDISE number(3), "
					+ "PARENTPRODUCT_ID number(12), PRODUCTGROUP_ID number(12))");
			// Adds the rest of PRODUCT's columns one statement each; every seed insert below
			// leaves them null.
			for (String column : new String[] { "EXPORTDATE date", "REGISTRATIONUNIT_ID number", "THEORETICALWEIGHT number", "EXCHANGEMETHOD number",
					"EANNUMBER number", "WASHTURNOVERGROUP_ID number", "WEIGHINGCATEGORY_ID number", "LEGACYPRODUCTCODE varchar2(20)", "ABCCODE varchar2(10)",
					"PACKINGSEQUENCE number", "SHORTDESCRIPTION varchar2(50)", "COLOR_ID number", "FABRIC_ID number", "WASHINGPROCESS_ID number",
					"SUPPLIER_ID number", "RENTTURNOVERGROUP_ID number", "WASHCOGTURNOVERGROUP_ID number", "REPLACEMENTTURNOVERGROUP_ID number",
					"SALESTURNOVERGROUP_ID number", "LOSSTURNOVERGROUP_ID number", "ADVANCETURNOVERGROUP_ID number", "CORRECTIONSTURNOVERGROUP_ID number",
					"FINISHINGCODE_ID number", "SOILCOUNTMETHOD number", "PUTUPTYPE number", "MAXWASHES number", "DEFAUTOREPLACEMENT char(1)",
					"AUTOREPLACEMENT number", "DEFMINTURNOVER char(1)", "MINIMUMTURNAROUND number", "TAXGROUP_ID number", "VOLUMEUNITS number",
					"INVOICECOLUMN number", "DEFRECORDPASSIVE char(1)", "RECORDPASSIVESTOCK char(1)", "OCCUPANCYRELATED char(1)", "UNIQUEPOOLITEM char(1)",
					"SIZETYPE_ID number", "SPECIALSIZE char(1)", "SQUAREMETERS number", "PACK char(1)", "PACKINGAMOUNT number", "EMBLEMPRODUCT_ID number",
					"IMAGE_ID number", "DEFAULTQUALITYGRADE_ID number", "PRODUCTRANKING_ID number", "FULFILLMENTGROUP number", "CONFIRMPRODUCTONPDA number",
					"PACKTYPE number", "REMARKFORWEB varchar2(200)", "ORPACKCONTENTSALLOWED number", "LOTNUMBERREQUIRED char(1)", "TEXTCOLOR_ID number",
					"BORDERCOLOR_ID number", "EMBLEMFONT_ID number", "EMBLEMTYPE number", "SHOWONPICKLISTRSC char(1)", "DELIVERFROMONPICKLISTRSCMO number",
					"SYSTEMUSER_ID number", "TIMESTAMP timestamp" })
				st.execute("alter table PRODUCT add column " + column);
			// Product 1 gets 'Shirt' in language 1 and 'Hemd' in language 2; no other product has
			// a description.
			st.execute("create table PRODUCT_DESC (PRODUCT_ID number(12), LANGUAGE_ID number(12), DESCRIPTION varchar2(100), LONGDESCRIPTION varchar2(400), "
					+ "SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			st.execute("create table PRODUCTGROUP (PRODUCTGROUP_ID number(12) primary key, ACTIVITY_ID number(12))");
			// Customer 10's default invoice unit 102 and default unit 103 are the fall backs that
			// invoiceBusinessUnitOfACustomersProduct reaches.
			st.execute("create table CUSTOMER (CUSTOMER_ID number(12) primary key, DEFAULTINVOICEBUSINESSUNIT_ID number(12), DEFAULTBUSINESSUNIT_ID number(12))");
			st.execute("create table CUSTOMERACTIVITIES (CUSTOMERACTIVITIES_ID number(12) primary key, CUSTOMER_ID number(12), ACTIVITY_ID number(12), "
					+ "INVOICEBUSINESSUNIT_ID number(12))");
			st.execute("create table BUSINESSUNIT (BUSINESSUNIT_ID number(12) primary key, CODE varchar2(10), DESCRIPTION varchar2(50))");
			st.execute("create table PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID number(12) primary key, CUSTOMER_ID number(12), PRODUCT_ID number(12), "
					+ "DATEACTIVE date, DATEINACTIVE date)");
			st.execute("create table PRODUCTMODIFICATIONGROUP (PRODUCT_ID number(12), MODIFICATIONGROUP_ID number(12), SEQUENCENUMBER number(4))");
			// SHIRT is active, merchandise type 2, in group 60; SHIRT-M below has parent 1 and
			// group 61, TOWEL is type 1 with no group, OLD is inactive.
			st.execute("insert into PRODUCT (PRODUCT_ID, CODE, ACTIVE, TYPEOFMERCHANDISE, PRODUCTGROUP_ID) values (1, 'SHIRT', 'Y', 2, 60)");
			st.execute("insert into PRODUCT (PRODUCT_ID, CODE, ACTIVE, TYPEOFMERCHANDISE, PARENTPRODUCT_ID, PRODUCTGROUP_ID) values (2, 'SHIRT-M', 'Y', 2, 1, 61)");
			st.execute("insert into PRODUCT (PRODUCT_ID, CODE, ACTIVE, TYPEOFMERCHANDISE) values (3, 'TOWEL', 'Y', 1)");
			st.execute("insert into PRODUCT (PRODUCT_ID, CODE, ACTIVE, TYPEOFMERCHANDISE) values (4, 'OLD', 'N', 2)");
			st.execute("insert into PRODUCT_DESC (PRODUCT_ID, LANGUAGE_ID, DESCRIPTION) values (1, 1, 'Shirt')");
			st.execute("insert into PRODUCT_DESC (PRODUCT_ID, LANGUAGE_ID, DESCRIPTION) values (1, 2, 'Hemd')");
			// Group 60 is in activity 30 and group 61 in activity 31; customer 10 has an activity
			// row only for 30, with invoice unit 100.
			st.execute("insert into PRODUCTGROUP values (60, 30)");
			st.execute("insert into PRODUCTGROUP values (61, 31)");
			st.execute("insert into CUSTOMER values (10, 102, 103)");
			st.execute("insert into CUSTOMERACTIVITIES values (1, 10, 30, 100)");
			st.execute("insert into BUSINESSUNIT values (100, 'INV', 'Invoicing')");
			st.execute("insert into BUSINESSUNIT values (102, 'DINV', 'Default invoicing')");
			st.execute("insert into BUSINESSUNIT values (103, 'DEF', 'Default')");
			// Rows 70 to 72 run open-ended from 2020; row 73 for SHIRT-M ended on 2021-01-01, so
			// it falls outside any list taken on a later day.
			st.execute("insert into PRODUCTLISTPERCUSTOMER values (70, 10, 1, DATE '2020-01-01', null)");
			st.execute("insert into PRODUCTLISTPERCUSTOMER values (71, 10, 3, DATE '2020-01-01', null)");
			st.execute("insert into PRODUCTLISTPERCUSTOMER values (72, 10, 4, DATE '2020-01-01', null)");
			st.execute("insert into PRODUCTLISTPERCUSTOMER values (73, 10, 2, DATE '2020-01-01', DATE '2021-01-01')");
			// Product 3 is the only product in modification group 5.
			st.execute("insert into PRODUCTMODIFICATIONGROUP values (3, 5, 1)");
		}
		// The transaction manager is a shared instance, so a pool left by another class is closed
		// before this class builds one over its own URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		// H2's own data source class serves as the connection factory, with one to four pooled
		// connections.
		settings.setProperty("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource");
		settings.setProperty("DBUser", "sa");
		settings.setProperty("DBPassword", "");
		settings.setProperty("DBMinPoolSize", "1");
		settings.setProperty("DBMaxPoolSize", "4");
		// inTransaction and closePool reach the manager set up here through
		// TransactionManager.getInstance().
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		pd = new PDProduct(new DescriptionObjectPDHelper());
		// initialize() runs once, before any test calls pd.
		pd.initialize();
	}

	@AfterAll
	static void closePool() throws Exception {
		// Only the pooled connections close; the in-memory database itself lives on until the JVM
		// ends because of DB_CLOSE_DELAY.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Takes a transaction from the pool, makes it the session's nested transaction for the
	 * delegate code to use, runs the work and commits. If the work throws, the commit is skipped,
	 * but the finally still ends the nested transaction and returns the transaction, so a failing
	 * call doesn't hold a pooled connection for the next test.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "PDProductTest", "inTransaction");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			R result = work.run();
			// Committed before returning, so what this call wrote is visible to the next
			// inTransaction call, which takes another transaction.
			Transaction.commit();
			return result;
		} finally {
			// Ended before release, so the session no longer points at a transaction that has gone
			// back to the pool.
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	/**
	 * The delegate lists are raw, so each element is cast to Product; any other element type would
	 * throw ClassCastException.
	 */
	private static List<String> codes(List<?> products) {
		return products.stream().map(p -> ((Product) p).getCode()).collect(Collectors.toList());
	}

	@Test
	void invoiceBusinessUnitOfACustomersProduct() throws Exception {
		// the customer's row of the product's activity first, then the customer's default invoice unit, then its default unit
		assertEquals("INV", inTransaction(() -> pd.getInvoiceBusinessUnit(10, 1)).getCode());
		// SHIRT-M's group 61 is in activity 31, for which customer 10 has no row, so its default
		// invoice unit 102 (DINV) comes back.
		assertEquals("DINV", inTransaction(() -> pd.getInvoiceBusinessUnit(10, 2)).getCode());
		// With the flags true and false the same lookup returns the customer's default unit 103
		// (DEF) instead.
		assertEquals("DEF", inTransaction(() -> pd.getInvoiceBusinessUnit(10, 2, true, false)).getCode());
		// An unknown customer gives null, not an exception.
		assertNull(inTransaction(() -> pd.getInvoiceBusinessUnit(-1, 1)));
	}

	@Test
	void aModelPrintsItsParentsCodeAndDescription() throws Exception {
		// Only the ID is set; loadInfoForPrintQueue fills this object in place.
		Product model = new Product(2);
		inTransaction(() -> {
			pd.loadInfoForPrintQueue(model, new Language(2));
			return null;
		});
		// Product 2 has PARENTPRODUCT_ID 1, so it is a model whose parent is SHIRT with its
		// language 2 description 'Hemd'.
		assertTrue(model.isModel());
		assertEquals("SHIRT", model.getParentProduct().getCode());
		assertEquals("Hemd", model.getParentProduct().getDescription(new Language(2)).getDescription());
		Product product = inTransaction(() -> pd.getInfoProduct(1));
		// Product 1 has no parent, so it is not a model.
		assertFalse(product.isModel());
	}

	/**
	 * Each list comes back sorted by code (OLD, SHIRT, TOWEL, not by ID 4, 1, 3), and SHIRT-M
	 * never appears because its row ended in 2021.
	 */
	@Test
	void productsOfACustomersList() throws Exception {
		// valid today only; the filters narrow that list
		assertEquals(List.of("OLD", "SHIRT", "TOWEL"), codes(inTransaction(() -> pd.getProductListPerCustomer(10, -1, -1, false, false, null))));
		// Setting both flags leaves only SHIRT, the active type 2 product; TOWEL is type 1 and OLD
		// is inactive.
		assertEquals(List.of("SHIRT"), codes(inTransaction(() -> pd.getProductListPerCustomer(10, -1, -1, true, true, null))));
		// The value 5 matches product 3's only modification group row, so TOWEL alone remains.
		assertEquals(List.of("TOWEL"), codes(inTransaction(() -> pd.getProductListPerCustomer(10, -1, 5, false, false, null))));
		// TOWEL is the one product of merchandise type 1 on customer 10's list.
		assertEquals(List.of("TOWEL"), codes(inTransaction(() -> pd.getMerchandiseGarmentsPerCustomer(10, true))));
	}

	@Test
	void aCustomersLineWithoutEndDateStaysInItsWebProductList() throws Exception {
		// Rows with a null DATEINACTIVE count as still running, so the web list in language 1
		// holds the same three codes.
		assertEquals(List.of("OLD", "SHIRT", "TOWEL"), codes(inTransaction(() -> pd.getAllCustomerProductsForWeb(10, 0, new WebLanguagesDTO(1, 1)))));
	}
}
