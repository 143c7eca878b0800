/*
 * Seeds ROUTE, ROUTECONTROL and STOP in an in-memory H2 database, opens the shared pool on it and
 * asks PDRoute.getNextDateFromMovedInStops for the stop that another of the customer's stops was
 * moved into. The data runs from a stop's MOVEDTOSTOP_ID to the target stop, whose route control
 * carries the driving date. openPool has to finish before the test runs. Each lookup borrows a
 * transaction, binds it to the session and releases it in a finally block.
 */
package obvatia.dal.delivery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import obvatia.bl.billing.Stop;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.TransactionManager;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The customer's next stop to which another stop was moved (PackingNoteCreator dates a packing note by it), read from
 * STOP by its customer column CUSTOMER_LINK_ID, on H2 in Oracle mode.
 */
class MovedStopsOfCustomerTest {
	/**
	 * The named database outlives the setup connection because of DB_CLOSE_DELAY=-1, so the pool
	 * sees the rows inserted below.
	 */
	private static final String URL = "jdbc:h2:mem:movedstops;MODE=Oracle;DB_CLOSE_DELAY=-1";

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("movedstops").toString() + "/", "movedstops-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("create table ROUTE (ROUTE_ID number(10) primary key, ROUTENUMBER number(10))");
			st.execute("create table ROUTECONTROL (ROUTECONTROL_ID number(12) primary key, ROUTE_ID number(10), DRIVINGDATE date)");
			// The STOP inserts give their values by position: stop ID, route control, customer,
			// delivery point, stop number, stop type, status, route stop, moved-to stop.
			st.execute("create table STOP (STOP_ID number(12) primary key, ROUTECONTROL_ID number(12), CUSTOMER_LINK_ID number(10), "
					+ "DELIVERYPOINT_ID number(10), STOPNUMBER number(5), STOPTYPE number(2), STATUS number(2), ROUTESTOP_ID number(10), "
					+ "MOVEDTOSTOP_ID number(12))");
			st.execute("insert into ROUTE values (1, 101)");
			// Route controls 1, 2 and 3 are consecutive driving days on route 1, so each stop's
			// date follows from its ROUTECONTROL_ID.
			st.execute("insert into ROUTECONTROL values (1, 1, date '2025-03-03')");
			st.execute("insert into ROUTECONTROL values (2, 1, date '2025-03-04')");
			st.execute("insert into ROUTECONTROL values (3, 1, date '2025-03-05')");
			// customer 1: a plain stop on the 3rd; its stop of the 4th was moved to the one of the 5th at delivery point 7
			st.execute("insert into STOP values (10, 1, 1, 7, 1, 0, 0, null, null)");
			// Stop 12 points at stop 11, which is inserted only on the next line; this works
			// because the table declares no foreign key.
			st.execute("insert into STOP values (12, 2, 1, 7, 1, 0, 0, null, 11)");
			st.execute("insert into STOP values (11, 3, 1, 7, 2, 0, 0, null, null)");
			// customer 2: its stop of the 3rd was moved to the one of the 4th
			st.execute("insert into STOP values (21, 1, 2, null, 3, 0, 0, null, 20)");
			// Customer 2's stops have no delivery point, yet a lookup with delivery point 7 still
			// finds stop 20, so a null delivery point does not exclude a stop.
			st.execute("insert into STOP values (20, 2, 2, null, 3, 0, 0, null, null)");
		}
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.setProperty("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource");
		settings.setProperty("DBUser", "sa");
		settings.setProperty("DBPassword", "");
		settings.setProperty("DBMinPoolSize", "1");
		settings.setProperty("DBMaxPoolSize", "2");
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
	}

	@AfterAll
	static void closePool() throws Exception {
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * A null next delivery date is passed through without parsing; with it the lookup finds stop
	 * 11, while a next delivery date equal to stop 11's driving day gives null.
	 */
	private static Stop movedIn(String date, String nextDeliveryDate, long customerID, long deliveryPointID) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "MovedStopsOfCustomerTest", "movedIn");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			return new PDRoute().getNextDateFromMovedInStops(Date.valueOf(date), nextDeliveryDate == null ? null : Date.valueOf(nextDeliveryDate),
					customerID, deliveryPointID);
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	@Test
	void theNextStopMovedIntoIsTheCustomersOwn() throws Exception {
		Stop stop = movedIn("2025-03-01", null, 1, 7);
		assertEquals(11L, stop.getID());
		// The returned stop carries its route control with the driving date filled in, here that
		// of route control 3.
		assertEquals(Date.valueOf("2025-03-05"), stop.getRouteControl().getDrivingDate());
		assertEquals(20L, movedIn("2025-03-01", null, 2, 7).getID());
		// not before the next delivery date, nor at another delivery point
		assertNull(movedIn("2025-03-01", "2025-03-05", 1, 7));
		// Delivery point 8 has no stops, so customer 1's moved stop at point 7 is not returned.
		assertNull(movedIn("2025-03-01", null, 1, 8));
	}
}
