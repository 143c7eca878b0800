/*
 * Generates packing notes for one distribution point on one Monday and then reads the written rows
 * back with SQL. It checks the note header, its line amounts, the variation it consumes, the
 * standard delivery's last packing date, the route control's packing status and the stop row. The
 * beans handed to db.with are what the generator can reach, and start is called only after they
 * and the two creator prototypes are registered. The second call inside the same test depends on
 * the first having committed, so the two calls must stay in this order.
 */
package obvatia.bl.delivery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.DistributionPoint;
import obvatia.dal.applicationaccess.PDApplicationServer;
import obvatia.dal.applicationaccess.PDWorkstation;
import obvatia.dal.billing.PDRouteControl;
import obvatia.dal.billing.PDStop;
import obvatia.dal.customer.PDCustomer;
import obvatia.dal.customer.PDCustomerActivities;
import obvatia.dal.customer.PDDeliveryPoint;
import obvatia.dal.customer.PDDepartment;
import obvatia.dal.customer.PDDistributionPoint;
import obvatia.dal.customer.PDNonBusinessDay;
import obvatia.dal.customer.PDProductListPerCustomer;
import obvatia.dal.customer.PDStandardDelivery;
import obvatia.dal.customer.PDStandardDeliveryLine;
import obvatia.dal.delivery.PDCleanCountDelivery;
import obvatia.dal.delivery.PDDeliveryVariations;
import obvatia.dal.delivery.PDPackingNote;
import obvatia.dal.delivery.PDPackingNoteLine;
import obvatia.dal.delivery.PDRoute;
import obvatia.dal.delivery.PDRouteStop;

import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Packing notes generated from the standard deliveries of a delivery day (Monday 2 March 2026), through
 * PackingNoteGenerator, PackingNoteCreator and PackingNoteLineCreator on H2.
 */
class PackingNoteGeneratorTest {
	/**
	 * Passed as both the from and the to date, so generation covers this single day. The day-1
	 * standard amounts and the day-1 route therefore apply.
	 */
	private static final Date MONDAY = Date.valueOf("2026-03-02");
	/**
	 * Static because the BeforeAll and AfterAll methods that open and close it are static; the one
	 * test shares this database.
	 */
	private static DeliveryTestSupport db;

