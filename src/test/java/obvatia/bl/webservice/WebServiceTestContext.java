/*
 * Starts the full application once per JVM and keeps it in a static field, so each test class
 * calls start in its setup and later calls only re-publish the context. The helpers build on one
 * another: newSession makes the test user's session, inSession runs work inside it as a nested
 * session, and inTransaction nests a transaction within that. header, sql and value give tests
 * request headers and plain JDBC access to the same database.
 */
package obvatia.bl.webservice;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.InitLogger;
import obvatia.bl.Main;
import obvatia.bl.ServerConfig;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSFolders;
import obvatia.util.PropertiesChecked;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;

import org.springframework.boot.Banner;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

/**
 * The server's Spring context as Main starts it, once for the web service and mobile device tests,
 * over an H2 database in Oracle mode made from the project's schema; the plant's modules are
 * granted as a passed licence check leaves them. A request runs in a session of user 7 in business
 * unit 4 of plant 2 (code P2) and, for the interfaces that commit themselves, in a transaction.
 */
public final class WebServiceTestContext {
	/**
	 * Public so tests can query the database directly; there is no INIT script, as start loads the
	 * schema itself.
	 */
	public static final String URL = "jdbc:h2:mem:wsinterfaces;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,ROW";

	/**
	 * Unlike Runnable or Supplier, run may throw checked exceptions, so test lambdas can call the
	 * interfaces directly.
	 */
	@FunctionalInterface
	public interface Work<R> {
		R run() throws Exception;
	}

	private static ConfigurableApplicationContext context;

	private WebServiceTestContext() {
	}

	/**
	 * synchronized so two callers cannot both build the context.
	 */
	public static synchronized void start() throws Exception {
		// A later call only re-publishes the context, since other test classes set
		// Main.applicationContext to null when they finish.
		if (context != null) {
			Main.applicationContext = context;
			return;
		}
		ServerConfig.setValuesFromArguments(new String[] { "-version", "8.3.12", "-license", "target/no-licence.lic" });
		InitLogger.initLogger(ABSFolders.getInstance().getConfigFolder() + "log4j.properties");
		Main.initialize();
		ServerConfig.setStandalone(true);
		ServerConfig.determineServerErrorLogPath();
		ExceptionHandlerServer.initSQLExceptions();
		// The schema is loaded once over plain JDBC, together with plant 2 and business unit 4,
		// which newSession refers to by id.
		sql("RUNSCRIPT FROM 'classpath:db/schema.sql'",
				"insert into PLANT (PLANT_ID, CODE) values (2, 'P2')",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) values (4, 'BU4', 2)");
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.putAll(Map.of("DBConnectionFactoryClassName", "standin.database.OracleErrorCodesDataSource", "DBUser", "sa", "DBPassword", "", "DBMinPoolSize", "1",
				"DBMaxPoolSize", "6"));
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));

		SystemSettingsAndModulesMgr modules = mock(SystemSettingsAndModulesMgr.class);
		// Stubbed to grant every module for any argument. It is registered as the primary bean
		// through an initializer, which runs before refresh, so it is chosen wherever one
		// SystemSettingsAndModulesMgr is injected.
		when(modules.hasModule(any())).thenReturn(true);
		when(modules.hasModuleForPlant(any(), any())).thenReturn(true);
		SpringApplication app = new SpringApplication(Main.class);
		app.setBannerMode(Banner.Mode.OFF);
		app.addInitializers(ctx -> ((GenericApplicationContext) ctx).registerBean("grantedModules", SystemSettingsAndModulesMgr.class, () -> modules,
				bd -> bd.setPrimary(true)));
		// Command-line arguments take precedence over other Spring Boot property sources, so this
		// port setting wins.
		context = app.run("--abs.restEndpoint.port=0");
		Main.applicationContext = context;
		// Marked started only once the context is up.
		Main.getBean(ServerMgr.class).setServerState(ServerMgr.STATE_STARTED);
	}

	/**
	 * Its user, plant and business unit ids match the rows start inserts; the language and country
	 * are given by id only.
	 */
	public static Session newSession() throws Exception {
		SysUserProfile user = new SysUserProfile(7);
		user.setName("ANNA");
		user.setActive(true);
		user.setLanguage(new Language(1));
		Workstation workstation = new Workstation(5);
		workstation.setCode("WS1");
		Session session = ServerSessionMgr.createTestSession();
		session.setSysUserProfile(user);
		session.setWorkstation(workstation);
		Plant plant = new Plant(2);
		plant.setCode("P2");
		plant.setCountry(new Country(1));
		BusinessUnit businessUnit = new BusinessUnit(4);
		businessUnit.setCode("BU4");
		businessUnit.setPlant(plant);
		session.setBusinessUnit(businessUnit);
		return session;
	}

	/** Runs the work in a session of the test user, without a transaction of its own. */
	public static <R> R inSession(Work<R> work) throws Exception {
		// Ended in finally, so a failing work leaves no session on the thread.
		ServerSessionMgr.startNestedSession(newSession());
		try {
			return work.run();
		} finally {
			ServerSessionMgr.endNestedSession();
		}
	}

	/** Runs the work in a session of the test user and a transaction that commits when it ends well. */
	public static <R> R inTransaction(Work<R> work) throws Exception {
		return inSession(() -> {
			Transaction trans = TransactionManager.getInstance().getTransaction(ServerSessionMgr.getCurrentSession(), "WebServiceTest", "run");
			ServerSessionMgr.startNestedTransaction(trans);
			try {
				R result = work.run();
				// Commit sits inside the try, so a failing commit is rolled back as well. finally
				// ends the nested transaction before releasing it to the manager.
				Transaction.commit();
				return result;
			} catch (Exception e) {
				Transaction.rollback();
				throw e;
			} finally {
				ServerSessionMgr.endNestedTransaction();
				TransactionManager.getInstance().releaseTransaction(trans);
			}
		});
	}

	public static ABSServiceHeader header(String transactionType, String function) {
		ABSServiceHeader header = new obvatia.webservice.generated.xmlbindings.absserviceheader.ObjectFactory().createABSServiceHeader();
		// nanoTime makes each header's message id distinct; a test that wants a repeated request
		// reuses one header object.
		header.setMessageID("M-" + System.nanoTime());
		header.setTransactionType(transactionType);
		header.setFunction(function);
		header.setApplication("TEST");
		return header;
	}

	public static void sql(String... statements) throws Exception {
		// Each call opens a new auto-commit connection, so its rows are visible to the pool at
		// once.
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			for (String statement : statements)
				st.execute(statement);
		}
	}

	/** The first column of the first row, as text; null when there is no row. */
	public static String value(String query) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(query)) {
			// Read as a string, so a count comes back as text such as 2.
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
