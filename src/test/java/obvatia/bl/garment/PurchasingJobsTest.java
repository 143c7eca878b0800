/*
 * Starts the server once on a seed of stock rooms S1 to S3, suppliers and their terms, purchase
 * orders 8001 to 8005, and the work orders, back orders and requisitions linked to them. Most
 * tests call the StockRoomMgr bean through inSession, a fresh test session of BU1 at W1 with user
 * 7, and then read the database back with rows, which joins columns with "|" and rows with ";".
 * One test logs a user in and goes through the client interface instead. Tests share the database
 * and JUnit fixes no order, so tests that add rows give them ids no other test uses.
 */
package obvatia.bl.garment;

import static obvatia.bl.ServerTestContext.client;
import static obvatia.bl.ServerTestContext.encrypt;
import static obvatia.bl.ServerTestContext.rows;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.ServerTestContext;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.AggSupplierOrderingTerms;
import obvatia.bl.product.AggSupplierPriceTerms;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.bl.product.DTOSupplierOrderingTerm;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import obvatia.bl.scan.MultiReadDirectIssuePoolBatchContents;
import obvatia.bl.session.IAuthenticationMgr;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.bl.session.UserSession;
import obvatia.callback.CallbackObject;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.product.IPDAggSupplierOrderingTerms;
import obvatia.dto.garment.DTOCheckinMonitor;
import obvatia.dto.garment.DTOCheckinMonitorCorrections;
import obvatia.dto.garment.DTOCheckinMonitorLinkedWOLines;
import obvatia.dto.garment.DTOCheckinMonitorReplenishment;
import obvatia.dto.garment.DTOPurchaseOrderLine;
import obvatia.util.SelectionCriteria;
import obvatia.util.SelectionCriteriaForAGGPREQ;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The purchasing jobs of the stock room manager, run in a session of business unit BU1 at workstation W1 on the started
 * server: purchase requisitions generated, moved to another supplier and ordered (a later one added to the open order),
 * entered by hand, or served by a replenishment order; approvals and confirmations of an order; its lines checked in to
 * the check-in location of stock room S1, corrected, reserved for work order lines, put away and exported to the Kardex
 * shuttle; a generated order of two products checked in and reserved by a logged-in user through the client interface;
 * items and ID codes received into stock against an order line; the delivery days of aggregated requisitions changed,
 * and the supplier's price and ordering terms of a size; the ordering terms of each level that requisitions are on, and a
 * requisition moved to a supplier product size.
 */
class PurchasingJobsTest {

	/**
	 * The Spring context from ServerTestContext.start; stopServer closes it.
	 */
	private static ConfigurableApplicationContext context;
	/**
	 * Temporary folder named by EXPDIRKARDEXSHUTTLE; the Kardex export test reads the file written
	 * there.
	 */
	private static Path kardexFolder;