	@BeforeAll
	static void setUp() throws Exception {
		// Route 31 drives on day 1 and has customer 60 as stop 4. Route control 41 is that route
		// on the day with packing status 1, which the test expects raised to 2. Of the three
		// variations only the first can count: the second already carries note 999 and the third
		// is processed and dated the day before.
		db = new DeliveryTestSupport("pngenerator",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, SEARCHNAME) values (60, 1060, 'Hotel', 'HOTEL')",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (5, 'TOWEL'), (8, 'SHEET')",
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (6, 'M')", "insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (7, 'F')",
				"insert into DELIVERYPOINT (DELIVERYPOINT_ID, CODE, CUSTOMER_ID) values (65, 'DOCK', 60)",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, ACTIVE) values (61, 60, 1, 'Y')",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DELIVERYPOINT_ID, DISTRIBUTIONPOINTNUMBER, ACTIVE) values (71, 61, 65, 1, 'Y')",
				"insert into STANDARDDELIVERY (STANDARDDELIVERY_ID, DISTRIBUTIONPOINT_ID, SEQUENCENUMBER, CLEANRETURN) values (81, 71, 1, 'N')",
				// towels (5/6/7): 10 on Mondays, 4 on Tuesdays; sheets (8/6/7): only on Tuesdays
				"insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) "
						+ "values (91, 71, 5, 6, 7), (92, 71, 8, 6, 7)",
				"insert into STANDARDDELIVERYLINE (STANDARDDELIVERYLINE_ID, STANDARDDELIVERY_ID, PRODUCTLISTPERDISTRIBPOINT_ID, DATEACTIVE, DATEINACTIVE, ACTIVE) "
						+ "values (101, 81, 91, date '2026-01-01', date '2099-12-31', 'Y'), (102, 81, 92, date '2026-01-01', date '2099-12-31', 'Y')",
				"insert into STANDARDDELIVERYAMOUNT (STANDARDDELIVERYLINE_ID, DAY_ID, AMOUNT) values (101, 1, 10), (101, 2, 4), (102, 2, 6)",
				// an open variation of 3 towels for the day, one already on another note, and a processed one
				"insert into DELIVERYVARIATIONS (DELIVERYVARIATIONS_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVERYDATE, "
						+ "AMOUNT, PROCESSED, ORIGIN, PACKINGNOTE_ID) values (1, 71, 5, 6, 7, date '2026-03-02', 3, 'N', 1, null), "
						+ "(2, 71, 5, 6, 7, date '2026-03-02', 50, 'N', 1, 999), (3, 71, 5, 6, 7, date '2026-03-01', 70, 'Y', 1, null)",
				"insert into ROUTE (ROUTE_ID, ROUTENUMBER, PLANT_ID, DRIVINGDAY_ID, ACTIVE) values (31, 7, 1, 1, 'Y')",
				"insert into ROUTESTOP (ROUTESTOP_ID, ROUTE_ID, CUSTOMER_ID, STOPNUMBER, DATEACTIVE, DATEINACTIVE) values (32, 31, 60, 4, date '2026-01-01', null)",
				"insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, DRIVINGDATE, PLANT_ID, PACKINGSTATUS, INVOICESGENERATED) values (41, 31, date '2026-03-02', 1, 1, 1)");
		// PackingNoteCreator and PackingNoteLineCreator are given through prototype with a factory
		// instead of as ready instances like the rest.
		db.with(new PDPackingNote(), new PDPackingNoteLine(), new PDStandardDelivery(), new PDStandardDeliveryLine(), new PDDeliveryVariations(),
				new PDNonBusinessDay(), new PDRouteControl(), new PDRoute(), new PDRouteStop(), new PDStop(), new PDDistributionPoint(), new PDDepartment(),
				new PDCustomer(), new PDCustomerActivities(), new PDDeliveryPoint(), new PDProductListPerCustomer(), new PDCleanCountDelivery(),
				new PDWorkstation(), new PDApplicationServer(), new DeliveryService(), new DeliverySchemeProcedures(), new PackingNoteGenerator())
				.prototype(PackingNoteCreator.class, PackingNoteCreator::new).prototype(PackingNoteLineCreator.class, PackingNoteLineCreator::new)
				.start();
	}

	@AfterAll
	static void tearDown() throws Exception {
		db.close();
	}

	@Test
	void theStandardDeliveriesOfTheDayBecomeANoteOnTheRouteWithTheOpenVariations() throws Exception {
		ArrayList<DistributionPoint> points = new ArrayList<DistributionPoint>(List.of(new DistributionPoint(71)));
		// The call runs inside db.inTransaction so its writes are in place for the SQL checks
		// below. The remaining arguments are passed as they stand.
		List<PackingNote> notes = db.inTransaction(() -> db.bean(PackingNoteGenerator.class).generatePackingNotes(null, points, MONDAY, MONDAY,
				Time.valueOf("06:30:00"), "BatchDeliveryNotes", 1, null, -1, 0, null, null, "", "ZZZZZZZZZZ", false));
		assertEquals(1, notes.size());
		long id = notes.get(0).getID();
		// Worked example: note number 1 and status 901, distribution point 71, delivery point 65
		// taken from that point, route control 41 of route 31 for the day, and stop number 4 from
		// route stop 32, then process business unit 2.
		assertEquals("1:901:71:65:41:4:2", db.column("select PN.NOTENUMBER || ':' || PN.STATUS_ID || ':' || PN.DISTRIBUTIONPOINT_ID || ':' || PN.DELIVERYPOINT_ID "
				+ "|| ':' || PN.ROUTECONTROL_ID || ':' || PN.STOPNUMBER || ':' || PN.PROCESSBUSINESSUNIT_ID from PACKINGNOTE PN where PN.PACKINGNOTE_ID = " + id));
		assertEquals("5:10/3/13", db.column("select PRODUCT_ID || ':' || STANDARDAMOUNT || '/' || VARIATIONAMOUNT || '/' || TOBEDELIVEREDAMOUNT "
				+ "from PACKINGNOTELINE where PACKINGNOTE_ID = " + id), "Tuesday's sheets stay out");
		// The consumed variation now points at the new note and is processed, which keeps it out
		// of any later note.
		assertEquals(id + ":Y", db.column("select PACKINGNOTE_ID || ':' || PROCESSED from DELIVERYVARIATIONS where DELIVERYVARIATIONS_ID = 1"));
		assertEquals("2026-03-02", db.column("select to_char(LASTPACKINGDATE, 'YYYY-MM-DD') from STANDARDDELIVERY where STANDARDDELIVERY_ID = 81"));
		assertEquals("2", db.column("select PACKINGSTATUS from ROUTECONTROL where ROUTECONTROL_ID = 41"), "the route's put-up documents are generated");
		// A stop row is written for route control 41, linking customer 60 with its stop number and
		// route stop 32.
		assertEquals("60:4:32", db.column("select CUSTOMER_LINK_ID || ':' || STOPNUMBER || ':' || ROUTESTOP_ID from STOP where ROUTECONTROL_ID = 41"));

		// The repeat call passes null for the time and the name; it returns an empty list because
		// the day was already packed.
		List<PackingNote> again = db.inTransaction(() -> db.bean(PackingNoteGenerator.class).generatePackingNotes(null, points, MONDAY, MONDAY,
				null, null, 1, null, -1, 0, null, null, "", "ZZZZZZZZZZ", false));
		assertTrue(again.isEmpty(), "a day is generated once");
	}
}
