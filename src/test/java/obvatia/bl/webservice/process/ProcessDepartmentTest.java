/*
 * Tests the department and distribution point processes directly against an in-memory H2 database
 * in Oracle mode. setUp loads the schema, seeds one customer with a delivery point and department
 * 5, and points the transaction managers and a small Spring context at that database. run wraps
 * each call to a process in its own nested session and transaction and commits only when the
 * process returns. department and row drive and read back department 3. The first test steps
 * department 3 through New, a repeated New, CreateOrUpdate and Retrieve; their order matters,
 * because each step sees what the earlier ones stored.
 */
package obvatia.bl.webservice.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.applicationaccess.PDApplicationServer;
import obvatia.dal.customer.PDCustomer;
import obvatia.dal.customer.PDDepartment;
import obvatia.dal.customer.PDDistributionPoint;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.departmentrequest.DepartmentRequest;
import obvatia.webservice.generated.xmlbindings.departmentrequest.DepartmentType;
import obvatia.webservice.generated.xmlbindings.distributionpointrequest.DistributionPointRequest;
import obvatia.webservice.generated.xmlbindings.distributionpointrequest.DistributionPointType;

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
 * DEPARTMENT: a customer's department is added, found again by CreateOrUpdate and changed there (what the request
 * leaves out stays), read back; adding it twice and an unknown customer are refused. On H2 in Oracle mode.
 */
class ProcessDepartmentTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, so the JDBC
	 * checks and the transaction managers see the same data. NON_KEYWORDS lets the schema use
	 * VALUE, DAY, YEAR and WEEK as plain identifiers.
	 */
	private static final String URL = "jdbc:h2:mem:wsdepartment;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,DAY,YEAR,WEEK";
	/**
	 * Held so that tearDown can close the context this class created.
	 */
	private static AnnotationConfigApplicationContext context;

	@BeforeAll
	static void setUp() throws Exception {
		// Only sets the error log location when none is set, so a log chosen by an earlier test
		// class in the same run is kept.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("wsdepartment").toString() + "/", "wsdepartment-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// Builds the tables from the schema script on the classpath before any rows are
			// inserted.
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			st.execute("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (60, 1060, 'Hotel')");
			st.execute("insert into DELIVERYPOINT (DELIVERYPOINT_ID, CODE, CUSTOMER_ID) values (65, 'DOCK', 60)");
			// Department 5 of customer 1060 serves the distribution point test; department 3 is
			// deliberately absent so that the first test can create it.
			st.execute("insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, ACTIVE) values (61, 60, 5, 'Y')");
		}
		// A transaction manager left by another test class is closed first, before managers are
		// set up for this class's URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		// The data source class and credentials point the pool at H2; a pool of 1 to 4 connections
		// is enough for one request at a time.
		settings.putAll(Map.of("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource", "DBUser", "sa", "DBPassword", "", "DBMinPoolSize", "1",
				"DBMaxPoolSize", "4"));
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		context = new AnnotationConfigApplicationContext();
		// Only the application server, customer, department and distribution point data classes
		// are registered, together with ServerMgr.
		context.register(PDApplicationServer.class, PDCustomer.class, PDDepartment.class, PDDistributionPoint.class);
		context.registerBean(ServerMgr.class, ServerMgr::new);
		context.refresh();
		// Published through Main's static field; tearDown sets it back to null so the next test
		// class starts without it.
		Main.applicationContext = context;
	}

	@AfterAll
	static void tearDown() throws Exception {
		Main.applicationContext = null;
		context.close();
		// Closes the pooled connections so that they do not outlive this class.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Always addresses department 3; description, occupancy and active may be null, and a null
	 * leaves that element out of the request. The answer is the process's XML string, and a
	 * refusal surfaces as the exception thrown by run.
	 */
	private static String department(String transactionType, long customerNumber, String description, Integer occupancy, Boolean active) throws Exception {
		DepartmentType type = new obvatia.webservice.generated.xmlbindings.departmentrequest.ObjectFactory().createDepartmentType();
		type.setCustomerNumber(customerNumber);
		type.setDepartmentNumber(BigInteger.valueOf(3));
		type.setDescription(description);
		type.setOccupancy(occupancy == null ? null : BigInteger.valueOf(occupancy));
		type.setActive(active);
		DepartmentRequest request = new obvatia.webservice.generated.xmlbindings.departmentrequest.ObjectFactory().createDepartmentRequest();
		request.getDepartment().add(type);
		// A new process object per call, so no state carries over between calls.
		return run(new ProcessDepartment(), transactionType, request);
	}

	/**
	 * Runs one request the way the web service tier would. It opens a nested test session for
	 * system user 7, opens a nested transaction on it, converts the request object to XML and
	 * passes it to the process.
	 */
	private static String run(WebServiceProcess process, String transactionType, Object request) throws Exception {
		ABSServiceHeader header = new obvatia.webservice.generated.xmlbindings.absserviceheader.ObjectFactory().createABSServiceHeader();
		header.setTransactionType(transactionType);
		Session session = ServerSessionMgr.createTestSession();
		session.setSysUserProfile(new SysUserProfile(7));
		ServerSessionMgr.startNestedSession(session);
		Transaction trans = TransactionManager.getInstance().getTransaction(session, "ProcessDepartmentTest", "department");
		// The transaction must be started before process is called, because Transaction.commit
		// takes no argument and acts on the transaction started here.
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			String response = process.process(session, header, WebServiceProcess.convertObjectToXML(request));
			// Commit happens only when process returns; when it throws, the exception reaches the
			// caller and nothing is committed.
			Transaction.commit();
			return response;
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
			ServerSessionMgr.endNestedSession();
		}
	}

	/**
	 * Returns "count:description/occupancy/active" for department 3 of customer 60. max makes the
	 * second column well defined. For example, one stored row reads "1:Laundry/12/Y".
	 */
	private static String row() throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", "");
				Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("select count(*), max(DESCRIPTION || '/' || OCCUPANCY || '/' || ACTIVE) from DEPARTMENT "
						+ "where CUSTOMER_ID = 60 and DEPARTMENTNUMBER = 3")) {
			rs.next();
			return rs.getInt(1) + ":" + rs.getString(2);
		}
	}

	@Test
	void departmentIsAddedChangedAndRead() throws Exception {
		// The answer of a New contains a DepartmentID element.
		assertTrue(department("New", 1060, "Laundry", 12, null).contains("DepartmentID"));
		// active was left null in the request, yet the stored row is 'Y'.
		assertEquals("1:Laundry/12/Y", row(), "a new department is active");

		// A second New for the same department number is refused with ABS001.
		ABSWebServiceException twice = assertThrows(ABSWebServiceException.class, () -> department("New", 1060, "Laundry", null, null));
		assertEquals("ABS001", twice.getMessage());

		// Description and active are given and occupancy is left out. The expected row "1:Linen
		// room/12/N" shows that CreateOrUpdate changed the existing row and kept the occupancy of
		// 12.
		department("CreateOrUpdate", 1060, "Linen room", null, false);
		assertEquals("1:Linen room/12/N", row(), "changed in place, the occupancy kept");

		String read = department("Retrieve", 1060, null, null, null);
		assertTrue(read.contains("Linen room") && read.contains("1060"), read);
		// An unknown customer number is refused with CUS001 on Retrieve.
		assertEquals("CUS001", assertThrows(ABSWebServiceException.class, () -> department("Retrieve", 999, null, null, null)).getMessage());
	}

	@Test
	void distributionPointIsAddedWithTheNextNumberAndItsDeliveryPoint() throws Exception {
		DistributionPointType type = new obvatia.webservice.generated.xmlbindings.distributionpointrequest.ObjectFactory().createDistributionPointType();
		type.setCustomerNumber(1060);
		type.setDepartmentNumber(BigInteger.valueOf(5));
		type.setDescription("Kitchen");
		// DOCK is the seeded delivery point 65 of customer 60.
		type.setDeliveryPointCode("DOCK");
		DistributionPointRequest request = new obvatia.webservice.generated.xmlbindings.distributionpointrequest.ObjectFactory().createDistributionPointRequest();
		request.getDistributionPoint().add(type);
		run(new ProcessDistributionPoint(), "New", request);
		// The same request object is reused with a delivery point code that does not exist, and it
		// is refused with ABS002.
		type.setDeliveryPointCode("NONE");
		assertEquals("ABS002", assertThrows(ABSWebServiceException.class, () -> run(new ProcessDistributionPoint(), "New", request)).getMessage());

		try (Connection con = DriverManager.getConnection(URL, "sa", "");
				Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("select DIP.DISTRIBUTIONPOINTNUMBER, DIP.DELIVERYPOINT_ID, DIP.ACTIVE from DISTRIBUTIONPOINT DIP "
						+ "join DEPARTMENT DEP on DEP.DEPARTMENT_ID = DIP.DEPARTMENT_ID where DEP.CUSTOMER_ID = 60 and DIP.DESCRIPTION = 'Kitchen'")) {
			assertTrue(rs.next());
			// The query finds exactly one point with this description, numbered 1, linked to
			// delivery point 65 and active. So the refused second request stored nothing.
			assertEquals(1, rs.getLong(1), "the customer's first point number");
			assertEquals(65, rs.getLong(2));
			assertEquals("Y", rs.getString(3));
			assertTrue(!rs.next(), "one point");
		}
	}
}
