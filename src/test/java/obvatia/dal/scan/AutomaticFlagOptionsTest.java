/*
 * Builds its own H2 database in Oracle mode with only the four tables the store touches. It sets
 * up the pooled TransactionManager on that database and stores automatic flag 5 through
 * PDAutomaticFlag, with both flag option delegates put in by reflection. Results are read back
 * over plain JDBC connections outside the pool. The seed gives flag 20 options in the OutScan and
 * SoilScan dialogs, generally and for plant 3, and adds one row for flag 21, so the assertions
 * cover both rows that change and rows that must stay.
 */
package obvatia.dal.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.scan.AutomaticFlag;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.garment.PDFlagOptions;
import obvatia.dal.garment.PDPlantFlagOptions;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Storing an automatic flag shows its flag, not removed, in the outgoing scan dialogs: through PDAutomaticFlag's store and the
 * flag option delegates (FLAGOPTIONS, PLANTFLAGOPTIONS), on H2 in Oracle mode.
 */
class AutomaticFlagOptionsTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the seeding connection closes, so
	 * the pool and the later reads see the same data. NON_KEYWORDS lets VALUE and DAY be used as
	 * identifiers.
	 */
	private static final String URL = "jdbc:h2:mem:autoflagoptions;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,DAY";

	/**
	 * Unlike Runnable, a Work body may throw checked exceptions, which inTransaction passes on.
	 */
	@FunctionalInterface
	interface Work {
		void run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		// The error log is only set when no earlier test in the same JVM has set one.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("autoflagoptions").toString() + "/", "autoflagoptions-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("create table AUTOMATICFLAG (AUTOMATICFLAG_ID number(12) primary key, EVENT varchar2(100), FLAG_ID number(12), SYSTEMUSER_ID number(12), "
					+ "TIMESTAMP timestamp, SELECTABLE char(1), DELETABLE char(1), TRANSFERABLE char(1), FLAGTYPE number(4))");
			st.execute("create table DIALOGS (DIALOG_ID number(10) primary key, CODE varchar2(100))");
			st.execute("create table FLAGOPTIONS (FLAGOPTIONS_ID number(10) primary key, FLAG_ID number(10), DIALOG_ID number(10), SELECTABLE char(1), "
					+ "REMOVE char(1), SYSTEMUSER_ID number(10), TIMESTAMP timestamp)");
			st.execute("create table PLANTFLAGOPTIONS (PLANTFLAGOPTIONS_ID number(12) primary key, FLAG_ID number(12), DIALOG_ID number(12), PLANT_ID number(12), "
					+ "SELECTABLE char(1), REMOVE char(1), SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			// Automatic flag 5 points at flag 20 and is selectable.
			st.execute("insert into AUTOMATICFLAG values (5, 'event', 20, 1, null, 'Y', 'N', 'N', 1)");
			st.execute("insert into DIALOGS values (1, 'OutScan')");
			st.execute("insert into DIALOGS values (2, 'SoilScan')");
			// All three general rows start as not selectable and removed ('N', 'Y').
			st.execute("insert into FLAGOPTIONS values (1, 20, 1, 'N', 'Y', 1, null)");
			st.execute("insert into FLAGOPTIONS values (2, 20, 2, 'N', 'Y', 1, null)");
			st.execute("insert into FLAGOPTIONS values (3, 21, 1, 'N', 'Y', 1, null)");
			// Plant row 1 starts as 'N', 'N', so the expected "YN" later shows that SELECTABLE
			// itself was changed.
			st.execute("insert into PLANTFLAGOPTIONS values (1, 20, 1, 3, 'N', 'N', 1, null)");
			st.execute("insert into PLANTFLAGOPTIONS values (2, 20, 2, 3, 'N', 'Y', 1, null)");
		}
		// Any manager left by an earlier test class is closed first, so the setup below replaces
		// it with one on this URL.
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
	 * Commits only when work returns normally. The finally block ends the nesting and releases the
	 * transaction even when work throws, in which case nothing is committed.
	 */
	private static void inTransaction(Work work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "AutomaticFlagOptionsTest", "inTransaction");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			work.run();
			Transaction.commit();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	/**
	 * Returns the two flag characters joined, so SELECTABLE 'Y' and REMOVE 'N' give "YN". The
	 * table name also forms the ID column name, and a missing row is not handled.
	 */
	private static String options(String table, long id) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", "");
				Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("select SELECTABLE || REMOVE from " + table + " where " + table + "_ID = " + id)) {
			rs.next();
			return rs.getString(1);
		}
	}

	// the delegates that DependencyInjector hands the bean
	private static void inject(Object bean, String field, Object delegate) throws Exception {
		// A renamed field fails here with NoSuchFieldException.
		Field f = bean.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(bean, delegate);
	}

	@Test
	void storedAutomaticFlagIsShownInOutgoingDialogsOnly() throws Exception {
		PDAutomaticFlag pd = new PDAutomaticFlag();
		inject(pd, "pdFlagOptions", new PDFlagOptions());
		inject(pd, "pdPlantFlagOptions", new PDPlantFlagOptions());
		AutomaticFlag af = new AutomaticFlag(5);
		inTransaction(() -> {
			// loadInfo fills af from row 5 before store writes the flag's options.
			pd.loadInfo(af);
			pd.store(af);
		});
		// OutScan is an outgoing dialog: shown and not removed, generally and in the plant
		assertEquals("YN", options("FLAGOPTIONS", 1));
		// This expected value differs from the seeded 'N', 'N' of plant row 1.
		assertEquals("YN", options("PLANTFLAGOPTIONS", 1));
		// SoilScan is not, and another flag's options stay as they were
		assertEquals("NY", options("FLAGOPTIONS", 2));
		assertEquals("NY", options("PLANTFLAGOPTIONS", 2));
		// Row 3 belongs to flag 21, which automatic flag 5 does not point at.
		assertEquals("NY", options("FLAGOPTIONS", 3));
	}
}
