/*
 * Drives a full server started by ServerTestContext through its remote client interfaces: each
 * call goes through client(interface, session UUID), with null where no session exists yet. Rows
 * are seeded with sql and read back with rows. The licence check is lifted only inside
 * behindTheLicenceCheck blocks, and ServerMgr's latestLicInfo is cleared by reflection in a
 * finally after each one. asLoggedInClient wraps that with a login as anna at WS70 and a logout,
 * and the manager tests run their calls inside it.
 */
package obvatia.bl.session;

import static obvatia.bl.ServerTestContext.client;
import static obvatia.bl.ServerTestContext.encrypt;
import static obvatia.bl.ServerTestContext.rows;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.ServerTestContext;
import obvatia.bl.applicationaccess.IConfigurationMgr;
import obvatia.bl.applicationaccess.ISessionlessApplicationAccessMgr;
import obvatia.bl.applicationaccess.SystemSetting;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.contact.IContactMgr;
import obvatia.bl.enhancedcleanroom.IEnhancedCleanroomMgr;
import obvatia.bl.ors.Cart;
import obvatia.bl.ors.IOrsMgr;
import obvatia.bl.ors.SterilizationRun;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.callback.ICallbackManager;
import obvatia.dto.AngularSessionInfoDTO;
import obvatia.dto.enhancedcleanroom.DTOCreateCleanroomBatch;
import obvatia.exceptions.InvalidSysUserException;
import obvatia.exceptions.LicenseException;
import obvatia.server.ISystemSettingsAndModulesMgr;
import obvatia.server.SystemSettingsAndModulesMgr;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * A client logs in through the server's remote bridge (IAuthenticationMgr): refused without a
 * licence; behind the licence check, the login makes a session in which the client calls the
 * server's managers through their client interfaces until it logs out.
 */
class AuthenticationMgrTest {

	/**
	 * The server context, shared by all tests and closed once in stopServer.
	 */
	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void startServer() throws Exception {
		// Starts the server context, then binds the name service through which client() reaches
		// the managers.
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		// Plant 1 with business unit 11, user 50 named ANNA whose password is stored as
		// encrypt("secret"), workstation WS70, and the login message read later.
		sql("insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID) values (1, 'P1', 'Plant one', 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')",
				"insert into SYSTEMUSER (SYSTEMUSER_ID, USERNAME, USERGROUP_ID, LANGUAGE_ID, ACTIVE, PASSWORD) values (50, 'ANNA', 1, 1, 'Y', '"
						+ encrypt("secret") + "')",
				"insert into WORKSTATION (WORKSTATION_ID, CODE, BUSINESSUNIT_ID, PLANT_ID) values (70, 'WS70', 11, 1)",
				"update DATABASESETTINGS set MESSAGEATLOGIN = 'Welcome'");
	}

	@AfterAll
	static void stopServer() {
		context.close();
		// Main's static reference to the context is cleared as well as the context closed.
		Main.applicationContext = null;
	}

	@Test
	void loginWithoutLicenceIsRefusedAndTheConsoleShowsWhyTheStartStopped() throws Exception {
		LicenseException refused = assertThrows(LicenseException.class,
				() -> client(IAuthenticationMgr.class, null).login("anna", encrypt("secret"), null, "127.0.0.1", 4000, false));
		assertEquals("Cannot log on: the server has no valid licence.", refused.getMessage());

		ICallbackManager console = client(ICallbackManager.class, null);
		console.registerServerConsole("console-1");
		// A console registered after the start still gets the progress messages, one of which
		// tells that no licence file was found.
		assertTrue(console.retrieveProgress("console-1").getMessages().stream().anyMatch(m -> m.startsWith("No licence file")));
	}

