/*
 * Builds a Spring context by hand over its own in-memory H2 database, which holds only the web
 * service log, and then drives three requests. One request goes straight through the CHECKUSER
 * process inside a nested session; two go through ProcessRequestHelper.runWebService with a
 * session handed to the helper. setUp must run first: it creates the log table, replaces any
 * existing connection pool, and registers the aspect, server manager, session services and a
 * prototype web service bean before refreshing and publishing the context. Each test reads its
 * results back over a separate JDBC connection and filters the log by return code or code, since
 * all tests share the table.
 */
package obvatia.bl.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;

import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServerConfig;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.bl.session.SessionManagementService;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrvNoInit;
import obvatia.bl.webservice.process.ProcessFactory;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.dal.AbsTransactionAspect;
import obvatia.dal.CommitValidator;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.TransactionManager;
import obvatia.dal.customer.PDWebServiceLog;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.PropertiesChecked;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.checkuserresponse.CheckUserResponse;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The web service dispatch: a CHECKUSER request runs through its process in a transaction, answers
 * the session's user and is written to the web service log; a request for a function without a
 * process gets the "Error" response; a plant without the function's module gets ABS008. On H2 in Oracle mode, with the transaction aspect and its
 * proxy as Main sets them up, the server started as a passed licence check leaves it.
 */
class ProcessRequestHelperTest {
	/**
	 * No INIT script here: the log table and its sequence are created in setUp.
	 */
	private static final String URL = "jdbc:h2:mem:wsdispatch;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE";
	/**
	 * Filled in with String.format, where the %s takes the function; MessageID M-1 is what the log
	 * assertion looks for.
	 */
	private static final String HEADER = "<h:ABSServiceHeader xmlns:h=\"http://obvatia/webservice/generated/xmlbindings/ABSServiceHeader\">"
			+ "<MessageID>M-1</MessageID><TransactionType>Retrieve</TransactionType><Function>%s</Function>"
			+ "<Application>COUNTFRAME</Application></h:ABSServiceHeader>";

	/**
	 * proxyTargetClass makes class-based proxies, and exposeProxy lets advised code reach its own
	 * proxy through AopContext.
	 */
	@EnableAspectJAutoProxy(exposeProxy = true, proxyTargetClass = true)
	static class Config {
	}

	private static AnnotationConfigApplicationContext context;

