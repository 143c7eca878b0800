/*
 * Cancels packing notes through DeliveryNoteCanceller on an H2 schema seeded with one distribution
 * point, its standard delivery and three notes, then checks by SQL what each cancel left behind.
 * The static DeliveryTestSupport is built once in setUp, started with the persistence delegates
 * and the DeliveryService the canceller uses, and shared by both tests. Every cancel goes through
 * the cancel helper, which loads the note and cancels it inside one transaction. Each test cancels
 * notes that the other does not touch.
 */
package obvatia.bl.delivery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import obvatia.dal.applicationaccess.PDApplicationServer;
import obvatia.dal.customer.PDDistributionPoint;
import obvatia.dal.customer.PDRentalQuantityAdjustment;
import obvatia.dal.customer.PDStandardDelivery;
import obvatia.dal.customer.serviceevent.PDServiceEventCharge;
import obvatia.dal.delivery.PDCleanCountDelivery;
import obvatia.dal.delivery.PDDeliveryVariations;
import obvatia.dal.delivery.PDPackingNote;
import obvatia.dal.delivery.PDPackingNoteContainer;
import obvatia.dal.delivery.PDStraightEvenReturn;
import obvatia.dal.ors.PDUniqueORPack;
import obvatia.dal.scan.PDDeliveryScan;
import obvatia.dal.scan.PDScan;
import obvatia.dal.scan.PDUniqueItem;
import obvatia.dal.scan.PDUniqueItemNonPool;
import obvatia.exceptions.RecordChangedException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A generated delivery note cancelled through DeliveryNoteCanceller on H2: its variations count again, what it
 * caused is removed, its standard delivery may be generated again; a processed note is refused.
 */
class DeliveryNoteCancellerTest {
	/**
	 * Opened once before all tests and closed after them, so rows changed by one test stay visible
	 * to the other.
	 */
	private static DeliveryTestSupport db;

	@BeforeAll
	static void setUp() throws Exception {
		// Notes 501 (number 9) and 503 (number 12) carry status 902, note 502 (number 10) carries
		// 903; the standard delivery's last packing date equals note 501's delivery date, which is
		// what the first test expects to be cleared.
		db = new DeliveryTestSupport("pncanceller",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, ACTIVE) values (61, 60, 1, 'Y')",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, ACTIVE) values (71, 61, 1, 'Y')",
				"insert into STANDARDDELIVERY (STANDARDDELIVERY_ID, DISTRIBUTIONPOINT_ID, SEQUENCENUMBER, LASTPACKINGDATE) values (81, 71, 1, date '2026-03-02')",
				"insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, STATUS_ID, DISTRIBUTIONPOINT_ID, DELIVERYDATE, SEQUENCENUMBER, PROCESSBUSINESSUNIT_ID, ORIGIN) "
						+ "values (501, 9, 902, 71, date '2026-03-02', 1, 2, 1), (502, 10, 903, 71, date '2026-03-02', 1, 2, 1), "
						+ "(503, 12, 902, 71, date '2026-03-03', 1, 2, 1)",
				// adjustments caused by note 12 and by notes 112 and 120
				"insert into RENTALQTYADJUSTMENT (RENTALQTYADJUSTMENT_ID, PRODUCTLISTPERDISTRIBPOINT_ID, ADJUSTMENTDATE, QUANTITY, REMARK) "
						+ "values (91, 1, date '2026-03-03', 2, 'Packing note 12'), (92, 1, date '2026-03-03', 3, 'Packing note 112'), "
						+ "(93, 1, date '2026-03-03', 4, 'Packing note 120')",
				// the variation the note took over, and one that it caused
				"insert into DELIVERYVARIATIONS (DELIVERYVARIATIONS_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVERYDATE, "
						+ "AMOUNT, PROCESSED, ORIGIN, PACKINGNOTE_ID, CAUSENOTE_ID) values (1, 71, 5, 6, 7, date '2026-03-02', 3, 'Y', 1, 501, null), "
						+ "(2, 71, 5, 6, 7, date '2026-03-02', 4, 'N', 5, null, 501)");
		// Delegates and the service are registered as ready instances, while DeliveryNoteCanceller
		// is registered as a prototype built by its constructor; start() must come last, after all
		// registrations.
		db.with(new PDPackingNote(), new PDDeliveryVariations(), new PDStandardDelivery(), new PDDistributionPoint(), new PDRentalQuantityAdjustment(),
				new PDServiceEventCharge(), new PDCleanCountDelivery(), new PDDeliveryScan(), new PDScan(), new PDUniqueItem(), new PDUniqueItemNonPool(),
				new PDUniqueORPack(), new PDPackingNoteContainer(), new PDApplicationServer(), new PDStraightEvenReturn(), new DeliveryService())
				.prototype(DeliveryNoteCanceller.class, DeliveryNoteCanceller::new).start();
	}

	@AfterAll
	static void tearDown() throws Exception {
		// Releases the database opened in setUp.
		db.close();
	}

	/**
	 * Loads the note by its ID into a fresh PackingNote through PDPackingNote, then cancels it
	 * with new status 904; load and cancel share one transaction, so a refused cancel leaves no
	 * partial change.
	 */
	private static void cancel(long packingNoteID) throws Exception {
		db.inTransaction(() -> {
			PackingNote pn = new PackingNote(packingNoteID);
			db.bean(PDPackingNote.class).load(pn);
			db.bean(DeliveryNoteCanceller.class).cancel(null, pn, 904, true);
			// inTransaction takes a callable that yields a value, so the block returns null.
			return null;
		});
	}

	@Test
	void aCancelledNoteGivesBackItsVariationsAndItsDay() throws Exception {
		cancel(501);
		assertEquals("904", db.column("select STATUS_ID from PACKINGNOTE where PACKINGNOTE_ID = 501"));
		// Variation 1 keeps its row but loses its packing note and is unprocessed, while variation
		// 2, caused by note 501, is deleted, so only "1:null:N" remains.
		assertEquals("1:null:N", db.column("select DELIVERYVARIATIONS_ID || ':' || nvl(to_char(PACKINGNOTE_ID), 'null') || ':' || PROCESSED "
				+ "from DELIVERYVARIATIONS order by 1"), "the taken variation is open again, the caused one is gone");
		// An empty result means no row matched, so the last packing date of standard delivery 81
		// is now null.
		assertEquals("", db.column("select LASTPACKINGDATE from STANDARDDELIVERY where STANDARDDELIVERY_ID = 81 and LASTPACKINGDATE is not null"));

		// Note 502 has status 903, and the cancel must refuse it by throwing
		// RecordChangedException.
		assertThrows(RecordChangedException.class, () -> cancel(502), "a processed note stays");
		// The refusal rolls the transaction back, so the status is still 903.
		assertEquals("903", db.column("select STATUS_ID from PACKINGNOTE where PACKINGNOTE_ID = 502"));
	}

	@Test
	void aCancelledNoteTakesAwayTheAdjustmentsOfItsNumberAndNotThoseOfLongerNumbers() throws Exception {
		cancel(503);
		// Note 503 has number 12, so only adjustment 91 ("Packing note 12") goes; 92 and 93 stay
		// although their remarks also contain "12", which shows the number is not matched as a
		// bare substring.
		assertEquals("92,93", db.column("select RENTALQTYADJUSTMENT_ID from RENTALQTYADJUSTMENT order by 1"));
	}
}
