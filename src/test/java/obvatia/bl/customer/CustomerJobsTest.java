package obvatia.bl.customer;

import static obvatia.bl.ServerTestContext.client;
import static obvatia.bl.ServerTestContext.encrypt;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.Main;
import obvatia.bl.ServerTestContext;
import obvatia.bl.contact.IContactMgr;
import obvatia.bl.session.IAuthenticationMgr;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The customer area's jobs as a logged-in client and the area's services reach them: contacts loaded with the code of
 * their customer's route stops.
 */
class CustomerJobsTest {

	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void startServer() throws Exception {
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		sql("insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID) values (1, 'P1', 'Plant one', 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')",
				"insert into SYSTEMUSER (SYSTEMUSER_ID, USERNAME, USERGROUP_ID, LANGUAGE_ID, ACTIVE, PASSWORD) values (50, 'ANNA', 1, 1, 'Y', '"
						+ encrypt("secret") + "')",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (61, 6001, 'Hotel', 11), (62, 6002, 'Clinic', 11)",
				// customer 61 stops on route A1 as stop 10, customer 62 on two routes
				"insert into ROUTE (ROUTE_ID, ROUTENUMBER, ROUTECODE) values (71, '71', 'A1'), (72, '72', 'B2')",
				"insert into ROUTESTOP (ROUTESTOP_ID, ROUTE_ID, CUSTOMER_ID, STOPNUMBER, DATEINACTIVE) values (81, 71, 61, 10, date '2999-12-31'),"
						+ " (82, 71, 62, 20, date '2999-12-31'), (83, 72, 62, 5, date '2999-12-31')",
				"insert into CONTACT (CONTACT_ID, CUSTOMER_LINK_ID, BUSINESSUNIT_ID, CALLNUMBER, STATUS, PRIORITY) values (91, 61, 11, 1, 1, 1),"
						+ " (92, 62, 11, 2, 1, 1)");
	}

	@AfterAll
	static void stopServer() {
		context.close();
		Main.applicationContext = null;
	}

	@Test
	void contactsAreLoadedWithTheCodeOfTheirCustomersRouteStops() throws Exception {
		String sessionUUID = client(IAuthenticationMgr.class, null).login("anna", encrypt("secret"), null, "127.0.0.1", 4000, false).getSessionUUID();
		IContactMgr contacts = client(IContactMgr.class, sessionUUID);
		assertEquals("A1-10", contacts.getContactInfoForId(91).getRouteStopCode());
		assertEquals("<Multiple>", contacts.getContactInfoForId(92).getRouteStopCode());
	}
}
