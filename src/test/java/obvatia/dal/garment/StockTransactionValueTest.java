/*
 * Checks the valuation method and calculation price that PDStockTransaction.updateStockTransaction
 * writes onto an existing stock transaction. The setup creates only the tables the lookup touches
 * in an in-memory H2 database, then opens the shared pool and a nested session. Those tables hold
 * three transactions on two reservations of different grades, plus average prices and supplier
 * prices. The helper book runs the update in its own committed transaction and reads the row back
 * over a separate connection. The test compares that result for two transaction types.
 */
package obvatia.dal.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.customer.Language;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The value that a stock transaction books for the stock of a reservation per grade (its grade's valuation method and the
 * calculation price, through PDStockTransaction), on H2 in Oracle mode.
 */
class StockTransactionValueTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive across the setup connection, the pool
	 * and the reading connections in book; its own name keeps these tables apart from the other
	 * test classes' databases.
	 */
	private static final String URL = "jdbc:h2:mem:stockroom;MODE=Oracle;DB_CLOSE_DELAY=-1";

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("stockroom").toString() + "/", "stockroom-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// Transactions 1 and 2 start with quantity 5 and no price, and 3 already carries a
			// price of 7; reservation 100 is grade 1 and 200 grade 2, both of definition 10. The
			// two average rows differ only in date (11.5, then 12.25), and the supplier price rows
			// run 9.0, 9.5 and 99.0. Each expected value therefore picks one row out of several.
			for (String sql : new String[] {
					"create table STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID number(12) primary key, STOCKROOM_ID number(12), "
							+ "PRODUCT_ID number(12), SIZEDEFINITION_ID number(12), CUSTOMER_ID number(12), DEFAULTSUPPLIER_ID number(12))",
					"create table STOCKRESERVATIONPERGRADE (STOCKRESERVATIONPERGRADE_ID number(12) primary key, STOCKDEFINITIONPERITEM_ID number(12), "
							+ "QUALITYGRADE_ID number(12))",
					"create table QUALITYGRADE (QUALITYGRADE_ID number(12) primary key, STOCKVALUATIONMETHOD number(2))",
					"create table PRODUCT_LINK (PRODUCT_LINK_ID number(12) primary key, PRODUCT_ID number(12))",
					"create table SIZEDEFINITION_LINK (SIZEDEFINITION_LINK_ID number(12) primary key, SIZEDEFINITION_ID number(12))",
					"create table STOCKVALUEAVGPP (STOCKVALUEAVGPP_ID number(12) primary key, PRODUCT_LINK_ID number(12), SIZEDEFINITION_LINK_ID number(12), "
							+ "QUALITYGRADE_ID number(12), CUSTOMER_LINK_ID number(12), TRANSACTIONDATE timestamp, STOCKROOM_ID number(12), "
							+ "AVGPURCHASEPRICE number)",
					"create table SUPPLIERPRODUCT (SUPPLIERPRODUCT_ID number(12) primary key, SUPPLIER_ID number(12))",
					"create table PRODUCTSIZEPERSUPPRODUCT (SUPPLIERPRODUCT_ID number(12), PRODUCT_ID number(12), SIZEDEFINITION_ID number(12))",
					"create table SUPPLIERPRODUCTPRICE (SUPPLIERPRODUCTPRICE_ID number(12) primary key, SUPPLIERPRODUCT_ID number(12), STARTDATE date, "
							+ "PURCHASEPRICE number(12,2))",
					"create table STOCKTRANSACTION (STOCKTRANSACTION_ID number(12) primary key, STOCKRESERVATIONPERGRADE_ID number(12), TRANSACTIONDATE date, "
							+ "REASONCODE_ID number(12), TRANSACTIONTYPE_ID number(12), UNIQUESTOCK char(1), QUANTITY number(10), DELAYED char(1), "
							+ "TRANSACTIONTIMESTAMP timestamp, FROMSTOCKROOMLOCATION_ID number(12), TOSTOCKROOMLOCATION_ID number(12), REMARK varchar2(255), "
							+ "DOCUMENTTYPE number(3), DOCUMENTNUMBER number(12), DOCUMENTNUMBERPREFIX varchar2(5), STOCKVALUATIONMETHOD number(2), "
							+ "CALCULATIONPRICE number(12,2), UNIQUEITEM_LINK_ID number(12), NEWSIZEDEFINITION_ID number(12), RETURNEDCUSTOMER_LINK_ID number(12), "
							+ "SYSTEMUSER_ID number(12), TIMESTAMP timestamp)",
					"insert into STOCKTRANSACTION (STOCKTRANSACTION_ID, STOCKRESERVATIONPERGRADE_ID, QUANTITY) values (1, 200, 5)",
					"insert into STOCKTRANSACTION (STOCKTRANSACTION_ID, STOCKRESERVATIONPERGRADE_ID, QUANTITY) values (2, 100, 5)",
					"insert into STOCKTRANSACTION (STOCKTRANSACTION_ID, STOCKRESERVATIONPERGRADE_ID, QUANTITY, CALCULATIONPRICE) values (3, 100, 1, 7)",
					// grade 1 is valued FIFO, grade 2 by average purchase price; one definition of product 7 size 8 in room 1, supplier 4
					"insert into QUALITYGRADE values (1, 1)", "insert into QUALITYGRADE values (2, 2)",
					"insert into STOCKDEFINITIONPERITEM values (10, 1, 7, 8, null, 4)",
					"insert into STOCKRESERVATIONPERGRADE values (100, 10, 1)", "insert into STOCKRESERVATIONPERGRADE values (200, 10, 2)",
					"insert into PRODUCT_LINK values (70, 7)", "insert into SIZEDEFINITION_LINK values (80, 8)",
					"insert into STOCKVALUEAVGPP values (1, 70, 80, 2, null, DATE '2026-01-05', 1, 11.5)",
					"insert into STOCKVALUEAVGPP values (2, 70, 80, 2, null, DATE '2026-03-05', 1, 12.25)",
					"insert into SUPPLIERPRODUCT values (40, 4)", "insert into PRODUCTSIZEPERSUPPRODUCT values (40, 7, 8)",
					"insert into SUPPLIERPRODUCTPRICE values (1, 40, DATE '2020-01-01', 9.0)",
					"insert into SUPPLIERPRODUCTPRICE values (2, 40, DATE '2025-01-01', 9.5)",
					"insert into SUPPLIERPRODUCTPRICE values (3, 40, DATE '2999-01-01', 99.0)" }) {
				st.execute(sql);
			}
		}
		// getInstance returns one shared manager, so a pool from an earlier test class is closed
		// before setUpTransactionManagers builds one for this URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.setProperty("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource");
		settings.setProperty("DBUser", "sa");
		settings.setProperty("DBPassword", "");
		settings.setProperty("DBMinPoolSize", "1");
		settings.setProperty("DBMaxPoolSize", "4");
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		// The session with language 1 lasts for the whole class and is ended in closePool before
		// the pool closes.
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

	// books the stock transaction of the reservation for the transaction type, then reads its valuation method and price
	private static String book(long stockTransactionID, long transactionTypeID, long reservationID) throws Exception {
		// The delegate is created with new, so the two collaborators it uses are put into its
		// fields by reflection.
		PDStockTransaction pd = new PDStockTransaction();
		ReflectionTestUtils.setField(pd, "pdStockRoom", new PDStockRoom());
		ReflectionTestUtils.setField(pd, "systemSettingsAndModulesMgr", new SystemSettingsAndModulesMgr());
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "StockTransactionValueTest", "book");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			pd.updateStockTransaction(stockTransactionID, transactionTypeID, reservationID);
			// The commit must come before the read below, which uses its own DriverManager
			// connection and so sees only committed data.
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("select STOCKVALUATIONMETHOD, CALCULATIONPRICE from STOCKTRANSACTION where STOCKTRANSACTION_ID = "
						+ stockTransactionID)) {
			// The row is expected to exist, since each ID the test passes is inserted in setup.
			// stripTrailingZeros and toPlainString turn the column's scale-2 values 12.25, 9.50
			// and 7.00 into 12.25, 9.5 and 7.
			rs.next();
			return rs.getInt(1) + " " + rs.getBigDecimal(2).stripTrailingZeros().toPlainString();
		}
	}

	@Test
	void stockTransactionsAreValuedByTheGradesMethod() throws Exception {
		// received from a purchase order (12): average purchase price = the latest average of the room, product, size and grade
		assertEquals("2 12.25", book(1, 12, 200));
		// FIFO: the default supplier's purchase price valid today, not a future one
		assertEquals("1 9.5", book(2, 12, 100));
		// a return by the customer (18) takes over the price only with the average purchase price
		assertEquals("1 7", book(3, 18, 100));
	}
}
