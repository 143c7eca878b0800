/*
 * Unit tests of scan model objects that run without a server. They check that a scan copies an
 * item's fields, that the cache replaces an automatic flag by id, that event names exist only for
 * a fixed range of types, how a bulk put-up route derives its status, and how an issue history
 * depends on being put in circulation.
 */
package obvatia.bl.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Stay;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.UserSession;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class UniqueItemScanTest {

	@Test
	void aScanRecordsTheItemAsItIsAndTheUserWhoScansIt() {
		UniqueItemNonPool item = new UniqueItemNonPool(7L);
		item.setPrimaryID("A0001");
		item.setStay(new Stay(3L));
		item.setStatus(new Status(4L));
		item.setCustomerOwned(true);
		UserSession user = new UserSession();
		user.setWorkstationCode("WS1");

		// The number 630 becomes the id of the scan's transaction type, and the user's workstation
		// code becomes the scan station.
		Scan scan = item.makeScan(user, 630L);

		assertEquals(7L, scan.getUniqueItemLink().getID());
		assertEquals("A0001", scan.getPrimaryID());
		// The item has no customer or distribution point set, so both links on the scan stay null.
		assertNull(scan.getCustomerLink());
		assertNull(scan.getDistributionPointLink());
		assertSame(item.getStay(), scan.getStay());
		assertSame(item.getStatus(), scan.getStatus());
		assertEquals(true, scan.isCustomerOwned());
		assertEquals(630L, scan.getTransactionType().getID());
		assertEquals("WS1", scan.getScanStation());
	}

	@Test
	void anEditedAutomaticFlagReplacesTheCachedOneOfItsType() {
		AppServerCache cache = new AppServerCache();
		List<AutomaticFlag> flags = new ArrayList<>();
		AutomaticFlag cached = new AutomaticFlag(4L);
		cached.setFlag(new Flag(10L));
		flags.add(cached);
		cache.setAutomaticFlags(flags);

		AutomaticFlag edited = new AutomaticFlag(4L);
		edited.setFlag(new Flag(11L));
		// The edited flag has the same id 4 as the cached one, so it replaces that entry inside
		// the very list given to the cache. The list keeps one element, which is now the edited
		// object.
		cache.updateAutoFlag(edited);

		assertEquals(1, flags.size());
		assertSame(edited, flags.get(0));
	}

	@Test
	void onlyTheTypes1To42HaveAnEvent() {
		// GDImporter looks the garment dispenser flag up by getEvent(23), GDImporterInterfaceUnimat by this name
		assertEquals("Garment Dispenser", AutomaticFlag.getEvent(23));
		// Type 43 is one past the top of the range and throws IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> AutomaticFlag.getEvent(43));
	}

	@Test
	void aRouteIsCompletedOpenedInProgressOrNotStartedForTheBulkPutUpMonitor() {
		BulkPutUpRouteView route = new BulkPutUpRouteView();
		assertEquals(BulkPutUpRouteView.STATUS_NOT_STARTED, route.getStatus());
		// The setters build on one another, so each later status holds even with the earlier
		// conditions still set. The order of precedence is completed, then opened, then in
		// progress, then not started.
		route.setExistsActiveStock(true);
		assertEquals(BulkPutUpRouteView.STATUS_IN_PROGRESS, route.getStatus());
		route.setNoOfConnectedUsers(2);
		assertEquals(BulkPutUpRouteView.STATUS_OPENED, route.getStatus());
		route.setBulkPutUpCompleted(true);
		assertEquals(BulkPutUpRouteView.STATUS_COMPLETED, route.getStatus());
	}

	@Test
	void anIssueFromStockIsPutInCirculationOnlyFromItsDate() {
		UniqueItemNonPool item = new UniqueItemNonPool(7L);
		UserSession user = new UserSession();

		Date inCirculationDate = Date.valueOf("2026-03-04");
		// With true, the in-circulation week comes from the date and the issue status is 1. With
		// false and a null date, both are 0.
		IssueHistory inCirculation = item.makeIssueHistory(user, inCirculationDate, null, 3L, true);
		IssueHistory assigned = item.makeIssueHistory(user, null, null, 3L, false);

		assertEquals(ABSDateUtils.getWeekNumber(inCirculationDate), inCirculation.getInCircWeek());
		assertEquals(1, inCirculation.getIssueStatus());
		assertEquals(3L, inCirculation.getIssueGrade().getID());
		assertEquals(0, assigned.getInCircWeek());
		assertEquals(0, assigned.getIssueStatus());
	}
}
