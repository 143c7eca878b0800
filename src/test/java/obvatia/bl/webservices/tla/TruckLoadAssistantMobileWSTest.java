/*
 * Drives the truck load assistant bean the way a mobile device does, using a fixed plant-P2 device
 * identity. The setup seeds a route with two route controls for today, a customer stop with two
 * packing notes and three containers of two types, and a truck code that two plants share. Each
 * call runs in inTransaction. Outcomes are read from the response DTOs: error codes, the route
 * control found, truck description and capacity, and per-type container totals.
 */
package obvatia.bl.webservices.tla;

import static obvatia.bl.webservice.WebServiceTestContext.inTransaction;
import static obvatia.bl.webservice.WebServiceTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.Main;
import obvatia.bl.webservice.WebServiceTestContext;
import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.dto.tla.TLAContainerDeliveryDTO;
import obvatia.dto.tla.TLARouteInfoDTO;
import obvatia.dto.tla.request.TLAIdentifyRouteRequestDTO;
import obvatia.dto.tla.request.TLARouteInfoRequestDTO;
import obvatia.dto.tla.request.TLAStopDetailsRequestDTO;
import obvatia.dto.tla.response.TLAIdentifyRouteResponseDTO;
import obvatia.dto.tla.response.TLAStopDetailsResponseDTO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The truck load assistant as the device calls it: a packing note identifies its route and an
 * unknown code is refused; a route shows the truck of its own plant; a customer's stop shows the
 * containers of its packing notes by type.
 * On H2 in Oracle mode.
 */
class TruckLoadAssistantMobileWSTest {

	@BeforeAll
	static void setUp() throws Exception {
		WebServiceTestContext.start();
		// Route control 401 drives today and carries both notes at stop 1 of distribution point
		// 404, which belongs to customer 402. Note 406 holds a CART and a BAG and note 407 a
		// second CART, so the stop should give CART 2 and BAG 1. Route control 420 names truck
		// code T1 and plant 2. Both plants 1 and 2 own a truck T1, so only a lookup that also
		// matches the plant yields 'North truck' with 12 containers.
		sql("insert into ROUTE (ROUTE_ID, ROUTENUMBER, DESCRIPTION, PLANT_ID) values (400, 4, 'North', 2)",
				"insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, DRIVINGDATE) values (401, 400, current_date)",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (402, 4402, 'Care home')",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (403, 402, 1)",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (404, 403, 1)",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (405, 'PN', '30')",
				"insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, DISTRIBUTIONPOINT_ID, ROUTECONTROL_ID, STATUS_ID, STOPNUMBER) values (406, 90406, 404, 401, 405, 1), "
						+ "(407, 90407, 404, 401, 405, 1)",
				"insert into CONTAINERTYPE (CONTAINERTYPE_ID, CODE) values (408, 'CART'), (409, 'BAG')",
				"insert into CONTAINER (CONTAINER_ID, PRIMARYID, CONTAINERTYPE_ID) values (410, 'C-410', 408), (411, 'C-411', 408), (412, 'C-412', 409)",
				"insert into PACKINGNOTECONTAINER (PACKINGNOTECONTAINER_ID, PACKINGNOTE_ID, CONTAINER_ID) values (413, 406, 410), (414, 406, 412), (415, 407, 411)",
				"insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, DRIVINGDATE, PLANT_ID, TRUCKCODE) values (420, 400, current_date, 2, 'T1')",
				"insert into TRUCK (TRUCK_ID, PLANT_ID, CODE, DESCRIPTION, MAXCONTAINERS) values (421, 1, 'T1', 'Other plant', 9), (422, 2, 'T1', 'North truck', 12)");
	}

	/**
	 * Every request in this class identifies itself as device TLA-1 of plant P2.
	 */
	private static DTOMobileDeviceInfo device() {
		DTOMobileDeviceInfo info = new DTOMobileDeviceInfo();
		info.setPlantCode("P2");
		info.setMobileDeviceCode("TLA-1");
		return info;
	}

	/**
	 * Scans an id code through scanIdentifyRoute in its own transaction and returns the whole
	 * response, so callers can check the error code and the route control.
	 */
	private static TLAIdentifyRouteResponseDTO identify(String idCode) throws Exception {
		TLAIdentifyRouteRequestDTO request = new TLAIdentifyRouteRequestDTO();
		request.setRestMobileDeviceInfoDTO(device());
		request.setIdCode(idCode);
		return inTransaction(() -> Main.getBean(TruckLoadAssistantMobileWS.class).scanIdentifyRoute(request));
	}

	@Test
	void aPackingNoteIdentifiesItsRouteAndAnUnknownCodeIsRefused() throws Exception {
		// A packing note number works as the scanned code. 90406 is on route control 401, so the
		// response carries "OK" and that id.
		TLAIdentifyRouteResponseDTO route = identify("90406");
		assertEquals("OK", route.getErrorCode());
		assertEquals(401, route.getRouteControlID());
		// An unknown code comes back as the error code ERR_TLA_SCAN_006 in the response; no
		// exception is raised.
		assertEquals("ERR_TLA_SCAN_006", identify("99999").getErrorCode());
	}

	@Test
	void theRouteShowsTheTruckOfItsOwnPlant() throws Exception {
		TLARouteInfoRequestDTO request = new TLARouteInfoRequestDTO();
		request.setRestMobileDeviceInfoDTO(device());
		// Route control 420 is the one with a plant and a truck code. Asking for it checks that
		// the truck of plant 2 is chosen over plant 1's truck of the same code.
		request.setRouteControlID(420);
		TLARouteInfoDTO info = inTransaction(() -> Main.getBean(TruckLoadAssistantMobileWS.class).getRouteInfo(request)).getRouteInfoDTO();
		assertEquals("North truck/12", info.getTruckDescription() + "/" + info.getTruckCapacity());
	}

	@Test
	void aStopShowsTheContainersOfItsPackingNotesByType() throws Exception {
		TLAStopDetailsRequestDTO request = new TLAStopDetailsRequestDTO();
		request.setRestMobileDeviceInfoDTO(device());
		request.setRouteControlID(401);
		request.setCustomerID(402);
		TLAStopDetailsResponseDTO details = inTransaction(() -> Main.getBean(TruckLoadAssistantMobileWS.class).getStopDetails(request));
		assertEquals("OK", details.getErrorCode());
		// The three containers fold into two entries, one per container type. The test expects
		// CART at index 1, with both carts of the two notes counted to a total of 2.
		assertEquals(2, details.getContainerDetailList().size());
		TLAContainerDeliveryDTO carts = details.getContainerDetailList().get(1);
		assertEquals("CART/2", carts.getContainerDescription() + "/" + carts.getTotal());
	}
}
