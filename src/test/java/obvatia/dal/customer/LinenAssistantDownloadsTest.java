/*
 * Checks what the linen assistant and the web read for a master account and a delivery point,
 * against an in-memory H2 database in Oracle mode reached through the application's pool and
 * Transaction. The setup loads three customers (customer 1 is the master account of customer 2,
 * customer 3 stands apart), four distribution points on delivery point 100 of which point 22 is
 * inactive, five product lines and two internet orders a day apart. The tests only read, so here
 * inTransaction never commits; it binds a pooled transaction to the test session and always
 * releases it afterwards.
 */
package obvatia.dal.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dto.la.LAConsumptionPointDTO;
import obvatia.dto.la.LAProductsPerDistributionPointDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * What the linen assistant downloads for a master account (its consumption points and their products, as
 * LinenAssistantMobileWS hands them on) and the web's allocation status of the points of a delivery point, read from the
 * rows through Transaction and the pool, on H2 in Oracle mode.
 */
class LinenAssistantDownloadsTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory tables alive between the setup connection and the
	 * pool; NON_KEYWORDS frees VALUE and DAY as identifiers.
	 */
	private static final String URL = "jdbc:h2:mem:linenassistant;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,DAY";
	/**
	 * The same day as internet order 50 of point 20, and one day after order 51 of point 21.
	 */
	private static final Date ORDER_DATE = Date.valueOf("2026-12-14");

	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("lareads").toString() + "/", "lareads-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			for (String sql : new String[] {
					"create table CUSTOMER (CUSTOMER_ID number(10) primary key, CUSTOMERNUMBER number(10), NAME varchar2(100), MASTERACCOUNT_ID number(10))",
					"create table DEPARTMENT (DEPARTMENT_ID number(10) primary key, CUSTOMER_ID number(10), DEPARTMENTNUMBER number(10), DESCRIPTION varchar2(100))",
					"create table DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID number(10) primary key, DEPARTMENT_ID number(10), DISTRIBUTIONPOINTNUMBER number(10), "
							+ "DESCRIPTION varchar2(100), DELIVERYPOINT_ID number(10), ACTIVE varchar2(1))",
					"create table PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID number(10) primary key, DISTRIBUTIONPOINT_ID number(10), "
							+ "PRODUCT_ID number(10), SIZEDEFINITION_ID number(10), FINISHINGMETHOD_ID number(10), ORDERINGMETHOD number(2), COUNTSEQUENCE number(5), "
							+ "HOLYDAYUSAGEFACTOR number(5), PROLONGATIONPERIOD number(5), CONTRACTPERIOD number(5), CANCELADVANCEPERIOD number(5), "
							+ "SYSTEMUSER_ID number(10), TIMESTAMP timestamp)",
					"create table DISTRIBUTIONPOINT_LINK (DISTRIBUTIONPOINT_LINK_ID number(10) primary key, DISTRIBUTIONPOINT_ID number(10))",
					"create table INTERNETORDER (INTERNETORDER_ID number(10) primary key, DISTRIBUTIONPOINT_LINK_ID number(10), ORDERDATE date)",
					// the master account 1 manages customer 2; customer 3 is another's
					"insert into CUSTOMER values (1, 100, 'Hospital', null)", "insert into CUSTOMER values (2, 200, 'Clinic', 1)",
					"insert into CUSTOMER values (3, 300, 'Hotel', null)",
					"insert into DEPARTMENT values (10, 1, 1, 'Ward A')", "insert into DEPARTMENT values (11, 2, 2, 'Surgery')",
					"insert into DEPARTMENT values (12, 3, 1, 'Rooms')",
					"insert into DISTRIBUTIONPOINT values (20, 10, 1, 'Linen room A', 100, 'Y')", "insert into DISTRIBUTIONPOINT values (21, 11, 1, 'OR', 100, 'Y')",
					"insert into DISTRIBUTIONPOINT values (22, 10, 2, 'Closed', 100, 'N')", "insert into DISTRIBUTIONPOINT values (23, 12, 1, 'Floor 1', 100, 'Y')",
					"insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, "
							+ "ORDERINGMETHOD, COUNTSEQUENCE) values (1, 20, 5, 6, 7, 1, 2), (2, 20, 8, 6, 7, 2, 1), (3, 22, 5, 6, 7, 1, 1), (4, 21, 5, 6, 7, 1, 1), "
							+ "(5, 23, 5, 6, 7, 1, 1)",
					"insert into DISTRIBUTIONPOINT_LINK values (40, 20)", "insert into DISTRIBUTIONPOINT_LINK values (41, 21)",
					"insert into INTERNETORDER values (50, 40, DATE '2026-12-14')", "insert into INTERNETORDER values (51, 41, DATE '2026-12-13')" }) {
				st.execute(sql);
			}
		}
		// Closes connections left by another test class so setUpTransactionManagers binds the
		// shared manager to this database.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		// The pool settings as key-value pairs: H2's data source, user sa, one to four
		// connections.
		for (String[] setting : new String[][] { { "DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource" }, { "DBUser", "sa" }, { "DBPassword", "" },
				{ "DBMinPoolSize", "1" }, { "DBMaxPoolSize", "4" } })
			settings.setProperty(setting[0], setting[1]);
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		// The test session must be open before inTransaction binds transactions to it.
		ServerSessionMgr.startNestedSession(ServerSessionMgr.createTestSession());
	}

	@AfterAll
	static void closePool() throws Exception {
		// The session ends before the connections close, the reverse of the setup order.
		ServerSessionMgr.endNestedSession();
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Runs work in a pooled transaction without committing, since these tests only read; the
	 * finally block unbinds and releases the transaction even when work throws.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "LinenAssistantDownloadsTest", "inTransaction");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			return work.run();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	@Test
	void theLinenAssistantGetsTheActivePointsOfTheMasterAccountAndTheProductsOfTheCustomersPoints() throws Exception {
		// For master account 1 the expected points are 20 of customer 1 and 21 of the managed
		// customer 2; inactive point 22 and customer 3's point 23 are left out, and the test
		// relies on 20 coming first.
		List<LAConsumptionPointDTO> points = inTransaction(() -> new PDDistributionPoint().getDepartmentsForLA(1));
		assertEquals(2, points.size());
		assertEquals(List.of(20L, 1L, "Linen room A", "Ward A"), List.of(points.get(0).getConsumptionPointID(), points.get(0).getCustomerID(),
				points.get(0).getDescription(), points.get(0).getDepartmentDescription()));
		assertEquals(List.of(21L, 2L), List.of(points.get(1).getConsumptionPointID(), points.get(1).getCustomerID()));

		// the customer's own active point only, in count sequence
		List<LAProductsPerDistributionPointDTO> products = inTransaction(() -> new PDProductListPerDistributionPoint().getProductsPerDistributionPointLA(1));
		assertEquals(2, products.size());
		assertEquals(2, products.get(0).getProductListPerDistributionPointID());
		LAProductsPerDistributionPointDTO line = products.get(1);
		assertEquals(List.of(1L, 20L, 5L, 6L, 7L, 2L), List.of(line.getProductListPerDistributionPointID(), line.getConsumptionPointID(), line.getProductID(),
				line.getSizeDefinitionID(), line.getFinishingMethodID(), (long) line.getCountSequence()));
	}

	@Test
	void aPointWithAnInternetOrderOfTheDateIsAllocated() throws Exception {
		// With arguments 100 and 1 and 2026-12-14, points 20 and 21 come back in that order; point
		// 22 is inactive and point 23 belongs to customer 3.
		List<DepartmentStockForWeb> points = inTransaction(() -> new PDDistributionPoint().getAllActiveDistrPointsForCustWithAllocationStatus(100, 1, ORDER_DATE));
		assertEquals(2, points.size());
		// Point 20 is allocated because order 50 falls on the date itself; point 21's order 51 is
		// a day earlier, so it is not, and it carries customer 2's number 200.
		assertEquals(List.of(20L, true, "Hospital"), List.of(points.get(0).getDistributionPointID(), points.get(0).isAllocated(), points.get(0).getCustomerName()));
		assertEquals(List.of(21L, false, 200L), List.of(points.get(1).getDistributionPointID(), points.get(1).isAllocated(), points.get(1).getCustomerNumber()));
	}
}
