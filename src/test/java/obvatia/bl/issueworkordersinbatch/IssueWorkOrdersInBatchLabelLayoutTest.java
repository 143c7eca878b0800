/*
 * Seeds an in-memory H2 database in Oracle compatibility mode with work orders, wearers and label
 * layouts once for the class, and points the OracleUCPTransactionManager pool at it. The test then
 * runs IssueWorkOrdersInBatchLabelProcessing.getDefaultLabelLayoutForProducts inside a nested
 * server transaction. The processing bean gets real PDWorkOrderLine and PDLabelLayout objects by
 * reflection, so the lookup runs its SQL against the seeded tables. The pool is opened before all
 * tests and closed after them.
 */
package obvatia.bl.issueworkordersinbatch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.garment.PDLabelLayout;
import obvatia.dal.garment.PDWorkOrderLine;
import obvatia.dto.DTONumber;
import obvatia.dto.issueworkordersinbatch.DTOIssueWorkOrdersInBatch;
import obvatia.dto.issueworkordersinbatch.DTOLabelLayoutInfo;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;
import obvatia.util.SelectionCriteria;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The default label layouts that a batch issue of personalized garments prints: the code and name label layouts of the
 * customers of the open work order lines of the product, per wearer inventory, through IssueWorkOrdersInBatchLabelProcessing
 * and PDWorkOrderLine, on H2 in Oracle mode.
 */
