/*
 * Seeds an H2 database in Oracle mode with finishing methods, products, sizes, their links,
 * treatment types and one sterilizer process, sets up the shared pool and runs calls on the
 * finishing method, treatment type and alternative size delegates. Each call goes through
 * inTransaction, so it gets its own transaction that is committed and handed back. Product 999 and
 * finishing method 3, both coded '*', are the catch-all rows that the fall-back lookups end on.
 */
package obvatia.dal.product;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.ors.Sterilizer;
import obvatia.bl.product.AlternativeSizeDefinition;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.TreatmentType;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The selections of the finishing method, treatment type and alternative size delegates that the purchase order,
 * sterilization and stock reservation jobs rest on, through Transaction and the pool, on H2 in Oracle mode.
 */
class ProductDelegatesTest {
	/**
	 * NON_KEYWORDS=VALUE,DAY lets H2 take VALUE and DAY as plain identifiers instead of reserved
	 * words.
	 */
	private static final String URL = "jdbc:h2:mem:productdelegates;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,DAY";

	/**
	 * Unlike Supplier, run may throw checked exceptions, so delegate calls that declare them fit
	 * inTransaction as lambdas.
	 */
	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		// The log is set only if none exists, so one already set up in the same JVM is kept.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("productdelegates").toString() + "/", "productdelegates-test.log");
		// The schema is built on a plain connection outside the pool; the data stays because of
		// DB_CLOSE_DELAY.
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("create table FINISHINGMETHOD (FINISHINGMETHOD_ID number(12) primary key, CODE varchar2(10), PRICEFACTOR number(6), ACTIVE char(1), "
					+ "DEFACTIVE char(1), COLOR varchar2(20), SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			st.execute("create table FINISHINGMETHOD_DESC (FINISHINGMETHOD_ID number(12), LANGUAGE_ID number(12), DESCRIPTION varchar2(255), "
					+ "SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			st.execute("create table PRODUCTFINISHINGMETHOD (PRODUCT_ID number(12), FINISHINGMETHOD_ID number(12))");
			st.execute("create table PRODUCTSIZE (PRODUCT_ID number(12), SIZEDEFINITION_ID number(12))");
			st.execute("create table PRODUCT (PRODUCT_ID number(12) primary key, CODE varchar2(20))");
			st.execute("create table SIZEDEFINITION (SIZEDEFINITION_ID number(12) primary key, CODE varchar2(10))");
			st.execute("create table ALTERNATIVESIZEDEFINITION (SIZEDEFINITION_ID number(12), ALTERNATIVESIZEDEFINITION_ID number(12), "
					+ "SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			st.execute("create table TREATMENTTYPE (TREATMENTTYPE_ID number(12) primary key, CODE varchar2(12), STERILIZATIONTIME number(6), COOLDOWNTIME number(6), "
					+ "STERILIZATIONTEMPERATURE number(6,2), SORTCODE varchar2(20), SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			st.execute("create table TREATMENTTYPE_DESC (TREATMENTTYPE_ID number(12), LANGUAGE_ID number(12), DESCRIPTION varchar2(255), "
					+ "SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			st.execute("create table STERILIZERPROCESS (STERILIZERPROCESS_ID number(12), STERILIZER_ID number(12), TREATMENTTYPE_ID number(12))");
			// Only HANG has DEFACTIVE 'Y'; the code '*' marks method 3 as the star method.
			st.execute("insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE, ACTIVE, DEFACTIVE) values (1, 'FOLD', 'Y', 'N')");
			st.execute("insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE, ACTIVE, DEFACTIVE) values (2, 'HANG', 'Y', 'Y')");
			st.execute("insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE, ACTIVE, DEFACTIVE) values (3, '*', 'Y', 'N')");
			st.execute("insert into PRODUCT values (100, 'SHIRT')");
			st.execute("insert into PRODUCT values (101, 'TROUSERS')");
			// Product 999 with code '*' is the generic product that size lookups fall back to.
			st.execute("insert into PRODUCT values (999, '*')");
			st.execute("insert into SIZEDEFINITION values (50, 'M')");
			st.execute("insert into SIZEDEFINITION values (51, 'L')");
			st.execute("insert into SIZEDEFINITION values (52, 'XL')");
			// Product 100 comes in size 50 (M) and the '*' product in size 51 (L); no product has
			// size 52 (XL).
			st.execute("insert into PRODUCTSIZE values (100, 50)");
			st.execute("insert into PRODUCTSIZE values (999, 51)");
			// HANG goes in before FOLD for product 100, so taking the first method by code (FOLD,
			// id 1) differs from taking the first row inserted.
			st.execute("insert into PRODUCTFINISHINGMETHOD values (100, 2)");
			st.execute("insert into PRODUCTFINISHINGMETHOD values (100, 1)");
			st.execute("insert into PRODUCTFINISHINGMETHOD values (101, 2)");
			st.execute("insert into PRODUCTFINISHINGMETHOD values (999, 1)");
			st.execute("insert into PRODUCTFINISHINGMETHOD values (999, 3)");
			// Sterilizer 40's only process uses type 8, ST121 with time 30.
			st.execute("insert into TREATMENTTYPE (TREATMENTTYPE_ID, CODE, STERILIZATIONTIME) values (7, 'ST134', 18)");
			st.execute("insert into TREATMENTTYPE (TREATMENTTYPE_ID, CODE, STERILIZATIONTIME) values (8, 'ST121', 30)");
			st.execute("insert into STERILIZERPROCESS values (1, 40, 8)");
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
		// inTransaction and closePool reach the manager set up here through
		// TransactionManager.getInstance().
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
	}

	@AfterAll
	static void closePool() throws Exception {
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/**
	 * The work runs inside a nested transaction that is committed only if it returns; the finally
	 * ends it and returns it to the pool even when the work throws.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "ProductDelegatesTest", "inTransaction");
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

	private static PDFinishingMethod finishingMethods() {
		// initialize() runs on each new delegate before any query on it.
		PDFinishingMethod pd = new PDFinishingMethod(new DescriptionObjectPDHelper());
		pd.initialize();
		return pd;
	}

	/**
	 * Turns the methods into their IDs so lists compare with equals.
	 */
	private static List<Long> ids(List<FinishingMethod> fms) {
		return fms.stream().map(FinishingMethod::getID).collect(Collectors.toList());
	}

	@Test
	void finishingMethodOfAProductAndItsFallBacks() throws Exception {
		PDFinishingMethod pd = finishingMethods();
		// the work order line of a purchase order line takes the product's first finishing method by code; none: -1
		assertEquals(1L, (long) inTransaction(() -> pd.getFinishingMethodIDForPOLProduct(100)));
		// Product 102 doesn't exist, so the result is -1 rather than null or an exception.
		assertEquals(-1L, (long) inTransaction(() -> pd.getFinishingMethodIDForPOLProduct(102)));
		// Method 2 is the only one with DEFACTIVE 'Y'.
		assertEquals(2L, (long) inTransaction(() -> pd.getFinishingMethodIDForStockReplenishment()));
		// The star method is found by its '*' code: id 3.
		assertEquals(3L, (long) inTransaction(() -> pd.getFinishingMethodStarID()));
		// Product 100 has methods 1 and 2, product 101 only 2, so the common one is 2 when nothing
		// is excluded.
		assertEquals(List.of(2L), inTransaction(() -> ids(pd.getCommonFinishingMethodsForMultipleProductsExcludingAlreadyFMs(Set.of(100L, 101L), Set.of()))));
		// With 2 excluded nothing is common, and the result is an empty list, not null.
		assertEquals(List.of(), inTransaction(() -> ids(pd.getCommonFinishingMethodsForMultipleProductsExcludingAlreadyFMs(Set.of(100L, 101L), Set.of(2L)))));
		// defined on the product in the size; else on the '*' product in the size; else the '*' finishing method of the '*' product
		FinishingMethod fm = new FinishingMethod();
		inTransaction(() -> {
			// Product 100 has size 50 and method 2 defined, so HANG loads into fm; fm is reused,
			// and each call overwrites its code.
			pd.loadProductSizeFMDefined(fm, 100, 50, 2);
			return null;
		});
		assertEquals("HANG", fm.getCode());
		inTransaction(() -> {
			// Product 101 has no size 51, but the '*' product has size 51 and method 1, so FOLD
			// loads.
			pd.loadProductSizeFMDefined(fm, 101, 51, 1);
			return null;
		});
		assertEquals("FOLD", fm.getCode());
		inTransaction(() -> {
			// Neither product 101 nor the '*' product has size 52, so the '*' method of the '*'
			// product loads.
			pd.loadProductSizeFMDefined(fm, 101, 52, 2);
			return null;
		});
		assertEquals("*", fm.getCode());
	}

	@Test
	void treatmentTypeOfABarcodeAndOfASterilizer() throws Exception {
		PDTreatmentType pd = new PDTreatmentType(new DescriptionObjectPDHelper());
		pd.initialize();
		// ST134 is treatment type 7; an unknown code gives -1.
		assertEquals(7L, (long) inTransaction(() -> pd.getTreatmentTypeForCode("ST134")));
		assertEquals(-1L, (long) inTransaction(() -> pd.getTreatmentTypeForCode("ST999")));
		// The types come from sterilizer 40's processes: only type 8, with its sterilization time
		// of 30 loaded too.
		List<TreatmentType> types = inTransaction(() -> pd.getTreatmentTypesForSterilizer(new Sterilizer(40)));
		assertEquals(List.of(8L), types.stream().map(TreatmentType::getID).collect(Collectors.toList()));
		assertEquals(30, types.get(0).getSterilizationtime());
	}

	@Test
	void alternativeSizesAreReplacedAsTheSizeIsStored() throws Exception {
		PDAlternativeSizeDefinition pd = new PDAlternativeSizeDefinition();
		List<AlternativeSizeDefinition> alternatives = new ArrayList<>();
		// Alternatives XL (52) and then L (51) for size 50, each flagged 'I' so storeAll inserts
		// them.
		for (long id : new long[] { 52, 51 }) {
			AlternativeSizeDefinition asd = new AlternativeSizeDefinition();
			asd.setSizeDefinition(new SizeDefinition(50));
			asd.setAlternativeSizeDefinition(new SizeDefinition(id));
			asd.setDbFlag('I');
			alternatives.add(asd);
		}
		inTransaction(() -> {
			pd.storeAll(50, alternatives);
			return null;
		});
		List<AlternativeSizeDefinition> loaded = inTransaction(() -> pd.loadAll(50));
		// loadAll returns L before XL, the reverse of the insert order.
		assertEquals(List.of("L", "XL"), loaded.stream().map(asd -> asd.getAlternativeSizeDefinition().getCode()).collect(Collectors.toList()));
		// Flag 'D' on L makes the next storeAll delete it; XL keeps the flag loadAll gave it and
		// stays.
		loaded.get(0).setDbFlag('D');
		inTransaction(() -> {
			pd.storeAll(50, loaded);
			return null;
		});
		// getID on an alternative gives the alternative size's ID, so only 52 is left.
		assertEquals(List.of(52L), inTransaction(() -> pd.loadAll(50)).stream().map(AlternativeSizeDefinition::getID).collect(Collectors.toList()));
		inTransaction(() -> {
			// Deletes every alternative of size 50, after which loadAll gives an empty list.
			pd.removeAllPerSize(50);
			return null;
		});
		assertEquals(0, inTransaction(() -> pd.loadAll(50)).size());
	}
}
