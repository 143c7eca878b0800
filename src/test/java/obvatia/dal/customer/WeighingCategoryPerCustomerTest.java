/*
 * Builds an in-memory H2 database with hand-made weighing category tables, opens the transaction
 * manager's pool on it, and checks through PDWeighingCategoryPerCustomer which customer line is
 * picked for a date and which categories an order form lists. openPool has to finish before any
 * test because the schema and the pool are static and shared by all tests. Each lookup runs in a
 * transaction taken from the pool and bound to the session with startNestedTransaction. The
 * finally block hands the transaction back even when a query or assertion fails.
 */
package obvatia.dal.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.product.WeighingCategory;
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
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Which weighing category line of a customer holds on a weighing date (PDWeighingTicketLine charges a ticket line clean or
 * soil by its invoice method), on H2 in Oracle mode.
 */
class WeighingCategoryPerCustomerTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after the setup connection
	 * closes, so the pool opened later sees the same tables and rows.
	 */
	private static final String URL = "jdbc:h2:mem:weighcat;MODE=Oracle;DB_CLOSE_DELAY=-1";

	@BeforeAll
	static void openPool() throws Exception {
		// The error log is set only if no earlier test class in the same run has set it, and then
		// it goes into a fresh temporary directory.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("weighcat").toString() + "/", "weighcat-test.log");
		// The tables are created over a plain DriverManager connection before the pool exists, and
		// try-with-resources closes it before the pool is set up.
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// The inserts below give every column by position, so the column order here must match
			// them.
			st.execute("create table WEIGHINGCATEGPERCUSTOMER (WEIGHINGCATEGPERCUSTOMER_ID number(10) primary key, CUSTOMER_ID number(10), "
					+ "WEIGHINGCATEGORY_ID number(10), DATEACTIVE date, INVOICEMETHOD number(2), SYSTEMUSER_ID number(10), TIMESTAMP timestamp)");
			// customer 1, category 5: always (no date), from February, from June; category 6 from January
			st.execute("insert into WEIGHINGCATEGPERCUSTOMER values (1, 1, 5, null, 1, 0, null)");
			st.execute("insert into WEIGHINGCATEGPERCUSTOMER values (2, 1, 5, date '2025-02-01', 2, 0, null)");
			st.execute("insert into WEIGHINGCATEGPERCUSTOMER values (3, 1, 5, date '2025-06-01', 3, 0, null)");
			st.execute("insert into WEIGHINGCATEGPERCUSTOMER values (4, 1, 6, date '2025-01-01', 3, 0, null)");
			// These tables back getAllWeighingCategoriesForASCIIOrderForm, which is expected to
			// return WeighingCategory objects with IDs 5 and 6.
			st.execute("create table WEIGHINGCATEGORY (WEIGHINGCATEGORY_ID number(10) primary key, CODE varchar2(20), ACTIVE varchar2(1), "
					+ "LEGACYWEIGHINGCATEGORYCODE varchar2(20))");
			st.execute("create table WEIGHINGCATEGORY_DESC (WEIGHINGCATEGORY_ID number(10), LANGUAGE_ID number(10), DESCRIPTION varchar2(100))");
			st.execute("insert into WEIGHINGCATEGORY values (5, 'FLAT', 'Y', null), (6, 'TOWEL', 'Y', null)");
		}
		// A manager may survive from an earlier test class in the same JVM, so its connections are
		// closed before a new one is set up for this URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.setProperty("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource");
		settings.setProperty("DBUser", "sa");
		settings.setProperty("DBPassword", "");
		settings.setProperty("DBMinPoolSize", "1");
		// Two connections suffice because each helper holds one transaction at a time and releases
		// it before the next call.
		settings.setProperty("DBMaxPoolSize", "2");
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
	}

	@AfterAll
	static void closePool() throws Exception {
		// Closes the pool's connections; the in-memory database itself stays until the JVM ends
		// because of DB_CLOSE_DELAY=-1.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Runs one lookup in its own transaction and returns what the data access returns, null
	 * included; nothing is committed because the call only reads.
	 */
	private static WeighingCategoryPerCustomer lineOn(long customerID, long categoryID, String date) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "WeighingCategoryPerCustomerTest", "lineOn");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			return new PDWeighingCategoryPerCustomer().getWeighingCategoryPerCustomer(customerID, categoryID, Date.valueOf(date));
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	@Test
	void orderFormListsEachCategoryOnce() throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "WeighingCategoryPerCustomerTest", "orderForm");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			// category 5 has three lines of the customer
			List<?> categories = new PDWeighingCategoryPerCustomer().getAllWeighingCategoriesForASCIIOrderForm(1, 1);
			// The IDs are compared as a list, so the result must hold no repeats and must also
			// come in the order 5 then 6.
			assertEquals(List.of(5L, 6L), categories.stream().map(c -> ((WeighingCategory) c).getID()).collect(Collectors.toList()));
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	@Test
	void theLatestLineActiveOnTheDateHolds() throws Exception {
		assertEquals(1L, lineOn(1, 5, "2025-01-15").getID());
		assertEquals(2L, lineOn(1, 5, "2025-02-01").getID());
		assertEquals(2, lineOn(1, 5, "2025-05-31").getInvoiceMethod());
		assertEquals(3L, lineOn(1, 5, "2025-07-01").getID());
		// another category's line, or a category dated after the ticket, does not hold
		assertNull(lineOn(1, 6, "2024-12-31"));
		// Customer 2 has no rows at all, so null is expected rather than an exception.
		assertNull(lineOn(2, 5, "2025-07-01"));
	}
}
