/*
 * Creates the two link tables on an H2 database in Oracle mode and sets up the shared pool, then
 * checks through inTransaction that PDSizeBillGroupPerProdGroup inserts and deletes size billing
 * group lines by their flags for one product group at a time, and that PDProductGroupBM6 keeps a
 * single record for a product group stored twice.
 */
package obvatia.dal.product;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.billing.bm6.ProductGroupBM6;
import obvatia.bl.product.SizeBillGroupPerProdGroup;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.billing.bm6.PDProductGroupBM6;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The lines that PDProductGroup stores with a product group: its size billing groups (CHARGESPECIALSIZE) and its
 * billing method 6 record, through Transaction and the pool, on H2 in Oracle mode.
 */
class ProductGroupLinesTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive once the setup connection closes,
	 * so the pool and the later plain connection see the same tables.
	 */
	private static final String URL = "jdbc:h2:mem:productgrouplines;MODE=Oracle;DB_CLOSE_DELAY=-1";

	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		// The log is set only if none exists, so one already set up in the same JVM is kept.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("productgrouplines").toString() + "/", "productgrouplines-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// The composite key allows each size billing group once per product group, so group 30
			// can sit in both 5 and 6.
			st.execute("create table SIZEBILLGROUPPERPRODGROUP (PRODUCTGROUP_ID number(12), SIZEBILLINGGROUP_ID number(12), SYSTEMUSER_ID number(12), "
					+ "TIMESTAMP timestamp, primary key (PRODUCTGROUP_ID, SIZEBILLINGGROUP_ID))");
			// PRODUCTGROUP_ID is the key, so a second insert for the same group would throw rather
			// than add a row.
			st.execute("create table PRODUCTGROUPBM6 (PRODUCTGROUP_ID number(12) primary key, SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
		}
		// The manager is shared, so a pool from another class is closed before this one is built.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.setProperty("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource");
		settings.setProperty("DBUser", "sa");
		settings.setProperty("DBPassword", "");
		settings.setProperty("DBMinPoolSize", "1");
		settings.setProperty("DBMaxPoolSize", "4");
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
	}

	@AfterAll
	static void closePool() throws Exception {
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * Runs the work in a nested transaction that is committed only if it returns; the finally ends
	 * it and returns it to the pool even when the work throws.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "ProductGroupLinesTest", "inTransaction");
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

	/**
	 * The line's own ID is the size billing group ID; storeAll is given the product group ID.
	 */
	private static SizeBillGroupPerProdGroup line(long sizeBillingGroupID, char flag) {
		SizeBillGroupPerProdGroup line = new SizeBillGroupPerProdGroup();
		line.setID(sizeBillingGroupID);
		line.setDbFlag(flag);
		return line;
	}

	@Test
	void sizeBillingGroupsOfAProductGroupFollowTheirFlags() throws Exception {
		PDSizeBillGroupPerProdGroup pd = new PDSizeBillGroupPerProdGroup();
		// 31 goes in before 30 so the loaded order can be checked.
		List<SizeBillGroupPerProdGroup> lines = new ArrayList<>(List.of(line(31, 'I'), line(30, 'I')));
		inTransaction(() -> {
			pd.storeAll(5, lines);
			pd.storeAll(6, new ArrayList<>(List.of(line(30, 'I'))));
			return null;
		});
		List<SizeBillGroupPerProdGroup> loaded = inTransaction(() -> pd.loadAll(5));
		// loadAll returns 30 before 31 and sets product group 5 on each line it loads.
		assertEquals(List.of(30L, 31L), loaded.stream().map(SizeBillGroupPerProdGroup::getID).collect(Collectors.toList()));
		assertEquals(5L, loaded.get(0).getProductGroup().getID());
		// a deleted line goes from its own product group only
		loaded.get(0).setDbFlag('D');
		inTransaction(() -> {
			pd.storeAll(5, loaded);
			return null;
		});
		assertEquals(List.of(31L), inTransaction(() -> pd.loadAll(5)).stream().map(SizeBillGroupPerProdGroup::getID).collect(Collectors.toList()));
		assertEquals(List.of(30L), inTransaction(() -> pd.loadAll(6)).stream().map(SizeBillGroupPerProdGroup::getID).collect(Collectors.toList()));
	}

	@Test
	void billingMethod6RecordIsInsertedOnceThenUpdated() throws Exception {
		PDProductGroupBM6 pd = new PDProductGroupBM6();
		ProductGroupBM6 bm6 = new ProductGroupBM6(9);
		inTransaction(() -> {
			pd.createOrStoreProductGroupBM6(bm6);
			// The second call on the same object, in the same transaction, doesn't add a row: the
			// key would reject a second insert, and the count below is 1.
			pd.createOrStoreProductGroupBM6(bm6);
			return null;
		});
		// A separate plain connection reads the table after inTransaction has committed.
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("select count(*) from PRODUCTGROUPBM6 where PRODUCTGROUP_ID = 9")) {
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
	}
}
