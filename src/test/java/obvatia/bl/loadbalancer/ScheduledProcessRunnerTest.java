/*
 * Runs real plant processes end to end on a server started once for the whole class, and checks
 * their effects in the database, on disk and on local network servers. startServer starts the
 * application context and local card-gateway, report and SMTP servers bound to free ports. It then
 * seeds one plant, P1, with business unit BU1, whose settings point at a temporary folder and
 * those servers, and starts the scheduler. Each test inserts its own rows with its own id range,
 * starts plant processes through run, and reads results back through rows. In those results
 * columns are joined by "|" and rows by ";". Every test shares the same database and scheduler, so
 * rows left by one test stay visible to the others.
 */
package obvatia.bl.loadbalancer;

import static obvatia.bl.ServerTestContext.rows;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.ServerTestContext;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.loadbalancer.LoadBalancerMaster;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.util.ABSDateUtils;

import standin.cardconnect.CardConnectGatewayStandIn;
import standin.reportserver.ReportServerStandIn;
import standin.taxhu.TaxAuthorityInvoiceServiceStandIn;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The scheduler behind the licence check, after the steps that follow it (application server
 * registered in a cluster, its load balancer the master): each plant process runs from its plant
 * process through ProcessExecutor and LoadBalancerMgr, in a session of the plant's business unit
 * and a committed transaction, with a log job, and its status and history are recorded.
 */
public class ScheduledProcessRunnerTest {

