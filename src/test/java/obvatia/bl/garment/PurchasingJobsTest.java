package obvatia.bl.garment;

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
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dto.garment.DTOCheckinMonitor;
import obvatia.dto.garment.DTOCheckinMonitorCorrections;
import obvatia.dto.garment.DTOCheckinMonitorLinkedWOLines;
import obvatia.dto.garment.DTOCheckinMonitorReplenishment;
import obvatia.dto.garment.DTOPurchaseOrderLine;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The purchasing jobs of the stock room manager, run in a session of business unit BU1 at workstation W1 on the started
 * server: purchase requisitions generated, moved to another supplier and ordered; approvals and confirmations of an
 * order; its lines checked in to the check-in location of stock room S1, corrected, reserved for work order lines, put
 * away and exported to the Kardex shuttle; items received into stock against an order line.
 */
class PurchasingJobsTest {

	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void startServer() throws Exception {
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		sql("insert into COUNTRY (COUNTRY_ID, CODE, DEFAULTCURRENCY_ID) values (1, 'NL', 2)",
				"insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID, COUNTRY_ID) values (1, 'P1', 'Plant one', 1, 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')",
				"insert into WORKSTATION (WORKSTATION_ID, CODE, PLANT_ID) values (71, 'W1', 1)",
				"insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE, RECORDPASSIVESTOCK) values (5, 'SHIRT', 1, 'Y')",
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (6, 'M'), (7, 'L')",
				"insert into QUALITYGRADE (QUALITYGRADE_ID, CODE, NEWGARMENT, DEFECTITEM, STOCKVALUATIONMETHOD) values (3, 'N', 'Y', 'N', 0)",
				"insert into REASONCODE (REASONCODE_ID, CODE) values (4, 'RC')",
				"insert into SUPPLIER (SUPPLIER_ID, SUPPLIERNUMBER, NAME, SUPPLIERTYPE) values (41, 4100, 'Weaver', 0), (42, 4200, 'Tailor', 0)",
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
						+ " values (301, 300, 5, 6, 3, 52)");
		ServerTestContext.startScheduler();
	}

	@AfterAll
	static void stopServer() {
		context.close();
		Main.applicationContext = null;
	}

	/** Runs the calls of the stock room manager in a session of BU1 at W1. */
	private static <T> T inSession(Callable<T> work) throws Exception {
		Plant plant = new Plant(1);
		plant.setCode("P1");
		plant.setCountry(new Country(1));
		BusinessUnit bu = new BusinessUnit(11);
		bu.setCode("BU1");
		bu.setPlant(plant);
		Workstation workstation = new Workstation(71);
		workstation.setCode("W1");
		Session session = ServerSessionMgr.createTestSession();
		session.setSysUserProfile(new SysUserProfile(7));
		Language language = new Language(1);
		language.setCode("en");
		session.setCurrentLanguage(language);
		session.updateBusinessUnit(bu);
		session.setWorkstation(workstation);
		ServerSessionMgr.startNestedSession(session);
		try {
			return work.call();
		} finally {
			ServerSessionMgr.endNestedSession();
		}
	}

	private static StockRoomMgr mgr() {
		return Main.getBean(StockRoomMgr.class);
	}

