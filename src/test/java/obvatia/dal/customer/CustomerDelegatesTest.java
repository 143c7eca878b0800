/*
 * Checks the department and country selections of the customer delegates against an in-memory H2
 * database in Oracle mode, going through Transaction and the pool. openPool creates the tables and
 * fixtures over plain JDBC and then sets up the transaction manager on the same URL, and
 * inTransaction runs each call in a committed, thread-bound transaction. The tests cover the
 * department export in its three modes and its stamp, the first department of a customer, and the
 * single country marked for tax. One test changes a country and restores it in a finally block so
 * the shared data stays as the fixtures set it.
 */
package obvatia.dal.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import obvatia.bl.customer.Country;
import obvatia.bl.customer.Department;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The selections of the customer delegates that other jobs rest on, through Transaction and the pool, on H2 in Oracle mode:
 * which departments the export to Proteus takes, the first department of a customer, the taxable country.
 */
class CustomerDelegatesTest {
	/**
	 * Besides keeping the in-memory database alive, NON_KEYWORDS lets H2 treat VALUE and DAY as
	 * plain identifiers instead of reserved words.
	 */
	private static final String URL = "jdbc:h2:mem:customerdelegates;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,DAY";

	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("customerdelegates").toString() + "/", "customerdelegates-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("create table CUSTOMER (CUSTOMER_ID number(10) primary key, CUSTOMERNUMBER number(10), NAME varchar2(100), COUNTRY_ID number(10))");
			st.execute("create table DEPARTMENT (DEPARTMENT_ID number(10) primary key, CUSTOMER_ID number(10), DEPARTMENTNUMBER number(10), "
					+ "DESCRIPTION varchar2(100), ACTIVE varchar2(1), BULKDELIVERIESDEPT varchar2(1), COSTCENTER_ID number(10), DELNOTETOEMAIL varchar2(1), "
					+ "EXPORTDATE date, LEGACYDEPARTMENTCODE varchar2(30), OCCUPANCY number(5), SORTADDRESS varchar2(100), STANDARDPACKAMOUNT varchar2(1), "
					+ "CONSIGNMENTNOTETOEMAIL varchar2(1), EXCLUDEFROMBULKDELIVERY varchar2(1), PLANTDEPARTMENT_ID number(10), SYSTEMUSER_ID number(10), "
					+ "TIMESTAMP timestamp)");
			st.execute("create table COUNTRY (COUNTRY_ID number(10) primary key, CODE varchar2(10), DESCRIPTION varchar2(100), DEFAULTCURRENCY_ID number(10), "
					+ "DEFINETAX varchar2(1), JOURNALCODE varchar2(20), SYSTEMUSER_ID number(10), TIMESTAMP timestamp)");
			// Customer numbers 100 and 200 lie in the range 100 to 200 that the tests use; 900
			// lies outside it.
			st.execute("insert into CUSTOMER values (1, 100, 'First', 1)");
			st.execute("insert into CUSTOMER values (2, 200, 'Second', 1)");
			st.execute("insert into CUSTOMER values (3, 900, 'Out of range', 1)");
			// never exported, exported and unchanged since, exported and changed since, another customer's, out of the range
			st.execute("insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, ACTIVE, EXPORTDATE, TIMESTAMP) values (11, 1, 2, 'Y', null, timestamp '2025-01-10 10:00:00')");
			st.execute("insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, ACTIVE, EXPORTDATE, TIMESTAMP) values (12, 1, 1, 'N', date '2025-02-01', timestamp '2025-01-10 10:00:00')");
			st.execute("insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, ACTIVE, EXPORTDATE, TIMESTAMP) values (13, 1, 3, 'Y', date '2025-02-01', timestamp '2025-03-01 10:00:00')");
			st.execute("insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, ACTIVE, EXPORTDATE, TIMESTAMP) values (21, 2, 1, 'N', null, timestamp '2025-01-10 10:00:00')");
			st.execute("insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, ACTIVE, EXPORTDATE, TIMESTAMP) values (31, 3, 1, 'Y', null, timestamp '2025-01-10 10:00:00')");
			// Only BE is marked to define tax, so at first there is exactly one taxable country.
			st.execute("insert into COUNTRY (COUNTRY_ID, CODE, DEFINETAX) values (1, 'BE', 'Y')");
			st.execute("insert into COUNTRY (COUNTRY_ID, CODE, DEFINETAX) values (2, 'NL', 'N')");
		}
		// Connections of a manager left by an earlier test class are closed before the pool is set
		// up again for this URL.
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

	/**
	 * Binds a pooled transaction of user 7 to the thread, commits only when the work returns
	 * normally, and always unbinds and releases it.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "CustomerDelegatesTest", "inTransaction");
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
	 * Keeps the returned order, so the assertions on these lists check the order as well as the
	 * members.
	 */
	private static List<Long> ids(ArrayList<Department> departments) {
		return departments.stream().map(Department::getID).collect(Collectors.toList());
	}

	@Test
	void proteusExportTakesAllOnlyNewOrNewAndChangedDepartmentsOfTheRange() throws Exception {
		PDDepartment pd = new PDDepartment();
		// Mode 0 is expected to return all departments of customers 100 to 200, by customer and
		// then department number: 12 (number 1), 11 (2), 13 (3), then 21. Mode 1 keeps only those
		// without an export date, 11 and 21. Mode 2 adds 13, whose timestamp is later than its
		// export date, while 12, unchanged since its export, stays out.
		assertEquals(List.of(12L, 11L, 13L, 21L), inTransaction(() -> ids(pd.exportDepartmentsToProteus(100, 200, 0))));
		assertEquals(List.of(11L, 21L), inTransaction(() -> ids(pd.exportDepartmentsToProteus(100, 200, 1))));
		assertEquals(List.of(11L, 13L, 21L), inTransaction(() -> ids(pd.exportDepartmentsToProteus(100, 200, 2))));
		// -1 for an end takes every customer
		assertEquals(List.of(11L, 21L, 31L), inTransaction(() -> ids(pd.exportDepartmentsToProteus(-1, 200, 1))));
		// the customer's number and name come along for the export line
		Department first = inTransaction(() -> pd.exportDepartmentsToProteus(100, 100, 1)).get(0);
		assertEquals(100, first.getCustomer().getNumber());
		assertEquals("First", first.getCustomer().getName());
		// once stamped as exported, a department is no longer new
		inTransaction(() -> {
			// Stamping department 21 as exported leaves only 11 without an export date for mode 1.
			pd.updateDeptForProteusExport(21);
			return null;
		});
		assertEquals(List.of(11L), inTransaction(() -> ids(pd.exportDepartmentsToProteus(100, 200, 1))));
	}

	@Test
	void firstDepartmentIsTheLowestNumberAndMissingOneIsAnError() throws Exception {
		PDDepartment pd = new PDDepartment();
		// For customer 1, false is expected to give department 12, lowest number 1 though
		// inactive, and true the lowest active one, 11 with number 2.
		assertEquals(12L, (long) inTransaction(() -> pd.getFirstDepartmentOfCustomer(1, false)));
		assertEquals(11L, (long) inTransaction(() -> pd.getFirstDepartmentOfCustomer(1, true)));
		// Customer 2's only department is inactive, so with true the lookup throws
		// ExhaustedResultSetException instead of returning a value.
		assertThrows(ExhaustedResultSetException.class, () -> inTransaction(() -> pd.getFirstDepartmentOfCustomer(2, true)));
	}

	@Test
	void taxableCountryIsTheOnlyOneMarkedForTax() throws Exception {
		PDCountry pd = new PDCountry();
		Country taxable = inTransaction(() -> pd.getTaxableCountry());
		assertEquals("BE", taxable.getCode());
		// With 2 and false the expected result is null, as country 2 is not marked for tax.
		assertNull(inTransaction(() -> pd.getTaxableCountry(2, false)));
		// with two marked countries (US tax definition) there is no single one
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("update COUNTRY set DEFINETAX = 'Y' where COUNTRY_ID = 2");
		}
		// The finally block sets NL back to 'N' even when an assertion fails, so the rest of the
		// class still finds only BE marked.
		try {
			assertNull(inTransaction(() -> pd.getTaxableCountry()));
			// The static count sees both marked countries, while the single lookup above returns
			// null.
			assertEquals(2, (int) inTransaction(() -> PDCountry.getNumberOfTaxableCountries()));
		} finally {
			try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
				st.execute("update COUNTRY set DEFINETAX = 'N' where COUNTRY_ID = 2");
			}
		}
	}
}
