/*
 * Runs the external-print export of one plant on the full schema in H2 and checks both its files
 * and its database marks. Setup seeds a numbering sequence, customers and two settled invoices,
 * one already printed. It also binds a test session, with folders rooted in a temporary install
 * directory. The test puts a mocked settings manager and a mocked report sender into the static
 * application context and wires the process's collaborators by reflection. It runs the export in a
 * committed transaction, then checks the index and report in the Save folder, the zip in the
 * export folder and the run number on the invoice.
 */
package obvatia.bl.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import obvatia.bl.HelperMgr;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackManager;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.applicationaccess.PDApplicationServer;
import obvatia.dal.TransactionManager;
import obvatia.dal.billing.PDInvoiceHeader;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.customer.PDCurrency;
import obvatia.dal.customer.PDCustomer;
import obvatia.dal.customer.PDLanguage;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSFolders;
import obvatia.util.PropertiesChecked;
import obvatia.util.SendReportsFromServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The export of a plant's settled invoices for external printing: per business unit one run (its own sequence), an index
 * file and the reports packed into a zip, all moved into the Save folder, and the invoices marked with the run.
 */
class ProcessExportInvoicesSMGTest {
	private static final String URL = "jdbc:h2:mem:smgexport;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,ROW";
	/**
	 * Temporary root shared by the error log, the folder settings and the export folder.
	 */
	private static Path install;

	@BeforeAll
	static void openPool() throws Exception {
		install = Files.createTempDirectory("smgexport");
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(install.toString() + "/", "smgexport-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			// The run number 41 asserted below is this sequence's first value. Its name ends in
			// B1, the code the test gives the business unit.
			for (String sql : new String[] { "create sequence SEQ_EXTPRINTINVOICES_B1 start with 41",
					"insert into CURRENCY (CURRENCY_ID, CODE, INVOICEAMOUNTDECIMALS) values (3, 'EUR', 2)",
					"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, COUNTRY_ID, LANGUAGE_ID) values (10, 1000, 'Acme', 1, 1)",
					"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, COUNTRY_ID, LANGUAGE_ID) values (11, 1100, 'Acme HQ', 1, 1)",
					// settled (status 77) invoice of the business unit; a second one is printed already
					"insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, DOCUMENTTYPE, STATUS_ID, INVOICEBUSINESSUNIT_ID, "
							+ "DELTOCUSTOMER_LINK_ID, BILLTOCUSTOMER_LINK_ID, CURRENCY_ID, INVOICEDATE) values (5, 555, 1, 77, 2, 10, 11, 3, date '2026-12-01')",
					"insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, DOCUMENTTYPE, STATUS_ID, INVOICEBUSINESSUNIT_ID, "
							+ "DELTOCUSTOMER_LINK_ID, BILLTOCUSTOMER_LINK_ID, CURRENCY_ID, EXTERNALPRINTDATE) values (6, 556, 1, 77, 2, 10, 11, 3, date '2026-11-01')" }) {
				st.execute(sql);
			}
		}
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		// Loaded from text; "DBPassword=" gives an empty password.
		settings.load(new java.io.StringReader("DBConnectionFactoryClassName=org.h2.jdbcx.JdbcDataSource\nDBUser=sa\nDBPassword=\nDBMinPoolSize=1\nDBMaxPoolSize=4"));
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		// Folder settings are rooted at the temporary install directory.
		ABSFolders.getInstance().initFolderSettings(install.toString());
		Session session = ServerSessionMgr.createTestSession();
		session.setCurrentLanguage(new Language(1));
		ServerSessionMgr.startNestedSession(session);
		// Constructed only for their constructors' effects; the instances are not kept.
		new PDCustomer();
		new PDLanguage();
		new PDCurrency();
	}

