/*
 * Builds a named in-memory H2 database in Oracle mode from the schema script plus seed rows for
 * two work orders, pools it through the transaction manager, opens a nested test session and
 * publishes a two-bean Spring context through Main.applicationContext. The test wires the approval
 * job's collaborators by reflection and runs approveWorkOrderLines on both lines inside one nested
 * transaction that it commits. It then reads the outcome back over separate plain JDBC
 * connections. Database, session and context are static and shared by setup and teardown, and
 * closePool undoes them in reverse order.
 */
package obvatia.dal.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.Main;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.DTOWorkOrderLineApproval;
import obvatia.bl.garment.GarmentService;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.PropertiesChecked;
import obvatia.util.ProxyCallbackProgressListener;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Approving work order lines delivered from stock (WorkOrderLineApprovalProcessing, as the client starts it) on H2 in
 * Oracle mode with the shipped schema: a line reserves what the stock of its processing stock room has free, is
 * approved, and its work order, with no line left waiting, becomes new and delivered from stock; a line whose stock is
 * out of service reserves nothing and stays waiting, and so does its work order.
 */
class WorkOrderLineApprovalTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named database alive between connections, so the seed
	 * connection, the pool and each read in column all see the same data. NON_KEYWORDS lets the
	 * shipped schema use words such as VALUE, USER and ROW as plain identifiers.
	 */
	private static final String URL = "jdbc:h2:mem:woapproval;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,ROW";
	/**
	 * Kept static so closePool can close the context that openPool built.
	 */
	private static AnnotationConfigApplicationContext context;

	@BeforeAll
	static void openPool() throws Exception {
		// The log file is set only when no error log exists yet, for example when another test
		// class in the same JVM has already set one. The trailing slash joins the temporary
		// directory to the file name.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("woapproval").toString() + "/", "woapproval-test.log");
		// This plain DriverManager connection is used only for seeding and is closed before the
		// pool exists.
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			for (String sql : new String[] { "insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (501, 'WO', '05'), (502, 'WO', '10'), (503, 'WO', '30'), (504, 'WO', '40')",
					// stock room 1: 3 free of reservation 21; stock room 2: reservation 22 out of service since 2020
					"insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID) values (3, 1, 1, 2), (4, 2, 1, 2)",
					"insert into STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM_ID, QUALITYGRADE_ID) values (21, 3, 1), (22, 4, 1)",
					"insert into STOCKQUANTITY (STOCKQUANTITY_ID, STOCKRESERVATIONPERGRADE_ID, STOCKROOMLOCATION_ID, QTYNONUNIQUE) values (1, 21, 10, 3), (2, 22, 11, 4)",
					"insert into OUTOFSERVICEPRODUCT (OUTOFSERVICEPRODUCT_ID, STOCKRESERVATIONPERGRADE_ID, OUTOFSERVICEDATE) values (1, 22, date '2020-01-01')",
					"insert into WORKORDER (WORKORDER_ID, WORKORDERNUMBER, STATUS_ID, PROCESSINGSTOCKROOM_ID) values (100, 7100, 501, 1), (101, 7101, 501, 2)",
					"insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, REQUESTEDGRADE_ID, QUANTITYORDERED, APPROVALSTATUS) "
							+ "values (200, 100, 1, 2, 1, 5, 0), (201, 101, 1, 2, 1, 2, 0)" })
				st.execute(sql);
		}
		// Closes whatever pool a previous test class left behind before a manager for this URL is
		// set up.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		// The pool uses the H2 data source with user sa, an empty password, and between 1 and 4
		// connections.
		settings.putAll(Map.of("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource", "DBUser", "sa", "DBPassword", "", "DBMinPoolSize", "1",
				"DBMaxPoolSize", "4"));
		// After this call, TransactionManager.getInstance() hands out transactions on this
		// database, both in the test and in closePool.
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		Session session = ServerSessionMgr.createTestSession();
		// English is set here, and the message checks at the end of the test look for English
		// text.
		session.setCurrentLanguage(new Language(1, "en"));
		BusinessUnit businessUnit = new BusinessUnit(4);
		businessUnit.setPlant(new Plant(1));
		session.setBusinessUnit(businessUnit);
		// Started here and ended in closePool.
		ServerSessionMgr.startNestedSession(session);
		// the beans that the job takes from the context, with the delegates that the context would inject
		PDWorkOrderLineReservation pdWorkOrderLineReservation = new PDWorkOrderLineReservation();
		// The same two reservation objects are placed into the ReserveProductSizeGradeOnStock bean
		// by the supplier below.
		PDWorkOrderLineEmblemReservation pdWorkOrderLineEmblemReservation = new PDWorkOrderLineEmblemReservation();
		context = new AnnotationConfigApplicationContext();
		// The context does no scanning or autowiring, so the supplier builds the bean itself.
		// ReflectionTestUtils fails if a field name does not match a field of the class.
		context.registerBean(ReserveProductSizeGradeOnStock.class, () -> {
			ReserveProductSizeGradeOnStock reserve = new ReserveProductSizeGradeOnStock();
			ReflectionTestUtils.setField(reserve, "pdWorkOrderLineReservation", pdWorkOrderLineReservation);
			ReflectionTestUtils.setField(reserve, "pdWorkOrderLineEmblemReservation", pdWorkOrderLineEmblemReservation);
			return reserve;
		});
		// BackOrderProcessing is registered with its no-argument constructor and no fields set.
		context.registerBean(BackOrderProcessing.class, BackOrderProcessing::new);
		// refresh creates the registered singletons and must happen before the context is
		// published.
		context.refresh();
		Main.applicationContext = context;
	}

	@AfterAll
	static void closePool() throws Exception {
		// The static reference is cleared before the context closes, so nothing can look up a
		// context that is shutting down.
		Main.applicationContext = null;
		context.close();
		ServerSessionMgr.endNestedSession();
		// The in-memory database itself outlives this call because of DB_CLOSE_DELAY=-1.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Each call opens its own connection, so it sees only committed data, which is why the test
	 * commits before asserting. It returns the first column of the first row through
	 * String.valueOf. With no rows it returns null, and a SQL NULL in the first row gives the text
	 * "null". For example, count(*) on no matches gives "0".
	 */
	private static String column(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			return rs.next() ? String.valueOf(rs.getObject(1)) : null;
		}
	}

	/**
	 * Only the line id and the work order id are set; every other field of the DTO keeps its
	 * default.
	 */
	private static DTOWorkOrderLineApproval line(long lineID, long workOrderID) {
		DTOWorkOrderLineApproval dto = new DTOWorkOrderLineApproval();
		dto.setWolID(lineID);
		dto.setWorkOrderID(workOrderID);
		return dto;
	}

	@Test
	void approvedLinesReserveFreeStockAndOutOfServiceStockIsRefused() throws Exception {
		// The job is created directly rather than taken from the context, so each of its
		// collaborators is set by reflection below.
		WorkOrderLineApprovalProcessing processing = new WorkOrderLineApprovalProcessing();
		PDWorkOrderLine pdWorkOrderLine = new PDWorkOrderLine();
		PDWorkOrder pdWorkOrder = new PDWorkOrder();
		// PDWorkOrder gets the same PDWorkOrderLine instance that the job receives.
		ReflectionTestUtils.setField(pdWorkOrder, "pdWorkOrderLine", pdWorkOrderLine);
		SystemSettingsAndModulesMgr settings = mock(SystemSettingsAndModulesMgr.class);
		// hasModule answers false for any argument, so every module check made through this mock
		// is off.
		when(settings.hasModule(any())).thenReturn(false);
		// Each pair is a field name and the value to put into that field of the job.
		for (Object[] field : new Object[][] { { "pdWorkOrder", pdWorkOrder }, { "pdWorkOrderLine", pdWorkOrderLine },
				{ "pdWorkOrderLineEmblem", new PDWorkOrderLineEmblem() }, { "pdWorkOrderLineReservation", new PDWorkOrderLineReservation() },
				{ "garmentService", new GarmentService() }, { "systemSettingsAndModulesMgr", settings } })
			ReflectionTestUtils.setField(processing, (String) field[0], field[1]);
		// initialize is called by reflection only after all fields are in place.
		ReflectionTestUtils.invokeMethod(processing, "initialize");
		List<String> messages = new ArrayList<String>();
		// The listener is given null. Only setMessage is overridden, collecting every message for
		// the checks at the end.
		ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(null) {
			@Override
			public void setMessage(String msg) {
				messages.add(msg);
			}
		};

		ArrayList<DTOWorkOrderLineApproval> lines = new ArrayList<DTOWorkOrderLineApproval>(List.of(line(200, 100), line(201, 101)));
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "WorkOrderLineApprovalTest", "approve");
		// The finally block ends the nested transaction and releases it even when approval throws.
		// In that case commit is skipped and the asserts are never reached.
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			processing.approveWorkOrderLines(proxyPL, lines, 2L, null);
			// Commit is needed because the checks below read through separate connections.
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}

		// line 200: 3 of its 5 reserved on reservation 21 (all that is free), approved; its work order new and delivered from stock
		assertEquals("21/1/3", column("select STOCKRESERVATIONPERGRADE_ID || '/' || STOCKTYPE || '/' || QUANTITY from WORKORDERLINERESERVATION where WORKORDERLINE_ID = 200"));
		// The reservation's reserved counter rises from nothing to 3, the same amount that the
		// line got, because 5 were asked but only 3 were free.
		assertEquals("3", column("select QTYNONUNIQUERESERVED from STOCKRESERVATIONPERGRADE where STOCKRESERVATIONPERGRADE_ID = 21"));
		// Approval status moves from 0 to 2.
		assertEquals("2", column("select APPROVALSTATUS from WORKORDERLINE where WORKORDERLINE_ID = 200"));
		// Work order 100 moves from 501 to 502, with DELIVERFROM 2.
		assertEquals("502/2", column("select STATUS_ID || '/' || DELIVERFROM from WORKORDER where WORKORDER_ID = 100"));
		// line 201: its stock is out of service: nothing reserved, still waiting, and so is its work order
		assertEquals("0", column("select count(*) from WORKORDERLINERESERVATION where WORKORDERLINE_ID = 201"));
		// Both values come from one joined row as "approval status/status id".
		assertEquals("0/501", column("select WOL.APPROVALSTATUS || '/' || WO.STATUS_ID from WORKORDERLINE WOL, WORKORDER WO where WOL.WORKORDERLINE_ID = 201 "
				+ "and WO.WORKORDER_ID = WOL.WORKORDER_ID"));
		// The collected messages are printed if this check fails.
		assertTrue(messages.stream().anyMatch(m -> m.contains("<1>")), messages.toString());
		assertTrue(messages.stream().anyMatch(m -> m.contains("out of service")), messages.toString());
	}
}
