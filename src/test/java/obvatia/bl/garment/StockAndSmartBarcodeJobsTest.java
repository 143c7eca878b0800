/*
 * Runs four jobs end to end on a started server and checks what they leave in the database. Seed
 * rows go in once in startServer. Each test then calls a bean from Main inside inSession, which
 * wraps the call in a nested session of BU1 at W1 and a transaction committed only when the work
 * returns. It then reads the outcome back with rows, which joins columns with '|' and result rows
 * with ';'. All tests share one database, so the two garment list tests add their own customers 33
 * and 34 next to the seeded customer 31.
 */
package obvatia.bl.garment;

import static obvatia.bl.ServerTestContext.rows;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import obvatia.bl.Main;
import obvatia.bl.ServerTestContext;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Country;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.ReplaceSmartBarcodeProcedures;
import obvatia.bl.scan.RouteReturnsPO;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.bl.webportal.WebPortalService;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.scan.UniqueItemWeb;
import obvatia.exceptions.ABSSecurityException;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.util.SelectionCriteria;
import obvatia.util.SmartBarcodeUtils;

import java.sql.Date;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Jobs of the stock room, scanning and web portal clients, run in a session of business unit BU1 at workstation W1 (which has
 * a label printer) on the started server: a unique item received into stock, a smart barcode turned into a garment of a wearer,
 * and a work order of the wearer and the garments of a customer shown on the web portal, also filtered by their product code.
 */
class StockAndSmartBarcodeJobsTest {