	@Test
	void loginMakesASessionThatCallsTheManagersUntilLogout() throws Exception {
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		try {
			IAuthenticationMgr authentication = client(IAuthenticationMgr.class, null);
			// A wrong password is refused before the valid login.
			assertThrows(InvalidSysUserException.class, () -> authentication.login("anna", encrypt("wrong"), null, "127.0.0.1", 4000, false));

			// The user name is given in lower case while the row holds ANNA, and the login still
			// succeeds.
			UserSession session = authentication.login("anna", encrypt("secret"), null, "127.0.0.1", 4000, false);
			// No workstation is given at this login; the session's business unit is 11, the only
			// one seeded.
			assertEquals(11, session.getBusinessUnit().getID());
			// LOGGEDIN becomes 1 here and goes back to 0 after both logouts below.
			assertEquals("1", rows("select LOGGEDIN from SYSTEMUSER where SYSTEMUSER_ID = 50"));

			// Kept after the logouts, when its call must fail.
			ISessionlessApplicationAccessMgr accessMgr = client(ISessionlessApplicationAccessMgr.class, session.getSessionUUID());
			assertEquals("Welcome", accessMgr.getMessageAtLogin());

			AngularSessionInfoDTO app = new AngularSessionInfoDTO();
			app.setUuid("app-1");
			app.setBusinessUnitID(11);
			app.setWorkstationID(70);
			// The app's login is made through a client of the logged-in session; the resulting
			// session takes workstation 70 from the DTO.
			UserSession appSession = client(IAuthenticationMgr.class, session.getSessionUUID()).loginAngularApp("anna", encrypt("secret"), app);
			assertEquals(70, appSession.getWorkstationID());
			// A second login for the same app UUID, even through a client with no session, returns
			// the session already made.
			assertEquals(appSession.getSessionUUID(), authentication.loginAngularApp("anna", encrypt("secret"), app).getSessionUUID());

			client(IAuthenticationMgr.class, appSession.getSessionUUID()).logout();
			client(IAuthenticationMgr.class, session.getSessionUUID()).logout();
			// After both logouts the client still bound to the first session's UUID is refused
			// with UserDisconnectedException.
			assertThrows(UserDisconnectedException.class, accessMgr::getMessageAtLogin);
			assertEquals("0", rows("select LOGGEDIN from SYSTEMUSER where SYSTEMUSER_ID = 50"));
		} finally {
			// Clears the licence info again so that later tests start without it, even when an
			// assertion failed.
			ReflectionTestUtils.setField((Object) AopTestUtils.getTargetObject(Main.getBean(ServerMgr.class)), "latestLicInfo", null);
		}
	}

	@FunctionalInterface
	private interface ClientWork {
		void run(String sessionUUID) throws Exception;
	}

	/** The work of a client logged in as anna at WS70 behind the licence check, logged out after. */
	private static void asLoggedInClient(ClientWork work) throws Exception {
		// The licence check is lifted for the login and the work only.
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		try {
			// Logs in with workstation code WS70, so the session belongs to workstation 70 and
			// business unit 11.
			UserSession session = client(IAuthenticationMgr.class, null).login("anna", encrypt("secret"), "WS70", "127.0.0.1", 4000, false);
			try {
				work.run(session.getSessionUUID());
			} finally {
				client(IAuthenticationMgr.class, session.getSessionUUID()).logout();
			}
		} finally {
			ReflectionTestUtils.setField((Object) AopTestUtils.getTargetObject(Main.getBean(ServerMgr.class)), "latestLicInfo", null);
		}
	}

	@Test
	void aClientStartsASterilizationRunWithACartThroughIOrsMgr() throws Exception {
		// Cart 7 exists without a status or run.
		sql("insert into CART (CART_ID, PLANT_ID, CARTNUMBER, ACTIVE) values (7, 1, 1, 'Y')");
		asLoggedInClient(uuid -> {
			IOrsMgr ors = client(IOrsMgr.class, uuid);
			// CH7 is unique before any run has it and no longer unique once it is set below.
			assertTrue(ors.isChargeNumberUnique("CH7"));
			SterilizationRun run = new SterilizationRun();
			run.setBusinessUnit(new BusinessUnit(11));
			// Creating the run attaches cart 7 to it; getNumberOfCarts then reports one cart.
			long runID = ors.createSterilizationRunWithCartsAttached(run, new ArrayList<>(List.of(new Cart(7))));
			ors.updateChargeNumber(runID, "CH7");
			assertEquals(1, ors.getNumberOfCarts(runID));
			assertEquals(runID, ors.getSterilizationRunForDock(7).getID());
			assertFalse(ors.isChargeNumberUnique("CH7"));
		});
		// BUSINESSUNIT_ID 11 comes from the run and SYSTEMUSER_ID 50 is anna's, taken from the
		// session.
		assertEquals("CH7|11|50", rows("select CHARGENUMBER, BUSINESSUNIT_ID, SYSTEMUSER_ID from STERILIZATIONRUN"));
	}

