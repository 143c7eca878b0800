/*
 * Runs InvoiceGeneratorPeriodical end to end against an in-memory H2 database in Oracle mode and
 * reads the results back with plain JDBC. start() fills the database from the schema script and a
 * set of inserts, boots the program's Spring application with a mock system settings bean, points
 * the program's transaction managers at the same database, and opens a test session. stop() undoes
 * these steps. Each test opens a transaction, runs doGenerate for one invoice business unit,
 * commits, and compares rows flattened by rows() with expected strings. The first test queries
 * only customers 500 and 600 of unit 2, and the second queries only customers 700 to 720 of unit
 * 3.
 */
package obvatia.bl.invgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dto.invgen.InvoiceParametersForPeriodicalInvoiceDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.bl.ServerConfig;
import obvatia.util.ABSFolders;
import obvatia.InitLogger;
import obvatia.util.PropertiesChecked;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.Banner;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

/**
 * The periodical invoice run on H2 in Oracle mode, through the program's own beans: two customers of the invoice
 * business unit with rent per delivery get their invoices of the period with the rent of what was delivered, and the stock
 * charge of the week's stock that rent is charged on.
 */
class PeriodicalInvoiceRunTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection closes,
	 * so the data loaded in start() stays visible to the program's pool and to rows().
	 * NON_KEYWORDS lets VALUE, DAY, YEAR and WEEK serve as column names, such as YEAR and WEEK of
	 * STATUSQUOHEADER.
	 */
	private static final String URL = "jdbc:h2:mem:periodicalrun;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,DAY,YEAR,WEEK";
	/**
	 * The Spring application is shared by both tests and closed in stop().
	 */
	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void start() throws Exception {
		// A log file in a fresh temporary directory is set up only when no error log exists yet.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("periodicalrun").toString() + "/", "periodicalrun-test.log");
		// This connection only loads the data and is closed before Spring starts; the database
		// itself outlives it.
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// The schema is loaded first, then the rows the two tests need, with each string
			// executed as one statement.
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			// Status 903 is used by every packing note. Line types 101 and 123 are the rent and
			// stock charge types asserted in the first test, and frequency 1 is weekly.
			for (String sql : new String[] { "insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (903, 'PN', '30'), (911, 'IN', '1')",
					"insert into INVOICELINETYPE (INVOICELINETYPE_ID, TYPE, TAXTYPE, FACTORYDESCRIPTION) values (101, 1, 1, 'Rent'), (123, 23, 1, 'Stock charge')",
					"insert into INVOICEFREQUENCY (INVOICEFREQUENCY_ID, INVOICEFREQUENCYNUMBER, PERIODUNIT) values (1, 1, 'W')",
					"insert into CURRENCY (CURRENCY_ID, CODE, INVOICEAMOUNTDECIMALS) values (1, 'EUR', 2)",
					"insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE) values (5, 'TOWEL', 1), (9, 'MOP', 1)",
					"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (6, 'M')",
					"insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE, PRICEFACTOR) values (7, 'F', 1)",
					// customers 500 and 600, invoiced weekly by business unit 2 up to 29 November
					"insert into ADDRESS (ADDRESS_ID, STREET, CITY) values (550, 'Quay 1', 'Port'), (650, 'Lane 2', 'Town')",
					"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, CURRENCY_ID, INVOICEFREQUENCY_ID, DATEACTIVE, INVOICEADDRESS_ID) values "
							+ "(500, 5001, 'Hotel', 1, 1, date '2026-01-01', 550), (600, 6001, 'Clinic', 1, 1, date '2026-01-01', 650)",
					"insert into CUSTOMERACTIVITIES (CUSTOMER_ID, ACTIVITY_ID, PROCESSBUSINESSUNIT_ID, INVOICEBUSINESSUNIT_ID, INVOICEFREQUENCY_ID, CUTOFFDATE) values "
							+ "(500, 1, 2, 2, 1, date '2026-11-29'), (600, 1, 2, 2, 1, date '2026-11-29')",
					"insert into COSTCENTER (COSTCENTER_ID, CODE, CUSTOMER_ID) values (81, 'CC5', 500), (82, 'CC6', 600)",
					"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (61, 500, 1), (62, 600, 1)",
					"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, COSTCENTER_ID) values (71, 61, 81), (72, 62, 82)",
					// rent per delivery (billing method 2, minimum per delivery)
					"insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, "
							+ "DATEINACTIVE, BILLINGMETHOD, MINFREQUENCY) values (301, 500, 5, 6, 7, date '2026-01-01', date '2099-12-31', 2, 4), "
							+ "(302, 600, 5, 6, 7, date '2026-01-01', date '2099-12-31', 2, 4)",
					// stock of 500 in week 49: rent is charged on the towels' stock (10 percent), not on the mops'
					"update PRODUCTLISTPERCUSTOMER set RENTONSTOCKCHARGEPERC = 10 where PRODUCTLISTPERCUSTOMER_ID = 301",
					"insert into CUSTOMERSTOCKCHARGEINFO (CUSTOMER_ID, STOCKCHARGETYPE) values (500, 1)",
					"insert into CUSTOMERSTOCKCHARGEPRICE (CUSTOMERSTOCKCHARGEPRICE_ID, CUSTOMER_ID, STARTDATE, PRICE) values (921, 500, date '2026-01-01', 2.5)",
					"insert into STATUSQUOHEADER (STATUSQUOHEADER_ID, YEAR, WEEK, STATUSQUODATE, PROCESSBUSINESSUNIT_ID, INVOICEBUSINESSUNIT_ID) values "
							+ "(901, 2026, 49, date '2026-12-04', 2, 2)",
					"insert into SQSTOCKCHARGE (SQSTOCKCHARGE_ID, STATUSQUOHEADER_ID, CUSTOMER_LINK_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, QUANTITY) values "
							+ "(911, 901, 500, 5, 6, 3), (912, 901, 500, 9, 6, 4)",
					"insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, PRICETYPE, PRIORITY, DATEACTIVE) values "
							+ "(401, 500, 2, 1, date '2026-01-01'), (402, 600, 2, 1, date '2026-01-01')",
					"insert into CUSTOMERRENTPRICE (CUSTOMERRENTPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, PRICE, STARTDATE) values "
							+ "(451, 301, 1.20, date '2026-01-01'), (452, 302, 0.50, date '2026-01-01')",
					// printed notes of the period: 500 gets 10 and 5, 600 gets 8; a note after the cut-off date stays
					"insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, STATUS_ID, DISTRIBUTIONPOINT_ID, DELIVERYDATE, PROCESSBUSINESSUNIT_ID, "
							+ "INVOICEBUSINESSUNIT_ID) values (801, 1, 903, 71, date '2026-12-01', 2, 2), (802, 2, 903, 71, date '2026-12-03', 2, 2), "
							+ "(803, 3, 903, 72, date '2026-12-02', 2, 2), (804, 4, 903, 71, date '2026-12-08', 2, 2)",
					"insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVEREDAMOUNT) values "
							+ "(811, 801, 5, 6, 7, 10), (812, 802, 5, 6, 7, 5), (813, 803, 5, 6, 7, 8), (814, 804, 5, 6, 7, 4)",
					// customers 700, 710 and 720 of business unit 3, invoiced weekly up to a Wednesday and a Friday; 720 has no rent price
					"insert into ADDRESS (ADDRESS_ID, STREET, CITY) values (750, 'Dock 3', 'Port'), (760, 'Dock 4', 'Port'), (770, 'Dock 5', 'Port')",
					"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, CURRENCY_ID, INVOICEFREQUENCY_ID, DATEACTIVE, INVOICEADDRESS_ID) values "
							+ "(700, 7001, 'Inn', 1, 1, date '2026-01-01', 750), (710, 7101, 'Spa', 1, 1, date '2026-01-01', 760), "
							+ "(720, 7201, 'Gym', 1, 1, date '2026-01-01', 770)",
					"insert into CUSTOMERACTIVITIES (CUSTOMER_ID, ACTIVITY_ID, PROCESSBUSINESSUNIT_ID, INVOICEBUSINESSUNIT_ID, INVOICEFREQUENCY_ID, CUTOFFDATE) values "
							+ "(700, 1, 3, 3, 1, date '2026-12-09'), (710, 1, 3, 3, 1, date '2026-12-11'), (720, 1, 3, 3, 1, date '2026-12-09')",
					"insert into COSTCENTER (COSTCENTER_ID, CODE, CUSTOMER_ID) values (83, 'CC7', 700), (84, 'CC71', 710), (85, 'CC72', 720)",
					"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (63, 700, 1), (64, 710, 1), (65, 720, 1)",
					"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, COSTCENTER_ID) values (73, 63, 83), (74, 64, 84), (75, 65, 85)",
					"insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, "
							+ "DATEINACTIVE, BILLINGMETHOD, MINFREQUENCY) values (303, 700, 5, 6, 7, date '2026-01-01', date '2099-12-31', 2, 4), "
							+ "(304, 710, 5, 6, 7, date '2026-01-01', date '2099-12-31', 2, 4), (305, 720, 5, 6, 7, date '2026-01-01', date '2099-12-31', 2, 4)",
					"insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, PRICETYPE, PRIORITY, DATEACTIVE) values "
							+ "(403, 700, 2, 1, date '2026-01-01'), (404, 710, 2, 1, date '2026-01-01'), (405, 720, 2, 1, date '2026-01-01')",
					"insert into CUSTOMERRENTPRICE (CUSTOMERRENTPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, PRICE, STARTDATE) values "
							+ "(453, 303, 0.50, date '2026-01-01'), (454, 304, 0.60, date '2026-01-01')",
					"insert into PACKINGNOTE (PACKINGNOTE_ID, NOTENUMBER, STATUS_ID, DISTRIBUTIONPOINT_ID, DELIVERYDATE, PROCESSBUSINESSUNIT_ID, "
							+ "INVOICEBUSINESSUNIT_ID) values (805, 5, 903, 73, date '2026-12-12', 3, 3), (806, 6, 903, 74, date '2026-12-12', 3, 3), "
							+ "(807, 7, 903, 75, date '2026-12-12', 3, 3)",
					"insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVEREDAMOUNT) values "
							+ "(815, 805, 5, 6, 7, 2), (816, 806, 5, 6, 7, 3), (817, 807, 5, 6, 7, 1)" })
				st.execute(sql);
		}
		// The server configuration is read from arguments, a version and a licence file path,
		// before Main is initialized and standalone mode is set.
		ServerConfig.setValuesFromArguments(new String[] { "-version", "8.3.12", "-license", "target/no-licence.lic" });
		InitLogger.initLogger(ABSFolders.getInstance().getConfigFolder() + "log4j.properties");
		Main.initialize();
		ServerConfig.setStandalone(true);
		SpringApplication app = new SpringApplication(Main.class);
		app.setBannerMode(Banner.Mode.OFF);
		// the server is not started (no licence): the system settings of the plant are all unset
		app.addInitializers(ctx -> ((GenericApplicationContext) ctx).registerBean("unsetSystemSettings", SystemSettingsAndModulesMgr.class,
				() -> mock(SystemSettingsAndModulesMgr.class), bd -> bd.setPrimary(true)));
		// The mock is primary, so it wins over the program's own SystemSettingsAndModulesMgr
		// wherever a single bean of that type is injected or looked up. Every setting therefore
		// has the mock's default value unless a test stubs it.
		context = app.run("--abs.restEndpoint.port=0");
		Main.applicationContext = context;
		// Any connections opened by a transaction manager during start-up are closed before the
		// managers are set up again on the H2 URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.putAll(Map.of("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource", "DBUser", "sa", "DBPassword", "", "DBMinPoolSize", "1",
				"DBMaxPoolSize", "4"));
		// The program's transactions then run on the same in-memory database through H2's
		// JdbcDataSource, using a pool of one to four connections.
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		// The test session uses plant 1 with language 1, business unit 2, English as the current
		// language and user profile 7. It stays open for both tests until stop().
		Session session = ServerSessionMgr.createTestSession();
		Plant plant = new Plant(1);
		plant.setLanguage(new Language(1));
		BusinessUnit businessUnit = new BusinessUnit(2);
		businessUnit.setPlant(plant);
		session.setBusinessUnit(businessUnit);
		Language english = new Language(1);
		english.setCode("EN");
		session.setCurrentLanguage(english);
		session.setSysUserProfile(new SysUserProfile(7));
		ServerSessionMgr.startNestedSession(session);
	}

	@AfterAll
	static void stop() throws Exception {
		// Tear-down runs in reverse order of start(): the session ends, the context is cleared and
		// closed, then the program's connections are closed.
		ServerSessionMgr.endNestedSession();
		Main.applicationContext = null;
		if (context != null)
			context.close();
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Flattens a query result into one string, with columns joined by "|" and rows by ";".
	 * BigDecimal values lose trailing zeros and print without an exponent, and SQL nulls come out
	 * as "null". For example, rows (500, 25.50) and (600, 4.00) give "500|25.5;600|4".
	 */
	private static String rows(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			StringBuilder sb = new StringBuilder();
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					sb.append(i > 1 ? "|" : sb.length() > 0 ? ";" : "").append(rs.getObject(i) instanceof java.math.BigDecimal
							? rs.getBigDecimal(i).stripTrailingZeros().toPlainString() : rs.getString(i));
			}
			return sb.toString();
		}
	}

	@Test
	void customersGetTheRentOfTheirDeliveriesOfThePeriod() throws Exception {
		// The run covers invoice business unit 2 at weekly frequency, with a cut-off of 6 December
		// and an invoice date of 7 December.
		InvoiceParametersForPeriodicalInvoiceDTO param = new InvoiceParametersForPeriodicalInvoiceDTO();
		param.setInvoiceBU(new BusinessUnit(2));
		param.setInvoiceFrequency(new InvoiceFrequency(1));
		param.setCutOffDate(Date.valueOf("2026-12-06"));
		param.setInvoiceDate(Date.valueOf("2026-12-07"));
		param.setDialogcode("PeriodicalInvoiceRunTest");
		// The run needs an open transaction from the program's own manager. It is committed only
		// on success, and is always ended and released in finally.
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "PeriodicalInvoiceRunTest", "run");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			InvoiceGeneratorPeriodical run = Main.getBean(InvoiceGeneratorPeriodical.class);
			// The run produces one invoice each for customers 500 and 600.
			assertEquals(2, run.doGenerate(null, param).size());
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}

		// one invoice per customer over 30 November to 6 December, with the rent of its deliveries at its price, and 500's stock charge
		assertEquals("500|2026-11-30|2026-12-06|25.5;600|2026-11-30|2026-12-06|4", rows("select DELTOCUSTOMER_LINK_ID, to_char(STARTDATE, 'YYYY-MM-DD'), to_char(ENDDATE, 'YYYY-MM-DD'), TOTALAMOUNTEXCLVAT "
				+ "from INVOICEHEADER where DELTOCUSTOMER_LINK_ID in (500, 600) order by DELTOCUSTOMER_LINK_ID"));
		// The period runs from the day after the stored cut-off of 29 November to 6 December.
		// Customer 500 gets 10 + 5 = 15 towels at 1.20 = 18.00, plus a stock charge of 3 towels in
		// week 49 at 2.50 = 7.50, giving 25.50; its 4 mops are not charged, and the stock charge
		// line has no product, size or finishing method. Customer 600 gets 8 towels at 0.50 =
		// 4.00.
		assertEquals("500|1|101|15|1.2|18|5|6|7;500|2|123|3|2.5|7.5|null|null|null;600|1|101|8|0.5|4|5|6|7", rows("select IH.DELTOCUSTOMER_LINK_ID, IL.LINENUMBER, IL.INVOICELINETYPE_ID, "
				+ "IL.QUANTITY, IL.PRICE, IL.AMOUNT, IL.PRODUCT_ID, IL.SIZEDEFINITION_ID, IL.FINISHINGMETHOD_ID from INVOICELINE IL join INVOICEHEADER IH on "
				+ "IH.INVOICEHEADER_ID = IL.INVOICEHEADER_ID where IH.DELTOCUSTOMER_LINK_ID in (500, 600) order by IH.DELTOCUSTOMER_LINK_ID, IL.LINENUMBER"));
		// the notes of the period are invoiced, the later one is not; the activities are invoiced up to the cut-off date
		assertEquals("801|TRUE;802|TRUE;803|TRUE;804|FALSE", rows("select PACKINGNOTE_ID, INVOICEHEADER_ID is not null from PACKINGNOTE where PACKINGNOTE_ID < 805 order by 1"));
		// The stored cut-off date of both customers moves to the run's 6 December. Note 804, dated
		// 8 December, stays without an invoice header.
		assertEquals("2026-12-06;2026-12-06", rows("select to_char(CUTOFFDATE, 'YYYY-MM-DD') from CUSTOMERACTIVITIES where CUSTOMER_ID in (500, 600) order by CUSTOMER_ID"));
	}

	@Test
	void periodsWithoutAnEndOfWeekGetTheRentPriceOfTheDeliveryWeek() throws Exception {
		InvoiceParametersForPeriodicalInvoiceDTO param = new InvoiceParametersForPeriodicalInvoiceDTO();
		param.setInvoiceBU(new BusinessUnit(3));
		param.setInvoiceFrequency(new InvoiceFrequency(1));
		// The run covers business unit 3 with cut-off and invoice date 12 December. Customers 700
		// and 720 were cut off on 9 December and 710 on 11 December, so their periods start on 10
		// and 12 December.
		param.setCutOffDate(Date.valueOf("2026-12-12"));
		param.setInvoiceDate(Date.valueOf("2026-12-12"));
		param.setDialogcode("PeriodicalInvoiceRunTest");
		// the run's logs, the missing prices among them, are written to files
		when(context.getBean(SystemSettingsAndModulesMgr.class).getIntSettingValue(any(Plant.class), eq("LOGDESTINATION"))).thenReturn(1);
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "PeriodicalInvoiceRunTest", "part week");
		ServerSessionMgr.startNestedTransaction(trans);
		// run is declared before the try block so that its log file name can still be read after
		// the transaction ends.
		InvoiceGeneratorPeriodical run = Main.getBean(InvoiceGeneratorPeriodical.class);
		try {
			// The run produces three invoices, one each for 700, 710 and 720, even though 720 has
			// no rent price.
			assertEquals(3, run.doGenerate(null, param).size());
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}

		// 10 to 12 December and 12 December alone, each delivery at the price of its week; 720's missing price alone is counted
		assertEquals("700|2026-12-10|2026-12-12|2|0.5|1;710|2026-12-12|2026-12-12|3|0.6|1.8;720|2026-12-10|2026-12-12|1|-999|0", rows("select IH.DELTOCUSTOMER_LINK_ID, "
				+ "to_char(IH.STARTDATE, 'YYYY-MM-DD'), to_char(IH.ENDDATE, 'YYYY-MM-DD'), IL.QUANTITY, IL.PRICE, IL.AMOUNT from INVOICELINE IL join INVOICEHEADER IH "
				+ "on IH.INVOICEHEADER_ID = IL.INVOICEHEADER_ID where IH.DELTOCUSTOMER_LINK_ID >= 700 order by IH.DELTOCUSTOMER_LINK_ID"));
		// The invoice logs are in the INVOICE subfolder of the program's log folder, each named
		// after the run's processing log with a ".log" extension.
		String folder = ABSFolders.getInstance().getLogFolder() + "INVOICE" + File.separator;
		String log = Files.readString(Paths.get(folder + run.getLogFileForInvoice().getLogProcessing().getLogFileName() + ".log"));
		// The missing-prices entry of the run log names a second log file, which is captured as
		// group 1 up to the closing ">". find must succeed before group(1) is read, and the whole
		// log serves as the failure message.
		Matcher missingPrices = Pattern.compile("Error: 1 Missing prices see(\\S+)>").matcher(log);
		assertTrue(missingPrices.find(), log);
		// The second file lists a rent line for customer number 7201, the number given to customer
		// 720.
		assertTrue(Files.readString(Paths.get(folder + missingPrices.group(1) + ".log")).contains(" 7201;Rent;1;null;null;1.0;"));
	}
}
