/*
 * Checks two data-access classes against an in-memory H2 database in Oracle mode, going through
 * the application's pool and Transaction rather than plain JDBC. The one-time setup builds the
 * tables and rows directly over JDBC, closes any pool already open in the process, opens a new one
 * and starts a test session. Every read and write afterwards runs inside inTransaction, which
 * binds a pooled transaction to that session, commits on success and always unbinds and releases
 * it. The first test reorders the four lines of distribution point 20 and reads the order back;
 * the second resolves a customer activity and its business units from a customer, product and
 * processing unit.
 */
package obvatia.dal.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Activity;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dto.la.LAProductSeqChangesTransactionDTO;
import obvatia.exceptions.ExceptionHandlerServer;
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
 * The count sequences of the products of a distribution point as the linen assistant and the generic PLPD web service
 * move them, and the business units of a customer's activities as the packing notes and the customer activity web service
 * read them, through Transaction and the pool, on H2 in Oracle mode.
 */
class DistributionPointLinesTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the setup connection closes, so
	 * the pool opened later sees the same tables; NON_KEYWORDS lets VALUE and DAY be used as plain
	 * identifiers.
	 */
	private static final String URL = "jdbc:h2:mem:distributionpointlines;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,DAY";

	/**
	 * Unlike Supplier, run may throw checked exceptions, so lambdas can call the data-access
	 * methods directly.
	 */
	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		// The error log is set only when none exists yet, to a fresh temporary directory; a log
		// set earlier in the same JVM is reused.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("dplines").toString() + "/", "dplines-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("create table DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID number(10) primary key, DEPARTMENT_ID number(10), DISTRIBUTIONPOINTNUMBER number(10))");
			st.execute("create table DEPARTMENT (DEPARTMENT_ID number(10) primary key, CUSTOMER_ID number(10))");
			st.execute("create table PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID number(10) primary key, DISTRIBUTIONPOINT_ID number(10), "
					+ "PRODUCT_ID number(10), SIZEDEFINITION_ID number(10), FINISHINGMETHOD_ID number(10), ORDERINGMETHOD number(2), COUNTSEQUENCE number(5), "
					+ "HOLYDAYUSAGEFACTOR number(5), PROLONGATIONPERIOD number(5), CONTRACTPERIOD number(5), CANCELADVANCEPERIOD number(5), "
					+ "SYSTEMUSER_ID number(10), TIMESTAMP timestamp)");
			st.execute("create sequence SEQ_CUSTOMERACTIVITIES start with 100");
			st.execute("create table CUSTOMERACTIVITIES (CUSTOMERACTIVITIES_ID number(10) default next value for SEQ_CUSTOMERACTIVITIES primary key, "
					+ "CUSTOMER_ID number(10), ACTIVITY_ID number(10), PROCESSBUSINESSUNIT_ID number(10), INVOICEBUSINESSUNIT_ID number(10), "
					+ "INTERNALPROCESSINGBU_ID number(10), INVOICEFREQUENCY_ID number(10), CUTOFFDATE date, FINALINVOICECREATED char(1), SEPARATEINVOICE char(1), "
					+ "INCLUDENOTACTIVITYRELCHARGES char(1), DEFFINALINVCREATE char(1), DEFSEPARATEINV char(1), DEFINCLUDENOTACTIV char(1), VALIDTO date, "
					+ "SYSTEMUSER_ID number(10), TIMESTAMP timestamp)");
			st.execute("create table ACTIVITY (ACTIVITY_ID number(10) primary key, CODE varchar2(20), ACTIVE varchar2(1))");
			st.execute("create table PRODUCTGROUP (PRODUCTGROUP_ID number(10) primary key, ACTIVITY_ID number(10))");
			st.execute("create table PRODUCT (PRODUCT_ID number(10) primary key, PRODUCTGROUP_ID number(10))");
			st.execute("create table BUSINESSUNIT (BUSINESSUNIT_ID number(10) primary key, CODE varchar2(20), DESCRIPTION varchar2(100), PLANT_ID number(10))");
			// Customer 1 owns department 10, which owns distribution point 20, the only point the
			// tests use.
			st.execute("insert into DEPARTMENT values (10, 1)");
			st.execute("insert into DISTRIBUTIONPOINT values (20, 10, 1)");
			for (int line = 1; line <= 4; line++)
				st.execute("insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, "
						+ "FINISHINGMETHOD_ID, COUNTSEQUENCE) values (" + line + ", 20, " + line + ", 1, 1, " + line + ")");
			// Activity 50 reaches product 1 through product group 60; units 70, 71 and 72 are the
			// processing, invoicing and internal units of the single customer activity inserted
			// below.
			st.execute("insert into ACTIVITY values (50, 'WASH', 'Y')");
			st.execute("insert into PRODUCTGROUP values (60, 50)");
			st.execute("insert into PRODUCT values (1, 60)");
			st.execute("insert into BUSINESSUNIT values (70, 'P', 'Plant unit', 1)");
			st.execute("insert into BUSINESSUNIT values (71, 'I', 'Invoicing unit', 1)");
			st.execute("insert into BUSINESSUNIT values (72, 'C', 'Internal unit', 1)");
			// as PDProductGroup inserts customer activities: without an ID
			st.execute("insert into CUSTOMERACTIVITIES (CUSTOMER_ID, ACTIVITY_ID, PROCESSBUSINESSUNIT_ID, INVOICEBUSINESSUNIT_ID, INTERNALPROCESSINGBU_ID) "
					+ "values (1, 50, 70, 71, 72)");
		}
		// getInstance returns a shared manager; closing whatever connections it already holds lets
		// setUpTransactionManagers point it at this database.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.setProperty("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource");
		settings.setProperty("DBUser", "sa");
		settings.setProperty("DBPassword", "");
		settings.setProperty("DBMinPoolSize", "1");
		settings.setProperty("DBMaxPoolSize", "4");
		// A pool of one to four connections over H2's data source; the session started next must
		// exist before inTransaction binds transactions to it.
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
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
	 * Runs work in a fresh pooled transaction bound to the session. It commits only when work
	 * returns normally; if work throws, the commit is skipped and the exception propagates, but
	 * the finally block still unbinds and releases the transaction, so repeated failures do not
	 * use up the four pooled connections.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "DistributionPointLinesTest", "inTransaction");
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
	 * Reads every line of point 20, with -1 for the three other arguments, and keeps only the line
	 * IDs in the order returned, which the assertions read as count-sequence order.
	 */
	private static List<Long> lineOrder(PDProductListPerDistributionPoint pd) throws Exception {
		return inTransaction(() -> pd.getAllPLPDP(20, -1, -1, -1)).stream().map(ProductListPerDistributionPoint::getID).collect(Collectors.toList());
	}

	@Test
	void countSequencesMoveAsTheLinenAssistantAndTheWebServiceMoveThem() throws Exception {
		PDProductListPerDistributionPoint pd = new PDProductListPerDistributionPoint();
		assertEquals(4, (int) inTransaction(() -> pd.getMaxCountSequence(20)));
		assertEquals(3L, (long) inTransaction(() -> pd.getPLPDPID(20, 3, 1, 1)));

		// LinenAssistantMobileWS.updateSequence: line 4 counted first, line 2 second, the others after them
		ArrayList<LAProductSeqChangesTransactionDTO> changes = new ArrayList<LAProductSeqChangesTransactionDTO>();
		long[][] moves = { { 4, 1 }, { 2, 2 } };
		for (long[] move : moves) {
			LAProductSeqChangesTransactionDTO change = new LAProductSeqChangesTransactionDTO();
			change.setConsumptionPointID(20);
			change.setProductListPerDistributionPointID(move[0]);
			change.setCountSequence((int) move[1]);
			changes.add(change);
		}
		inTransaction(() -> {
			pd.selectWithLockCountSequenceForDistribPoint(20);
			pd.changeCountSequenceForDistribPoint(changes, 5001, false);
			pd.changeCountSequenceForDistribPoint(20, 5000, changes.size() + 1 + 5000);
			pd.changeCountSequenceForDistribPoint(changes, -5000, true);
			return null;
		});
		assertEquals(List.of(4L, 2L, 1L, 3L), lineOrder(pd));

		// InterfaceBOSGenericPLPD moves the line at 1 down to 3: parked, the lines between shift up, then it takes 3
		inTransaction(() -> {
			pd.changeCountSequenceForDistribPoint(20, 1, 1, -2);
			pd.changeCountSequenceForDistribPoint(20, 2, 3, -1);
			pd.changeCountSequenceForDistribPoint(20, -1, -1, 4);
			return null;
		});
		assertEquals(List.of(2L, 1L, 4L, 3L), lineOrder(pd));
	}

	@Test
	void customerActivityIsFoundByCustomerActivityAndUnitAndGivesItsUnits() throws Exception {
		PDCustomerActivities pd = new PDCustomerActivities();
		// InterfaceBOSCustomerActivity loads a request's activity without an ID
		CustomerActivities ca = new CustomerActivities(-1);
		ca.setCustomer(new Customer(1));
		ca.setActivity(new Activity(50));
		ca.setProcessBusinessUnit(new BusinessUnit(70));
		inTransaction(() -> {
			pd.loadInfo(ca);
			return null;
		});
		assertEquals(71, ca.getInvoiceBusinessUnit().getID());

		// Customer 1 and product 1 lead through product group 60 to activity 50, whose processing
		// unit is 70.
		assertEquals(70L, (long) inTransaction(() -> pd.getProcessBUForProduct(1, 1)));
		// PackingNoteCreator: customer, product, processing unit; the invoicing unit at index 1
		List<BusinessUnit> units = inTransaction(() -> pd.getInternalAndInvBUForProduct(1, 1, 70));
		assertEquals(72, units.get(0).getID());
		assertEquals("I", units.get(1).getCode());
		// With 71 as processing unit no customer activity matches, and the expected result is null
		// rather than an empty list.
		assertNull(inTransaction(() -> pd.getInternalAndInvBUForProduct(1, 1, 71)));
	}
}
