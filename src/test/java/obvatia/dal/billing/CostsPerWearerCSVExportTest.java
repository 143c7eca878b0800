/*
 * Exports the costs per wearer appendix rows of one export session to CSV files and checks the one
 * file produced. Setup runs the project's schema script into an in-memory H2 database, seeds a
 * customer with a '|' separator and three export rows spread over two sessions, builds the
 * connection pool and starts a test session that stays current for the whole class. The test
 * selects session 7, runs the export inside a nested transaction and reads back the file's name,
 * header and rows.
 */
package obvatia.dal.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.billing.ExportInvoiceAppendixToCSV;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;
import obvatia.util.SelectionCriteria;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The costs per wearer appendix of an export session to CSV on the project's schema: a file per customer and
 * invoice, its rows by wearer, with the customer's separator.
 */
class CostsPerWearerCSVExportTest {
	/**
	 * NON_KEYWORDS lets H2 accept these words as plain identifiers, which the schema script needs;
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections.
	 */
	private static final String URL = "jdbc:h2:mem:csvexport;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,ROW";

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("csvexport").toString() + "/", "csvexport-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// The schema is loaded from the test classpath before any row is inserted.
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			// Customer number 4711 matches the customer numbers on the export rows, and its '|'
			// separator is what the file lines are split on.
			st.execute("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, CSVFILESEPARATOR) values (40, 4711, 'Hospital', '|')");
			// session 7: two wearers of invoice 5011; session 8 is another export
			st.execute("insert into CSVEXPORT (CSVEXPORT_ID, CSVEXPORTSESSIONNO, CSVEXPORTTYPE, INVOICENO, BILLTOCUSTOMERNO, DELTOCUSTOMERNO, "
					+ "DELTOCUSTOMERNAME, WEARERNUMBER, WEARERNAME, CODE, DESCRIPTION, QUANTITY, PRICE, AMOUNT) values "
					+ "(1, 7, 2, '5011', '4711', '4711', 'Hospital', '12', 'Smith', 'COAT', 'Coat', '2', '1.50', '3.00'), "
					+ "(2, 7, 2, '5011', '4711', '4711', 'Hospital', '10', 'Jones', 'COAT', 'Coat', '1', '1.50', '1.50'), "
					+ "(3, 8, 2, '5012', '4711', '4711', 'Hospital', '10', 'Jones', 'COAT', 'Coat', '1', '1.50', '1.50')");
		}
		// A pool left by another test class is closed so the managers are set up for this URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.putAll(Map.of("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource", "DBUser", "sa", "DBPassword", "", "DBMinPoolSize", "1",
				"DBMaxPoolSize", "4"));
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		// The session stays current for every test and is ended in closePool.
		Session session = ServerSessionMgr.createTestSession();
		ServerSessionMgr.startNestedSession(session);
	}

	@AfterAll
	static void closePool() throws Exception {
		ServerSessionMgr.endNestedSession();
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	@Test
	void theSessionsRowsGoToTheFileOfTheirCustomerAndInvoiceByWearer() throws Exception {
		Path folder = Files.createTempDirectory("appendix");
		SelectionCriteria sc = new SelectionCriteria();
		// Only session 7 is selected, so the row of session 8 with invoice 5012 must produce no
		// file.
		sc.addCondition("CSVEXPORTSESSIONNO", 1, Long.valueOf(7), 9);
		// No commit here: the export is checked only through the files it writes.
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "CostsPerWearerCSVExportTest", "export");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			new PDCSVExport().exportCollectionForCostsPerWearerAppendixCSV(sc, new ExportInvoiceAppendixToCSV(folder.toString()));
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}

		// A single file named from the customer number and invoice number of session 7's rows;
		// invoice 5012 gets none.
		assertEquals(List.of("4711_5011_CostsPerWearer.csv"), List.of(folder.toFile().list()));
		List<String> lines = Files.readAllLines(folder.resolve("4711_5011_CostsPerWearer.csv"), Charset.defaultCharset());
		// A header line plus one line per wearer.
		assertEquals(3, lines.size());
		// Only the first six header names are compared.
		assertEquals("INVOICENO|BILLTOCUSTOMERNO|DELTOCUSTOMERNO|DELTOCUSTOMERNAME|WEARERNUMBER|WEARERNAME", String.join("|", List.of(lines.get(0).split("\\|")).subList(0, 6)));
		// Wearer 10 was inserted after wearer 12 yet comes first, so rows are ordered by wearer
		// number; the empty fields are columns the seed leaves unset.
		assertEquals("5011|4711|4711|Hospital|10|Jones|||COAT|Coat||1|1.50|1.50||", lines.get(1));
		assertEquals("5011|4711|4711|Hospital|12|Smith|||COAT|Coat||2|1.50|3.00||", lines.get(2));
	}
}