	@BeforeAll
	static void startServer() throws Exception {
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		// The folder is created before the seed SQL, because its path goes into the SYSTEMSETTING
		// row.
		kardexFolder = Files.createTempDirectory("kardex");
		// Price terms 604, 605 and 606 are for 1, 10 and 5 pieces, in that id order. The sequence
		// SEQ_PURCHASEORDER_BU1 starts at 7001, the number the first generated order of BU1 is
		// expected to get.
		sql("insert into COUNTRY (COUNTRY_ID, CODE, DEFAULTCURRENCY_ID) values (1, 'NL', 2)",
				"insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID, COUNTRY_ID) values (1, 'P1', 'Plant one', 1, 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')",
				"insert into WORKSTATION (WORKSTATION_ID, CODE, PLANT_ID) values (71, 'W1', 1)",
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, VALUE, SETTINGTYPE) values (1001, 1, 'EXPDIRKARDEXSHUTTLE', '" + kardexFolder + "', 'S')",
				"insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE, RECORDPASSIVESTOCK) values (5, 'SHIRT', 1, 'Y')",
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (6, 'M'), (7, 'L')",
				"insert into QUALITYGRADE (QUALITYGRADE_ID, CODE, NEWGARMENT, DEFECTITEM, STOCKVALUATIONMETHOD) values (3, 'N', 'Y', 'N', 0)",
				"insert into REASONCODE (REASONCODE_ID, CODE) values (4, 'RC')",
				"insert into SUPPLIER (SUPPLIER_ID, SUPPLIERNUMBER, NAME, SUPPLIERTYPE, CURRENCY_ID) values (41, 4100, 'Weaver', 0, 2), (42, 4200, 'Tailor', 0, 2)",
				// stock room S1: check-in location CI-01 and shelf R-01
				"insert into STOCKROOM (STOCKROOM_ID, CODE, NAME, MANAGEDBYBU_ID) values (1, 'S1', 'Stock room', 11)",
				"insert into LOCATIONTYPE (LOCATIONTYPE_ID, CODE, CHECKINLOCATION) values (20, 'CHECKIN', 'Y'), (21, 'SHELF', 'N')",
				"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, ROWCODE, LOCATIONCODE) values (10, 1, 20, 'CI', '01'),"
						+ " (11, 1, 21, 'R', '01')",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (910, 'PO', '10'), (920, 'PO', '20'), (930, 'PO', '30'), (940, 'PO', '40'), (950, 'PO', '50')",
				// purchase order 8001 of the weaver: 10 shirts M and 4 shirts L
				"insert into PURCHASEORDERHEADER (PURCHASEORDERHEADER_ID, PURCHASEORDERNUMBER, SUPPLIER_ID, BUSINESSUNIT_ID, STOCKROOM_ID, STATUS_ID,"
						+ " PURCHASEORDERTYPE, SHIPTO, CURRENCY_ID, FIRSTRECEIVINGDATE, LASTRECEIVINGDATE) values (51, 8001, 41, 11, 1, 920, 0, 0, 2, date '9999-12-31',"
						+ " date '9999-12-31')",
				"insert into PURCHASEORDERLINE (PURCHASEORDERLINE_ID, PURCHASEORDERHEADER_ID, LINENUMBER, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID,"
						+ " REQUESTEDGRADE_ID, QUANTITYORDERED, QUANTITYRECEIVED, QUANTITYCANCELLED, PURCHASEPRICE) values (52, 51, 1, 5, 6, 3, 10, 0, 0, 2.5),"
						+ " (53, 51, 2, 5, 7, 3, 4, 0, 0, 3)",
				// work order line 301 of 3 shirts M is ordered on line 52
				"insert into WORKORDER (WORKORDER_ID, WORKORDERNUMBER) values (300, 9)",
				"insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, QUANTITYORDERED, PURCHASEORDERLINE_ID)"
						+ " values (301, 300, 5, 6, 3, 52)",
				// stock room S2 of the weaver's shirts L, location R-02; work order line 311 waits for 4 of them
				"insert into STOCKROOM (STOCKROOM_ID, CODE, NAME, MANAGEDBYBU_ID, LEGALENTITY_ID) values (2, 'S2', 'Second stock room', 11, 7)",
				"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, ROWCODE, LOCATIONCODE) values (12, 2, 21, 'R', '02')",
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, DEFAULTSUPPLIER_ID) values (20, 2, 5, 7, 41)",
				"insert into AGGSUPPLIERPRODUCT (AGGSUPPLIERPRODUCT_ID, SUPPLIER_ID, SUPPLIERMODEL_ID) values (91, 42, 95)",
				"insert into AGGSUPPLIERPRODUCTSIZE (AGGSUPPLIERPRODUCTSIZE_ID, AGGSUPPLIERPRODUCT_ID) values (93, 91)",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (820, 'WO', '20')",
				"insert into ORDERPRIORITY (ORDERPRIORITY_ID, ORDERTYPE, PURCHASECATEGORY, DEFAULTFORCATEGORY) values (15, 2, 1, 'Y')",
				"create sequence SEQ_PURCHASEORDER_BU1 start with 7001",
				"insert into WORKORDER (WORKORDER_ID, WORKORDERNUMBER, ORIGIN, STATUS_ID, DELIVERFROM, PROCESSINGSTOCKROOM_ID) values (310, 10, 1, 820, 1, 2)",
				"insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, REQUESTEDGRADE_ID, QUANTITYORDERED)"
						+ " values (311, 310, 5, 7, 3, 4)",
				"insert into BACKORDERWOL (BACKORDERWOL_ID, WORKORDERLINE_ID, QUANTITY, QUANTITYFILLED) values (312, 311, 4, 0)",
				// order 8002 approved by employee 12 (user 5); its lines confirmed by users 5 and 6, one confirmation undone (user -999)
				"insert into EMPLOYEE (EMPLOYEE_ID, EMPLOYEENUMBER, NAME) values (81, 12, 'Eve')",
				"insert into SYSTEMUSER (SYSTEMUSER_ID, USERNAME, USERGROUP_ID, EMPLOYEE_ID) values (5, 'eve', 1, 81)",
				"insert into PURCHASEORDERHEADER (PURCHASEORDERHEADER_ID, PURCHASEORDERNUMBER, SUPPLIER_ID, BUSINESSUNIT_ID, STOCKROOM_ID) values (61, 8002, 41, 11, 1)",
				"insert into PURCHASEORDERAPPROVAL (PURCHASEORDERAPPROVAL_ID, PURCHASEORDERHEADER_ID, EMPLOYEE_ID, APPROVALDATE, SYSTEMUSER_ID) values"
						+ " (82, 61, 81, timestamp '2026-03-01 10:00:00', 5)",
				"insert into PURCHASEORDERLINE (PURCHASEORDERLINE_ID, PURCHASEORDERHEADER_ID, LINENUMBER, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, QUANTITYORDERED,"
						+ " QUANTITYCONFIRMED, CONFIRMEDDATE, CONFIRMATIONUSER_ID) values (62, 61, 1, 5, 6, 10, 9, timestamp '2026-03-02 00:00:00', 5),"
						+ " (63, 61, 2, 5, 7, 4, 4, timestamp '2026-03-05 00:00:00', 6), (64, 61, 3, 5, 7, 2, 0, timestamp '2026-03-01 00:00:00', -999)",
				// internal order 8003: 8 ordered, 5 shipped in two transfers, 2 received
				"insert into PURCHASEORDERHEADER (PURCHASEORDERHEADER_ID, PURCHASEORDERNUMBER, SUPPLIER_ID, BUSINESSUNIT_ID, STOCKROOM_ID) values (65, 8003, 41, 11, 1)",
				"insert into PURCHASEORDERLINE (PURCHASEORDERLINE_ID, PURCHASEORDERHEADER_ID, LINENUMBER, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, QUANTITYORDERED,"
						+ " QUANTITYRECEIVED) values (66, 65, 1, 5, 6, 8, 2)",
				"insert into STOCKTRANSFERLINE (STOCKTRANSFERLINE_ID, PURCHASEORDERLINE_ID, QTYSHIPPED) values (67, 66, 3), (68, 66, 2)",
				// stock room S3: order 8004 (detail 403) fills 6 shirts M of its replenishment work order line 411; requisition 420 asks 4 of them
				// for the back order 432 of work order line 431
				"insert into STOCKROOM (STOCKROOM_ID, CODE, NAME, MANAGEDBYBU_ID) values (3, 'S3', 'Third stock room', 11)",
				"insert into PURCHASEORDERHEADER (PURCHASEORDERHEADER_ID, PURCHASEORDERNUMBER, SUPPLIER_ID, BUSINESSUNIT_ID, STOCKROOM_ID, STATUS_ID) values"
						+ " (401, 8004, 41, 11, 3, 920)",
				"insert into PURCHASEORDERLINE (PURCHASEORDERLINE_ID, PURCHASEORDERHEADER_ID, LINENUMBER, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, REQUESTEDGRADE_ID,"
						+ " QUANTITYORDERED) values (402, 401, 1, 5, 6, 3, 6)",
				"insert into PURCHASEORDERLINEDETAIL (PURCHASEORDERLINEDETAIL_ID, PURCHASEORDERLINE_ID, QUANTITYORDERED) values (403, 402, 6)",
				"insert into WORKORDER (WORKORDER_ID, WORKORDERNUMBER, ORIGIN, PROCESSINGSTOCKROOM_ID) values (410, 11, 9, 3), (430, 12, 1, 3)",
				"insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, QUANTITYORDERED) values (411, 410, 5, 6, 6),"
						+ " (431, 430, 5, 6, 4)",
				"insert into BACKORDERWOL (BACKORDERWOL_ID, WORKORDERLINE_ID, QUANTITY, QUANTITYFILLED) values (412, 411, 6, 0), (432, 431, 4, 0)",
				"insert into BACKORDEREXECUTIONWOL (BACKORDEREXECUTIONWOL_ID, BACKORDERWOL_ID, SEQUENCENUMBER, QUANTITYORDERED, QUANTITYFILLED) values (413, 412, 1, 6, 0)",
				"insert into BACKORDERPURCHASEORDERWOL (BACKORDERPURCHASEORDERWOL_ID, BACKORDEREXECUTIONWOL_ID, PURCHASEORDERLINEDETAIL_ID) values (414, 413, 403)",
				"insert into PURCHASEREQUISITION (PURCHASEREQUISITION_ID, SUPPLIER_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, REQUESTEDGRADE_ID, SHIPTO,"
						+ " PURCHASECATEGORY, QTYREQUESTED, QTYCALCULATED, QTYTOORDER, PURCHASEPRICE) values (420, 41, 3, 5, 6, 3, 0, 1, 4, 4, 4, 2.5)",
				"insert into BACKORDERREQUISITIONWOL (BACKORDERREQUISITIONWOL_ID, PURCHASEREQUISITION_ID, BACKORDERWOL_ID, QUANTITY) values (421, 420, 432, 4)",
				// order 8005 of unique shirts; garment 10000099 exists already
				"insert into PURCHASEORDERHEADER (PURCHASEORDERHEADER_ID, PURCHASEORDERNUMBER, SUPPLIER_ID, BUSINESSUNIT_ID, STOCKROOM_ID, PURCHASEORDERTYPE, CURRENCY_ID,"
						+ " STATUS_ID, FIRSTRECEIVINGDATE, LASTRECEIVINGDATE) values (501, 8005, 41, 11, 1, 0, 2, 920, date '9999-12-31', date '9999-12-31')",
				"insert into PURCHASEORDERLINE (PURCHASEORDERLINE_ID, PURCHASEORDERHEADER_ID, LINENUMBER, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, QUANTITYORDERED,"
						+ " UNIQUEITEM) values (502, 501, 1, 5, 6, 2, 'Y')",
				"insert into UNIQUEITEM (UNIQUEITEM_ID, PRIMARYID, PRODUCT_ID) values (503, '10000099', 5)",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (960, 'UI', '10')",
				"insert into STAY (STAY_ID, STAYTYPE, STAYNR) values (970, 1, 10)",
				// requisitions of S3 aggregated on the weaver's ordering terms 96: by user 8 for 5 delivery days, by this user (7) for 6
				"insert into PURCHASEREQUISITION (PURCHASEREQUISITION_ID, SUPPLIER_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, SUPPLIERORDERINGTERMS_ID,"
						+ " SUPPLIERDELIVERYDAYS, CREATIONUSER_ID, QTYTOORDER) values (440, 41, 3, 5, 7, 96, 5, 8, 1), (441, 41, 3, 5, 7, 96, 6, 7, 1)",
				// the tailor's size 603 (terms at size level): prices for 1 day from 1, 5 and 10 pieces; ordering terms from January (minimum 2)
				// and from February (minimum 5); this user's requisitions 620 and 621 of S3 on them for 5 days
				"insert into AGGSUPPLIERPRODUCTSIZE (AGGSUPPLIERPRODUCTSIZE_ID, AGGSUPPLIERPRODUCT_ID, SIZEDEFINITION_ID, PRICETERMSLEVEL, ORDERTERMSLEVEL)"
						+ " values (603, 91, 6, 3, 3)",
				"insert into AGGSUPPLIERPRICETERMS (SUPPLIERPRICETERMS_ID, AGGSUPPLIERPRODUCTSIZE_ID, PRICETERMSLEVEL, STARTDATE, ORDERQUANTITY, SUPPLIERDELDAY_ID,"
						+ " PREWASH, CODEUNIQUELY, PURCHASEPRICE) values (604, 603, 3, date '2026-01-01', 1, null, '0', '0', 3.75),"
						+ " (605, 603, 3, date '2026-01-01', 10, null, '0', '0', 3.5), (606, 603, 3, date '2026-01-01', 5, null, '0', '0', 3.6)",
				"insert into AGGSUPPLIERORDERINGTERMS (SUPPLIERORDERINGTERMS_ID, AGGSUPPLIERPRODUCTSIZE_ID, ORDERTERMSLEVEL, STARTDATE, MINORDERQUANTITY)"
						+ " values (611, 603, 3, date '2026-01-01', 2), (612, 603, 3, date '2026-02-01', 5)",
				"insert into PURCHASEREQUISITION (PURCHASEREQUISITION_ID, SUPPLIER_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, AGGSUPPLIERPRODUCTSIZE_ID,"
						+ " AGGSUPPLIERPRODUCT_ID, SUPPLIERORDERINGTERMS_ID, SUPPLIERPRICETERMS_ID, SUPPLIERDELIVERYDAYS, CREATIONUSER_ID, QTYTOORDER, PURCHASEPRICE)"
						+ " values (620, 42, 3, 5, 6, 603, 91, 611, 604, 5, 7, 3, 3.75), (621, 42, 3, 5, 6, 603, 91, 611, 604, 5, 7, 2, 3.75)");
		// The scheduler starts after the seed is complete.
		ServerTestContext.startScheduler();
	}

	@AfterAll
	static void stopServer() {
		context.close();
		Main.applicationContext = null;
	}

	/** Runs the calls of the stock room manager in a session of BU1 at W1. */
	private static <T> T inSession(Callable<T> work) throws Exception {
		// The plant, business unit and workstation are in-memory objects holding only ids and
		// codes that match the seed rows.
		Plant plant = new Plant(1);
		plant.setCode("P1");
		plant.setCountry(new Country(1));
		BusinessUnit bu = new BusinessUnit(11);
		bu.setCode("BU1");
		bu.setPlant(plant);
		Workstation workstation = new Workstation(71);
		workstation.setCode("W1");
		Session session = ServerSessionMgr.createTestSession();
		// User 7 is the CREATIONUSER_ID of seed requisitions 441, 620 and 621, which makes them
		// this session's own.
		session.setSysUserProfile(new SysUserProfile(7));
		Language language = new Language(1);
		language.setCode("en");
		session.setCurrentLanguage(language);
		// Business unit 11 (BU1) becomes the session's unit; the generated orders of BU1 draw
		// their numbers from SEQ_PURCHASEORDER_BU1.
		session.updateBusinessUnit(bu);
		session.setWorkstation(workstation);
		ServerSessionMgr.startNestedSession(session);
		try {
			return work.call();
		} finally {
			ServerSessionMgr.endNestedSession();
		}
	}

	/**
	 * The bean is looked up on each call.
	 */
	private static StockRoomMgr mgr() {
		return Main.getBean(StockRoomMgr.class);
	}

	@Test
	void requisitionsAreGeneratedMovedToAnotherSupplierOrderedAndReceived() throws Exception {
		SelectionCriteria sc = new SelectionCriteria();
		// Restricts generation to stock room 2 (S2); the 1 and 9 are passed through unchanged.
		sc.addCondition("stockRoom", 1, Long.valueOf(2), 9);
		inSession(() -> {
			mgr().generatePurchaseRequisitions(new CallbackObject("preq"), sc);
			return null;
		});
		// Supplier 41 and quantity 4 match the default supplier of S2's stock definition 20 and
		// the 4 shirts L that back order 312 waits for.
		assertEquals("41|4", rows("select SUPPLIER_ID, QTYTOORDER from PURCHASEREQUISITION where STOCKROOM_ID = 2"));
		// the tailor has them too
		sql("insert into PRODSIZEAGGSUPPLPRODSIZE (PRODUCT_ID, SIZEDEFINITION_ID, AGGSUPPLIERPRODUCTSIZE_ID) values (5, 7, 93)");
		// parseLong fails if S2 has more than one requisition, since rows would join the ids with
		// ";".
		long prID = Long.parseLong(rows("select PURCHASEREQUISITION_ID from PURCHASEREQUISITION where STOCKROOM_ID = 2"));
		// The loaded requisition is kept and handed to the calls in the next sessions.
		PurchaseRequisition pr = inSession(() -> mgr().genericLoad(prID, PurchaseRequisition.class));
		inSession(() -> {
			mgr().selectPurchaseRequisitionAlternativeSupplier(new CallbackObject("alt"), List.of(pr), new Supplier(42));
			return null;
		});
		// After the move, the requisition names supplier 42 and its size 93.
		assertEquals("42|93", rows("select SUPPLIER_ID, AGGSUPPLIERPRODUCTSIZE_ID from PURCHASEREQUISITION where STOCKROOM_ID = 2"));

		// the requisition becomes order 7001 of the tailor, whose line is what the back order waits for
		PurchaseOrderHeader po = inSession(() -> mgr().generatePurchaseOrdersFromPRequisions(new ArrayList<>(List.of(pr)), false)).get(0);
		// Order 7001, the first number of the BU1 sequence, of tailor 42 for S2, with a line of 4.
		// Its line detail carries a back order execution of 4 for back order 312.
		assertEquals("7001|42|2|4|4", rows("select POH.PURCHASEORDERNUMBER, POH.SUPPLIER_ID, POH.STOCKROOM_ID, POL.QUANTITYORDERED, BOE.QUANTITYORDERED"
				+ " from PURCHASEORDERHEADER POH join PURCHASEORDERLINE POL on POL.PURCHASEORDERHEADER_ID = POH.PURCHASEORDERHEADER_ID join PURCHASEORDERLINEDETAIL POLD"
				+ " on POLD.PURCHASEORDERLINE_ID = POL.PURCHASEORDERLINE_ID join BACKORDERPURCHASEORDERWOL BOPO on BOPO.PURCHASEORDERLINEDETAIL_ID = POLD.PURCHASEORDERLINEDETAIL_ID"
				+ " join BACKORDEREXECUTIONWOL BOE on BOE.BACKORDEREXECUTIONWOL_ID = BOPO.BACKORDEREXECUTIONWOL_ID where BOE.BACKORDERWOL_ID = 312 and POH.PURCHASEORDERHEADER_ID = "
				+ po.getID()));
		// Ordering removes the requisition from S2.
		assertEquals("0", rows("select count(*) from PURCHASEREQUISITION where STOCKROOM_ID = 2"));
		// a later requisition of the tailor for S2 is added to that order as its second line
		sql("insert into PURCHASEREQUISITION (PURCHASEREQUISITION_ID, SUPPLIER_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, SHIPTO, PURCHASECATEGORY, QTYTOORDER,"
				+ " PURCHASEPRICE) values (25, 42, 2, 5, 6, 0, 1, 2, 4)");
		// Only the id is set; the manager works from the requisition row 25 inserted above.
		PurchaseRequisition later = new PurchaseRequisition();
		later.setID(25);
		// The same header id comes back, so the tailor's open order for S2 took the requisition
		// rather than a new order being made.
		assertEquals(po.getID(), inSession(() -> mgr().generatePurchaseOrdersFromPRequisions(new ArrayList<>(List.of(later)), false)).get(0).getID());
		assertEquals("1|7|4;2|6|2", rows("select LINENUMBER, SIZEDEFINITION_LINK_ID, QUANTITYORDERED from PURCHASEORDERLINE where PURCHASEORDERHEADER_ID = " + po.getID()
				+ " order by LINENUMBER"));

		// 3 of the 4 shirts arrive on R-02
		long lineID = Long.parseLong(rows("select PURCHASEORDERLINE_ID from PURCHASEORDERLINE where LINENUMBER = 1 and PURCHASEORDERHEADER_ID = " + po.getID()));
		// Map.of(12L, 3) books 3 pieces onto location 12 (R-02) of order po, line lineID, with L1
		// and DN-2 as the last two arguments.
		inSession(() -> mgr().receiveItemIntoStockPO(false, false, null, 2, 3, 4, false, -1, Map.of(12L, 3), false, null, po.getID(), lineID, "L1", "DN-2"));
		// 3 of the 4 received, and the header moves from the seed's 920 to status 930.
		assertEquals("3|930", rows("select POL.QUANTITYRECEIVED, POH.STATUS_ID from PURCHASEORDERLINE POL join PURCHASEORDERHEADER POH"
				+ " on POH.PURCHASEORDERHEADER_ID = POL.PURCHASEORDERHEADER_ID where POL.PURCHASEORDERLINE_ID = " + lineID));
		// Location 12 now holds 3 non-unique shirts.
		assertEquals("3", rows("select QTYNONUNIQUE from STOCKQUANTITY where STOCKROOMLOCATION_ID = 12"));
		// the order is in progress for the stock of shirts L in S2, with 3 of its 4 received
		PurchaseOrderLine inProgress = (PurchaseOrderLine) inSession(() -> mgr().getStockRoomPurchaseOrders(20, -1, true)).get(0);
		assertEquals("7001|4|3", inProgress.getPurchaseOrderHeader().getPurchaseOrderNumber() + "|" + inProgress.getQuantityOrdered() + "|"
				+ inProgress.getQuantityReceived());

		// a requisition of 5 shirts M entered by hand: stock of them is defined in S2 for the grade
		PurchaseRequisition manual = new PurchaseRequisition();
		manual.setStockRoom(new StockRoom(2));
		manual.setSupplier(new Supplier(41));
		manual.setProduct(new Product(5));
		manual.setSizeDefinition(new SizeDefinition(6));
		manual.setRequestedGrade(new QualityGrade(3));
		manual.setQtyToOrder(5);
		manual.setPurchasePrice(2.5);
		// An empty ordering terms object is attached to the requisition.
		manual.setSupplierOrderingTerms(new AggSupplierOrderingTerms());
		inSession(() -> {
			mgr().saveManualPurchaseRequisition(manual, false, false);
			return null;
		});
		// Supplier 41, 5 to order, 5 calculated, purchase category 5 and grade 3. The seed defines
		// no stock of size 6 in S2, so the join only finds a stock definition created during this
		// test's calls.
		assertEquals("41|5|5|5|3", rows("select PR.SUPPLIER_ID, PR.QTYTOORDER, PR.QTYCALCULATED, PR.PURCHASECATEGORY, SRG.QUALITYGRADE_ID from PURCHASEREQUISITION PR"
				+ " join STOCKRESERVATIONPERGRADE SRG on SRG.STOCKRESERVATIONPERGRADE_ID = PR.STOCKRESERVATIONPERGRADE_ID join STOCKDEFINITIONPERITEM SDI"
				+ " on SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID where SDI.STOCKROOM_ID = 2 and SDI.SIZEDEFINITION_ID = 6"));
	}

	@Test
	void aRequisitionIsServedByWhatTheReplenishmentOrderAlreadyOrders() throws Exception {
		// Requisition 420 asks 4 shirts M of S3 for back order 432. Detail 403 of order 8004
		// already orders 6 for replenishment back order 412.
		PurchaseRequisition pr = inSession(() -> mgr().genericLoad(420, PurchaseRequisition.class));
		inSession(() -> {
			mgr().linkPurchaseRequisitionsToReplenishmentPO(new CallbackObject("link"), List.of(pr));
			return null;
		});
		// the detail now fills 4 of the back order and 2 of the replenishment line; the requisition is gone
		assertEquals("412|2;432|4", rows("select BOE.BACKORDERWOL_ID, BOE.QUANTITYORDERED from BACKORDEREXECUTIONWOL BOE join BACKORDERPURCHASEORDERWOL BOPO"
				+ " on BOPO.BACKORDEREXECUTIONWOL_ID = BOE.BACKORDEREXECUTIONWOL_ID where BOPO.PURCHASEORDERLINEDETAIL_ID = 403 order by BOE.BACKORDERWOL_ID"));
		assertEquals("2|2", rows("select WOL.QUANTITYORDERED, BWOL.QUANTITY from WORKORDERLINE WOL join BACKORDERWOL BWOL on BWOL.WORKORDERLINE_ID = WOL.WORKORDERLINE_ID"
				+ " where WOL.WORKORDERLINE_ID = 411"));
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("purchaseOrderLine", 1, 402L, 9);
		// The detail's quantity stays 6, so the order itself is unchanged.
		assertEquals(6, inSession(() -> mgr().getPurchaseOrderLineDetails(sc)).get(0).getQuantityOrdered());
		// The requisition and its back order link are both deleted; DUAL is accepted because the
		// database runs in Oracle mode.
		assertEquals("0|0", rows("select (select count(*) from PURCHASEREQUISITION where PURCHASEREQUISITION_ID = 420),"
				+ " (select count(*) from BACKORDERREQUISITIONWOL where PURCHASEREQUISITION_ID = 420) from DUAL"));
	}

	@Test
	void idCodesReceivedOnAUniqueLineMustBeNew() throws Exception {
		// The two calls differ only in their last argument. This first one returns a verdict per
		// code: 10000099 belongs to seed item 503, so it fails with IDCodeAlreadyInUse, while
		// 10000100 passes.
		List<MultiReadDirectIssuePoolBatchContents> validated = inSession(() -> mgr().receiveIdCodesIntoStockPO(true, false, 1, 3, 4, false, -1,
				new ArrayList<>(List.of(10L)), false, null, 501, 502, null, new ArrayList<>(List.of("10000099", "10000100")), true, false));
		assertEquals("10000099:false:IDCodeAlreadyInUse,10000100:true:null", validated.stream()
				.map(v -> v.getIDCode() + ":" + v.isValidatedOK() + ":" + v.getErrorMessage()).collect(Collectors.joining(",")));
		// The checking call creates no item.
		assertEquals("0", rows("select count(*) from UNIQUEITEM where PRIMARYID = '10000100'"));
		// two new codes are received on the line's two shirts
		inSession(() -> mgr().receiveIdCodesIntoStockPO(true, false, 1, 3, 4, false, -1, new ArrayList<>(List.of(10L)), false, null, 501, 502, null,
				new ArrayList<>(List.of("10000100", "10000101")), true, true));
		// The second call creates both items with the line's product 5.
		assertEquals("10000100|5;10000101|5", rows("select PRIMARYID, PRODUCT_ID from UNIQUEITEM where PRIMARYID in ('10000100', '10000101') order by PRIMARYID"));
		assertEquals("2", rows("select QUANTITYRECEIVED from PURCHASEORDERLINE where PURCHASEORDERLINE_ID = 502"));
	}

	@Test
	void theDeliveryTermsOfAggregatedRequisitionsAreChanged() throws Exception {
		DTOSupplierOrderingTerm changed = new DTOSupplierOrderingTerm();
		// The group of this user's requisitions 620 (3 pieces) and 621 (2 pieces) on ordering
		// terms 611 of S3 and supplier 42.
		changed.setAggSupplierOrderingTermsID(611);
		changed.setStockRoomID(3);
		changed.setSupplierID(42);
		changed.setDeliveryTerm(5);
		changed.setAggSupplierPriceTermLevel(3);
		// Worked numbers: the group totals 3 + 2 = 5 pieces and moves to 1 delivery day. Of the
		// size's price terms for 1, 5 and 10 pieces, 5 reaches 606 at 3.6.
		changed.setQtyOrdered(5);
		changed.setChangedDeliveryDays(1);
		assertTrue(inSession(() -> mgr().updateAggregatedPurchaseRequsionDeliveryTerms(List.of(changed))));
		// both are priced on the 5 pieces of the group for 1 day
		assertEquals("620|1|606|3.6;621|1|606|3.6", rows("select PURCHASEREQUISITION_ID, SUPPLIERDELIVERYDAYS, SUPPLIERPRICETERMS_ID, PURCHASEPRICE"
				+ " from PURCHASEREQUISITION where PURCHASEREQUISITION_ID in (620, 621) order by PURCHASEREQUISITION_ID"));
		// The DTO's delivery term becomes 1, so the criteria built from it match the requisitions'
		// new delivery days.
		changed.setDeliveryTerm(1);
		SelectionCriteriaForAGGPREQ sc = new SelectionCriteriaForAGGPREQ();
		sc.addDefaultConditions(changed);
		// Reading the group back gives both requisitions at the new price.
		assertEquals("620:3.6,621:3.6", inSession(() -> mgr().getAllPurchaseRequisitionsForAggregate(sc)).stream()
				.map(pr -> pr.getID() + ":" + pr.getPurchasePrice()).collect(Collectors.joining(",")));
	}

	@Test
	void theSupplierTermsOfASupplierProductSize() throws Exception {
		// Size 603 of the tailor, with price and ordering terms both at level 3, as in the seed.
		AggSupplierProductSize size = new AggSupplierProductSize(603);
		size.setPriceTermsLevel(3);
		size.setOrderTermsLevel(3);
		// 4 pieces for 1 day reach the price from 1 piece, not those from 5 or 10
		PurchaseOrderLine pol = new PurchaseOrderLine();
		pol.setAggSupplierProductSize(size);
		pol.setQuantityOrdered(4);
		// Worked numbers: 4 pieces reach the 1-piece term 604 at 3.75; 606 needs 5 and 605 needs
		// 10.
		AggSupplierPriceTerms price = inSession(() -> mgr().getAggSupplierPriceTerm(pol));
		assertEquals("604|3.75", price.getID() + "|" + price.getPurchasePrice());
		// the latest ordering terms that have started
		AggSupplierOrderingTerms ordering = inSession(() -> mgr().getAggSupplierOrderingTerm(size));
		assertEquals("612|5", ordering.getID() + "|" + ordering.getMinOrderQuantity());
	}

	@Test
	void theRequisitionedTermsOfEachLevelWithoutAPackageQuantityAreListed() throws Exception {
		// stock room S5: 3 pieces requisitioned on ordering terms of the supplier model, product and size of supplier 43, each from 2 pieces
		// and with no package quantity
		sql("insert into CURRENCY (CURRENCY_ID, CODE, DECIMALS) values (3, 'USD', 2)",
				"insert into SUPPLIER (SUPPLIER_ID, SUPPLIERNUMBER, NAME, SUPPLIERTYPE, CURRENCY_ID) values (43, 4300, 'Knitter', 0, 3)",
				"insert into SUPPLIERMODEL (SUPPLIERMODEL_ID, SUPPLIER_ID, CODE) values (97, 43, 'SM')",
				"insert into AGGSUPPLIERPRODUCT (AGGSUPPLIERPRODUCT_ID, SUPPLIER_ID, SUPPLIERMODEL_ID, CODE) values (98, 43, 97, 'SP')",
				"insert into AGGSUPPLIERPRODUCTSIZE (AGGSUPPLIERPRODUCTSIZE_ID, AGGSUPPLIERPRODUCT_ID, SIZEDEFINITION_ID) values (99, 98, 6)",
				"insert into AGGSUPPLIERORDERINGTERMS (SUPPLIERORDERINGTERMS_ID, SUPPLIERMODEL_ID, AGGSUPPLIERPRODUCT_ID, AGGSUPPLIERPRODUCTSIZE_ID, ORDERTERMSLEVEL,"
						+ " STARTDATE, MINORDERQUANTITY, PACKAGEQUANTITY) values (631, 97, null, null, 1, date '2026-01-01', 2, 0),"
						+ " (632, null, 98, null, 2, date '2026-01-01', 2, 0), (633, null, null, 99, 3, date '2026-01-01', 2, 0)",
				"insert into AGGSUPPLIERPRICETERMS (SUPPLIERPRICETERMS_ID, AGGSUPPLIERPRODUCTSIZE_ID, PRICETERMSLEVEL, STARTDATE, ORDERQUANTITY) values"
						+ " (634, 99, 3, date '2026-01-01', 1)",
				"insert into STOCKROOM (STOCKROOM_ID, CODE, NAME, MANAGEDBYBU_ID) values (5, 'S5', 'Fifth stock room', 11)",
				"insert into PURCHASEREQUISITION (PURCHASEREQUISITION_ID, SUPPLIER_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, SUPPLIERORDERINGTERMS_ID,"
						+ " SUPPLIERPRICETERMS_ID, QTYTOORDER) values (641, 43, 5, 5, 6, 631, 634, 3), (642, 43, 5, 5, 6, 632, 634, 3), (643, 43, 5, 5, 6, 633, 634, 3)");
		// The data access bean is called directly, so the test opens a transaction for it itself.
		IPDAggSupplierOrderingTerms pd = Main.getBean(IPDAggSupplierOrderingTerms.class);
		List<DTOSupplierOrderingTerm> terms = inSession(() -> {
			// The nested transaction sits inside the session from inSession; it is ended and
			// released in finally and never committed.
			Transaction trans = TransactionManager.getInstance().getTransaction(1L, "PurchasingJobsTest", "terms");
			ServerSessionMgr.startNestedTransaction(trans);
			try {
				// The three levels' lists are joined in model, product, size order for stock room
				// 5 and supplier 43.
				return Stream.of(pd.getSupplierModelOrderingTermsForPurchaseRequisition(5, 43), pd.getSupplierProductOrderingTermsForPurchaseRequisition(5, 43),
						pd.getSupplierProductSizeOrderingTermsForPurchaseRequisition(5, 43)).flatMap(List::stream).collect(Collectors.toList());
			} finally {
				ServerSessionMgr.endNestedTransaction();
				TransactionManager.getInstance().releaseTransaction(trans);
			}
		});
		// Each level lists its own terms with the 3 pieces requisitioned on it.
		assertEquals("631|3;632|3;633|3", terms.stream().map(t -> t.getAggSupplierOrderingTermsID() + "|" + t.getQtyOrdered()).collect(Collectors.joining(";")));
		// a requisition of 1 piece moved to the size is raised to its minimum, and not rounded to packages
		sql("update AGGSUPPLIERPRODUCTSIZE set ORDERTERMSLEVEL = 3 where AGGSUPPLIERPRODUCTSIZE_ID = 99",
				"insert into PURCHASEREQUISITION (PURCHASEREQUISITION_ID, SUPPLIER_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, REQUESTEDGRADE_ID, SHIPTO,"
						+ " PURCHASECATEGORY, QTYREQUESTED, QTYCALCULATED, QTYTOORDER) values (644, 41, 5, 5, 6, 3, 0, 1, 1, 1, 1)");
		PurchaseRequisition pr = inSession(() -> mgr().genericLoad(644, PurchaseRequisition.class));
		inSession(() -> {
			mgr().selectPurchaseRequisitionAlternativeSupplierProduct(pr, 99);
			return null;
		});
		// Supplier 43, terms 633, and calculated and ordered quantity both raised from 1 to the
		// minimum of 2.
		assertEquals("43|633|2|2", rows("select SUPPLIER_ID, SUPPLIERORDERINGTERMS_ID, QTYCALCULATED, QTYTOORDER from PURCHASEREQUISITION where PURCHASEREQUISITION_ID = 644"));
	}

	@Test
	void anAggregateOfRequisitionsOfAnotherUser() throws Exception {
		// For terms 96, S3, supplier 41 and 5 delivery days there is requisition 440 of user 8,
		// not this session's user 7, so it is true.
		assertTrue(inSession(() -> mgr().existsAggregatedPurchaseRequisitionOtherUser(96, 3, 41, 5)));
		// At 6 days only 441 exists, and it belongs to user 7, so it is false.
		assertFalse(inSession(() -> mgr().existsAggregatedPurchaseRequisitionOtherUser(96, 3, 41, 6)));
	}

	@Test
	void approvalsAndConfirmationsOfAnOrder() throws Exception {
		SelectionCriteria sc = new SelectionCriteria();
		// Order 61 is 8002.
		sc.addCondition("purchaseOrderHeader", 1, 61L, 9);
		DTOPurchaseOrderApproval approval = inSession(() -> mgr().getPurchaseOrderApprovalCollectionForPO(sc)).get(0);
		// The approval carries employee 81's number 12 and name Eve, with system user 5.
		assertEquals("12|Eve|5", approval.getEmployeeNumber() + "|" + approval.getEmployeeName() + "|" + approval.getSystemUserID());
		assertEquals("62:9,63:4", inSession(() -> mgr().getPOLineConfimationsCollectionForPO(sc)).stream()
				.map(c -> c.getPurchaseOrderLineID() + ":" + c.getQuantityConfirmed()).collect(Collectors.joining(",")));
		assertEquals(Timestamp.valueOf("2026-03-02 00:00:00"), inSession(() -> mgr().getFirstConfirmationDate(61)));
		assertEquals(Timestamp.valueOf("2026-03-05 00:00:00"), inSession(() -> mgr().getLastConfirmationDate(61)));
		// the first confirmation's user is an employee, the last one's a plain user
		assertEquals("12 | Eve", inSession(() -> mgr().getFirstConfirmationUserDescriptionForPurchaseOrderRepresentatives(61)));
		// Order 51 (8001) has no confirmations, so both descriptions are empty strings.
		assertEquals("", inSession(() -> mgr().getFirstConfirmationUserDescriptionForPurchaseOrderRepresentatives(51)));
		assertEquals("", inSession(() -> mgr().getLastConfirmationUserDescriptionForPurchaseOrderRepresentatives(51)));
	}

	@Test
	void anOrderIsCheckedInCorrectedReservedPutAwayAndExported() throws Exception {
		// S1 has location CI-01, whose type is the check-in type.
		assertTrue(inSession(() -> mgr().hasCheckInLocation(1, 0)));
		assertEquals(301L, inSession(() -> mgr().getWorkOrderLinesForAdvancedPurchasingPO(52)).get(0).getID());
		List<DTOPurchaseOrderLine> lines = inSession(() -> mgr().getCollectionForCheckInItemsFromPO(51, true));
		// Nothing is received yet, so the open quantities are the ordered 10 M and 4 L.
		assertEquals("M:10,L:4", lines.stream().map(l -> l.getSizeCode() + ":" + l.getQuantityOpen()).collect(Collectors.joining(",")));
		// an internal order receives what the supplying stock room shipped
		assertEquals(3, inSession(() -> mgr().getCollectionForCheckInItemsFromInternalPO(65, true)).get(0).getQuantityOpen());
		// 6 of the 10 M are checked in, none of the L.
		lines.get(0).setQuantityToCheckIn(6);
		lines.get(1).setQuantityToCheckIn(0);
		PurchaseOrderHeader po = new PurchaseOrderHeader(51);
		StockRoomLocation checkIn = new StockRoomLocation(10);
		// 77 and DN-1 are stored as the lot number and the supplier's delivery note number.
		assertTrue(inSession(() -> mgr().checkInItemsInStockFromPO(po, new StockRoom(1), checkIn, lines, 4, 77, "DN-1")));
		// The history row and the line's received quantity are both 6, on row CI.
		assertEquals("6|6|77|DN-1|CI", rows("select QUANTITY, (select QUANTITYRECEIVED from PURCHASEORDERLINE where PURCHASEORDERLINE_ID = 52), LOTNUMBER,"
				+ " SUPPLIERDELNOTENUMBER, ROWCODE from RECEIVEINSTOCKHISTORY where PURCHASEORDERLINE_ID = 52"));

		// the monitor shows the 6 shirts on the check-in location with their order line
		DTOCheckinMonitor monitor = inSession(() -> mgr().getCheckinMonitorLines(1, false, 10)).get(0);
		assertEquals("M|6|52|8001", monitor.getSizeCode() + "|" + monitor.getQuantity() + "|" + monitor.getPurchaseOrderLineID() + "|" + monitor.getPurchaseOrderNumber());
		// The stock reservation per grade id is reused by every later monitor call in this test.
		long srg = monitor.getStockReservationPerGradeID();

		// one shirt less was delivered
		List<DTOCheckinMonitorCorrections> history = inSession(() -> mgr().getCheckinHistoryLines(10, 52, srg, 1));
		assertEquals(1, history.size());
		// The one history row is corrected from 6 to 5.
		history.get(0).setQuantity(5);
		inSession(() -> {
			mgr().correctCheckedInQuantities(new StockRoom(1), checkIn, 1, 4, history);
			return null;
		});
		// History, received quantity and stock on CI-01 all drop to 5.
		assertEquals("5|5|5", rows("select RSH.QUANTITY, POL.QUANTITYRECEIVED, (select QTYNONUNIQUE from STOCKQUANTITY where STOCKROOMLOCATION_ID = 10)"
				+ " from RECEIVEINSTOCKHISTORY RSH join PURCHASEORDERLINE POL on POL.PURCHASEORDERLINE_ID = RSH.PURCHASEORDERLINE_ID where POL.PURCHASEORDERLINE_ID = 52"));

		// 3 of them are reserved for the work order line, the other 2 put away on R-01
		List<DTOCheckinMonitorLinkedWOLines> woLines = inSession(() -> mgr().getCheckinWOLines(10, 52, srg, 1));
		assertEquals("301", woLines.stream().map(l -> String.valueOf(l.getWorkOrderLineID())).collect(Collectors.joining(",")));
		inSession(() -> {
			mgr().prepareWOsBasedOnCheckedInQuantities(new StockRoom(1), checkIn, 52, srg, 1, woLines);
			return null;
		});
		assertEquals("3|3", rows("select R.QUANTITY, RSH.QUANTITYCHECKEDOUT from WORKORDERLINERESERVATION R, RECEIVEINSTOCKHISTORY RSH where R.WORKORDERLINE_ID = 301 and RSH.PURCHASEORDERLINE_ID = 52"));
		List<DTOCheckinMonitorReplenishment> putAway = inSession(() -> mgr().getCheckinPutAwayLines(10, srg));
		// The remaining 5 − 3 = 2 are offered for put-away, still on row CI.
		assertEquals("CI|2", putAway.stream().map(l -> l.getRowCode() + "|" + l.getQuantityAvailable()).collect(Collectors.joining(",")));
		// Setting the row code to R sends the 2 to R-01, location 11.
		putAway.get(0).setRowCode("R");
		inSession(() -> {
			mgr().putAwayItemsBasedOnCheckedInQuantities(new StockRoom(1), checkIn, srg, 1, 4, putAway);
			return null;
		});
		// The 3 reserved stay on CI-01 and 2 reach R-01.
		assertEquals("10|3;11|2", rows("select STOCKROOMLOCATION_ID, QTYNONUNIQUE from STOCKQUANTITY where STOCKROOMLOCATION_ID in (10, 11) order by STOCKROOMLOCATION_ID"));
		// With 3 reserved and 2 put away, all 5 of the receipt are checked out.
		assertEquals("Y", rows("select CHECKEDOUTCOMPLETELY from RECEIVEINSTOCKHISTORY where PURCHASEORDERLINE_ID = 52"));

		// the receipt goes to the Kardex shuttle once
		assertTrue(inSession(() -> mgr().existTransForExportKardexShuttle(51)));
		assertEquals(1L, (long) inSession(() -> mgr().exportKardexShuttle(8001)));
		assertFalse(inSession(() -> mgr().existTransForExportKardexShuttle(51)));
		try (Stream<Path> files = Files.list(kardexFolder)) {
			// findFirst expects the export to be the only file in the folder; the stream is closed
			// by try-with-resources. The line holds the corrected 5, lot 77, DN-1 and the check-in
			// row and location.
			assertEquals("8001;SHIRT;M;N;5;77;DN-1;CI;01;", Files.readString(files.findFirst().get()).trim());
		}
	}

	@Test
	void aGeneratedOrderOfTwoProductsIsCheckedInAndReservedForItsWorkOrderLines() throws Exception {
		// stock room S4 of BU2 with check-in location CI-04: work order 13 waits for 2 shirts and 3 trousers M, requisitioned from the weaver
		sql("insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (12, 1, 'BU2')", "create sequence SEQ_PURCHASEORDER_BU2 start with 9001",
				"insert into STOCKROOM (STOCKROOM_ID, CODE, NAME, MANAGEDBYBU_ID) values (4, 'S4', 'Fourth stock room', 12)",
				"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, ROWCODE, LOCATIONCODE) values (14, 4, 20, 'CI', '04')",
				"insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE, RECORDPASSIVESTOCK) values (8, 'TROUSERS', 1, 'Y')",
				"insert into WORKORDER (WORKORDER_ID, WORKORDERNUMBER, ORIGIN, STATUS_ID, DELIVERFROM, PROCESSINGSTOCKROOM_ID) values (450, 13, 1, 820, 1, 4)",
				"insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, REQUESTEDGRADE_ID, QUANTITYORDERED)"
						+ " values (451, 450, 5, 6, 3, 2), (452, 450, 8, 6, 3, 3)",
				"insert into BACKORDERWOL (BACKORDERWOL_ID, WORKORDERLINE_ID, QUANTITY, QUANTITYFILLED) values (453, 451, 2, 0), (454, 452, 3, 0)",
				"insert into PURCHASEREQUISITION (PURCHASEREQUISITION_ID, SUPPLIER_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, REQUESTEDGRADE_ID, SHIPTO,"
						+ " PURCHASECATEGORY, QTYREQUESTED, QTYCALCULATED, QTYTOORDER, PURCHASEPRICE) values (455, 41, 4, 5, 6, 3, 0, 1, 2, 2, 2, 2.5),"
						+ " (456, 41, 4, 8, 6, 3, 0, 1, 3, 3, 3, 4)",
				"insert into BACKORDERREQUISITIONWOL (BACKORDERREQUISITIONWOL_ID, PURCHASEREQUISITION_ID, BACKORDERWOL_ID, QUANTITY) values (457, 455, 453, 2),"
						+ " (458, 456, 454, 3)",
				"insert into SYSTEMUSER (SYSTEMUSER_ID, USERNAME, USERGROUP_ID, LANGUAGE_ID, ACTIVE, PASSWORD) values (9, 'IDA', 1, 1, 'Y', '" + encrypt("secret") + "')");
		// Logs in without a session at workstation W1; the returned session is used for the calls
		// below, not inSession.
		UserSession user = client(IAuthenticationMgr.class, null).login("ida", encrypt("secret"), "W1", "127.0.0.1", 4001, false);
		// The stock room proxy carries the logged-in session's UUID.
		IStockRoomMgr stockRooms = client(IStockRoomMgr.class, user.getSessionUUID());
		ArrayList<PurchaseRequisition> requisitions = new ArrayList<>();
		// The requisitions carry only their ids, 455 for the shirts and 456 for the trousers.
		for (long id : new long[] { 455, 456 }) {
			PurchaseRequisition pr = new PurchaseRequisition();
			pr.setID(id);
			requisitions.add(pr);
		}
		// Both requisitions end up on one order.
		PurchaseOrderHeader po = stockRooms.generatePurchaseOrdersFromPRequisions(requisitions, false).get(0);

		// both lines are checked in together on CI-04; the shirts' line is what work order line 451 waits for
		List<DTOPurchaseOrderLine> lines = stockRooms.getCollectionForCheckInItemsFromPO(po.getID(), true);
		assertEquals(451L, stockRooms.getWorkOrderLinesForAdvancedPurchasingPO(lines.get(0).getPurchaseOrderLineID()).get(0).getID());
		// Every line's open quantity is checked in.
		lines.forEach(line -> line.setQuantityToCheckIn(line.getQuantityOpen()));
		StockRoomLocation checkIn = new StockRoomLocation(14);
		assertTrue(stockRooms.checkInItemsInStockFromPO(po, new StockRoom(4), checkIn, lines, 4, 78, "DN-4"));
		// CI-04 holds 2 shirts (product 5) and 3 trousers (product 8).
		assertEquals("5|2;8|3", rows("select SDI.PRODUCT_ID, SQ.QTYNONUNIQUE from STOCKQUANTITY SQ join STOCKRESERVATIONPERGRADE SRG"
				+ " on SRG.STOCKRESERVATIONPERGRADE_ID = SQ.STOCKRESERVATIONPERGRADE_ID join STOCKDEFINITIONPERITEM SDI"
				+ " on SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID where SQ.STOCKROOMLOCATION_ID = 14 order by SDI.PRODUCT_ID"));

		// each line offers the work order line whose back order it orders, which gets what was checked in reserved
		for (DTOCheckinMonitor monitor : stockRooms.getCheckinMonitorLines(4, false, 14)) {
			List<DTOCheckinMonitorLinkedWOLines> woLines = stockRooms.getCheckinWOLines(14, monitor.getPurchaseOrderLineID(), monitor.getStockReservationPerGradeID(), 1);
			stockRooms.prepareWOsBasedOnCheckedInQuantities(new StockRoom(4), checkIn, monitor.getPurchaseOrderLineID(), monitor.getStockReservationPerGradeID(), 1,
					woLines);
		}
		assertEquals("451|2;452|3", rows("select WORKORDERLINE_ID, QUANTITY from WORKORDERLINERESERVATION where WORKORDERLINE_ID in (451, 452) order by 1"));
		// The session is logged out through a client carrying its own UUID.
		client(IAuthenticationMgr.class, user.getSessionUUID()).logout();
	}

	@Test
	void thePurchaseOrdersOfTwoBusinessUnitsAreListed() throws Exception {
		// orders 8101 and 8102 of BU3, order 8103 of BU4, in euros
		sql("insert into CURRENCY (CURRENCY_ID, CODE, DECIMALS) values (2, 'EUR', 2)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (13, 1, 'BU3'), (14, 1, 'BU4')",
				"insert into PURCHASEORDERHEADER (PURCHASEORDERHEADER_ID, PURCHASEORDERNUMBER, SUPPLIER_ID, BUSINESSUNIT_ID, STOCKROOM_ID, STATUS_ID, CURRENCY_ID)"
						+ " values (71, 8101, 41, 13, 1, 910, 2), (72, 8102, 42, 13, 1, 920, 2), (73, 8103, 41, 14, 1, 910, 2)");
		// Each pair holds a business unit id and the order numbers expected for it.
		for (Object[] buAndOrders : new Object[][] { { 13L, List.of(8101L, 8102L) }, { 14L, List.of(8103L) } }) {
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("businessUnit", 1, buAndOrders[0], 9);
			// Both getters are sorted before comparing, so their row order is not pinned; the
			// dynamic getter's entries need a cast.
			assertEquals(buAndOrders[1], inSession(() -> mgr().genericGetAll(sc, PurchaseOrderHeader.class)).stream()
					.map(po -> po.getPurchaseOrderNumber()).sorted().collect(Collectors.toList()));
			assertEquals(buAndOrders[1], inSession(() -> mgr().genericDynamicGetAll(sc, PurchaseOrderHeader.class)).stream()
					.map(po -> ((PurchaseOrderHeader) po).getPurchaseOrderNumber()).sorted().collect(Collectors.toList()));
		}
	}
}