	/**
	 * Kept so stopServer can close the one server started for the whole class.
	 */
	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void startServer() throws Exception {
		// The server starts before any seed row exists; the scheduler is started only after all
		// rows below are in.
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		// Called with plant ID 1 and code P1, the same pair the PLANT row below is inserted with.
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		// Seeds every row the tests share. Status 81 and stay 91 are expected on a stock receipt,
		// status 82 and stay 92 on the smart barcode garment. REPLACESMARTBARCODEOPTION is set to
		// 1 for the smart barcode job. The sequence starts at 50000001 inside the generated range
		// 50000000 to 59999999, the code the new garment is expected to get, while the received
		// 10000042 lies in the range that is not generated.
		sql("insert into COUNTRY (COUNTRY_ID, CODE, DEFAULTCURRENCY_ID) values (1, 'NL', 2)",
				"insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID, COUNTRY_ID) values (1, 'P1', 'Plant one', 1, 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')",
				"insert into WORKSTATION (WORKSTATION_ID, CODE, PLANT_ID) values (71, 'W1', 1)",
				"insert into LABELPRINTER (LABELPRINTER_ID, CODE, WORKSTATION_ID) values (72, 'LP1', 71)",
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, VALUE, SETTINGTYPE) values (1001, 1, 'REPLACESMARTBARCODEOPTION', '1', 'I'),"
						+ " (1002, 1, 'EXTENDEDWEARERSEARCH', '0', 'I')",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (81, 'UI', '10'), (82, 'UI', '20')",
				"insert into STAY (STAY_ID, STAYTYPE, STAYNR) values (91, 1, 10), (92, 1, 33)",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (5, 'JACKET')",
				"insert into QUALITYGRADE (QUALITYGRADE_ID, CODE, NEWGARMENT, DEFECTITEM, STOCKVALUATIONMETHOD) values (3, 'N', 'Y', 'N', 0)",
				"insert into REASONCODE (REASONCODE_ID, CODE) values (4, 'RC')",
				"insert into STOCKROOM (STOCKROOM_ID, CODE) values (1, 'S1')",
				"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, ROWCODE, LOCATIONCODE) values (10, 1, 'R', '01')",
				// garment codes of BU1: 8 digits, generated ones from 50000000
				"insert into UNIQUEIDCONFIGURATION (UNIQUEIDCONFIGURATION_ID, BUSINESSUNIT_ID, PACKAGETYPE, TYPE, LENGTH, MINIMUMRANGE, MAXIMUMRANGE, GENERATEIDCODES,"
						+ " IDCODEFORMAT) values (1, 11, 1, 1, 8, '10000000', '49999999', 'N', 1), (2, 11, 1, 1, 8, '50000000', '59999999', 'Y', 1)",
				"create sequence if not exists SEQ_UNIQUEITEM_BU1_1 start with 50000001",
				// customer 1234 with wearer 7 whose inventory 61 holds 2 jackets of size 6
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (31, 1234, 'Clinic', 11)",
				"insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, FIRSTNAME) values (41, 31, 7, 'Ann')",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (42, 31, 1)",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, ACTIVE) values (43, 42, 1, 'Y')",
				"insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID, SEQUENCENUMBER, DISTRIBUTIONPOINT_ID) values (51, 41, 1, 43)",
				// work order 9 of the wearer: 2 jackets ordered
				"insert into STATUS_DESC (STATUS_ID, LANGUAGE_ID, DESCRIPTION) values (83, 1, 'Open')",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (83, 'WO', '1')",
				"insert into PRODUCT_DESC (PRODUCT_ID, LANGUAGE_ID, DESCRIPTION) values (5, 1, 'Jacket')",
				"insert into WORKORDER (WORKORDER_ID, WORKORDERNUMBER, WEAREREMPLOYMENT_LINK_ID, CUSTOMER_LINK_ID, STATUS_ID, REASONCODE_ID) values (300, 9, 51, 31, 83, 4)",
				"insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, QUANTITYORDERED) values (301, 300, 5, 6, 2)",
				"insert into WEARERINVENTORY (WEARERINVENTORY_ID, WEAREREMPLOYMENT_ID, PRODUCT_ID, SIZEDEFINITION_ID, CIRCINVENTORY, MAXINVENTORY)"
						+ " values (61, 51, 5, 6, 2, 2)");
		// Started last, once every seed row is in place.
		ServerTestContext.startScheduler();
	}

	@AfterAll
	static void stopServer() {
		context.close();
		// Main holds the context in a static field; clearing it keeps the closed context from
		// being reached through Main by later code in the same JVM.
		Main.applicationContext = null;
	}

	/** Runs the work in a session of BU1 at W1 and a transaction that is committed. */
	private static <T> T inSession(Callable<T> work) throws Exception {
		// Plant, country, business unit and workstation carry the IDs and codes of the seeded rows
		// (1, 1, 11 BU1, 71 W1); only the fields set here are filled in.
		Plant plant = new Plant(1);
		plant.setCountry(new Country(1));
		BusinessUnit bu = new BusinessUnit(11);
		bu.setCode("BU1");
		bu.setPlant(plant);
		Workstation workstation = new Workstation(71);
		workstation.setCode("W1");
		// Each call builds its own session and gives it BU1 and W1 before starting it.
		Session session = ServerSessionMgr.createTestSession();
		session.updateBusinessUnit(bu);
		session.setWorkstation(workstation);
		// The session is started before the transaction is taken, and the finally block undoes
		// both in reverse order.
		ServerSessionMgr.startNestedSession(session);
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "StockAndSmartBarcodeJobsTest", "inSession");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			// An exception from work, including a failed assertion inside it, skips the commit;
			// the finally block still ends and releases the transaction and ends the session.
			T result = work.call();
			Transaction.commit();
			return result;
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
			ServerSessionMgr.endNestedSession();
		}
	}

	@Test
	void aUniqueItemIsReceivedIntoStock() throws Exception {
		// Receives the garment with code 10000042 as one piece on location 10 (Map.of(10L, 1))
		// without a purchase order; W1 has label printer LP1, and the labels queued are returned.
		List<PrintQueue> labels = inSession(() -> Main.getBean(ReceiveItemsInStockProcessing.class).receiveItemIntoStockUniqueWhenNoPO(false, "10000042", -1L, 1, 5,
				6, 3, 0, 8, 4, false, -1L, Map.of(10L, 1), false, null, null, null, null, 0L, 10L, "DN-1", 0L, null));
		// One label for the one piece received.
		assertEquals(1, labels.size());
		// The item keeps the code given, product 5, and the seeded status 81 and stay 91.
		assertEquals("10000042|5|81|91", rows("select PRIMARYID, PRODUCT_ID, STATUS_ID, STAY_ID from UNIQUEITEM where UNIQUEITEM_ID = " + labels.get(0).getUniqueItem().getID()));
		// The fixed info holds location 10 from the map and quality grade 3, the new grade passed
		// above.
		assertEquals("10|3", rows("select UIF.STOCKROOMLOCATION_ID, UIF.QUALITYGRADE_ID from UNIQUEITEMFIXEDINFO UIF join UNIQUEITEM UI on UI.UNIQUEITEM_ID = UIF.UNIQUEITEM_ID"
				+ " where UI.PRIMARYID = '10000042'"));
		assertEquals("1", rows("select SQ.QTYUNIQUE from STOCKQUANTITY SQ where SQ.STOCKROOMLOCATION_ID = 10"));
		// The 8 and DN-1 passed above are stored on the history row, next to row code R of
		// location 10.
		assertEquals("8|DN-1|R", rows("select NOOFWASHES, SUPPLIERDELNOTENUMBER, ROWCODE from RECEIVEINSTOCKHISTORY where STOCKROOM_ID = 1"));
	}

	@Test
	void aSmartBarcodeBecomesAGarmentOfTheWearer() throws Exception {
		// One date serves all three validation calls.
		Date today = new Date(System.currentTimeMillis());
		RouteReturnsPO po = inSession(() -> {
			ReplaceSmartBarcodeProcedures procedures = Main.getBean(ReplaceSmartBarcodeProcedures.class);
			// Looks up the scanned smart barcode; the assertion expects route number 7 to be read
			// from it.
			RouteReturnsPO scanned = procedures.getAndValidateSmartBarcodeForScan("12340007");
			assertEquals(7, scanned.getRouteNumberFromSmartBarcode());
			// Each validateAndBuildUI call stops at the next open choice and fills the selection
			// list for it. The test takes the first entry, which is the only one, because the seed
			// holds one employment (51) and one inventory (61) for wearer 41.
			procedures.validateAndBuildUI(scanned, -1, today);
			assertEquals(SmartBarcodeUtils.SelectionSteps.WEARER_EMPLOYMENT, scanned.getCurrentSelectionStep());
			scanned.getUniqueItemNonPool().setWearerEmployment(new WearerEmployment(scanned.getSelectionList().get(0).getId()));
			procedures.validateAndBuildUI(scanned, -1, today);
			assertEquals(SmartBarcodeUtils.SelectionSteps.WEARER_INVENTORY, scanned.getCurrentSelectionStep());
			scanned.getUniqueItemNonPool().setWearerInventory(new WearerInventory(scanned.getSelectionList().get(0).getId()));
			procedures.validateAndBuildUI(scanned, -1, today);
			// No step is left, so every choice is made and the item can be processed.
			assertNull(scanned.getCurrentSelectionStep());
			// Returned out of inSession, so the rows below are read after the commit.
			return procedures.processUniqueItemForScan(scanned);
		});
		// The flag shows the barcode named no existing unique item before the scan.
		assertEquals(RouteReturnsPO.FLAG_NON_EXISTING_SMART_BARCODE, po.getFlag());
		// the garment gets a generated code and keeps the smart barcode; the wearer's inventory grows by it
		assertEquals("50000001|12340007|5|82|92", rows("select PRIMARYID, SECONDARYID, PRODUCT_ID, STATUS_ID, STAY_ID from UNIQUEITEM where SECONDARYID = '12340007'"));
		// The non-pool part points at the employment and inventory picked in the steps above.
		assertEquals("51|61", rows("select WEAREREMPLOYMENT_ID, WEARERINVENTORY_ID from UNIQUEITEMNONPOOL where UNIQUEITEM_ID = " + po.getUniqueItemNonPool().getID()));
		// The seeded 2 of 2 rises by the one new garment to 3 of 3.
		assertEquals("3|3", rows("select CIRCINVENTORY, MAXINVENTORY from WEARERINVENTORY where WEARERINVENTORY_ID = 61"));
		// One scan row is written for the new garment.
		assertEquals("1", rows("select count(*) from SCAN where UNIQUEITEM_LINK_ID = " + po.getUniqueItemNonPool().getID()));
	}

	@Test
	void theWebPortalShowsAWorkOrderOfTheCustomer() throws Exception {
		// Customer 31 owns work order 300, so it is returned with its language 1 texts.
		WorkOrder wo = inSession(() -> Main.getBean(WebPortalService.class).getWorkOrderForWEB(31, 300, new WebLanguagesDTO(1, 1), false, false));
		// The text comes from the STATUS_DESC row of status 83 in language 1.
		assertEquals("Open", wo.getStatus().getAllDescriptions().get(0).getDescription());
		assertEquals(1, wo.getAllWorkOrderLines().size());
		// The product text joins code JACKET and the PRODUCT_DESC description Jacket with ' - '.
		assertEquals("JACKET - Jacket", wo.getAllWorkOrderLines().get(0).getProduct().getABCCode());
		// Customer 32 does not own work order 300, so the call throws. The exception passes out of
		// the lambda, so inSession commits nothing for it.
		assertThrows(ABSSecurityException.class, () -> inSession(() -> Main.getBean(WebPortalService.class).getWorkOrderForWEB(32, 300, new WebLanguagesDTO(1, 1), false, false)));
	}

	@Test
	void theWebPortalListsTheGarmentsOfACustomer() throws Exception {
		// Customer 33 gets wearer 45 (full name Bea) and two garments of product 5 in size 48,
		// with sequence numbers 1 and 2.
		sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (33, 1236, 'Hotel', 11)",
				"insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, FULLNAME) values (45, 33, 8, 'Bea')",
				"insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID, SEQUENCENUMBER) values (53, 45, 1)",
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (7, '48')",
				"insert into UNIQUEITEM (UNIQUEITEM_ID, PRIMARYID, BUSINESSUNIT_ID, PRODUCT_ID, SIZEDEFINITION_ID, POOLITEM, STATUS_ID) values (9701, '10009701', 11, 5, 7, 0, 82),"
						+ " (9702, '10009702', 11, 5, 7, 0, 82)",
				"insert into UNIQUEITEMNONPOOL (UNIQUEITEM_ID, WEAREREMPLOYMENT_ID, GARMENTSEQUENCENUMBER) values (9701, 53, 1), (9702, 53, 2)");
		// An empty SelectionCriteria applies no filter, so both garments come back.
		List<UniqueItemWeb> garments = inSession(() -> Main.getBean(WebPortalService.class).getGarmentsPerCustomer(33, new WebLanguagesDTO(1, 1), new SelectionCriteria(), false));
		// Sorted by primary ID so the check does not depend on the order the service returns.
		assertEquals("10009701/Bea/JACKET/48/1 10009702/Bea/JACKET/48/2", garments.stream().sorted(Comparator.comparing(UniqueItemWeb::getPrimaryID))
				.map(g -> g.getPrimaryID() + "/" + g.getWearerFullName() + "/" + g.getProductCode() + "/" + g.getSizeCode() + "/" + g.getGarmentSequenceNumber())
				.collect(Collectors.joining(" ")));
	}

	/**
	 * Lists customer 34's garments under one condition on code and returns their product codes,
	 * sorted in natural String order (upper case before lower case) and joined by spaces.
	 */
	private static String garmentsWithCode(int relOperator, String mask) throws Exception {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("code", relOperator, mask, 9);
		List<UniqueItemWeb> garments = inSession(() -> Main.getBean(WebPortalService.class).getGarmentsPerCustomer(34, new WebLanguagesDTO(1, 1), sc, false));
		return garments.stream().map(UniqueItemWeb::getProductCode).sorted().collect(Collectors.joining(" "));
	}

	@Test
	void theWebPortalFiltersTheGarmentsOfACustomerByTheirProductCode() throws Exception {
		// Customer 34 has one garment each of JACKET, JERSEY, lower-case jeans and SHIRT, so each
		// mask below picks out a different subset.
		sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (34, 1237, 'School', 11)",
				"insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, FULLNAME) values (46, 34, 9, 'Cas')",
				"insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID, SEQUENCENUMBER) values (54, 46, 1)",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (12, 'JERSEY'), (13, 'jeans'), (14, 'SHIRT')",
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (17, '50')",
				"insert into UNIQUEITEM (UNIQUEITEM_ID, PRIMARYID, BUSINESSUNIT_ID, PRODUCT_ID, SIZEDEFINITION_ID, POOLITEM, STATUS_ID) values (9711, '10009711', 11, 5, 17, 0, 82),"
						+ " (9712, '10009712', 11, 12, 17, 0, 82), (9713, '10009713', 11, 13, 17, 0, 82), (9714, '10009714', 11, 14, 17, 0, 82)",
				"insert into UNIQUEITEMNONPOOL (UNIQUEITEM_ID, WEAREREMPLOYMENT_ID, GARMENTSEQUENCENUMBER) values (9711, 54, 1), (9712, 54, 2), (9713, 54, 3), (9714, 54, 4)");
		// Operator 8 with J keeps JACKET and JERSEY, but not lower-case jeans or SHIRT.
		assertEquals("JACKET JERSEY", garmentsWithCode(8, "J"));
		// Operator 11 with JE keeps both JERSEY and jeans, so case makes no difference here.
		assertEquals("JERSEY jeans", garmentsWithCode(11, "JE"));
		// Operator 12 with EAN keeps only jeans, matched inside its code.
		assertEquals("jeans", garmentsWithCode(12, "EAN"));
		// The count uses the same condition as the first list above and must agree with its 2
		// entries.
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("code", 8, "J", 9);
		assertEquals(2, (int) inSession(() -> Main.getBean(WebPortalService.class).countGarmentsPerCustomer(34, sc)));
	}
}