	@BeforeAll
	static void setUp() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("wsdispatch").toString() + "/", "wsdispatch-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("create table WEBSERVICELOG (WEBSERVICELOG_ID number(12) primary key, REQUESTTIMESTAMP timestamp, MESSAGEID varchar2(20), "
					+ "TRANSACTIONTYPE varchar2(20), FUNCTION varchar2(50), APPLICATION varchar2(20), CUSTOMER varchar2(20), WEBUSER varchar2(20), "
					+ "DATA clob, RETURNCODE varchar2(10), CODE varchar2(20), MESSAGE varchar2(2000), WEBSERVICEPROCESS_ID number(12))");
			st.execute("create sequence SEQ_WEBSERVICELOG");
		}
		// A pool left behind by an earlier test class in the same JVM is closed before a new one
		// is set up over this URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.putAll(Map.of("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource", "DBUser", "sa", "DBPassword", "", "DBMinPoolSize", "1",
				"DBMaxPoolSize", "4"));
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));

		// The aspect is built by hand so its commitValidator field can take a Mockito mock. It is
		// registered through a supplier so the context uses this very instance.
		AbsTransactionAspect aspect = new AbsTransactionAspect();
		ReflectionTestUtils.setField(aspect, "commitValidator", mock(CommitValidator.class));
		ServerMgr serverMgr = new ServerMgr();
		serverMgr.setServerState(ServerMgr.STATE_STARTED);
		context = new AnnotationConfigApplicationContext();
		context.register(Config.class);
		context.registerBean(AbsTransactionAspect.class, () -> aspect);
		context.registerBean(ServerMgr.class, () -> serverMgr);
		context.registerBean(ServerSessionMgr.class, ServerSessionMgr::new);
		context.registerBean(AppServerConfig.class, () -> mock(AppServerConfig.class));
		// Left unstubbed, so each of its boolean methods answers false by Mockito's default; no
		// module is granted here.
		context.registerBean(SystemSettingsAndModulesMgr.class, () -> mock(SystemSettingsAndModulesMgr.class));
		context.registerBean(SessionManagementService.class, SessionManagementService::new);
		// Prototype scope: every lookup builds a new instance with its own PDWebServiceLog
		// delegate, set by reflection.
		context.registerBean(InterfaceBOSBasicWebSrvNoInit.class, () -> {
			InterfaceBOSBasicWebSrvNoInit ws = new InterfaceBOSBasicWebSrvNoInit();
			ReflectionTestUtils.setField(ws, "pdWebServiceLog", new PDWebServiceLog());
			return ws;
		}, bd -> bd.setScope("prototype"));
		context.refresh();
		Main.applicationContext = context;
	}

	@AfterAll
	static void tearDown() throws Exception {
		Main.applicationContext = null;
		context.close();
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * User 7 with language 3 on workstation 5, in business unit 4 of plant 2 with code P2. The
	 * tests expect these ids and the plant's code back in the response or the log.
	 */
	private static Session userSession() throws Exception {
		SysUserProfile user = new SysUserProfile(7);
		user.setName("ANNA");
		user.setFullName("Anna Berg");
		user.setActive(true);
		user.setLanguage(new Language(3));
		Workstation workstation = new Workstation(5);
		workstation.setCode("WS1");
		Session session = ServerSessionMgr.createTestSession();
		session.setSysUserProfile(user);
		session.setWorkstation(workstation);
		BusinessUnit businessUnit = new BusinessUnit(4);
		Plant plant = new Plant(2);
		plant.setCode("P2");
		businessUnit.setPlant(plant);
		session.setBusinessUnit(businessUnit);
		return session;
	}

	@Test
	void checkUserAnswersTheSessionsUserAndLogsTheRequest() throws Exception {
		Session session = userSession();
		WebServiceRequest request = new WebServiceRequest(String.format(HEADER, "CHECKUSER"),
				"<CheckUserRequest xmlns=\"http://obvatia/webservice/generated/xmlbindings/CheckUserRequest\"/>", false);
		WebServiceResponse response;
		// The nested session is ended in finally, so a failing process leaves no current session
		// on the thread. Otherwise a later test's check for an empty session would fail.
		ServerSessionMgr.startNestedSession(session);
		try {
			response = ProcessFactory.getInstance().createProcess("CHECKUSER").doExecute(session, null, request);
		} finally {
			ServerSessionMgr.endNestedSession();
		}

		// The response here is XML text, unmarshalled with the package of the generated
		// CheckUserResponse class.
		CheckUserResponse user = (CheckUserResponse) WebServiceProcess.convertXMLToObject(CheckUserResponse.class.getPackage().getName(),
				(String) response.getWebServiceResponse());
		assertEquals(7, user.getSystemUserID());
		assertEquals("ANNA", user.getUserName());
		assertEquals("Anna Berg", user.getFullName());
		assertEquals(3, user.getLanguageID());
		// A separate connection sees only committed rows, so finding the row also shows the log
		// write was committed. The RETURNCODE filter skips the refusal rows another test writes to
		// the same table.
		try (Connection con = DriverManager.getConnection(URL, "sa", "");
				Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("select MESSAGEID, FUNCTION, RETURNCODE, DATA from WEBSERVICELOG where RETURNCODE = 'OK'")) {
			assertTrue(rs.next(), "the request is logged");
			assertEquals("M-1", rs.getString(1));
			assertEquals("CHECKUSER", rs.getString(2));
			assertEquals("OK", rs.getString(3));
			assertTrue(rs.getString(4).contains("ANNA"));
		}
	}

	@Test
	void aFunctionWithoutProcessGetsTheErrorResponse() throws Exception {
		// Unlike the first test, no nested session is started around the call; the session goes to
		// the helper's constructor.
		ProcessRequestHelper helper = new ProcessRequestHelper(userSession(), new WebServiceRequest(String.format(HEADER, "NOSUCHFUNCTION"), "<x/>", false));
		helper.runWebService();

		// This response is an ABSServiceResponse object, not XML text, hence the cast.
		ABSServiceResponse error = (ABSServiceResponse) helper.getWebServiceResponse().getWebServiceResponse();
		assertEquals("Error", error.getCode());
		assertEquals("Could not find webServiceProcess for function: NOSUCHFUNCTION", error.getMessage());
		assertTrue(ServerSessionMgr.isCurrentSessionEmpty(), "the nested session of the request is ended");
	}

	@Test
	void aPlantWithoutTheModuleIsAnsweredABS008AndLogged() throws Exception {
		ProcessRequestHelper helper = new ProcessRequestHelper(userSession(), new WebServiceRequest(String.format(HEADER, "CHECKUSER"),
				"<CheckUserRequest xmlns=\"http://obvatia/webservice/generated/xmlbindings/CheckUserRequest\"/>", false));
		helper.runWebService();

		// The body still carries the function's own empty response; the refusal shows only in the
		// header, which must hold both the code and ERROR.
		assertTrue(((String) helper.getWebServiceResponse().getWebServiceResponse()).contains("CheckUserResponse"), "the empty response of the function");
		String header = (String) helper.getWebServiceResponse().getWebServiceHeaderResponse();
		assertTrue(header.contains("ABS008") && header.contains("ERROR"), header);
		try (Connection con = DriverManager.getConnection(URL, "sa", "");
				Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("select RETURNCODE, MESSAGE from WEBSERVICELOG where CODE = 'ABS008'")) {
			assertTrue(rs.next(), "the refusal is logged");
			assertEquals("ERROR", rs.getString(1));
			// The message names the plant from userSession by its code and id.
			assertTrue(rs.getString(2).contains("code = P2, id = 2"), rs.getString(2));
		}
	}
}
