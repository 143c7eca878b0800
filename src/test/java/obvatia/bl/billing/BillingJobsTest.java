/*
 * Runs billing jobs end to end inside a Spring context started by ServerTestContext. The database
 * is seeded once with a plant, its business unit, one customer with payment terms, ledger
 * accounts, invoice line types and two special charges. Each test adds its own rows with sql and
 * runs a job bean from Main.getBean inside inSession, which opens a session of plant 1 and
 * business unit 11 plus a transaction that commits only when the job returns. Results are checked
 * with rows or by reading the files written to a temporary export folder. All tests share that
 * database and folder, so rows added by one test stay for later ones.
 */
package obvatia.bl.billing;

import static obvatia.bl.ServerTestContext.rows;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import obvatia.bl.Main;
import obvatia.bl.ServerTestContext;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ProcessAddPLPCToContract;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.util.ProxyCallbackProgressListener;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The billing jobs that a user starts, in a session of the plant's business unit and a transaction, as the client's
 * calls reach them: a manual invoice created with the customer's special charges and minimum invoice amount (and its
 * amounts in the customer's invoice currency), a product list line billed by method 6 added to a contract, the sales
 * journal exported to the bookkeeping (EXACT), the invoices of a period exported to Proteus and a revenue invoice exported
 * with its ledger bookings.
 */
class BillingJobsTest {

