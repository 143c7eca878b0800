/*
 * Exercises the stop, soil ticket, clean count and product conversion data-access classes against
 * an in-memory H2 database in Oracle mode. openPool creates the schema over plain JDBC and then
 * sets up the transaction manager's pool on the same URL. Each call under test runs through
 * inTransaction, which binds a pooled transaction to the thread, commits it and releases it.
 * Fixtures are written and results read back through execute and intColumn on separate short-lived
 * connections, so each side sees what the other committed. All tests share one database, and each
 * works on its own route control, stop and customer IDs.
 */
package obvatia.dal.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.applicationaccess.SendReportsByEmail;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.SoilTicket;
import obvatia.bl.billing.SoilTicketLine;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.customer.PDProductConversionCPL;
import obvatia.dal.delivery.PDCleanCountDelivery;
import obvatia.dto.ors.DTOCleanroomBatchDetails;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The stops of route controls (which stop a packing note takes, moved-out stops, visit and travel minutes, the
 * container return date, the container usage report), soil tickets (numbering, outstanding tickets), and the
 * lookups of clean counts (charges) and OR packs (phase out), on H2 in Oracle mode.
 */
class StopsAndSoilTicketsTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open; each
	 * helper opens and closes its own connection, so without it the schema built in openPool would
	 * be dropped. MODE=Oracle lets the number and varchar2 types and the sequences of the Oracle
	 * dialect be used.
	 */
	private static final String URL = "jdbc:h2:mem:stops;MODE=Oracle;DB_CLOSE_DELAY=-1";

	/**
	 * A callback like Supplier that may throw checked exceptions, so lambdas calling data-access
	 * methods that declare Exception compile inside inTransaction.
	 */
	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	/**
	 * JUnit makes a new test instance for each test method by default, so every test gets fresh
	 * data-access objects.
	 */
	private final PDStop pdStop = new PDStop();
	private final PDSoilTicket pdSoilTicket = new PDSoilTicket();
	private final PDSoilTicketLine pdSoilTicketLine = new PDSoilTicketLine();

	@BeforeAll
	static void openPool() throws Exception {
		// The log location is set only when none exists, so a log set up earlier in the same JVM
		// is kept; the directory is passed with a trailing slash because directory and file name
		// are given separately.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("stops").toString() + "/", "stops-test.log");
		// The schema is created on a direct connection before the pool exists, so every pooled
		// connection finds the tables and sequences.
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("create table ROUTECONTROL (ROUTECONTROL_ID number(12) primary key, ROUTE_ID number(12), DRIVINGDATE date, PLANT_ID number(12))");
			st.execute("create table STOP (STOP_ID number(12) primary key, ROUTECONTROL_ID number(12), CUSTOMER_LINK_ID number(10), DELIVERYPOINT_ID number(10),"
					+ " ROUTESTOP_ID number(10), STOPNUMBER number(5), STOPTYPE number(2) default 0, STATUS number(2) default 0, SERVICES number(5) default 0,"
					+ " ARRIVALTIME time, DEPARTURETIME time, TRAVELMINUTES number(5), VISITMINUTES number(5), ROUTELISTINSTRUCTIONS varchar2(2000),"
					+ " DELIVERYFEE number(12,4) default 0, CONTAINERNUMBER number(4) default 0, REASONCODE_ID number(10), MOVEDTOSTOP_ID number(12),"
					+ " EMAILSTATUSCNTUSAGERPT number(1) default 0, SYSTEMUSER_ID number(10), TIMESTAMP timestamp)");
			// Starting at 100 keeps keys drawn from the sequence apart from the stop IDs inserted
			// by hand, which are all below 100.
			st.execute("create sequence SEQ_STOP start with 100");
			st.execute("create table CUSTOMER (CUSTOMER_ID number(10) primary key, CUSTOMERNUMBER number(10), NAME varchar2(100),"
					+ " CNTUSAGEREPORTTOEMAIL varchar2(1), CNTUSAGEREPORTCONTACTPERSON_ID number(10))");
			st.execute("create table CONTACTPERSON (CONTACTPERSON_ID number(10) primary key, CONTACTPERSONNUMBER number(10), NAME varchar2(100), EMAIL varchar2(250))");
			st.execute("create table SOILTICKET (SOILTICKET_ID number(12) primary key, SOILTICKETNUMBER number(12), CUSTOMER_LINK_ID number(10), STOP_ID number(12),"
					+ " ROUTECONTROL_ID number(12), ROUTESTOPNUMBER number(5), INVOICENUMBER number(12), INVOICEDATE date, PROCESSBUSINESSUNIT_ID number(10),"
					+ " COUNTDATE date, IMPORTDATE date, EXPORTDATE date, EMPLOYEE_ID number(10), SYSTEMUSER_ID number(10), TIMESTAMP timestamp)");
			st.execute("create sequence SEQ_SOILTICKET start with 100");
			st.execute("create table BUSINESSUNIT (BUSINESSUNIT_ID number(10) primary key)");
			st.execute("create table SOILTICKETLINE (SOILTICKETLINE_ID number(12) primary key, SOILTICKET_ID number(12), PRODUCT_LINK_ID number(12),"
					+ " SIZEDEFINITION_LINK_ID number(12), FINISHINGMETHOD_ID number(12), UNRELATEDLOAN char(1), INVENTORY number(10), INVOICELINENUMBER number(10),"
					+ " DELAYEDEVENEXCHANGE number(10), AUTOSOILQUANTITY number(10), COUNTKEYPAD number(10), SYSTEMUSER_ID number(10), TIMESTAMP timestamp)");
			st.execute("create sequence SEQ_SOILTICKETLINE start with 100");
			st.execute("create table DELIVERYVARIATIONS (DELIVERYVARIATIONS_ID number(10) primary key, DISTRIBUTIONPOINT_ID number(10), PRODUCT_ID number(10),"
					+ " SIZEDEFINITION_ID number(10), FINISHINGMETHOD_ID number(10), DELIVERYDATE date, AMOUNT number(10), PROCESSED char(1) default 'N',"
					+ " PACKINGNOTE_ID number(10), CLEANROOMBATCH_ID number(10))");
			st.execute("create table PRODUCT (PRODUCT_ID number(10) primary key, PARENTPRODUCT_ID number(10))");
			st.execute("create table PRODUCTCONVERSION (PRODUCTCONVERSION_ID number(10) primary key, STARTDATE date)");
			st.execute("create table PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID number(10) primary key, DISTRIBUTIONPOINT_ID number(10),"
					+ " PRODUCT_ID number(10), SIZEDEFINITION_ID number(10), FINISHINGMETHOD_ID number(10))");
			st.execute("create table PRODUCTCONVERSIONCPL (PRODUCTCONVERSIONCPL_ID number(10) primary key, PRODUCTCONVERSION_ID number(10),"
					+ " PRODUCTLISTPERDISTRIBPOINT_ID number(10), NEWRENTALQUANTITY number(10), SYSTEMUSER_ID number(10), TIMESTAMP timestamp)");
		}
		// A manager set up by an earlier test class in the same JVM may still hold connections to
		// its own database; they are closed before the pool is set up again for this URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		// The pool uses H2's JdbcDataSource as connection factory, the same sa user with an empty
		// password as the direct connections, and between 1 and 4 pooled connections.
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
		// Only the pooled connections are closed; the in-memory database itself stays because of
		// DB_CLOSE_DELAY=-1.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/** Runs the work in a committed transaction of user 7, bound to the thread as AbsTransactionAspect binds it. */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "StopsAndSoilTicketsTest", "inTransaction");
		// The data-access methods take no transaction argument, so the transaction is bound to the
		// thread first and they find it there.
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			R result = work.run();
			// Commit happens only when the work returns normally; if it throws, nothing is
			// committed, and the finally block still unbinds and releases the transaction.
			Transaction.commit();
			return result;
		} finally {
			// The thread's binding is removed before the transaction goes back to the pool.
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	private static Date daysFromToday(int days) {
		// 86,400,000 ms is one day; the long literal keeps the product in long, since in int
		// arithmetic 25 days already overflows. For 3 the date lies 259,200,000 ms ahead and keeps
		// the current time of day; the tests compare only the yyyy-mm-dd form from toString.
		return new Date(System.currentTimeMillis() + days * 86_400_000L);
	}

	/**
	 * Writes a fixture row on its own auto-commit connection, binding the values by position from
	 * 1.
	 */
	private static void execute(String sql, Object... values) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); PreparedStatement stmt = con.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				stmt.setObject(i + 1, values[i]);
			stmt.executeUpdate();
		}
	}

	/**
	 * Returns the first column of the first row as an int and fails the test if there is no row;
	 * by JDBC's getInt, a SQL NULL reads as 0.
	 */
	private static int intColumn(String sql, long id) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); PreparedStatement stmt = con.prepareStatement(sql)) {
			stmt.setLong(1, id);
			try (ResultSet rs = stmt.executeQuery()) {
				assertTrue(rs.next());
				return rs.getInt(1);
			}
		}
	}

	/**
	 * Ten parameters in this order: stop ID, route control, customer link, delivery point, route
	 * stop, stop number, status, arrival, departure and usage report email status; all other
	 * columns take their defaults or null.
	 */
	private static final String STOP = "insert into STOP (STOP_ID, ROUTECONTROL_ID, CUSTOMER_LINK_ID, DELIVERYPOINT_ID, ROUTESTOP_ID, STOPNUMBER, STATUS,"
			+ " ARRIVALTIME, DEPARTURETIME, EMAILSTATUSCNTUSAGERPT) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	@Test
	void aPackingNoteTakesTheCustomersStopOfTheDayAndAMovedOutStopOnlyWhenAsked() throws Exception {
		// Both route controls drive on the same day, three days ahead, so the customer has two
		// stops that day and the status alone decides which one is returned.
		Date day = daysFromToday(3);
		execute("insert into ROUTECONTROL values (1, 11, ?, 5)", day);
		execute("insert into ROUTECONTROL values (2, 12, ?, 5)", day);
		execute(STOP, 1L, 1L, 40L, 400L, 900L, 3, 2, null, null, 0); // moved out of route 11
		execute(STOP, 2L, 2L, 40L, 401L, 901L, 8, 0, null, null, 0);

		// Stop 1 carries status 2 and stop 2 status 0; the plain lookup is expected to skip stop 1
		// and return stop 2 together with its route control's route and driving date.
		Stop stop = inTransaction(() -> pdStop.getStopForCustomerForDate(40L, day));
		assertEquals(2L, stop.getID(), "the moved-out stop is not the customer's stop of the day");
		assertEquals(12L, stop.getRouteControl().getRoute().getID());
		assertEquals(day.toString(), stop.getRouteControl().getDrivingDate().toString());
		// With true, -1 and route 11, the five-argument form returns the moved-out stop 1; with
		// false, 400 and -1 it is expected to return null.
		assertEquals(1L, inTransaction(() -> pdStop.getStopForCustomerForDate(40L, day, true, -1, 11L)).getID());
		assertNull(inTransaction(() -> pdStop.getStopForCustomerForDate(40L, day, false, 400L, -1)));
		// A day on which the customer has no stop yields null rather than an exception.
		assertNull(inTransaction(() -> pdStop.getStopForCustomerForDate(40L, daysFromToday(4))));

		// 900 and 3 are stop 1's route stop and stop number, with status 2; 901 and 8 belong to
		// stop 2, with status 0.
		assertTrue(inTransaction(() -> pdStop.isStopMovedOutForDrivingDate(900L, 3, day)));
		assertFalse(inTransaction(() -> pdStop.isStopMovedOutForDrivingDate(901L, 8, day)));
	}

	@Test
	void visitMinutesRunFromArrivalToDepartureAndTravelMinutesFromTheStopBefore() throws Exception {
		execute("insert into ROUTECONTROL values (3, 13, ?, 5)", daysFromToday(-1));
		// Stop numbers 2, 1 and 3 are inserted out of arrival order, so a calculation by stop
		// number would give different minutes.
		execute(STOP, 10L, 3L, 41L, null, null, 2, 0, Time.valueOf("09:20:00"), Time.valueOf("09:45:00"), 0);
		execute(STOP, 11L, 3L, 42L, null, null, 1, 0, Time.valueOf("08:00:00"), Time.valueOf("08:30:00"), 0);
		execute(STOP, 12L, 3L, 43L, null, null, 3, 0, null, null, 0); // not reached

		inTransaction(() -> {
			// Stop 11 arrives at 08:00 and leaves at 08:30, so 30 visit minutes, and it is first
			// by arrival, so 0 travel minutes. Stop 10 gives 09:20 to 09:45, 25 minutes, and
			// travel runs from 08:30 to 09:20, 50 minutes. Stop 12 has no times and is not
			// checked.
			pdStop.updateVisitAndTranvelMinutesForRC(3L);
			return null;
		});
		assertEquals(30, intColumn("select VISITMINUTES from STOP where STOP_ID = ?", 11L));
		assertEquals(0, intColumn("select TRAVELMINUTES from STOP where STOP_ID = ?", 11L));
		assertEquals(25, intColumn("select VISITMINUTES from STOP where STOP_ID = ?", 10L));
		assertEquals(50, intColumn("select TRAVELMINUTES from STOP where STOP_ID = ?", 10L), "arrival order, not stop number");
	}

	@Test
	void aContainerReturnsOnTheLastVisitAfterItsDeliveryUpToToday() throws Exception {
		// Four drives of route 14 for customer 50, at 10, 4 and 2 days ago and 5 days ahead.
		execute("insert into ROUTECONTROL values (4, 14, ?, 6)", daysFromToday(-10));
		execute("insert into ROUTECONTROL values (5, 14, ?, 6)", daysFromToday(-4));
		execute("insert into ROUTECONTROL values (6, 14, ?, 6)", daysFromToday(-2));
		execute("insert into ROUTECONTROL values (7, 14, ?, 6)", daysFromToday(5));
		execute(STOP, 20L, 4L, 50L, null, null, 1, 0, null, null, 0);
		execute(STOP, 21L, 5L, 50L, null, null, 1, 0, null, null, 0);
		execute(STOP, 22L, 6L, 50L, null, null, 1, 1, null, null, 0); // not visited
		execute(STOP, 23L, 7L, 50L, null, null, 1, 0, null, null, 0); // still to come

		// From a delivery 10 days ago, the drive on that same day is not counted, the stop 2 days
		// ago has status 1 and the one 5 days ahead lies after today, which leaves the drive 4
		// days ago. From 3 days ago no drive qualifies, so null.
		Date returned = inTransaction(() -> pdStop.getLastDrivingDateAfterContainerDeliveryPerCustomer(50L, daysFromToday(-10)));
		assertEquals(daysFromToday(-4).toString(), returned.toString());
		assertNull(inTransaction(() -> pdStop.getLastDrivingDateAfterContainerDeliveryPerCustomer(50L, daysFromToday(-3))));
	}

	@Test
	void theContainerUsageReportGoesOutForThePlantsStopsThatWaitWithTheCustomersContactPerson() throws Exception {
		// Customer 60 allows the report by email and names contact person 70; customer 61 refuses
		// it and has no contact.
		execute("insert into CONTACTPERSON values (70, 3, 'Ann', 'ann@example.org')");
		execute("insert into CUSTOMER values (60, 6001, 'Hotel', 'Y', 70)");
		execute("insert into CUSTOMER values (61, 6002, 'Clinic', 'N', null)");
		execute("insert into ROUTECONTROL values (8, 15, ?, 9)", daysFromToday(-1));
		execute("insert into ROUTECONTROL values (9, 16, ?, 8)", daysFromToday(-1));
		// The last value is the usage report email status: stops 30 and 31 have 1 and 2, stop 32
		// has 3, and stop 33 belongs to route control 9, which has plant 8.
		execute(STOP, 30L, 8L, 60L, null, null, 4, 0, null, null, 1);
		execute(STOP, 31L, 8L, 61L, null, null, 5, 0, null, null, 2);
		execute(STOP, 32L, 8L, 60L, null, null, 6, 0, null, null, 3); // sent
		execute(STOP, 33L, 9L, 60L, null, null, 1, 0, null, null, 1); // another plant

		// For plant 9 only stops 30 and 31 are expected, in that order; the email comes from the
		// contact person and allowEmail follows the customer's 'Y' or 'N'.
		ArrayList<SendReportsByEmail.POEmailEntity> due = inTransaction(() -> pdStop.getStopsForContainerUsageReport(9L));
		assertEquals(2, due.size());
		assertEquals(30L, field(due.get(0), "id"));
		assertEquals(31L, field(due.get(1), "id"));
		assertEquals("ann@example.org", field(due.get(0), "email"));
		assertEquals(Boolean.TRUE, field(due.get(0), "allowEmail"));
		assertEquals(Boolean.FALSE, field(due.get(1), "allowEmail"));
	}

	/**
	 * Reads a field declared on the object's own class, not an inherited one, by reflection; a
	 * missing field is wrapped in IllegalStateException so the test fails with the cause attached.
	 */
	private static Object field(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	void soilTicketsAreNumberedPerBusinessUnitKeepTheirLinesAndStayOutstandingUntilImported() throws Exception {
		// Customer 80 in business unit 2; the lines are attached before create, so one call writes
		// the ticket and its lines.
		SoilTicket withLines = ticket(80L, 2L);
		withLines.setAllSoilTicketsLines(new ArrayList<SoilTicketLine>());
		for (int i = 1; i <= 2; i++) {
			// Each new line has ID -1 and the flag 'I'; inventories are 10 and 20, which the sum
			// of 30 checks.
			SoilTicketLine line = new SoilTicketLine(-1L);
			line.setProduct(new Product(300L + i));
			line.setSizeDefinition(new SizeDefinition(2L));
			line.setFinishingMethod(new FinishingMethod(3L));
			line.setAutoSoilQuantity(-999);
			line.setInventory(10 * i);
			line.setDbFlag('I');
			withLines.getAllSoilTicketsLines().add(line);
		}
		// create returns the generated ticket ID, which the checks below use to find its rows.
		long first = inTransaction(() -> pdSoilTicket.create(withLines)).longValue();
		assertEquals(2, intColumn("select count(*) from SOILTICKETLINE where SOILTICKET_ID = ?", first));
		assertEquals(30, intColumn("select sum(INVENTORY) from SOILTICKETLINE where SOILTICKET_ID = ?", first));
		long second = inTransaction(() -> pdSoilTicket.create(ticket(80L, 2L))).longValue();
		long otherUnit = inTransaction(() -> pdSoilTicket.create(ticket(80L, 3L))).longValue();
		// Ticket numbers count per business unit: the two tickets of unit 2 get 1 and 2, while the
		// first ticket of unit 3 starts again at 1.
		assertEquals(1, intColumn("select SOILTICKETNUMBER from SOILTICKET where SOILTICKET_ID = ?", first));
		assertEquals(2, intColumn("select SOILTICKETNUMBER from SOILTICKET where SOILTICKET_ID = ?", second));
		assertEquals(1, intColumn("select SOILTICKETNUMBER from SOILTICKET where SOILTICKET_ID = ?", otherUnit));

		// Only the first ticket gets a real import date; the others keep the maximum date that
		// ticket() sets.
		execute("update SOILTICKET set IMPORTDATE = ? where SOILTICKET_ID = ?", daysFromToday(0), first);
		// For customer 80 and unit 2 only the second ticket is expected; the first now has an
		// import date and the third belongs to unit 3.
		ArrayList outstanding = inTransaction(() -> pdSoilTicket.getOutstandingTickets(80L, 2L));
		assertEquals(1, outstanding.size());
		assertEquals(second, ((SoilTicket) outstanding.get(0)).getID());
	}

	/**
	 * Builds a ticket on route control 1 with today's invoice date; count, import and export dates
	 * are set to ABSDateUtils.getABSMaxDate(), which the outstanding check treats as not yet
	 * imported.
	 */
	private static SoilTicket ticket(long customerID, long businessUnitID) {
		SoilTicket ticket = new SoilTicket();
		ticket.setCustomer(new Customer(customerID));
		ticket.setProcessBusinessUnit(new BusinessUnit(businessUnitID));
		ticket.setRouteControl(new RouteControl(1L));
		ticket.setInvoiceDate(daysFromToday(0));
		ticket.setCountDate(ABSDateUtils.getABSMaxDate());
		ticket.setImportDate(ABSDateUtils.getABSMaxDate());
		ticket.setExportDate(ABSDateUtils.getABSMaxDate());
		return ticket;
	}

	@Test
	void theChargesOfACleanCountAreItsOutstandingVariationsUpToItsDate() throws Exception {
		// The template fixes distribution point 500, size 1 and finishing method 1, leaving the
		// row ID, product, date, amount, processed flag, packing note and batch as parameters.
		String dv = "insert into DELIVERYVARIATIONS (DELIVERYVARIATIONS_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID,"
				+ " DELIVERYDATE, AMOUNT, PROCESSED, PACKINGNOTE_ID, CLEANROOMBATCH_ID) values (?, 500, ?, 1, 1, ?, ?, ?, ?, ?)";
		// Product 201 has parent 200, which the lookup by parent product uses.
		execute("insert into PRODUCT values (201, 200)");
		execute(dv, 1L, 201L, daysFromToday(-1), 4, "N", null, null);
		execute(dv, 2L, 201L, daysFromToday(0), 2, "N", null, 33L);
		execute(dv, 3L, 201L, daysFromToday(0), 5, "N", null, 34L); // another batch's
		execute(dv, 4L, 201L, daysFromToday(0), 7, "Y", null, null); // processed
		execute(dv, 5L, 201L, daysFromToday(0), 9, "N", 8L, null); // on a note
		execute(dv, 6L, 201L, daysFromToday(1), 6, "N", null, null); // later

		DTOCleanroomBatchDetails row = new DTOCleanroomBatchDetails();
		row.setConsPointID(500L);
		row.setProductID(201L);
		row.setSizeID(1L);
		row.setFinishingMethodID(1L);
		row.setDeliveryDate(daysFromToday(0));
		PDCleanCountDelivery pdCleanCountDelivery = new PDCleanCountDelivery();
		// For batch 33 on today only rows 1 (amount 4, yesterday, no batch) and 2 (amount 2, batch
		// 33) count, giving 6; rows of another batch, processed rows, rows on a packing note and
		// later rows are left out.
		assertEquals(6, (int) inTransaction(() -> pdCleanCountDelivery.getCharges(row, 33L)));

		row.setProductID(0L); // a status control row carries only the parent product
		row.setParentProductId(200L);
		// The same rows are found through PRODUCT's parent link, so the total stays 6.
		assertEquals(6, (int) inTransaction(() -> pdCleanCountDelivery.getCharges(row, 33L)));
	}

	@Test
	void aProductIsPhasedOutAtADistributionPointFromItsConversionsStart() throws Exception {
		execute("insert into PRODUCTCONVERSION values (1, ?)", daysFromToday(0));
		execute("insert into PRODUCTLISTPERDISTRIBPOINT values (1, 600, 300, 2, 3)");
		execute("insert into PRODUCTCONVERSIONCPL values (41, 1, 1, 0, 7, null)");
		PDProductConversionCPL pd = new PDProductConversionCPL();

		assertEquals(41L, (long) inTransaction(() -> pd.getPhaseOutConversionProduct(300L, 2L, 3L, 600L, daysFromToday(1))));
		assertTrue(inTransaction(() -> pd.getPhaseOutConversionProduct(300L, 2L, 3L, 600L, daysFromToday(-1))) <= 0, "not before the start");
		assertTrue(inTransaction(() -> pd.getPhaseOutConversionProduct(300L, 2L, 3L, 601L, daysFromToday(1))) <= 0, "not at another point");
	}
}
