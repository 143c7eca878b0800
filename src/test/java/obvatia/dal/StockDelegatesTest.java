/*
 * Runs four data-access delegates against one in-memory H2 database that every test shares:
 * customer default transport articles, delivery averages read for generating average delivery
 * variations, the stock-room supplier marked as apparel center, and the non-unique items of a
 * wearer inventory. openPool creates the tables and seed rows over plain JDBC, then sets up the
 * pooled transaction managers and a nested test session, and closePool undoes the last two. Each
 * delegate call goes through inTransaction, which commits and releases its own transaction, and
 * count reads the committed result back over a separate JDBC connection. Rows written by one test
 * stay visible to the others.
 */
package obvatia.dal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerTransportArticle;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.delivery.DeliveryAverage;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockRoomSupplier;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.scan.NonUniqueItem;
import obvatia.bl.scan.RagReason;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.customer.PDCustomerTransportArticle;
import obvatia.dal.customer.PDTransportArticle;
import obvatia.dal.delivery.PDDeliveryAverage;
import obvatia.dal.product.PDSupplier;
import obvatia.dal.scan.PDNonUniqueItem;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The delegates that the standard deliveries (a customer's default transport article), the generation of average delivery
 * variations, the apparel center's supplier and the non-unique items of a wearer inventory (replacement, loss, ragging)
 * rest on, through Transaction and the pool, on H2 in Oracle mode.
 */
class StockDelegatesTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so the
	 * setup connection, the pool and each count connection all see the same data; NON_KEYWORDS
	 * lets VALUE and DAY serve as names, which the DAY table needs.
	 */
	private static final String URL = "jdbc:h2:mem:stock;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,DAY";
	// a Wednesday and the Thursday after it
	private static final Date WEDNESDAY = Date.valueOf("2026-12-16");
	/**
	 * The test expects WEDNESDAY to pick up the one average stored on day 3 and THURSDAY, one day
	 * later, to find none.
	 */
	private static final Date THURSDAY = Date.valueOf("2026-12-17");

	/**
	 * Like Callable, but the lambdas handed to inTransaction may throw any checked exception,
	 * which inTransaction passes on to the test.
	 */
	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		// The error log is set only when none exists yet, since another test class in the same JVM
		// may already have set it; a fresh temporary directory holds it.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("stock").toString() + "/", "stock-test.log");
		// Setup runs on a direct JDBC connection outside the pool, and try-with-resources closes
		// it before the pool is set up.
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			for (String sql : new String[] {
					"create table TRANSPORTARTICLE (TRANSPORTARTICLE_ID number(10) primary key, CODE varchar2(20), DEFAULTTRANSPORTARTICLE char(1), "
							+ "VOLUMEFACTOR number(10,4), MAXFILLPERCENTAGE number(5), SYSTEMUSER_ID number(10), TIMESTAMP timestamp)",
					"create table TRANSPORTARTICLE_DESC (TRANSPORTARTICLE_ID number(10), LANGUAGE_ID number(10), DESCRIPTION varchar2(100), "
							+ "SYSTEMUSER_ID number(10), TIMESTAMP timestamp)",
					"create table CUSTOMERTRANSPORTARTICLE (CUSTOMERTRANSPORTARTICLE_ID number(10) primary key, CUSTOMER_ID number(10), "
							+ "TRANSPORTARTICLE_ID number(10), DEFAULTTRANSPORTARTICLE char(1), SYSTEMUSER_ID number(10), TIMESTAMP timestamp)",
					"create sequence SEQ_CUSTOMERTRANSPORTARTICLE",
					"insert into TRANSPORTARTICLE (TRANSPORTARTICLE_ID, CODE, DEFAULTTRANSPORTARTICLE) values (1, 'BOX', 'Y')",
					"insert into TRANSPORTARTICLE (TRANSPORTARTICLE_ID, CODE, DEFAULTTRANSPORTARTICLE) values (2, 'CART', 'N')",
					"create table DAY (DAY_ID number(10) primary key, DAYNUMBER number(1))",
					"insert into DAY (DAY_ID, DAYNUMBER) values (3, 3)", "insert into DAY (DAY_ID, DAYNUMBER) values (4, 4)",
					"create table DELIVERYAVERAGE (DELIVERYAVERAGE_ID number(10) primary key, PRODUCTLISTPERDISTRIBPOINT_ID number(10), DAY_ID number(10), "
							+ "AVERAGE number(10,2), SYSTEMUSER_ID number(10), TIMESTAMP timestamp)",
					"create sequence SEQ_DELIVERYAVERAGE",
					"create table CUSTOMER (CUSTOMER_ID number(10) primary key, CUSTOMERNUMBER number(10), NAME varchar2(100), DEFAULTBUSINESSUNIT_ID number(10))",
					"create table DEPARTMENT (DEPARTMENT_ID number(10) primary key, CUSTOMER_ID number(10), DEPARTMENTNUMBER number(10), ACTIVE varchar2(1))",
					"create table DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID number(10) primary key, DEPARTMENT_ID number(10), DISTRIBUTIONPOINTNUMBER number(10), "
							+ "ACTIVE varchar2(1))",
					"create table ACTIVITY (ACTIVITY_ID number(10) primary key, CODE varchar2(20))",
					"create table PRODUCTGROUP (PRODUCTGROUP_ID number(10) primary key, CODE varchar2(20), ACTIVITY_ID number(10))",
					"create table PRODUCT (PRODUCT_ID number(10) primary key, CODE varchar2(30), TYPEOFMERCHANDISE number(3), PRODUCTGROUP_ID number(10))",
					"create table PRODUCT_DESC (PRODUCT_ID number(10), LANGUAGE_ID number(10), DESCRIPTION varchar2(100))",
					"create table SIZEDEFINITION (SIZEDEFINITION_ID number(10) primary key, CODE varchar2(20))",
					"create table FINISHINGMETHOD (FINISHINGMETHOD_ID number(10) primary key, CODE varchar2(20))",
					"create table PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID number(10) primary key, DISTRIBUTIONPOINT_ID number(10), "
							+ "PRODUCT_ID number(10), SIZEDEFINITION_ID number(10), FINISHINGMETHOD_ID number(10))",
					"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (10, 1000, 'Acme', 1)",
					"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, ACTIVE) values (20, 10, 1, 'Y')",
					"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, ACTIVE) values (30, 20, 5, 'Y')",
					"insert into ACTIVITY (ACTIVITY_ID, CODE) values (1, 'A1')",
					"insert into PRODUCTGROUP (PRODUCTGROUP_ID, CODE, ACTIVITY_ID) values (1, 'PG', 1)",
					"insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE, PRODUCTGROUP_ID) values (40, 'SHIRT', 2, 1)",
					"insert into PRODUCT_DESC (PRODUCT_ID, LANGUAGE_ID, DESCRIPTION) values (40, 1, 'Shirt')",
					"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (50, 'M')",
					"insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (60, 'F')",
					"insert into PRODUCTLISTPERDISTRIBPOINT values (70, 30, 40, 50, 60)",
					"create table STOCKROOMSUPPLIER (STOCKROOM_ID number(12), SUPPLIER_ID number(12), BUYERCODE varchar2(20), APPARELCENTER char(1))",
					"create table WEARER (WEARER_ID number(12) primary key, CUSTOMER_ID number(12), WEARERNUMBER number(12))",
					"create table WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID number(12) primary key, WEARER_ID number(12))",
					"create table WEARERINVENTORY (WEARERINVENTORY_ID number(12) primary key, WEAREREMPLOYMENT_ID number(12), PRODUCT_ID number(12), "
							+ "SIZEDEFINITION_ID number(12), FINISHINGMETHOD_ID number(12), MAXINVENTORY number(6), CIRCINVENTORY number(6), "
							+ "SYSTEMUSER_ID number(12), TIMESTAMP timestamp)",
					"create table AUTOMATICFLAG (AUTOMATICFLAG_ID number(12) primary key, FLAG_ID number(12))",
					"create table WORKORDERLINE (WORKORDERLINE_ID number(12) primary key, WORKORDER_ID number(12), OLDWEARERINVENTORY_ID number(12))",
					"create table NONUNIQUEITEM (NONUNIQUEITEM_ID number(12) primary key, WEARERINVENTORY_ID number(12), SEQUENCE number(5), ISSUEDATE date, "
							+ "FLAG_ID number(12), FLAGDATE date, USEDONDATE date, REPLACEMENTWORKORDERLINE_ID number(12), CUSTOMEROWNED char(1), "
							+ "CHARGEDFORLOSS char(1), LOSSCHARGEDATE date, LOSSCREDITAMOUNT number(12,2), SYSTEMUSER_ID number(12), TIMESTAMP timestamp)",
					"create sequence SEQ_NONUNIQUEITEM",
					"create table RAGGEDITEM (RAGGEDITEM_ID number(12) primary key, PRODUCT_LINK_ID number(12), SIZEDEFINITION_LINK_ID number(12), "
							+ "FINISHINGMETHOD_ID number(12), WEAREREMPLOYMENT_LINK_ID number(12), POOLITEM number(1), WEARERINVENTORY_ID number(12), RAGDATE date, "
							+ "REASONCODE_ID number(12), RAGREASON_ID number(12), SYSTEMUSER_ID number(12), TIMESTAMP timestamp)",
					"create sequence SEQ_RAGGEDITEM",
					"insert into WEARER values (80, 10, 77)", "insert into WEAREREMPLOYMENT values (81, 80)",
					"insert into WEARERINVENTORY (WEARERINVENTORY_ID, WEAREREMPLOYMENT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, MAXINVENTORY, "
							+ "CIRCINVENTORY) values (90, 81, 40, 50, 60, 5, 5)",
					"insert into AUTOMATICFLAG values (2, 200)", "insert into WORKORDERLINE values (95, 96, 90)" }) {
				// Statements run in array order, so every table and sequence exists before the
				// rows inserted into it.
				st.execute(sql);
			}
		}
		// A manager left open by an earlier setup in the same JVM has its connections closed
		// before the managers are set up again on this URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		// H2's JdbcDataSource serves as the connection factory, with a pool of one to four
		// connections.
		Properties settings = new Properties();
		settings.setProperty("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource");
		settings.setProperty("DBUser", "sa");
		settings.setProperty("DBPassword", "");
		settings.setProperty("DBMinPoolSize", "1");
		settings.setProperty("DBMaxPoolSize", "4");
		// After this call TransactionManager.getInstance returns the manager that inTransaction,
		// closePool and the next setup use.
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
		// The test session, with language 1, is started as the current nested session for all
		// tests; closePool ends it.
		Session session = ServerSessionMgr.createTestSession();
		session.setCurrentLanguage(new Language(1));
		ServerSessionMgr.startNestedSession(session);
		// the transport article's own delegate, as the context makes it
		new PDTransportArticle(new DescriptionObjectPDHelper()).initialize();
	}

	/**
	 * The in-memory database itself outlives this method because of DB_CLOSE_DELAY=-1; only the
	 * session and the pooled connections are closed.
	 */
	@AfterAll
	static void closePool() throws Exception {
		ServerSessionMgr.endNestedSession();
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Runs work as the session's nested transaction and commits only if work returns normally;
	 * finally always ends and releases the transaction, so a throwing work reaches the test
	 * uncommitted but with the transaction given back to the pool.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "StockDelegatesTest", "inTransaction");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			R result = work.run();
			// commit is static and is called while trans is still the nested transaction, before
			// it is ended and released, so the rows are committed when count reads them.
			Transaction.commit();
			return result;
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	/**
	 * Returns the first column of the first row, so it fits count(*) as well as any single numeric
	 * column; the new connection outside the pool sees only committed data. A query with no rows
	 * would make rs.getLong fail.
	 */
	private static long count(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getLong(1);
		}
	}

	/**
	 * Customer and transport article are given only by id; the delegate's create stores the link
	 * with the default flag set.
	 */
	private static CustomerTransportArticle defaultLink(long customerID, long transportArticleID) {
		CustomerTransportArticle link = new CustomerTransportArticle();
		link.setCustomer(new Customer(customerID));
		link.setTransportArticle(new TransportArticle(transportArticleID));
		link.setDefault(true);
		return link;
	}

	/**
	 * Customer 11 has no CUSTOMER row and no links at first, and each step runs in its own
	 * committed transaction, so every look-up sees the links created before it.
	 */
	@Test
	void standardDeliveryTakesTheCustomersOwnDefaultTransportArticle() throws Exception {
		PDCustomerTransportArticle pd = new PDCustomerTransportArticle();
		// without a link of its own the customer gets the general default that the caller passes
		assertEquals("BOX", inTransaction(() -> pd.getDefaultCustomerTransportArticle(11, 1)).getCode());
		// Once customer 11 has a default link of its own to CART, the look-up returns CART
		// although the id passed as fallback is BOX's 1.
		inTransaction(() -> pd.create(defaultLink(11, 2)));
		assertEquals("CART", inTransaction(() -> pd.getDefaultCustomerTransportArticle(11, 1)).getCode());
		// a new default of the customer takes the flag from the old one
		inTransaction(() -> pd.create(defaultLink(11, 1)));
		// The fallback here is CART's id 2, so BOX can only come from the customer's newest
		// default link.
		assertEquals("BOX", inTransaction(() -> pd.getDefaultCustomerTransportArticle(11, 2)).getCode());
		// Two default links were created for customer 11, yet only one may still carry the flag Y.
		assertEquals(1, count("select count(*) from CUSTOMERTRANSPORTARTICLE where CUSTOMER_ID = 11 and DEFAULTTRANSPORTARTICLE = 'Y'"));
	}

	@Test
	void averagesAreThoseOfTheWeekdayWithinTheRanges() throws Exception {
		PDDeliveryAverage pd = new PDDeliveryAverage();
		DeliveryAverage average = new DeliveryAverage();
		average.setProductListPerDistribPoint(new ProductListPerDistributionPoint(70));
		average.setDay(new Day(3));
		average.setAverage(12.5f);
		inTransaction(() -> pd.create(average));
		// The list holds merchandise type 2, the type of product 40.
		ArrayList garments = new ArrayList(List.of(Integer.valueOf(2)));

		// Every filter here includes the seed: customer number 1000 lies in 0 to 9999, the two
		// ranges 0 to 99 are wide, and the pair A1 to A1 matches the seeded code A1.
		ArrayList found = inTransaction(() -> pd.getDeliveryAveragesForGenerateAverageDeliveryVariations(WEDNESDAY, 0, 9999, 0, 99, 0, 99, "A1", "A1", null, null,
				"", "", garments));
		assertEquals(1, found.size());
		DeliveryAverage da = (DeliveryAverage) found.get(0);
		assertEquals(12.5f, da.getAverage());
		assertEquals("Acme", da.getProductListPerDistribPoint().getDistributionPoint().getDepartment().getCustomer().getName());
		assertEquals("Shirt", da.getProductListPerDistribPoint().getProduct().getDescription(new Language(1)).getDescription());
		// another weekday, a product code range, a customer range or a merchandise type that leaves the line out
		assertEquals(0, inTransaction(() -> pd.getDeliveryAveragesForGenerateAverageDeliveryVariations(THURSDAY, 0, 9999, 0, 99, 0, 99, null, null, null, null,
				null, null, garments)).size());
		// SHIRT sorts before T, so the product code range T to Z leaves product 40 out.
		assertEquals(0, inTransaction(() -> pd.getDeliveryAveragesForGenerateAverageDeliveryVariations(WEDNESDAY, 0, 9999, 0, 99, 0, 99, null, null, null, null,
				"T", "Z", garments)).size());
		// Customer number 1000 lies below 2000, so this customer range leaves customer 10 out.
		assertEquals(0, inTransaction(() -> pd.getDeliveryAveragesForGenerateAverageDeliveryVariations(WEDNESDAY, 2000, 9999, 0, 99, 0, 99, null, null, null, null,
				null, null, garments)).size());
		// Product 40 has merchandise type 2, so a list holding only 3 leaves it out.
		assertEquals(0, inTransaction(() -> pd.getDeliveryAveragesForGenerateAverageDeliveryVariations(WEDNESDAY, 0, 9999, 0, 99, 0, 99, null, null, null, null,
				null, null, new ArrayList(List.of(Integer.valueOf(3))))).size());
	}

	/**
	 * STOCKROOMSUPPLIER starts empty, so the first look-up returns null; after one unmarked row
	 * and one row with APPARELCENTER Y are inserted, it returns stockroom 7 with supplier 8.
	 */
	@Test
	void apparelCenterIsTheMarkedStockRoomSupplier() throws Exception {
		PDSupplier pd = new PDSupplier();
		assertNull(inTransaction(() -> pd.getSupplierForApparelCenter()));
		// The plain JDBC connection runs in auto-commit mode, so the inserted rows are committed
		// before the next transaction reads them.
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("insert into STOCKROOMSUPPLIER values (5, 6, 'B1', 'N')");
			st.execute("insert into STOCKROOMSUPPLIER values (7, 8, 'AC', 'Y')");
		}
		StockRoomSupplier apparelCenter = inTransaction(() -> pd.getSupplierForApparelCenter());
		assertEquals(8, apparelCenter.getSupplier().getID());
		assertEquals(7, apparelCenter.getStockroom().getID());
	}

	/**
	 * Three items are created for wearer inventory 90, whose maximum is 5, and sequences 4 and 5
	 * are expected to remain free.
	 */
	@Test
	void nonUniqueItemsAreReplacedChargedAndRagged() throws Exception {
		PDNonUniqueItem pd = new PDNonUniqueItem();
		for (int i = 0; i < 3; i++) {
			NonUniqueItem item = new NonUniqueItem();
			item.setWearerInventory(new WearerInventory(90));
			item.setIssueDate(WEDNESDAY);
			// Each create runs in its own transaction; item is a new local on each pass, so the
			// lambda can capture it.
			inTransaction(() -> pd.create(item));
		}
		assertEquals(List.of(4, 5), inTransaction(() -> pd.getAvailableSequencesWI(90)));

		// the replacement line marks only the quantity that unique items did not cover, and no item twice
		assertEquals(2, (int) inTransaction(() -> pd.updateNonUniqueItemFlagWhenReplaced(95, -1, 2)));
		assertEquals(1, (int) inTransaction(() -> pd.updateNonUniqueItemFlagWhenReplaced(95, -1, 2)));
		assertEquals(3, (int) inTransaction(() -> pd.getNumberOfFlaggedNonUniques(90)));
		assertEquals(96, (long) inTransaction(() -> pd.getReplacementWorkOrder(inTransaction(() -> pd.selectOneNonUniqueItemForWearerInventory(90)).getID())));

		// the flagged items are charged once, on an invoice date not before their flag date
		Date today = Date.valueOf(LocalDate.now());
		// The work returns null only because Work must yield a value.
		inTransaction(() -> {
			pd.updateFlaggedNonUniqueItemChargedForLossStatus(90, today);
			return null;
		});
		assertEquals(3, count("select count(*) from NONUNIQUEITEM where CHARGEDFORLOSS = 'Y' and LOSSCHARGEDATE = DATE '" + today + "'"));

		// ragging the lost items of the inventory lowers its circulating inventory
		inTransaction(() -> {
			// Rags the items of inventory 90 in one batch with reason code 1 and rag reason 1.
			pd.ragInBatch(new ArrayList<>(List.of(90L)), new ReasonCode(1), new RagReason(1), false, null, true);
			return null;
		});
		// Each of the 3 flagged items becomes a ragged row that keeps inventory 90 and product 40
		// as its product link.
		assertEquals(3, count("select count(*) from RAGGEDITEM where WEARERINVENTORY_ID = 90 and PRODUCT_LINK_ID = 40"));
		assertEquals(0, count("select count(*) from NONUNIQUEITEM"));
		// Circulating inventory drops from 5 by the 3 ragged items to 2.
		assertEquals(2, count("select CIRCINVENTORY from WEARERINVENTORY where WEARERINVENTORY_ID = 90"));
	}
}