class IssueWorkOrdersInBatchLabelLayoutTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the seeding connection closes, so
	 * the pool sees the same data; NON_KEYWORDS lets VALUE and DAY serve as plain identifiers.
	 */
	private static final String URL = "jdbc:h2:mem:wolabels;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,DAY";

	/**
	 * A body that returns a result and may throw any exception, run by inTransaction.
	 */
	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		// Sets a log file in a temporary directory only when no error log exists yet, so a log set
		// earlier is kept.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("wolabels").toString() + "/", "wolabels-test.log");
		// Schema and rows are written through a plain JDBC connection as sa with an empty
		// password, before the pool exists.
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("create table WORKORDERLINE (WORKORDERLINE_ID number(12) primary key, WORKORDER_ID number(12), PRODUCT_LINK_ID number(12), "
					+ "SIZEDEFINITION_LINK_ID number(12), FINISHINGMETHOD_ID number(12), REQUESTEDGRADE_ID number(12), PURCHASEORDERLINE_ID number(12), "
					+ "QUANTITYORDERED number(10), QUANTITYFILLED number(10), QUANTITYCANCELLED number(10), QUANTITYPICKED number(10), "
					+ "SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			st.execute("create table WORKORDER (WORKORDER_ID number(12) primary key, WEAREREMPLOYMENT_LINK_ID number(12), CUSTOMER_LINK_ID number(12))");
			st.execute("create table WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID number(12) primary key, DISTRIBUTIONPOINT_ID number(12))");
			st.execute("create table DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID number(12) primary key, DEPARTMENT_ID number(12))");
			st.execute("create table DEPARTMENT (DEPARTMENT_ID number(12) primary key, CUSTOMER_ID number(12))");
			st.execute("create table CUSTOMER (CUSTOMER_ID number(12) primary key, CODELABELLAYOUT_ID number(12), NAMELABELLAYOUT_ID number(12))");
			st.execute("create table WEARERINVENTORY (WEARERINVENTORY_ID number(12) primary key, WEAREREMPLOYMENT_ID number(12), PRODUCT_ID number(12), "
					+ "SIZEDEFINITION_ID number(12))");
			st.execute("create table LABELLAYOUT (LABELLAYOUT_ID number(12) primary key, CODE varchar2(20), DESCRIPTION varchar2(100), LABELTYPE number(2), "
					+ "DEFAULTLAYOUT char(1), SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			// Only layouts 11 and 12 exist; customer 2 refers to 21 and 22, which have no rows.
			st.execute("insert into LABELLAYOUT values (11, 'CODE11', 'code label', 1, 'N', 1, null)");
			st.execute("insert into LABELLAYOUT values (12, 'NAME12', 'name label', 2, 'N', 1, null)");
			st.execute("insert into CUSTOMER values (1, 11, 12)");
			st.execute("insert into CUSTOMER values (2, 21, 22)");
			st.execute("insert into DEPARTMENT values (1, 1)");
			st.execute("insert into DEPARTMENT values (2, 2)");
			st.execute("insert into DISTRIBUTIONPOINT values (1, 1)");
			st.execute("insert into DISTRIBUTIONPOINT values (2, 2)");
			// two wearers of customer 1, one of customer 2
			st.execute("insert into WEAREREMPLOYMENT values (101, 1)");
			st.execute("insert into WEAREREMPLOYMENT values (102, 1)");
			st.execute("insert into WEAREREMPLOYMENT values (201, 2)");
			// Wearer 102 holds inventory for product 5 (1002) and for product 7 (1003), all in
			// size 6.
			st.execute("insert into WEARERINVENTORY values (1001, 101, 5, 6)");
			st.execute("insert into WEARERINVENTORY values (1002, 102, 5, 6)");
			st.execute("insert into WEARERINVENTORY values (1003, 102, 7, 6)");
			st.execute("insert into WEARERINVENTORY values (2001, 201, 5, 6)");
			// CUSTOMER_LINK_ID is null on every work order, so a customer can be reached here only
			// through wearer employment, distribution point and department.
			st.execute("insert into WORKORDER values (1, 101, null)");
			st.execute("insert into WORKORDER values (2, 102, null)");
			st.execute("insert into WORKORDER values (3, 201, null)");
			st.execute("insert into WORKORDERLINE values (1, 1, 5, 6, 8, 9, null, 2, 0, 0, 0, 1, null)");
			st.execute("insert into WORKORDERLINE values (2, 2, 5, 6, 8, 9, null, 3, 1, 1, 0, 1, null)");
			st.execute("insert into WORKORDERLINE values (3, 2, 7, 6, 8, 9, null, 1, 0, 0, 0, 1, null)");
			// customer 2's line is issued already
			st.execute("insert into WORKORDERLINE values (4, 3, 5, 6, 8, 9, null, 2, 2, 0, 0, 1, null)");
		}
		// Closes the connections of a pool left by an earlier test class before setting one up for
		// this database.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		// The pool creates its connections through H2's JdbcDataSource, keeping 1 to 4 of them.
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
		// Takes a pooled transaction and starts it as the nested transaction of the server
		// session. It commits only when work returns normally, and it always ends the nested
		// transaction and releases the connection.
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "IssueWorkOrdersInBatchLabelLayoutTest", "inTransaction");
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

	// the delegates that DependencyInjector hands the bean
	private static void inject(Object bean, String field, Object delegate) throws Exception {
		// Looks up the field on the bean's own class only, so a field declared in a superclass
		// would fail with NoSuchFieldException.
		Field f = bean.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(bean, delegate);
	}

	@Test
	void personalizedGarmentsGetTheLayoutsOfTheCustomersOfTheOpenLines() throws Exception {
		IssueWorkOrdersInBatchLabelProcessing processing = new IssueWorkOrdersInBatchLabelProcessing();
		// Real data access objects, so the lookup's SQL runs against H2.
		inject(processing, "pdWorkOrderLine", new PDWorkOrderLine());
		inject(processing, "pdLabelLayout", new PDLabelLayout());
		DTOIssueWorkOrdersInBatch product = new DTOIssueWorkOrdersInBatch();
		product.setProductId(5);
		product.setSizeId(6);
		product.setFinMethodId(8);
		product.setGradeId(9);

		DTOLabelLayoutInfo info = inTransaction(() -> processing.getDefaultLabelLayoutForProducts(List.of(product), new SelectionCriteria(), true));

		Map<Long, DTONumber> perInventory = info.getLabelLayoutPerWearerInventory();
		// Two entries, for inventories 1001 and 1002 of customer 1's wearers 101 and 102; 11 and
		// 12 are customer 1's code and name layouts.
		assertEquals(2, perInventory.size());
		assertEquals(11, perInventory.get(1001L).getID());
		assertEquals(12, perInventory.get(1002L).getNumber());
		// Both layouts come back with their codes from LABELLAYOUT.
		assertEquals("CODE11", info.getLabelCodeLayout().getCode());
		assertEquals("NAME12", info.getLabelNameLayout().getCode());
		// the issued line of customer 2 and the other product's line give no label
		assertNull(perInventory.get(2001L));
		assertNull(perInventory.get(1003L));
	}
}
