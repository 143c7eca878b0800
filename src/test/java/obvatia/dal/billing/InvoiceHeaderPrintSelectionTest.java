/*
 * Checks the invoice header data access on a hand-built set of H2 tables: creating and reloading a
 * header with its lines, the selections the e-mail and print processes use, and the automatic
 * collection export. Setup assembles the DDL and seed rows into one semicolon-separated string,
 * runs each statement, builds the pool and starts a test session with language 1 that stays
 * current for the class. Every data-access call goes through inTransaction, which commits, so each
 * step sees what the one before it stored; both tests create headers in the same INVOICEHEADER
 * table and sequence.
 */
package obvatia.dal.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.billing.ExportAutomaticCollectionFileClieop03;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An invoice header as the manual invoice service creates it and the e-mail process selects it: its row and lines come back
 * on load, a consolidation root is found by number, and a periodical invoice whose PDF waits is not ready to send as a
 * direct one, nor once it is marked sent; and an invoice to collect automatically goes once into the Clieop03 file; on H2
 * in Oracle mode.
 */
class InvoiceHeaderPrintSelectionTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between the setup connection and the
	 * pool.
	 */
	private static final String URL = "jdbc:h2:mem:invoiceheaderprint;MODE=Oracle;DB_CLOSE_DELAY=-1";
	/**
	 * Used as invoice date and as both ends of the print selection's date range.
	 */
	private static final Date DAY = Date.valueOf("2026-12-14");

	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("ihprint").toString() + "/", "ihprint-test.log");
		// Header columns come from name lists grouped by type: numbers as number(14,4), then
		// dates, then texts as varchar2(100).
		StringBuilder ddl = new StringBuilder("create sequence SEQ_INVOICEHEADER;create table INVOICEHEADER (INVOICEHEADER_ID number(12) primary key");
		for (String column : ("INVOICENUMBER,INVOICETYPE,DOCUMENTTYPE,STATUS_ID,DELTOCUSTOMER_LINK_ID,BILLTOCUSTOMER_LINK_ID,CURRENCY_ID,"
				+ "INVOICEBUSINESSUNIT_ID,INVOICEFREQUENCY_ID,COSTCENTER_ID,SPLITLEVEL,ROUTECONTROL_ID,STOP_ID,STARTWEEK,STARTYEAR,STARTMONTH,ENDWEEK,"
				+ "ENDYEAR,ENDMONTH,PAYTHISAMOUNT,PREBILLEDAMOUNT,CASHCOLLECTED,TOTALPLUSADJUSTMENT,TOTALMINUSADJUSTMENT,PAYMENTDISCOUNT,"
				+ "PAYMENTDISCOUNTDAYS,DISCOUNTDAYS2,REALCOLLECTIONTYPE,ORIGINALCOLLECTIONTYPE,EMAILSTATUS,CONTAINRESIDENTIALSERVICE,"
				+ "PARENTINVOICEHEADER_ID,CONTACTPERSON_ID,COSTCENTERGROUP_ID,NETPAYMENTDAYS,SYSTEMUSER_ID,TOTALAMOUNTEXCLVAT,TOTALVATAMOUNT,"
				+ "TOTALAMOUNTINCLVAT").split(","))
			ddl.append(", ").append(column).append(" number(14,4)");
		for (String column : "INVOICEDATE,STARTDATE,ENDDATE,NEXTPERIODSTARTDATE,NEXTPERIODENDDATE,CONTRACTSTARTDATE,CONTRACTENDDATE,PAYMENTTERMSDUEDATE,EXTERNALPRINTDATE".split(","))
			ddl.append(", ").append(column).append(" date");
		for (String column : "SPLITUPCODE,SPLITUPDESC,CHECKNUMBER,EMAILADDRESS,EXPORTED,EXTRANAME1,PURCHASEORDER,CONTRACTCODE,INVOICECOMMENTS,EXPORTEDCLIEOP03".split(","))
			ddl.append(", ").append(column).append(" varchar2(100)");
		ddl.append(", TIMESTAMP timestamp);create table INVOICELINE (INVOICELINE_ID number(12) primary key, INVOICEHEADER_ID number(12), "
				+ "LINENUMBER number(5), DESCRIPTION varchar2(100), QUANTITY number(14,4), PRICE number(14,4), DISCOUNTPERCENTAGE number(9,4), "
				+ "AMOUNT number(14,4), VATAMOUNT number(14,4), TAXTYPE number(4), INVOICELINETYPE_ID number(12), TAXGROUP_ID number(10), "
				+ "COSTCENTER_ID number(10), PRODUCT_ID number(12));"
				+ "create table STOP (STOP_ID number(12) primary key, ROUTESTOP_ID number(10));"
				+ "create table ROUTESTOP (ROUTESTOP_ID number(10) primary key, STOPNUMBER number(5));"
				+ "create table BUSINESSUNIT (BUSINESSUNIT_ID number(10) primary key, PLANT_ID number(10), DESCRIPTION varchar2(100), "
				+ "DEFAULTBANKINSTITUTION_ID number(10));insert into BUSINESSUNIT values (5, 1, 'Laundry West', 3);"
				+ "create table BANKINSTITUTION (BANKINSTITUTION_ID number(10) primary key, LAUNDRYBANKACCOUNT varchar2(50));"
				+ "insert into BANKINSTITUTION values (3, '12.34.56.789');create table CUSTOMER (CUSTOMER_ID number(10) primary key, NAME varchar2(100));"
				+ "insert into CUSTOMER values (11, 'Hotel Zuid');create table CUSTOMERBILLINGINFO (CUSTOMER_ID number(10) primary key, BANKACCOUNT varchar2(50));"
				+ "insert into CUSTOMERBILLINGINFO values (11, '987654321');"
				+ "insert into INVOICELINE values (900, 1, 1, 'Rent', 2, 10, 0, 20, 4.2, 1, null, null, null, 40);"
				+ "insert into INVOICELINE values (901, 1, 2, 'Delivery fee', 1, 5, 0, 5, 1.05, 1, null, null, null, null)");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// Splitting on ';' works because no statement in the string has a semicolon inside a
			// literal.
			for (String sql : ddl.toString().split(";"))
				st.execute(sql);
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
		Session session = ServerSessionMgr.createTestSession();
		// The session carries language 1 and stays current for both tests.
		session.setCurrentLanguage(new Language(1));
		ServerSessionMgr.startNestedSession(session);
	}

	@AfterAll
	static void closePool() throws Exception {
		ServerSessionMgr.endNestedSession();
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Commits only when the work returns normally; on an exception the nested transaction is still
	 * ended and the transaction released, with no commit.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "InvoiceHeaderPrintSelectionTest", "inTransaction");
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

	@Test
	void createdInvoiceIsLoadedWithItsLinesAndSelectedForPrintAndEmail() throws Exception {
		PDInvoiceHeader pd = new PDInvoiceHeader();
		InvoiceHeader invoice = new InvoiceHeader();
		invoice.setInvoiceNumber(7001);
		invoice.setInvoiceDate(DAY);
		invoice.setInvoiceType(1);
		invoice.setDocumentType(1);
		invoice.setCustomer(new Customer(10));
		// Debtor 11 is the seeded customer with a bank account; customer 10 has no row.
		invoice.setDebtor(new Customer(11));
		invoice.setInvoiceBusinessUnit(new BusinessUnit(5));
		invoice.setEmailStatus(1);
		long id = inTransaction(() -> pd.create(true, invoice));
		// The first value of the new sequence, which is the header the seeded lines point to.
		assertEquals(1, id);

		// the manual invoice service reloads the header with its lines and stores the totals of the lines
		InvoiceHeader loaded = new InvoiceHeader(id);
		inTransaction(() -> {
			pd.load(loaded);
			// The totals are recomputed from the loaded lines and stored: 20 + 4.2 + 5 + 1.05 =
			// 30.25 including VAT, the pay-this amount asserted below.
			pd.updateInvoiceHeaderAmounts(loaded, true, true, true, false);
			return null;
		});
		assertEquals(7001, loaded.getInvoiceNumber());
		assertEquals(11, loaded.getDebtor().getID());
		// A header created without a parent reads back -999 as its parent id.
		assertEquals(-999L, loaded.getParentInvoiceHeaderID());
		assertEquals(2, loaded.getInvoiceLines().size());
		assertTrue(loaded.getInvoiceLines().get(0) instanceof obvatia.bl.billing.InvoiceLineProduct);
		assertEquals(30.25, loaded.getPayThisAmount(), 1e-9);

		// a periodical invoice whose PDF waits is not among the direct ones ready to send, nor among the periodical ones once it
		// is sent (ScheduledProcessRunnerTest mails the periodical ones that wait, with their customers)
		assertEquals(0, inTransaction(() -> pd.getInvoicesReadyToSend(1, 1, true)).size());
		assertEquals(7001, inTransaction(() -> pd.getDocumentHeaderByNumber(7001, 1)).getInvoiceNumber());
		inTransaction(() -> {
			// Email status 2 marks it sent, after which the periodical selection no longer finds
			// it.
			pd.updateEmailStatus(id, 2);
			return null;
		});
		assertEquals(0, inTransaction(() -> pd.getInvoicesReadyToSend(1, 1, false)).size());

		// as the e-mail process looks for it: only the root of a consolidation is found by its number
		List<InvoiceHeader> roots = inTransaction(() -> pd.getConsolidatedInvoicesToPrint(null, -1, -1, -1, -1, 7001, 7001, DAY, DAY, -1, false, true,
				true, false, true, -1L));
		// With no parent id the header is not a consolidation root, so the number range finds
		// nothing.
		assertEquals(0, roots.size());
		// Pointing the parent at the header itself makes it the root of its consolidation.
		loaded.setParentInvoiceHeaderID(id);
		inTransaction(() -> {
			pd.store(loaded);
			return null;
		});
		roots = inTransaction(() -> pd.getConsolidatedInvoicesToPrint(null, -1, -1, -1, -1, 7001, 7001, DAY, DAY, -1, false, true, true, false, true,
				-1L));
		assertEquals(1, roots.size());
	}

	@Test
	void automaticCollectionInvoicesAreWrittenOnceToTheClieop03File() throws Exception {
		PDInvoiceHeader pd = new PDInvoiceHeader();
		InvoiceHeader invoice = new InvoiceHeader();
		invoice.setInvoiceNumber(8001);
		invoice.setInvoiceDate(DAY);
		invoice.setDocumentType(1);
		invoice.setDebtor(new Customer(11));
		invoice.setInvoiceBusinessUnit(new BusinessUnit(5));
		// Marks the invoice as one to collect automatically; 125.5 is the amount to collect.
		invoice.setRealCollectionType(1);
		invoice.setPayThisAmount(125.5);
		inTransaction(() -> pd.create(invoice));
		StringWriter file = new StringWriter();
		ArrayList collected = new ArrayList();
		inTransaction(() -> {
			// Collected invoices are added to the given list, and the Clieop03 records go to the
			// writer.
			pd.collectDataAndCallExportClieop03(new ExportAutomaticCollectionFileClieop03(file, "LAUND", DAY, 1), collected, DAY, DAY, 0, 0, true);
			return null;
		});
		assertEquals(1, collected.size());
		// Records are separated by CRLF; one invoice gives eight of them.
		String[] records = file.toString().split("\r\n");
		assertEquals(8, records.length);
		assertEquals("0100A1002000000012550" + "0987654321" + "0123456789", records[3].trim());
		assertEquals("9990A000000000000012550" + "1111111110" + "0000001", records[6].trim());
		// once in a file, the invoice is not collected again
		ArrayList again = new ArrayList();
		inTransaction(() -> {
			pd.collectDataAndCallExportClieop03(new ExportAutomaticCollectionFileClieop03(new StringWriter(), "LAUND", DAY, 2), again, DAY, DAY, 0, 0, true);
			return null;
		});
		assertEquals(0, again.size());
	}
}
