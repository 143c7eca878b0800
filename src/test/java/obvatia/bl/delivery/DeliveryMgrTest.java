/*
 * Wires DeliveryMgr, DeliveryService and PackingNoteOperations by hand on an in-memory H2 database
 * in Oracle mode. It checks three things: processing a packing note, parking one, and creating and
 * counting the containers of a note. openPool seeds the schema and rows, builds the connection
 * pool, opens a nested session for business unit 2 and user 7 with employee 44, and stubs the
 * status lookups and one setting. It then injects the collaborators into private fields by
 * reflection and publishes a Spring context that holds only PackingNoteOperations through
 * Main.applicationContext. Each test runs its calls through inTransaction, which commits, and
 * checks the outcome through a separate JDBC connection. All tests share the static MGR and one
 * database, but each test works on its own note: note 1, note 2 or note 3.
 */
package obvatia.bl.delivery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.delivery.PDContainer;
import obvatia.dal.delivery.PDContainersPerPNStop;
import obvatia.dal.delivery.PDContainersPerStop;
import obvatia.dal.delivery.PDPackingNote;
import obvatia.dal.delivery.PDPackingNoteContainer;
import obvatia.dal.delivery.PDPackingNoteLine;
import obvatia.dal.delivery.PDStatus;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.rest.entities.PackingNoteLineResource;
import obvatia.rest.mappers.LoadActions;
import obvatia.rest.mappers.PackingNoteLineMapper;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Processing, parking and the containers of packing notes through DeliveryMgr and DeliveryService, on H2 in Oracle mode.
 */
class DeliveryMgrTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the seeding
	 * connection, the pool and row() all see the same data; NON_KEYWORDS lets the schema use
	 * VALUE, DAY, YEAR and WEEK as column names.
	 */
	private static final String URL = "jdbc:h2:mem:delmgr;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,DAY,YEAR,WEEK";
	/**
	 * One instance whose private fields openPool fills by reflection; every test calls it.
	 */
	private static final DeliveryMgr MGR = new DeliveryMgr();

	/**
	 * Like Callable, this lets the test lambdas throw checked exceptions through inTransaction.
	 */
	interface Work<R> {
		R run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		// The error log is static, so a log file is set up only when none exists yet in this JVM.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("delmgr").toString() + "/", "delmgr-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			// IF NOT EXISTS keeps this harmless when the schema script already defines the table.
			st.execute("CREATE TABLE IF NOT EXISTS PACKINGNOTECONTAINER (PACKINGNOTECONTAINER_ID NUMBER(12) PRIMARY KEY, PACKINGNOTE_ID NUMBER(12) NOT NULL, "
					+ "CONTAINER_ID NUMBER(12), CONTAINERTYPE_ID NUMBER(12), SEQUENCENUMBER NUMBER(5), GROSSWEIGHT NUMBER(12,3), TAREWEIGHT NUMBER(12,3), "
					+ "SOILPORTION NUMBER(5), WEIGHTDECIMALS NUMBER(2), WEIGHINGCATEGORY_ID NUMBER(12), WEIGHINGTICKETLINE_ID NUMBER(12), "
					+ "UNIQUECURTAIN_ID NUMBER(12), CURTAINSCANTIMESTAMP TIMESTAMP, SYSTEMUSER_ID NUMBER(12), TIMESTAMP TIMESTAMP)");
			// The sequence starts at 100, above the hand-inserted row id 1 in the third test, so
			// generated ids cannot collide with it.
			st.execute("CREATE SEQUENCE IF NOT EXISTS SEQ_PACKINGNOTECONTAINER START WITH 100");
			// Status ids 901, 902 and 903 stand for codes 10, 20 and 30; the cache stub in this
			// method returns exactly these ids.
			st.execute("insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (901, 'PN', '10'), (902, 'PN', '20'), (903, 'PN', '30')");
			// note 1: new, locked at workstation 3, parked, on stop 7 for distribution point 8 with two unlinked sticker rows
			st.execute("insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, STATUS_ID, STOP_ID, DISTRIBUTIONPOINT_ID, INPROCESSATWORKSTATION_ID, "
					+ "PARKEDBYEMPLOYEE_ID) values (1, 5001, 901, 7, 8, 3, 9), (2, 5002, 901, null, null, 3, null)");
			// Note 1 still has nothing delivered (0 of 5 and 0 of 3), while note 2 is already
			// fully delivered (4 of 4 and 6 of 6).
			st.execute("insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, TOBEDELIVEREDAMOUNT, DELIVEREDAMOUNT) values "
					+ "(11, 1, 5, 0), (12, 1, 3, 0), (13, 2, 4, 4), (14, 2, 6, 6)");
			// Two sticker rows with 2 and 1 stickers for stop 7 and point 8; together they give
			// the 3 colli that the first test expects.
			st.execute("insert into CONTAINERSPERSTOP (CONTAINERSPERSTOP_ID, STOP_ID, DISTRIBUTIONPOINT_ID, NUMBERSTICKERS) values (21, 7, 8, 2), (22, 7, 8, 1)");
			st.execute("insert into CONTAINER (CONTAINER_ID, PRIMARYID) values (31, 'C-31'), (32, 'C-32')");
		}
		// Connections of a pool left by an earlier test class are closed before the pool is
		// rebuilt on this URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.putAll(Map.of("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource", "DBUser", "sa", "DBPassword", "", "DBMinPoolSize", "1",
				"DBMaxPoolSize", "4"));
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));

		// The code under test reads the business unit and the user from this session; employee 44
		// is the one the parking test expects to see as PARKEDBYEMPLOYEE_ID.
		Session session = ServerSessionMgr.createTestSession();
		BusinessUnit businessUnit = new BusinessUnit(2);
		businessUnit.setPlant(new Plant(1));
		session.setBusinessUnit(businessUnit);
		SysUserProfile user = new SysUserProfile(7);
		user.setEmployee(new Employee(44));
		session.setSysUserProfile(user);
		// Makes the session current for the code under test until closePool ends it.
		ServerSessionMgr.startNestedSession(session);

		AppServerCache cache = mock(AppServerCache.class);
		// Worked example: code "20" gives 900 + 20 / 10 = 902, which matches the seeded STATUS
		// row.
		for (String code : new String[] { "10", "20", "30" })
			when(cache.getStatusID(eq("PN"), eq(code), any(Locale.class))).thenReturn(Long.valueOf(900 + Integer.parseInt(code) / 10));
		SystemSettingsAndModulesMgr systemSettings = mock(SystemSettingsAndModulesMgr.class);
		// With this setting at 1, processing a note links the stop's sticker rows, which the first
		// test counts in CONTAINERSPERPNSTOP.
		when(systemSettings.getIntSettingValue("STORECONTAINERSTICKERS")).thenReturn(1);
		new PDContainersPerPNStop();
		new PDContainer();
		new PDStatus(new DescriptionObjectPDHelper()).initialize();
		DeliveryService service = new DeliveryService();
		PackingNoteOperations operations = new PackingNoteOperations();
		// Each row holds a target object, the name of a private field and the value to inject; the
		// service and MGR each get their own PDPackingNoteContainer instance.
		Object[][] fields = { { service, "pdPackingNote", new PDPackingNote() }, { service, "pdPackingNoteLine", new PDPackingNoteLine() },
				{ service, "pdPackingNoteContainer", new PDPackingNoteContainer() }, { service, "appServerCache", cache },
				{ MGR, "deliveryService", service }, { MGR, "pdPackingNoteContainer", new PDPackingNoteContainer() },
				{ operations, "deliveryService", service }, { operations, "pdContainersPerStop", new PDContainersPerStop() },
				{ operations, "pdPackingNote", new PDPackingNote() }, { operations, "systemSettingsAndModulesMgr", systemSettings } };
		for (Object[] field : fields)
			ReflectionTestUtils.setField(field[0], (String) field[1], field[2]);
		// Only PackingNoteOperations is registered; assigning the context to Main lets code that
		// looks the bean up through Main get this hand-wired instance.
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean(PackingNoteOperations.class, () -> operations);
		context.refresh();
		Main.applicationContext = context;
	}

	@AfterAll
	static void closePool() throws Exception {
		// Ends the session and clears the static context, so that later test classes start without
		// them.
		ServerSessionMgr.endNestedSession();
		Main.applicationContext = null;
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Takes a pooled transaction and makes it current; commit happens only when the work returns
	 * normally, and the finally block always ends the nested transaction and releases it, even
	 * when the work throws.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "DeliveryMgrTest", "inTransaction");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			R result = work.run();
			Transaction.commit();
			return result;
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	/**
	 * Reads only the first row and joins its columns with commas; a SQL NULL is read as a null
	 * String and appended as "null", which is how the expected strings write cleared columns.
	 */
	private static String row(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			StringBuilder sb = new StringBuilder();
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				sb.append(i > 1 ? "," : "").append(rs.getString(i));
			return sb.toString();
		}
	}

	@Test
	void processingMakesTheNewNoteTheDeliveryNoteDeliveredAsOrderedWithItsStickersAsColli() throws Exception {
		// Note 1 starts in status 10, locked at workstation 3 and parked by employee 9.
		PackingNote pn = inTransaction(() -> MGR.processDeliveryNote(new PackingNote(1)));
		assertEquals("30", pn.getStatus().getCode());
		// 903 is status 30, 3 colli come from the 2 + 1 stickers, and both the workstation lock
		// and the parked-by employee are cleared.
		assertEquals("903,3,null,null", row("select STATUS_ID, NUMBEROFCOLLI, INPROCESSATWORKSTATION_ID, PARKEDBYEMPLOYEE_ID from PACKINGNOTE where PACKINGNOTE_ID = 1"));
		// The delivered amounts now equal the amounts to be delivered, 5 and 3.
		assertEquals("5,3", row("select sum(case when PACKINGNOTELINE_ID = 11 then DELIVEREDAMOUNT end), "
				+ "sum(case when PACKINGNOTELINE_ID = 12 then DELIVEREDAMOUNT end) from PACKINGNOTELINE"));
		assertEquals("2", row("select count(*) from CONTAINERSPERPNSTOP where PACKINGNOTE_ID = 1"));
	}

	@Test
	void parkingStoresThePackedQuantitiesAndLeavesTheNoteInProgressParkedByTheUser() throws Exception {
		// the lines as the REST controller hands them on: mapped from the posted resources
		PackingNoteLineResource line = new PackingNoteLineResource();
		line.setId(13);
		line.setDeliveredAmount(2);
		inTransaction(() -> {
			MGR.parkPackingNote(2, new PackingNoteLineMapper().getPersistentObjectsFromResources(List.of(line), LoadActions.NO_ACTION));
			return null;
		});
		// 902 is status 20; the parked-by employee is 44 from the session user, and the
		// workstation lock is gone.
		assertEquals("902,44,null", row("select STATUS_ID, PARKEDBYEMPLOYEE_ID, INPROCESSATWORKSTATION_ID from PACKINGNOTE where PACKINGNOTE_ID = 2"));
		assertEquals("2,6", row("select sum(case when PACKINGNOTELINE_ID = 13 then DELIVEREDAMOUNT end), "
				+ "sum(case when PACKINGNOTELINE_ID = 14 then DELIVEREDAMOUNT end) from PACKINGNOTELINE"));
	}

	@Test
	void aNoteCountsItsContainersOnceEachAndAtLeastOne() throws Exception {
		// Note 3 has no container rows yet, so the default of 1 is returned.
		assertEquals(1, (int) inTransaction(() -> MGR.getNumberOfContainersPerDeliveryNoteWithDefault1(3)));
		// Container 31 is created twice so that the count below shows a duplicate counted once.
		for (long containerID : new long[] { 31, 32, 31 }) {
			PackingNoteContainer pnc = new PackingNoteContainer();
			pnc.setContainer(new Container(containerID));
			pnc.setGrossWeight(containerID == 31 ? 12.5 : 8);
			inTransaction(() -> MGR.createPackingNoteContainer(pnc, 3));
		}
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// a curtain scanned on the note is no container
			st.execute("insert into PACKINGNOTECONTAINER (PACKINGNOTECONTAINER_ID, PACKINGNOTE_ID, UNIQUECURTAIN_ID, SEQUENCENUMBER) values (1, 3, 77, 3)");
		}
		// Only the two distinct containers, 31 and 32, are counted; the curtain row is left out.
		assertEquals(2, (int) inTransaction(() -> MGR.getNumberOfContainersPerDeliveryNoteWithDefault1(3)));
		// The CONTAINER_ID filter keeps the curtain's sequence number 3 out of the check; the
		// container rows range from 1 to 2.
		assertEquals("1,2", row("select min(SEQUENCENUMBER), max(SEQUENCENUMBER) from PACKINGNOTECONTAINER where PACKINGNOTE_ID = 3 and CONTAINER_ID is not null"));
	}
}