	@Test
	void aClientCreatesACleanroomBatchAndStepsItThroughIEnhancedCleanroomMgr() throws Exception {
		// Three days ahead; the route's driving day is that day's ISO number (Monday 1 to Sunday
		// 7), so the route runs on the pick-up day.
		LocalDate pickUp = LocalDate.now().plusDays(3);
		sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (10, 4711, 'Lab')",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, ACTIVE) values (20, 10, 1, 'Y')",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, DELIVERYPOINT_ID, ACTIVE) values (30, 20, 1, 40, 'Y')",
				// a pick-up route (stop type 2) of the plant stops at the lab's delivery point
				"insert into ROUTE (ROUTE_ID, ROUTENUMBER, PLANT_ID, DRIVINGDAY_ID, ACTIVE) values (50, '5', 1, " + pickUp.getDayOfWeek().getValue() + ", 'Y')",
				"insert into ROUTESTOP (ROUTESTOP_ID, ROUTE_ID, CUSTOMER_ID, DELIVERYPOINT_ID, STOPTYPE) values (60, 50, 10, 40, 2)",
				"create sequence SEQ_CLEANROOMBATCHNR_BU1 start with 7001");
		asLoggedInClient(uuid -> {
			IEnhancedCleanroomMgr cleanroom = client(IEnhancedCleanroomMgr.class, uuid);
			DTOCreateCleanroomBatch order = new DTOCreateCleanroomBatch();
			order.setCustomerLinkID(10);
			// Only the customer is set on the order; the batch number comes from the sequence
			// above.
			long batchID = cleanroom.processCreateCleanroomBatch(order);
			assertEquals(7001, cleanroom.loadCleanroomBatchNumber(batchID));
			assertEquals(0, cleanroom.getBatchStatus(batchID));
			// One step from status 0 leads to status 4.
			cleanroom.updateCleanroomBatchEnhancedToNextStatus(batchID, 0);
			assertEquals(4, cleanroom.getBatchStatus(batchID));
		});
		// washed by the logged-in user
		assertEquals("50", rows("select WASHEDUSER_ID from CLEANROOMBATCH"));
	}

	@Test
	void aClientAddsAWorkstationAndChangesASettingThatTheServerThenReadsThroughIConfigurationMgr() throws Exception {
		// Setting 1001 of plant 1, later changed through the client.
		sql("insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, VALUE, SETTINGTYPE) values (1001, 1, 'REASONCODEFORPICKING', 'PICK', 'S')");
		asLoggedInClient(uuid -> {
			// the settings list that the server reads at its start
			Main.getBean(SystemSettingsAndModulesMgr.class).buildSystemSettingsList();
			IConfigurationMgr configuration = client(IConfigurationMgr.class, uuid);
			Workstation desk = new Workstation();
			desk.setCode("WS71");
			desk.setPlant(new Plant(1));
			desk.setBusinessUnit(new BusinessUnit(11));
			long deskID = configuration.addWorkstation(desk);
			// The lower-case code ws71 finds the workstation made as WS71.
			assertEquals(deskID, configuration.getWorkstation("ws71").getID());
			SystemSetting setting = (SystemSetting) configuration.getSystemSetting(1, "REASONCODEFORPICKING");
			setting.setValue("PICK2");
			configuration.updateSystemSetting(setting);
			// The server's settings manager, reached without a session, returns the new value
			// right after the update.
			assertEquals("PICK2", client(ISystemSettingsAndModulesMgr.class, null).getSettingValue(new Plant(1), "REASONCODEFORPICKING"));
		});
		// The change is written to the table as well.
		assertEquals("PICK2", rows("select VALUE from SYSTEMSETTING where SYSTEMSETTING_ID = 1001"));
	}

	@Test
	void aClientFindsTheContactsLinkedToAContactAndRemovesThemThroughIContactMgr() throws Exception {
		// contact 82 was made from contact 81; both are open (status 1) and created by anna
		sql("insert into CONTACT (CONTACT_ID, ORIGINALCONTACT_ID, CREATEDBYUSER_ID, STATUS) values (81, null, 50, 1), (82, 81, 50, 1), (83, null, 51, 1)");
		asLoggedInClient(uuid -> {
			IContactMgr contacts = client(IContactMgr.class, uuid);
			// Only 82 names 81 as its original contact.
			List<?> linked = contacts.getLinkedContacts(81);
			assertEquals(1, linked.size());
			assertEquals(82, ((obvatia.bl.applicationaccess.Contact) linked.get(0)).getID());
			assertTrue(contacts.hasSystemUserConnectedContacts(50));
			contacts.removeAllLinkedContacts(81);
			assertTrue(contacts.getLinkedContacts(81).isEmpty());
		});
		// Removing the links of 81 deletes 82 and leaves 81 itself and 83.
		assertEquals("81;83", rows("select CONTACT_ID from CONTACT order by CONTACT_ID"));
	}
}
