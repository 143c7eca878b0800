package obvatia.bl.session;

import static obvatia.bl.ServerTestContext.client;
import static obvatia.bl.ServerTestContext.encrypt;
import static obvatia.bl.ServerTestContext.rows;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.ServerTestContext;
import obvatia.bl.applicationaccess.ISessionlessApplicationAccessMgr;
import obvatia.callback.ICallbackManager;
import obvatia.dto.AngularSessionInfoDTO;
import obvatia.exceptions.InvalidSysUserException;
import obvatia.exceptions.LicenseException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * A client logs in through the server's remote bridge (IAuthenticationMgr): refused without a
 * licence; behind the licence check, the login makes a session in which the client calls the
 * server's managers until it logs out.
 */
class AuthenticationMgrTest {

	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void startServer() throws Exception {
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		sql("insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID) values (1, 'P1', 'Plant one', 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')",
				"insert into SYSTEMUSER (SYSTEMUSER_ID, USERNAME, USERGROUP_ID, LANGUAGE_ID, ACTIVE, PASSWORD) values (50, 'ANNA', 1, 1, 'Y', '"
						+ encrypt("secret") + "')",
				"insert into WORKSTATION (WORKSTATION_ID, CODE, BUSINESSUNIT_ID) values (70, 'WS70', 11)",
				"update DATABASESETTINGS set MESSAGEATLOGIN = 'Welcome'");
	}

	@AfterAll
	static void stopServer() {
		context.close();
		Main.applicationContext = null;
	}

	@Test
	void loginWithoutLicenceIsRefusedAndTheConsoleShowsWhyTheStartStopped() throws Exception {
		LicenseException refused = assertThrows(LicenseException.class,
				() -> client(IAuthenticationMgr.class, null).login("anna", encrypt("secret"), null, "127.0.0.1", 4000, false));
		assertEquals("Cannot log on: the server has no valid licence.", refused.getMessage());

		ICallbackManager console = client(ICallbackManager.class, null);
		console.registerServerConsole("console-1");
		assertTrue(console.retrieveProgress("console-1").getMessages().stream().anyMatch(m -> m.startsWith("No licence file")));
	}

	@Test
	void loginMakesASessionThatCallsTheManagersUntilLogout() throws Exception {
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		try {
			IAuthenticationMgr authentication = client(IAuthenticationMgr.class, null);
			assertThrows(InvalidSysUserException.class, () -> authentication.login("anna", encrypt("wrong"), null, "127.0.0.1", 4000, false));

			UserSession session = authentication.login("anna", encrypt("secret"), null, "127.0.0.1", 4000, false);
			assertEquals(11, session.getBusinessUnit().getID());
			assertEquals("1", rows("select LOGGEDIN from SYSTEMUSER where SYSTEMUSER_ID = 50"));

			ISessionlessApplicationAccessMgr accessMgr = client(ISessionlessApplicationAccessMgr.class, session.getSessionUUID());
			assertEquals("Welcome", accessMgr.getMessageAtLogin());

			AngularSessionInfoDTO app = new AngularSessionInfoDTO();
			app.setUuid("app-1");
			app.setBusinessUnitID(11);
			app.setWorkstationID(70);
			UserSession appSession = client(IAuthenticationMgr.class, session.getSessionUUID()).loginAngularApp("anna", encrypt("secret"), app);
			assertEquals(70, appSession.getWorkstationID());
			assertEquals(appSession.getSessionUUID(), authentication.loginAngularApp("anna", encrypt("secret"), app).getSessionUUID());

			client(IAuthenticationMgr.class, appSession.getSessionUUID()).logout();
			client(IAuthenticationMgr.class, session.getSessionUUID()).logout();
			assertThrows(UserDisconnectedException.class, accessMgr::getMessageAtLogin);
			assertEquals("0", rows("select LOGGEDIN from SYSTEMUSER where SYSTEMUSER_ID = 50"));
		} finally {
			ReflectionTestUtils.setField((Object) AopTestUtils.getTargetObject(Main.getBean(ServerMgr.class)), "latestLicInfo", null);
		}
	}
}
