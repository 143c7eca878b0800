/*
 * Tests three DeliveryService jobs on an in-memory H2 database in Oracle mode. The first is the
 * scheduled clean-up of negative delivery variations, the second is generating consignment notes
 * per department for a customer, and the third is the scheduled creation of delivery notes from
 * open delivery scans. openPool seeds every table the three tests read and builds the connection
 * pool. It opens a session for business unit 2 (code BU1) in English, stubs the status ids, and
 * injects the persistence helpers into the service's private fields. It also publishes a Spring
 * context holding a PackingNoteOperations whose settings are an unstubbed mock. Each test runs the
 * service inside inTransaction and checks the tables afterwards through its own JDBC connection.
 * The tests work on separate rows, so they do not depend on each other's order.
 */
package obvatia.bl.delivery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.customer.PDDeliveryPoint;
import obvatia.dal.customer.PDDepartment;
import obvatia.dal.customer.PDDistributionPoint;
import obvatia.dal.delivery.PDConsignmentNote;
import obvatia.dal.delivery.PDDeliveryVariations;
import obvatia.dal.delivery.PDPackingNote;
import obvatia.dal.delivery.PDPackingNoteLine;
import obvatia.dal.delivery.PDStatus;
import obvatia.dal.scan.PDDeliveryScan;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The clean-up of negative delivery variations (the scheduled process) and the generation of consignment notes, through
 * DeliveryService on H2 in Oracle mode.
 */