	/**
	 * The application context is kept so stopServer can close it after all tests.
	 */
	private static ConfigurableApplicationContext context;
	/**
	 * Id returned by startScheduler. The last test waits for the master's heartbeat of this
	 * server.
	 */
	private static long serverID;
	/**
	 * Local card gateway. Its URL goes into the CARDCONNECTURL setting, and the card payment run
	 * is made after approveProfile("P-OK").
	 */
	private static CardConnectGatewayStandIn gateway;
	/** The report servers that render the processes' reports (the report engine keeps the address of the first). */
	private static ReportServerStandIn reportServer;
	/** The SMTP server on this machine that the plant's mail settings name, and the mails that it took (recipient and text). */
	private static ServerSocket smtpServer;
	/**
	 * Written by the SMTP thread and read by test methods, so a list that is safe to read while
	 * another thread appends is used. Each entry is the recipient followed by the lines of the
	 * mail text.
	 */
	private static final List<String> mails = new CopyOnWriteArrayList<>();
	/**
	 * One static folder for the whole class. The export and import path settings inserted in
	 * startServer point into it.
	 */
	@TempDir
	static Path exportDir;
	/**
	 * The order matters: the context first, then the local servers, so their URLs and port exist
	 * before the settings that name them are inserted. The scheduler starts last, once all seed
	 * rows exist.
	 */
	@BeforeAll
	static void startServer() throws Exception {
		context = ServerTestContext.start();
		// Port 0 makes each local server take a free port. Its actual URL or port is read back
		// when the settings are written.
		gateway = CardConnectGatewayStandIn.start(0);
		reportServer = ReportServerStandIn.start(0);
		// The report server address is given as a system property before any process renders a
		// report.
		System.setProperty(PrintingEngineManager.REPORT_SERVER_URL_PROPERTY, reportServer.getURL());
		// Bound to the loopback address with a backlog of 50. The MAILPORT setting takes its local
		// port, with SMTPSERVERNAME set to 127.0.0.1.
		smtpServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread smtp = new Thread(ScheduledProcessRunnerTest::serveSmtp);
		// Daemon, so the accept loop cannot keep the JVM alive after the tests.
		smtp.setDaemon(true);
		smtp.start();
		ServerTestContext.bindNameService();
		// Puts the server past the licence check for plant P1 before the plant's own rows are
		// inserted.
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		// Seed rows shared by the first test and the rest of the class. Path settings are built
		// from exportDir, and EXPDIRDELNOTEINFOGALAXIE keeps a trailing separator. The comments
		// inside mark the rows that eachProcessDoesItsWorkFromItsPlantProcess relies on.
		sql("insert into ADDRESS (ADDRESS_ID, STREET, CITY) values (1, 'Main street 1', 'Budapest')",
				"insert into COUNTRY (COUNTRY_ID, CODE, DEFAULTCURRENCY_ID) values (1, 'HU', 2)",
				"insert into LANGUAGES (LANGUAGE_ID, CODE) values (5, 'HU_HU')",
				"insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID, ADDRESS_ID, COUNTRY_ID) values (1, 'P1', 'Plant one', 1, 1, 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')",
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, VALUE, SETTINGTYPE) values (1001, 1, 'LOGDESTINATION', '2', 'I')",
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, VALUE, SETTINGTYPE) values (1002, 1, 'POOLITEMSLOSTINPLANTDAYS', '5', 'I')",
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, VALUE, SETTINGTYPE) values (1007, 1, 'WEARERINACTIVEWITHNOCIRC', '30', 'I'),"
						+ " (1008, 1, 'WEARERDELETEWHENINACTIVE', '30', 'I')",
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, VALUE, SETTINGTYPE) values (1009, 1, 'EXPDIRDELNOTEINFOGALAXIE', '" + exportDir + "/', 'S')",
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, VALUE, SETTINGTYPE) values (1011, 1, 'EXPDIRXMLORDERFORM', '" + exportDir + "', 'S'),"
						+ " (1012, 1, 'IMPDIRSOILSCAN', '" + exportDir.resolve("soilscan") + "', 'S'), (1013, 1, 'EXPDIREXTINVOICE', '" + exportDir.resolve("smg") + "', 'S')",
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, VALUE, SETTINGTYPE) values (1014, 1, 'SMTPSERVERNAME', '127.0.0.1', 'S'),"
						+ " (1015, 1, 'MAILPORT', '" + smtpServer.getLocalPort() + "', 'I'), (1016, 1, 'MAILUSERNAME', 'mailer', 'S'),"
						+ " (1017, 1, 'MAILUSERPASSWORD', 'secret', 'S'), (1018, 1, 'PDFEXPORTPATH', '" + exportDir.resolve("pdf") + "', 'S'),"
						+ " (1019, 1, 'EMAILPDFMAXIMUMSIZE', '5', 'S'), (1020, 1, 'IMPDIRPDS', '" + exportDir.resolve("pds") + "', 'S'),"
						+ " (1021, 1, 'CREATEINVOICEPDFEMAIL', '1', 'I')",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (113, 'IN', '2'), (83, 'PN', '30'), (84, 'PN', '20')",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (81, 'RB', '1'), (87, 'UI', '30'), (88, 'UI', '20'), (89, 'UI', '10')",
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, VALUE, SETTINGTYPE) values (1010, 1, 'PURGEINTERNALVALUEHISTORY', '0', 'I')",
				// the automatic flags of the season's end (type 9) and start (type 10), and the departmental stock stay (1, 37)
				"insert into FLAG (FLAG_ID, CODE) values (61, 'ENDS'), (62, 'STARTS')",
				"insert into AUTOMATICFLAG (AUTOMATICFLAG_ID, EVENT, FLAG_ID) values (61, 'Event 9', 61), (62, 'Event 10', 62)",
				"insert into STAY (STAY_ID, STAYTYPE, STAYNR) values (1, 1, 1), (37, 1, 37)", "insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (82, 'RB', '2')",
				// the small value write-off: 0.05 open on invoice 5011 is small, 5.00 on 5012 is not
				"insert into ARTRANSACTIONTYPE (ARTRANSACTIONTYPE_ID, DEBITCREDIT, TYPENUMBER, USAGE, PREDEFINED) values (1, 'D', 1, 0, 'Y')",
				"insert into ARTRANSACTIONTYPE (ARTRANSACTIONTYPE_ID, DEBITCREDIT, TYPENUMBER, USAGE, PREDEFINED) values (6, 'C', 5, 0, 'Y')",
				"insert into SMALLVALUECONFIG (SMALLVALUECONFIG_ID, BUSINESSUNIT_ID, DEBITCREDIT, MAXAMOUNT) values (1, 11, 'D', 1.00)",
				"insert into CURRENCY (CURRENCY_ID, CODE, INVOICEAMOUNTDECIMALS) values (2, 'EUR', 2)",
				"insert into ARTRANSACTION (ARTRANSACTION_ID, BUSINESSUNIT_ID, ARTRANSACTIONDATE, DEBITCREDIT, ARTRANSACTIONTYPE_ID, CURRENCY_ID, AMOUNT,"
						+ " TOTALAPPLIEDAMOUNT, INVOICENUMBER, ISOPEN_YN, TIMESTAMP) values (1, 11, date '2026-11-02', 'D', 1, 2, 100, 99.95, 5011, 'Y', current_timestamp),"
						+ " (2, 11, date '2026-11-03', 'D', 1, 2, 55, 50, 5012, 'Y', current_timestamp)",
				// the delivery scheme of a customer that became inactive yesterday
				"insert into DELIVERYSCHEME (DELIVERYSCHEME_ID, CODE) values (1, 'W1')",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, DATEINACTIVE) values (31, 31001, 'Gone', 11, current_date - 1)",
				"insert into CUSTOMERDELIVERYSCHEME (CUSTOMER_ID, DELIVERYSCHEME_ID, DAY_ID, ACTIVE) values (31, 1, 1, 'Y'), (31, 1, 2, 'Y')",
				// the anniversary price update: a contract whose anniversary passed raises the special charge by its 10 %
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, CURRENCY_ID, DEFAULTBUSINESSUNIT_ID) values (32, 32001, 'Anniversary', 2, 11)",
				"insert into CONTRACTSPERCUSTOMER (CONTRACTSPERCUSTOMER_ID, CODE, CUSTOMER_ID, DATEACTIVE, ANNIVERSARYPRICEADJ, NEXTANNIVERSARYDATE, SIGNALINGWEEKS,"
						+ " CPIBASED, PRICEUPDATEMETHOD, FIXEDRENTPERC, FIXEDWEIGHTPERC, FIXEDSPECCHARGEPERC) values (30, 'C30', 32, date '2020-01-01', 2,"
						+ " DATEADD('DAY', -5, CURRENT_DATE), 4, 'N', 0, 3, 5, 10)",
				"insert into SPECIALCHARGE (SPECIALCHARGE_ID, CODE) values (5, 'FUEL')",
				"insert into CUSTOMERSPECIALCHARGEPRICE (CUSTOMERSPECIALCHARGEPRICE_ID, CUSTOMER_ID, SPECIALCHARGE_ID, PRICE, STARTDATE) values (1, 32, 5, 10,"
						+ " date '2024-01-01')",
				// card payments: invoice 5021 of a customer paying by card with the profile that the gateway approves
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, VALUE, SETTINGTYPE) values (1003, 1, 'CARDCONNECTURL', '" + gateway.getURL()
						+ "', 'S'), (1004, 1, 'CARDCONNECTMERCHANTID', 'M-1', 'S'), (1005, 1, 'CARDCONNECTUSER', 'user', 'S'), (1006, 1, 'CARDCONNECTPASSWORD', 'secret', 'S')",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, PAYMENTTYPE) values (40, 4711, 'Card', 11)",
				"insert into CUSTOMERBILLINGINFO (CUSTOMER_ID, PROFILENUMBER) values (40, 'P-OK')",
				"insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, DOCUMENTTYPE, BILLTOCUSTOMER_LINK_ID, CURRENCY_ID, INVOICEBUSINESSUNIT_ID)"
						+ " values (21, 5021, 1, 40, 2, 11)",
				"insert into ARTRANSACTION (ARTRANSACTION_ID, BUSINESSUNIT_ID, BILLTOCUSTOMER_LINK_ID, ARTRANSACTIONDATE, DEBITCREDIT, ARTRANSACTIONTYPE_ID,"
						+ " CURRENCY_ID, AMOUNT, TOTALAPPLIEDAMOUNT, ISOPEN_YN, INVOICENUMBER, INVOICEHEADER_ID, TIMESTAMP) values (21, 11, 40, date '2026-11-02', 'D',"
						+ " 1, 2, 100, 0, 'Y', 5021, 21, current_timestamp)",
				"insert into CREDITCARDTRANSACTION (CREDITCARDTRANSACTION_ID, BUSINESSUNIT_ID, INVOICEHEADER_ID, STATUS) values (21, 11, 21, 0)",
				// the report servers of cluster 1 render the reports of the processes
				"insert into REPORTSERVERCLUSTER (REPORTSERVERCLUSTER_ID) values (1)");
		// Starts the scheduler only after every seed row exists. The returned id is used by
		// theMasterPollsItsClusterInTransactions.
		serverID = ServerTestContext.startScheduler();
	}

	@AfterAll
	static void stopServer() throws Exception {
		// Closing the socket makes the blocked accept throw, and the closed check then ends the
		// SMTP loop.
		smtpServer.close();
		gateway.stop();
		reportServer.stop();
		context.close();
		// Main.applicationContext is a static field, so it is cleared here rather than left
		// pointing at the closed context.
		Main.applicationContext = null;
	}

	// takes the mails of each connection: EHLO, MAIL, RCPT and the text after DATA, answered as a server that accepts them
	private static void serveSmtp() {
		while (!smtpServer.isClosed()) {
			try (Socket client = smtpServer.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
					PrintWriter out = new PrintWriter(client.getOutputStream(), true)) {
				StringBuilder mail = new StringBuilder();
				// Greeting sent before the client speaks. Every reply ends in CRLF and is flushed
				// at once, because the client waits for each one.
				out.print("220 localhost\r\n");
				out.flush();
				// Reads commands until QUIT or end of stream. Several mails on one connection are
				// each stored separately.
				for (String line = in.readLine(); line != null && !line.equalsIgnoreCase("QUIT"); line = in.readLine()) {
					// Eight characters is the length of "RCPT TO:". For example "RCPT TO: <a@b>"
					// leaves "<a@b>" as the start of the stored mail.
					if (line.toUpperCase().startsWith("RCPT TO:"))
						mail.append(line.substring(8).trim());
					if (line.equalsIgnoreCase("DATA")) {
						out.print("354 go ahead\r\n");
						out.flush();
						// Collects the text up to the line holding a single dot, each line after a
						// newline.
						for (line = in.readLine(); !".".equals(line); line = in.readLine())
							mail.append('\n').append(line);
						// Stores the mail and empties the buffer, so the next mail on this
						// connection starts from its own recipient.
						mails.add(mail.toString());
						mail.setLength(0);
					}
					// Also sent after the closing dot, where it acknowledges the mail.
					out.print("250 OK\r\n");
					out.flush();
				}
				out.print("221 bye\r\n");
				out.flush();
			} catch (IOException e) {
				// the server was closed
			}
		}
	}

	/**
	 * Starts a plant process at once and requires runPlantProcess to return exactly "6|1". The
	 * message names the process id for failures.
	 */
	private static void run(long plantProcessID, int processID) throws Exception {
		assertEquals("6|1", ServerTestContext.runPlantProcess(plantProcessID, processID), "process " + processID);
	}

	/**
	 * The messages of every log line written for the plant process's jobs, in the order they were
	 * written. rows joins them with ";".
	 */
	private static String logLines(long plantProcessID) throws Exception {
		return rows("select L.MESSAGE from ABSLOGPROCESSJOBLINE L join ABSLOGPROCESSJOBPART P on P.ABSLOGPROCESSJOBPART_ID = L.ABSLOGPROCESSJOBPART_ID"
				+ " join ABSLOGPROCESSJOB J on J.ABSLOGPROCESSJOB_ID = P.ABSLOGPROCESSJOB_ID where J.PLANTPROCESS_ID = " + plantProcessID
				+ " order by L.ABSLOGPROCESSJOBLINE_ID");
	}

	@Test
	void eachProcessDoesItsWorkFromItsPlantProcess() throws Exception {
		// Process 178 writes off small open amounts. Transaction 1 has 100 less 99.95, which is
		// 0.05 open, within BU1's debit limit of 1.00. Transaction 2 has 55 less 50, which is 5.00
		// open, above it. So 1 is closed and fully applied (100), and 2 stays open at 50.
		run(1, 178);
		assertEquals("N;Y", rows("select ISOPEN_YN from ARTRANSACTION where ARTRANSACTION_ID in (1, 2) and TOTALAPPLIEDAMOUNT in (100, 50) order by ARTRANSACTION_ID"));
		// The write-off is a credit transaction of 0.05 that points back to transaction 1.
		assertEquals("C|1", rows("select DEBITCREDIT, ORIGINALARTRANSACTION_ID from ARTRANSACTION where ARTRANSACTION_ID > 2 and AMOUNT = 0.05"));
		assertTrue(logLines(1).contains("Finish process small value invoice write off"), logLines(1));

		run(2, 102);
		// Customer 31 became inactive yesterday, so both of its delivery scheme days are set
		// inactive.
		assertEquals("N;N", rows("select ACTIVE from CUSTOMERDELIVERYSCHEME where CUSTOMER_ID = 31"));
		assertTrue(logLines(2).contains("OK lines\t1"), logLines(2));

		run(3, 21);
		// Process 21 finds nothing here because the seed rows hold no invoice waiting for e-mail.
		assertTrue(logLines(3).contains("No Invoices To Email Have been found"), logLines(3));

		run(4, 152);
		// The spaces after BU1 are part of the log line's fixed-width formatting.
		assertTrue(logLines(4).contains("BU BU1      pool items lost in the plant found again: 0"), logLines(4));

		run(5, 15);
		// The contract's anniversary passed five days ago and FIXEDSPECCHARGEPERC is 10. So the
		// FUEL charge of 10 gets a new price starting today of 11.00, read as 1100 after the cast
		// of the price times 100.
		assertEquals("5|1100", rows("select SPECIALCHARGE_ID, cast(PRICE * 100 as int) from CUSTOMERSPECIALCHARGEPRICE where STARTDATE = CURRENT_DATE"));

		// The profile must be approved before the run, or the gateway would not approve the
		// charge.
		gateway.approveProfile("P-OK");
		run(6, 157);
		// The card transaction for invoice 5021 gets status 2 and approval 1, and the invoice's AR
		// transaction 21 is closed.
		assertEquals("2|1", rows("select STATUS, APPROVALSTATUS from CREDITCARDTRANSACTION where CREDITCARDTRANSACTION_ID = 21"));
		assertEquals("N", rows("select ISOPEN_YN from ARTRANSACTION where ARTRANSACTION_ID = 21"));
	}

	@Test
	void invoicesAndStatementsWaitingForEmailAreMailedWithTheirPDFs() throws Exception {
		// invoices 2101 and 2102 of Mailed wait for their PDF, which the e-mail run renders itself (CREATEINVOICEPDFEMAIL), and go
		// to its billing contact person; statements 2201 and 2202 go to theirs, their PDFs waiting in the folder of debtor 4201
		sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (42, 4201, 'Mailed')",
				"insert into CONTACTPERSON (CONTACTPERSON_ID, CUSTOMER_ID, NAME, EMAIL) values (421, 42, 'Billing', 'billing@example.com'),"
						+ " (422, 42, 'Accounts', 'accounts@example.com')",
				"insert into CUSTOMERBILLINGINFO (CUSTOMER_ID, CONTACTPERSON_ID) values (42, 421)",
				"insert into INVOICEFREQUENCY (INVOICEFREQUENCY_ID, INVOICEFREQUENCYNUMBER, PERIODUNIT) values (42, 4, 'W')",
				"insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, INVOICETYPE, DOCUMENTTYPE, DELTOCUSTOMER_LINK_ID, BILLTOCUSTOMER_LINK_ID,"
						+ " CURRENCY_ID, INVOICEBUSINESSUNIT_ID, INVOICEFREQUENCY_ID, PAYTHISAMOUNT, EMAILSTATUS, CONTACTPERSON_ID) values"
						+ " (211, 2101, 1, 1, 42, 42, 2, 11, 42, 10, 3, null), (212, 2102, 1, 1, 42, 42, 2, 11, 42, 20, 3, null),"
						+ " (221, 2201, 0, 2, 42, 42, 2, 11, null, 0, 1, 422), (222, 2202, 0, 2, 42, 42, 2, 11, null, 0, 1, 422)",
				"insert into EMAILSETTING (EMAILSETTING_ID, PLANT_ID, DOCUMENTTYPE, FROMACCOUNT, SUBJECT, BODY) values"
						+ " (1, 1, 1, 'billing@plant.example', 'Invoice', 'Your invoice'), (2, 1, 2, 'billing@plant.example', 'Statement', 'Your statement')");
		// Statement PDFs are expected in a folder named after the customer number (4201) under
		// PDFEXPORTPATH. Only the PDF header bytes are written, since the run just attaches the
		// files.
		Path pdfs = Files.createDirectories(exportDir.resolve("pdf").resolve("4201"));
		for (String file : new String[] { "Statement_2201.pdf", "Statement_2202.pdf" })
			Files.write(pdfs.resolve(file), "%PDF-1.4".getBytes(StandardCharsets.US_ASCII));

		// Process 21 mails the invoices and 22 the statements. The mails list therefore holds the
		// invoices first.
		run(21, 21);
		run(22, 22);

		// The regular expression keeps the first token of each mail, the recipient, and the
		// attachment's file name. Invoices have no contact person of their own and go to the
		// billing contact 421. Statements name contact 422.
		assertEquals(List.of("<billing@example.com> Invoice_2101.pdf", "<billing@example.com> Invoice_2102.pdf", "<accounts@example.com> Statement_2201.pdf",
				"<accounts@example.com> Statement_2202.pdf"), mails.stream().map(mail -> mail.replaceAll("(?s)^(\\S+).*filename=\"?([\\w.]+).*$", "$1 $2"))
						.collect(Collectors.toList()));
		// All four start with e-mail status 3 or 1 and end with 2 once mailed.
		assertEquals("2;2;2;2", rows("select EMAILSTATUS from INVOICEHEADER where INVOICEHEADER_ID in (211, 212, 221, 222) order by INVOICEHEADER_ID"));
	}

	@Test
	void theInvoiceJobInvoicesTheCustomersThatAreDue() throws Exception {
		// Hotel is invoiced weekly by BU1 up to ten days ago, Clinic, active since eight days ago, was never invoiced, Idle is
		// invoiced up to five days ago, in mid-period; five days ago Hotel got 10 towels at its rent of 1.20 per delivery and
		// Clinic 8 at 0.50, four days ago Idle got 6 at 0.80 (printed notes, exported to Galaxie); Unpriced, invoiced as Hotel,
		// got 3 towels five days ago without a rent price; Newcomer, active since sixteen days ago and never invoiced, and Lapsed,
		// invoiced up to eighteen days ago, had nothing in their next week and got 4 and 5 towels at 0.50 five days ago
		sql("insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (752, 'IN', '1')",
				"insert into INVOICELINETYPE (INVOICELINETYPE_ID, TYPE, TAXTYPE, FACTORYDESCRIPTION) values (101, 1, 1, 'Rent')",
				"insert into INVOICEFREQUENCY (INVOICEFREQUENCY_ID, INVOICEFREQUENCYNUMBER, PERIODUNIT) values (1, 1, 'W')",
				"insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE) values (75, 'TOWEL', 1)", "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (76, 'M')",
				"insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE, PRICEFACTOR) values (77, 'F', 1)",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, CURRENCY_ID, INVOICEFREQUENCY_ID, DATEACTIVE, INVOICEADDRESS_ID) values"
						+ " (751, 75001, 'Hotel', 2, 1, date '2026-01-01', 1), (752, 75002, 'Clinic', 2, 1, current_date - 8, 1), (753, 75003, 'Idle', 2, 1, date '2026-01-01', 1),"
						+ " (754, 75004, 'Unpriced', 2, 1, date '2026-01-01', 1), (755, 75005, 'Newcomer', 2, 1, current_date - 16, 1), (756, 75006, 'Lapsed', 2, 1, date '2026-01-01', 1)",
				"insert into CUSTOMERACTIVITIES (CUSTOMER_ID, ACTIVITY_ID, PROCESSBUSINESSUNIT_ID, INVOICEBUSINESSUNIT_ID, INVOICEFREQUENCY_ID, CUTOFFDATE) values"
						+ " (751, 1, 11, 11, 1, current_date - 10), (752, 1, 11, 11, 1, null), (753, 1, 11, 11, 1, current_date - 5), (754, 1, 11, 11, 1, current_date - 10),"
						+ " (755, 1, 11, 11, 1, null), (756, 1, 11, 11, 1, current_date - 18)",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (751, 751, 1), (752, 752, 1), (753, 753, 1), (754, 754, 1), (755, 755, 1), (756, 756, 1)",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID) values (751, 751), (752, 752), (753, 753), (754, 754), (755, 755), (756, 756)",
				"insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE,"
						+ " DATEINACTIVE, BILLINGMETHOD, MINFREQUENCY) values (751, 751, 75, 76, 77, date '2026-01-01', date '2099-12-31', 2, 4),"
						+ " (752, 752, 75, 76, 77, date '2026-01-01', date '2099-12-31', 2, 4), (753, 753, 75, 76, 77, date '2026-01-01', date '2099-12-31', 2, 4),"
						+ " (754, 754, 75, 76, 77, date '2026-01-01', date '2099-12-31', 2, 4), (755, 755, 75, 76, 77, date '2026-01-01', date '2099-12-31', 2, 4),"
						+ " (756, 756, 75, 76, 77, date '2026-01-01', date '2099-12-31', 2, 4)",
				"insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, PRICETYPE, PRIORITY, DATEACTIVE) values (751, 751, 2, 1, date '2026-01-01'),"
						+ " (752, 752, 2, 1, date '2026-01-01'), (753, 753, 2, 1, date '2026-01-01'), (755, 755, 2, 1, date '2026-01-01'), (756, 756, 2, 1, date '2026-01-01')",
				"insert into CUSTOMERRENTPRICE (CUSTOMERRENTPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, PRICE, STARTDATE) values (751, 751, 1.2, date '2026-01-01'),"
						+ " (752, 752, 0.5, date '2026-01-01'), (753, 753, 0.8, date '2026-01-01'), (755, 755, 0.5, date '2026-01-01'), (756, 756, 0.5, date '2026-01-01')",
				"insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, STATUS_ID, DISTRIBUTIONPOINT_ID, DELIVERYDATE, PROCESSBUSINESSUNIT_ID, INVOICEBUSINESSUNIT_ID,"
						+ " EXPORTED) values (751, 7501, 83, 751, current_date - 5, 11, 11, 'Y'), (752, 7502, 83, 752, current_date - 5, 11, 11, 'Y'),"
						+ " (753, 7503, 83, 753, current_date - 4, 11, 11, 'Y'), (754, 7504, 83, 754, current_date - 5, 11, 11, 'Y'),"
						+ " (755, 7505, 83, 755, current_date - 5, 11, 11, 'Y'), (756, 7506, 83, 756, current_date - 5, 11, 11, 'Y')",
				"insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVEREDAMOUNT) values"
						+ " (751, 751, 75, 76, 77, 10), (752, 752, 75, 76, 77, 8), (753, 753, 75, 76, 77, 6), (754, 754, 75, 76, 77, 3), (755, 755, 75, 76, 77, 4),"
						+ " (756, 756, 75, 76, 77, 5)");

		// Process 75 is the invoice job for all six customers of this test.
		run(75, 75);

		// Hotel is invoiced today for the week after its cut-off date, Clinic for its first week, each up to the week's end; Idle
		// is not; Unpriced's line without a price is listed in the job's missing prices; Newcomer and Lapsed are invoiced from the
		// day after their cut-off up to the end of their last week before today
		assertEquals("751|1200|9|3|TRUE;752|400|8|2|TRUE;754|0|9|3|TRUE;755|200|16|3|TRUE;756|250|17|4|TRUE", rows("select DELTOCUSTOMER_LINK_ID, cast(TOTALAMOUNTEXCLVAT * 100 as int), datediff('DAY',"
				+ " STARTDATE, current_date), datediff('DAY', ENDDATE, current_date), INVOICEDATE = current_date from INVOICEHEADER where DELTOCUSTOMER_LINK_ID > 750"
				+ " order by 1"));
		// Each invoiced customer's cut-off moves to the end date of its invoice, as in 751|3,
		// 755|3 and 756|4. Idle keeps its cut-off of 5 days ago.
		assertEquals("751|3;752|2;753|5;754|3;755|3;756|4", rows("select CUSTOMER_ID, datediff('DAY', CUTOFFDATE, current_date) from CUSTOMERACTIVITIES where CUSTOMER_ID > 750 order by 1"));
		String missingPrices = rows("select L.MESSAGE from ABSLOGPROCESSJOBLINE L join ABSLOGPROCESSJOBPART P on P.ABSLOGPROCESSJOBPART_ID = L.ABSLOGPROCESSJOBPART_ID"
				+ " join ABSLOGPROCESSJOB J on J.ABSLOGPROCESSJOB_ID = P.ABSLOGPROCESSJOB_ID where J.PLANTPROCESS_ID = 75 and P.PROCESSNAME like '%MissingPrices'");
		// One missing-price line names customer number 75004, the Rent line type and the quantity
		// 3.0, with the other fields left open in the pattern.
		assertTrue(missingPrices.matches("75004;Rent;1;[^;]*;[^;]*;3\\.0;[^;]*"), missingPrices);
	}

	@Test
	void processesDueAtTheSameMinuteAllFinish() throws Exception {
		// the clean-up of two unused wearers and three processes of the items, due together in ten seconds, then daily
		sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (38, 38001, 'Unused', 11)",
				"insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, TIMESTAMP) values (47, 38, 1, current_timestamp - 365), (48, 38, 2, current_timestamp - 365)",
				"insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID, SEQUENCENUMBER) values (47, 47, 1), (48, 48, 1)",
				"insert into PLANTPROCESS (PLANTPROCESS_ID, PROCESS_ID, PLANT_ID, APPSERVERCLUSTER_ID, FREQUENCY, SCHEDULEDDATETIME) select 990 + X, PROCESS_ID, 1,"
						+ " 1, 1440, dateadd('SECOND', 10, current_timestamp) from (values (1, 86), (2, 12), (3, 29), (4, 37)) T(X, PROCESS_ID)");
		ServerLoadBalancer loadBalancer = Main.getBean(ServerLoadBalancer.class);
		// Only the processes inserted here are refreshed, so the scheduler picks them up without
		// touching the others.
		for (PlantProcess plantProcess : loadBalancer.getAllServerProcesses())
			if (plantProcess.getID() > 990)
				loadBalancer.refreshServerProcess(plantProcess, 'I');
		String finished = "";
		// Polls every 500 ms for at most 120 rounds, 60 seconds in all. It stops as soon as each
		// of the four shows status 6 and one history row with an end timestamp.
		for (int wait = 0; wait < 120 && !finished.equals("991|6|1;992|6|1;993|6|1;994|6|1"); wait++) {
			Thread.sleep(500);
			finished = rows("select PP.PLANTPROCESS_ID, PP.STATUS, count(PPH.ENDTIMESTAMP) from PLANTPROCESS PP join PLANTPROCESSHISTORY PPH on"
					+ " PPH.PLANTPROCESS_ID = PP.PLANTPROCESS_ID where PP.PLANTPROCESS_ID > 990 group by PP.PLANTPROCESS_ID, PP.STATUS order by 1");
		}
		assertEquals("991|6|1;992|6|1;993|6|1;994|6|1", finished);
	}

	@Test
	void wearersAreCleanedUp() throws Exception {
		// wearer 41 unchanged for a year with nothing in circulation, 42 inactive for a year, 43 with a garment in circulation
		sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (33, 33001, 'Wearers', 11)",
				"insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, DATEINACTIVE, TIMESTAMP) values (41, 33, 1, null, current_timestamp - 365),"
						+ " (42, 33, 2, current_date - 365, current_timestamp - 365), (43, 33, 3, null, current_timestamp - 365)",
				"insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID, SEQUENCENUMBER) values (51, 41, 1), (52, 42, 1), (53, 43, 1)",
				"insert into WEARERINVENTORY (WEARERINVENTORY_ID, WEAREREMPLOYMENT_ID, CIRCINVENTORY) values (61, 53, 2)");
		// Both wearer thresholds are 30 days, and every wearer was last changed 365 days ago.
		run(7, 86);
		// Wearer 41, with nothing in circulation, is made inactive. 42, already inactive, is
		// deleted with its employment 52. 43, with a circulating garment, stays active.
		assertEquals("41|Y;43|N", rows("select WEARER_ID, case when DATEINACTIVE is null then 'N' else 'Y' end from WEARER where CUSTOMER_ID = 33 order by WEARER_ID"));
		assertEquals("51;53", rows("select WEAREREMPLOYMENT_ID from WEAREREMPLOYMENT where WEAREREMPLOYMENT_ID > 50 order by 1"));
		assertTrue(logLines(7).contains("Wearers inactivated\t1\tError lines\t0;") && logLines(7).contains("Wearers deleted\t1\tError lines\t0;"), logLines(7));
	}

	@Test
	void handheldFilesAreImportedByTheirPlantProcess() throws Exception {
		// the plant's PDS import folder holds no file yet
		run(81, 81);
		// The import folder is still empty, and the run leaves Done and Error subfolders in it.
		assertTrue(Files.isDirectory(exportDir.resolve("pds").resolve("Done")) && Files.isDirectory(exportDir.resolve("pds").resolve("Error")));
	}

	@Test
	void routesAreSettledByTheirRouteNumbers() throws Exception {
		// web catalog route 1000 and subcontractor route 9000 driven before today, unsettled; a route 1000 of today waits
		sql("insert into ROUTE (ROUTE_ID, ROUTENUMBER, DESCRIPTION, PLANT_ID) values (71, '1000', 'Web catalog', 1), (72, '9000', 'Subcontractor', 1)",
				"insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, DRIVINGDATE, PLANT_ID, SETTLEMENTSTATUS) values (701, 71, current_date - 2, 1, 1),"
						+ " (702, 71, current_date - 1, 1, 1), (703, 71, current_date, 1, 1), (711, 72, current_date - 2, 1, 1), (712, 72, current_date - 1, 1, 1)");
		// Process 85 settles route 1000 only. Its two earlier controls become 3, while today's
		// (703) and route 9000's stay at 1.
		run(85, 85);
		assertEquals("701|3;702|3;703|1;711|1;712|1", rows("select ROUTECONTROL_ID, SETTLEMENTSTATUS from ROUTECONTROL where ROUTECONTROL_ID > 700 order by 1"));
		// Process 137 settles route 9000's two earlier controls. 703, driven today, still waits.
		run(137, 137);
		assertEquals("703|1;711|3;712|3", rows("select ROUTECONTROL_ID, SETTLEMENTSTATUS from ROUTECONTROL where ROUTECONTROL_ID > 702 order by 1"));
	}

	@Test
	void completedPackingNotesAreExportedToGalaxie() throws Exception {
		// notes 801 and 802 completed (status 30) and not exported, with two lines each; 803 still in progress
		sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (34, 34001, 'Galaxie', 11)",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, DESCRIPTION) values (81, 34, 5, 'Ward')",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, DESCRIPTION) values (82, 81, 7, 'Floor')",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (85, 'TOWEL')", "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (86, 'L')",
				"insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, DELIVERYDATE, DISTRIBUTIONPOINT_ID, STATUS_ID, PROCESSBUSINESSUNIT_ID, EXPORTED) values"
						+ " (801, 9001, date '2026-11-02', 82, 83, 11, 'N'), (802, 9002, date '2026-11-03', 82, 83, 11, 'N'), (803, 9003, date '2026-11-03', 82, 84, 11, 'N')",
				"insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, DELIVEREDAMOUNT, PACKINGSEQUENCE) values"
						+ " (811, 801, 85, 86, 4, 1), (812, 802, 85, 86, 6, 1), (813, 803, 85, 86, 8, 1), (814, 801, 85, 86, 2, 2), (815, 802, 85, 86, 3, 2)");
		// Status 83 is the completed status and 84 the one in progress, so only notes 801 and 802
		// are exported.
		run(154, 154);
		assertEquals("801|Y;802|Y;803|N", rows("select PACKINGNOTE_ID, EXPORTED from PACKINGNOTE where PACKINGNOTE_ID > 800 order by 1"));
		// The log line ends in CRLF, like the export file's lines.
		assertTrue(logLines(154).contains("Total exported 2\r\n"), logLines(154));
		// The export goes to a folder named after the plant's name under EXPDIRDELNOTEINFOGALAXIE,
		// and the first file listed there is read.
		try (Stream<Path> files = Files.list(exportDir.resolve("Plant one_DN_IN"))) {
			String export = new String(Files.readAllBytes(files.findFirst().get()), StandardCharsets.US_ASCII);
			// One line per note line, ordered by note and then by packing sequence. Each line has
			// the note number, the business unit, the delivery date as yyyyMMdd, the department
			// and distribution point numbers, and product, size and quantity.
			assertEquals("9001,BU1,20261102,5,7,TOWEL,L,4,1,,,\r\n9001,BU1,20261102,5,7,TOWEL,L,2,1,,,\r\n9002,BU1,20261103,5,7,TOWEL,L,6,1,,,\r\n"
					+ "9002,BU1,20261103,5,7,TOWEL,L,3,1,,,\r\n", export);
		}
	}

	@Test
	void assignedItemsIssuedUntilTodayGoInCirculation() throws Exception {
		// items 901 and 902 of a wearer assigned and issued, 903 issued tomorrow
		sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (35, 35001, 'Issued', 11)",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (91, 35, 1)",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (92, 91, 1)",
				"insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER) values (93, 35, 1)",
				"insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID, DISTRIBUTIONPOINT_ID, SEQUENCENUMBER) values (44, 93, 92, 1)",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (95, 'SHIRT')", "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (96, 'M')",
				"insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (97, 'F')",
				"insert into UNIQUEITEM (UNIQUEITEM_ID, PRIMARYID, STATUS_ID, STARTRENTFROM, BUSINESSUNIT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID)"
						+ " values (901, 'A901', 87, 4, 11, 95, 96, 97), (902, 'A902', 87, 0, 11, 95, 96, 97), (903, 'A903', 87, 4, 11, 95, 96, 97)",
				"insert into UNIQUEITEMNONPOOL (UNIQUEITEM_ID, WEAREREMPLOYMENT_ID) values (901, 44), (902, 44), (903, 44)",
				"insert into UNIQUEITEMFIXEDINFO (UNIQUEITEM_ID, LASTISSUEDATE, NUMBEROFISSUES) values (901, current_date - 1, 1), (902, current_date, 0),"
						+ " (903, current_date + 1, 0)");
		// Items issued up to today, 901 yesterday and 902 today, change from status 87 to 88, and
		// each gets one scan of transaction type 25. 903 is issued tomorrow and is left alone.
		run(12, 12);
		assertEquals("901|88|1;902|88|1;903|87|0", rows("select UI.UNIQUEITEM_ID, UI.STATUS_ID, (select count(*) from SCAN S where S.UNIQUEITEM_LINK_ID"
				+ " = UI.UNIQUEITEM_ID and S.TRANSACTIONTYPE_ID = 25) from UNIQUEITEM UI where UI.UNIQUEITEM_ID between 901 and 903 order by 1"));
	}

	@Test
	void itemsOfASeasonEndingThisWeekAreFlagged() throws Exception {
		// items 921 and 922 of a wearer's inventory of season 63, whose last week is this one; 923 in the departmental stock stay
		sql("insert into SEASONTYPE (SEASONTYPE_ID, ACTIVE) values (64, 'Y')", "insert into SEASON (SEASON_ID, CODE, SEASONTYPE_ID) values (63, 'S63', 64)",
				"insert into SEASONWEEK (SEASON_ID, WEEKNUMBER) values (63, " + ABSDateUtils.getWeekNumber(new java.sql.Date(System.currentTimeMillis())) + ")",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, SEASONAUTOFLAGALLOWED) values (36, 36001, 'Seasonal', 11, 'Y')",
				"insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER) values (65, 36, 1)",
				"insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID, SEQUENCENUMBER) values (45, 65, 1)",
				"insert into WEARERINVENTORY (WEARERINVENTORY_ID, WEAREREMPLOYMENT_ID, SEASON_ID) values (66, 45, 63)",
				"insert into UNIQUEITEM (UNIQUEITEM_ID, PRIMARYID, STAY_ID, BUSINESSUNIT_ID) values (921, 'A921', 1, 11), (922, 'A922', 1, 11), (923, 'A923', 37, 11)",
				"insert into UNIQUEITEMNONPOOL (UNIQUEITEM_ID, WEAREREMPLOYMENT_ID, WEARERINVENTORY_ID) values (921, 45, 66), (922, 45, 66), (923, 45, 66)");
		run(29, 29);
		// 921 and 922 get flag 61, the automatic flag of event 9. 923 lies in stay 37 and gets
		// none.
		assertEquals("921|61;922|61", rows("select UNIQUEITEM_ID, FLAG_ID from UNIQUEITEMFLAG where UNIQUEITEM_ID > 920 order by 1"));
	}

	@Test
	void theInternalValueOfItemsInCirculationIsRecorded() throws Exception {
		// items 931 and 932 in circulation since two weeks, their product on the plant's active cost price list; non-unique item 941 of a
		// wearer of a customer of the plant issued today
		sql("insert into PRODUCT (PRODUCT_ID, CODE) values (98, 'COAT')", "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (99, 'XL')",
				"insert into COSTPRICELIST (COSTPRICELIST_ID, CODE, ACTIVE, PRICETYPE) values (71, 'CP', 'Y', 1)",
				"insert into COSTPRICELISTPERPLANT (COSTPRICELISTPERPLANT_ID, PLANT_ID, COSTPRICELIST_ID, STARTDATE, ENDDATE) values (71, 1, 71,"
						+ " current_date - 30, current_date + 30)",
				"insert into COSTPRICELISTDETAIL (COSTPRICELISTDETAIL_ID, COSTPRICELIST_ID, PRODUCT_ID, SIZEDEFINITION_ID, STARTDATE, DEPRECIATIONPERCENTAGEPOOL,"
						+ " DEPRECIATIONPERCENTAGESTOCK, DEPRECIATIONSTARTWEEK) values (71, 71, 98, 99, current_date - 30, 1, 1, 0)",
				"insert into UNIQUEITEM (UNIQUEITEM_ID, PRIMARYID, STATUS_ID, BUSINESSUNIT_ID, PRODUCT_ID, SIZEDEFINITION_ID) values (931, 'A931', 88, 11, 98, 99),"
						+ " (932, 'A932', 88, 11, 98, 99)",
				"insert into UNIQUEITEMFIXEDINFO (UNIQUEITEM_ID, LASTISSUEDATE, DAYSINCIRCPREVISSUE) values (931, current_date - 14, 0), (932, current_date - 14, 0)",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (39, 39001, 'Linen', 11)",
				"insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER) values (94, 39, 1)",
				"insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID, SEQUENCENUMBER) values (46, 94, 1)",
				"insert into WEARERINVENTORY (WEARERINVENTORY_ID, WEAREREMPLOYMENT_ID, PRODUCT_ID, SIZEDEFINITION_ID) values (67, 46, 98, 99)",
				"insert into NONUNIQUEITEM (NONUNIQUEITEM_ID, WEARERINVENTORY_ID, ISSUEDATE) values (941, 67, current_date)");
		// The items have been in circulation for 14 days, with a depreciation percentage of 1.
		run(37, 37);
		// The expected 98 is 100 less 1 for each of the two weeks.
		assertEquals("931|98;932|98", rows("select UNIQUEITEM_ID, cast(PERCENTAGE as int) from INTERNALVALUEHISTORY where UNIQUEITEM_ID > 930 order by 1"));
		// The non-unique item issued today is recorded at the full 100.
		assertEquals("941|100", rows("select NONUNIQUEITEM_ID, cast(PERCENTAGE as int) from INTERNALVALUEHISTORY where NONUNIQUEITEM_ID is not null"));
	}

	@Test
	void untaxedInvoicesAreReportedToTheTaxAuthorityAndIntoAnXMLFile() throws Exception {
		// invoices 1461 and 1462 of the plant not reported yet, a line each; the plant's tax settings point at the authority
		TaxAuthorityInvoiceServiceStandIn authority = TaxAuthorityInvoiceServiceStandIn.start(0, "TECHUSER", "secret", "SIGNKEY-1", "EXCHANGEKEY12345");
		try {
			sql("insert into CURRENCY (CURRENCY_ID, CODE, DECIMALS) values (146, 'HUF', 2)",
					"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, VATNUMBER) values (146, 14600, 'Hotel Duna', '12345678-2-41')",
					"insert into TAXGROUP (TAXGROUP_ID, CODE, TAXRATE) values (146, 'A27', 27)",
					"insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, INVOICEDATE, DOCUMENTTYPE, BILLTOCUSTOMER_LINK_ID, CURRENCY_ID,"
							+ " INVOICEBUSINESSUNIT_ID, PAYTHISAMOUNT) values (1461, 6001, date '2026-11-30', 1, 146, 146, 11, 127),"
							+ " (1462, 6002, date '2026-11-30', 1, 146, 146, 11, 254)",
					"insert into INVOICELINE (INVOICELINE_ID, INVOICEHEADER_ID, LINENUMBER, DESCRIPTION, QUANTITY, PRICE, AMOUNT, VATAMOUNT, TAXGROUP_ID)"
							+ " values (14611, 1461, 1, 'Rent', 1, 100, 100, 27, 146), (14621, 1462, 1, 'Rent', 2, 100, 200, 54, 146)",
					"insert into PLANTTAXEXPORTSETTINGS (PLANT_ID, REQUESTSEQUENCENR, TAXNUMBER, LOGIN, PASSWORD, SIGNATUREKEY, EXCHANGEKEY, SERVICEURL)"
							+ " values (1, 10, '87654321-2-41', 'TECHUSER', 'secret', 'SIGNKEY-1', 'EXCHANGEKEY12345', '" + authority.getURL() + "')");
			// Process 146 sends both invoices to the authority as CREATE operations. Each gets
			// export status 0 and request number 12 in the export table.
			run(146, 146);
			assertTrue(authority.getReceivedInvoices().containsAll(List.of("CREATE 6001", "CREATE 6002")), authority.getReceivedInvoices().toString());
			assertEquals("1461|0|12;1462|0|12", rows("select INVOICEHEADER_ID, EXPORTSTATUS, REQUESTNUMBER from INVOICEHEADERTAXEXPORT where INVOICEHEADER_ID > 1460 order by 1"));
			assertEquals("14611|1461;14621|1462", rows("select INVOICELINE_ID, INVOICEHEADER_ID from INVOICELINETAXEXPORT where INVOICELINE_ID > 14600 order by 1"));
		} finally {
			// Stopped in finally, so the server is released even when an assertion fails.
			authority.stop();
		}
		// the export into an XML file records the invoices under the next request number
		run(150, 150);
		assertEquals("1461|0|12;1462|0|12", rows("select INVOICEHEADER_ID, STATUS, REQUESTNUMBER from INVOICEHEADERTAXEXPORT where INVOICEHEADER_ID > 1460 order by 1"));
		assertEquals("13", rows("select REQUESTSEQUENCENR from PLANTTAXEXPORTSETTINGS"));
		try (Stream<Path> files = Files.list(exportDir)) {
			// The file name holds the plant code, the request number padded to eight digits and a
			// fourteen-digit timestamp.
			String xml = new String(Files.readAllBytes(files.filter(f -> f.getFileName().toString().matches("P1_00000012_\\d{14}\\.xml")).findFirst().get()),
					StandardCharsets.UTF_8);
			assertTrue(xml.contains("<invoiceNumber>6001</invoiceNumber>") && xml.contains("<invoiceNumber>6002</invoiceNumber>"), xml);
		}
	}

	@Test
	void soilScanFilesOfThePlantAreHandedToTheDatabaseAndMoved() throws Exception {
		// two soil scan files of plant P1 in the import folder, one of another plant; the database's import reads them there
		Path importDir = Files.createDirectories(exportDir.resolve("soilscan").resolve("PROCESSED")).getParent();
		for (String file : new String[] { "SOILSCAN_P1_20261201.txt", "SOILSCAN_P1_20261202.cor", "SOILSCAN_P2_20261201.txt" })
			Files.write(importDir.resolve(file), new byte[] { 'S' });
		// Process 79 handles only P1's files. The .txt file ends in PROCESSED as .ABS and the .cor
		// file as .ABC, while P2's file stays in place.
		run(79, 79);
		try (Stream<Path> files = Files.list(importDir.resolve("PROCESSED"))) {
			assertEquals(List.of("SOILSCAN_P1_20261201.ABS", "SOILSCAN_P1_20261202.ABC"), files.map(f -> f.getFileName().toString()).sorted().collect(Collectors.toList()));
		}
		assertTrue(Files.exists(importDir.resolve("SOILSCAN_P2_20261201.txt")));
	}

	@Test
	void settledInvoicesAreExportedForExternalPrinting() throws Exception {
		// settled invoices 1131 and 1132 of business unit BU1 not printed yet, rendered by the report servers of cluster 1
		sql("update BUSINESSUNIT set EXTINVOICESNUMBERPREFIX = 'X' where BUSINESSUNIT_ID = 11", "create sequence SEQ_EXTPRINTINVOICES_BU1 start with 41",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, COUNTRY_ID, LANGUAGE_ID) values (113, 11300, 'Printed', 1, 1)",
				"insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, DOCUMENTTYPE, STATUS_ID, INVOICEBUSINESSUNIT_ID, DELTOCUSTOMER_LINK_ID,"
						+ " BILLTOCUSTOMER_LINK_ID, CURRENCY_ID, INVOICEDATE) values (1131, 7001, 1, 113, 11, 113, 113, 2, date '2026-12-01'),"
						+ " (1132, 7002, 1, 113, 11, 113, 113, 2, date '2026-12-01')");
		run(113, 113);
		// Both invoices record external print run 41.
		assertEquals("1131|41;1132|41", rows("select INVOICEHEADER_ID, EXTERNALPRINTRUN from INVOICEHEADER where EXTERNALPRINTRUN is not null order by 1"));
		Path save = exportDir.resolve("smg").resolve("Save");
		// The run's text file lists one line per invoice, then three count lines with the values
		// 1, 2 and 2. Each invoice's PDF is named after the customer number and invoice number.
		assertEquals(List.of("11300,11300,7001,BILL,1", "11300,11300,7002,BILL,1", "ANZKUND:1", "ANZFAKT:2", "ANZSEIT:2"), Files.readAllLines(save.resolve("41.txt")));
		assertTrue(Files.exists(save.resolve("I_11300_7001.pdf")) && Files.exists(save.resolve("I_11300_7002.pdf")));
		// The run is also packed into a ZIP named after the run number and an eight-digit date.
		try (Stream<Path> files = Files.list(exportDir.resolve("smg"))) {
			assertTrue(files.anyMatch(f -> f.getFileName().toString().matches("41_\\d{8}\\.ZIP")));
		}
	}
	@Test
	void theMasterPollsItsClusterInTransactions() throws Exception {
		// The server's load balancer is expected to be the master.
		LoadBalancerMaster master = (LoadBalancerMaster) Main.getBean(ServerLoadBalancer.class).getLoadBalancer();
		// Waits up to 50 × 200 ms, 10 seconds, for the master to store a heartbeat of this server.
		for (int wait = 0; wait < 50 && master.getLatestHeartBeat(serverID) == null; wait++) {
			Thread.sleep(200);
		}
		assertNotNull(master.getLatestHeartBeat(serverID));
	}
}
