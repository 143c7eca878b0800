/*
 * Tests the route settlement delegates on H2 in Oracle mode. PDRouteControl finds or creates route
 * controls and picks them for a settlement run. PDRouteTransaction approves a route control's
 * transactions and lists the one-off orders still to process. PDSoilCount and PDSoilCountLine find
 * an existing count and line when a route is imported again. Setup creates the tables and
 * sequences these delegates use, routes 1 and 2 of plant 5, and customer 40. All tests share one
 * database but use different route and day combinations, so their route controls do not collide in
 * any run order. Delegate calls go through inTransaction, and direct reads and writes use separate
 * JDBC connections.
 */
package obvatia.dal.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.billing.SoilCount;
import obvatia.bl.billing.SoilCountLine;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;
import obvatia.util.SelectionCriteria;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The settlement of route controls on H2 in Oracle mode: which route controls a settlement run
 * picks, the completed stamp, the approval of the driver's transactions and the one-off orders that
 * the settlement then processes; and the soil counts that a route's import merges into.
 */
class RouteSettlementTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database, and every row the tests commit, alive for
	 * the whole class across separate connections.
	 */
	private static final String URL = "jdbc:h2:mem:settlement;MODE=Oracle;DB_CLOSE_DELAY=-1";

	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	/**
	 * JUnit makes a new instance for each test method, so every test builds its own delegates.
	 */
	private final PDRouteControl pdRouteControl = new PDRouteControl();
	private final PDRouteTransaction pdRouteTransaction = new PDRouteTransaction();
	private final PDSoilCount pdSoilCount = new PDSoilCount();
	private final PDSoilCountLine pdSoilCountLine = new PDSoilCountLine();

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("settlement").toString() + "/", "settlement-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("create table ROUTE (ROUTE_ID number(12) primary key, ROUTENUMBER number(6), DESCRIPTION varchar2(50), PLANT_ID number(12))");
			st.execute("create table CUSTOMER (CUSTOMER_ID number(12) primary key, CUSTOMERNUMBER number(10))");
			st.execute("create table ROUTECONTROL (ROUTECONTROL_ID number(12) primary key, ROUTE_ID number(12), DRIVINGDATE date, ORIGINALDRIVINGDATE date,"
					+ " PLANT_ID number(12), PACKINGSTATUS number(2), SETTLEMENTSTATUS number(2), SETTLEMENTORIGIN number(2), SOILCOUNTSTATUS number(2),"
					+ " INVOICESGENERATED number(2), SOILTICKETPRINTED varchar2(1), ROUTELISTPRINTED varchar2(1), LOADINGDOCK varchar2(30), PACKINGDEADLINE time,"
					+ " TRUCKCODE varchar2(30), POCKETPCSTATUS number(2), EXPORTDATE date, SORTINGSTATUS number(2), BULKPUTUPROUTECOMPLETED varchar2(1),"
					+ " EMAILSTATUSCNTUSAGERPT number(2), SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			// All sequences start at 100, so IDs drawn from them stay clear of the fixed IDs 1 to
			// 4 that the approval test inserts into ROUTETRANSACTION.
			st.execute("create sequence SEQ_ROUTECONTROL start with 100");
			st.execute("create table ROUTETRANSACTION (ROUTETRANSACTION_ID number(12) primary key, ROUTECONTROL_ID number(12), STOP_ID number(12),"
					+ " CUSTOMER_LINK_ID number(12), ROUTETRANSACTIONTYPE_ID number(12), NUMBERVALUE1 number(14), NUMBERVALUE2 number(14), NUMBERVALUE3 number(14),"
					+ " NUMBERVALUE4 number(14), NUMBERVALUE5 number(14), NUMBERVALUE6 number(14), NUMBERVALUE12 number(14), DOUBLEVALUE1 number(14,4),"
					+ " STRINGVALUE1 varchar2(255), STRINGVALUE2 varchar2(255), STRINGVALUE3 varchar2(255), APPROVALSTATUS number(2), APPROVALTIMESTAMP timestamp,"
					+ " APPROVEDBYSYSTEMUSER_ID number(12), PROCESSSTATUS number(2), PROCESSERRORMESSAGE varchar2(2000), PDACREATIONTIMESTAMP timestamp,"
					+ " IMPORTEDTIMESTAMP timestamp, CREATIONSYSTEMUSER_ID number(12), DEVICETRANSACTION_ID number(14), SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			st.execute("create sequence SEQ_ROUTETRANSACTION start with 100");
			st.execute("create table SOILCOUNT (SOILCOUNT_ID number(12) primary key, BUSINESSUNIT_ID number(12), DISTRIBUTIONPOINT_LINK_ID number(12),"
					+ " COUNTDATE date, SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			st.execute("create sequence SEQ_SOILCOUNT start with 100");
			st.execute("create table SOILCOUNTLINE (SOILCOUNTLINE_ID number(12) primary key, SOILCOUNT_ID number(12), PRODUCT_LINK_ID number(12),"
					+ " SIZEDEFINITION_LINK_ID number(12), FINISHINGMETHOD_ID number(12), UNRELATEDLOAN varchar2(1), COUNTKEYPAD number(8),"
					+ " COUNTABUSED number(8), DELAYEDEVENEXCHANGE number(4), SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			st.execute("create sequence SEQ_SOILCOUNTLINE start with 100");
			// Route 1 has route number 1000, the number the settlement run selects by. Route 2 is
			// a different route of the same plant 5, which a created route control is expected to
			// carry.
			st.execute("insert into ROUTE values (1, 1000, 'Web catalog', 5)");
			st.execute("insert into ROUTE values (2, 12, 'North', 5)");
			// Customer 40 has number 4711, which the one-off order read is expected to bring back
			// through its customer link.
			st.execute("insert into CUSTOMER values (40, 4711)");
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

	/** Runs the work in a committed transaction of user 7, bound to the thread as AbsTransactionAspect binds it. */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		// The transaction belongs to user 7, and the approval test expects that user as approver.
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "RouteSettlementTest", "inTransaction");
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
	 * The literal is long, so days * 86_400_000L is computed in long; -30 gives now minus
	 * 2,592,000,000 ms. The result keeps the current time of day and is not set to midnight.
	 */
	private static Date daysFromToday(int days) {
		return new Date(System.currentTimeMillis() + days * 86_400_000L);
	}

	/**
	 * Runs one parameterised update on its own connection, binding values to placeholders 1, 2 and
	 * so on in order. It relies on the JDBC default auto-commit so that the delegates see the
	 * change.
	 */
	private static void execute(String sql, Object... values) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); PreparedStatement stmt = con.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				stmt.setObject(i + 1, values[i]);
			stmt.executeUpdate();
		}
	}

	/**
	 * Returns approval status, approving user, process status and error message as Integer, Long,
	 * Integer and String. A missing row fails at assertTrue, and a null user ID reads as 0 through
	 * getLong.
	 */
	private static Object[] transactionRow(long id) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", "");
				PreparedStatement stmt = con.prepareStatement(
						"select APPROVALSTATUS, APPROVEDBYSYSTEMUSER_ID, PROCESSSTATUS, PROCESSERRORMESSAGE from ROUTETRANSACTION where ROUTETRANSACTION_ID = ?")) {
			stmt.setLong(1, id);
			try (ResultSet rs = stmt.executeQuery()) {
				assertTrue(rs.next());
				return new Object[] { rs.getInt(1), rs.getLong(2), rs.getInt(3), rs.getString(4) };
			}
		}
	}

	@Test
	void aRouteControlIsMadeOnceForItsRouteAndDayWithTheRoutesPlant() throws Exception {
		Date day = daysFromToday(-30);
		// The two-argument lookup only searches, and it returns null while no route control exists
		// for route 2 on that day.
		assertNull(inTransaction(() -> pdRouteControl.getRouteControlForRouteAndDate(2L, day)));
		// With true, false the lookup creates the missing route control and fills in plant, route
		// and a settlement status of not started.
		RouteControl made = inTransaction(() -> pdRouteControl.getRouteControlForRouteAndDate(2L, day, true, false));
		assertNotNull(made);
		assertEquals(5L, made.getPlant().getID());
		assertEquals(12, made.getRoute().getRouteNumber());
		assertEquals(RouteControl.SETTLEMENT_NOT_STARTED, made.getSettlementstatus());
		// A second create-enabled lookup returns the existing ID, so route 2 has only one route
		// control for that day.
		assertEquals(made.getID(), inTransaction(() -> pdRouteControl.getRouteControlForRouteAndDate(2L, day, true, false)).getID());

		// The update is committed on a separate connection, so the following lookups read the
		// invoiced state.
		execute("update ROUTECONTROL set INVOICESGENERATED = ? where ROUTECONTROL_ID = ?", RouteControl.INVOICEGENERATED_COMPLETED, made.getID());
		assertNull(inTransaction(() -> pdRouteControl.getRouteControlForRouteAndDate(2L, day, false, true)), "an invoiced route control is left out when asked");
		// With both flags false, the invoiced route control is found again.
		assertEquals(made.getID(), inTransaction(() -> pdRouteControl.getRouteControlForRouteAndDate(2L, day, false, false)).getID());
	}

	@Test
	void aSettlementRunPicksTheUnsettledPastRoutesOfItsPlantAndRouteAndTheStampCompletesThem() throws Exception {
		// Route control `due` is route 1 two days ago, and `today` is route 1 on the current day.
		// `otherRoute` is route 2 two days ago, so only `due` should be picked.
		RouteControl due = inTransaction(() -> pdRouteControl.getRouteControlForRouteAndDate(1L, daysFromToday(-2), true, false));
		RouteControl today = inTransaction(() -> pdRouteControl.getRouteControlForRouteAndDate(1L, daysFromToday(0), true, false));
		RouteControl otherRoute = inTransaction(() -> pdRouteControl.getRouteControlForRouteAndDate(2L, daysFromToday(-2), true, false));

		// Conditions on plant 5, route number 1000, settlement status 1, and driving date compared
		// with today using operator 6. The test expects today's route control to be left out and
		// the one from two days ago to be picked.
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("plant", 1, Long.valueOf(5L), 9);
		sc.addCondition("routenr", 1, Long.valueOf(1000L), 9);
		sc.addCondition("settlementstatus", 1, Long.valueOf(1L), 9);
		sc.addCondition("drivingDate", 6, daysFromToday(0), 9);
		ArrayList ids = inTransaction(() -> pdRouteControl.getCollectionForSettleWebCatalogRoutes(sc));
		assertTrue(ids.contains(Long.valueOf(due.getID())));
		assertTrue(!ids.contains(Long.valueOf(today.getID())) && !ids.contains(Long.valueOf(otherRoute.getID())));

		inTransaction(() -> {
			// Stamps the listed route control IDs with SETTLEMENT_COMPLETED.
			// getUpdatedSettlementStatus then reads that value back from the table.
			pdRouteControl.stampCompleteSettlement(Arrays.asList(Long.valueOf(due.getID())), -1L, RouteControl.SETTLEMENT_COMPLETED);
			return null;
		});
		assertEquals(RouteControl.SETTLEMENT_COMPLETED, (int) inTransaction(() -> pdRouteControl.getUpdatedSettlementStatus(due.getID())));
		assertTrue(!inTransaction(() -> pdRouteControl.getCollectionForSettleWebCatalogRoutes(sc)).contains(Long.valueOf(due.getID())),
				"a completed settlement is not picked again");
	}

	@Test
	void settlementApprovesThePendingTransactionsAndProcessesTheApprovedOneOffOrdersOnce() throws Exception {
		// Two route controls of the same route 2 on different days, so transaction 4 belongs to
		// another route control of the same route.
		RouteControl rc = inTransaction(() -> pdRouteControl.getRouteControlForRouteAndDate(2L, daysFromToday(-5), true, false));
		RouteControl otherRc = inTransaction(() -> pdRouteControl.getRouteControlForRouteAndDate(2L, daysFromToday(-6), true, false));
		String insert = "insert into ROUTETRANSACTION (ROUTETRANSACTION_ID, ROUTECONTROL_ID, CUSTOMER_LINK_ID, ROUTETRANSACTIONTYPE_ID, NUMBERVALUE1,"
				+ " NUMBERVALUE3, APPROVALSTATUS, PROCESSSTATUS) values (?, ?, ?, ?, ?, ?, ?, ?)";
		execute(insert, 1L, rc.getID(), 40L, 360L, 3L, 77L, 0, 0); // pending one-off order
		execute(insert, 2L, rc.getID(), 40L, 360L, 1L, 78L, 2, 0); // denied one-off order
		execute(insert, 3L, rc.getID(), 40L, 221L, 0L, 0L, 0, 0); // pending transaction of another type
		execute(insert, 4L, otherRc.getID(), 40L, 360L, 5L, 79L, 0, 0); // another route's order

		inTransaction(() -> {
			// Expected result: pending rows 1 and 3 of rc become approval status 1 by user 7,
			// whatever their type. Denied row 2 keeps 2, and row 4 of otherRc keeps 0.
			pdRouteTransaction.approveAllTransForRouteControl(rc.getID());
			return null;
		});
		assertEquals(1, transactionRow(1L)[0]);
		assertEquals(7L, transactionRow(1L)[1]);
		assertEquals(2, transactionRow(2L)[0], "a denied transaction stays denied");
		assertEquals(1, transactionRow(3L)[0]);
		assertEquals(0, transactionRow(4L)[0], "another route control's transactions are not approved");

		// Only row 1 qualifies, being of type 360, approved, unprocessed and on rc. Row 2 has the
		// same type but stays denied.
		List<RouteTransaction> orders = inTransaction(() -> pdRouteTransaction.getApprovedOneOffTransactions(rc.getID()));
		assertEquals(1, orders.size());
		RouteTransaction order = orders.get(0);
		assertEquals(1L, order.getID());
		assertEquals(3L, order.getNumberValue1());
		assertEquals(77L, order.getNumberValue3());
		// The order comes back with its customer link and route control filled in, and the number
		// 4711 comes from CUSTOMER row 40.
		assertEquals(4711L, order.getCustomerLink().getCustomerNumber());
		// The dates are compared as strings, so only the calendar day must match and not the time
		// of day that daysFromToday carried.
		assertEquals(rc.getDrivingDate().toString(), order.getRouteControl().getDrivingDate().toString());

		inTransaction(() -> {
			// Sets process status 3 and stores the message on row 1. From then on, row 1 is no
			// longer listed among the approved one-off orders.
			pdRouteTransaction.updateRouteTransactionStatusAsError(1L, "No delivery scheme");
			return null;
		});
		assertEquals(3, transactionRow(1L)[2]);
		assertEquals("No delivery scheme", transactionRow(1L)[3]);
		assertTrue(inTransaction(() -> pdRouteTransaction.getApprovedOneOffTransactions(rc.getID())).isEmpty(),
				"a transaction that failed is not processed again");
	}

	/**
	 * Builds a line for product 11 and size 12 with a keypad count of 4. Only the finishing method
	 * and the unrelated-loan flag vary, and the assertions show that getUnique tells lines apart
	 * by both.
	 */
	private static SoilCountLine line(SoilCount soilCount, long finishingMethodID, boolean unrelatedLoan) {
		SoilCountLine line = new SoilCountLine();
		line.setSoilCount(soilCount);
		line.setProduct(new Product(11L));
		line.setSizeDefinition(new SizeDefinition(12L));
		line.setFinishingMethod(new FinishingMethod(finishingMethodID));
		line.setUnrelatedLoan(unrelatedLoan);
		line.setCountKeyPad(4);
		return line;
	}

	@Test
	void aSecondImportOfTheSameDayAndDistributionPointFindsTheSoilCountAndItsProductLine() throws Exception {
		SoilCount soilCount = new SoilCount();
		soilCount.setProcessBusinessUnit(new BusinessUnit(3L));
		soilCount.setDistributionPoint(new DistributionPoint(8L));
		soilCount.setCountDate(daysFromToday(-1));
		// getUnique returns 0 while no soil count matches the business unit, distribution point
		// and count date.
		assertEquals(0L, (long) inTransaction(() -> pdSoilCount.getUnique(soilCount)));
		long id = inTransaction(() -> pdSoilCount.create(soilCount));
		long lineID = inTransaction(() -> pdSoilCountLine.create(line(soilCount, 13L, false)));

		SoilCount again = new SoilCount();
		again.setProcessBusinessUnit(new BusinessUnit(3L));
		again.setDistributionPoint(new DistributionPoint(8L));
		again.setCountDate(daysFromToday(-1));
		// A separate object with the same three values finds the stored count's ID, so a second
		// import reuses that count.
		assertEquals(id, (long) inTransaction(() -> pdSoilCount.getUnique(again)));
		again.setDistributionPoint(new DistributionPoint(9L));
		assertEquals(0L, (long) inTransaction(() -> pdSoilCount.getUnique(again)), "another distribution point has its own count");

		// A new line object with the same values returns the ID of the stored line rather than 0.
		assertEquals(lineID, (long) inTransaction(() -> pdSoilCountLine.getUnique(line(soilCount, 13L, false))));
		assertEquals(0L, (long) inTransaction(() -> pdSoilCountLine.getUnique(line(soilCount, 14L, false))), "another finishing method is another line");
		assertEquals(0L, (long) inTransaction(() -> pdSoilCountLine.getUnique(line(soilCount, 13L, true))), "an unrelated loan is another line");
	}
}
