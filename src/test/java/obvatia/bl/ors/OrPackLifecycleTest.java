/*
 * Runs the order-room packs through sterilization, recall, cancellation and label reprint against
 * the seeded database, with AppServerCache replaced by a Mockito mock whose status and stay IDs
 * are simple sums of their codes. Business objects and delegates are made with new, and wire
 * injects their collaborators by reflection, handing every delegate it sets the mocked cache. The
 * steps of the main test depend on their order: confirming makes the run and frees the cart, the
 * recall reads the packs of that run, and cancelling and reprinting act on the same two packs. The
 * smaller tests each check one delegate on rows of their own.
 */
package obvatia.bl.ors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.applicationaccess.ApplicationAccessService;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.Employee;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.applicationaccess.PDPrintQueue;
import obvatia.dal.ors.PDCart;
import obvatia.dal.ors.PDSterilizationRun;
import obvatia.dal.ors.PDSterilizationRunPerCRB;
import obvatia.dal.ors.PDSterilizer;
import obvatia.dal.ors.PDUniqueORPack;
import obvatia.dal.ors.PDUniqueORPackSterile;
import obvatia.dal.scan.PDUniqueItem;
import obvatia.testsupport.SchemaDatabase;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The packs of a cleanroom order loaded on a cart go through the sterilizer: the sterilization is confirmed (the packs
 * sterile with the charge number, the cart free again), the run is recalled, a pack is cancelled, and the other's
 * label is printed again as a print queue record for the workstation's label printer. H2 in Oracle mode with the
 * shipped schema.
 */
class OrPackLifecycleTest {
	/**
	 * One database for the whole class, opened in open and closed in close. The main test reads
	 * STERILIZATIONRUN without a where clause and expects exactly one row, which is why the
	 * rejection test deletes the run it made.
	 */
	private static SchemaDatabase db;
	/**
	 * Mockito mock shared by every delegate that wire sets; its answers are stubbed in open and
	 * turn codes into IDs by arithmetic.
	 */
	private static AppServerCache cache;

	@BeforeAll
	static void open() throws Exception {
		// Seeds the two packs on cart 7, their layout 61 of label type 5, and printer 71 at
		// workstation 3 for that same label type, which is the printer the reprint step is
		// expected to pick.
		db = new SchemaDatabase("orpacks",
				// packs 501 and 502 loaded (OR 25) on cart 7, in stay 3/30 (id 330); their label layout 61 of type 5
				"insert into UNIQUEITEM (UNIQUEITEM_ID, PRIMARYID, BUSINESSUNIT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, POOLITEM, "
						+ "STATUS_ID, STAY_ID, CUSTOMEROWNED) values (501, 'P501', 2, 30, 1, 1, 3, 825, 330, 'N'), (502, 'P502', 2, 30, 1, 1, 3, 825, 330, 'N')",
				"insert into UNIQUEORPACK (UNIQUEITEM_ID, LABELLAYOUT_ID) values (501, 61), (502, 61)",
				"insert into CART (CART_ID, PLANT_ID, CARTNUMBER, STATUS_ID, ACTIVE) values (7, 1, 1, 903, 'Y')",
				"insert into UNIQUEORPACKCART (UNIQUEITEM_ID, CART_ID) values (501, 7), (502, 7)",
				"insert into LABELLAYOUT (LABELLAYOUT_ID, CODE, LABELTYPE) values (61, 'ORPACK', 5)",
				"insert into LABELPRINTER (LABELPRINTER_ID, CODE, WORKSTATION_ID, LABELTYPE) values (71, 'LP1', 3, 5)");
		// The session's workstation is 3, the workstation of printer 71; the reprint reads its
		// printer for this workstation.
		ServerSessionMgr.getCurrentSession().setWorkstation(new Workstation(3));
		// Created before the stubs below; wire only passes the reference along, so the stubbed
		// answers reach every delegate.
		cache = mock(AppServerCache.class);
		// status OR 10..60 is 810..860, CA 10 is 902 (available), CA 20 is 903; stay 3/40 (sterilized) is 340
		when(cache.getStatusID(eq("OR"), anyString(), any(Locale.class))).thenAnswer(a -> 800L + Integer.parseInt(a.getArgument(1)));
		// Integer division of the code by 10: CA "10" gives 901 + 1 = 902 and "20" gives 901 + 2 =
		// 903. A code that is not a number makes the answer throw NumberFormatException.
		when(cache.getStatusID(eq("CA"), anyString(), any(Locale.class))).thenAnswer(a -> 901L + Integer.parseInt(a.getArgument(1)) / 10);
		// Only stay group 3 is stubbed, and the stay number is added to 300, so 3/40 becomes 340.
		when(cache.getStayID(eq(3), anyInt(), any(Locale.class))).thenAnswer(a -> 300L + (int) a.getArgument(1));
	}

