/*
 * Runs WOFRelatedInfoProcessing's issue booking against a real PDWearerBudgetTransaction on a
 * named in-memory H2 database, while the customer and wearer-employment lookups are Mockito mocks.
 * The setup creates only the budget transaction table and its sequence, then points the Oracle UCP
 * transaction managers at the same URL and opens a test session. The test books two issues in one
 * transaction, commits, and verifies the result over a separate plain JDBC connection. This works
 * because DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections.
 */
package obvatia.bl.wof;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.customer.Language;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.product.Product;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.PDWearerBudgetTransaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * An issue of the work order fulfilment spends the wearer's garment budget (on H2 in Oracle mode): the garment's budget
 * value times the quantity is booked as spent, for the customers that use wearer garment budgets only.
 */
class WOFGarmentBudgetTest {
	/**
	 * The name wofbudget keeps this database apart from other in-memory databases in the same JVM.
	 * DB_CLOSE_DELAY=-1 stops H2 from dropping it when the last connection closes, so the setup
	 * connection, the pool and the check connection all see one database.
	 */
	private static final String URL = "jdbc:h2:mem:wofbudget;MODE=Oracle;DB_CLOSE_DELAY=-1";

	@BeforeAll
	static void openPool() throws Exception {
		// The error log file is set up in a fresh temp directory only when none exists yet, so a
		// log configured by an earlier test class is kept.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("wofbudget").toString() + "/", "wofbudget-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// Only the columns the booking writes or the check reads are created. The sequence
			// starts at 100, so generated ids are easy to tell apart from any literal ones.
			st.execute("create table WEARERBUDGETTRANSACTION (WEARERBUDGETTRANSACTION_ID number(12) primary key, WEAREREMPLOYMENT_ID number(12) not null, "
					+ "BUDGET_ID number(12), TRANSACTIONDATE date, AMOUNT number(12) default 0, PRODUCT_ID number(12), WORKORDERNUMBER number(12), "
					+ "QUANTITY number(10), SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			st.execute("create sequence SEQ_WEARERBUDGETTRANSACTION start with 100");
		}
		// Connections held by a manager set up earlier in the JVM are closed before the managers
		// are rebuilt for this URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.setProperty("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource");
		settings.setProperty("DBUser", "sa");
		settings.setProperty("DBPassword", "");
		settings.setProperty("DBMinPoolSize", "1");
		settings.setProperty("DBMaxPoolSize", "4");
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		// The test session gets language 1 and is made the current nested session; closePool ends
		// it again.
		Session session = ServerSessionMgr.createTestSession();
		session.setCurrentLanguage(new Language(1));
		ServerSessionMgr.startNestedSession(session);
	}

	@AfterAll
	static void closePool() throws Exception {
		ServerSessionMgr.endNestedSession();
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	@Test
	void anIssueSpendsTheWearersGarmentBudget() throws Exception {
		// The processing object is made with new, outside any container, so each collaborator the
		// booking uses is injected by field name through reflection.
		WOFRelatedInfoProcessing processing = new WOFRelatedInfoProcessing();
		IPDCustomer pdCustomer = mock(IPDCustomer.class);
		// Only customer 40 is stubbed to use wearer garment budgets. Customer 41 falls back to
		// Mockito's default of false.
		when(pdCustomer.isWearerGarmentBudget(40)).thenReturn(true);
		IPDWearerEmployment pdWearerEmployment = mock(IPDWearerEmployment.class);
		// The wearer's current budget lookup answers the same array for any employment and
		// arguments.
		when(pdWearerEmployment.getWearerActualBudget(anyLong(), any(), any())).thenReturn(new long[] { 45, 500, 300 });
		// The flag is set directly so the processing does not have to read it from settings.
		ReflectionTestUtils.setField(processing, "hasWearerGarmentsBudget", true);
		ReflectionTestUtils.setField(processing, "pdCustomer", pdCustomer);
		ReflectionTestUtils.setField(processing, "pdWearerEmployment", pdWearerEmployment);
		// The real data class is used here so the booking reaches the H2 table.
		ReflectionTestUtils.setField(processing, "pdWearerBudgetTransaction", new PDWearerBudgetTransaction());
		WorkOrderLine wol = new WorkOrderLine(60);
		wol.setProduct(new Product(1));
		// Budget value 25 per piece; with quantity 3 below, the expected booking is 25 × 3 = 75
		// spent.
		wol.setWearerGarmentBudgetValue(25);

		// The transaction must be registered as the current nested one before the booking, and it
		// is ended and released in the finally block even if a call throws.
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "WOFGarmentBudgetTest", "issue");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			// Books for employment 45, work order 1234, customer 40 and quantity 3.
			processing.updateWearerGarmentBudgetForIssue(45, wol, 1234, 40, 3);
			// a customer without wearer garment budgets books nothing
			processing.updateWearerGarmentBudgetForIssue(45, wol, 1235, 41, 3);
			// The commit is what lets the separate JDBC connection below see the booked row.
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}

		// The check reads over its own connection rather than the pool's transaction, so it only
		// sees committed data.
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("select count(*), sum(AMOUNT), max(WORKORDERNUMBER), max(PRODUCT_ID) from WEARERBUDGETTRANSACTION "
						+ "where WEAREREMPLOYMENT_ID = 45")) {
			rs.next();
			// Exactly one row exists: customer 41's call booked nothing.
			assertEquals(1, rs.getInt(1));
			// The spent amount is stored negative: 25 × 3 gives -75.
			assertEquals(-75, rs.getLong(2));
			assertEquals(1234, rs.getLong(3));
			assertEquals(1, rs.getLong(4));
		}
	}
}
