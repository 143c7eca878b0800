package obvatia.bl.garment;

import static obvatia.bl.ServerTestContext.rows;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.ServerTestContext;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueOptimizedPickListException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The stock room manager's pick list and reservation jobs, run in a session of business unit BU1 at workstation W1 on the
 * started server: a work order's pick list picked at a workstation, the pool of pick lists that mobile devices take, the
 * reservations of a work order line, and expected delivery dates of the stock room that services BU1.
 */
class PickListJobsTest {

	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void startServer() throws Exception {
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		sql("insert into COUNTRY (COUNTRY_ID, CODE, DEFAULTCURRENCY_ID) values (1, 'NL', 2)",
				"insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID, COUNTRY_ID) values (1, 'P1', 'Plant one', 1, 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')",
				"insert into WORKSTATION (WORKSTATION_ID, CODE, DESCRIPTION, PLANT_ID) values (71, 'W1', 'Desk one', 1), (72, 'W2', 'Desk two', 1)",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (710, 'PL', '10'), (730, 'PL', '30'), (820, 'WO', '20')",
				"insert into REASONCODE (REASONCODE_ID, CODE) values (4, 'PICK')",
				// the plant confirms unique stock picked without scanning it
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, VALUE, SETTINGTYPE) values (1001, 1, 'REASONCODEFORPICKING', 'PICK', 'S'), "
						+ "(1002, 1, 'CONFIRMPICKNOSCAN', '1', 'I')",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (5, 'SHIRT'), (7, 'JACKET'), (17, 'TROUSERS')",
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (6, 'M'), (8, 'L'), (9, 'XL')",
				"insert into QUALITYGRADE (QUALITYGRADE_ID, CODE, NEWGARMENT, DEFECTITEM, PRIORITY) values (1, 'N', 'Y', 'N', 2), (2, 'A', 'N', 'N', 1)",
				// stock room 31 of BU1: 6 shirts of work order 5001 reserved, 3 and 5 on picking locations, 50 in bulk
				"insert into STOCKROOM (STOCKROOM_ID, CODE, NAME, MANAGEDBYBU_ID) values (31, 'SR1', 'Stock room', 11), (9, 'S9', 'Pool room', 11)",
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID) values (3, 31, 5, 6)",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID, QTYNONUNIQUERESERVED) values (21, 3, 1, 6)",
				"insert into LOCATIONTYPE (LOCATIONTYPE_ID, CODE, PICKINGLOCATION) values (1, 'PICK', 'Y'), (2, 'BULK', 'N')",
				"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, ROWCODE, LOCATIONCODE) values "
						+ "(10, 31, 1, 'A', '01'), (12, 31, 1, 'A', '02'), (14, 31, 2, 'B', '01')",
				"insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYNONUNIQUE) values "
						+ "(1, 21, 10, 3), (2, 21, 12, 5), (3, 21, 14, 50)",
				"insert into WORKORDER (WORKORDER_ID, WORKORDERNUMBER, BUSINESSUNIT_ID, ORIGIN, STATUS_ID, DELIVERFROM, PROCESSINGSTOCKROOM_ID) values "
						+ "(71, 5001, 11, 1, 820, 2, 31)",
				"insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, QUANTITYORDERED) values (81, 71, 5, 6, 6)",
				"insert into WORKORDERLINERESERVATION (WORKORDERLINERESERVATION_ID, WORKORDERLINE_ID, STOCKRESERVATIONPERGRADE_ID, STOCKTYPE, QUANTITY) "
						+ "values (91, 81, 21, 1, 6)",
				// the pool of stock room 9: pick lists 601 in area A, 602 in area B (1 of 3 picked), 603 in area B but confirmed;
				// 601 and 603 go with route control 95
				"insert into MOBILEDEVICE (MOBILEDEVICE_ID, CODE) values (5, 'MD5'), (6, 'MD6')",
				"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, ROWCODE, LOCATIONCODE, AREACODE) values (61, 9, 'A', '01', 'A'), "
						+ "(62, 9, 'B', '01', 'B')",
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID) values (550, 9, 5, 6)",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID) values (560, 550, 1)",
				"insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYNONUNIQUE) values (570, 560, 62, 10)",
				"insert into PICKLIST (PICKLIST_ID, PICKLISTNUMBER, BUSINESSUNIT_ID, PROCESSINGSTOCKROOM_ID, ORIGIN, STATUS_ID, ROUTECONTROL_ID) values "
						+ "(601, 601, 11, 9, 1, 710, 95), (602, 602, 11, 9, 1, 710, null), (603, 603, 11, 9, 1, 730, 95)",
				"insert into PICKLISTLINE (PICKLISTLINE_ID, PICKLIST_ID, STOCKRESERVATIONPERGRADE_ID, STOCKTYPE, QTYTOPICK, QTYPICKED) values "
						+ "(611, 601, 560, 1, 2, 0), (612, 602, 560, 1, 3, 1), (613, 603, 560, 1, 1, 1)",
				"insert into PICKLISTLINELOCATION (PICKLISTLINELOCATION_ID, PICKLISTLINE_ID, STOCKROOMLOCATION_ID, QTYTOPICK, QTYPICKED) values "
						+ "(621, 611, 61, 2, 0), (622, 612, 62, 3, 1), (623, 613, 62, 1, 1)",
				"insert into PICKLISTLINEAS (PICKLISTLINEAS_ID, PICKLIST_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, STOCKTYPE, QTYTOPICK, QTYREQUIRED, LINENUMBER) "
						+ "values (631, 601, 17, 8, 1, 4, 4, 2), (632, 601, 7, 9, 1, 1, 2, 1)",
				// work order line 640 reserves in stock room 9 of jackets size L grade N (priority 2) 3 non-unique and 2 unique, of
				// trousers grade A (priority 1) 4 non-unique; 5 more jackets are on stock, 3 of them reserved; size XL stands in for L
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID) values (650, 9, 7, 8), (651, 9, 17, 8)",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID, QTYNONUNIQUERESERVED) values "
						+ "(660, 650, 1, 3), (661, 651, 2, 4)",
				"insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYNONUNIQUE) values (680, 660, 61, 5)",
				"insert into WORKORDERLINERESERVATION (WORKORDERLINERESERVATION_ID, WORKORDERLINE_ID, STOCKRESERVATIONPERGRADE_ID, STOCKTYPE, QUANTITY) values "
						+ "(671, 640, 660, 1, 3), (672, 640, 660, 2, 2), (673, 640, 661, 1, 4)",
				"insert into ALTERNATIVESIZEDEFINITION (SIZEDEFINITION_ID, ALTERNATIVESIZEDEFINITION_ID) values (9, 8)",
				"insert into WORKORDERLINEEMBLEMRESERVATION (WORKORDERLINEEMBLEMRESERVATION_ID, WORKORDERLINEEMBLEM_ID, STOCKRESERVATIONPERGRADE_ID, QUANTITY) "
						+ "values (691, 690, 660, 2), (692, 690, 661, 0)",
				// stock room 31 services BU1 in 2 days and 1 logistical day, and is closed on 2 March 2027
				"insert into STOCKROOMSSERVICINGBU (STOCKROOMSSERVICINGBU_ID, STOCKROOM_ID, BUSINESSUNIT_ID, PRIORITY, SERVICEDAYS, LOGISTICALDAYS1, LOGISTICALDAYS2, "
						+ "LOGISTICALDAYS3, LOGISTICALDAYS4, LOGISTICALDAYS5, LOGISTICALDAYS6, LOGISTICALDAYS7) values (41, 31, 11, 1, 2, 1, 1, 1, 1, 1, 1, 1)",
				"insert into NONBUSINESSDAY (NONBUSINESSDAY_ID, NONBUSINESSDATE, STOCKROOM_ID, CLOSESTATUS) values (42, date '2027-03-02', 31, 1)",
				// customer 35 is visited on Mondays; its work order 75 of BU1 takes a shirt from stock room 31
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (35, 1235, 'Clinic', 11)",
				"insert into DELIVERYSCHEME (DELIVERYSCHEME_ID, CODE, FREQUENCY, OFFSETWEEK) values (43, 'W', 1, 0)",
				"insert into DAY (DAY_ID, DAYNUMBER) values (44, 1)",
				"insert into CUSTOMERDELIVERYSCHEME (CUSTOMER_ID, DELIVERYSCHEME_ID, DAY_ID, ACTIVE) values (35, 43, 44, 'Y')",
				"insert into CUSTOMERDELIVERYDAY (CUSTOMER_ID, DAY_ID, TYPEOFMERCHADISE) values (35, 44, 1)",
				"insert into WORKORDER (WORKORDER_ID, WORKORDERNUMBER, BUSINESSUNIT_ID, CUSTOMER_LINK_ID, ORIGIN, STATUS_ID, PROCESSINGSTOCKROOM_ID) values "
						+ "(75, 5005, 11, 35, 1, 820, 31)",
				"insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, QUANTITYORDERED) values (85, 75, 5, 6, 1)");
		ServerTestContext.startScheduler();
	}

	@AfterAll
	static void stopServer() {
		context.close();
		Main.applicationContext = null;
	}

	/** Runs the work in a session of BU1 at the workstation and a transaction that is committed. */
	private static <T> T inSession(long workstationID, Callable<T> work) throws Exception {
		Plant plant = new Plant(1);
		plant.setCode("P1");
		plant.setCountry(new Country(1));
		BusinessUnit bu = new BusinessUnit(11);
		bu.setCode("BU1");
		bu.setPlant(plant);
		Session session = ServerSessionMgr.createTestSession();
		session.updateBusinessUnit(bu);
		session.setWorkstation(new Workstation(workstationID));
		session.setSysUserProfile(new SysUserProfile(7));
		session.setCurrentLanguage(new Language(1, "EN"));
		ServerSessionMgr.startNestedSession(session);
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "PickListJobsTest", "inSession");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			T result = work.call();
			Transaction.commit();
			return result;
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
			ServerSessionMgr.endNestedSession();
		}
	}

	private static <T> T inSession(Callable<T> work) throws Exception {
		return inSession(71, work);
	}

	private static StockRoomMgr mgr() {
		return Main.getBean(StockRoomMgr.class);
	}

	@Test
	void theWorkOrdersPickListIsHeldByAWorkstationAndPickedFromItsLocations() throws Exception {
		inSession(() -> {
			mgr().processWOForPickList(new ArrayList<>(List.of(new WorkOrder(71))));
			return null;
		});
		// the reservation is picked from the picking locations, fullest first
		assertEquals("1|710|11", rows("select ORIGIN, STATUS_ID, BUSINESSUNIT_ID from PICKLIST where PROCESSINGSTOCKROOM_ID = 31"));
		long pickListID = Long.parseLong(rows("select PICKLIST_ID from PICKLIST where PROCESSINGSTOCKROOM_ID = 31"));
		long lineID = Long.parseLong(rows("select PICKLISTLINE_ID from PICKLISTLINE where PICKLIST_ID = " + pickListID));
		assertEquals("21|1|6|1", rows("select STOCKRESERVATIONPERGRADE_ID, STOCKTYPE, QTYTOPICK, LINENUMBER from PICKLISTLINE where PICKLIST_ID = " + pickListID));
		assertEquals("WORKORDERLINE|81|1|6", rows("select BASELINETABLE, BASELINETABLE_LINK_ID, BASELINETYPE, QTYTOPICK from PICKLISTLINEORIGIN where PICKLISTLINE_ID = "
				+ lineID));
		assertEquals("12|5;10|1", rows("select STOCKROOMLOCATION_ID, QTYTOPICK from PICKLISTLINELOCATION where PICKLISTLINE_ID = " + lineID + " order by QTYTOPICK desc"));
		long originID = Long.parseLong(rows("select PICKLISTLINEORIGIN_ID from PICKLISTLINEORIGIN where PICKLISTLINE_ID = " + lineID));
		long fullestID = Long.parseLong(rows("select PICKLISTLINELOCATION_ID from PICKLISTLINELOCATION where STOCKROOMLOCATION_ID = 12"));

		SelectionCriteria sc = new SelectionCriteria();
		sc.addEqualCondition("processingStockroom", 31L);
		inSession(() -> {
			List<?> combo = mgr().getAllPickListsForCombo(sc);
			assertEquals(1, combo.size());
			long number = ((PickList) combo.get(0)).getPicklistNumber();
			assertEquals(pickListID, mgr().getPickListForPickingScan(number, false).getID());
			assertThrows(ServerArchipelException.class, () -> mgr().getPickListForPickingScan(-5));
			assertEquals(5001L, mgr().getWONumberForPL(pickListID));
			PickListLineOrigin origin = mgr().getDefaultIssueQty(originID);
			assertEquals(lineID, origin.getPickListLine().getID());
			assertFalse(origin.getPickListLine().isConfirmedCompletely());
			List<?> items = mgr().getPickListLinesItemsFromStock(pickListID, false);
			assertEquals("A-01:1, A-02:5", locations(items));
			return null;
		});

		// W1 holds the pick list; W2 is refused and told who holds it; W1 lets it go
		inSession(() -> {
			mgr().lockPickListForWorkStation(pickListID);
			return null;
		});
		assertEquals("71", rows("select INPROCESSATWORKSTATION_ID from PICKLIST where PICKLIST_ID = " + pickListID));
		ServerArchipelException refused = assertThrows(ServerArchipelException.class, () -> inSession(72, () -> {
			mgr().lockPickListForWorkStation(pickListID);
			return null;
		}));
		assertTrue(refused.getMessage().contains("W1 Desk one"), refused.getMessage());
		inSession(() -> {
			mgr().releasePickList(pickListID);
			return null;
		});
		assertEquals("null|null", rows("select INPROCESSATWORKSTATION_ID, INPROCESSSTARTED from PICKLIST where PICKLIST_ID = " + pickListID));

		// confirming the non-unique pick list picks what each location has to give and confirms the pick list
		inSession(() -> {
			mgr().processConfirmPicking(false, "", 6, pickListID, lineID, fullestID);
			return null;
		});
		assertEquals("12|5;10|1", rows("select STOCKROOMLOCATION_ID, QTYPICKED from PICKLISTLINELOCATION where PICKLISTLINE_ID = " + lineID + " order by QTYPICKED desc"));
		assertEquals("10|2;12|0;14|50", rows("select STOCKROOMLOCATION_ID, QTYNONUNIQUE from STOCKQUANTITY where STOCKRESERVATIONPERGRADE_ID = 21 order by 1"));
		assertEquals("6|Y", rows("select QTYPICKED, CONFIRMEDCOMPLETELY from PICKLISTLINE where PICKLISTLINE_ID = " + lineID));
		assertEquals("730|7", rows("select STATUS_ID, PICKUSER_ID from PICKLIST where PICKLIST_ID = " + pickListID));
		assertEquals("0", rows("select QTYNONUNIQUERESERVED from STOCKRESERVATIONPERGRADE where STOCKRESERVATIONPERGRADE_ID = 21"));
		assertEquals("-6", rows("select sum(QUANTITY) from STOCKTRANSACTION where STOCKRESERVATIONPERGRADE_ID = 21"));
		inSession(() -> {
			List<?> picked = mgr().getAllConfirmPickedItems(pickListID);
			assertEquals(2, picked.size());
			for (Object o : picked) {
				PickListLineLocation location = ((ConfirmPickedItems) o).getPickListLineLocation();
				assertEquals(location.getQtyToPick(), location.getQtyPicked());
			}
			assertTrue(mgr().allPickListsProcessed(31));
			return null;
		});
	}

	/** The locations' row and location codes with the quantities to pick. */
	private static String locations(List<?> items) {
		StringBuilder sb = new StringBuilder();
		for (Object o : items) {
			PickListLineLocation location = ((ConfirmPickedItems) o).getPickListLineLocation();
			sb.append(sb.length() > 0 ? ", " : "").append(location.getStockRoomLocation().getRowCode()).append('-').append(location.getStockRoomLocation().getLocationCode())
					.append(':').append(location.getQtyToPick());
		}
		return sb.toString();
	}

	@Test
	void devicesTakePickListsOfTheirAreaFromThePoolAndCompleteThem() throws Exception {
		inSession(() -> {
			assertEquals(List.of(601L), ids(mgr().getAllPickListsToPrintForRouteStatusControls(new ArrayList<>(List.of(95L)))));
			assertEquals(List.of(601L, 603L), ids(mgr().getPickListsForMoveStops(95)));
			List<?> lines = mgr().getPickListLinesItemsActiveStock(601);
			assertEquals("JACKET", ((PickListLineAS) lines.get(0)).getProduct().getCode());
			assertEquals("L", ((PickListLineAS) lines.get(1)).getSizeDefinition().getCode());
			return null;
		});
		// device 5 takes area B's pick list and keeps it; device 6 finds none left there until device 5's is cancelled
		assertEquals(602L, (long) inSession(() -> mgr().generateUniqueOptimizedPickListFromPool(11, 9, "B", 5).getID()));
		assertEquals("5|B", rows("select MOBILEDEVICE_ID, AREACODE from PICKLIST where PICKLIST_ID = 602"));
		assertEquals(602L, (long) inSession(() -> mgr().generateUniqueOptimizedPickListFromPool(11, 9, "A", 5).getID()));
		assertThrows(UniqueOptimizedPickListException.class, () -> inSession(() -> mgr().generateUniqueOptimizedPickListFromPool(11, 9, "B", 6)));
		inSession(() -> {
			assertFalse(mgr().allPickListsProcessed(9, true));
			mgr().updatePickListAfterCancel(602);
			return null;
		});
		assertEquals("null", rows("select MOBILEDEVICE_ID from PICKLIST where PICKLIST_ID = 602"));
		inSession(() -> {
			mgr().updatePickListAfterAssignToPDA(602, 6);
			return null;
		});
		assertEquals("[602, S9, B, 10, MD6, 1, 2]", inSession(() -> mgr().getPickListInfoForAssignPDA(602)).toString());

		// a workstation holds 601 and lets it go
		inSession(() -> {
			mgr().updateInProcessAtWorkstation(new PickList(601), false, true);
			return null;
		});
		assertEquals("71|1", rows("select INPROCESSATWORKSTATION_ID, count(*) from PICKLIST where PICKLIST_ID = 601 and INPROCESSSTARTED = current_date group by 1"));
		inSession(() -> {
			mgr().updateInProcessAtWorkstation(new PickList(601), true, true);
			return null;
		});
		assertEquals("null|null", rows("select INPROCESSATWORKSTATION_ID, INPROCESSSTARTED from PICKLIST where PICKLIST_ID = 601"));

		// completing 602 picks the 2 left on its location; 601 is completed empty
		inSession(() -> {
			assertFalse(mgr().allPickListOrdersProcessed(new ArrayList<>(List.of(1)), new ArrayList<>(List.of(9L))));
			mgr().processCompletePicking(602, 612, 0, false);
			mgr().processCompletePicking(601, -1, 0, false);
			return null;
		});
		assertEquals("3|3|Y", rows("select PLLOC.QTYPICKED, PLL.QTYPICKED, PLL.CONFIRMEDCOMPLETELY from PICKLISTLINELOCATION PLLOC join PICKLISTLINE PLL "
				+ "on PLL.PICKLISTLINE_ID = PLLOC.PICKLISTLINE_ID where PLLOC.PICKLISTLINELOCATION_ID = 622"));
		assertEquals("8", rows("select QTYNONUNIQUE from STOCKQUANTITY where STOCKQUANTITY_ID = 570"));
		assertEquals("601|730|7;602|730|7", rows("select PICKLIST_ID, STATUS_ID, PICKUSER_ID from PICKLIST where PICKLIST_ID in (601, 602) order by 1"));
		assertEquals("0|2", rows("select QTYPICKED, QTYTOPICK from PICKLISTLINELOCATION where PICKLISTLINELOCATION_ID = 621"));
		inSession(() -> {
			assertTrue(mgr().allPickListsProcessed(9));
			assertTrue(mgr().allPickListOrdersProcessed(new ArrayList<>(List.of(1)), new ArrayList<>(List.of(9L))));
			return null;
		});
	}

	@Test
	void confirmingModifiedGarmentsWithoutScanningTakesThemFromTheModifiedStock() throws Exception {
		// stock room 33: 4 plain and 3 modified shirts on location 702; pick list 704 picks 2 modified ones (stock type 3)
		sql("insert into STOCKROOM (STOCKROOM_ID, CODE, NAME, MANAGEDBYBU_ID) values (33, 'SR3', 'Stock room three', 11)",
				"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID) values (700, 33, 5, 6)",
				"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID) values (701, 700, 1)",
				"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, ROWCODE, LOCATIONCODE) values (702, 33, 1, 'C', '01')",
				"insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYUNIQUE, QTYUNIQUEWITHMODIFICATIONS) values (703, 701, 702, 4, 3)",
				"insert into PICKLIST (PICKLIST_ID, PICKLISTNUMBER, BUSINESSUNIT_ID, PROCESSINGSTOCKROOM_ID, ORIGIN, STATUS_ID) values (704, 704, 11, 33, 1, 710)",
				"insert into PICKLISTLINE (PICKLISTLINE_ID, PICKLIST_ID, STOCKRESERVATIONPERGRADE_ID, STOCKTYPE, QTYTOPICK, QTYPICKED) values (705, 704, 701, 3, 2, 0)",
				"insert into PICKLISTLINELOCATION (PICKLISTLINELOCATION_ID, PICKLISTLINE_ID, STOCKROOMLOCATION_ID, QTYTOPICK, QTYPICKED) values (706, 705, 702, 2, 0)");
		inSession(() -> {
			mgr().processConfirmPicking(false, "", 2, 704, 705, 706);
			return null;
		});
		assertEquals("4|1", rows("select QTYUNIQUE, QTYUNIQUEWITHMODIFICATIONS from STOCKQUANTITY where STOCKQUANTITY_ID = 703"));
	}

	private static List<Long> ids(List<?> pickLists) {
		List<Long> ids = new ArrayList<>();
		for (Object pl : pickLists)
			ids.add(((PickList) pl).getID());
		return ids;
	}

	@Test
	void aWorkOrderLinesReservationsAreSummedPerGradeWithTheirPriority() throws Exception {
		inSession(() -> {
			List<?> reservations = mgr().getReservationsPerWorkOrderLine(640, false, -1, 7, 8);
			assertEquals(1, reservations.size());
			List<?> record = (List<?>) reservations.get(0);
			assertEquals(660L, record.get(0));
			assertEquals(2L, record.get(2));
			assertEquals(3L, record.get(12));
			assertEquals(1, mgr().getHighestPriorityReserved(640));
			assertTrue(mgr().isPriorityFound(640, 2));
			assertFalse(mgr().isPriorityFound(640, 3));
			assertEquals(9, mgr().getQuantityReservedForWorkOrderLine(640));
			// what is reserved for the line and the 2 jackets on stock that no one has reserved
			assertEquals(11L, mgr().getQuantityPickableForWOL(640, -1, false, 7, 8, 2, true, false, -1, false, 9, 1, false));
			SelectionCriteria sc = new SelectionCriteria();
			sc.addEqualCondition("workOrderLine", 640L);
			sc.addEqualCondition("stocktype", 2);
			assertTrue(mgr().existsWorkOrderlineReservation(sc));
			sc.addConditionWithDeletePrevious("stocktype", 1, 3, 9);
			assertFalse(mgr().existsWorkOrderlineReservation(sc));
			assertTrue(mgr().existsWorkOrderlineReservationForAlternativeSize(9, 7, 1, 640));
			assertFalse(mgr().existsWorkOrderlineReservationForAlternativeSize(8, 7, 1, 640));
			List<?> emblems = mgr().getCollectionForEmblemReservation(690);
			assertEquals(1, emblems.size());
			assertEquals(650L, ((WorkOrderLineEmblemReservation) emblems.get(0)).getStockReservationPerGrade().getStockDefinitionPerItem().getID());
			return null;
		});
	}

	@Test
	void theExpectedDeliveryDateIsTheFirstVisitAfterTheServiceAndLogisticalDaysAndTheDaysTheStockRoomIsClosed() throws Exception {
		long firstMarch = ABSDateUtils.fromDateToLong(Date.valueOf("2027-03-01"));
		inSession(() -> {
			// 2 service days, lengthened by the closed 2 March, and a logistical day give Friday 5 March; the customer is
			// visited on Monday 8 March, a customer without visit days not at all
			assertEquals(Date.valueOf("2027-03-08"), mgr().calculateExpectedDeliveryDateForExtendedCustomerService(31, 35, -1, 11, firstMarch, false, 11, 0, -1, 1)
					.getDefaultDeliveryDate());
			assertEquals(ABSDateUtils.getABSMaxDate(), mgr().calculateExpectedDeliveryDateForExtendedCustomerService(31, 31, -1, 11, firstMarch, false, 11, 0, -1, 1)
					.getDefaultDeliveryDate());
			assertEquals(Date.valueOf("2027-03-08"), mgr().calculateExpectedDeliveryDateForExtendedCustomerServiceForPSFM(31, 35, -1, 5, 11, firstMarch, false, -1, 0, 1)
					.getDefaultDeliveryDate());
			LocalDate expected = LocalDate.now().plusDays(3).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
			assertEquals(ABSDateUtils.fromDateToLong(Date.valueOf(expected)), mgr().computeWorkOrderExpectedDeliveryDate(new WorkOrder(75)));
			return null;
		});
	}
}
