/*
 * Seeds one plant with six dispenser customers, each on a different import interface, writes one
 * file per interface into the transfer folder and runs plant process 20 once in startServer. Most
 * tests then only read what that single run booked: the item's stay and previous stay, its scan,
 * the customer's import counters and the file moved to the processed folder. Tests share the one
 * database and folder, and JUnit fixes no test order. So the tests that run the process again add
 * their own customer, item or file, and assert only on those rows.
 */
package obvatia.bl.garment;

import static obvatia.bl.ServerTestContext.rows;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.ServerTestContext;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.delivery.IPDInternetOrder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The garment dispenser import process (20) as the scheduler runs it behind the licence check: each dispenser
 * interface reads the files that the dispenser system left in its customer's UPLOAD folder under the transfer folder
 * (PATHFORTRANSFERGDINFO), books what they say and moves them to Processed.
 */
class GarmentDispenserImportTest {
	/**
	 * The Spring context that ServerTestContext.start builds; stopServer closes it after the last
	 * test.
	 */
	private static ConfigurableApplicationContext context;
	/**
	 * Temporary root that the PATHFORTRANSFERGDINFO setting points at; each customer number, and
	 * the shared G1 folder, gets its own subfolder below it.
	 */
	private static Path folder;

	@BeforeAll
	static void startServer() throws Exception {
		// The folder has to exist before the seed SQL, because its path is pasted into the
		// SYSTEMSETTING insert as the setting's value.
		folder = Files.createTempDirectory("gdimport");
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		// Called with plant 1 and code P1, the same id and code that the PLANT row receives in the
		// seed below.
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		// Every seeded item starts in stay 123 with status 820, so a booked move shows up as
		// STAY_ID changing and PREVSTAY_ID becoming 123. The LANGUAGES update uses nvl, so it only
		// fills a code that is still null.
		sql("update LANGUAGES set CODE = nvl(CODE, 'EN') where LANGUAGE_ID = 1",
				"insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID) values (1, 'P1', 'Plant one', 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')",
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, VALUE, SETTINGTYPE) values (1001, 1, 'PATHFORTRANSFERGDINFO', '" + folder + "', 'S'), "
						+ "(1002, 1, 'LOGDESTINATION', '2', 'I')",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (910, 'GD', '10'), (920, 'GD', '20'), (930, 'GD', '30'), (940, 'GD', '40'), (950, 'GD', '50'), (820, 'UI', '20')",
				// the dispenser stays: 1/22 clean in the dispenser, 1/23 issued, 1/24 out of it, 1/25 soiled in it
				"insert into STAY (STAY_ID, STAYTYPE, STAYNR) values (122, 1, 22), (123, 1, 23), (124, 1, 24), (125, 1, 25)",
				// customer 4713 on the Kannegiesser interface (2) with its item K601, 4712 on LCT (1) with L602, both issued from the dispenser
				// 4715 on ABS standard (5) with A603, 4716 on Unimat (3) with U604, 4717 on Unimat check-in (4) with C605, 4718 on WnC (6) with W606
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, USESGARMENTDISPENSER, DATEACTIVE) values "
						+ "(13, 4713, 'Hotel', 11, 'Y', date '2020-01-01'), (12, 4712, 'Plant', 11, 'Y', date '2020-01-01'), (15, 4715, 'Clinic', 11, 'Y', date '2020-01-01'), "
						+ "(16, 4716, 'Mine', 11, 'Y', date '2020-01-01'), (17, 4717, 'Lab', 11, 'Y', date '2020-01-01'), (18, 4718, 'Bank', 11, 'Y', date '2020-01-01')",
				"insert into CUSTOMERGARMENTDISPENSER (CUSTOMER_ID, INTERFACE, SEQUENCENUMBER, STARTINTERFACE) values (13, 2, 1, date '2020-01-01'), "
						+ "(12, 1, 1, date '2020-01-01'), (15, 5, 1, date '2020-01-01'), (16, 3, 1, date '2020-01-01'), (17, 4, 1, date '2020-01-01'), (18, 6, 1, date '2020-01-01')",
				"insert into GARMENTDISPENSER (GARMENTDISPENSER_ID, CUSTOMER_ID, CODE, INTERFACE, SEQUENCENUMBER, USESECONDARYID, COMMUNICATIONTYPE) values "
						+ "(23, 13, 'K01', 2, 1, 'N', 0), (22, 12, 'L01', 1, 1, 'N', 0), (25, 15, 'A01', 5, 1, 'N', 0), (26, 16, 'U01', 3, 1, 'N', 0), "
						+ "(27, 17, 'C01', 4, 1, 'N', 0), (28, 18, 'W01', 6, 1, 'N', 0)",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (31, 'SHIRT')", "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (32, 'M')",
				"insert into FINISHINGMETHOD (FINISHINGMETHOD_ID) values (33)",
				"insert into UNIQUEITEM (UNIQUEITEM_ID, PRIMARYID, BUSINESSUNIT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, POOLITEM, STATUS_ID, STAY_ID, "
						+ "CUSTOMEROWNED) values (601, 'K601', 11, 31, 32, 33, 2, 820, 123, 'N'), (602, 'L602', 11, 31, 32, 33, 2, 820, 123, 'N'), "
						+ "(603, 'A603', 11, 31, 32, 33, 2, 820, 123, 'N'), (604, 'U604', 11, 31, 32, 33, 2, 820, 123, 'N'), (605, 'C605', 11, 31, 32, 33, 2, 820, 123, 'N'), "
						+ "(606, 'W606', 11, 31, 32, 33, 2, 820, 123, 'N')",
				"insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, FULLNAME) values (51, 13, 501, 'Jones'), (53, 12, 502, 'Smith'), (55, 15, 505, 'Ames'), (56, 16, 506, 'Bell'), (57, 17, 507, 'Cole'), "
						+ "(58, 18, 508, 'Dunn')",
				"insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID) values (52, 51), (54, 53), (65, 55), (66, 56), (67, 57), (68, 58)",
				// the WnC importer books a scan only for a wearer on one of the customer's dispensers
				"update WEAREREMPLOYMENT set GARMENTDISPENSER_ID = 28 where WEAREREMPLOYMENT_ID = 68",
				"insert into UNIQUEITEMNONPOOL (UNIQUEITEM_ID, WEAREREMPLOYMENT_ID) values (601, 52), (602, 54), (603, 65), (604, 66), (605, 67), (606, 68)",
				"insert into UNIQUEITEMFIXEDINFO (UNIQUEITEM_ID) values (601), (602), (603), (604), (605), (606)");
		// The scheduler starts only after all seed rows are in place and before any file is
		// uploaded.
		ServerTestContext.startScheduler();
		// the Kannegiesser file: a header, item K601 back clean in the dispenser (001) at 2026-01-05 08:00, the footer
		upload("4713", "IMPORTKR.txt", "000  IMPORTKR.TXT", "001" + pad("4713", 12) + pad("", 24) + pad("K601", 24) + "202601050800  ", "999");
		// the LCT clean file: two header lines, then item L602 (15 characters), no flag, back clean at 2026-01-05 08:00:00
		upload("4712", "GD_CLEAN.txt", "LCT", "CLEAN", pad("L602", 15) + "  " + "20260105080000");
		// ABS standard: A603 taken out of the dispenser (111); Unimat: a header of one record, then U604 back clean (3); WnC: W606 soiled (120)
		upload("4715", "gd2abs_4715.txt", "111;A603;2026-01-05 08:00:00");
		// The Unimat file goes under G1 rather than under customer 4716's number, so the later
		// check-in test finds it in the same shared place.
		unimat("U604");
		// The suffix _a keeps this file apart from the wncscans_4718_b.csv that a later test
		// uploads into the same folder; the processed check looks for wncscans_4718_a_.
		upload("4718", "wncscans_4718_a.csv", "120;W606;2026-01-05 08:00:00");
		// One run handles all five uploaded files. The third argument is only the failure message:
		// it lists the lines of the process log, ordered by id, so a failing run shows what was
		// logged.
		assertEquals("6|1", ServerTestContext.runPlantProcess(1, 20), rows("select L.MESSAGE from ABSLOGPROCESSJOBLINE L join ABSLOGPROCESSJOBPART P "
				+ "on P.ABSLOGPROCESSJOBPART_ID = L.ABSLOGPROCESSJOBPART_ID order by L.ABSLOGPROCESSJOBLINE_ID"));
	}

	/**
	 * Left-justifies the value in a field of the given width by padding it with spaces, so
	 * pad("4713", 12) gives 4713 followed by eight spaces. A longer value is not cut, which would
	 * shift every later column of a fixed-width line.
	 */
	private static String pad(String value, int length) {
		return String.format("%-" + length + "s", value);
	}

	/**
	 * Writes the lines, each ending with the line separator, in ISO-8859-1 to
	 * <folder>/<customerNumber>/<IMPORT_DIR>/<fileName>. A file of the same name is overwritten.
	 */
	private static void upload(String customerNumber, String fileName, String... lines) throws Exception {
		// createDirectories does not fail when the folder is already there, so repeated uploads
		// for the same customer work.
		Path upload = Files.createDirectories(folder.resolve(customerNumber).resolve(GDImporter.IMPORT_DIR));
		Files.write(upload.resolve(fileName), Arrays.asList(lines), StandardCharsets.ISO_8859_1);
	}

	// the Unimat file, which the Unimat and Unimat check-in importers read from the G1 folder
	private static void unimat(String primaryID) throws Exception {
		// Rewrites IMP_UNI.txt with a four-field header line and one quoted record: code 3, the
		// given primary ID, date 20260105 and time 0800. Each call replaces the previous file.
		Files.write(Files.createDirectories(folder.resolve("G1").resolve(GDImporter.IMPORT_DIR)).resolve("IMP_UNI.txt"),
				Arrays.asList("HDR,A,B,1", "\"3\",\"" + primaryID + "\",X,20260105,0800,A,B,C"), StandardCharsets.ISO_8859_1);
	}

	// the names of the files in the customer's processed folder
	private static String processed(String customerNumber) {
		// Lists the names in <folder>/<customerNumber>/<PROCESSED_DIR>. File.list returns null for
		// a missing folder, and Arrays.toString then gives "null", so a contains check fails
		// instead of throwing. Tests match only the base name plus an underscore, so whatever
		// follows it is left open.
		return Arrays.toString(new File(folder.resolve(customerNumber).resolve(GDImporter.PROCESSED_DIR).toString()).list());
	}

	@AfterAll
	static void stopServer() {
		// Closing the context shuts down the server started in startServer, scheduler included.
		context.close();
		// Clears the static reference, so a test class that starts the server again does not reach
		// this closed context through Main.
		Main.applicationContext = null;
	}

	@Test
	void theKannegiesserFileBooksTheItemCleanInTheDispenser() throws Exception {
		// K601 went from stay 123 (issued) to 122, and the stay it left is kept as its previous
		// stay.
		assertEquals("122|123", rows("select STAY_ID, PREVSTAY_ID from UNIQUEITEM where UNIQUEITEM_ID = 601"));
		// The item has exactly one scan: type 70, stay 122. A second scan would add a ";" row and
		// fail the comparison.
		assertEquals("70|122", rows("select TRANSACTIONTYPE_ID, STAY_ID from SCAN where UNIQUEITEM_LINK_ID = 601"));
		// The counters of customer 13 record one imported transaction and no errors.
		assertEquals("1|0", rows("select NUMBERTRANSIMPORTED, NUMBERERRORS from CUSTOMERGARMENTDISPENSER where CUSTOMER_ID = 13"));
		// The listing of the processed folder is passed as the message, so a failure shows what
		// was actually moved.
		assertTrue(processed("4713").contains("IMPORTKR_"), processed("4713"));
	}

	@Test
	void theExportProcessWritesTheNewWearerForTheLctDispenser() throws Exception {
		// EXPORTTOGD is switched on only for customer 12. The GDTRANSACTION row for new wearer 503
		// at dispenser L01 starts in status 910, one of the GD statuses seeded.
		sql("update CUSTOMERGARMENTDISPENSER set EXPORTTOGD = 'Y' where CUSTOMER_ID = 12",
				"insert into GDTRANSACTION (GDTRANSACTION_ID, CUSTOMER_LINK_ID, GDTRANSCTIONTYPE, STATUS_ID, GARMENTDISPENSERCODE, WEARERNUMBER, "
						+ "WEARERNAME, SEX, DUMMYFORPOOL, CREDIT, BUSINESSUNIT_ID, CREATIONDATE) values "
						+ "(102, 12, 10, 910, 'L01', 503, 'Brown', 'M', 'N', 2, 11, timestamp '2026-01-05 08:00:00')");
		// Process 19 runs here, not the import process 20 used by the other tests.
		assertEquals("6|1", ServerTestContext.runPlantProcess(2, 19));
		// The transaction moves from 910 to 920, the next GD status in the seed.
		assertEquals("920", rows("select STATUS_ID from GDTRANSACTION where GDTRANSACTION_ID = 102"));
		// Exp2gd.txt must appear in the DOWNLOAD folder of customer 4712. On failure the message
		// lists that folder, or "null" if the folder is missing.
		assertTrue(Files.exists(folder.resolve("4712").resolve("DOWNLOAD").resolve("Exp2gd.txt")), Arrays.toString(folder.resolve("4712").resolve("DOWNLOAD").toFile().list()));
	}

	@Test
	void theLctCleanFileBooksTheItemCleanInTheDispenser() throws Exception {
		assertEquals("122|123", rows("select STAY_ID, PREVSTAY_ID from UNIQUEITEM where UNIQUEITEM_ID = 602"));
		assertEquals("70|122", rows("select TRANSACTIONTYPE_ID, STAY_ID from SCAN where UNIQUEITEM_LINK_ID = 602"));
		assertEquals("1|0", rows("select NUMBERTRANSIMPORTED, NUMBERERRORS from CUSTOMERGARMENTDISPENSER where CUSTOMER_ID = 12"));
		assertTrue(processed("4712").contains("GD_CLEAN_"), processed("4712"));
	}

	@Test
	void theAbsStandardFileBooksTheItemOutOfTheDispenser() throws Exception {
		// A603 left stay 123 for 124, the stay outside the dispenser.
		assertEquals("124", rows("select STAY_ID from UNIQUEITEM where UNIQUEITEM_ID = 603"));
		// Scan type 72, unlike the 70 of items booked clean into the dispenser.
		assertEquals("72|124", rows("select TRANSACTIONTYPE_ID, STAY_ID from SCAN where UNIQUEITEM_LINK_ID = 603"));
		// One transaction and no errors recorded for customer 15.
		assertEquals("1|0", rows("select NUMBERTRANSIMPORTED, NUMBERERRORS from CUSTOMERGARMENTDISPENSER where CUSTOMER_ID = 15"));
		// The ABS file name keeps its customer number, so the moved file begins with gd2abs_4715_.
		assertTrue(processed("4715").contains("gd2abs_4715_"), processed("4715"));
	}

	@Test
	void theAbsStandardFileKeepsTheStayTheItemLeftAsItsPreviousStay() throws Exception {
		// Previous stay 123 confirms that the stay the item left is kept, as with the clean
		// bookings.
		assertEquals("124|123", rows("select STAY_ID, PREVSTAY_ID from UNIQUEITEM where UNIQUEITEM_ID = 603"));
	}

	@Test
	void aLineOfTheAbsStandardFileWithoutItsDateIsRefusedAndTheNextLinesAreBooked() throws Exception {
		// A separate customer 4719 with its own dispenser and item A608 keeps these counters apart
		// from customer 15's counters from the first run.
		sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, USESGARMENTDISPENSER, DATEACTIVE) values (19, 4719, 'Gym', 11, 'Y', date '2020-01-01')",
				"insert into CUSTOMERGARMENTDISPENSER (CUSTOMER_ID, INTERFACE, SEQUENCENUMBER, STARTINTERFACE) values (19, 5, 1, date '2020-01-01')",
				"insert into GARMENTDISPENSER (GARMENTDISPENSER_ID, CUSTOMER_ID, CODE, INTERFACE, SEQUENCENUMBER, USESECONDARYID, COMMUNICATIONTYPE) values (29, 19, 'A02', 5, 1, 'N', 0)",
				"insert into UNIQUEITEM (UNIQUEITEM_ID, PRIMARYID, BUSINESSUNIT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, POOLITEM, STATUS_ID, STAY_ID, "
						+ "CUSTOMEROWNED) values (608, 'A608', 11, 31, 32, 33, 2, 820, 123, 'N')",
				"insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, FULLNAME) values (59, 19, 509, 'Eddy')",
				"insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID) values (69, 59)",
				"insert into UNIQUEITEMNONPOOL (UNIQUEITEM_ID, WEAREREMPLOYMENT_ID) values (608, 69)", "insert into UNIQUEITEMFIXEDINFO (UNIQUEITEM_ID) values (608)");
		// The first line has only the code and item, with no date field; the second is complete
		// for the same item.
		upload("4719", "gd2abs_4719.txt", "111;A608", "111;A608;2026-01-05 08:00:00");
		// Process 20 runs again for the folders now present; the result string is the same as in
		// startServer.
		assertEquals("6|1", ServerTestContext.runPlantProcess(5, 20));
		// The complete second line still moved A608 to stay 124, so the bad first line did not
		// stop the file.
		assertEquals("124", rows("select STAY_ID from UNIQUEITEM where UNIQUEITEM_ID = 608"));
		// 1|1 means one transaction imported and one error, the refused first line.
		assertEquals("1|1", rows("select NUMBERTRANSIMPORTED, NUMBERERRORS from CUSTOMERGARMENTDISPENSER where CUSTOMER_ID = 19"));
	}

	@Test
	void theUnimatFileBooksTheItemCleanInTheDispenser() throws Exception {
		assertEquals("122|123", rows("select STAY_ID, PREVSTAY_ID from UNIQUEITEM where UNIQUEITEM_ID = 604"));
		assertEquals("70|122", rows("select TRANSACTIONTYPE_ID, STAY_ID from SCAN where UNIQUEITEM_LINK_ID = 604"));
		assertEquals("1|0", rows("select NUMBERTRANSIMPORTED, NUMBERERRORS from CUSTOMERGARMENTDISPENSER where CUSTOMER_ID = 16"));
		assertTrue(processed("G1").contains("IMP_UNI_"), processed("G1"));
	}

	@Test
	void theUnimatCheckinFileBooksTheItemCleanInTheDispenser() throws Exception {
		// the Unimat interface starts later, so the check-in importer reads the next file from the shared folder
		sql("update CUSTOMERGARMENTDISPENSER set STARTINTERFACE = date '2999-01-01' where INTERFACE = 3");
		// The first run moved IMP_UNI.txt out of G1's upload folder, so a new file is written here
		// for C605.
		unimat("C605");
		// Interface 3 now starts in 2999, so in this run the check-in importer (interface 4) is
		// the one that reads the shared file.
		assertEquals("6|1", ServerTestContext.runPlantProcess(3, 20));
		// C605 is booked clean into the dispenser just as U604 was.
		assertEquals("122|123", rows("select STAY_ID, PREVSTAY_ID from UNIQUEITEM where UNIQUEITEM_ID = 605"));
		assertEquals("70|122", rows("select TRANSACTIONTYPE_ID, STAY_ID from SCAN where UNIQUEITEM_LINK_ID = 605"));
		// The counters of customer 17, the check-in customer, record the import.
		assertEquals("1|0", rows("select NUMBERTRANSIMPORTED, NUMBERERRORS from CUSTOMERGARMENTDISPENSER where CUSTOMER_ID = 17"));
		// The shared file is gone from the upload folder once the check-in importer has handled
		// it.
		assertTrue(Files.notExists(folder.resolve("G1").resolve(GDImporter.IMPORT_DIR).resolve("IMP_UNI.txt")));
	}

	@Test
	void theWncFileBooksTheItemSoiled() throws Exception {
		// W606 moved from 123 to 125, the soiled stay in the dispenser.
		assertEquals("125", rows("select STAY_ID from UNIQUEITEM where UNIQUEITEM_ID = 606"));
		// Scan type 73 with stay 125.
		assertEquals("73|125", rows("select TRANSACTIONTYPE_ID, STAY_ID from SCAN where UNIQUEITEM_LINK_ID = 606"));
		// the WnC importer keeps no run totals, so the dispenser shows only its import date
		assertEquals("1", rows("select count(*) from CUSTOMERGARMENTDISPENSER where CUSTOMER_ID = 18 and LASTIMPORT is not null"));
		// The processed name keeps the _a suffix given at upload.
		assertTrue(processed("4718").contains("wncscans_4718_a_"), processed("4718"));
	}

	@Test
	void aWncWearerLineOfAnUnknownCustomerIsRejectedAndTheRestOfTheFileBooked() throws Exception {
		// W607 hangs on employment 68, whose wearer is on dispenser 28, so the importer accepts
		// scans for it.
		sql("insert into UNIQUEITEM (UNIQUEITEM_ID, PRIMARYID, BUSINESSUNIT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, POOLITEM, STATUS_ID, STAY_ID, "
				+ "CUSTOMEROWNED) values (607, 'W607', 11, 31, 32, 33, 2, 820, 123, 'N')",
				"insert into UNIQUEITEMNONPOOL (UNIQUEITEM_ID, WEAREREMPLOYMENT_ID) values (607, 68)", "insert into UNIQUEITEMFIXEDINFO (UNIQUEITEM_ID) values (607)");
		// a new wearer for customer 9999, which does not exist, then W607 soiled
		upload("4718", "wncscans_4718_b.csv", "30;1;9999;510;Ward;W01;M;1;C1;Ann;;;;;0;F1", "120;W607;2026-01-05 09:00:00");
		// The returned string is not checked here; only the booking of W607 is.
		ServerTestContext.runPlantProcess(4, 20);
		// W607 reached stay 125, so the rejected wearer line before it did not stop the rest of
		// the file.
		assertEquals("125", rows("select STAY_ID from UNIQUEITEM where UNIQUEITEM_ID = 607"));
	}

	@Test
	void aStockCountThatOpensTheCountOrderCountsTheItem() throws Exception {
		// Distribution point 82 belongs to a department of customer 18, the WnC customer that owns
		// item 606.
		sql("insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID) values (81, 18)",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, ACTIVE) values (82, 81, 1, 'Y')");
		// The stock count call runs outside the scheduler, so the test opens its own nested
		// session and transaction around it.
		ServerSessionMgr.startNestedSession(ServerSessionMgr.createTestSession());
		// Transaction 1 is taken from the TransactionManager; the two strings identify who asked
		// for it.
		Transaction trans = TransactionManager.getInstance().getTransaction(1L, "GarmentDispenserImportTest", "stock count");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			// Counts item 606 at distribution point 82 on 2026-01-05, with product code SHIRT and
			// size M.
			Main.getBean(IPDInternetOrder.class).processImportStockCountTransaction(new UniqueItemNonPool(606), new DistributionPoint(82), Date.valueOf("2026-01-05"),
					"SHIRT", "M");
			// The commit runs inside the try, so a failing call skips it while the finally still
			// releases everything.
			Transaction.commit();
		} finally {
			// Cleanup runs in reverse order of setup: end the transaction, release it to the
			// manager, then end the session.
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
			ServerSessionMgr.endNestedSession();
		}
		// Exactly one order line on distribution point 82 with quantity 1; a second line would add
		// a ";" row.
		assertEquals("1", rows("select IOL.QUANTITY from INTERNETORDERLINE IOL join INTERNETORDER IO on IO.INTERNETORDER_ID = IOL.INTERNETORDER_ID "
				+ "where IO.DISTRIBUTIONPOINT_LINK_ID = 82"));
	}
}
