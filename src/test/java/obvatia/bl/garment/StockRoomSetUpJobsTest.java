/*
 * Checks StockRoomMgr against a server started once for the class and seeded with fixed rows in
 * startServer. Each test hands its manager calls to inSession, which opens a nested session for
 * BU1 and a transaction for user 7 that is committed when the work returns. Results are checked
 * through the manager's own reads in a later session, or straight from the tables through rows. No
 * data is reset between tests, so rows written or deleted by one test stay for the tests after it.
 * The alias set up at the end of the seeding lets the database function call reach
 * fillActiveStockLocationDist in this class.
 */
package obvatia.bl.garment;

import static obvatia.bl.ServerTestContext.rows;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.ServerTestContext;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.NonBusinessDay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.StockRoomLockedException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The set-up of the stock rooms through StockRoomMgr, in a session of business unit BU1 at workstation W1 (user 7) on the started
 * server: the business units that stock rooms S1, S2 and S3 service, their locations, location types and standard locations, their
 * suppliers and stock definitions, the products they keep, their labels, out-of-stock actions, internal supply chains, non-business
 * days, the lock of their purchase requisition generation, and the active stock locations of the business units.
 */
public class StockRoomSetUpJobsTest {

	/**
	 * The Spring context of the started server, kept so stopServer can close it.
	 */
	private static ConfigurableApplicationContext context;

