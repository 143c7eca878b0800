/*
 * Seeds a customer whose single contract has its next anniversary five days before today. It also
 * seeds one special charge price, one weight price and one default wearer price, each starting in
 * 2024. It then pools the database, starts a nested session and publishes a Spring context with
 * the helper, the mocked settings and the nine updater classes. The test runs the process through
 * a class-based Spring proxy inside one committed transaction. It checks over plain JDBC which
 * prices start today and where the anniversary moved. The settings mock is static, shared by setup
 * and test.
 */
package obvatia.dal.plant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.Process;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.GarmentService;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.contract.PDContractsPerCustomer;
import obvatia.dal.customer.PDCustomerSpecialChargePrice;
import obvatia.dal.customer.PDCustomerWeightPrice;
import obvatia.dal.garment.PDDefaultWearerPrice;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.PropertiesChecked;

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
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The scheduled anniversary price update on the project's schema: a contract with its fixed percentages and its
 * anniversary passed raises the customer's special charge, weight and default wearer prices as new prices from
 * today, and moves the anniversary on by a year.
 */
class AnniversaryPriceUpdateProcessTest {
	/**
	 * The named database stays alive between connections, and NON_KEYWORDS lets the schema use
	 * words such as VALUE and USER as identifiers.
	 */
	private static final String URL = "jdbc:h2:mem:annivprocess;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,ROW";
	private static SystemSettingsAndModulesMgr systemSettings;

