/*
 * Checks the stock room manager's jobs end to end on a started server and reads each outcome back
 * from the database. Each test seeds its own product and stock rows through sql. It then runs the
 * job either through mgr() inside inSession or through a client proxy carrying a logged-in
 * session's UUID. inSession starts a nested session of user IDA at BU1 and W1 and commits only
 * when the work returns. stock and transactions render one product's stock quantities and stock
 * transactions as strings, so each step is checked against one string; products 5 to 16 keep the
 * tests' rows apart in the shared database.
 */
package obvatia.bl.garment;

import static obvatia.bl.ServerTestContext.client;
import static obvatia.bl.ServerTestContext.encrypt;
import static obvatia.bl.ServerTestContext.rows;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.ServerTestContext;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.session.IAuthenticationMgr;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.bl.session.UserSession;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dto.AngularSessionInfoDTO;
import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.proxy.MobileAppCode;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The stock room manager's jobs on stock quantities, run through StockRoomMgr in a session of business unit BU1 on the started
 * server: receipts without a purchase order (by a logged-in user through the client interface), corrections, moves, stock
 * values and the stock available; and by a client logged in through the remote bridge, through IStockRoomMgr. Stock room 1
 * serves BU1; each test keeps its own product of size 6 in the new grade 3 and the used grade 4.
 */
class StockRoomMgrStockJobsTest {

	/**
	 * Kept so stopServer can close the server shared by the class.
	 */
	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void startServer() throws Exception {
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		// Called with plant 1 and code P1, matching the PLANT row inserted below.
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		// Seeds the shared rows. Grade 3 is the new grade with priority 1, grade 4 the used one
		// with priority 2, and reason code 5 is the default of process SDOPUSH. Stock room 1 is
		// managed by BU1 and serves it. Users IDA (ID 7, the profile inSession uses) and ANNA both
		// get the password secret through encrypt, so the client logins below match.
		sql("insert into CURRENCY (CURRENCY_ID, CODE, EXCHANGERATE, DECIMALS) values (2, 'EUR', 1, 2)",
				"insert into COUNTRY (COUNTRY_ID, CODE, DEFAULTCURRENCY_ID) values (1, 'NL', 2)",
				"insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID, COUNTRY_ID) values (1, 'P1', 'Plant one', 1, 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')",
				"insert into WORKSTATION (WORKSTATION_ID, CODE, PLANT_ID) values (71, 'W1', 1)",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (81, 'UI', '10')",
				"insert into STAY (STAY_ID, STAYTYPE, STAYNR) values (91, 1, 10)",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (5, 'JACKET')",
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (6, 'M')",
				"insert into SIZEDEFINITION_LINK (SIZEDEFINITION_LINK_ID, SIZEDEFINITION_ID, CODE) values (6, 6, 'M')",
				"insert into QUALITYGRADE (QUALITYGRADE_ID, CODE, NEWGARMENT, DEFECTITEM, PRIORITY, STOCKVALUATIONMETHOD) values (3, 'N', 'Y', 'N', 1, 0),"
						+ " (4, 'U', 'N', 'N', 2, 0)",
				"insert into REASONCODE (REASONCODE_ID, CODE, DEFAULTFORPROCESS) values (4, 'RC', null), (5, 'PUSH', 'SDOPUSH')",
				"insert into STOCKROOM (STOCKROOM_ID, CODE, MANAGEDBYBU_ID) values (1, 'S1', 11)",
				"insert into STOCKROOMSSERVICINGBU (STOCKROOMSSERVICINGBU_ID, STOCKROOM_ID, BUSINESSUNIT_ID, PRIORITY) values (1, 1, 11, 1)",
				"insert into LOCATIONTYPE (LOCATIONTYPE_ID, CODE) values (1, 'STD')",
				// a location holds one product: 10 and 11 the jackets, 20 and 21 the trousers, 30 and 31 the shirts, 40 the aprons
				"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, ROWCODE, LOCATIONCODE) values (10, 1, 1, 'R', '01'),"
						+ " (11, 1, 1, 'R', '02'), (20, 1, 1, 'S', '01'), (21, 1, 1, 'S', '02'), (30, 1, 1, 'T', '01'), (31, 1, 1, 'T', '02'),"
						+ " (40, 1, 1, 'U', '01')",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (31, 1234, 'Clinic', 11)",
				"insert into SYSTEMUSER (SYSTEMUSER_ID, USERNAME, USERGROUP_ID, LANGUAGE_ID, ACTIVE, PASSWORD) values (50, 'ANNA', 1, 1, 'Y', '"
						+ encrypt("secret") + "')",
				// garment codes of BU1: 8 digits
				"insert into UNIQUEIDCONFIGURATION (UNIQUEIDCONFIGURATION_ID, BUSINESSUNIT_ID, PACKAGETYPE, TYPE, LENGTH, MINIMUMRANGE, MAXIMUMRANGE, GENERATEIDCODES,"
						+ " IDCODEFORMAT) values (1, 11, 1, 1, 8, '10000000', '49999999', 'N', 1)",
				"insert into SYSTEMUSER (SYSTEMUSER_ID, USERNAME, USERGROUP_ID, LANGUAGE_ID, ACTIVE, PASSWORD) values (7, 'IDA', 1, 1, 'Y', '" + encrypt("secret") + "')");
		// Started once every seed row is in.
		ServerTestContext.startScheduler();
	}