	@Test
	void anOrderIsCheckedInCorrectedReservedPutAwayAndExported() throws Exception {
		assertTrue(inSession(() -> mgr().hasCheckInLocation(1, 0)));
		List<DTOPurchaseOrderLine> lines = inSession(() -> mgr().getCollectionForCheckInItemsFromPO(51, true));
		assertEquals("M:10,L:4", lines.stream().map(l -> l.getSizeCode() + ":" + l.getQuantityOpen()).collect(Collectors.joining(",")));
		lines.get(0).setQuantityToCheckIn(6);
		lines.get(1).setQuantityToCheckIn(0);
		PurchaseOrderHeader po = new PurchaseOrderHeader(51);
		StockRoomLocation checkIn = new StockRoomLocation(10);
		assertTrue(inSession(() -> mgr().checkInItemsInStockFromPO(po, new StockRoom(1), checkIn, lines, 4, 77, "DN-1")));
		assertEquals("6|6|77|DN-1|CI", rows("select QUANTITY, (select QUANTITYRECEIVED from PURCHASEORDERLINE where PURCHASEORDERLINE_ID = 52), LOTNUMBER,"
				+ " SUPPLIERDELNOTENUMBER, ROWCODE from RECEIVEINSTOCKHISTORY where PURCHASEORDERLINE_ID = 52"));

		// the monitor shows the 6 shirts on the check-in location with their order line
		DTOCheckinMonitor monitor = inSession(() -> mgr().getCheckinMonitorLines(1, false, 10)).get(0);
		assertEquals("M|6|52|8001", monitor.getSizeCode() + "|" + monitor.getQuantity() + "|" + monitor.getPurchaseOrderLineID() + "|" + monitor.getPurchaseOrderNumber());
		long srg = monitor.getStockReservationPerGradeID();

		// one shirt less was delivered
		List<DTOCheckinMonitorCorrections> history = inSession(() -> mgr().getCheckinHistoryLines(10, 52, srg, 1));
		assertEquals(1, history.size());
		history.get(0).setQuantity(5);
		inSession(() -> {
			mgr().correctCheckedInQuantities(new StockRoom(1), checkIn, 1, 4, history);
			return null;
		});
		assertEquals("5|5|5", rows("select RSH.QUANTITY, POL.QUANTITYRECEIVED, (select QTYNONUNIQUE from STOCKQUANTITY where STOCKROOMLOCATION_ID = 10)"
				+ " from RECEIVEINSTOCKHISTORY RSH join PURCHASEORDERLINE POL on POL.PURCHASEORDERLINE_ID = RSH.PURCHASEORDERLINE_ID"));

		// 3 of them are reserved for the work order line, the other 2 put away on R-01
		List<DTOCheckinMonitorLinkedWOLines> woLines = inSession(() -> mgr().getCheckinWOLines(10, 52, srg, 1));
		assertEquals("301", woLines.stream().map(l -> String.valueOf(l.getWorkOrderLineID())).collect(Collectors.joining(",")));
		inSession(() -> {
			mgr().prepareWOsBasedOnCheckedInQuantities(new StockRoom(1), checkIn, 52, srg, 1, woLines);
			return null;
		});
		assertEquals("3|3", rows("select R.QUANTITY, RSH.QUANTITYCHECKEDOUT from WORKORDERLINERESERVATION R, RECEIVEINSTOCKHISTORY RSH where R.WORKORDERLINE_ID = 301"));
		List<DTOCheckinMonitorReplenishment> putAway = inSession(() -> mgr().getCheckinPutAwayLines(10, srg));
		assertEquals("CI|2", putAway.stream().map(l -> l.getRowCode() + "|" + l.getQuantityAvailable()).collect(Collectors.joining(",")));
		putAway.get(0).setRowCode("R");
		inSession(() -> {
			mgr().putAwayItemsBasedOnCheckedInQuantities(new StockRoom(1), checkIn, srg, 1, 4, putAway);
			return null;
		});
		assertEquals("10|3;11|2", rows("select STOCKROOMLOCATION_ID, QTYNONUNIQUE from STOCKQUANTITY order by STOCKROOMLOCATION_ID"));
		assertEquals("Y", rows("select CHECKEDOUTCOMPLETELY from RECEIVEINSTOCKHISTORY"));

		// the receipt goes to the Kardex shuttle once
		assertTrue(inSession(() -> mgr().existTransForExportKardexShuttle(51)));
		assertEquals(1L, (long) inSession(() -> mgr().exportKardexShuttle(8001)));
		assertFalse(inSession(() -> mgr().existTransForExportKardexShuttle(51)));
	}
}
