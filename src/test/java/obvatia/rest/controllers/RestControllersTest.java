/*
 * Drives the server's REST controllers through MockMvc built on the started application context,
 * so each request passes the session-header interceptor and the controllers' aspects as in the
 * running server. One static setup starts the context, seeds the database, starts the scheduler,
 * stubs the licence plant, marks the server started and logs the session user in. Every test then
 * works on that shared state, and rows one test writes stay for the others. The generator tests
 * poll a status endpoint or a table, because those runs finish in the background.
 */
package obvatia.rest.controllers;

import static obvatia.bl.ServerTestContext.client;
import static obvatia.bl.ServerTestContext.encrypt;
import static obvatia.bl.ServerTestContext.rows;
import static obvatia.bl.ServerTestContext.sql;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import obvatia.bl.Main;
import obvatia.bl.PlantInfo;
import obvatia.bl.ServerMgr;
import obvatia.bl.ServerTestContext;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.invgen.cust.SoilTicketGenetaror;
import obvatia.bl.session.IAuthenticationMgr;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.spring.interceptor.SessionHeaderInterceptor;
import obvatia.util.ServerPropertiesImpl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mockito.Mockito;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The REST gateway's controllers as the server's dispatcher calls them (session header, the aspects
 * of the controllers, their transactions), behind the licence check, after the server's caches are
 * read, on seeded data: each endpoint answers with the seeded rows and stores what it is sent; the
 * route document generator's background runs are followed through its status endpoint.
 */
class RestControllersTest {

	/**
	 * Business unit 11, workstation 5 and system user 50 match the seeded BUSINESSUNIT,
	 * WORKSTATION 'WS1' and SYSTEMUSER 'ANNA' rows that the login in the setup ties together.
	 */
	private static final String SESSION = "{\"businessUnitID\":11,\"languageID\":1,\"workstationID\":5,\"sysUserID\":50,\"plantDepartmentID\":0}";

	/**
	 * Set once in startServer and closed in stopServer; all tests share it.
	 */
	private static ConfigurableApplicationContext context;
	/**
	 * Built on the whole web application context rather than on single controllers, so the
	 * registered interceptors run on each request.
	 */
	private static MockMvc mvc;
	/**
	 * The server manager bean whose state the gateway configuration test switches and then
	 * restores.
	 */
	private static ServerMgr serverMgr;