	/**
	 * A per-class temporary folder; its path goes into the export directory settings below, so the
	 * export jobs write their files there.
	 */
	@TempDir
	static Path exportFolder;
	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void startServer() throws Exception {
		// Started once for the class and closed in stopServer, which also clears Main's static
		// reference.
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		// Passes plant 1, its code P1 and the two feature names that the method 6 and invoice
		// currency tests rely on.
		ServerTestContext.behindTheLicenceCheck(1, "P1", "BILLINGMETHOD6", "INVOICECURRENCY");
		// The settings rows hold the export folder and the file names that the export tests read
		// back. The special charges link FUEL as a fixed amount and ENV as a percentage of line
		// type 112.
		sql("insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID, COUNTRY_ID) values (1, 'P1', 'Plant one', 1, 1)",
				"insert into COUNTRY (COUNTRY_ID, CODE, DEFAULTCURRENCY_ID, JOURNALCODE) values (1, 'NL', 1, 'VK')",
				"insert into SYSTEMSETTING (SYSTEMSETTING_ID, PLANT_ID, NAME, VALUE, SETTINGTYPE) values (1001, 1, 'FINEXPORTDIRECTORY', '" + exportFolder
						+ "', 'S'), (1002, 1, 'FINEXPORTFILENAME', 'exact.csv', 'S'), (1003, 1, 'BOOKKEEPINGSYSTEM', '9', 'I'), (1004, 1, 'EXPORTVAT', 'Y', 'B'),"
						+ " (1005, 1, 'FINEXPREVENUEFILENAME', 'revenue.csv', 'S'), (1006, 1, 'EXPORTDIRPROTEUS', '" + exportFolder + "', 'S')",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')",
				"insert into CURRENCY (CURRENCY_ID, CODE, INVOICEAMOUNTDECIMALS) values (1, 'EUR', 2)",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, CURRENCY_ID, COUNTRY_ID, DEFAULTBUSINESSUNIT_ID) values (71, 71001, 'Client', 1, 1, 11)",
				"insert into PAYMENTTERMS (PAYMENTTERMS_ID, CODE, DISCOUNTDAYS2, NETPAYMENTDAYS) values (1, '30D', 0, 30)",
				"insert into CUSTOMERBILLINGINFO (CUSTOMER_ID, CONSOLIDATEDINVOICE, PAYMENTTERMS_ID) values (71, 'N', 1)",
				"insert into LEDGERACCOUNT (LEDGERACCOUNT_ID, ACCOUNTNUMBER) values (8000, '8000'), (1600, '1600')",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (91, 'IN', '1')",
				"insert into INVOICELINETYPE (INVOICELINETYPE_ID, TYPE, TAXTYPE, INCLUDEINMINIMUMCALC) values (112, 12, 0, 'Y'), (116, 16, 0, 'N')",
				// a fixed fuel charge of 5.00 and 10 % on the lines of type 12
				"insert into SPECIALCHARGE (SPECIALCHARGE_ID, CODE, FIXEDAMOUNT, NEWAMOUNT, NEWPERCENTAGE) values (5, 'FUEL', 'Y', 5, 0), (6, 'ENV', 'N', 0, 10)",
				"insert into CUSTOMERSPECIALCHARGE (CUSTOMER_ID, SPECIALCHARGE_ID) values (71, 5), (71, 6)",
				"insert into INVOICELINETYPECHARGE (SPECIALCHARGE_ID, INVOICELINETYPE_ID) values (6, 112)");
		ServerTestContext.startScheduler();
	}

	@AfterAll
	static void stopServer() {
		context.close();
		// Clearing the static context keeps a later test class's Main.getBean from reaching this
		// closed one.
		Main.applicationContext = null;
	}

	/**
	 * Builds a dummy session of plant 1, with language and country 1 and business unit 11, then
	 * nests it and a transaction. The job's result is returned only after a commit, and the
	 * finally block ends the transaction and then the session, also when the job throws.
	 */
	private static <T> T inSession(Callable<T> job) throws Exception {
		Plant plant = new Plant(1);
		plant.setCode("P1");
		plant.setLanguage(new Language(1));
		// its country by ID, as the plant's own row gives it
		plant.setCountry(new Country(1));
		Session session = Main.getBean(ServerSessionMgr.class).createDummySession(plant);
		BusinessUnit businessUnit = new BusinessUnit(11);
		businessUnit.setPlant(plant);
		session.setBusinessUnit(businessUnit);
		ServerSessionMgr.startNestedSession(session);
		Transaction trans = TransactionManager.getInstance().getTransaction(1L, "BillingJobsTest", "job");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			T result = job.call();
			Transaction.commit();
			return result;
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
			ServerSessionMgr.endNestedSession();
		}
	}

	// an invoice of the customer with a line of type 12 of the amount
	private static InvoiceHeader manualInvoice(Customer customer, double amount) {
		// Quantity 2 at half the amount each keeps price times quantity equal to the amount. Line
		// type 112 is the type that the ENV charge applies to and that counts towards the minimum.
		InvoiceHeader invoice = new InvoiceHeader();
		invoice.setCustomer(customer);
		invoice.setInvoiceDate(Date.valueOf("2026-12-01"));
		InvoiceLineVarious line = new InvoiceLineVarious();
		line.fillDefaultValues();
		line.setDescription("Cleaning");
		line.setBilledQty(2);
		line.setPrice(amount / 2);
		line.setAmount(amount);
		InvoiceLineType type = new InvoiceLineType(112);
		type.setType(12);
		type.setIncludeInMinimumCalc(true);
		line.setInvoiceLineType(type);
		invoice.setInvoiceLines(new ArrayList<>(Arrays.asList(line)));
		return invoice;
	}

	@Test
	void aManualInvoiceGetsTheSpecialChargesAndTheMinimumInvoiceAmount() throws Exception {
		Customer customer = new Customer(71);
		// Worked through: FUEL adds a fixed 5.00 and ENV 10 % of the 20.00 line, 2.00, for 27.00
		// in all. The minimum line adds the 23.00 missing up to 50.00, so the total is stored as
		// 5000 after the cast. The last column marks the two charge lines as type 116.
		customer.setMinimumInvoiceAmount(50);
		InvoiceHeader invoice = manualInvoice(customer, 20);

		// The first element of the result is the new header's ID.
		List<?> result = inSession(() -> Main.getBean(ManualInvoiceService.class).addManualInvoiceHeader(invoice, true, true, null));

		long id = (Long) result.get(0);
		// Both customer links, the currency and the business unit come from customer 71's rows;
		// the status is the seeded 91.
		assertEquals("71|71|1|11|91|5000", rows("select DELTOCUSTOMER_LINK_ID, BILLTOCUSTOMER_LINK_ID, CURRENCY_ID, INVOICEBUSINESSUNIT_ID, STATUS_ID,"
				+ " cast(TOTALAMOUNTEXCLVAT * 100 as int) from INVOICEHEADER where INVOICEHEADER_ID = " + id));
		assertEquals("1|FUEL|500|Y;2|Cleaning|2000|N;3|ENV|200|Y;4|Minimum Invoice Amount|2300|N",
				rows("select LINENUMBER, DESCRIPTION, cast(AMOUNT * 100 as int), case when INVOICELINETYPE_ID = 116 then 'Y' else 'N' end from INVOICELINE"
						+ " where INVOICEHEADER_ID = " + id + " order by LINENUMBER"));
	}

	@Test
	void aManualInvoiceGetsItsAmountsInTheCustomersInvoiceCurrencyAtTheRateOfItsDate() throws Exception {
		// Two euro-to-dollar rates with different start dates; the invoice date falls in the
		// period of the first one, so 1.1 applies rather than 1.2.
		sql("insert into CURRENCY (CURRENCY_ID, CODE, INVOICEAMOUNTDECIMALS) values (2, 'USD', 2)",
				"insert into CURRENCYEXCHANGERATE (CURRENCYEXCHANGERATE_ID, FROMCURRENCY_ID, TOCURRENCY_ID, STARTDATE, EXCHANGERATE) values"
						+ " (1, 1, 2, date '2026-01-01', 1.1), (2, 1, 2, date '2027-01-01', 1.2)");
		Customer customer = new Customer(71);
		Currency dollar = new Currency(2);
		dollar.setCode("USD");
		dollar.setInvoiceAmountDecimals(2);
		customer.setInvoiceCurrency(dollar);
		InvoiceHeader invoice = manualInvoice(customer, 100);
		Currency euro = new Currency(1);
		euro.setInvoiceAmountDecimals(2);
		invoice.setCurrency(euro);

		List<?> result = inSession(() -> Main.getBean(ManualInvoiceService.class).addManualInvoiceHeader(invoice, false, true, null));

		// fuel 5.00, the line 100.00 and 10 % of it: 115.00 at 1.1
		assertEquals("2|1|12650|12650", rows("select CURRENCY_ID, INVOICECURRENCYTYPE, cast(TOTALAMOUNTEXCLVAT * 100 as int), cast(PAYTHISAMOUNT * 100 as int)"
				+ " from INVOICEHEADERCURRENCY where INVOICEHEADER_ID = " + result.get(0)));
		// Each of the three lines, the fuel charge, the line itself and its ENV charge, also gets
		// a row in currency 2.
		assertEquals("3", rows("select count(*) from INVOICELINEVARIOUSCURRENCY C join INVOICELINE L on L.INVOICELINE_ID = C.INVOICELINE_ID"
				+ " where L.INVOICEHEADER_ID = " + result.get(0) + " and C.CURRENCY_ID = 2"));
	}

	@Test
	void aProductListLineBilledByMethod6IsAddedToTheContractWithItsDeliveryDays() throws Exception {
		sql("insert into PRODUCT (PRODUCT_ID, CODE) values (5, 'TOWEL')", "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (6, 'M')",
				"insert into FINISHINGMETHOD (FINISHINGMETHOD_ID) values (7)",
				"insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE,"
						+ " DATEINACTIVE, BILLINGMETHOD) values (81, 71, 5, 6, 7, date '2026-01-01', date '2099-12-31', 6)",
				"insert into PLPCBM6 (PRODUCTLISTPERCUSTOMER_ID, ONEOFFPRICEMULTIPLIER, INVENTORYMAINTPERC) values (81, 1.5, 2)",
				"insert into PLPCBM6DELDAYS (PLPCBM6DELDAYS_ID, PRODUCTLISTPERCUSTOMER_ID, DELIVERIESPERWEEK, CIRCINVENTORYMULTIPLIER, LOADPERCENTPERDAY)"
						+ " values (1, 81, 2, 1.2, 50), (2, 81, 3, 1.1, 33.3)",
				"insert into CONTRACT (CONTRACT_ID, CODE, DESCRIPTION, STARTDATE, ENDDATE) values (1, 'K1', 'Contract', date '2026-01-01', date '2028-12-31')",
				"insert into CONTRACTCUSTOMER (CONTRACTCUSTOMER_ID, CONTRACT_ID, CUSTOMER_LINK_ID) values (1, 1, 71)");
		Contract contract = new Contract(1);
		contract.setCode("K1");
		contract.setEndDate(Date.valueOf("2028-12-31"));

		inSession(() -> {
			ProcessAddPLPCToContract process = Main.getBean(ProcessAddPLPCToContract.class);
			// The process is initialized with contract K1 and the list of product list lines to
			// add, here only 81, then run.
			process.initialize(new CallbackObject("contract"), contract, false, 0, new ArrayList<>(Arrays.asList(81L)));
			process.doProcess();
			return null;
		});

		String contractProduct = rows("select CONTRACTPRODUCT_ID from CONTRACTPRODUCT where CONTRACT_ID = 1 and PRODUCT_ID = 5 and SIZEDEFINITION_ID = 6");
		assertEquals("6", rows("select BILLINGMETHOD from CONTRACTPRODUCTBILLING where CONTRACTPRODUCT_ID = " + contractProduct));
		assertEquals("1.5|2.0", rows("select ONEOFFPRICEMULTIPLIER, INVENTORYMAINTPERC from CONTRACTPRODUCTBM6 where CONTRACTPRODUCT_ID = " + contractProduct));
		assertEquals("2|1.2|50.0;3|1.1|33.3", rows("select DELIVERIESPERWEEK, CIRCINVENTORYMULTIPLIER, LOADPERCENTPERDAY from CONTRACTPRODUCTBM6DELDAYS"
				+ " where CONTRACTPRODUCT_ID = " + contractProduct + " order by DELIVERIESPERWEEK"));
		assertEquals("81", rows("select PRODUCTLISTPERCUSTOMER_ID from CONTRACTPRODUCTPLPC where CONTRACTPRODUCT_ID = " + contractProduct));
	}

	@Test
	void theBookkeepingExportWritesTheInvoiceAndItsLedgerLinesAndMarksItExported() throws Exception {
		// Invoice 9001 of 121.00 on the debit side with export status 1, split over ledger account
		// 8000 (100.00) and 1600 (21.00).
		sql("insert into ARTRANSACTION (ARTRANSACTION_ID, BUSINESSUNIT_ID, BILLTOCUSTOMER_LINK_ID, DELTOCUSTOMER_LINK_ID, ARTRANSACTIONDATE, DEBITCREDIT,"
						+ " CURRENCY_ID, AMOUNT, TOTALAPPLIEDAMOUNT, INVOICENUMBER, ISOPEN_YN, EXPORTSTATUS) values (101, 11, 71, 71, date '2026-12-01', 'D', 1, 121,"
						+ " 0, 9001, 'Y', 1)",
				"insert into ARTRANSLEDGERACCOUNTS (ARTRANSLEDGERACCOUNTS_ID, ARTRANSACTION_ID, LEDGERACCOUNT_ID, BUSINESSUNIT_ID, AMOUNT) values"
						+ " (1, 101, 8000, 11, 100), (2, 101, 1600, 11, 21)");

		inSession(() -> {
			Main.getBean(BookkeepingSystem.class).exportTransactionsExact(new CallbackObject("exact"), new ArrayList<>(Arrays.asList(new ARTransaction(101))), 12, 0);
			return null;
		});

		// EXACT Online (bookkeeping system 9): the invoice's line 0, then a line per ledger booking
		assertEquals(Arrays.asList("0,V,VK,12,26,9001,71001 Client,01122026,,71001,,,121.00,N,EUR,0,0,0.00",
				"1,V,VK,12,26,9001,71001 Client,01122026,8000,71001,,,100.00,,EUR,0,0,0.00", "2,V,VK,12,26,9001,71001 Client,01122026,1600,71001,,,21.00,,EUR,0,0,0.00"),
				Files.readAllLines(exportFolder.resolve("exact.csv")));
		// After the export, the status goes from 1 to 2.
		assertEquals("2", rows("select EXPORTSTATUS from ARTRANSACTION where ARTRANSACTION_ID = 101"));
	}

	@Test
	void theProteusExportWritesTheInvoicesOfThePeriodWithTheirCustomersOnce() throws Exception {
		// invoice 9301 of Client (of chain CH1) by BU1 of region R1; 9302 of Second, billed to Second (of no chain), by BU2 (of no region)
		sql("insert into CHAIN (CHAIN_ID, CODE) values (1, 'CH1')", "insert into REGION (REGION_ID, CODE) values (1, 'R1')",
				"update CUSTOMER set CHAIN_ID = 1 where CUSTOMER_ID = 71", "update BUSINESSUNIT set REGION_ID = 1 where BUSINESSUNIT_ID = 11",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (12, 1, 'BU2')", "update CURRENCY set EXCHANGERATE = 1 where CURRENCY_ID = 1",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, CURRENCY_ID, DEFAULTBUSINESSUNIT_ID) values (72, 72001, 'Second', 1, 11)",
				"insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, INVOICEDATE, DOCUMENTTYPE, DELTOCUSTOMER_LINK_ID, BILLTOCUSTOMER_LINK_ID, CURRENCY_ID,"
						+ " INVOICEBUSINESSUNIT_ID, INVOICEFREQUENCY_ID, STARTDATE, ENDDATE, CONTRACTSTARTDATE, CONTRACTENDDATE, PAYTHISAMOUNT) values"
						+ " (301, 9301, date '2026-11-30', 1, 71, 71, 1, 11, 20, date '2026-11-01', date '2026-11-30', date '2026-01-05', date '2026-12-27', 30),"
						+ " (302, 9302, date '2026-11-30', 1, 72, 72, 1, 12, 20, date '2026-11-01', date '2026-11-30', date '2026-01-05', date '2026-12-27', 12)",
				"insert into INVOICELINE (INVOICELINE_ID, INVOICEHEADER_ID, LINENUMBER, DESCRIPTION, QUANTITY, PRICE, AMOUNT, INVOICELINETYPE_ID) values"
						+ " (3011, 301, 1, 'Rent', 10, 3, 30, 1), (3021, 302, 1, 'Rent', 4, 3, 12, 1)");

		inSession(() -> {
			// The year and month arguments select the period of invoices 301 and 302.
			Main.getBean(ExportToProteus.class).exportInvoices(new CallbackObject("proteus"), null, -1, -1, 2026, 11, null, true);
			return null;
		});

		// the period's START record, per invoice its header (business unit, number, debtor, customer, date, chain, region, period,
		// contract weeks, currency) and its line (type A of frequency 20: rent), then the STATUS record of 5 records and 42.00
		assertEquals(Arrays.asList("START0000261126010526122726022652",
				"00100BU1000000930100071001000710012611300CH1R1  26110126113026022652EUR1      ", "00210BU10000009301      00000000300000Ren000000RE00000000 ",
				"00100BU2000000930200072001000720012611300000    26110126113026022652EUR1      ", "00210BU20000009302      00000000300000Ren000000RE00000000 ",
				"STATUS0000.INV    000000005000004200000004200000004200                                        "),
				Files.readAllLines(exportFolder.resolve("0000.INV")));
		// The export stamps both invoices with today's EXTERNALPRINTDATE, and the second run below
		// expects no invoice again.
		assertEquals("301|TRUE;302|TRUE", rows("select INVOICEHEADER_ID, EXTERNALPRINTDATE = current_date from INVOICEHEADER where INVOICEHEADER_ID in (301, 302) order by 1"));

		// only the invoices not exported yet: none
		inSession(() -> {
			Main.getBean(ExportToProteus.class).exportInvoices(new CallbackObject("proteus"), null, -1, -1, 2026, 11, null, true);
			return null;
		});
		// The second run leaves the file present but empty rather than keeping the first run's
		// records.
		assertEquals(Arrays.asList(), Files.readAllLines(exportFolder.resolve("0000.INV")));
	}

	@Test
	void theProteusCustomerExportMarksTheCustomersExportedSoThatOnlyNewOnesFollow() throws Exception {
		// Customer 74 gets a visit address, a sales area and a debtor.
		sql("insert into ADDRESS (ADDRESS_ID, STREET, ZIPCODE, CITY) values (74, 'Main street 1', '1000', 'Town')",
				"insert into SALESAREA (SALESAREA_ID, CODE) values (74, 'SA1')",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, LEGALNAME, CURRENCY_ID, COUNTRY_ID, DEFAULTBUSINESSUNIT_ID, VISITADDRESS_ID,"
						+ " SALESAREA_ID, DEBTOR_ID) values (74, 74001, 'Proteus', 'Proteus BV', 1, 1, 11, 74, 74, 74)");

		// Two identical runs in separate sessions and transactions, so the second sees the first
		// run's committed mark.
		for (int run = 0; run < 2; run++)
			inSession(() -> {
				// The customer number range 74001 to 74001 limits the export to customer 74.
				Main.getBean(ExportToProteus.class).exportCustomersDepartments(new ProxyCallbackProgressListener(new CallbackObject("proteus")), true,
						false, 74001, 74001, 1);
				return null;
			});

		// exported once and marked; the second run of the new ones only finds none and leaves no file
		assertEquals("TRUE", rows("select EXPORTDATEFIN is not null from CUSTOMER where CUSTOMER_ID = 74"));
		assertFalse(Files.exists(exportFolder.resolve("BU1_CUSTOMER.ASC")));
	}

	@Test
	void aRevenueInvoiceIsExportedWithItsLedgerBookings() throws Exception {
		// Invoice 201 of type 4, with its AR transaction 102 and ledger bookings of 100.00 and
		// 21.00 on the same business unit.
		sql("insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, INVOICEDATE, INVOICETYPE, DELTOCUSTOMER_LINK_ID, BILLTOCUSTOMER_LINK_ID,"
				+ " CURRENCY_ID, INVOICEBUSINESSUNIT_ID, PAYTHISAMOUNT) values (201, 9101, date '2026-12-01', 4, 71, 71, 1, 11, 121)",
				"insert into ARTRANSACTION (ARTRANSACTION_ID, BUSINESSUNIT_ID, PROCESSBUSINESSUNIT_ID, BILLTOCUSTOMER_LINK_ID, DELTOCUSTOMER_LINK_ID,"
						+ " ARTRANSACTIONDATE, DEBITCREDIT, CURRENCY_ID, AMOUNT, TOTALAPPLIEDAMOUNT, INVOICENUMBER, INVOICEHEADER_ID, ISOPEN_YN) values"
						+ " (102, 11, 11, 71, 71, date '2026-12-01', 'D', 1, 121, 0, 9101, 201, 'Y')",
				"insert into ARTRANSLEDGERACCOUNTS (ARTRANSLEDGERACCOUNTS_ID, ARTRANSACTION_ID, LEDGERACCOUNT_ID, BUSINESSUNIT_ID, AMOUNT) values"
						+ " (3, 102, 8000, 11, 100), (4, 102, 1600, 11, 21)");
		// The header passed in carries only its ID, its number and a currency of 2 invoice
		// decimals.
		InvoiceHeader invoice = new InvoiceHeader(201);
		invoice.setInvoiceNumber(9101);
		Currency euro = new Currency(1);
		euro.setInvoiceAmountDecimals(2);
		invoice.setCurrency(euro);

		inSession(() -> {
			// The file is read back as revenue.csv in the export folder, the name and folder the
			// seeded settings give.
			Main.getBean(ExportRevenueInvoices.class).exportInvoices(null, new ArrayList<>(Arrays.asList(invoice)), null);
			return null;
		});

		// the invoice's IH line (business unit, period, debtor, date, debit, currency, amount, payment terms, ...), then an ID
		// line per ledger booking
		assertEquals(Arrays.asList("IH;BU1;13;71001;01-12-2026;D;EUR;121.00;0;30D;0.00;0;0.00;0;30;0;;;;;;;;1;BU1", "ID;8000;100.00;;0.00;N;BU1",
				"ID;1600;21.00;;0.00;N;BU1"), Files.readAllLines(exportFolder.resolve("revenue.csv")));
	}
}