	@AfterAll
	static void close() throws Exception {
		db.close();
	}

	// the object with the fields set: a delegate gets the cache too
	private static <T> T wire(T object, Object... namesAndValues) {
		// Arguments come as name and value pairs; an odd count makes namesAndValues[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			// A delegate gets the mock in its own appServerCache field before it is set on the
			// object, so lookups it makes later use the stubbed IDs.
			if (namesAndValues[i + 1] instanceof PersistenceDelegate)
				ReflectionTestUtils.setField(namesAndValues[i + 1], "appServerCache", cache);
			ReflectionTestUtils.setField(object, (String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return object;
	}

	@Test
	void packsAreSterilizedRecalledCancelledAndTheirLabelsPrinted() throws Exception {
		ConfirmSterilizationProcessing confirm = wire(new ConfirmSterilizationProcessing(), "pdSterilizationRun", new PDSterilizationRun(), "pdCart",
				new PDCart(), "pdUniqueORPack", new PDUniqueORPack(), "pdUniqueORPackSterile", new PDUniqueORPackSterile(), "appServerCache", cache);
		// Confirms cart 7, which holds both packs, with charge number CH1 and employee 44; the
		// returned run ID is used by all later steps.
		long runID = db.inTransaction(() -> confirm.confirmSterilization(new ArrayList<>(List.of(new Cart(7))), new ArrayList<>(), -1, "CH1", -1, 44));
		// 830 is OR "30" (800 + 30) and 340 is stay 3/40, so both packs leave stay 330 and now
		// carry CH1.
		assertEquals("830/340/CH1;830/340/CH1", db.rows("select STATUS_ID, STAY_ID, BATCHNUMBER from UNIQUEITEM order by UNIQUEITEM_ID"));
		assertEquals(runID + "/44;" + runID + "/44", db.rows("select STERILIZATIONRUN_ID, STERILIZATIONEMPLOYEE_ID from UNIQUEORPACKSTERILE order by UNIQUEITEM_ID"));
		// 902 is CA "10": the cart is available again, has no run, and every pack-to-cart link is
		// gone (count 0).
		assertEquals("902/null/0", db.rows("select STATUS_ID, STERILIZATIONRUN_ID, (select count(*) from UNIQUEORPACKCART) from CART"));

		SterilizationRun run = new SterilizationRun(runID);
		run.setRecallReportPrinted(true);
		// With no pairs wire returns the object as it is, so the cache is set on the next line by
		// hand; this one delegate is shared by the recall, cancel and reprint steps.
		PDUniqueORPack pdUniqueORPack = wire(new PDUniqueORPack());
		ReflectionTestUtils.setField(pdUniqueORPack, "appServerCache", cache);
		List<?> recalled = db.inTransaction(() -> {
			RecallPacksExecutor recall = wire(new RecallPacksExecutor(), "pdUniqueORPack", pdUniqueORPack, "pdSterilizationRun", new PDSterilizationRun());
			// The packs to recall are the two that the confirmation linked to the run; employee 44
			// and reason 9 are what the next assertions find on the run and on each pack.
			recall.initialize(null, pdUniqueORPack.getPacksForRecallSterilizationRun(runID), new Employee(44), new ReasonCode(9), false, false);
			recall.setIsRecallSterilizationRun(true);
			recall.setSterilizationRun(run);
			return recall.recallPacks();
		});
		// Both packs of the run are recalled.
		assertEquals(2, recalled.size());
		assertEquals("44/9/Y", db.rows("select RECALLEMPLOYEE_ID, RECALLREASONCODE_ID, RECALLREPORTPRINTED from STERILIZATIONRUN"));
		assertEquals("44/9;44/9", db.rows("select RECALLEMPLOYEE_ID, REASONCODE_ID from UNIQUEORPACK where RECALLTIMESTAMP is not null order by UNIQUEITEM_ID"));

		db.inTransaction(() -> {
			CancelPacksJob cancel = wire(new CancelPacksJob(), "pdUniqueORPack", pdUniqueORPack);
			// Cancels only pack 501, so pack 502 stays available for the reprint; employee 44 and
			// cancel type 1 are read back below.
			cancel.initialize(null, List.of(List.of(501L)), 9, 44, 1);
			cancel.cancelPacks();
			return null;
		});
		// 860 is OR "60" for the cancelled pack 501, while 502 keeps the 830 it got when
		// sterilized.
		assertEquals("860;830", db.rows("select STATUS_ID from UNIQUEITEM order by UNIQUEITEM_ID"));
		assertEquals("44/1", db.rows("select CANCELEMPLOYEE_ID, CANCELTYPE from UNIQUEORPACK where UNIQUEITEM_ID = 501"));

		OrsService orsService = wire(new OrsService(), "pdLabelLayout", new obvatia.dal.garment.PDLabelLayout(),
				"pdLabelPrinter", new obvatia.dal.applicationaccess.PDLabelPrinter(), "applicationAccessService",
				wire(new ApplicationAccessService(), "pdPrintQueue", new PDPrintQueue()));
		new PDUniqueItem();
		List<PrintQueue> labels = db.inTransaction(() -> {
			PrintLabelsExecutor print = wire(new PrintLabelsExecutor(), "pdUniqueORPack", pdUniqueORPack, "orsService", orsService);
			// Reprints only pack 502, the pack that was not cancelled.
			print.initialize(null, List.of(502L), 3, 44, 0);
			return print.reprintLabels();
		});
		assertEquals(1, labels.size());
		// One row: printer 71, at workstation 3 with label type 5, matches layout 61 of pack 502,
		// and one copy is queued.
		assertEquals("71/61/5/502/1", db.rows("select LABELPRINTER_ID, LABELLAYOUT_ID, LABELTYPE, UNIQUEITEM_LINK_ID, QUANTITY from PRINTQUEUE"));
	}

	@Test
	void aRejectedRunStoredAgainKeepsTheTimeOfItsRejection() throws Exception {
		PDSterilizationRun pd = new PDSterilizationRun();
		SterilizationRun run = new SterilizationRun();
		run.setStatus(2);
		// The millisecond value of the timestamp keeps its time of day inside the java.sql.Date.
		run.setRejectTimestamp(new Date(Timestamp.valueOf("2024-05-06 14:30:00").getTime()));
		long runID = db.inTransaction(() -> pd.create(run));
		db.inTransaction(() -> {
			SterilizationRun loaded = new SterilizationRun(runID);
			// Loads the run in a second transaction and stores it unchanged; the row must still
			// show the rejection's hour and minute afterwards.
			pd.loadInfo(loaded);
			pd.store(loaded);
			return null;
		});
		// Read before the delete so that the run is removed even when the assertion fails.
		String rejected = db.rows("select to_char(REJECTTIMESTAMP, 'YYYY-MM-DD HH24:MI') from STERILIZATIONRUN where STERILIZATIONRUN_ID = " + runID);
		db.execute("delete from STERILIZATIONRUN where STERILIZATIONRUN_ID = " + runID);
		assertEquals("2024-05-06 14:30", rejected);
	}

	@Test
	void aSterilizerFoundByItsCodeCarriesItsBusinessUnit() throws Exception {
		db.execute("insert into STERILIZER (STERILIZER_ID, PLANT_ID, CODE, BUSINESSUNIT_ID) values (91, 1, 'ST1', 2)");
		// Found by its code ST1; both its ID and its business unit come from the inserted row.
		Sterilizer sterilizer = db.inTransaction(() -> new PDSterilizer().getSterilizerByCode("ST1"));
		assertEquals(91, sterilizer.getID());
		assertEquals(2, sterilizer.getBusinessUnit().getID());
	}

	@Test
	void storingOneBatchLinkOfARunKeepsItsOtherBatchLinks() throws Exception {
		PDSterilizationRunPerCRB pd = new PDSterilizationRunPerCRB();
		db.inTransaction(() -> {
			for (long batchID : new long[] { 81, 82 }) {
				// Two links of run 95, to batches 81 and 82.
				SterilizationRunPerCRB link = new SterilizationRunPerCRB(95);
				link.setCleanroomBatch(new CleanroomBatch(batchID));
				pd.create(link);
			}
			SterilizationRunPerCRB stored = new SterilizationRunPerCRB(95);
			stored.setCleanroomBatch(new CleanroomBatch(82));
			// Storing only the link to batch 82 must leave the link to 81 in place.
			pd.store(stored);
			return null;
		});
		assertEquals("81;82", db.rows("select CLEANROOMBATCH_ID from STERILIZATIONRUNPERCRB where STERILIZATIONRUN_ID = 95 order by CLEANROOMBATCH_ID"));
	}
}
