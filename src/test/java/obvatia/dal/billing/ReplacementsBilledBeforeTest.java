/*
 * Checks three read queries of PDInvoiceLine on H2 in Oracle mode against the project's schema
 * script. The first is the quantity of replacements generated in a date window for a customer,
 * product, size and finishing method. The second is the last billing date of such a product, and
 * the third is whether a customer has any replacement invoiced. Setup loads the schema, two line
 * types, four invoice headers and five invoice lines for customers 500 and 600. The single test
 * reads them all inside one transaction.
 */
package obvatia.dal.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * What the replacement lines of a direct invoice read from the customer's earlier invoices on H2 in Oracle mode: the
 * replacements generated but not billed yet in a period, and the date of the last invoice that billed the product.
 */
class ReplacementsBilledBeforeTest {
	/**
	 * NON_KEYWORDS lets the schema script use VALUE, DAY, YEAR and WEEK as identifiers, which H2
	 * otherwise treats as keywords.
	 */
	private static final String URL = "jdbc:h2:mem:replacements;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,DAY,YEAR,WEEK";

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("replacements").toString() + "/", "replacements-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// The full schema comes from db/schema.sql on the class path. The inserts below fill
			// only the columns the queries need, and the rest stay at their defaults or null.
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			// Line type 101 carries TYPE 1 and line type 107 carries TYPE 7; the replacement lines
			// below all use 107, and the rent line uses 101.
			st.execute("insert into INVOICELINETYPE (INVOICELINETYPE_ID, TYPE) values (101, 1), (107, 7)");
			st.execute("insert into INVOICEHEADER (INVOICEHEADER_ID, DELTOCUSTOMER_LINK_ID, INVOICEDATE) values (1, 500, date '2026-11-20'), "
					+ "(2, 500, date '2026-11-27'), (3, 500, date '2026-12-03'), (4, 600, date '2026-12-03')");
			// customer 500: loss replacements billed on 20 November, rent on 27 November, and generated but not billed on
			// 3 December (2 of a loss, 3 plain); customer 600 has a replacement that was not billed
			st.execute("insert into INVOICELINE (INVOICELINE_ID, INVOICEHEADER_ID, INVOICELINETYPE_ID, INVOICELINESUBTYPE, QUANTITY, PRODUCT_ID, "
					+ "SIZEDEFINITION_ID, FINISHINGMETHOD_ID, EXTEND, GENERATED) values (11, 1, 107, 1, 5, 5, 6, 7, 'Y', 'Y'), (12, 2, 101, 0, 15, 5, 6, 7, 'Y', 'Y'), "
					+ "(13, 3, 107, 1, 2, 5, 6, 7, 'N', 'Y'), (14, 3, 107, 0, 3, 5, 6, 7, 'N', 'Y'), (15, 4, 107, 1, 4, 5, 6, 7, 'N', 'Y')");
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
	}

	@AfterAll
	static void closePool() throws Exception {
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	@Test
	void replacementsGeneratedButNotBilledAndTheLastBillingDateAreRead() throws Exception {
		PDInvoiceLine pdInvoiceLine = new PDInvoiceLine();
		// All reads share one transaction bound to the thread. It is released in finally without a
		// commit, since nothing is written.
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "ReplacementsBilledBeforeTest", "read");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			// A window from 28 November to 7 December holds only invoice 3 of customer 500. The
			// expected 2.0 equals the quantity of its subtype 1 line, so the subtype 0 line with 3
			// is not counted here.
			assertEquals(2.0, pdInvoiceLine.getBilledAmountReplacementGenerated(500, 5, 6, 7, 1, Date.valueOf("2026-11-28"), Date.valueOf("2026-12-07"), false));
			// Starting the window on 1 November and passing true brings invoices 1 and 2 into
			// range as well, and the expected total becomes 5.0.
			assertEquals(5.0, pdInvoiceLine.getBilledAmountReplacementGenerated(500, 5, 6, 7, 1, Date.valueOf("2026-11-01"), Date.valueOf("2026-12-07"), true));
			// No invoice of customer 500 falls after 3 December, and the result is expected as 0.0
			// rather than an error or null.
			assertEquals(0.0, pdInvoiceLine.getBilledAmountReplacementGenerated(500, 5, 6, 7, 1, Date.valueOf("2026-12-04"), Date.valueOf("2026-12-07"), false));
			// The expected date is 27 November, not 3 December. Invoice 3 also carries lines for
			// product 5, size 6 and finishing method 7, but both of them have EXTEND 'N'.
			assertEquals(Date.valueOf("2026-11-27"), pdInvoiceLine.getLastInvoicedBillingDateForPLPC(500, 5, 6, 7));
			// Customer 500 has extended replacement lines on invoice 1, while customer 600's only
			// line, 15, has EXTEND 'N'.
			assertTrue(pdInvoiceLine.existsReplacementInvoicedForCustomer(500));
			assertFalse(pdInvoiceLine.existsReplacementInvoicedForCustomer(600));
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}
}
