/*
 * Seeds an in-memory H2 database with one concentrator, three workstations and three readers. It
 * then wires the two UHF managers into a small Spring context whose aspect wraps them in proxies,
 * and calls them through a new AppServer with no session. The static start method must run before
 * the test: it writes the rows, sets up the connection pool over the same URL and refreshes the
 * context. Only after that does it give each manager's unwrapped target its reader delegate and
 * publish the context on Main; stop undoes these steps in reverse.
 */
package obvatia.bl.uhf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;

import obvatia.bl.Main;
import obvatia.bl.session.AppServer;
import obvatia.dal.AbsTransactionAspect;
import obvatia.dal.CommitValidator;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.TransactionManager;
import obvatia.dal.uhf.PDWorkstationUHFReader;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The UHF readers' and concentrators' reads as the remote bridge hands them out without a session
 * (AppServer.getTarget), in server transactions on the project's schema.
 */
class UHFManagersTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so rows inserted
	 * over a plain connection are still there for the pool. NON_KEYWORDS lets those words serve as
	 * column names, and INIT runs the schema script when a connection opens.
	 */
	private static final String URL = "jdbc:h2:mem:uhf;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,ROW;"
			+ "INIT=RUNSCRIPT FROM 'classpath:db/schema.sql'";

	/**
	 * Turns on proxying so the registered AbsTransactionAspect can wrap the managers, which is why
	 * the field further down is set on the ultimate target and not on the bean the context
	 * returns.
	 */
	@EnableAspectJAutoProxy
	static class Beans {
	}

	private static AnnotationConfigApplicationContext context;

	@BeforeAll
	static void start() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("uhf").toString() + "/", "uhf-test.log");
		// Inserted with the JDBC default of auto-commit. Workstations 10 and 11 belong to
		// concentrator C1, and readers 20 and 21 use configuration 1 ('M'). Reader 22 uses
		// configuration 2 ('S'). Workstation 12 has no reader but has the multi-read scanner flag.
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			for (String sql : new String[] { "insert into UHFCONCENTRATOR (UHFCONCENTRATOR_ID, CODE) values (1, 'C1')",
					"insert into UHFREADERCONFIGURATION (UHFREADERCONFIGURATION_ID, SINGLEMULTI) values (1, 'M')",
					"insert into UHFREADERCONFIGURATION (UHFREADERCONFIGURATION_ID, SINGLEMULTI) values (2, 'S')",
					"insert into WORKSTATION (WORKSTATION_ID, CODE, UHFCONCENTRATOR_ID) values (10, 'W10', 1)",
					"insert into WORKSTATION (WORKSTATION_ID, CODE, UHFCONCENTRATOR_ID) values (11, 'W11', 1)",
					"insert into WORKSTATION (WORKSTATION_ID, CODE, MULTIREADSCANNERATTACHED) values (12, 'W12', 'Y')",
					"insert into WORKSTATIONUHFREADER (WORKSTATIONUHFREADER_ID, UHFREADERCONFIGURATION_ID, WORKSTATION_ID, SEQUENCENUMBER) values (20, 1, 10, 1)",
					"insert into WORKSTATIONUHFREADER (WORKSTATIONUHFREADER_ID, UHFREADERCONFIGURATION_ID, WORKSTATION_ID, SEQUENCENUMBER) values (21, 1, 11, 2)",
					"insert into WORKSTATIONUHFREADER (WORKSTATIONUHFREADER_ID, UHFREADERCONFIGURATION_ID, WORKSTATION_ID, SEQUENCENUMBER) values (22, 2, 11, 1)" })
				st.execute(sql);
		}
		Properties settings = new Properties();
		for (String[] kv : new String[][] { { "DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource" }, { "DBUser", "sa" },
				{ "DBPassword", "" }, { "DBMinPoolSize", "1" }, { "DBMaxPoolSize", "4" } })
			settings.setProperty(kv[0], kv[1]);
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		context = new AnnotationConfigApplicationContext();
		context.register(Beans.class, AbsTransactionAspect.class, UhfMgr.class, UHFConcentratorMgr.class);
		// The aspect's commit validator is a Mockito mock, answering every call with defaults.
		context.registerBean(CommitValidator.class, () -> mock(CommitValidator.class));
		context.refresh();
		// the delegate that the context's DependencyInjector gives them
		for (Class<?> manager : new Class<?>[] { UhfMgr.class, UHFConcentratorMgr.class })
			ReflectionTestUtils.setField((Object) AopTestUtils.getUltimateTargetObject(context.getBean(manager)), "pdWorkstationUHFReader", new PDWorkstationUHFReader());
		// Published last, after the delegates are set, so nothing reading Main.applicationContext
		// meets a manager without its reader.
		Main.applicationContext = context;
	}

	@AfterAll
	static void stop() throws Exception {
		// Cleared first so no later code reaches the closing context; the connection pool is
		// closed last.
		Main.applicationContext = null;
		context.close();
		TransactionManager.getInstance().closeAllConnections();
	}

	@Test
	void readersAnswerThroughTheRemoteBridgeWithoutSession() throws Exception {
		AppServer bridge = new AppServer();

		// Sorted because the row order of the query is not part of the check. Of the three readers
		// on C1's workstations only 20 and 21 come back, since 22 is on an 'S' configuration.
		List<Long> readers = bridge.getTarget(IUHFConcentratorMgr.class).findWorkstationUHFReaderForConcentratorCode("C1").stream()
				.map(WorkstationUHFReader::getID).sorted().collect(Collectors.toList());
		assertEquals(List.of(20L, 21L), readers, "the multi-read readers of the concentrator's workstations");
		// An unknown concentrator code gives an empty list, not null or an exception.
		assertTrue(bridge.getTarget(IUHFConcentratorMgr.class).findWorkstationUHFReaderForConcentratorCode("C2").isEmpty());

		IUhfMgr uhfMgr = bridge.getTarget(IUhfMgr.class);
		// Workstation 10 qualifies through its reader 20, workstation 12 only through its scanner
		// flag, and 13 has no row at all.
		assertTrue(uhfMgr.areMultiReadUHFReadersAttachedToWorkstation(10), "a first reader");
		assertTrue(uhfMgr.areMultiReadUHFReadersAttachedToWorkstation(12), "a multi-read scanner");
		assertFalse(uhfMgr.areMultiReadUHFReadersAttachedToWorkstation(13));
	}
}
