/*
 * Tests the soil transfer process, which adds the counts of one product, size and finishing method
 * to the soil count of a day. The count is kept per business unit and distribution point. setUp
 * creates only the two soil count tables and their sequences in an in-memory H2 database and
 * registers just their two data classes. transfer sends one request inside its own nested
 * transaction within a session that the test has already opened. The test sends three transfers,
 * two for the same product, and then checks the header row and the lines with plain JDBC.
 */
package obvatia.bl.webservice.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.billing.PDSoilCount;
import obvatia.dal.billing.PDSoilCountLine;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;
import obvatia.webservice.generated.xmlbindings.transfersoilrequest.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.transfersoilrequest.TransferSoilRequest;
import obvatia.webservice.generated.xmlbindings.transfersoilrequest.TransferSoilType;

import java.math.BigInteger;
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

/**
 * TRANSFERSOIL: what the count frame counted goes into the day's soil count of the session's business unit and the
 * distribution point, a line per product, size and finishing method; a second transfer adds to the line. On H2 in
 * Oracle mode.
 */
class ProcessTransferSoilTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the tables
	 * created in setUp remain for the transaction managers and for the final JDBC checks.
	 */
	private static final String URL = "jdbc:h2:mem:transfersoil;MODE=Oracle;DB_CLOSE_DELAY=-1";
	private static AnnotationConfigApplicationContext context;

	@BeforeAll
	static void setUp() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("transfersoil").toString() + "/", "transfersoil-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// The tables are created here instead of from the schema script. COUNTKEYPAD defaults
			// to -999, while the abused and delayed even exchange counts default to 0.
			st.execute("create table SOILCOUNT (SOILCOUNT_ID number(12) primary key, BUSINESSUNIT_ID number(12) not null, "
					+ "DISTRIBUTIONPOINT_LINK_ID number(12) not null, COUNTDATE date not null, BAGTAG_ID number(12), SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			// The sequences start at 100, so a generated ID in an answer reads as >100</ or more
			// and can never satisfy the test's >1</ or >2</ checks.
			st.execute("create sequence SEQ_SOILCOUNT start with 100");
			st.execute("create table SOILCOUNTLINE (SOILCOUNTLINE_ID number(12) primary key, SOILCOUNT_ID number(12) not null, PRODUCT_LINK_ID number(12) not null, "
					+ "SIZEDEFINITION_LINK_ID number(12) not null, FINISHINGMETHOD_ID number(12) not null, UNRELATEDLOAN varchar2(1) default 'N', "
					+ "COUNTKEYPAD number(8) default -999, COUNTABUSED number(8) default 0, DELAYEDEVENEXCHANGE number(4) default 0, "
					+ "SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			st.execute("create sequence SEQ_SOILCOUNTLINE start with 100");
		}
		// A transaction manager left by another test class is closed before new ones are set up
		// for this URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.putAll(Map.of("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource", "DBUser", "sa", "DBPassword", "", "DBMinPoolSize", "1",
				"DBMaxPoolSize", "4"));
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		context = new AnnotationConfigApplicationContext();
		// Only the soil count and soil count line data classes are registered, with ServerMgr.
		context.register(PDSoilCount.class, PDSoilCountLine.class);
		context.registerBean(ServerMgr.class, ServerMgr::new);
		context.refresh();
		Main.applicationContext = context;
	}

	@AfterAll
	static void tearDown() throws Exception {
		// Clears the static context before closing it, so a later test class does not find a
		// closed context.
		Main.applicationContext = null;
		context.close();
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Sends one transfer for distribution point 3, size 20 and finishing method 30, with a delayed
	 * even exchange value of 1. Only the product and the three counts vary. The caller must
	 * already have started the nested session that is passed in.
	 */
	private static String transfer(Session session, long productID, int lichtFrame, int keyPad, int abused) throws Exception {
		TransferSoilType type = new ObjectFactory().createTransferSoilType();
		type.setDistrPointID(3);
		type.setProdID(productID);
		type.setSizeDefID(20);
		type.setFinMethodID(30);
		type.setDelayedEvenExchangeValue(1);
		type.setLichtFrameCount(BigInteger.valueOf(lichtFrame));
		type.setKeyPadCount(BigInteger.valueOf(keyPad));
		type.setAbUsedCount(BigInteger.valueOf(abused));
		// The current date is the millisecond value of 2026-03-02 10:15 local time; the final
		// query looks for a count dated 2026-03-02.
		type.setCurrentDate(java.sql.Timestamp.valueOf("2026-03-02 10:15:00").getTime());
		TransferSoilRequest request = new ObjectFactory().createTransferSoilRequest();
		request.getTransferSoil().add(type);
		// Each transfer gets its own transaction and commits on its own, so the second transfer
		// sees the rows committed by the first.
		Transaction trans = TransactionManager.getInstance().getTransaction(session, "ProcessTransferSoilTest", "transfer");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			// The process is given a null header.
			String response = new ProcessTransferSoil().process(session, null, WebServiceProcess.convertObjectToXML(request));
			Transaction.commit();
			return response;
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	@Test
	void countsOfTheDayAreAddedToTheLineOfTheProduct() throws Exception {
		Session session = ServerSessionMgr.createTestSession();
		session.setSysUserProfile(new SysUserProfile(7));
		// Business unit 4 must match the BUSINESSUNIT_ID that the final query checks.
		session.setBusinessUnit(new BusinessUnit(4));
		ServerSessionMgr.startNestedSession(session);
		try {
			// Each answer contains an element valued 1 or 2. The second transfer for product 10
			// brings 2, which the test reads as the same line counted twice.
			assertTrue(transfer(session, 10, 5, 2, 1).contains(">1</"), "a new line");
			assertTrue(transfer(session, 10, 4, 3, 1).contains(">2</"), "added to the line");
			assertTrue(transfer(session, 11, 6, 0, 0).contains(">1</"), "another product, another line");
		} finally {
			// The session is ended in finally, so a failed assertion does not leave it open.
			ServerSessionMgr.endNestedSession();
		}
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			ResultSet rs = st.executeQuery("select count(*), max(SOILCOUNT_ID) from SOILCOUNT where BUSINESSUNIT_ID = 4 and DISTRIBUTIONPOINT_LINK_ID = 3 "
					+ "and COUNTDATE = date '2026-03-02'");
			rs.next();
			// All three transfers share the same day, business unit and point, so there is one
			// header row.
			assertEquals(1, rs.getInt(1), "one soil count of the day");
			long soilCountID = rs.getLong(2);
			rs = st.executeQuery("select COUNTKEYPAD, COUNTABUSED, DELAYEDEVENEXCHANGE from SOILCOUNTLINE where PRODUCT_LINK_ID = 10 and SOILCOUNT_ID = " + soilCountID);
			rs.next();
			// 14 = (5 + 2) + (4 + 3): the frame and keypad counts of both transfers of product 10
			// end up in COUNTKEYPAD, replacing the -999 default.
			assertEquals(14, rs.getInt(1));
			// 2 = 1 + 1, the abused counts of the two transfers of product 10.
			assertEquals(2, rs.getInt(2));
			// Both transfers sent 1, and the stored value is 1, not 2.
			assertEquals(1, rs.getInt(3));
			rs = st.executeQuery("select count(*) from SOILCOUNTLINE where SOILCOUNT_ID = " + soilCountID);
			rs.next();
			// Two lines under the one count: one for product 10 and one for product 11.
			assertEquals(2, rs.getInt(1));
		}
	}
}
