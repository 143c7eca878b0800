/*
 * Tests the data classes that invoice generation reads from, on a named in-memory H2 database in
 * Oracle mode: weighing tickets, non-business days and temporary garment rent stops. The setup
 * creates just the needed tables and rows with plain JDBC, builds the transaction managers on the
 * same URL, and opens one session and one transaction for the whole class. Teardown commits that
 * shared transaction. Tickets created in one test therefore stay in the same uncommitted
 * transaction that the other tests read.
 */
package obvatia.dal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.NonBusinessDay;
import obvatia.bl.delivery.Status;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.customer.PDNonBusinessDay;
import obvatia.dal.delivery.PDWeighingTicket;
import obvatia.dal.garment.PDTemporaryGarmentRentStop;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * What the invoice generation of a customer reads besides its delivery notes, on H2 in Oracle mode: the weighing
 * tickets still to invoice, the closed days of the customer, a department and a stock room, and the garment rent stops.
 */
class InvoiceSourceDelegatesTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named database alive after the setup connection closes, so the
	 * pool opens the same data.
	 */
	private static final String URL = "jdbc:h2:mem:invsource;MODE=Oracle;DB_CLOSE_DELAY=-1";

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("invsource").toString() + "/", "invsource-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// Customer 10 owns department 20. Its garment rent stop starts on the 10th with no end
			// date. Stock room 7 is closed on the 3rd and the 5th.
			for (String sql : new String[] {
					"CREATE TABLE TEMPORARYGARMENTRENTSTOP (TEMPORARYGARMENTRENTSTOP_ID NUMBER(12) PRIMARY KEY, CUSTOMER_ID NUMBER(12), STARTDATE DATE, ENDDATE DATE, SYSTEMUSER_ID NUMBER(12), TIMESTAMP TIMESTAMP)",
					"CREATE TABLE WEIGHINGTICKET (WEIGHINGTICKET_ID NUMBER(12) PRIMARY KEY, TICKETNUMBER NUMBER(12), CORRECTEDNOTENUMBER NUMBER(12), CUSTOMER_ID NUMBER(12), EMPLOYEE_ID NUMBER(12), INTERNALPROCESSINGBU_ID NUMBER(12), INVOICEBUSINESSUNIT_ID NUMBER(12), ORIGIN NUMBER(2), PROCESSBUSINESSUNIT_ID NUMBER(12), SOILTICKET CHAR(1), STATUS_ID NUMBER(12), WEIGHINGDATE DATE, SYSTEMUSER_ID NUMBER(12), TIMESTAMP TIMESTAMP)",
					"CREATE SEQUENCE SEQ_WEIGHINGTICKET",
					"CREATE TABLE NONBUSINESSDAY (NONBUSINESSDAY_ID NUMBER(12) PRIMARY KEY, NONBUSINESSDATE DATE, CUSTOMER_ID NUMBER(12), DEPARTMENT_ID NUMBER(12), PLANT_ID NUMBER(12), STOCKROOM_ID NUMBER(12), CLOSESTATUS NUMBER(2), MOVEDAYS NUMBER(4), MOVEDDATE DATE, SYSTEMUSER_ID NUMBER(12), TIMESTAMP TIMESTAMP)",
					"CREATE SEQUENCE SEQ_NONBUSINESSDAY START WITH 100",
					"create table WEIGHINGTICKETLINE (WEIGHINGTICKETLINE_ID number(12) primary key, WEIGHINGTICKET_ID number(12), INVOICEHEADER_ID number(12))",
					"create table DEPARTMENT (DEPARTMENT_ID number(12) primary key, CUSTOMER_ID number(12))",
					"insert into DEPARTMENT values (20, 10)",
					"insert into TEMPORARYGARMENTRENTSTOP (TEMPORARYGARMENTRENTSTOP_ID, CUSTOMER_ID, STARTDATE) values (1, 10, DATE '2026-12-10')",
					// the customer is closed on the 3rd and open after all on the 4th; its department is closed on the 5th
					"insert into NONBUSINESSDAY (NONBUSINESSDAY_ID, NONBUSINESSDATE, CUSTOMER_ID, CLOSESTATUS) values (1, DATE '2026-12-03', 10, 1)",
					"insert into NONBUSINESSDAY (NONBUSINESSDAY_ID, NONBUSINESSDATE, CUSTOMER_ID, CLOSESTATUS) values (2, DATE '2026-12-04', 10, 3)",
					"insert into NONBUSINESSDAY (NONBUSINESSDAY_ID, NONBUSINESSDATE, CUSTOMER_ID, DEPARTMENT_ID, CLOSESTATUS) values (3, DATE '2026-12-05', 10, 20, 2)",
					"insert into NONBUSINESSDAY (NONBUSINESSDAY_ID, NONBUSINESSDATE, STOCKROOM_ID, CLOSESTATUS) values (4, DATE '2026-12-03', 7, 1)",
					"insert into NONBUSINESSDAY (NONBUSINESSDAY_ID, NONBUSINESSDATE, STOCKROOM_ID, CLOSESTATUS) values (5, DATE '2026-12-05', 7, 1)" }) {
				st.execute(sql);
			}
		}
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.setProperty("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource");
		settings.setProperty("DBUser", "sa");
		settings.setProperty("DBPassword", "");
		settings.setProperty("DBMinPoolSize", "1");
		// The pool is capped at 2 connections.
		settings.setProperty("DBMaxPoolSize", "2");
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		ServerSessionMgr.startNestedSession(ServerSessionMgr.createTestSession());
		// This one transaction serves every test and is committed only in closePool.
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "InvoiceSourceDelegatesTest", "openPool");
		ServerSessionMgr.startNestedTransaction(trans);
	}

	@AfterAll
	static void closePool() throws Exception {
		Transaction.commit();
		ServerSessionMgr.endNestedTransaction();
		ServerSessionMgr.endNestedSession();
		TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Creates a weighing ticket of customer 10 with status 30 and invoice business unit 4 through
	 * the data class. It then adds a WEIGHINGTICKETLINE that reuses the ticket's id as its own id.
	 * An invoiced line gets invoice header 99; otherwise the header is null.
	 */
	private static WeighingTicket ticket(PDWeighingTicket pd, boolean soil, String date, int origin, boolean invoiced) throws Exception {
		WeighingTicket ticket = new WeighingTicket();
		ticket.setCustomer(new Customer(10));
		ticket.setStatus(new Status(30));
		ticket.setSoilTicket(soil);
		ticket.setWeighingDate(Date.valueOf(date));
		ticket.setOrigin(origin);
		ticket.setInvoiceBU(new BusinessUnit(4));
		pd.create(ticket);
		// The line goes in through the shared transaction's connection, so the data class sees it
		// in the same uncommitted transaction.
		try (Statement st = Transaction.getConnection().createStatement()) {
			st.execute("insert into WEIGHINGTICKETLINE values (" + ticket.getID() + ", " + ticket.getID() + ", " + (invoiced ? "99" : "null") + ")");
		}
		return ticket;
	}

	@Test
	void weighingTicketsToInvoiceAreTheUninvoicedOnesOfThePeriod() throws Exception {
		PDWeighingTicket pd = new PDWeighingTicket();
		// Only this ticket should qualify: it is a soil ticket of origin 1, dated inside the
		// 1st–7th period, with an uninvoiced line. The others are excluded in turn: one is
		// invoiced, one is not soil, one is dated the 20th, and the origin-2 correction lies
		// before the period.
		WeighingTicket open = ticket(pd, true, "2026-12-02", 1, false);
		ticket(pd, true, "2026-12-02", 1, true);
		ticket(pd, false, "2026-12-02", 1, false);
		ticket(pd, true, "2026-12-20", 1, false);
		WeighingTicket correction = ticket(pd, true, "2026-11-20", 2, false);
		Date start = Date.valueOf("2026-12-01"), end = Date.valueOf("2026-12-07");

		// The query asks for customer 10, status 30, soil tickets and invoice business unit 4 over
		// the period.
		ArrayList<?> tickets = pd.getNotInvoicedTickets(10, 30, true, 4, start, end, false, null);
		assertEquals(1, tickets.size());
		assertEquals(open.getID(), ((WeighingTicket) tickets.get(0)).getID());
		// With invoice business unit 5, none of the tickets match.
		assertEquals(0, pd.getNotInvoicedTickets(10, 30, true, 5, start, end, false, null).size());
		// The old-ticket query finds only the origin-2 ticket dated before the period start.
		assertEquals(List.of(correction.getID()), pd.getOldNotInvoicedTickets(10, 30, true, -1, start, 2).stream().map(t -> ((WeighingTicket) t).getID()).toList());
	}

	@Test
	void closedDaysAreThoseOfTheOwnerThatAreNotOpenAfterAll() throws Exception {
		PDNonBusinessDay pd = new PDNonBusinessDay();
		// Between the 1st and the 7th only the 3rd counts as closed. The 4th has close status 3,
		// and the 5th belongs to the department, not to the customer itself.
		assertEquals(List.of(Date.valueOf("2026-12-03")), pd.getClosedDaysForCustomer(10, Date.valueOf("2026-12-01"), Date.valueOf("2026-12-07")));
		// the department's own day, else its customer's
		assertEquals(2, pd.getDepartmentNonBusinessDay(new Department(20), Date.valueOf("2026-12-05")).getCloseStatus());
		// Department 20 has no day of its own on the 3rd, so the customer's day with close status
		// 1 is returned.
		assertEquals(1, pd.getDepartmentNonBusinessDay(new Department(20), Date.valueOf("2026-12-03")).getCloseStatus());
		// three service days from the 2nd reach the 5th; the stock room is closed on two of them
		assertEquals(2, pd.addNonBusinessDaysForStockroom(3, 7, Date.valueOf("2026-12-02")));
		// Two days from the 3rd reach the 5th; of the 4th and 5th, only the 5th is closed, which
		// is consistent with the start day itself not counting.
		assertEquals(1, pd.addNonBusinessDaysForStockroom(2, 7, Date.valueOf("2026-12-03")));

		// A new stock room day in the following year is flagged 'I' for insert, and one of the
		// stock room's existing days is flagged 'D' for delete. Both are passed to a single store
		// call.
		NonBusinessDay added = new NonBusinessDay();
		added.setNonBusinessDate(Date.valueOf("2027-01-04"));
		added.setStockRoomID(7);
		added.setCloseStatus(1);
		added.setDbFlag('I');
		NonBusinessDay removed = (NonBusinessDay) pd.getStockroomCollection(7, 2026).get(0);
		removed.setDbFlag('D');
		pd.storeAllNonBusinessDays(new ArrayList<>(List.of(added, removed)));
		// Stock room 7 had two days in the first year; after the delete, one remains.
		assertEquals(1, pd.getStockroomCollection(7, 2026).size());
		assertEquals(Date.valueOf("2027-01-04"), ((NonBusinessDay) pd.getStockroomCollection(7, 2027).get(0)).getNonBusinessDate());
	}

	@Test
	void garmentRentStopsFromTheirStartWithoutEnd() throws Exception {
		PDTemporaryGarmentRentStop pd = new PDTemporaryGarmentRentStop();
		// A date before the stop's start is outside it. A date months after the start is inside,
		// because the stop has no end date, while customer 11 has no stop at all.
		assertFalse(pd.isDateInStopPeriod(10, Date.valueOf("2026-12-09")));
		assertTrue(pd.isDateInStopPeriod(10, Date.valueOf("2027-03-01")));
		assertFalse(pd.isDateInStopPeriod(11, Date.valueOf("2027-03-01")));
	}
}
