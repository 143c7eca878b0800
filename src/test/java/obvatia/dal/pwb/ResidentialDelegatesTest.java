/*
 * Seeds department, room, distribution and delivery point rows and flag options on H2 in Oracle
 * mode, sets up the shared pool and a test session that stays open for the whole class, then
 * drives PDClient and PDUniqueResidentialItemFlag through inTransaction. The client tests create a
 * client and read it back by ID, short count code and sort data; the flag test stores two flags on
 * one item and runs delivery scan removals on two dates.
 */
package obvatia.dal.pwb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.customer.Customer;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientBillingInfo;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.bl.pwb.UniqueResidentialItemFlag;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The clients of residential customers as the label printing and the HL7 import read and end them, and the flags of
 * residential items as the delivery scanning ends them, through Transaction and the pool, on H2 in Oracle mode.
 */
class ResidentialDelegatesTest {
	/**
	 * NON_KEYWORDS=VALUE,DAY lets H2 take VALUE and DAY as plain identifiers instead of reserved
	 * words.
	 */
	private static final String URL = "jdbc:h2:mem:residential;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,DAY";

	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		// The log is set only if none exists, so one already set up in the same JVM is kept.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("residential").toString() + "/", "residential-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// The tests never set a client ID themselves; they take the one create returns.
			st.execute("create sequence SEQ_CLIENT start with 1");
			st.execute("create table CLIENT (CLIENT_ID number(10) primary key, CUSTOMER_ID number(10), CLIENTNUMBER number(10), NAME varchar2(100), "
					+ "FIRSTNAME varchar2(50), SEARCHNAME varchar2(50), GENDER number(1), PHONENUMBER varchar2(30), EMAIL varchar2(100), DATEACTIVE date, "
					+ "DATEINACTIVE date, PRESORTNUMBER number(10), REMARK varchar2(255), ADMINNUMBER varchar2(20), FLAG_ID number(10), "
					+ "SHORTCOUNTCODE varchar2(20), SYSTEMUSER_ID number(10), TIMESTAMP timestamp)");
			// A client with a CLIENTRESIDENT row of the same ID is a resident; CLIENTPRIVATEPERSON
			// below holds private persons the same way.
			st.execute("create table CLIENTRESIDENT (CLIENT_ID number(10) primary key, DEPARTMENTROOM_ID number(10), LABELNAME varchar2(100), "
					+ "CLIENTINVOICECATEGORY_ID number(10), BIRTHDATE date, DECEASEDDATE date, MOBILEPHONENUMBER varchar2(30), LAUNDRYSERVICESPARTICIPANT char(1))");
			st.execute("create table CLIENTPRIVATEPERSON (CLIENT_ID number(10) primary key, DISTRIBUTIONPOINT_ID number(10), DELIVERYPOINT_ID number(10))");
			st.execute("create table CLIENTBILLINGINFO (CLIENT_ID number(10) primary key, CLIENTINVOICECATEGORY_ID number(10), DEBTORNR number(10), "
					+ "BANKACCOUNT varchar2(50), IBANNUMBER varchar2(50), PAYMENTTYPE number(3), SENDINVOICETO number(3), SYSTEMUSER_ID number(10), TIMESTAMP timestamp)");
			st.execute("create table DEPARTMENT (DEPARTMENT_ID number(10) primary key, CUSTOMER_ID number(10), DEPARTMENTNUMBER number(10), "
					+ "DESCRIPTION varchar2(100), SORTADDRESS varchar2(100))");
			st.execute("create table DEPARTMENTROOM (DEPARTMENTROOM_ID number(10) primary key, DEPARTMENT_ID number(10), DISTRIBUTIONPOINT_ID number(10), "
					+ "ROOMNUMBER varchar2(12), ACTIVE varchar2(1))");
			st.execute("create table DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID number(10) primary key, DEPARTMENT_ID number(10), DISTRIBUTIONPOINTNUMBER number(10), "
					+ "DESCRIPTION varchar2(100), DELIVERYPOINT_ID number(10), COSTCENTER_ID number(10))");
			st.execute("create table DELIVERYPOINT (DELIVERYPOINT_ID number(10) primary key, CODE varchar2(20), DESCRIPTION varchar2(100), SORTADDRESS varchar2(100))");
			st.execute("create table COSTCENTER (COSTCENTER_ID number(10) primary key, CODE varchar2(30), DESCRIPTION varchar2(100))");
			st.execute("create table UNIQUERESIDENTIALITEMFLAG (UNIQUERESIDENTIALITEM_ID number(10), FLAG_ID number(10), STARTDATE date, FREETEXT varchar2(250), "
					+ "SYSTEMUSER_ID number(10), TIMESTAMP timestamp, primary key (UNIQUERESIDENTIALITEM_ID, FLAG_ID))");
			st.execute("create table FLAGOPTIONS (FLAGOPTIONS_ID number(10) primary key, FLAG_ID number(10), DIALOG_ID number(10), REMOVE char(1))");
			// Room 30 lies in department 10 (number 5, sort address S-5) and on distribution point
			// 20, whose delivery point 15 has code DP.
			st.execute("insert into DEPARTMENT values (10, 1, 5, 'Ward', 'S-5')");
			st.execute("insert into DELIVERYPOINT values (15, 'DP', 'Entrance', null)");
			st.execute("insert into DISTRIBUTIONPOINT values (20, 10, 1, 'Floor 1', 15, null)");
			st.execute("insert into DEPARTMENTROOM values (30, 10, 20, '101', 'Y')");
			// flag 5 is removed by the delivery scan dialog 20, flag 6 is not
			st.execute("insert into FLAGOPTIONS values (1, 5, 20, 'Y')");
			// Flag 6 is also tied to dialog 20, but with REMOVE 'N'.
			st.execute("insert into FLAGOPTIONS values (2, 6, 20, 'N')");
		}
		// The manager is shared, so a pool from another class is closed before this one is built.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.setProperty("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource");
		settings.setProperty("DBUser", "sa");
		settings.setProperty("DBPassword", "");
		settings.setProperty("DBMinPoolSize", "1");
		settings.setProperty("DBMaxPoolSize", "4");
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		// The session stays open for every test and is ended in closePool, in reverse order to the
		// setup here.
		ServerSessionMgr.startNestedSession(ServerSessionMgr.createTestSession());
	}

	@AfterAll
	static void closePool() throws Exception {
		ServerSessionMgr.endNestedSession();
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Runs the work in a nested transaction that is committed only if it returns; the finally ends
	 * it and returns it to the pool even when the work throws.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "ResidentialDelegatesTest", "inTransaction");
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

	@Test
	void residentComesBackWithRoomForLabelsAndEndsByHL7() throws Exception {
		// A resident of customer 1 with client number 7 in room 30, active from 2020-01-01, with
		// empty billing info; create returns the new client ID.
		PDClient pd = new PDClient();
		ClientResident resident = new ClientResident();
		resident.setCustomer(new Customer(1));
		resident.setClientNumber(7);
		resident.setName("Ann");
		resident.setDepartmentRoom(new DepartmentRoom(30));
		resident.setDateActive(Date.valueOf("2020-01-01"));
		resident.setBillingInfo(new ClientBillingInfo());
		long id = inTransaction(() -> pd.create(resident));

		Client client = inTransaction(() -> pd.getClientByID(id));
		// The resident comes back as a ClientResident, not a plain Client.
		assertTrue(client instanceof ClientResident);
		inTransaction(() -> {
			// Fills the room with its department, distribution point and delivery point, which the
			// checks below read.
			pd.loadClientExtraInfoForPrintQueue(client);
			return null;
		});
		DepartmentRoom room = ((ClientResident) client).getDepartmentRoom();
		assertEquals("101", room.getRoomNumber());
		assertEquals(5, room.getDepartment().getNumber());
		assertEquals("DP", room.getDistributionPoint().getDeliveryPoint().getCode());
		// 0 for a resident, -1 for an unknown client such as 999.
		assertEquals(0, (int) inTransaction(() -> pd.isClientResidentOrPrivatePerson(id)));
		assertEquals(-1, (int) inTransaction(() -> pd.isClientResidentOrPrivatePerson(999)));
		// S-5 is the SORTADDRESS of the resident's department 10.
		assertEquals("S-5", inTransaction(() -> pd.getClientSortingInfo(0, id, true)));

		// the only active client of the customer until the HL7 import ends it
		assertEquals(7L, (long) inTransaction(() -> pd.getActiveClientNumberIfOnlyOne(1, Date.valueOf("2024-01-01"))));
		// An end date of 2023-01-01, before the 2024 check day, leaves customer 1 with no active
		// client, so -1 comes back.
		inTransaction(() -> {
			pd.updateForHL7EndDateAndRemark(id, Date.valueOf("2023-01-01"), "moved");
			return null;
		});
		assertEquals(-1L, (long) inTransaction(() -> pd.getActiveClientNumberIfOnlyOne(1, Date.valueOf("2024-01-01"))));
	}

	@Test
	void clientIsStoredAndFoundByItsShortCountCode() throws Exception {
		PDClient pd = new PDClient();
		// A plain client of customer 2 with short count code BOB and no resident row.
		Client client = new Client();
		client.setCustomer(new Customer(2));
		client.setClientNumber(8);
		client.setName("Bob");
		client.setShortCountCode("BOB");
		long id = inTransaction(() -> pd.create(client));

		assertEquals("BOB", inTransaction(() -> pd.getClientByID(id)).getShortCountCode());
		// An exact match on customer 2 and BOB finds the client just created.
		assertEquals(id, inTransaction(() -> pd.getClientForExactMatchingShortCode(2, "BOB")).getClientID());
	}

	@Test
	void deliveryScanEndsOnlyOlderFlagsThatItsDialogRemoves() throws Exception {
		PDUniqueResidentialItemFlag pd = new PDUniqueResidentialItemFlag();
		List<UniqueResidentialItemFlag> flags = new ArrayList<UniqueResidentialItemFlag>();
		// Flags 5 and 6 on item 40, both starting 2024-01-01 and flagged 'I', so storeAll inserts
		// them.
		for (long flagID : new long[] { 5, 6 }) {
			UniqueResidentialItemFlag flag = new UniqueResidentialItemFlag(flagID);
			flag.setUniqueResidentialItemID(40);
			flag.setStartDate(Date.valueOf("2024-01-01"));
			flag.setDbFlag('I');
			flags.add(flag);
		}
		inTransaction(() -> {
			pd.storeAll(40, flags);
			return null;
		});
		assertNotNull(inTransaction(() -> pd.getUniqueItemFlag(40, 5)));

		// set on the day of the scan: stays
		inTransaction(() -> {
			pd.removeFlags(40, Date.valueOf("2024-01-01"), 20);
			return null;
		});
		// Both flags are still there: a flag that starts on the scan date itself is not ended.
		assertEquals(2, inTransaction(() -> pd.loadAll(40)).size());

		// a later scan removes flag 5 (the dialog removes it), not flag 6
		inTransaction(() -> {
			pd.removeFlags(40, Date.valueOf("2024-02-01"), 20);
			return null;
		});
		// Flag 5 is ended because dialog 20 removes it.
		assertNull(inTransaction(() -> pd.getUniqueItemFlag(40, 5)));
		// Flag 6 stays, since dialog 20's option for it has REMOVE 'N'.
		assertNotNull(inTransaction(() -> pd.getUniqueItemFlag(40, 6)));
	}
}
