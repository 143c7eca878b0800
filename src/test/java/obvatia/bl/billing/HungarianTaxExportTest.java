package obvatia.bl.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.Process;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.billing.PDInvoiceHeader;
import obvatia.dal.billing.PDInvoiceHeaderCurrency;
import obvatia.dal.billing.PDInvoiceHeaderTaxExport;
import obvatia.dal.billing.PDInvoiceLine;
import obvatia.dal.billing.PDInvoiceLineTaxExport;
import obvatia.dal.billing.PDInvoiceLineVariousCurrency;
import obvatia.dal.customer.PDCountry;
import obvatia.dal.customer.PDCurrency;
import obvatia.dal.customer.PDLanguage;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.plant.PDPlantTaxExportSettings;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

import standin.taxhu.TaxAuthorityInvoiceServiceStandIn;

/**
 * The scheduled report of invoices to the Hungarian tax authority on the project's schema, against the stand-in of the
 * authority's invoice service: the client takes an exchange token, sends the plant's untaxed invoice signed with the
 * plant's keys, and the invoice and its line are recorded as reported under the request number.
 */
class HungarianTaxExportTest {
	private static final String URL = "jdbc:h2:mem:hutaxexport;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,ROW";
	private static TaxAuthorityInvoiceServiceStandIn service;

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("hutaxexport").toString() + "/", "hutaxexport-test.log");
		service = TaxAuthorityInvoiceServiceStandIn.start(0, "TECHUSER", "secret", "SIGNKEY-1", "EXCHANGEKEY12345");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			for (String sql : new String[] { "insert into PLANT (PLANT_ID, CODE, NAME) values (1, 'P1', 'Budapest')",
					"insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) values (2, 'BU2', 1)",
					"insert into LANGUAGES (LANGUAGE_ID, CODE) values (5, 'HU_HU')",
					"insert into CURRENCY (CURRENCY_ID, CODE, DECIMALS) values (3, 'HUF', 2)",
					"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, VATNUMBER) values (40, 4711, 'Hotel Duna', '12345678-2-41')",
					"insert into TAXGROUP (TAXGROUP_ID, CODE, TAXRATE) values (9, 'A27', 27)",
					"insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, INVOICEDATE, DOCUMENTTYPE, BILLTOCUSTOMER_LINK_ID, CURRENCY_ID, "
							+ "INVOICEBUSINESSUNIT_ID, PAYTHISAMOUNT) values (11, 5011, date '2026-11-30', 1, 40, 3, 2, 127)",
					"insert into INVOICELINE (INVOICELINE_ID, INVOICEHEADER_ID, LINENUMBER, DESCRIPTION, QUANTITY, PRICE, AMOUNT, VATAMOUNT, TAXGROUP_ID) "
							+ "values (101, 11, 1, 'Rent', 1, 100, 100, 27, 9)",
					"insert into PLANTTAXEXPORTSETTINGS (PLANT_ID, REQUESTSEQUENCENR, TAXNUMBER, LOGIN, PASSWORD, SIGNATUREKEY, EXCHANGEKEY, SERVICEURL) "
							+ "values (1, 10, '87654321-2-41', 'TECHUSER', 'secret', 'SIGNKEY-1', 'EXCHANGEKEY12345', '" + service.getURL() + "')" })
				st.execute(sql);
		}
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.putAll(Map.of("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource", "DBUser", "sa", "DBPassword", "", "DBMinPoolSize", "1",
				"DBMaxPoolSize", "4"));
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		Session session = ServerSessionMgr.createTestSession();
		BusinessUnit businessUnit = new BusinessUnit(2);
		businessUnit.setPlant(new Plant(1));
		session.setBusinessUnit(businessUnit);
		Language language = new Language(1);
		language.setCode("EN");
		session.setCurrentLanguage(language);
		session.setSysUserProfile(new SysUserProfile(7));
		ServerSessionMgr.startNestedSession(session);

		SystemSettingsAndModulesMgr systemSettings = mock(SystemSettingsAndModulesMgr.class);
		when(systemSettings.getIntSettingValue(any(Plant.class), eq("LOGDESTINATION"))).thenReturn(-1);
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean(SystemSettingsAndModulesMgr.class, () -> systemSettings);
		context.refresh();
		Main.applicationContext = context;
	}

	@AfterAll
	static void closePool() throws Exception {
		service.stop();
		ServerSessionMgr.endNestedSession();
		Main.applicationContext = null;
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	private static String rows(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			StringBuilder sb = new StringBuilder();
			while (rs.next())
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					sb.append(sb.length() > 0 ? "|" : "").append(rs.getString(i));
			return sb.toString();
		}
	}

	@Test
	void theUntaxedInvoiceIsReportedWithItsLineUnderTheRequestNumber() throws Exception {
		HungarianTaxExport export = new HungarianTaxExport();
		// the plant as its delegate loads it (its details have delegates of other areas)
		IPDPlant plant = mock(IPDPlant.class);
		doAnswer(invocation -> {
			((Plant) invocation.getArgument(0)).setCode("P1");
			return null;
		}).when(plant).load(any(Plant.class));
		for (Object[] field : new Object[][] { { "pdInvoiceHeader", new PDInvoiceHeader() }, { "pdInvoiceLine", new PDInvoiceLine() },
				{ "pdInvoiceLineTaxExport", new PDInvoiceLineTaxExport() }, { "pdInvoiceHeaderTaxExport", new PDInvoiceHeaderTaxExport() },
				{ "pdCountry", new PDCountry() }, { "pdInvoiceHeaderCurrency", new PDInvoiceHeaderCurrency() }, { "pdCurrency", new PDCurrency() },
				{ "pdPlantTaxExportSettings", new PDPlantTaxExportSettings() }, { "pdPlant", plant },
				{ "pdInvoiceLineVariousCurrency", new PDInvoiceLineVariousCurrency() }, { "pdLanguage", new PDLanguage() } })
			ReflectionTestUtils.setField(export, (String) field[0], field[1]);
		ProxyFactory factory = new ProxyFactory(export);
		factory.setProxyTargetClass(true);
		factory.setExposeProxy(true);
		HungarianTaxExport proxy = (HungarianTaxExport) factory.getProxy();
		PlantProcess plantProcess = new PlantProcess();
		plantProcess.setPlant(new Plant(1));
		plantProcess.setProcess(new Process(-1));

		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "HungarianTaxExportTest", "export");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			proxy.doProcessForScheduler(plantProcess);
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}

		assertEquals(List.of("CREATE 5011"), service.getReceivedInvoices());
		// the token request and the manage invoice request each took a number; the report keeps the number the run began with
		assertEquals("12", rows("select REQUESTSEQUENCENR from PLANTTAXEXPORTSETTINGS"));
		assertEquals("11|0|10|20", rows("select INVOICEHEADER_ID, EXPORTSTATUS, REQUESTNUMBER, length(TRANSACTIONID) from INVOICEHEADERTAXEXPORT"));
		assertEquals("101|1|11", rows("select INVOICELINE_ID, LINENUMBER, INVOICEHEADER_ID from INVOICELINETAXEXPORT"));
	}
}