	/**
	 * Runs once before every test, so the seed rows below are shared by all tests and never
	 * reloaded.
	 */
	@BeforeAll
	static void startServer() throws Exception {
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		// Seeds the quantities the product test traces. Jacket size 48 in new grade (911) has 2
		// non-unique items, 1 of them reserved, plus 4 unique items on location 10, and 1 more in
		// used grade (916), which makes 7. Size 52 (912) has 3. The last statement registers the
		// static method below as the database function FILL_ACTIVESTOCKLOCATIONDIST.
		sql("insert into COUNTRY (COUNTRY_ID, CODE, DEFAULTCURRENCY_ID) values (1, 'NL', 2)",
				"insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID, COUNTRY_ID) values (1, 'P1', 'Plant one', 1, 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1'), (12, 1, 'BU2')",
				"insert into WORKSTATION (WORKSTATION_ID, CODE, PLANT_ID) values (71, 'W1', 1), (73, 'W2', 1)",
				// user 7 of user group 5, which holds BU2
				"insert into SYSTEMUSER (SYSTEMUSER_ID, USERNAME, USERGROUP_ID, LANGUAGE_ID, ACTIVE) values (7, 'U7', 5, 1, 'Y')",
				"insert into BUSINESSUNITSPERUSERGROUP (USERGROUP_ID, BUSINESSUNIT_ID) values (5, 12)",
				"insert into STOCKROOM (STOCKROOM_ID, CODE, NAME, MANAGEDBYBU_ID, PASSWORDAPPROVEPO) values (1, 'S1', 'Stock one', 11, 'PW1'),"
						+ " (2, 'S2', 'Stock two', 12, null), (3, 'S3', 'Stock three', 12, null)",
				// S1 services BU1 first and BU2, S2 services BU1 second
				"insert into STOCKROOMSSERVICINGBU (STOCKROOMSSERVICINGBU_ID, STOCKROOM_ID, BUSINESSUNIT_ID, PRIORITY) values (21, 1, 11, 1), (22, 1, 12, 2),"
						+ " (23, 2, 11, 2)",
				"insert into LOCATIONTYPE (LOCATIONTYPE_ID, CODE, PICKINGLOCATION, OVERFLOWLOCATION) values (1, 'STD', 'N', 'N'), (2, 'OVF', 'N', 'Y')",
				"insert into STOCKROOMLOCATIONTYPE (STOCKROOM_ID, LOCATIONTYPE_ID) values (2, 1)",
				"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, ROWCODE, LOCATIONCODE) values (10, 1, 1, 'R1', '01'),"
						+ " (11, 1, 2, 'R1', '02'), (12, 1, 1, 'R2', '01'), (13, 1, 1, 'R3', '01'), (14, 3, 2, 'A', '01')",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (5, 'JACKET'), (6, 'TROUSERS'), (7, 'CAP')",
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (1, '48'), (2, '52'), (3, '56')",
				"insert into PRODUCTSIZE (PRODUCT_ID, SIZEDEFINITION_ID) values (5, 1), (5, 2), (5, 3)",
				"insert into QUALITYGRADE (QUALITYGRADE_ID, CODE, NEWGARMENT, DEFECTITEM, STOCKVALUATIONMETHOD) values (3, 'N', 'Y', 'N', 0), (4, 'U', 'N', 'N', 0)",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, ORDERINGSTOCKROOM_ID) values (40, 400, 'Clinic', 11, 1)",
				// 201 an outside supplier, 202 and 204 the internal suppliers of S2 and S3, 203 inactive
				"insert into SUPPLIER (SUPPLIER_ID, SUPPLIERNUMBER, NAME, SUPPLIERTYPE, SUPPLYINGSTOCKROOM_ID, DATEINACTIVE) values (201, 1, 'Weaver', 0, null, null),"
						+ " (202, 2, 'Stock two', 1, 2, null), (203, 3, 'Old', 0, null, date '2020-01-01'), (204, 4, 'Stock three', 1, 3, null)",
				"insert into STOCKROOMSUPPLIER (STOCKROOM_ID, SUPPLIER_ID) values (1, 201), (1, 202), (1, 203), (2, 204)",
				"insert into PURCHASEORDERHEADER (PURCHASEORDERHEADER_ID, SUPPLIER_ID, STOCKROOM_ID) values (601, 202, 1)",
				// S1 keeps jackets of sizes 48 and 52 and trousers of the laundry, caps of customer 40; S2 caps
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMER_ID, DEFAULTSUPPLIER_ID) "
						+ "values (901, 1, 5, 1, null, 201), (902, 1, 5, 2, null, null), (903, 1, 6, 1, null, null), (904, 1, 7, 1, 40, null), (905, 2, 7, 1, null, null)",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID, QTYNONUNIQUE, QTYNONUNIQUERESERVED) "
						+ "values (911, 901, 3, 2, 1), (912, 902, 3, 3, 0), (913, 903, 3, 0, 0), (914, 904, 3, 8, 0), (915, 905, 3, 9, 0), (916, 901, 4, 1, 0)",
				"insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYUNIQUE, QTYNONUNIQUE, QTYUNIQUEWITHMODIFICATIONS) "
						+ "values (1, 911, 10, 4, 0, 0)",
				// trousers stand on R2-01 for sizes 48 and 52; R3-01 holds the caps of customer 40
				"insert into STANDARDLOCATIONPERPRODUCT (STANDARDLOCATIONPERPRODUCT_ID, STOCKROOMLOCATION_ID, PRODUCT_ID, CUSTOMEROWNED, CUSTOMER_ID, PRIORITY, "
						+ "DEFINEPERSIZE) values (501, 12, 6, 'N', null, 1, 'Y'), (502, 13, 7, 'Y', 40, 1, 'N')",
				"insert into STANDARDLOCATIONPERSIZE (STANDARDLOCATIONPERSIZE_ID, STANDARDLOCATIONPERPRODUCT_ID, SIZEDEFINITION_ID) values (551, 501, 1), (552, 501, 2)",
				// the labels that stock room S3 prints
				"insert into LABELLAYOUT (LABELLAYOUT_ID, CODE, LABELTYPE) values (61, 'L1', 1)",
				"insert into STOCKLABELS (STOCKLABELS_ID, STOCKROOM_ID, DIALOGCODE, TYPEOFMERCHANDISE, NEWGRADE, AUTOPRINT) values (801, 3, 'RECEIVE', 1, 'Y', 'Y'),"
						+ " (802, 3, 'RECEIVE', 2, 'Y', 'N'), (803, 3, 'RECEIVE', 1, 'N', 'N')",
				"insert into OOSACTION (OOSACTION_ID, FACTORYDESCRIPTION) values (3, 'Notify')",
				"insert into OOSRESTRICTION (OOSRESTRICTION_ID, FACTORYDESCRIPTION) values (1, 'Warn'), (2, 'Block')",
				"insert into STOCKROOMOOSACTIONS (STOCKROOM_ID, OOSACTION_ID) values (2, 3)",
				// jackets of size 48 are back in service, those of size 52 out of service
				"insert into OUTOFSERVICEPRODUCT (OUTOFSERVICEPRODUCT_ID, STOCKRESERVATIONPERGRADE_ID, SEQUENCENUMBER, STATUS) values (1, 911, 1, 1), (2, 911, 2, 0),"
						+ " (3, 912, 1, 2)",
				"insert into ACTIVESTOCKLOCATION (ACTIVESTOCKLOCATION_ID, BUSINESSUNIT_ID, SECTION, LOCATION, XCOORDINATE, YCOORDINATE) values (701, 11, 'A', '01', 3, 4),"
						+ " (702, 12, 'B', '01', 3, 4)",
				"create alias if not exists FILL_ACTIVESTOCKLOCATIONDIST for \"" + StockRoomSetUpJobsTest.class.getName() + ".fillActiveStockLocationDist\"");
	}

	/**
	 * Closes the server's context and clears the static reference in Main as well.
	 */
	@AfterAll
	static void stopServer() {
		context.close();
		Main.applicationContext = null;
	}

	/**
	 * The database's fill_activestocklocationdist (which only Oracle holds): the active stock locations of the business unit with the
	 * code get their distances, and the run is logged for the user.
	 */
	public static void fillActiveStockLocationDist(Connection con, String businessUnitCode) throws SQLException {
		// Adds one ACTIVESTOCKLOCATIONDIST row per active stock location of the unit with the
		// given code. With the seed, BU1 has only location 701, so one row is added.
		try (PreparedStatement stmt = con.prepareStatement("insert into ACTIVESTOCKLOCATIONDIST (ACTIVESTOCKLOCATION_ID) select ASL.ACTIVESTOCKLOCATION_ID"
				+ " from ACTIVESTOCKLOCATION ASL join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = ASL.BUSINESSUNIT_ID where BU.CODE = ?")) {
			stmt.setString(1, businessUnitCode);
			// The row count goes into the log text, for example "1 locations of BU1 filled". The
			// distance test expects that exact text back from fillActiveStockLocationDistance.
			int filled = stmt.executeUpdate();
			// The log row takes its id from SEQ_ABSLOG and is written for user 7, the same user
			// that every inSession runs as.
			try (PreparedStatement log = con.prepareStatement("insert into ABSLOG (ABSLOG_ID, LOGSOURCE, MESSAGE, SYSTEMUSER_ID) values (SEQ_ABSLOG.nextval,"
					+ " 'fill_activestocklocationdist', ?, 7)")) {
				log.setString(1, filled + " locations of " + businessUnitCode + " filled");
				log.executeUpdate();
			}
		}
	}

	/**
	 * Fetches the manager bean from Main on each call, so it always comes from the running
	 * context.
	 */
	private static StockRoomMgr mgr() {
		return Main.getBean(StockRoomMgr.class);
	}

	/**
	 * Runs on workstation 71 (W1). Only the lock test chooses workstation 73 (W2) through the
	 * overload.
	 */
	private static <T> T inSession(Callable<T> work) throws Exception {
		return inSession(71, work);
	}

	/** Runs the work in a session of BU1 at the workstation and a transaction of user 7 that is committed. */
	private static <T> T inSession(long workstationID, Callable<T> work) throws Exception {
		// Only the fields the session needs are filled: unit 11 with code BU1, in plant 1 of
		// country 1.
		Plant plant = new Plant(1);
		plant.setCountry(new Country(1));
		BusinessUnit bu = new BusinessUnit(11);
		bu.setCode("BU1");
		bu.setPlant(plant);
		Workstation workstation = new Workstation(workstationID);
		// The session is started before the transaction is opened, and the finally block ends them
		// in the reverse order.
		Session session = ServerSessionMgr.createTestSession();
		session.setSysUserProfile(new SysUserProfile(7));
		session.updateBusinessUnit(bu);
		session.setWorkstation(workstation);
		ServerSessionMgr.startNestedSession(session);
		// The transaction belongs to user 7 and is labelled with this class and method.
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "StockRoomSetUpJobsTest", "inSession");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			// Commit runs only when the work returns normally. An exception skips the commit and
			// propagates to the caller. The lock test relies on this to receive
			// StockRoomLockedException in assertThrows.
			T result = work.call();
			Transaction.commit();
			return result;
		} finally {
			// Runs on success and on failure alike, so a failing test doesn't leave a nested
			// transaction or session open for the next test.
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
			ServerSessionMgr.endNestedSession();
		}
	}

	/**
	 * Joins the ids of the elements with single spaces, for example "11 12". An empty list gives
	 * "". Each element must be a PersistentObject, or the cast throws.
	 */
	private static String ids(List<?> list) {
		return list.stream().map(po -> String.valueOf(((PersistentObject) po).getID())).collect(Collectors.joining(" "));
	}

	/**
	 * Joins the stock room codes with single spaces, for example "S1 S2". An empty list gives "".
	 */
	private static String codes(List<?> stockRooms) {
		return stockRooms.stream().map(sr -> ((StockRoom) sr).getCode()).collect(Collectors.joining(" "));
	}

	/**
	 * Takes alternating field names and values. An odd number of arguments makes the last pair's
	 * value index run past the array and throw. Each condition is added with the fixed arguments 1
	 * and 9.
	 */
	private static SelectionCriteria criteria(Object... fieldsAndValues) {
		SelectionCriteria sc = new SelectionCriteria();
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			sc.addCondition((String) fieldsAndValues[i], 1, fieldsAndValues[i + 1], 9);
		}
		return sc;
	}

	/**
	 * S1 services BU1 with priority 1 and BU2 with priority 2, and S2 services only BU1. S1 is
	 * managed by BU1, while S2 and S3 are managed by BU2.
	 */
	@Test
	void theBusinessUnitsThatAStockRoomServicesAndTheStockRoomsOfABusinessUnit() throws Exception {
		BusinessUnit bu1 = new BusinessUnit(11);
		BusinessUnit bu2 = new BusinessUnit(12);
		inSession(() -> {
			// Gives the units servicing S1 in the order 11 then 12. Pair (1, 12) has priority 2.
			assertEquals("11 12", ((List<?>) mgr().getAllBusinessUnits(1)).stream().map(srbu -> String.valueOf(((StockRoomServicingBU) srbu).getBusinessUnit().getID()))
					.collect(Collectors.joining(" ")));
			assertEquals(2, mgr().loadSRBU(1, 12).getPriority());
			assertTrue(mgr().existsStockRoomServicingBU(2, 11));
			assertFalse(mgr().isBUServicingStockroom(2, 12));
			// The result is true for 12 and 11 together, even though 12 doesn't service S2, but
			// false for 12 alone.
			assertTrue(mgr().areBUsServicingStockroom(2, List.of(12L, 11L)));
			assertFalse(mgr().areBUsServicingStockroom(2, List.of(12L)));
			assertEquals("S1 S2", codes(mgr().getAllStockRoomsServicedByBUForCombo(bu1, false, false)));
			// S1 services BU2 too
			assertEquals("S2", codes(mgr().getAllStockRoomsServiceOneBUForCombo(bu1)));
			// S2 and S3 have MANAGEDBYBU 12.
			assertEquals("S2 S3", codes(mgr().getAllStockRoomsManagedByBU(bu2)));
			assertEquals("S1 S2 S3", codes(mgr().getAllStockRoomsManagedByPlant(1)));
			// Customer 40 orders from S1, and S1 holds definitions for product 5.
			assertEquals("S1", codes(mgr().getAllStockRoomsServicedByBUForCustomerProduct(40, 5)));
			// of the user's group (BU2)
			assertEquals("S1", codes(mgr().getAllStockRoomsServicedByUserGroupForCombo(7)));
			// Restricting to BU1 leaves no stock room, and codes turns the empty list into "".
			assertEquals("", codes(mgr().getAllStockRoomsServicedByUserGroupForCombo(7, bu1)));
			// Passing stock room 3 adds S3 next to the group's S1.
			assertEquals("S1 S3", codes(mgr().getAllStockRoomsServicedByUserGroupAndStockroomForCombo(7, 3)));
			// Gives S1 through user 7's group and S2 and S3 through management by BU2.
			assertEquals("S1 S2 S3", codes(mgr().getAllStockRoomsServicedByOrManagedByBU(7, bu2)));
			return null;
		});
	}

	@Test
	void locationsAreFoundByCodeAndDeletedOnceFreeOfStockAndProducts() throws Exception {
		inSession(() -> {
			// Location R1-02 of S1 is location 11.
			assertEquals(11, mgr().getStockRoomLocationID(1, "R1", "02"));
			assertEquals(12, mgr().getStockRoomLocation(1, "R2", "01").getID());
			// Gives the distinct row codes of S1's locations, sorted.
			assertEquals("[R1, R2, R3]", mgr().getAllStockRoomLocationRows(criteria("stockRoom", 1L)).toString());
			assertEquals("[01, 02]", mgr().getAllStockRoomLocationLocations(criteria("stockRoom", 1L, "rowCode", "R1")).toString());
			// Location 11 is the only location of S1 with the overflow type OVF.
			assertEquals("11", ids(mgr().getAvailableLocations(criteria("stockRoomID", 1L, "standardVSOverflow", Boolean.TRUE), false)));
			// stock on R1-01, trousers' standard location R2-01
			assertEquals(1, mgr().canDeleteStockRoomLocation(10));
			// The result 2 stands for the trousers' standard location on R2-01, and 0 for a
			// location that is free.
			assertEquals(2, mgr().canDeleteStockRoomLocation(12));
			assertEquals(0, mgr().canDeleteStockRoomLocation(11));
			// Removes the trousers' standard location from location 12. Only a later session is
			// checked for a result of 0.
			mgr().disconnectProductsFromLocation(12);
			return null;
		});
		assertEquals(0, (int) inSession(() -> mgr().canDeleteStockRoomLocation(12)));
	}

	@Test
	void locationTypesAreLinkedToTheStockRoomAndUnlinkedWhileNoLocationUsesThem() throws Exception {
		// Links the existing types 1 and 2 to S3. The third call passes a new type with the flag
		// true and gets back the id of the row it creates.
		inSession(() -> mgr().insertUpdateLocationType(new LocationType(1), 3, false, true));
		inSession(() -> mgr().insertUpdateLocationType(new LocationType(2), 3, false, true));
		LocationType picking = new LocationType();
		picking.setPickingLocation(true);
		long pickingID = inSession(() -> mgr().insertUpdateLocationType(picking, 3, true, true));
		// The new type's picking flag was stored as Y.
		assertEquals("Y", rows("select PICKINGLOCATION from LOCATIONTYPE where LOCATIONTYPE_ID = " + pickingID));
		inSession(() -> {
			assertEquals("1 2 " + pickingID, ids(mgr().getAllLocationTypesStockroom(3)));
			// All three types are linked now, so none is left to offer for S3.
			assertEquals("", ids(mgr().getAvailableLocationTypesStockroom(3)));
			// the overflow and the picking types
			assertEquals("2 " + pickingID, ids(mgr().getAllLocationTypesPerStockroom(3, true)));
			// location A-01 is of type 2
			assertFalse(mgr().canDeleteStockRoomLocationType(3, 2));
			// No location of S3 uses the picking type, so it may be unlinked.
			assertTrue(mgr().canDeleteStockRoomLocationType(3, pickingID));
			mgr().deleteLocationTypeStockroom(3, pickingID);
			return null;
		});
		inSession(() -> {
			// Once unlinked, the picking type has no link to S3 any more, while type 2 is still
			// linked.
			assertNull(mgr().getLocationTypeStockroom(3, pickingID));
			assertEquals(2, mgr().getLocationTypeStockroom(3, 2).getID());
			// The unlinked picking type is again offered as available for S3.
			assertEquals(String.valueOf(pickingID), ids(mgr().getAvailableLocationTypesStockroom(3)));
			return null;
		});
	}

	/**
	 * The type of location 13 comes from its standard location. Caps of customer 40 give
	 * CustomerOwned; after they are replaced by jackets, the result is Laundry.
	 */
	@Test
	void standardLocationsOfProductsAreStoredAndGiveTheLocationsStockType() throws Exception {
		assertEquals("CustomerOwned", inSession(() -> mgr().getStockType(13)));
		StandardLocationPerProduct jackets = new StandardLocationPerProduct();
		jackets.setStockRoomLocation(new StockRoomLocation(13));
		jackets.setProduct(new Product(5));
		jackets.setActive(true);
		jackets.setDbFlag('I');
		StandardLocationPerProduct caps = new StandardLocationPerProduct(502);
		caps.setDbFlag('D');
		inSession(() -> {
			mgr().storeAllStandardLocationsPerProduct(List.of(jackets, caps));
			// Removes size 48 (definition 1) from the trousers' per-size list under row 501,
			// leaving size 2.
			mgr().deleteStandardLocationPerSize(501, 1);
			return null;
		});
		// The new row is stored as not customer owned and active.
		assertEquals("5|N|Y", rows("select PRODUCT_ID, CUSTOMEROWNED, ACTIVE from STANDARDLOCATIONPERPRODUCT where STOCKROOMLOCATION_ID = 13"));
		assertEquals("2", rows("select SIZEDEFINITION_ID from STANDARDLOCATIONPERSIZE where STANDARDLOCATIONPERPRODUCT_ID = 501"));
		inSession(() -> {
			assertEquals("Laundry", mgr().getStockType(13));
			// the empty standard locations of S1: not R1-01 with stock, not the overflow R1-02
			assertEquals("12 13", ids(mgr().getAvailableStandardLocations(1, false, -1, true)));
			// Location 10 holds 4 unique jackets under reservation 911.
			assertEquals(4, mgr().getActualStockPerStandardLocation(10, 5, false, -1));
			return null;
		});
	}

	/**
	 * S1 has suppliers 201 (outside), 202 (internal, supplying from S2) and 203 (inactive). Jacket
	 * definition 901 uses 201 as its default supplier, and purchase order 601 goes to 202.
	 */
	@Test
	void suppliersOfTheStockRoomAndTheDefaultSuppliersOfItsStockDefinitions() throws Exception {
		inSession(() -> {
			assertEquals("201 202 203", mgr().getAllSuppliers(1).stream().map(srs -> String.valueOf(srs.getSupplier().getID())).collect(Collectors.joining(" ")));
			// With the flag true, the internal 202 comes before 201, and the inactive 203 is not
			// in the list.
			assertEquals("202 201", ids(mgr().getSupplierForCombo(1, true)));
			// Rows marked S are outside suppliers of S1, and the row marked C is customer 40,
			// whose ordering stock room is S1. The internal 202 is not listed.
			assertEquals("[[S, 201, 1, Weaver], [S, 203, 3, Old], [C, 40, 400, Clinic]]", mgr().getSupplierAndCustomerForStockRoom(1, 0).toString());
			// Finds the internal supplier whose supplying stock room has code S2.
			assertEquals(202, mgr().getInternalSupplierForStockroomCode("S2").getID());
			// 201 supplies jackets by default, S1 has ordered from 202
			assertEquals(1, mgr().canDeleteStockRoomSupplier(1, 201));
			// The result 2 stands for the order placed with 202, 1 for 201's default supply, and 0
			// for 203, which is unused.
			assertEquals(2, mgr().canDeleteStockRoomSupplier(1, 202));
			assertEquals(0, mgr().canDeleteStockRoomSupplier(1, 203));
			mgr().deleteStockRoomSupplier(1, 203);
			return null;
		});
		// rows joins columns with "|" and rows with ";", so the ";" is turned into "|" to compare.
		assertEquals("201|202", rows("select SUPPLIER_ID from STOCKROOMSUPPLIER where STOCKROOM_ID = 1 order by SUPPLIER_ID").replace(';', '|'));

		StockDefinitionPerItem jackets = new StockDefinitionPerItem();
		jackets.setStockRoom(new StockRoom(3));
		jackets.setProduct(new Product(5));
		jackets.setSizeDefinition(new SizeDefinition(1));
		jackets.setMaxQtyNew(20);
		// Returns the ids the insert generated, in list order, so index 0 is the jackets' id.
		long jacketsID = inSession(() -> mgr().insertStockDefinitionPerItems(List.of(jackets))).get(0);
		StockDefinitionPerItem caps = new StockDefinitionPerItem();
		caps.setStockRoom(new StockRoom(3));
		caps.setProduct(new Product(7));
		caps.setSizeDefinition(new SizeDefinition(1));
		caps.setCustomer(new Customer(40));
		caps.setDefaultSupplier(new Supplier(204));
		inSession(() -> {
			// The jackets' definition is given supplier 204, and caps for customer 40 are added
			// with it. The caps' MAXQTYNEW ends up 0, while the jackets keep 20.
			mgr().storeStockDefinitionItems(204, List.of(jacketsID), List.of(caps));
			// S2's caps definition 905 gets supplier 201.
			mgr().updateStockDefinitionItems(201, new ArrayList<>(List.of(905L)));
			return null;
		});
		assertEquals("5|1|null|204|20;7|1|40|204|0", rows("select PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMER_ID, DEFAULTSUPPLIER_ID, MAXQTYNEW from STOCKDEFINITIONPERITEM"
				+ " where STOCKROOM_ID = 3 order by PRODUCT_ID"));
		assertEquals("201", rows("select DEFAULTSUPPLIER_ID from STOCKDEFINITIONPERITEM where STOCKDEFINITIONPERITEM_ID = 905"));
	}

	@Test
	void productsAndSizesOfTheStockRoomWithTheirQuantities() throws Exception {
		inSession(() -> {
			// Only the jacket is returned with these arguments. The trousers, with 0 on stock,
			// appear only when the last flag is true.
			List<?> products = mgr().getAllProductsPerStockRoom(1, true, -1, null, false);
			assertEquals(1, products.size());
			ProductPerStock jackets = (ProductPerStock) products.get(0);
			assertEquals("JACKET", jackets.getProduct().getCode());
			// 2 + 4 + 1 on stock of size 48, 3 of size 52; 1 reserved
			assertEquals(10, jackets.getQtyOnStock());
			assertEquals(1, jackets.getQtyReserved());
			assertEquals("5 6", ((List<?>) mgr().getAllProductsPerStockRoom(1, true, -1, null, true)).stream()
					.map(pps -> String.valueOf(((ProductPerStock) pps).getProduct().getID())).collect(Collectors.joining(" ")));
			// S1's definition 904 of customer 40's caps has 8 items.
			assertEquals(8, ((ProductPerStock) mgr().getProductPerStockRoom(1, false, 40, 7)).getQtyOnStock());
			// per default supplier: none for size 52, 201 for size 48
			assertEquals("201 7;null 3", quantities(mgr().getProdPerStockRoomDefineSupp(1, true, -1, null, 5, false)));
			// Definition 901 gives 7 and 902 gives 3.
			assertEquals("7 3", ((List<?>) mgr().getAllSizesPerStockRoom(new ArrayList<>(List.of(901L, 902L)), false)).stream()
					.map(pps -> String.valueOf(((ProductPerStock) pps).getQtyOnStock())).collect(Collectors.joining(" ")));
			// size 48 in a new and a used grade
			assertEquals("true 6;false 1", ((List<?>) mgr().getAllSizesPerStockPerNewUsedDefSupp(new ArrayList<>(List.of(901L)))).stream()
					.map(pps -> ((ProductPerStock) pps).isNewItem() + " " + ((ProductPerStock) pps).getQtyOnStock()).sorted(Comparator.reverseOrder())
					.collect(Collectors.joining(";")));
			// Product 5 comes in sizes 48, 52 and 56, and S1 defines only 48 and 52.
			assertEquals("56", mgr().getAllSizesNotInStockForExistingProduct(5, 1).stream().map(pps -> pps.getSizeDefinition().getCode())
					.collect(Collectors.joining(" ")));
			return null;
		});
	}

	/**
	 * Formats each entry as "supplier quantity", writing "null" when there is no default supplier.
	 * Sorting makes the result independent of query order: "201 7" sorts before "null 3" because 2
	 * comes before n.
	 */
	private static String quantities(List<?> productsPerStock) {
		return productsPerStock.stream().map(o -> (ProductPerStock) o)
				.map(pps -> (pps.getDefaultSupplier() == null ? "null" : String.valueOf(pps.getDefaultSupplier().getID())) + " " + pps.getQtyOnStock())
				.sorted().collect(Collectors.joining(";"));
	}

	@Test
	void stockLabelsAreFilledFromTheDialogsAndPrintedAutomaticallyOnceSet() throws Exception {
		// Fills the label table for the arguments true and 1. Two rows come back empty, and the
		// first has merchandise type 1.
		inSession(() -> {
			mgr().fillTable(true, 1);
			return null;
		});
		List<?> empty = inSession(() -> mgr().getEmptyStockLabels(true, 1));
		assertEquals(2, empty.size());
		StockLabels typeOne = (StockLabels) empty.get(0);
		assertEquals(1, typeOne.getTypeOfMerchandise());
		// Sets type 1 to print automatically with layout L1 (61). The second fillTable adds no
		// rows, so there are still 2 labels, of which 1 is empty.
		typeOne.setAutoPrint(true);
		typeOne.setLabelLayout(new LabelLayout(61));
		inSession(() -> {
			mgr().updateStockLabels(new ArrayList<>(List.of(typeOne)));
			mgr().fillTable(true, 1);
			return null;
		});
		inSession(() -> {
			assertEquals(2, mgr().getAllStockLabels(true, 1).size());
			assertEquals(1, mgr().getEmptyStockLabels(true, 1).size());
			assertEquals("L1", mgr().getAutoPrintPerStockroom(1, "RECEIVE").get(0).getLabelLayout().getCode());
			// Type 1 prints on RECEIVE automatically, while type 2 doesn't.
			assertTrue(mgr().isAutoPrintStockReceptionSticker(1, "RECEIVE", 1, true));
			assertFalse(mgr().isAutoPrintStockReceptionSticker(1, "RECEIVE", 2, true));
			return null;
		});
	}

	@Test
	void outOfStockActionsAreSetWithTheirRestrictionsAndTheOutOfServiceSizesFound() throws Exception {
		// S1 has no actions yet, so all three come back empty. Storing them with the flag true
		// writes each without a restriction.
		List<StockroomOOSActions> empty = inSession(() -> mgr().getEmptyStockroomOOSActions(1));
		assertEquals("1 2 3", empty.stream().map(a -> String.valueOf(a.getOosAction().getID())).collect(Collectors.joining(" ")));
		inSession(() -> {
			mgr().updateStockroomOOSActions(empty, true);
			return null;
		});
		// Action 3 is given restriction 2 (Block), stored with the flag false, and the row is
		// updated in place.
		StockroomOOSActions notify = empty.get(2);
		notify.setOosRestriction(new OOSRestriction(2));
		inSession(() -> {
			mgr().updateStockroomOOSActions(List.of(notify), false);
			return null;
		});
		assertEquals("1|null;2|null;3|2", rows("select OOSACTION_ID, OOSRESTRICTION_ID from STOCKROOMOOSACTIONS where STOCKROOM_ID = 1 order by OOSACTION_ID"));
		inSession(() -> {
			assertEquals(0, mgr().getEmptyStockroomOOSActions(1).size());
			// without advanced purchasing the actions of back orders and replenishment are left out
			List<StockroomOOSActions> set = mgr().getAllStockroomOOSActions(1);
			assertEquals(1, set.size());
			assertEquals("Block", set.get(0).getOosRestriction().getFactoryDescription());
			// Gives the restrictions returned for action 3, namely 1 and 2.
			assertEquals("1 2", ids(mgr().getAllRestrictions(3)));
			// For size 48, the newest row (sequence 2) has status 0 and the result is false. For
			// size 52, the only row has status 2 and the result is true.
			assertFalse(mgr().checkOutOfService(1, 5, 1, 3, null, -1));
			assertTrue(mgr().checkOutOfService(1, 5, 2, 3, null, -1));
			return null;
		});
	}

	@Test
	void internalSupplyChainsAreReplacedPerStockDefinitionAndGradeCategory() throws Exception {
		// Both chains are for definition 901 and grade category 1: S2 comes first and S3 second.
		InternalSupplyChain fromS2 = supplyChain(2, 1);
		InternalSupplyChain fromS3 = supplyChain(3, 2);
		inSession(() -> {
			mgr().updateInternalSupplyChains(new ArrayList<>(List.of(fromS2, fromS3)));
			return null;
		});
		assertEquals("2|1;3|2", rows("select SUPPLYINGSTOCKROOM_ID, SEQUENCENUMBER from INTERNALSUPPLYCHAIN where STOCKDEFINITIONPERITEM_ID = 901 order by SEQUENCENUMBER"));
		inSession(() -> {
			// Storing one chain for the same definition and category leaves only that chain, so
			// the two earlier rows are gone.
			mgr().updateInternalSupplyChains(new ArrayList<>(List.of(supplyChain(3, 1))));
			return null;
		});
		assertEquals("3|1", rows("select SUPPLYINGSTOCKROOM_ID, SEQUENCENUMBER from INTERNALSUPPLYCHAIN where STOCKDEFINITIONPERITEM_ID = 901"));
		inSession(() -> {
			// Deleting by stock room 1, definition 901 and category 1 empties the table.
			mgr().deleteInternalSupplyChains(1, 901, 1);
			return null;
		});
		assertEquals("0", rows("select count(*) from INTERNALSUPPLYCHAIN"));
		// S1's internal supplier 202 takes from S2, whose internal supplier 204 takes from S3
		assertEquals("S2, S3", inSession(() -> mgr().getInternalSupplyChainStockroomsAsString(new StockReservationPerGrade(911))));
	}

	/**
	 * Builds a chain of S1 for definition 901 and grade category 1, with the given supplying stock
	 * room and place in the sequence.
	 */
	private static InternalSupplyChain supplyChain(long supplyingStockRoomID, int sequenceNumber) {
		InternalSupplyChain isc = new InternalSupplyChain();
		isc.setStockRoom(new StockRoom(1));
		isc.setStockDefinitionPerItem(new StockDefinitionPerItem(901));
		isc.setGradeCategory(1);
		isc.setSupplyingStockRoom(new StockRoom(supplyingStockRoomID));
		isc.setSequenceNumber(sequenceNumber);
		return isc;
	}

	@Test
	void nonBusinessDaysOfTheStockRoomAreStoredPerYear() throws Exception {
		NonBusinessDay christmas = nonBusinessDay("2026-12-25");
		NonBusinessDay boxingDay = nonBusinessDay("2026-12-26");
		// Inserts three days for S2.
		inSession(() -> {
			mgr().storeAllNonBusinessDaysForStockroom(new ArrayList<>(List.of(christmas, boxingDay, nonBusinessDay("2027-01-01"))));
			return null;
		});
		// Christmas is marked for deletion, and boxing day for an update to close status 3.
		christmas.setDbFlag('D');
		boxingDay.setDbFlag('U');
		boxingDay.setCloseStatus(3);
		inSession(() -> {
			mgr().storeAllNonBusinessDaysForStockroom(new ArrayList<>(List.of(christmas, boxingDay)));
			return null;
		});
		inSession(() -> {
			// Asking for year 2026 leaves out 2027-01-01. After the deletion, only boxing day
			// remains.
			List<?> days = mgr().getStockroomNonBusinessDaysCollection(2, 2026);
			assertEquals(1, days.size());
			assertEquals(Date.valueOf("2026-12-26"), ((NonBusinessDay) days.get(0)).getNonBusinessDate());
			assertEquals(3, ((NonBusinessDay) days.get(0)).getCloseStatus());
			return null;
		});
	}

	/**
	 * Gives a new day of S2 with close status 1 and the flag I, so storing it inserts it.
	 */
	private static NonBusinessDay nonBusinessDay(String date) {
		NonBusinessDay day = new NonBusinessDay();
		day.setNonBusinessDate(Date.valueOf(date));
		day.setStockRoomID(2);
		day.setCloseStatus(1);
		day.setDbFlag('I');
		return day;
	}

	@Test
	void theStockRoomScreenAndItsPassword() throws Exception {
		inSession(() -> {
			// Returns, in order: the stock room, its suppliers (204), its location types (1) and
			// its out-of-stock actions (3).
			List<?> screen = mgr().loadStockRoomForScreen(new StockRoom(2));
			assertEquals("Stock two", ((StockRoom) screen.get(0)).getName());
			assertEquals(204, ((StockRoomSupplier) ((List<?>) screen.get(1)).get(0)).getSupplier().getID());
			assertEquals("1", ids((List<?>) screen.get(2)));
			assertEquals(3, ((StockroomOOSActions) ((List<?>) screen.get(3)).get(0)).getOosAction().getID());
			// S1's password is PW1.
			assertEquals("PW1", mgr().getStockroomPassword(1));
			return null;
		});
	}

	@Test
	void thePurchaseRequisitionGenerationOfAStockRoomIsLockedForOneWorkstation() throws Exception {
		inSession(() -> {
			// A second lock from the same workstation, 71, goes through.
			mgr().lockStockRoomForPRGeneration(2);
			mgr().lockStockRoomForPRGeneration(2);
			return null;
		});
		assertEquals("71", rows("select PRGENWORKSTATION_ID from STOCKROOM where STOCKROOM_ID = 2"));
		// A lock from workstation 73 while 71 holds the lock throws, and the message names S2. The
		// exception reaches assertThrows through inSession without a commit.
		StockRoomLockedException locked = assertThrows(StockRoomLockedException.class, () -> inSession(73, () -> {
			mgr().lockStockRoomForPRGeneration(2);
			return null;
		}));
		assertTrue(locked.getMessage().contains("S2"), locked.getMessage());
		// After 71 releases the lock, workstation 73 can take it, and the row shows 73.
		inSession(() -> {
			mgr().releaseStockRoomForPRGeneration(2);
			return null;
		});
		inSession(73, () -> {
			mgr().lockStockRoomForPRGeneration(2);
			return null;
		});
		assertEquals("73", rows("select PRGENWORKSTATION_ID from STOCKROOM where STOCKROOM_ID = 2"));
	}

	@Test
	void activeStockLocationsOfTheBusinessUnitGetTheirDistances() throws Exception {
		inSession(() -> {
			// Coordinates (3, 4) in unit 11 match 701. Location 702 has the same coordinates but
			// lies in unit 12, and (3, 5) matches nothing.
			assertEquals(701, mgr().checkForIdenticalCoordinates(3, 4, 11).getID());
			assertNull(mgr().checkForIdenticalCoordinates(3, 5, 11));
			assertFalse(mgr().existsStockLocationsDist(701));
			// Runs the aliased method for the session's unit BU1 and returns the logged text.
			assertEquals("1 locations of BU1 filled", mgr().fillActiveStockLocationDistance());
			return null;
		});
		inSession(() -> {
			// The later session sees a distance row for 701 only. Location 702 of BU2 was not
			// filled.
			assertTrue(mgr().existsStockLocationsDist(701));
			assertFalse(mgr().existsStockLocationsDist(702));
			return null;
		});
	}
}