	@AfterAll
	static void stopServer() {
		context.close();
		// Clears the static context on Main so later code does not reach the closed one through
		// it.
		Main.applicationContext = null;
	}

	/** Runs the work in a session of BU1 at W1 and a transaction that is committed. */
	private static <T> T inSession(Callable<T> work) throws Exception {
		// IDs and codes match the seeded plant 1, country 1, BU1 and W1.
		Plant plant = new Plant(1);
		plant.setCountry(new Country(1));
		BusinessUnit bu = new BusinessUnit(11);
		bu.setCode("BU1");
		bu.setPlant(plant);
		Workstation workstation = new Workstation(71);
		workstation.setCode("W1");
		Session session = ServerSessionMgr.createTestSession();
		// Profile 7 is the seeded user IDA, and language 1 is the plant's language.
		session.setSysUserProfile(new SysUserProfile(7));
		session.setCurrentLanguage(new Language(1));
		session.updateBusinessUnit(bu);
		session.setWorkstation(workstation);
		// The session is started before the transaction, and the finally block undoes both in
		// reverse order.
		ServerSessionMgr.startNestedSession(session);
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "StockRoomMgrStockJobsTest", "inSession");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			// A failed assertion or other exception in work skips the commit, so nothing it wrote
			// is kept.
			T result = work.call();
			Transaction.commit();
			return result;
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
			ServerSessionMgr.endNestedSession();
		}
	}

	private static StockRoomMgr mgr() {
		// The bean is looked up on each call; it is only reachable once startServer has run.
		return Main.getBean(StockRoomMgr.class);
	}

	/** Grade, location, unique and non-unique quantity of each stock quantity of the product with stock, as "3/10/0/3;...". */
	private static String stock(long productID) throws Exception {
		// The last condition leaves out quantities that sum to zero, so a stock quantity emptied
		// by a move drops out of the string. A stock quantity without a location shows as an empty
		// middle field, as in 3//0/7 below. Order by 1 sorts on the whole joined text.
		return rows("select SRG.QUALITYGRADE_ID || '/' || SQ.STOCKROOMLOCATION_ID || '/' || SQ.QTYUNIQUE || '/' || SQ.QTYNONUNIQUE from STOCKQUANTITY SQ"
				+ " join STOCKRESERVATIONPERGRADE SRG on SRG.STOCKRESERVATIONPERGRADE_ID = SQ.STOCKRESERVATIONPERGRADE_ID"
				+ " join STOCKDEFINITIONPERITEM SDI on SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID where SDI.PRODUCT_ID = " + productID
				+ " and SQ.QTYUNIQUE + SQ.QTYNONUNIQUE <> 0 order by 1");
	}

	/** The columns of the stock transactions of the product, in the order booked. */
	private static String transactions(long productID, String columns) throws Exception {
		// Ordered by ID, which is the order of booking; columns is pasted into the SQL as given.
		return rows("select " + columns + " from STOCKTRANSACTION ST join STOCKRESERVATIONPERGRADE SRG on SRG.STOCKRESERVATIONPERGRADE_ID = ST.STOCKRESERVATIONPERGRADE_ID"
				+ " join STOCKDEFINITIONPERITEM SDI on SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID where SDI.PRODUCT_ID = " + productID
				+ " order by ST.STOCKTRANSACTION_ID");
	}

	@Test
	void nonUniqueStockIsReceivedCountedAndCorrected() throws Exception {
		// received by a logged-in user at W1: the session's business unit is the plant's first, BU1
		UserSession user = client(IAuthenticationMgr.class, null).login("ida", encrypt("secret"), "W1", "127.0.0.1", 4001, false);
		// Books three non-unique jackets of size 6 in grade 3 on location 10, with reason 4 and
		// lot LOT1, through the client interface instead of mgr().
		client(IStockRoomMgr.class, user.getSessionUUID()).receiveItemIntoStockNonUniqueWhenNoPO(1, 5, 6, 3, 0, 0, 4, false, -1, Map.of(10L, 3), null, -1, false,
				"LOT1");
		// Logged out before the rows are checked, so the session ends with its job.
		client(IAuthenticationMgr.class, user.getSessionUUID()).logout();
		assertEquals("3/10/0/3", stock(5));
		// One stock transaction of type 10 for 3 pieces with reason code 4.
		assertEquals("10|3|4", transactions(5, "ST.TRANSACTIONTYPE_ID, ST.QUANTITY, ST.REASONCODE_ID"));
		assertEquals("LOT1|3", rows("select LOTNUMBER, QUANTITY from RECEIVEINSTOCKHISTORY where PRODUCT_ID = 5"));
		inSession(() -> {
			// Both queries see the 3 pieces of size 6 in grade 3 in stock room 1.
			assertEquals(3, mgr().getActualStock(1, 5, 6, 3, true));
			assertEquals(3, mgr().getNUQuantityOnStock(5, 6, -1, 1, -1, false, -1));
			SelectionCriteria sc = new SelectionCriteria();
			// The stock definition ID was created by the receipt, so it is read back from the
			// database for the condition.
			sc.addCondition("stockDefinitionPerItem", 1, Long.valueOf(rows("select STOCKDEFINITIONPERITEM_ID from STOCKDEFINITIONPERITEM where PRODUCT_ID = 5")), 9);
			// Only the receipt's transaction exists at this point.
			assertEquals(1, mgr().getAllStockTransactionsForInquiryStock(sc).size());
			return null;
		});

		// 5 counted on the location, booked by the mass correction
		inSession(() -> {
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("stockRoomLocation", 1, Long.valueOf(10), 9);
			// Location 10 holds one stock quantity, the 3 received.
			ArrayList counted = mgr().getStockQuantitiesForCorrection(sc);
			assertEquals(1, counted.size());
			((StockQuantity) counted.get(0)).setQtyCounted(5);
			// The count is stored first, and the mass correction for stock room 1 with reason 4
			// then books it.
			mgr().correctStockQuantities(counted);
			mgr().doMassCorrectionForNonUniqueStock(1, new ReasonCode(4), ABSDateUtils.fromDateToLong(new Date(System.currentTimeMillis())));
			return null;
		});
		// 3 + 2 = 5 on location 10.
		assertEquals("3/10/0/5", stock(5));
		// After booking, the counted quantity is back to null, while the count date on the stock
		// quantity and the last inventory check date of location 10 are set.
		assertEquals("null|1|1", rows("select SQ.QTYCOUNTED, count(SQ.DATECOUNTED), count(SRL.DATELASTINVCHECK) from STOCKQUANTITY SQ join STOCKROOMLOCATION SRL"
				+ " on SRL.STOCKROOMLOCATION_ID = SQ.STOCKROOMLOCATION_ID where SQ.STOCKROOMLOCATION_ID = 10 group by SQ.QTYCOUNTED"));

		// one piece less by a correction of the reservation on location 10, two more by the difference of its stock quantity
		inSession(() -> {
			// Fetches the grade 3 reservation of product 5, size 6, in stock room 1.
			StockReservationPerGrade srpg = mgr().getStockReservationPerGrade(1, 5, 6, -1, false, 3);
			// Books −1 on location 10 with reason 4: 5 − 1 = 4.
			mgr().correctStockReservation(srpg, -1, new ReasonCode(4), 10, false, ABSDateUtils.fromDateToLong(new Date(System.currentTimeMillis())));
			return null;
		});
		assertEquals("3/10/0/4", stock(5));
		// The actual stock shows the 4, read here with the last flag false.
		assertEquals(4, inSession(() -> mgr().getActualStock(1, 5, 6, 3, false)));
		inSession(() -> {
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("stockRoomLocation", 1, Long.valueOf(10), 9);
			// Adds a difference of 2 to location 10's stock quantity: 4 + 2 = 6.
			mgr().updateStockDifference((StockQuantity) mgr().getStockQuantitiesForCorrection(sc).get(0), 2);
			return null;
		});
		assertEquals("3/10/0/6", stock(5));
		// The receipt (type 10, +3), the mass correction (84, +2) and the reservation correction
		// (84, −1); the difference of 2 from updateStockDifference adds no row to this list.
		assertEquals("10|3;84|2;84|-1", transactions(5, "ST.TRANSACTIONTYPE_ID, ST.QUANTITY"));

		// the reservation's stock on no location set to 7, its stock quantity of location 10 removed
		sql("insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, QTYUNIQUE, QTYNONUNIQUE) select 500, STOCKRESERVATIONPERGRADE_ID, 0, 1"
				+ " from STOCKQUANTITY where STOCKROOMLOCATION_ID = 10");
		inSession(() -> {
			StockReservationPerGrade srpg = mgr().getStockReservationPerGrade(1, 5, 6, -1, false, 3);
			// The expected 3//0/7 shows this sets the location-less stock quantity from 1 to 7.
			mgr().updateQtyNONUniqueSQ(srpg.getID(), 7);
			// Removes location 10's stock quantity of 6, so only the location-less one remains.
			mgr().deleteStockQuantity(srpg.getID(), 10);
			return null;
		});
		assertEquals("3//0/7", stock(5));
	}

	@Test
	void uniqueItemsAreReceivedWithoutAPurchaseOrder() throws Exception {
		// Item 950 is stored with grade 3 but no location; the location 21 it ends on comes only
		// from the object built below.
		sql("insert into PRODUCT (PRODUCT_ID, CODE) values (7, 'TROUSERS')",
				// item 950, shipped by a push order, is put on location 21
				"insert into UNIQUEITEM (UNIQUEITEM_ID, PRIMARYID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMEROWNED) values (950, '10000059', 7, 6, 'N')",
				"insert into UNIQUEITEMFIXEDINFO (UNIQUEITEM_ID, QUALITYGRADE_ID) values (950, 3)");
		UniqueItem pushed = new UniqueItem(950);
		pushed.setPrimaryID("10000059");
		pushed.setProduct(new Product(7));
		pushed.setSizeDefinition(new SizeDefinition(6));
		UniqueItemFixedInfo fixedInfo = new UniqueItemFixedInfo(950);
		fixedInfo.setStockRoomLocation(new StockRoomLocation(21));
		fixedInfo.setQualityGrade(new QualityGrade(3));
		pushed.setUniqueItemFixedInfo(fixedInfo);
		List<PrintQueue> labels = inSession(() -> {
			// Receives 10000051 as one piece of grade 3 on location 20, with reason 4.
			List<PrintQueue> received = new ArrayList<PrintQueue>(mgr().receiveItemIntoStockUniqueWhenNoPO(false, "10000051", -1, 1, 7, 6, 3, 0, 8, 4, false, -1,
					Map.of(20L, 1), false, null, null, null, null, -1, "DN-1", -1, null));
			// A correction receipt of 10000052, also grade 3 with reason 4, on location 20.
			received.addAll(mgr().receiveItemIntoStockCorrectionUniqueStock("10000052", 1, 7, 6, 3, 4, false, -1, 20));
			// Receives the pushed item 950 into stock room 1 on the location set on its fixed
			// info.
			received.addAll(mgr().receiveItemsFromPushOrderUniqueItems(List.of(pushed), 1));
			// two pieces of the used grade, not unique, from a stock delivery order
			received.addAll(mgr().receiveItemIntoStockFromSDOPushNonUnique(false, false, null, 1, 7, 6, 4, 4, false, -1, Map.of(21L, 2), false, -1, -1));
			// Three unique pieces in grade 3: the two on location 20 and the pushed one on 21.
			assertEquals(3, mgr().getAvailableUniqueStockQuantity(1, 7, 6, 3, false, -1, false, true));
			return received;
		});
		// Three labels, one per unique item; the non-unique receipt adds none to the list.
		assertEquals(3, labels.size());
		// The two receipts keep the reason 4 passed in; the pushed item gets 5, the reason code
		// whose default process is SDOPUSH.
		assertEquals("10000051|20|4;10000052|20|4;10000059|21|5", rows("select UI.PRIMARYID, UIF.STOCKROOMLOCATION_ID, UIF.REASONCODE_ID from UNIQUEITEM UI"
				+ " join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID where UI.PRODUCT_ID = 7 order by 1"));
		// Grade 3 holds 2 unique pieces on location 20 and 1 on 21; grade 4 holds the 2 non-unique
		// pieces on 21.
		assertEquals("3/20/2/0;3/21/1/0;4/21/0/2", stock(7));
		// Each unique receipt books type 10 for 1 piece; the push delivery's non-unique receipt
		// books type 401 for 2.
		assertEquals("10|1;10|1;10|1;401|2", transactions(7, "ST.TRANSACTIONTYPE_ID, ST.QUANTITY"));
	}

	@Test
	void stockIsMovedWithinTheStockRoomAndToAnotherOwner() throws Exception {
		// Shirt stock of reservation 800 in grade 3: 1 unique (item 980) and 5 non-unique pieces
		// on location 30, and 1 unique (item 981) on 31.
		sql("insert into PRODUCT (PRODUCT_ID, CODE) values (8, 'SHIRT')",
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMEROWNED) values (80, 1, 8, 6, 'N')",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID) values (800, 80, 3)",
				// location 30 holds 5 non-unique pieces and item 980, location 31 item 981
				"insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYUNIQUE, QTYNONUNIQUE) values (801, 800, 30, 1, 5),"
						+ " (802, 800, 31, 1, 0)",
				"insert into UNIQUEITEM (UNIQUEITEM_ID, PRIMARYID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMEROWNED) values (980, 'ID980', 8, 6, 'N'),"
						+ " (981, 'ID981', 8, 6, 'N')",
				"insert into UNIQUEITEMFIXEDINFO (UNIQUEITEM_ID, QUALITYGRADE_ID, STOCKROOMLOCATION_ID) values (980, 3, 30), (981, 3, 31)");
		// all of location 30 to location 31
		inSession(() -> {
			mgr().moveStockWithinStockroomProcess(null, 30, true, null, null, null, null, 0, 0, false, false, false, -1, 1, 31, false, false, null, 4, false,
					null, null, false, false, false);
			return null;
		});
		// Both items and the 5 pieces now sit on 31: 1 + 1 = 2 unique, 5 non-unique.
		assertEquals("3/31/2/5", stock(8));
		// two pieces back to location 30 into the used grade: a stock correction out of the one reservation and into the other
		StockQuantity twoPieces = new StockQuantity();
		twoPieces.setStockReservationPerGrade(new StockReservationPerGrade(800));
		twoPieces.setQtyNonUnique(2);
		inSession(() -> {
			// Moves the listed two pieces from 31 to 30 with grade 4 given, so the pieces moved
			// change grade.
			mgr().moveStockWithinStockroomProcess(null, 31, false, null, null, null, null, 0, 0, false, false, false, -1, 1, 30, false, true, new QualityGrade(4),
					4, false, null, new ArrayList<StockQuantity>(List.of(twoPieces)), false, false, false);
			return null;
		});
		// Location 31 keeps 5 − 2 = 3 non-unique in grade 3, and grade 4 gets 2 on location 30.
		assertEquals("3/31/2/3;4/30/0/2", stock(8));
		// Only the grade change books transactions: −2 out of grade 3 from 31 and +2 into grade 4
		// on 30. The whole-location move before left no row.
		assertEquals("3|-2|31|null;4|2|null|30", transactions(8, "SRG.QUALITYGRADE_ID, ST.QUANTITY, ST.FROMSTOCKROOMLOCATION_ID, ST.TOSTOCKROOMLOCATION_ID"));
		// item 980 scanned onto location 30
		assertEquals(List.of(980L), inSession(() -> mgr().moveStockWithinStockroomProcessQuickScan(null, 30, 4, new ArrayList<Long>(List.of(980L)), false)));
		// Item 980 leaves 31 for 30, so grade 3 holds 1 unique on 30 and 1 unique plus 3
		// non-unique on 31.
		assertEquals("3/30/1/0;3/31/1/3;4/30/0/2", stock(8));

		// the general stock of shirts to customer 1234
		inSession(() -> {
			// Moves the general shirt stock of stock room 1 to customer number 1234, which is
			// customer ID 31 in the seed.
			mgr().moveStockProcess(null, 1, 1, 0, 0, "SHIRT", "SHIRT", null, null, 0, 0, false, false, 0, false, true, false, false, 1234, 4, false);
			return null;
		});
		// Every quantity keeps its grade and location but now belongs to a stock definition of
		// customer 31.
		assertEquals("31|3|30|1|0;31|3|31|1|3;31|4|30|0|2", rows("select SDI.CUSTOMER_ID, SRG.QUALITYGRADE_ID, SQ.STOCKROOMLOCATION_ID, SQ.QTYUNIQUE, SQ.QTYNONUNIQUE"
				+ " from STOCKQUANTITY SQ join STOCKRESERVATIONPERGRADE SRG on SRG.STOCKRESERVATIONPERGRADE_ID = SQ.STOCKRESERVATIONPERGRADE_ID"
				+ " join STOCKDEFINITIONPERITEM SDI on SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID where SDI.PRODUCT_ID = 8"
				+ " and SQ.QTYUNIQUE + SQ.QTYNONUNIQUE > 0 order by 2, 3"));
		// Both shirts now relate to customer 31; the replace turns the two result rows into 31|31.
		assertEquals("31|31", rows("select RELATEDCUSTOMER_ID from UNIQUEITEM where PRODUCT_ID = 8 order by 1").replace(';', '|'));

		// Clears the check dates so the last assertion sees only what the inventory close sets.
		sql("update STOCKROOMLOCATION set DATELASTINVCHECK = null where STOCKROOMLOCATION_ID in (30, 31)");
		// the inventory of location 30 closed by moving what is left of the customer's stock to location 31
		inSession(() -> {
			mgr().moveStockProcessCloseInventory(null, 30, true, null, null, null, null, 0, 0, true, false, 31, 1, 31, false, false, null, 4, false, null, null,
					false, false);
			return null;
		});
		// Location 30's 1 unique piece of grade 3 joins 31 (1 + 1 = 2), and grade 4's 2 non-unique
		// pieces move from 30 to 31.
		assertEquals("31|3|31|2|3;31|4|31|0|2", rows("select SDI.CUSTOMER_ID, SRG.QUALITYGRADE_ID, SQ.STOCKROOMLOCATION_ID, SQ.QTYUNIQUE, SQ.QTYNONUNIQUE"
				+ " from STOCKQUANTITY SQ join STOCKRESERVATIONPERGRADE SRG on SRG.STOCKRESERVATIONPERGRADE_ID = SQ.STOCKRESERVATIONPERGRADE_ID"
				+ " join STOCKDEFINITIONPERITEM SDI on SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID where SDI.PRODUCT_ID = 8"
				+ " and SQ.QTYUNIQUE + SQ.QTYNONUNIQUE > 0 order by 2, 3"));
		// location 30 is left empty and closed; location 31 holds items not scanned in the inventory
		assertEquals(Boolean.FALSE, inSession(() -> mgr().stockInventoryCloseLocation(-1, -1, -1, false, -1, 31, false)));
		// Only location 30 got a check date, so location 31 was not closed.
		assertEquals("30", rows("select STOCKROOMLOCATION_ID from STOCKROOMLOCATION where DATELASTINVCHECK is not null and STOCKROOMLOCATION_ID in (30, 31)"));
	}

	@Test
	void fifoStockValuesAreSplitAndWrittenOff() throws Exception {
		// One FIFO layer, 901: 10 coats at 10.00 each, all 10 in actual stock, origin 2.
		sql("insert into PRODUCT (PRODUCT_ID, CODE) values (9, 'COAT')",
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMEROWNED) values (90, 1, 9, 6, 'N')",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID) values (900, 90, 3)",
				// 10 coats received at 10.00 a piece
				"insert into STOCKVALUEFIFO (STOCKVALUEFIFO_ID, STOCKRESERVATIONPERGRADE_ID, TRANSACTIONDATE, TRANSACTIONTYPE, ORIGIN, PIECEVALUE, QUANTITY,"
						+ " QTYACTUALSTOCK) values (901, 900, date '2026-01-05', 1, 2, 10, 10, 10)");
		inSession(() -> {
			// The general line multiplies 10 pieces by 10.00 to give 100.0.
			StockValueFifoGeneral general = (StockValueFifoGeneral) mgr().getAllStockValueFifoGeneral(1, -1, -1, null).get(0);
			assertEquals("COAT/10/100.0", general.getProduct().getCode() + "/" + general.getGeneralStockQty() + "/" + general.getValue());
			StockValueFifo svf = (StockValueFifo) mgr().getAllStockValueFifoDetails(1, 9, 6, -1, false, null).get(0);
			// Splits 4 pieces off the layer at 12.5 with the remark damaged, so the old layer
			// keeps 10 − 4 = 6.
			mgr().splitStockValueFifo(svf, 4, 12.5, "damaged");
			svf.setRemark("checked");
			// The new remark on the old layer is stored by a separate update of the same object.
			mgr().updateStockValueFifo(svf);
			return null;
		});
		// The old layer (type 1, origin 2) now holds 6 at 10.0 with remark checked; the split adds
		// a layer of type 3, origin 8, with 4 pieces at 12.5.
		assertEquals("1|2|10.0|6|6|checked;3|8|12.5|4|4|damaged", rows("select TRANSACTIONTYPE, ORIGIN, PIECEVALUE, QUANTITY, QTYACTUALSTOCK, REMARK"
				+ " from STOCKVALUEFIFO where STOCKRESERVATIONPERGRADE_ID = 900 order by TRANSACTIONTYPE"));
		inSession(() -> {
			// Writes off the stock value of product 9 in stock room 1 with the remark written off.
			mgr().inventoryWriteOffStockValue(1, 9, null, null, 1, -1, 0, "written off");
			return null;
		});
		// Both layers drop to 0 actual stock, and a new layer of origin 7 carries all 6 + 4 = 10
		// pieces at 0.0.
		assertEquals("2|0|10.0;7|10|0.0;8|0|12.5", rows("select ORIGIN, QTYACTUALSTOCK, PIECEVALUE from STOCKVALUEFIFO where STOCKRESERVATIONPERGRADE_ID = 900 order by 1"));
		// 10 × 0.0 = 0.0 is the general value left.
		assertEquals("0.0", String.valueOf(inSession(() -> ((StockValueFifoGeneral) mgr().getAllStockValueFifoGeneral(1, -1, -1, null).get(0)).getValue())));
	}

	@Test
	void averagePurchasePricesAreUpdated() throws Exception {
		// Apron stock of 4 on location 40 in grade 3, with one average price row: 4 pieces at
		// 8.00, origin 1.
		sql("insert into PRODUCTGROUP (PRODUCTGROUP_ID, CODE) values (1, 'WEAR')", "insert into PRODUCT (PRODUCT_ID, CODE, PRODUCTGROUP_ID) values (11, 'APRON', 1)",
				"insert into PRODUCT_LINK (PRODUCT_LINK_ID, PRODUCT_ID) values (11, 11)",
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMEROWNED) values (110, 1, 11, 6, 'N')",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID, QTYNONUNIQUE) values (1100, 110, 3, 0)",
				"insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYUNIQUE, QTYNONUNIQUE) values (1101, 1100, 40, 0, 4)",
				// 4 aprons at an average of 8.00
				"insert into STOCKVALUEAVGPP (STOCKVALUEAVGPP_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, QUALITYGRADE_ID, CUSTOMEROWNED, STOCKROOM_ID,"
						+ " TRANSACTIONDATE, TRANSACTIONTYPE, ORIGIN, QUANTITY, PIECEVALUE, ACTUALSTOCKQUANTITY, AVGPURCHASEPRICE, STOCKVALUE_CURRENCY_ID)"
						+ " values (1102, 11, 6, 3, 'N', 1, timestamp '2026-01-05 10:00:00', 1, 1, 4, 8, 4, 8, 2)");
		inSession(() -> {
			// Updates the aprons' average purchase price to 9.5 with the remark new price.
			mgr().updateAvgPrices(null, 11, true, true, null, null, null, null, "APRON", 11, 2, "32", "4", 1, null, -1, "8", 9.5, 4, "new price", true);
			return null;
		});
		// The origin 1 row stays at 4 and 8, and a new row holds the same 4 pieces at 9.5, sorted
		// after it by origin.
		assertEquals("4|8;4|9.5", rows("select ACTUALSTOCKQUANTITY, AVGPURCHASEPRICE from STOCKVALUEAVGPP where PRODUCT_LINK_ID = 11 order by ORIGIN"));
		inSession(() -> {
			// One general line for the aprons, and both price rows among the details.
			assertEquals(1, mgr().getAllStockValueAvgppGeneral(1, 0, 0, null).size());
			assertEquals(2, mgr().getAllStockValueAvgppDetails(1, 11, 6, -1, 3, true, 0, 0, null).size());
			return null;
		});
	}

	@Test
	void theActualStockValueHoldsTheGradesOwnStockAndThatOfItsLocations() throws Exception {
		// Grade 3 of the vests holds 2 non-unique pieces on the reservation itself and 3 unique
		// ones on a stock quantity of location 60; one price row values 5 pieces at 10.00.
		sql("insert into PRODUCT (PRODUCT_ID, CODE) values (16, 'VEST')", "insert into PRODUCT_LINK (PRODUCT_LINK_ID, PRODUCT_ID) values (16, 16)",
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMEROWNED) values (160, 1, 16, 6, 'N')",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID, QTYNONUNIQUE) values (1600, 160, 3, 2)",
				"insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYUNIQUE, QTYNONUNIQUE) values (1601, 1600, 60, 3, 0)",
				// 2 + 3 vests at an average of 10.00
				"insert into STOCKVALUEAVGPP (STOCKVALUEAVGPP_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, QUALITYGRADE_ID, CUSTOMEROWNED, STOCKROOM_ID,"
						+ " TRANSACTIONDATE, TRANSACTIONTYPE, ORIGIN, QUANTITY, PIECEVALUE, ACTUALSTOCKQUANTITY, AVGPURCHASEPRICE, STOCKVALUE_CURRENCY_ID)"
						+ " values (1602, 16, 6, 3, 'N', 1, timestamp '2026-01-05 10:00:00', 1, 1, 5, 10, 5, 10, 2)");
		// 2 + 3 = 5 pieces and 5 × 10.00 = 50.0 come back as a list of count and value.
		assertEquals(List.of(5L, 50.0), inSession(() -> mgr().getActualStockValueAvgpp(1, 16, 6, 3, 0)));
	}

	@Test
	void stockIsReservedPickedAndInTransit() throws Exception {
		// Cap stock in grade 3: 1 unique and 2 non-unique reserved, a pick list line of 3 not
		// fully confirmed, and an unaccepted transfer of 4 shipped from stock room 2 to 1.
		sql("insert into PRODUCT (PRODUCT_ID, CODE) values (12, 'CAP')",
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMEROWNED) values (120, 1, 12, 6, 'N')",
				// 1 unique and 2 non-unique caps reserved, 3 non-unique picked, 4 on their way from stock room 2
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID, QTYUNIQUERESERVED,"
						+ " QTYNONUNIQUERESERVED) values (1200, 120, 3, 1, 2)",
				"insert into PICKLISTLINE (PICKLISTLINE_ID, PICKLIST_ID, STOCKRESERVATIONPERGRADE_ID, QTYPICKED, STOCKTYPE, CONFIRMEDCOMPLETELY)"
						+ " values (1201, 1, 1200, 3, 1, 'N')",
				"insert into STOCKTRANSFERHEADER (STOCKTRANSFERHEADER_ID, SOURCESTOCKROOM_ID, TARGETSTOCKROOM_ID, ACCEPTED) values (1202, 2, 1, 'N')",
				"insert into STOCKTRANSFERLINE (STOCKTRANSFERLINE_ID, STOCKTRANSFERHEADER_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, QUALITYGRADE_ID,"
						+ " QTYSHIPPED, UNIQUELYCODED) values (1203, 1202, 12, 6, 3, 4, 0)");
		inSession(() -> {
			// The two allocation calls differ in one flag: true gives the unique reservation of 1,
			// false the non-unique one of 2.
			assertEquals(1, mgr().getAllocations(1, -1, 12, 6, 3, true, true, false));
			assertEquals(2, mgr().getAllocations(1, -1, 12, 6, 3, true, false, false));
			// The 3 on the open pick list line.
			assertEquals(3, mgr().getPicked(1, -1, 12, 6, 3, true, 0, false));
			// The 4 shipped into stock room 1 count with the flag true; with false nothing is
			// counted, as no transfer leaves stock room 1.
			assertEquals(4, mgr().getTransitInOut(1, -1, 12, 6, 3, true, true, 0, false));
			assertEquals(0, mgr().getTransitInOut(1, -1, 12, 6, 3, true, false, 0, false));
			return null;
		});
	}

	@Test
	void availableIsOnStockLessReservedInTheGradesAndStockRoomsAsked() throws Exception {
		// Stock room 2 is added with no row in STOCKROOMSSERVICINGBU for BU1.
		sql("insert into PRODUCT (PRODUCT_ID, CODE) values (13, 'GLOVE')", "insert into STOCKROOM (STOCKROOM_ID, CODE) values (2, 'S2')",
				// the gloves of stock room 1, of stock room 2 (not serving BU1) and of customer 31 in stock room 1
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMER_ID, CUSTOMEROWNED)"
						+ " values (130, 1, 13, 6, null, 'N'), (131, 2, 13, 6, null, 'N'), (132, 1, 13, 6, 31, 'N')",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID, QTYNONUNIQUE, QTYNONUNIQUERESERVED,"
						+ " QTYUNIQUERESERVED, QTYUNIQUEWIITHMODIFRESERVED) values (1300, 130, 3, 5, 1, 1, 0), (1301, 130, 4, 3, 0, 0, 0), (1310, 131, 3, 100, 0, 0, 0),"
						+ " (1320, 132, 3, 0, 2, 0, 0)",
				"insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYUNIQUE, QTYNONUNIQUE, QTYUNIQUEWITHMODIFICATIONS)"
						+ " values (1300, 1300, 50, 4, 2, 3)");
		// Stock room 1, grade 3: 5 non-unique pieces on the reservation plus 2 non-unique and 4
		// unique on location 50 make 11, and 11 − (1 + 1) reserved = 9. Adding the used grade's 3
		// gives 12.
		inSession(() -> {
			// stock room 1: 5 + 2 non-unique and 4 unique on stock, 1 + 1 reserved; not the modified items
			assertEquals(9, mgr().getAvailableStock(0, false, 13, 6, 1, false, false, false, -1, false));
			// grade priority 2 takes the used grade too
			assertEquals(12, mgr().getAvailableStock(0, false, 13, 6, 2, false, false, false, -1, false));
			// With the fifth argument true, the 3 items with modifications on location 50 are left
			// out: 9 − 3 = 6.
			assertEquals(6, mgr().getAvailableStock(0, false, 13, 6, 1, true, false, false, -1, false));
			// With the sixth argument true the result is 12, the same as when the used grade's 3
			// are added.
			assertEquals(12, mgr().getAvailableStock(0, false, 13, 6, 1, false, true, false, -1, false));
			// the preferred stock room instead of those of the business unit
			assertEquals(100, mgr().getAvailableStock(0, false, 13, 6, 1, false, false, false, 2, false));
			// customer 31's own stock holds less than it has reserved; as the master account of customer 32 its shortage counts
			assertEquals(0, mgr().getAvailableStock(31, false, 13, 6, 1, false, false, false, -1, false));
			// Customer 31's stock definition holds 0 pieces against 2 reserved: 0 − 2 = −2 through
			// this overload for customer 32, while customer 31's own call above gives 0.
			assertEquals(-2, mgr().getAvailableStock(32, false, 13, 6, 1, false, false, 31, false, -1, 0, false));
			return null;
		});
	}

	@Test
	void aLoggedInClientCorrectsMovesAndReadsStockThroughTheRemoteBridge() throws Exception {
		// Sock reservation 1400 in grade 3 with 2 non-unique pieces on location 41, which is added
		// together with location 42.
		sql("insert into PRODUCT (PRODUCT_ID, CODE) values (14, 'SOCK')",
				"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, ROWCODE, LOCATIONCODE) values (41, 1, 1, 'V', '01'),"
						+ " (42, 1, 1, 'V', '02')",
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMEROWNED) values (140, 1, 14, 6, 'N')",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID) values (1400, 140, 3)",
				"insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYUNIQUE, QTYNONUNIQUE) values (1401, 1400, 41, 0, 2)");
		// Logs in as anna; the proxy made next carries that session, so the calls below run in
		// ANNA's session on the server.
		UserSession session = client(IAuthenticationMgr.class, null).login("anna", encrypt("secret"), "W1", "127.0.0.1", 4001, false);
		IStockRoomMgr stockRooms = client(IStockRoomMgr.class, session.getSessionUUID());
		// The reservation is fetched through the proxy and passed back in the correction and in
		// the move.
		StockReservationPerGrade socks = stockRooms.getStockReservationPerGrade(1, 14, 6, -1, false, 3);
		// Adds 3 on location 41 with reason 4: 2 + 3 = 5.
		stockRooms.correctStockReservation(socks, 3, new ReasonCode(4), 41, false, ABSDateUtils.fromDateToLong(new Date(System.currentTimeMillis())));
		assertEquals(5, stockRooms.getActualStock(1, 14, 6, 3, true));
		// two of them to location 42
		StockQuantity two = new StockQuantity();
		two.setStockReservationPerGrade(socks);
		two.setQtyNonUnique(2);
		// Moves the listed 2 pieces from 41 to 42.
		stockRooms.moveStockWithinStockroomProcess(null, 41, false, null, null, null, null, 0, 0, false, false, false, -1, 1, 42, false, false, null, 4, false,
				null, new ArrayList<StockQuantity>(List.of(two)), false, false, false);
		// Location 42 now holds the 2 pieces moved.
		assertEquals(2, stockRooms.getStockQuantityPerLocation(42, 14, 6, 3, false, -1));
		client(IAuthenticationMgr.class, session.getSessionUUID()).logout();
		// Location 41 keeps 5 − 2 = 3.
		assertEquals("3/41/0/3;3/42/0/2", stock(14));
		// Only the correction books a transaction, type 84 for 3 with reason 4; the move within
		// grade 3 adds none.
		assertEquals("84|3|4", transactions(14, "ST.TRANSACTIONTYPE_ID, ST.QUANTITY, ST.REASONCODE_ID"));
	}

	@Test
	void anAngularAppUserAndAMobileDeviceUserWorkInTheirPlantsCountryAndTheAppUserReceivesWithoutAnOrder() throws Exception {
		// Device RA-8 of plant 1 and BU 11, given to employee 9.
		sql("insert into PRODUCT (PRODUCT_ID, CODE) values (15, 'BELT')",
				"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, ROWCODE, LOCATIONCODE) values (43, 1, 1, 'W', '01')",
				// the route assistant device RA-8 of BU1, given to an employee of the plant
				"insert into MOBILEDEVICE (MOBILEDEVICE_ID, PLANT_ID, CODE, BUSINESSUNIT_ID) values (8, 1, 'RA-8', 11)",
				"insert into EMPLOYEE (EMPLOYEE_ID, EMPLOYEENUMBER, PLANT_ID, MOBILEDEVICE_ID) values (9, 9, 1, 8)");
		// A desk session of IDA at W1; the app login below goes through its UUID.
		UserSession desk = client(IAuthenticationMgr.class, null).login("ida", encrypt("secret"), "W1", "127.0.0.1", 4002, false);
		// The app names BU 11 and workstation 71 for its session.
		AngularSessionInfoDTO app = new AngularSessionInfoDTO();
		app.setUuid("app-38");
		app.setBusinessUnitID(11);
		app.setWorkstationID(71);
		UserSession appUser = client(IAuthenticationMgr.class, desk.getSessionUUID()).loginAngularApp("ida", encrypt("secret"), app);
		// The mobile login names plant P1, device RA-8 and the RA app code.
		DTOMobileDeviceInfo device = new DTOMobileDeviceInfo();
		device.setPlantCode("P1");
		device.setMobileDeviceCode("RA-8");
		device.setAppCode(MobileAppCode.RA.getCode());
		// ANNA logs in on the device without any prior session.
		UserSession mobileUser = client(IAuthenticationMgr.class, null).loginMobile("anna", encrypt("secret"), device);
		// Both sessions get business unit 11 and, through its plant, country 1.
		for (UserSession user : List.of(appUser, mobileUser))
			assertEquals("11/1", user.getBusinessUnit().getID() + "/" + user.getBusinessUnit().getPlant().getCountry().getID());

		// The app user's session receives 3 belts on location 43 with lot LOT43.
		client(IStockRoomMgr.class, appUser.getSessionUUID()).receiveItemIntoStockNonUniqueWhenNoPO(1, 15, 6, 3, 0, 0, 4, false, -1, Map.of(43L, 3), null, -1,
				false, "LOT43");
		// All three sessions are logged out before the database is read.
		for (UserSession user : List.of(appUser, mobileUser, desk))
			client(IAuthenticationMgr.class, user.getSessionUUID()).logout();
		assertEquals("3/43/0/3", stock(15));
		// The history row records W1, the code of workstation 71 named by the app session.
		assertEquals("LOT43|3|W1", rows("select LOTNUMBER, QUANTITY, WORKSTATIONCODE from RECEIVEINSTOCKHISTORY where PRODUCT_ID = 15"));
	}
}
