/*
 * Tries to move customer 60 from invoice business unit 2 to unit 3, twice, on an in-memory
 * database. First the emblem history row of unit 2 still has STATUS 0: the transfer must return
 * false and leave both the customer's default invoice unit and its activity's invoice unit at 2.
 * Then a direct JDBC update sets that row to STATUS 1, and the same transfer must succeed and move
 * both to 3. The two attempts share database state, so their order inside the test matters.
 * CHECKINVOICEBUSINESSUNIT is stubbed to true for the whole class.
 */
package obvatia.bl.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.when;

import obvatia.bl.delivery.DeliveryTestSupport;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.callback.CallbackObject;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.billing.PDInvoiceFrequency;
import obvatia.dal.billing.PDInvoiceHeader;
import obvatia.dal.billing.PDRouteControl;
import obvatia.dal.customer.PDCustomer;
import obvatia.dal.customer.PDCustomerActivities;
import obvatia.dal.delivery.PDPackingNote;
import obvatia.dal.delivery.PDWeighingTicket;
import obvatia.dal.garment.PDWearerInventoryCredit;
import obvatia.dal.plant.PDPlant;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A customer transferred to another invoice business unit through TransferCustomerProcedures on H2: history of the
 * old unit that is not invoiced yet holds the transfer back; once invoiced, the customer and its activities move.
 */
class TransferCustomerProceduresTest {
	/**
	 * Database fixture shared by the class; it is created in setUp and closed in tearDown.
	 */
	private static DeliveryTestSupport db;

	@BeforeAll
	static void setUp() throws Exception {
		// The customer and its one activity both point at invoice unit 2, and the emblem row with
		// STATUS 0 is the uninvoiced history that should block the first transfer.
		db = new DeliveryTestSupport("transfercustomer",
				"insert into PLANT (PLANT_ID, CODE) values (1, 'P1')",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (3, 1, 'BU2')",
				"insert into INVOICEFREQUENCY (INVOICEFREQUENCY_ID, INVOICEFREQUENCYNUMBER) values (1, 0)",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, DEFAULTINVOICEBUSINESSUNIT_ID, INVOICEFREQUENCY_ID) "
						+ "values (60, 600, 'C60', 2, 2, 1)",
				"insert into CUSTOMERACTIVITIES (CUSTOMERACTIVITIES_ID, CUSTOMER_ID, ACTIVITY_ID, INVOICEBUSINESSUNIT_ID) values (65, 60, 8, 2)",
				"insert into EMBLEMHISTORY (EMBLEMHISTORY_ID, CUSTOMER_LINK_ID, BUSINESSUNIT_ID, STATUS) values (66, 60, 2, 0)");
		// The check setting is stubbed to true; the first assertion relies on the transfer being
		// held back while unit 2 still has uninvoiced history.
		when(db.settings.getBooleanSettingValue("CHECKINVOICEBUSINESSUNIT")).thenReturn(true);
		db.with(new PDCustomer(), new PDPlant(new DescriptionObjectPDHelper()), new PDInvoiceFrequency(new DescriptionObjectPDHelper()),
				new PDCustomerActivities(), new PDRouteControl(), new PDInvoiceHeader(), new PDPackingNote(), new PDWeighingTicket(),
				new PDWearerInventoryCredit(), new TransferCustomerProcedures()).start();
	}

	@AfterAll
	static void tearDown() throws Exception {
		db.close();
	}

	/**
	 * Builds the source unit 2 and the target unit 3 on plant 1, runs transferCustomer for
	 * customer 60 inside a transaction, and returns its boolean result; the trailing null and two
	 * false arguments stay the same for both attempts.
	 */
	private static boolean transfer() throws Exception {
		BusinessUnit from = new BusinessUnit(2);
		from.setPlant(new Plant(1));
		BusinessUnit to = new BusinessUnit(3);
		to.setPlant(new Plant(1));
		return db.inTransaction(() -> db.bean(TransferCustomerProcedures.class).transferCustomer(new CallbackObject("transfer"), new Customer(60), from, to,
				null, false, false));
	}

	@Test
	void theCustomerMovesOnceTheHistoryOfItsOldUnitIsInvoiced() throws Exception {
		// First attempt, made while emblem row 66 is still at STATUS 0.
		assertFalse(transfer(), "emblems of the old unit are not invoiced yet");
		// Each table holds one row, so the cross join yields a single pair: the customer's default
		// invoice unit and the activity's invoice unit, both still 2.
		assertEquals("2:2", db.column("select C.DEFAULTINVOICEBUSINESSUNIT_ID || ':' || CA.INVOICEBUSINESSUNIT_ID from CUSTOMER C, CUSTOMERACTIVITIES CA"));

		// This separate JDBC connection on the fixture's URL changes the data outside any
		// transaction of the procedures, so the second attempt sees the row as invoiced.
		try (Connection con = DriverManager.getConnection(db.url, "sa", ""); Statement st = con.createStatement()) {
			st.execute("update EMBLEMHISTORY set STATUS = 1");
		}
		// Second attempt with the same arguments, which must now succeed.
		assertTrue(transfer());
		// Both the customer and its activity now point at unit 3.
		assertEquals("3:3", db.column("select C.DEFAULTINVOICEBUSINESSUNIT_ID || ':' || CA.INVOICEBUSINESSUNIT_ID from CUSTOMER C, CUSTOMERACTIVITIES CA"));
	}
}