	@BeforeAll
	static void openPool() throws Exception {
		// The log file is set only if no error log exists yet in this JVM.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("annivprocess").toString() + "/", "annivprocess-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			// Setting the next anniversary to CURRENT_DATE minus 5 days keeps it passed on
			// whatever day the test runs. The prices start on 2024-01-01, so they are in force
			// today.
			for (String sql : new String[] { "insert into BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) values (2, 'BU2', 1)",
					"insert into CURRENCY (CURRENCY_ID, CODE, DECIMALS) values (3, 'EUR', 2)",
					"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, CURRENCY_ID, DEFAULTBUSINESSUNIT_ID) values (40, 4711, 'Laundry client', 3, 2)",
					// method 0: the contract's own percentages, rent 3 (the wearer prices too), weight 5, special charges 10
					"insert into CONTRACTSPERCUSTOMER (CONTRACTSPERCUSTOMER_ID, CODE, CUSTOMER_ID, DATEACTIVE, ANNIVERSARYPRICEADJ, NEXTANNIVERSARYDATE, "
							+ "SIGNALINGWEEKS, CPIBASED, PRICEUPDATEMETHOD, FIXEDRENTPERC, FIXEDWEIGHTPERC, FIXEDSPECCHARGEPERC) values "
							+ "(30, 'C30', 40, date '2020-01-01', 2, DATEADD('DAY', -5, CURRENT_DATE), 4, 'N', 0, 3, 5, 10)",
					"insert into SPECIALCHARGE (SPECIALCHARGE_ID, CODE) values (5, 'FUEL')",
					"insert into CUSTOMERSPECIALCHARGEPRICE (CUSTOMERSPECIALCHARGEPRICE_ID, CUSTOMER_ID, SPECIALCHARGE_ID, PRICE, STARTDATE) "
							+ "values (1, 40, 5, 10, date '2024-01-01')",
					"insert into WEIGHINGCATEGORY (WEIGHINGCATEGORY_ID, CODE) values (6, 'KG')",
					"insert into CUSTOMERWEIGHTPRICE (CUSTOMERWEIGHTPRICE_ID, CUSTOMER_ID, WEIGHINGCATEGORY_ID, PRICE, STARTDATE) values (1, 40, 6, 2, date '2024-01-01')",
					"insert into WEARERFUNCTION (WEARERFUNCTION_ID, CUSTOMER_ID, CODE) values (7, 40, 'COOK')",
					"insert into DEFAULTWEARERPRICE (DEFAULTWEARERPRICE_ID, WEARERFUNCTION_ID, PRICE, STARTDATE) values (1, 7, 20, date '2024-01-01')" })
				st.execute(sql);
		}
		// Releases any pool left by an earlier test class before setting up one for this URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.putAll(Map.of("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource", "DBUser", "sa", "DBPassword", "", "DBMinPoolSize", "1",
				"DBMaxPoolSize", "4"));
		// From here on, TransactionManager.getInstance() serves this database.
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		Session session = ServerSessionMgr.createTestSession();
		BusinessUnit businessUnit = new BusinessUnit(2);
		businessUnit.setPlant(new Plant(1));
		session.setBusinessUnit(businessUnit);
		session.setCurrentLanguage(new Language(1));
		session.setSysUserProfile(new SysUserProfile(7));
		// The session has business unit 2 on plant 1, language 1 and user profile 7, and closePool
		// ends it.
		ServerSessionMgr.startNestedSession(session);
		// These four objects are created and dropped; only their constructors' effects matter
		// here.
		new PDContractsPerCustomer();
		new PDCustomerSpecialChargePrice();
		new PDCustomerWeightPrice();
		new PDDefaultWearerPrice();

		systemSettings = mock(SystemSettingsAndModulesMgr.class);
		// Any plant asking for LOGDESTINATION gets -1. Any other call on the mock returns
		// Mockito's defaults: 0, false or null.
		when(systemSettings.getIntSettingValue(any(Plant.class), eq("LOGDESTINATION"))).thenReturn(-1);
		// the updaters as the context gives them out: a new one each time, with the garment service
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		context.registerBean(AnniversaryPriceUpdatePDHelper.class, AnniversaryPriceUpdatePDHelper::new);
		// The same mock is served as a bean and is also set on the process in the test.
		context.registerBean(SystemSettingsAndModulesMgr.class, () -> systemSettings);
		// Each of the nine updater classes is registered through register.
		for (Class<? extends AbstractAnniversaryPriceCreator<?>> updater : java.util.List.of(WashCogAnniversaryPriceUpdater.class,
				WashLogAnniversaryPriceUpdater.class, RentAnniversaryPriceUpdater.class, SalesAnniversaryPriceUpdater.class,
				ReplacementAnniversaryPriceUpdater.class, SpecialChargeAnniversaryPriceUpdater.class, WeightAnniversaryPriceUpdater.class,
				DefaultWearerAnniversaryPriceUpdater.class, DefaultWearerInvAnniversaryPriceUpdater.class))
			register(context, updater);
		context.refresh();
		Main.applicationContext = context;
	}

	/**
	 * The supplier builds a fresh instance through BeanUtils.instantiateClass, which needs a
	 * no-argument constructor, and then sets garmentService directly. The customizer sets
	 * prototype scope, so the supplier runs on each lookup.
	 */
	private static <T extends AbstractAnniversaryPriceCreator<?>> void register(AnnotationConfigApplicationContext context, Class<T> updater) {
		context.registerBean(updater, () -> {
			T bean = BeanUtils.instantiateClass(updater);
			bean.garmentService = new GarmentService();
			return bean;
		}, definition -> definition.setScope(BeanDefinition.SCOPE_PROTOTYPE));
	}

	@AfterAll
	static void closePool() throws Exception {
		// Unlike the other classes, no context is closed here; only the static reference is
		// cleared.
		ServerSessionMgr.endNestedSession();
		Main.applicationContext = null;
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Every column of every row is joined with "|" between values, including between rows, and no
	 * rows gives "". BigDecimal values go through stripTrailingZeros and then toPlainString. For
	 * example, 11.0000 becomes "11" rather than "1.1E+1", and 2.1000 becomes "2.1".
	 */
	private static String rows(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			StringBuilder sb = new StringBuilder();
			while (rs.next())
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					sb.append(sb.length() > 0 ? "|" : "").append(rs.getObject(i) instanceof java.math.BigDecimal
							? rs.getBigDecimal(i).stripTrailingZeros().toPlainString() : rs.getString(i));
			return sb.toString();
		}
	}

	@Test
	void theContractsPercentagesRaiseThePricesFromTodayAndTheAnniversaryMovesOnAYear() throws Exception {
		// The process is built directly, and its fields are set by reflection before init runs.
		AnniversaryPriceUpdateProcess process = new AnniversaryPriceUpdateProcess();
		ReflectionTestUtils.setField(process, "systemSettingsAndModulesMgr", systemSettings);
		ReflectionTestUtils.setField(process, "garmentService", new GarmentService());
		process.init();
		ProxyFactory factory = new ProxyFactory(process);
		// A class-based proxy is required for the cast to AnniversaryPriceUpdateProcess to work.
		factory.setProxyTargetClass(true);
		// exposeProxy makes the proxy reachable through AopContext.currentProxy() while run is
		// executing.
		factory.setExposeProxy(true);
		AnniversaryPriceUpdateProcess proxy = (AnniversaryPriceUpdateProcess) factory.getProxy();
		PlantProcess plantProcess = new PlantProcess();
		Plant plant = new Plant(1);
		plant.setCode("P1");
		plantProcess.setPlant(plant);
		// The plant process pairs plant 1, code P1, with the anniversary price update process.
		plantProcess.setProcess(new Process(Process.PROCESS_ANNIVERSARY_PRICE_UPDATE));

		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "AnniversaryPriceUpdateProcessTest", "run");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			proxy.run(plantProcess);
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}

		// The special charge rises by 10 percent: 10 × 1.10 = 11.
		assertEquals("5|11", rows("select SPECIALCHARGE_ID, PRICE from CUSTOMERSPECIALCHARGEPRICE where STARTDATE = CURRENT_DATE"));
		// The weight price rises by 5 percent: 2 × 1.05 = 2.1.
		assertEquals("6|2.1", rows("select WEIGHINGCATEGORY_ID, PRICE from CUSTOMERWEIGHTPRICE where STARTDATE = CURRENT_DATE"));
		// The wearer price follows the rent percentage of 3: 20 × 1.03 = 20.6.
		assertEquals("7|20.6", rows("select WEARERFUNCTION_ID, PRICE from DEFAULTWEARERPRICE where STARTDATE = CURRENT_DATE"));
		// Exactly one contract must have its next anniversary at the old date plus 12 months.
		assertEquals("1", rows("select count(*) from CONTRACTSPERCUSTOMER where NEXTANNIVERSARYDATE = DATEADD('MONTH', 12, DATEADD('DAY', -5, CURRENT_DATE))"));
	}
}
