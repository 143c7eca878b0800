/*
 * Runs the ProcessRouteFinalization scheduled process once for plant 1 on an H2 database set up by
 * DeliveryTestSupport. Real data-access and service beans are used, with a Mockito mock in place
 * of the direct invoice generator. The fixture has one route control with one stop, an invoice of
 * its customer and two packing notes: one invoiced on that stop and one late, on no route control.
 * After the run, plain SQL reads check four things: the invoice is gone, both notes sit on the
 * stop without an invoice, the generator was called, and the route control's status columns
 * changed.
 */
package obvatia.bl.applicationaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import obvatia.bl.Main;
import obvatia.bl.billing.BillingService;
import obvatia.bl.delivery.DeliveryService;
import obvatia.bl.delivery.DeliveryTestSupport;
import obvatia.bl.invgen.InvoiceGeneratorDirectUS;
import obvatia.bl.invgen.InvoiceLogger;
import obvatia.bl.plant.Plant;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.billing.PDInvoiceHeader;
import obvatia.dal.billing.PDRouteControl;
import obvatia.dal.billing.PDRouteControlExtraInfo;
import obvatia.dal.billing.PDStop;
import obvatia.dal.delivery.PDPackingNote;
import obvatia.dal.delivery.PDRouteStop;
import obvatia.dal.plant.PDBusinessUnit;
import obvatia.dal.plant.PDPlant;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A route finalized by the scheduled process on H2: the invoice of the customer with a late delivery note is
 * cancelled, the late note is put on the route control's stop, the route is invoiced again (the direct invoice
 * generator of the invoice area), marked ready for transfer to the handheld and its finalization completed.
 */
class ProcessRouteFinalizationTest {
	/**
	 * Built once in setUp and closed in tearDown; its inTransaction and column helpers run the
	 * process and read the results.
	 */
	private static DeliveryTestSupport db;
	/**
	 * A static mock, so setUp can stub it before registering it; the test only checks that
	 * doGenerate was called on it.
	 */
	private static final InvoiceGeneratorDirectUS GENERATOR = mock(InvoiceGeneratorDirectUS.class);

	@BeforeAll
	static void setUp() throws Exception {
		// The route control starts with INVOICESGENERATED 3 and POCKETPCSTATUS 0, the values that
		// the final assertion expects to become 1 and 3.
		db = new DeliveryTestSupport("routefinal",
				"insert into PLANT (PLANT_ID, CODE) values (1, 'P1')",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, ACTIVE) values (61, 60, 1, 'Y')",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, ACTIVE) values (71, 61, 1, 'Y')",
				"insert into CUSTOMERACTIVITIES (CUSTOMER_ID, ACTIVITY_ID, PROCESSBUSINESSUNIT_ID) values (60, 1, 2)",
				"insert into ROUTE (ROUTE_ID, ROUTENUMBER, PLANT_ID) values (31, 7, 1)",
				"insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, DRIVINGDATE, ORIGINALDRIVINGDATE, PLANT_ID, INVOICESGENERATED, POCKETPCSTATUS) "
						+ "values (41, 31, date '2026-03-02', date '2026-03-02', 1, 3, 0)",
				"insert into STOP (STOP_ID, ROUTECONTROL_ID, CUSTOMER_LINK_ID, STOPNUMBER) values (42, 41, 60, 4)",
				"insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, ROUTECONTROL_ID, STOP_ID, DELTOCUSTOMER_LINK_ID, INVOICEDATE, DOCUMENTTYPE) "
						+ "values (91, 5001, 41, 42, 60, date '2026-03-02', 1)",
				"insert into INVOICELINE (INVOICELINE_ID, INVOICEHEADER_ID) values (92, 91)",
				// note 81 was invoiced on the route, note 82 came late and is on no route control yet
				"insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, STATUS_ID, DISTRIBUTIONPOINT_ID, DELIVERYPOINT_ID, ROUTE_ID, ROUTECONTROL_ID, STOP_ID, "
						+ "DELIVERYDATE, INVOICEHEADER_ID) values (81, 1, 903, 71, 65, 31, 41, 42, date '2026-03-02', 91), "
						+ "(82, 2, 903, 71, 65, 31, null, null, date '2026-03-02', null)");
		InvoiceLogger log = mock(InvoiceLogger.class);
		// The mocked generator hands out a mocked invoice log, so asking it for the log does not
		// return null.
		when(GENERATOR.getLogFileForInvoice()).thenReturn(log);
		// The setting is 1 in this test, the case in which late note 82 is expected to end up on
		// stop 42.
		when(db.settings.getIntSettingValue("AUTOASSIGNLATEPACKINGNOTE")).thenReturn(1);
		// Registers the beans that the process runs with, aspects included, before the context
		// starts; the mocked generator takes the place of a real one.
		db.withAspects().with(new PDRouteControl(), new PDInvoiceHeader(), new PDPackingNote(), new PDBusinessUnit(), new PDRouteControlExtraInfo(),
				new PDStop(), new PDRouteStop(), new BillingService(), new DeliveryService(), GENERATOR, new ProcessRouteFinalization(),
				new PDPlant(new DescriptionObjectPDHelper())).start();
	}

	@AfterAll
	static void tearDown() throws Exception {
		db.close();
	}

	@Test
	void theRouteIsInvoicedAgainWithItsLateNoteAndMarkedReadyForTransfer() throws Exception {
		PlantProcess plantProcess = new PlantProcess();
		plantProcess.setPlant(new Plant(1));
		db.inTransaction(() -> {
			// Fetching the process from the started context gives it the collaborators registered
			// in setUp; its log file is a mock.
			Main.getBean(ProcessRouteFinalization.class).execute(plantProcess, mock(ScheduledProcessLogFile.class));
			return null;
		});
		// An empty column result means no INVOICEHEADER row is left, so invoice 91 was removed.
		assertEquals("", db.column("select INVOICEHEADER_ID from INVOICEHEADER"), "the customer's invoice is cancelled");
		// Both notes are expected on route control 41 and stop 42 without an invoice: note 81 has
		// lost its link to the cancelled invoice, and note 82 has been assigned.
		assertEquals("81:41:42:null,82:41:42:null", db.column("select PACKINGNOTE_ID || ':' || ROUTECONTROL_ID || ':' || STOP_ID || ':' "
				+ "|| nvl(to_char(INVOICEHEADER_ID), 'null') from PACKINGNOTE order by 1"));
		verify(GENERATOR).doGenerate(any(List.class), any());
		// INVOICESGENERATED goes from 3 to 1, POCKETPCSTATUS from 0 to 3, and the extra-info row
		// holds finalization status 2. The inner join also requires that such a row exists.
		assertEquals("1:3:2", db.column("select RC.INVOICESGENERATED || ':' || RC.POCKETPCSTATUS || ':' || RCE.FINALIZATIONSTATUS from ROUTECONTROL RC "
				+ "join ROUTECONTROLEXTRAINFO RCE on RCE.ROUTECONTROL_ID = RC.ROUTECONTROL_ID"), "invoiced again by the generator, ready for transfer");
	}
}