	/**
	 * All seed rows go in before the scheduler is started and the server is marked as started, so
	 * background work and requests find them.
	 */
	@BeforeAll
	static void startServer() throws Exception {
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		// Licence check for plant 1 with code P1, matching the PLANT row seeded next.
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		// Seeds three groups of rows: packing notes 5001 to 5003 and the route 7 controls for the
		// controller tests, REST resource rights for user 50, and customer 66 with routes 8 and 9
		// for the soil ticket run.
		sql("insert into ADDRESS (ADDRESS_ID, STREET, CITY) values (1, 'Main street 1', 'Delft')",
				"insert into CURRENCY (CURRENCY_ID, CODE, EXCHANGERATE, DECIMALS) values (2, 'EUR', 1, 2)",
				"insert into COUNTRY (COUNTRY_ID, CODE, DEFAULTCURRENCY_ID) values (1, 'NL', 2)",
				"insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID, ADDRESS_ID, COUNTRY_ID) values (1, 'P1', 'Plant one', 1, 1, 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')",
				"insert into EMPLOYEE (EMPLOYEE_ID, EMPLOYEENUMBER, NAME) values (70, 70, 'Eva')",
				"insert into SYSTEMUSER (SYSTEMUSER_ID, USERNAME, USERGROUP_ID, LANGUAGE_ID, ACTIVE, EMPLOYEE_ID, PASSWORD) values (50, 'ANNA', 1, 1, 'Y', 70, '"
						+ encrypt("secret") + "')",
				"insert into PLANTDEPARTMENT (PLANTDEPARTMENT_ID, CODE, PLANT_ID) values (21, 'PACK', 1)",
				"insert into WORKSTATION (WORKSTATION_ID, CODE, PLANT_ID, PLANTDEPARTMENT_ID) values (5, 'WS1', 1, 21)",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (901, 'PN', '10'), (902, 'PN', '20'), (903, 'PN', '30'), (904, 'PN', '40')",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, DATEACTIVE, DATEINACTIVE, TIMESTAMP) "
						+ "values (60, 1060, 'Hotel', 11, date '2026-01-01', date '2099-12-31', current_timestamp)",
				"insert into DELIVERYPOINT (DELIVERYPOINT_ID, CODE, CUSTOMER_ID, TIMESTAMP) values (65, 'DOCK', 60, current_timestamp)",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, ACTIVE) values (61, 60, 1, 'Y')",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DELIVERYPOINT_ID, DISTRIBUTIONPOINTNUMBER, ACTIVE) values (71, 61, 65, 1, 'Y')",
				"insert into TRANSPORTARTICLE (TRANSPORTARTICLE_ID, CODE) values (8, 'CART')",
				"insert into TRANSPORTARTICLE_DESC (TRANSPORTARTICLE_ID, LANGUAGE_ID, DESCRIPTION) values (8, 1, 'Linen cart')",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (5, 'TOWEL')",
				"insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, DISTRIBUTIONPOINT_ID, DELIVERYPOINT_ID, STATUS_ID, PROCESSBUSINESSUNIT_ID, "
						+ "TRANSPORTARTICLE_ID, DELIVERYDATE, TIMESTAMP) values (100, 5001, 71, 65, 901, 11, 8, date '2026-03-02', timestamp '2026-03-01 10:00:00'), "
						+ "(200, 5002, 71, 65, 901, 11, 8, date '2026-03-02', timestamp '2026-03-01 10:00:00'), "
						+ "(300, 5003, 71, 65, 901, 11, 8, date '2026-03-02', timestamp '2026-03-01 10:00:00')",
				// the notes that the route document generator makes take IDs after the seeded ones
				"alter sequence SEQ_PACKINGNOTE restart with 1000",
				"insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, TOBEDELIVEREDAMOUNT, DELIVEREDAMOUNT) values (110, 100, 5, 10, 0), "
						+ "(210, 200, 5, 12, 0)",
				"insert into ROUTE (ROUTE_ID, ROUTENUMBER, DESCRIPTION, PLANT_ID, DRIVINGDAY_ID, ACTIVE) values (31, 7, 'North', 1, 1, 'Y')",
				"insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, DRIVINGDATE, PLANT_ID, PACKINGSTATUS, TIMESTAMP) values (41, 31, date '2026-03-02', 1, 4, current_timestamp)",
				"insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, DRIVINGDATE, PLANT_ID, PACKINGSTATUS, INVOICESGENERATED) values "
						+ "(42, 31, date '2026-03-09', 1, 1, 1), (43, 31, date '2026-03-16', 1, 1, 1)",
				"insert into STOP (STOP_ID, ROUTECONTROL_ID, CUSTOMER_LINK_ID, BUSINESSUNIT_ID, STOPNUMBER) values (44, 42, 60, 11, 1), (45, 43, 60, 11, 1)",
				"insert into STANDARDDELIVERY (STANDARDDELIVERY_ID, DISTRIBUTIONPOINT_ID, SEQUENCENUMBER, CLEANRETURN) values (81, 71, 1, 'N')",
				"insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID) values (91, 71, 5)",
				"insert into STANDARDDELIVERYLINE (STANDARDDELIVERYLINE_ID, STANDARDDELIVERY_ID, PRODUCTLISTPERDISTRIBPOINT_ID, DATEACTIVE, DATEINACTIVE, ACTIVE) "
						+ "values (101, 81, 91, date '2026-01-01', date '2099-12-31', 'Y')",
				"insert into STANDARDDELIVERYAMOUNT (STANDARDDELIVERYLINE_ID, DAY_ID, AMOUNT) values (101, 1, 10)",
				"insert into RESTRESOURCE (RESTRESOURCE_ID, RESOURCENAME) values (3, 'customers')",
				"insert into RESTRESOURCEUSER (RESTRESOURCEUSER_ID, RESTRESOURCE_ID, RESTSYSTEMUSER_ID, ALLOWRETRIEVE) values (1, 3, 50, 1)",
				"insert into CONTAINERTYPE (CONTAINERTYPE_ID, CODE) values (81, 'CAGE')",
				"insert into CONTAINER (CONTAINER_ID, PRIMARYID, CONTAINERTYPE_ID) values (82, 'C-82', 81)",
				"insert into CONTAINER (CONTAINER_ID, PRIMARYID, CONTAINERTYPE_ID, BUSINESSUNIT_ID) values (83, 'C-83', 81, 11), (84, 'C-84', 81, 11)",
				"insert into PACKINGNOTECONTAINER (PACKINGNOTECONTAINER_ID, PACKINGNOTE_ID, CONTAINER_ID, CONTAINERTYPE_ID, SEQUENCENUMBER) values "
						+ "(31, 300, 83, 81, 1), (32, 300, 84, 81, 2)",
				// customer 66 rents soil-counted towels per delivery on routes 8 and 9 (stop 4, two soil tickets), with a printed note on each
				// route's control of 23 February; a soil ticket gets a bag tag per copy
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, VALUE, SETTINGTYPE) values (1101, 1, 'SETTLEMENTACTIVE', 'Y', 'B'), "
						+ "(1102, 1, 'SOILTICKETCOPY', '1', 'I')",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (911, 'IN', '1')",
				"insert into INVOICELINETYPE (INVOICELINETYPE_ID, TYPE, TAXTYPE, FACTORYDESCRIPTION) values (101, 1, 1, 'Rent')",
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (6, 'M')", "insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE, PRICEFACTOR) values (7, 'F', 1)",
				"insert into INVOICEFREQUENCY (INVOICEFREQUENCY_ID, INVOICEFREQUENCYNUMBER, PERIODUNIT) values (1, 1, 'W')",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, CURRENCY_ID, INVOICEFREQUENCY_ID, INVOICEADDRESS_ID, DATEACTIVE) values "
						+ "(66, 1066, 'Spa', 11, 2, 1, 1, date '2026-01-01')",
				"insert into CUSTOMERACTIVITIES (CUSTOMER_ID, ACTIVITY_ID, PROCESSBUSINESSUNIT_ID, INVOICEBUSINESSUNIT_ID) values (66, 1, 11, 11)",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, ACTIVE) values (67, 66, 1, 'Y')",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, ACTIVE) values (76, 67, 1, 'Y')",
				"insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, "
						+ "DATEINACTIVE, BILLINGMETHOD, MINFREQUENCY, SOILCOUNTMETHOD) values (361, 66, 5, 6, 7, date '2026-01-01', date '2099-12-31', 2, 4, 1)",
				"insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, PRICETYPE, PRIORITY, DATEACTIVE) values (461, 66, 2, 1, date '2026-01-01')",
				"insert into CUSTOMERRENTPRICE (CUSTOMERRENTPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, PRICE, STARTDATE) values (462, 361, 1.20, date '2026-01-01')",
				"insert into ROUTE (ROUTE_ID, ROUTENUMBER, PLANT_ID, DRIVINGDAY_ID, ACTIVE) values (32, 8, 1, 1, 'Y'), (33, 9, 1, 1, 'Y')",
				"insert into ROUTESTOP (ROUTESTOP_ID, ROUTE_ID, CUSTOMER_ID, STOPNUMBER, NOOFSOILTICKETS, DATEACTIVE) values (34, 32, 66, 4, 2, "
						+ "date '2026-01-01'), (35, 33, 66, 4, 2, date '2026-01-01')",
				"insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, DRIVINGDATE, PLANT_ID, PACKINGSTATUS, INVOICESGENERATED) values "
						+ "(46, 32, date '2026-02-23', 1, 4, 1), (47, 33, date '2026-02-23', 1, 4, 1)",
				"insert into STOP (STOP_ID, ROUTECONTROL_ID, CUSTOMER_LINK_ID, BUSINESSUNIT_ID, STOPNUMBER, ROUTESTOP_ID) values (48, 46, 66, 11, 4, 34), "
						+ "(49, 47, 66, 11, 4, 35)",
				"insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, STATUS_ID, DISTRIBUTIONPOINT_ID, DELIVERYDATE, PROCESSBUSINESSUNIT_ID, INVOICEBUSINESSUNIT_ID, "
						+ "ROUTECONTROL_ID, STOP_ID) values (400, 5004, 903, 76, date '2026-02-23', 11, 11, 46, 48), "
						+ "(500, 5005, 903, 76, date '2026-02-23', 11, 11, 47, 49)",
				"insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVEREDAMOUNT) values "
						+ "(410, 400, 5, 6, 7, 6), (510, 500, 5, 6, 7, 4)");
		ServerTestContext.startScheduler();
		serverMgr = Main.getBean(ServerMgr.class);
		// The plant's licence lists one module, UNIQUEBUNDLE, which the modules endpoint must
		// return for business unit 11 of plant 1.
		PlantInfo plant = new PlantInfo(1, "P1", Map.of("UNIQUEBUNDLE", new PlantInfo.Module("UNIQUEBUNDLE", "1", null)), Map.of(), 0);
		// The chained call stubs getPlant(1L) only if the licence info returned by the server
		// manager is itself a mock.
		Mockito.when(serverMgr.getLatestLicInfo().getPlant(1L)).thenReturn(plant);
		// STATE_STARTED lets the gateway configuration request through; the 503 test sets another
		// state and restores this one.
		serverMgr.setServerState(ServerMgr.STATE_STARTED);
		// the session header names the user that the client logged in at its workstation
		client(IAuthenticationMgr.class, null).login("anna", encrypt("secret"), "WS1", "127.0.0.1", 4000, false);
		mvc = MockMvcBuilders.webAppContextSetup((WebApplicationContext) context).build();
	}

	@AfterAll
	static void stopServer() {
		// After the close, Main's static context reference is cleared, so nothing reaches beans of
		// the closed context through Main.getBean.
		context.close();
		Main.applicationContext = null;
	}

	/**
	 * Every controller call goes through here with the session header and a JSON content type; the
	 * tests of a missing or wrong header call mvc directly instead.
	 */
	private static ResultActions call(MockHttpServletRequestBuilder request) throws Exception {
		return mvc.perform(request.header(SessionHeaderInterceptor.ABS_SESSION_HEADER, SESSION).contentType(MediaType.APPLICATION_JSON));
	}

	@Test
	void theGatewayConfigurationIsRefusedWith503UntilTheServerIsStarted() throws Exception {
		// The state is restored in finally, so a failed expectation does not leave the server
		// initializing for the other tests.
		serverMgr.setServerState(ServerMgr.STATE_INITIALIZING);
		try {
			call(get("/gatewayConfiguration")).andExpect(status().isServiceUnavailable());
		} finally {
			serverMgr.setServerState(ServerMgr.STATE_STARTED);
		}
		// Once the server is started, the same request answers with a validity of 43200.
		call(get("/gatewayConfiguration")).andExpect(status().isOk()).andExpect(jsonPath("$.validity").value(43200));
	}

	@Test
	void aSessionHeaderIsRefusedWithoutItOrUnlessItsUserIsLoggedInAtItsWorkstation() throws Exception {
		// Without the session header the request is a bad request (400).
		mvc.perform(get("/gatewayUsers")).andExpect(status().isBadRequest());
		// With workstation 6, where user 50 is not logged in, the answer is unauthorized (401)
		// with a "not logged in" message.
		mvc.perform(get("/gatewayUsers").header(SessionHeaderInterceptor.ABS_SESSION_HEADER, SESSION.replace("\"workstationID\":5", "\"workstationID\":6")))
				.andExpect(status().isUnauthorized()).andExpect(content().string(containsString("not logged in")));
	}

	@Test
	void theGatewayUsersAreListed() throws Exception {
		// ANNA is the username of seeded system user 50.
		call(get("/gatewayUsers")).andExpect(status().isOk()).andExpect(content().string(containsString("ANNA")));
	}

	@Test
	void theModulesOfTheBusinessUnitsPlantAreThoseOfTheLicence() throws Exception {
		call(get("/modules").param("businessUnitID", "11")).andExpect(status().isOk()).andExpect(jsonPath("$[0].name").value("UNIQUEBUNDLE"));
	}

	@Test
	void aCustomerIsReadWithAllItsFieldGroups() throws Exception {
		// The path segment number:1060 looks the customer up by customer number; 1060 is customer
		// 60, the hotel.
		call(get("/customers/number:1060")).andExpect(status().isOk()).andExpect(content().string(containsString("Hotel")));
		// With all four field groups requested, the first listed resource is customer number 1060.
		call(get("/customers").param("fields", "generalInfo,orderingInfo,billingInfo,garmentInfo")).andExpect(status().isOk())
				.andExpect(jsonPath("$.resourceList[0].mainInfo.customerNumber").value(1060));
	}

	@Test
	void theChangedDeliveryPointsAreListed() throws Exception {
		// DOCK is delivery point 65 of customer 60, seeded with a current timestamp.
		call(get("/deliveryPoints")).andExpect(status().isOk()).andExpect(content().string(containsString("DOCK")));
	}

	@Test
	void theRouteControlsOfTheDayAreListed() throws Exception {
		// Route control 41 is of route number 7 and drives on 2 March in plant P1.
		call(get("/routeControls").param("fromDrivingDate", "2026-03-02").param("plantCode", "P1")).andExpect(status().isOk())
				.andExpect(jsonPath("$.resourceList[0].routeNumber").value(7));
	}

	@Test
	void aPackingNoteIsReadParkedAndProcessed() throws Exception {
		// The note read here is sent back later as the park body, with its delivered amount
		// changed.
		String note = call(get("/packingNotes/number:5001")).andExpect(status().isOk()).andExpect(jsonPath("$.transportArticleDescription").value("Linen cart"))
				.andReturn().getResponse().getContentAsString();
		// Locking marks the note as in process at workstation 5, the workstation of the session
		// header, and answers with plant department 21, that workstation's department.
		call(post("/packingNotes/100/lock")).andExpect(status().isOk()).andExpect(jsonPath("$.plantDepartment.id").value(21));
		assertEquals("5", rows("select INPROCESSATWORKSTATION_ID from PACKINGNOTE where PACKINGNOTE_ID = 100"));
		// The replace turns the delivered amount of note 100's single line from 0 into 4 in the
		// JSON.
		call(post("/packingNotes/100/park").content(note.replace("\"deliveredAmount\":0", "\"deliveredAmount\":4"))).andExpect(status().isOk());
		// After parking, the line holds 4, the status is 902 (PN code 20) and the parker is
		// employee 70, the employee of user 50.
		assertEquals("4|902|70", rows("select PNL.DELIVEREDAMOUNT, PN.STATUS_ID, PN.PARKEDBYEMPLOYEE_ID from PACKINGNOTE PN join PACKINGNOTELINE PNL "
				+ "on PNL.PACKINGNOTE_ID = PN.PACKINGNOTE_ID where PN.PACKINGNOTE_ID = 100"));

		String other = call(get("/packingNotes/number:5002")).andReturn().getResponse().getContentAsString();
		// Note 200 is sent back unchanged; processing answers with delivery day 2 March.
		call(post("/packingNotes/200/process").content(other)).andExpect(status().isOk()).andExpect(jsonPath("$.deliveryDay").value("2026-03-02"));
		// Although 0 was sent as the delivered amount, the line now holds 12, its to-be-delivered
		// amount, and the status is 903 (PN code 30).
		assertEquals("12|903", rows("select PNL.DELIVEREDAMOUNT, PN.STATUS_ID from PACKINGNOTE PN join PACKINGNOTELINE PNL "
				+ "on PNL.PACKINGNOTE_ID = PN.PACKINGNOTE_ID where PN.PACKINGNOTE_ID = 200"));
		// Parking the note once it is processed fails with a client error.
		call(post("/packingNotes/200/park").content(other)).andExpect(status().is4xxClientError());
		// Unlocking answers with the workstation, code WS1, and clears INPROCESSATWORKSTATION_ID,
		// which rows renders as "null".
		call(post("/packingNotes/100/unlock")).andExpect(status().isOk()).andExpect(jsonPath("$.code").value("WS1"));
		assertEquals("null", rows("select INPROCESSATWORKSTATION_ID from PACKINGNOTE where PACKINGNOTE_ID = 100"));
	}

	@Test
	void aPackingNoteIsReadWithItsContainers() throws Exception {
		// With loadContainers=true the note's containers come back in sequence order: C-83 at 1,
		// then C-84 at 2; the contains matcher checks that order.
		call(get("/packingNotes/number:5003").param("loadContainers", "true")).andExpect(status().isOk())
				.andExpect(jsonPath("$.packingNoteContainers[*].container.primaryID").value(contains("C-83", "C-84")));
	}

	private static String generatorRequest(int routeNumber, String drivingDate) {
		// drivingDate is written unquoted, as a yyyyMMdd number such as 20260309.
		return "{\"plantCode\":\"P1\",\"routeNumber\":" + routeNumber + ",\"drivingDate\":" + drivingDate + ",\"workstationCode\":\"WS1\"}";
	}

	@Test
	void putUpDocumentsGeneratedAtOnceForTwoRouteControlsGetTwoNoteNumbersAndAnUnknownRouteIsRefused() throws Exception {
		// Both requests are sent before either run is awaited, so route controls 42 and 43 are put
		// up at the same time.
		for (String date : List.of("20260309", "20260316")) {
			call(post("/generators/putupdocs").content(generatorRequest(7, date))).andExpect(status().isOk()).andExpect(jsonPath("$.errorCode").value("OK"));
		}
		for (String date : List.of("20260309", "20260316")) {
			// Each date gets up to 20 seconds, polled every 100 ms, until the status shows
			// PACKINGSTATUS_PUT_UP; a timeout ends the loop without failing, and the row check
			// below then fails instead.
			long until = System.currentTimeMillis() + 20000;
			while (!call(get("/generators/status").param("plantCode", "P1").param("routeNumber", "7").param("drivingDate", date)).andReturn().getResponse()
					.getContentAsString().contains("\"putUpDocStatus\":" + RouteControl.PACKINGSTATUS_PUT_UP) && System.currentTimeMillis() < until) {
				Thread.sleep(100);
			}
		}
		// The runs make one note each for 9 and 16 March, the only notes dated after 2 March, and
		// the two must differ in note number; the sequence restart at 1000 keeps their IDs apart
		// from the seeded ones.
		assertEquals("2|2", rows("select count(*), count(distinct NOTENUMBER) from PACKINGNOTE where DELIVERYDATE > date '2026-03-02'"));
		// Route number 99 does not exist, so the invoice generator refuses with 412 and error code
		// RSC017.
		call(post("/generators/invoices").content(generatorRequest(99, "20260309"))).andExpect(status().isPreconditionFailed())
				.andExpect(jsonPath("$.errorCode").value("RSC017"));
	}

	@Test
	void twoRoutesInvoicedAtOnceThroughTheGeneratorGetSoilTicketsNumberedApartWithTheirStopsAndBagTags() throws Exception {
		// Routes 8 and 9 are both submitted before either run is waited on.
		for (int routeNumber : new int[] { 8, 9 }) {
			call(post("/generators/invoices").content(generatorRequest(routeNumber, "20260223"))).andExpect(status().isOk())
					.andExpect(jsonPath("$.errorCode").value("OK"));
		}
		// Each row gives route control, product, the stop of the matching invoice header, route
		// stop number and bag tag count, ordered by route control.
		String soilTickets = "select ST.ROUTECONTROL_ID, STL.PRODUCT_LINK_ID, IH.STOP_ID, ST.ROUTESTOPNUMBER, (select count(*) from SOILBAGTAG SBT "
				+ "where SBT.SOILTICKET_ID = ST.SOILTICKET_ID) from SOILTICKET ST join SOILTICKETLINE STL on STL.SOILTICKET_ID = ST.SOILTICKET_ID "
				+ "join INVOICEHEADER IH on IH.INVOICENUMBER = ST.INVOICENUMBER and IH.ROUTECONTROL_ID = ST.ROUTECONTROL_ID order by 1";
		long until = System.currentTimeMillis() + 20000;
		// Expected: route control 46 with stop 48 and 47 with stop 49, each for product 5 at route
		// stop 4 with 2 bag tags; the poll allows up to 20 seconds.
		while (!rows(soilTickets).equals("46|5|48|4|2;47|5|49|4|2") && System.currentTimeMillis() < until) {
			Thread.sleep(100);
		}
		assertEquals("46|5|48|4|2;47|5|49|4|2", rows(soilTickets));
		// The two tickets of business unit 11 must have different soil ticket numbers, although
		// both runs went at the same time.
		assertEquals("2", rows("select count(distinct SOILTICKETNUMBER) from SOILTICKET where PROCESSBUSINESSUNIT_ID = 11"));
	}

	@Test
	void aRouteControlThatTheSoilTicketStepLocksStaysLockedUntilTheRunEnds() throws Exception {
		// Route control 49 is inserted for this test alone; none of the setup's rows use that ID.
		sql("insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, DRIVINGDATE, PLANT_ID) values (49, 32, date '2026-03-02', 1)");
		// The lock is taken in a server session and server transaction of its own, the way a
		// generator run holds it.
		ServerSessionMgr.startNestedSession(Main.getBean(ServerSessionMgr.class).getServerSession());
		Transaction run = TransactionManager.getInstance().getServerTransaction(getClass().getSimpleName(), "run");
		ServerSessionMgr.startNestedTransaction(run);
		try {
			// The route control's row lock stays held until this transaction ends in the finally
			// block.
			Main.getBean(SoilTicketGenetaror.class).lockSoilTicketGeneration(new RouteControl(49));
			// another run can't lock the route control while this run goes on
			ServerPropertiesImpl props = ServerPropertiesImpl.getInstance();
			// A second plain JDBC connection with the server's own URL and credentials acts as
			// another run.
			try (Connection other = DriverManager.getConnection(props.getProperty("DBUrl", null), props.getProperty("DBUser", null), props.getProperty("DBPassword", null));
					Statement st = other.createStatement()) {
				// With autocommit off, SELECT ... FOR UPDATE has to wait for the row lock, and the
				// 200 ms lock timeout makes it fail quickly with SQLException instead of waiting.
				other.setAutoCommit(false);
				st.execute("set lock_timeout 200");
				assertThrows(SQLException.class, () -> st.executeQuery("select ROUTECONTROL_ID from ROUTECONTROL where ROUTECONTROL_ID = 49 for update").next());
			}
		} finally {
			// Rollback releases the lock and undoes what the lock step wrote; then the transaction
			// and session are unwound in the reverse order of opening.
			Transaction.rollback();
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(run);
			ServerSessionMgr.endNestedSession();
		}
	}

	@Test
	void aContainerIsAddedToAPackingNoteAndDeleted() throws Exception {
		// Container 82 has no business unit; linked to note 100, which has no containers yet, it
		// gets sequence number 1.
		call(post("/packingNoteContainers").param("packingNoteID", "100").content("{\"container\":{\"id\":82},\"containerType\":{\"id\":81}}"))
				.andExpect(status().isOk()).andExpect(jsonPath("$.sequenceNumber").value(1));
		// The new link's ID is read back from the table by note and container.
		String id = rows("select PACKINGNOTECONTAINER_ID from PACKINGNOTECONTAINER where PACKINGNOTE_ID = 100 and CONTAINER_ID = 82");
		call(delete("/packingNoteContainers/" + id)).andExpect(status().isOk());
		// After the delete, note 100 has no container links left, and rows returns an empty string
		// for no rows.
		assertEquals("", rows("select PACKINGNOTECONTAINER_ID from PACKINGNOTECONTAINER where PACKINGNOTE_ID = 100"));
	}
}
