/*
 * Checks which stock room locations PDStockRoomLocation.getAvailableLocations offers for received
 * items. A one-time setup builds six locations of three location types in an in-memory H2 database
 * and stocks two of them. It then opens the shared transaction pool and starts a nested session.
 * The helper runs each query in its own nested transaction and turns the result into a string of
 * row and location codes, which the single test compares.
 */
package obvatia.dal.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.customer.Language;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;
import obvatia.util.SelectionCriteria;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The locations of a stock room that take received items (as the shuttle import asks for them: standard or overflow, grade, no
 * other product's stock, free volume), on H2 in Oracle mode.
 */
class StockRoomLocationDelegateTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the setup connection closes, so
	 * the pool later finds the same tables at this URL; MODE=Oracle makes H2 accept the
	 * Oracle-style types such as number and varchar2.
	 */
	private static final String URL = "jdbc:h2:mem:stockroomlocation;MODE=Oracle;DB_CLOSE_DELAY=-1";

	@BeforeAll
	static void openPool() throws Exception {
		// The error log is set only when none exists yet, so the first test class of the run picks
		// the log file and later ones reuse it.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("stockroomlocation").toString() + "/", "srl-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// Locations 1 to 3 use type 1, 4 uses type 2 and 5 the overflow type 3, all in room 9;
			// location 6 has the standard type but sits in room 8, so it shows the room condition
			// is applied.
			for (String sql : new String[] {
					"create table STOCKROOMLOCATION (STOCKROOMLOCATION_ID number(12) primary key, STOCKROOM_ID number(12), LOCATIONTYPE_ID number(12), "
							+ "ROWCODE varchar2(20), LOCATIONCODE varchar2(20), AREACODE varchar2(20), VOLUME number(12), UNIQUEID varchar2(50), "
							+ "SYSTEMUSER_ID number(12), TIMESTAMP timestamp)",
					"create table LOCATIONTYPE (LOCATIONTYPE_ID number(12) primary key, CODE varchar2(20), OVERFLOWLOCATION char(1), GRADESALLOWED varchar2(3))",
					"create table STOCKQUANTITY (STOCKQUANTITY_ID number(12) primary key, STOCKRESERVATIONPERGRADE_ID number(12), STOCKROOMLOCATION_ID number(12), "
							+ "QTYUNIQUE number(10) default 0, QTYNONUNIQUE number(10) default 0, QTYUNIQUEWITHMODIFICATIONS number(10) default 0)",
					"create table STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID number(12) primary key, STOCKDEFINITIONPERITEM_ID number(12))",
					"create table STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID number(12) primary key, PRODUCT_ID number(12), SIZEDEFINITION_ID number(12), "
							+ "CUSTOMER_ID number(12), CUSTOMEROWNED char(1))",
					"create table PRODUCT (PRODUCT_ID number(12) primary key, VOLUMEUNITS number(12,3))",
					// type 1 standard for new and used, 2 standard for defects only, 3 overflow
					"insert into LOCATIONTYPE values (1, 'STD', 'N', 'NU')", "insert into LOCATIONTYPE values (2, 'DEF', 'N', 'D')",
					"insert into LOCATIONTYPE values (3, 'OVF', 'Y', null)",
					"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, ROWCODE, LOCATIONCODE, VOLUME) values (1, 9, 1, 'A', '01', 100)",
					"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, ROWCODE, LOCATIONCODE, VOLUME) values (2, 9, 1, 'A', '02', 100)",
					"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, ROWCODE, LOCATIONCODE, VOLUME) values (3, 9, 1, 'A', '03', 100)",
					"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, ROWCODE, LOCATIONCODE, VOLUME) values (4, 9, 2, 'B', '01', 100)",
					"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, ROWCODE, LOCATIONCODE, VOLUME) values (5, 9, 3, 'Z', '01', 100)",
					"insert into STOCKROOMLOCATION (STOCKROOMLOCATION_ID, STOCKROOM_ID, LOCATIONTYPE_ID, ROWCODE, LOCATIONCODE, VOLUME) values (6, 8, 1, 'A', '01', 100)",
					"insert into PRODUCT values (7, 10)", "insert into PRODUCT values (17, 10)",
					"insert into STOCKDEFINITIONPERITEM values (70, 7, 8, null, 'N')", "insert into STOCKDEFINITIONPERITEM values (170, 17, 8, null, 'N')",
					"insert into STOCKRESERVATIONPERGRADE values (700, 70)", "insert into STOCKRESERVATIONPERGRADE values (1700, 170)",
					// location 2 holds 9 of the product (90 of its 100), location 3 holds another product
					"insert into STOCKQUANTITY values (1, 700, 2, 0, 9, 0)", "insert into STOCKQUANTITY values (2, 1700, 3, 0, 1, 0)" }) {
				st.execute(sql);
			}
		}
		// getInstance returns one shared manager, so a pool left by an earlier test class is
		// closed before this class sets one up for its own URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.setProperty("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource");
		settings.setProperty("DBUser", "sa");
		settings.setProperty("DBPassword", "");
		settings.setProperty("DBMinPoolSize", "1");
		settings.setProperty("DBMaxPoolSize", "4");
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		// The session with language 1 stays open for the whole class; closePool ends it before
		// closing the connections.
		Session session = ServerSessionMgr.createTestSession();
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
	 * Builds the conditions for room 9, product 7 of size 8 needing 15 volume units, not customer
	 * owned, the given grade, and standard or overflow locations. volumeCheck is added with no
	 * value, so only its presence changes the result. Returns row and location codes joined by
	 * spaces in the delegate's order, or an empty string when nothing fits.
	 */
	private static String locations(boolean overflow, String grade, boolean volumeCheck) throws Exception {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("standardVSOverflow", 1, Boolean.valueOf(overflow), 9);
		sc.addCondition("stockRoomID", 1, 9L, 9);
		if (volumeCheck)
			sc.addCondition("volumeCheck", 1, null, 9);
		sc.addCondition("productID", 1, 7L, 9);
		sc.addCondition("productVolumeUnits", 1, 15.0, 9);
		sc.addCondition("sizeDefinitionID", 1, 8L, 9);
		sc.addCondition("customerOwned", 1, Boolean.FALSE, 9);
		sc.addCondition("gradeAllowed", 1, grade, 9);
		// Each call takes its own transaction from the pool and makes it current for the delegate;
		// the query only reads, so nothing is committed.
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "StockRoomLocationDelegateTest", "locations");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			StringBuilder codes = new StringBuilder();
			for (StockRoomLocation srl : new PDStockRoomLocation().getAvailableLocations(sc, true))
				codes.append(srl.getRowCode()).append(srl.getLocationCode()).append(' ');
			return codes.toString().trim();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	@Test
	void receivedItemsGoWhereTheyFit() throws Exception {
		// the location that already holds the product first; not the one of another product, nor another stock room's
		assertEquals("A02 A01", locations(false, "N", false));
		// with volume check the location holding 9 items of 10 units has no room for one of 15
		assertEquals("A01", locations(false, "U", true));
		// Grade D matches only location type 2, so the defects location B01 is the single answer.
		assertEquals("B01", locations(false, "D", false));
		// Asking for overflow gives only Z01, even though its type has no grades set.
		assertEquals("Z01", locations(true, "N", false));
	}
}
