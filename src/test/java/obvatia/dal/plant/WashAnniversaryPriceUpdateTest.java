package obvatia.dal.plant;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.GarmentService;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.customer.PDCustomerWashPrice;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;

/**
 * The anniversary update of a customer's wash prices (AnniversaryPriceUpdateProcess runs the COG and the LOG updater
 * one after the other): each raises the price in force at the date of its own wash price types, as a new price from that date.
 */
class WashAnniversaryPriceUpdateTest {
	private static final String URL = "jdbc:h2:mem:washanniv;MODE=Oracle;DB_CLOSE_DELAY=-1";

	@BeforeAll
	static void openPool() throws Exception {
		// The log file is set only if no error log exists yet in this JVM.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("washanniv").toString() + "/", "washanniv-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			for (String sql : new String[] {
					"create table PRODUCT (PRODUCT_ID number(12) primary key, CODE varchar2(20))",
					"create table PRODUCT_DESC (PRODUCT_ID number(12), LANGUAGE_ID number(10), DESCRIPTION varchar2(100))",
					"create table SIZEDEFINITION (SIZEDEFINITION_ID number(12) primary key, CODE varchar2(20))",
					"create table FINISHINGMETHOD (FINISHINGMETHOD_ID number(12) primary key, CODE varchar2(20))",
					"create table PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID number(12) primary key, CUSTOMER_ID number(12), "
							+ "PRODUCT_ID number(12), SIZEDEFINITION_ID number(12), FINISHINGMETHOD_ID number(12), DATEACTIVE date, DATEINACTIVE date)",
					"create table CUSTOMERWASHPRICE (CUSTOMERWASHPRICE_ID number(12) primary key, PRODUCTLISTPERCUSTOMER_ID number(12), "
							+ "PRICETYPE number(2), PRICE number(14,4), STARTDATE date, RATIFICATIONSTARTDATE date, RATIFICATIONUSER_ID number(12), "
							+ "RATIFICATIONTIMESTAMP timestamp, SYSTEMUSER_ID number(12), TIMESTAMP timestamp)",
					"create sequence SEQ_CUSTOMERWASHPRICE start with 100",
					"insert into PRODUCT values (7, 'SHIRT')", "insert into PRODUCT_DESC values (7, 1, 'Shirt')",
					"insert into SIZEDEFINITION values (8, 'XL')", "insert into FINISHINGMETHOD values (9, 'HANG')",
					"insert into PRODUCTLISTPERCUSTOMER values (10, 1, 7, 8, 9, date '2020-01-01', null)",
					// the customer's wash price (type 1) and its COG wash prices (type 2): the 2024 one is in force at the
					// anniversary; a price of another customer's line is not touched
					"insert into PRODUCTLISTPERCUSTOMER values (20, 2, 7, 8, 9, date '2020-01-01', null)",
					"insert into CUSTOMERWASHPRICE (CUSTOMERWASHPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, PRICETYPE, PRICE, STARTDATE) values (1, 10, 1, 10, date '2023-01-01')",
					"insert into CUSTOMERWASHPRICE (CUSTOMERWASHPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, PRICETYPE, PRICE, STARTDATE) values (2, 10, 2, 4, date '2023-01-01')",
					"insert into CUSTOMERWASHPRICE (CUSTOMERWASHPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, PRICETYPE, PRICE, STARTDATE) values (3, 10, 2, 5, date '2024-01-01')",
					"insert into CUSTOMERWASHPRICE (CUSTOMERWASHPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, PRICETYPE, PRICE, STARTDATE) values (4, 20, 2, 8, date '2024-01-01')" }) {
				st.execute(sql);
			}
		}
		// Releases any pool left by an earlier test class before pooling this database.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.setProperty("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource");
		settings.setProperty("DBUser", "sa");
		settings.setProperty("DBPassword", "");
		settings.setProperty("DBMinPoolSize", "1");
		settings.setProperty("DBMaxPoolSize", "4");
		// From here on, TransactionManager.getInstance() serves this database.
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		Session session = ServerSessionMgr.createTestSession();
		session.setCurrentLanguage(new Language(1));
		ServerSessionMgr.startNestedSession(session);
		// the statements come from the helper bean, as the updaters fetch it
		GenericApplicationContext context = new GenericApplicationContext();
		// The context holds only the helper bean and is published through Main.applicationContext
		// after refresh.
		context.registerBean(AnniversaryPriceUpdatePDHelper.class, AnniversaryPriceUpdatePDHelper::new);
		context.refresh();
		Main.applicationContext = context;
		// Created and dropped; only its constructor's effects matter here.
		new PDCustomerWashPrice();
	}

	@AfterAll
	static void closePool() throws Exception {
		ServerSessionMgr.endNestedSession();
		// The context reference is cleared, but the context itself is not closed.
		Main.applicationContext = null;
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * garmentService is set directly and init runs before the transaction starts. The caller
	 * passes a new updater each time.
	 */
	private static void update(AnniversaryPriceUpdaterBasic<?> updater, double percentage) throws Exception {
		updater.garmentService = new GarmentService();
		updater.init();
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "WashAnniversaryPriceUpdateTest", "update");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			updater.create(1, percentage, 2, Date.valueOf("2025-01-01"), new ScheduledProcessLogFile("WashAnniv", "", -1L, -1));
			// The commit makes the new rows visible to newPrices, which reads over its own
			// connection.
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	// the prices that start at the anniversary: line, type and price
	private static String newPrices() throws Exception {
		// Each row becomes "line/type/price", in order of price type and separated by spaces, and
		// no rows gives "". getDouble prints the stored 5.5000 as 5.5.
		StringBuilder sb = new StringBuilder();
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("select PRODUCTLISTPERCUSTOMER_ID, PRICETYPE, PRICE from CUSTOMERWASHPRICE "
						+ "where STARTDATE = date '2025-01-01' order by PRICETYPE")) {
			while (rs.next())
				sb.append(rs.getLong(1)).append('/').append(rs.getInt(2)).append('/').append(rs.getDouble(3)).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	void cogAndLogUpdatersRaiseTheirOwnWashPricesInForce() throws Exception {
		update(new WashCogAnniversaryPriceUpdater(), 10);
		assertEquals("10/2/5.5", newPrices());
		// LOG at 3 percent adds the type 1 price: 10 × 1.03 = 10.3. The COG row from the first run
		// is still there.
		update(new WashLogAnniversaryPriceUpdater(), 3);
		assertEquals("10/1/10.3 10/2/5.5", newPrices());
	}
}