	@AfterAll
	static void closePool() throws Exception {
		// Ends the session bound in setup and clears the static context the test set.
		ServerSessionMgr.endNestedSession();
		Main.applicationContext = null;
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	@Test
	void runExportsTheUnprintedInvoicesIntoAZipAndMarksThem() throws Exception {
		Path exportDir = install.resolve("smg");
		Plant plant = new Plant(1);
		plant.setCode("P1");
		plant.setCountry(new Country(1));
		Language english = new Language(1);
		english.setCode("en");
		plant.setLanguage(english);
		BusinessUnit bu = new BusinessUnit(2);
		bu.setCode("B1");
		bu.setExtInvoicesNumberPrefix("X");
		SystemSettingsAndModulesMgr settings = mock(SystemSettingsAndModulesMgr.class);
		// For any plant the export folder setting resolves to the smg folder under the temporary
		// root.
		when(settings.getStringSettingValue(any(Plant.class), eq("EXPDIREXTINVOICE"))).thenReturn(exportDir.toString());
		// the report server stand-in writes each report as a file of two pages
		SendReportsFromServer reports = mock(SendReportsFromServer.class);
		// Every report counts 2 pages, which is where the page values in the index below come
		// from.
		when(reports.testConnection()).thenReturn(true);
		when(reports.getPageCount()).thenReturn(2);
		// Writes one byte to the export folder as the fifth argument plus ".pdf" and returns that
		// path. The file I_1100_555.pdf later found in Save shows that name built from bill-to
		// customer 1100 and invoice 555.
		when(reports.exportPeriodicalInvoice(any(InvoiceHeader.class), anyLong(), anyString(), anyBoolean(), anyString())).thenAnswer(
				call -> Files.write(exportDir.resolve(call.getArgument(4) + ".pdf"), new byte[] { 1 }).toString());
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean(SystemSettingsAndModulesMgr.class, () -> settings);
		context.registerBean(SendReportsFromServer.class, () -> reports);
		// the beans that the error handler fetches
		context.registerBean(HelperMgr.class, HelperMgr::new);
		context.registerBean(PDApplicationServer.class, PDApplicationServer::new);
		context.refresh();
		Main.applicationContext = context;

		ProcessExportInvoicesSMG process = new ProcessExportInvoicesSMG();
		IPDBusinessUnit pdBusinessUnit = mock(IPDBusinessUnit.class);
		// Plant 1 has only business unit B1, with the invoice number prefix X.
		when(pdBusinessUnit.getAllBusinessUnitsOfPlant(1L)).thenReturn(new ArrayList<BusinessUnit>(Arrays.asList(bu)));
		AppServerCache cache = mock(AppServerCache.class);
		// Status type IN, code 2 maps to 77, the status both seeded invoices carry.
		when(cache.getStatusID(eq("IN"), eq("2"), any())).thenReturn(77L);
		// One PDInvoiceHeader instance serves both the export field and the general one.
		PDInvoiceHeader pdInvoiceHeader = new PDInvoiceHeader();
		// Alternating field names and values, which the loop below reads two at a time.
		Object[] fields = { "pdBusinessUnit", pdBusinessUnit, "pdInvoiceHeaderForExport", pdInvoiceHeader, "pdInvoiceHeader", pdInvoiceHeader,
				"pdPlant", mock(IPDPlant.class), "pdLanguage", mock(IPDLanguage.class), "appServerCache", cache, "callbackManager", mock(CallbackManager.class) };
		for (int i = 0; i < fields.length; i += 2)
			ReflectionTestUtils.setField(process, (String) fields[i], fields[i + 1]);
		PlantProcess plantProcess = new PlantProcess(9);
		plantProcess.setPlant(plant);

		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "ProcessExportInvoicesSMGTest", "export");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			process.exportInvoices(plantProcess);
			// Commits while the transaction is still bound to the thread.
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}

		Path save = exportDir.resolve("Save");
		// Index 41.txt is named after the run. Its first line joins delivery customer 1000,
		// bill-to 1100, invoice 555 and the 2 pages from the mocked report sender, followed by
		// three keyed lines with 1, 1 and 2 for this run.
		assertEquals(Arrays.asList("1000,1100,555,BILL,2", "ANZKUND:1", "ANZFAKT:1", "ANZSEIT:2"), Files.readAllLines(save.resolve("41.txt")));
		assertTrue(Files.exists(save.resolve("I_1100_555.pdf")));
		// The zip stays in the export folder itself, named from run 41 with an upper-case .ZIP
		// ending.
		assertTrue(Files.list(exportDir).anyMatch(p -> p.getFileName().toString().startsWith("41_") && p.toString().endsWith(".ZIP")));
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("select INVOICEHEADER_ID, EXTERNALPRINTRUN from INVOICEHEADER where EXTERNALPRINTRUN is not null")) {
			// Exactly one invoice carries a run, invoice 5 with run 41. Invoice 6, printed before,
			// is not marked again.
			assertTrue(rs.next());
			assertEquals(5, rs.getLong(1));
			assertEquals(41, rs.getLong(2));
			assertFalse(rs.next());
		}
	}
}
