/*
 * Prints one soil ticket against an in-memory H2 database built from the project schema plus a
 * depot table, and checks the text file that lands in the workstation's spool folder. Setup seeds
 * a depot, route, route control, customer with address, a route stop asking for two tickets and
 * the ticket itself, then points the pool at the database, roots the folder settings in a
 * temporary install directory and makes a session current with plant P1 and workstation WS1. The
 * test wires the generator's data objects and a settings mock by reflection, calls its initializer
 * by hand and prints inside a nested transaction.
 */
package obvatia.bl.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.HelperMgr;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.applicationaccess.PDApplicationServer;
import obvatia.dal.billing.PDRouteControl;
import obvatia.dal.billing.PDSoilTicket;
import obvatia.dal.billing.PDSoilTicketLine;
import obvatia.dal.customer.PDAddress;
import obvatia.dal.customer.PDCustomer;
import obvatia.dal.delivery.PDRoute;
import obvatia.dal.delivery.PDRouteStop;
import obvatia.dal.plant.PDDepot;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSFolders;
import obvatia.util.PropertiesChecked;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * A soil ticket prints, on H2 in Oracle mode, one page set per copy that the customer's route stop asks for, with the
 * route's depot in its header, and goes to the workstation's print spool.
 */
class SoilTicketReportGeneratorTest {
	private static final String URL = "jdbc:h2:mem:soilticketreport;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,ROW";
	/**
	 * Temporary install directory holding both the error log and the folder tree that ABSFolders
	 * sets up.
	 */
	private static Path install;
	private static Session session;

	@BeforeAll
	static void openPool() throws Exception {
		install = Files.createTempDirectory("soilticket");
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(install.toString() + "/", "soilticket-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			// DEPOT is created only if the schema script left it out. Route stop 50 matches the
			// ticket's route, reached through route control 30, and its stop number 3, and its
			// NOOFSOILTICKETS of 2 is the copy count the test expects.
			for (String sql : new String[] {
					"CREATE TABLE IF NOT EXISTS DEPOT (DEPOT_ID NUMBER(10) PRIMARY KEY, CODE VARCHAR2(20), DESCRIPTION VARCHAR2(100), "
							+ "SYSTEMUSER_ID NUMBER(10), TIMESTAMP TIMESTAMP)",
					"insert into DEPOT (DEPOT_ID, CODE, DESCRIPTION) values (5, 'DP9', 'North')",
					"insert into ROUTE (ROUTE_ID, ROUTENUMBER, DEPOT_ID) values (20, 7, 5)",
					"insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, DRIVINGDATE) values (30, 20, date '2026-12-14')",
					"insert into ADDRESS (ADDRESS_ID, STREET, CITY, ZIPCODE) values (40, 'Main St 1', 'Springfield', '12345')",
					"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, VISITADDRESS_ID) values (10, 1000, 'Acme', 40)",
					"insert into ROUTESTOP (ROUTESTOP_ID, ROUTE_ID, CUSTOMER_ID, STOPNUMBER, NOOFSOILTICKETS) values (50, 20, 10, 3, 2)",
					"insert into SOILTICKET (SOILTICKET_ID, SOILTICKETNUMBER, CUSTOMER_LINK_ID, ROUTECONTROL_ID, ROUTESTOPNUMBER, INVOICENUMBER, "
							+ "INVOICEDATE) values (60, 1, 10, 30, 3, 555, date '2026-12-14')" }) {
				st.execute(sql);
			}
		}
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.setProperty("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource");
		settings.setProperty("DBUser", "sa");
		settings.setProperty("DBPassword", "");
		settings.setProperty("DBMinPoolSize", "1");
		settings.setProperty("DBMaxPoolSize", "4");
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		ABSFolders.getInstance().initFolderSettings(install.toString());
		// The print jobs folder for plant code P1 must exist before printing; P1 is the code given
		// to the session's plant below.
		Files.createDirectories(Path.of(ABSFolders.getInstance().getPrintJobsFolder("P1")));
		session = ServerSessionMgr.createTestSession();
		Plant plant = new Plant(1);
		plant.setCode("P1");
		BusinessUnit businessUnit = new BusinessUnit(2);
		businessUnit.setPlant(plant);
		session.setBusinessUnit(businessUnit);
		Workstation workstation = new Workstation(3);
		workstation.setCode("WS1");
		// The workstation code WS1 names the spool subfolder the test reads afterwards.
		session.setWorkstation(workstation);
		ServerSessionMgr.startNestedSession(session);
		// the beans that the error handler and the route stop's look-up by code fetch
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean(HelperMgr.class, HelperMgr::new);
		context.registerBean(PDApplicationServer.class, PDApplicationServer::new);
		context.refresh();
		// Main.applicationContext is static, so this context stays visible to the code under test
		// until closePool clears it.
		Main.applicationContext = context;
		new PDSoilTicketLine();
	}

	@AfterAll
	static void closePool() throws Exception {
		ServerSessionMgr.endNestedSession();
		// Cleared so later test classes do not pick up this context.
		Main.applicationContext = null;
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	@Test
	void ticketPrintsTheCopiesOfItsRouteStopWithTheDepot() throws Exception {
		SoilTicketReportGenerator generator = new SoilTicketReportGenerator();
		SystemSettingsAndModulesMgr settings = mock(SystemSettingsAndModulesMgr.class);
		// Only SPLITSOILTICKETS is stubbed, for any plant; any other boolean setting asked of the
		// mock gets Mockito's default false as well.
		when(settings.getBooleanSettingValue(any(Plant.class), eq("SPLITSOILTICKETS"))).thenReturn(false);
		ReflectionTestUtils.setField(generator, "systemSettingsAndModulesMgr", settings);
		ReflectionTestUtils.setField(generator, "pdSoilTicket", new PDSoilTicket());
		ReflectionTestUtils.setField(generator, "pdRouteControl", new PDRouteControl());
		ReflectionTestUtils.setField(generator, "pdRoute", new PDRoute());
		ReflectionTestUtils.setField(generator, "pdDepot", new PDDepot());
		ReflectionTestUtils.setField(generator, "pdRouteStop", new PDRouteStop());
		ReflectionTestUtils.setField(generator, "pdCustomer", new PDCustomer());
		ReflectionTestUtils.setField(generator, "pdAddress", new PDAddress());
		// No container calls initialize here, so it is invoked through reflection after all fields
		// are set.
		ReflectionTestUtils.invokeMethod(generator, "initialize");

		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "SoilTicketReportGeneratorTest", "print");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			// The id list is a modifiable ArrayList holding soil ticket 60.
			generator.printSoilTicket(null, new ArrayList<>(List.of(60L)), 1, "DLG");
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}

		// The spool folder is spool/WS1 under plant P1's print jobs folder; exactly one job file
		// is expected.
		File[] spooled = new File(ABSFolders.getInstance().getPrintJobsFolder("P1"), "spool/WS1").listFiles();
		assertEquals(1, spooled.length);
		List<String> lines = Files.readAllLines(spooled[0].toPath());
		// two copies of one page each
		assertEquals(2 * SoilTicketReportGenerator.REPORTLINES, lines.size());
		// The second line of the first page carries depot code DP9 and customer number 1000.
		assertTrue(lines.get(1).contains("DP9"), lines.get(1));
		assertTrue(lines.get(1).contains("1000"), lines.get(1));
		// The pattern matches a line of only spaces, a 1 or 2, spaces and a 2, as in "   1   2"
		// and "   2   2"; exactly two such lines are expected across both copies.
		assertEquals(2, lines.stream().filter(l -> l.matches("\\s+[12]\\s+2")).count());
	}
}