class DeliveryServiceTest {
	/**
	 * The in-memory database is kept alive between connections, and the listed words are allowed
	 * as column names, as in the delivery manager test.
	 */
	private static final String URL = "jdbc:h2:mem:delservice;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,DAY,YEAR,WEEK";
	/**
	 * One service instance, whose private fields openPool sets by reflection and which all three
	 * tests use.
	 */
	private static final DeliveryService SERVICE = new DeliveryService();

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("delservice").toString() + "/", "delservice-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			// The sequence starts at 700, the first consignment note number that the consignment
			// test expects.
			st.execute("CREATE SEQUENCE IF NOT EXISTS SEQ_CONSIGNMENT_BU1 START WITH 700");
			// Thirty days back, well inside the last year that the clean-up covers.
			String old = "current_date - 30";
			// not processed: -2 (deleted), -1 of a year and a half ago (kept), +3 (kept); processed -4 (kept)
			st.execute("insert into DELIVERYVARIATIONS (DELIVERYVARIATIONS_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, DELIVERYDATE, AMOUNT, PROCESSED, ORIGIN, "
					+ "TIMESTAMP) values (1, 71, 5, " + old + ", -2, 'N', 1, current_timestamp), (2, 71, 5, current_date - 540, -1, 'N', 2, current_timestamp), "
					+ "(3, 71, 5, " + old + ", 3, 'N', 1, current_timestamp), (4, 71, 5, " + old + ", -4, 'Y', 3, current_timestamp)");
			// Packing note statuses 10 and 30 and consignment note status 30; the cache stubs
			// below return these ids.
			st.execute("insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (901, 'PN', '10'), (903, 'PN', '30'), (931, 'CN', '30')");
			st.execute("insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (2, 1, 'BU1')");
			// delivery scans of business unit 2: point 73 (product 5 twice, one without a piece count, and product 8), point 74;
			// a no-delivery scan and a scan of another business unit are left alone
			st.execute("insert into DELIVERYSCAN (DELIVERYSCAN_ID, BUSINESSUNIT_ID, DISTRIBUTIONPOINT_LINK_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, "
					+ "FINISHINGMETHOD_ID, TOTALNUMBEROFPIECES, OUTSCANNODELIVERY, PROCESSED, SCANTIMESTAMP) values "
					+ "(1, 2, 73, 5, 6, 7, 0, 0, 0, current_timestamp), (2, 2, 73, 5, 6, 7, 3, 0, 0, current_timestamp), "
					+ "(3, 2, 73, 8, 6, 7, 0, 0, 0, current_timestamp), (4, 2, 74, 5, 6, 7, 2, 0, 0, current_timestamp), "
					+ "(5, 2, 73, 5, 6, 7, 0, 1, 0, current_timestamp), (6, 9, 73, 5, 6, 7, 0, 0, 0, current_timestamp)");
			// customer 60: departments 61 (number 1) and 62 (number 2), each with a distribution point
			st.execute("insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (61, 60, 1), (62, 60, 2)");
			// Point 71 belongs to department 61 and point 72 to department 62; this is how the
			// notes are grouped by department.
			st.execute("insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID) values (71, 61), (72, 62)");
			// processed notes 81, 82 (department 1) and 83 (department 2); 84 already has a consignment note
			st.execute("insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, STATUS_ID, DISTRIBUTIONPOINT_ID, DELIVERYDATE, CONSIGNMENTNOTE_ID) values "
					+ "(81, 1, 903, 71, date '2026-03-02', null), (82, 2, 903, 71, date '2026-03-02', null), (83, 3, 903, 72, date '2026-03-02', null), "
					+ "(84, 4, 903, 72, date '2026-03-02', 5)");
		}
		// Connections of a pool from an earlier test class are closed before the pool is rebuilt
		// on this URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.putAll(Map.of("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource", "DBUser", "sa", "DBPassword", "", "DBMinPoolSize", "1",
				"DBMaxPoolSize", "4"));
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));

		Session session = ServerSessionMgr.createTestSession();
		BusinessUnit businessUnit = new BusinessUnit(2);
		// The code BU1 and the English language are set because the service may read both from the
		// session.
		businessUnit.setCode("BU1");
		businessUnit.setPlant(new Plant(1));
		session.setBusinessUnit(businessUnit);
		Language english = new Language(1);
		english.setCode("EN");
		session.setCurrentLanguage(english);
		ServerSessionMgr.startNestedSession(session);

		AppServerCache cache = mock(AppServerCache.class);
		when(cache.getStatusID(eq("PN"), eq("10"), any(Locale.class))).thenReturn(901L);
		when(cache.getStatusID(eq("PN"), eq("30"), any(Locale.class))).thenReturn(903L);
		// Consignment note status 30 resolves to 931.
		when(cache.getStatusID(eq("CN"), eq("30"), any(Locale.class))).thenReturn(931L);
		PDConsignmentNote pdConsignmentNote = new PDConsignmentNote();
		// The consignment note helper gets the same status cache as the service.
		ReflectionTestUtils.setField(pdConsignmentNote, "appServerCache", cache);
		// Each pair is a private field of SERVICE and the value injected into it.
		Object[][] fields = { { "pdPackingNote", new PDPackingNote() }, { "pdDeliveryVariations", new PDDeliveryVariations() },
				{ "pdConsignmentNote", pdConsignmentNote }, { "pdDistributionPoint", new PDDistributionPoint() }, { "pdDepartment", new PDDepartment() },
				{ "pdDeliveryPoint", new PDDeliveryPoint() }, { "appServerCache", cache }, { "pdPackingNoteLine", new PDPackingNoteLine() },
				{ "pdDeliveryScan", new PDDeliveryScan() } };
		for (Object[] field : fields)
			ReflectionTestUtils.setField(SERVICE, (String) field[0], field[1]);
		// processing a note links the stop's container stickers only with STORECONTAINERSTICKERS 1 (0 here)
		PackingNoteOperations operations = new PackingNoteOperations();
		ReflectionTestUtils.setField(operations, "systemSettingsAndModulesMgr", mock(SystemSettingsAndModulesMgr.class));
		new PDStatus(new DescriptionObjectPDHelper()).initialize();
		// Code that fetches PackingNoteOperations through Main gets this instance, with its mocked
		// settings.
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
	 * Commit runs only when the work returns normally; the finally block always ends the nested
	 * transaction and returns the connection to the pool.
	 */
	private static <R> R inTransaction(Callable<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "DeliveryServiceTest", "inTransaction");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			R result = work.call();
			Transaction.commit();
			return result;
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	/**
	 * Joins the first column of every row with commas, in the query's order; a query with no rows
	 * gives an empty string.
	 */
	private static String column(String sql) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next())
				sb.append(sb.length() > 0 ? "," : "").append(rs.getString(1));
		}
		return sb.toString();
	}

	@Test
	void theScheduledCleanUpDeletesOnlyTheOpenNegativeVariationsOfTheLastYear() throws Exception {
		ProcessCleanUpNegativeDeliveryVariations process = new ProcessCleanUpNegativeDeliveryVariations();
		// The process only reaches the database through the injected service.
		ReflectionTestUtils.setField(process, "deliveryService", SERVICE);
		inTransaction(() -> {
			process.execute(new PlantProcess(), mock(ScheduledProcessLogFile.class));
			return null;
		});
		// Only row 1 is gone, because it is negative, unprocessed and 30 days old; row 2 is older
		// than a year, row 3 is positive and row 4 is processed.
		assertEquals("2,3,4", column("select DELIVERYVARIATIONS_ID from DELIVERYVARIATIONS order by 1"));
	}

	@Test
	void theProcessedNotesOfTheDayGetOneConsignmentNotePerDepartmentAtDepartmentLevel() throws Exception {
		Customer customer = new Customer(60);
		// At department level, one consignment note is expected for each department that has
		// notes.
		customer.setConsignmentNoteLevel(Customer.CONSIGNMENTNOTELEVEL_DEPARTMENT_LEVEL);
		List<ConsignmentNote> notes = inTransaction(() -> SERVICE.generateConsignmentNoteForCustomer(null, Date.valueOf("2026-03-02"), customer, null,
				null, -1, -1, null, null, null, false, null, null));
		// Department 61 has notes 81 and 82 and department 62 has note 83; note 84 already has
		// consignment note 5 and is skipped.
		assertEquals(2, notes.size());
		assertEquals("700,701", column("select CONSIGNMENTNOTENUMBER from CONSIGNMENTNOTE order by 1"));
		assertEquals("61,62", column("select DEPARTMENT_LINK_ID from CONSIGNMENTNOTE order by 1"));
		long first = notes.get(0).getID(), second = notes.get(1).getID();
		// Notes 81 and 82 get the first consignment note and 83 the second, while 84 keeps 5; this
		// assumes the returned list follows department order.
		assertEquals(first + "," + first + "," + second + ",5", column("select CONSIGNMENTNOTE_ID from PACKINGNOTE where PACKINGNOTE_ID between 81 and 84 order by PACKINGNOTE_ID"));
	}

	@Test
	void theScheduledJobMakesADeliveryNotePerPointFromTheOpenDeliveryScans() throws Exception {
		List<PackingNote> notes = inTransaction(() -> SERVICE.processScheduledGenerateGarmentDeliveryNotesFromDeliveryScans(null, null));
		// Scans of business unit 2 cover two points, 73 and 74, so there are two notes.
		assertEquals(2, notes.size());
		String ids = notes.get(0).getID() + "," + notes.get(1).getID();
		// Both new notes are created directly in status 30 (id 903).
		assertEquals("73:903,74:903", column("select DISTRIBUTIONPOINT_ID || ':' || STATUS_ID from PACKINGNOTE where PACKINGNOTE_ID in (" + ids
				+ ") order by DISTRIBUTIONPOINT_ID"));
		// A scan without a piece count counts as one piece: point 73 has product 5 with 1 + 3 = 4
		// and product 8 with 1, and point 74 has product 5 with 2.
		assertEquals("5:4/4,8:1/1,5:2/2", column("select PNL.PRODUCT_ID || ':' || PNL.TOBEDELIVEREDAMOUNT || '/' || PNL.DELIVEREDAMOUNT from PACKINGNOTELINE PNL "
				+ "join PACKINGNOTE PN on PN.PACKINGNOTE_ID = PNL.PACKINGNOTE_ID where PN.PACKINGNOTE_ID in (" + ids + ") order by PN.DISTRIBUTIONPOINT_ID, PNL.PRODUCT_ID"));
		// Scans 1 to 4 are marked processed; the no-delivery scan 5 and scan 6 of unit 9 stay at
		// 0.
		assertEquals("1,1,1,1,0,0", column("select PROCESSED from DELIVERYSCAN order by DELIVERYSCAN_ID"));
		// Scans 1 and 4, one for each point, point at the two notes just created.
		assertEquals(notes.get(0).getID() + "," + notes.get(1).getID(),
				column("select distinct PACKINGNOTE_ID from DELIVERYSCAN where DELIVERYSCAN_ID in (1, 4) order by PACKINGNOTE_ID"));
	}
}
