/*
 * Exercises the tax group data-access class against an in-memory H2 database in Oracle mode.
 * openPool builds the schema and all fixtures once, then sets up the transaction manager's pool on
 * the same URL, and inTransaction runs each call in a committed, thread-bound transaction. One
 * test creates a group and reads the groups of a country and by code; the other reads the tax
 * groups of invoice lines through line types, subtypes, countries and states. Both tests share the
 * fixtures, and the group created in the first only adds to country 2.
 */
package obvatia.dal.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.Country;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tax groups: those of a country (the bookkeeping's VAT rates) and those of invoice lines per line type, subtype and
 * state, as the invoice line generators look them up, on H2 in Oracle mode.
 */
class TaxGroupsTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between the short direct connections
	 * and the pool.
	 */
	private static final String URL = "jdbc:h2:mem:taxgroups;MODE=Oracle;DB_CLOSE_DELAY=-1";

	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	private final PDTaxGroup pdTaxGroup = new PDTaxGroup();

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("taxgroups").toString() + "/", "taxgroups-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("create table COUNTRY (COUNTRY_ID number(12) primary key, CODE varchar2(10), DEFINETAX varchar2(1))");
			st.execute("create table TAXGROUP (TAXGROUP_ID number(12) primary key, CODE varchar2(20), DESCRIPTION varchar2(100), LEGACYCODE varchar2(20),"
					+ " EXPORTCODE varchar2(20), COUNTRY_ID number(12), TAXRATE number(7,4), OLDTAXRATE number(7,4), STARTDATETAXRATE date,"
					+ " ACTIVE char(1), SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			// Starting at 100 keeps the ID generated by create apart from the fixture groups 1 to
			// 3.
			st.execute("create sequence SEQ_TAXGROUP start with 100");
			st.execute("create table INVOICELINETYPE (INVOICELINETYPE_ID number(12) primary key, TYPE number(4))");
			st.execute("create table INVOICELINESUBTYPE (INVOICELINESUBTYPE_ID number(12) primary key, INVOICELINETYPE_ID number(12), SUBTYPE number(4))");
			st.execute("create table INVOICELINESUBTYPETAX (INVOICELINESUBTYPE_ID number(12), COUNTRY_ID number(12), STATES_ID number(12),"
					+ " TAXGROUP_ID number(12), SUPPRESSSTATETAX char(1))");
			st.execute("create table INVOICELINETYPETAX (INVOICELINETYPE_ID number(12), COUNTRY_ID number(12), STATES_ID number(12), TAXGROUP_ID number(12))");
			st.execute("insert into COUNTRY values (1, 'US', 'Y')");
			st.execute("insert into COUNTRY values (2, 'NL', 'N')");
			// Country 1 (US, marked to define tax) has ST at 6.5 and EX at 0; country 2 (NL) has
			// NLH at 21.
			st.execute("insert into TAXGROUP (TAXGROUP_ID, CODE, COUNTRY_ID, TAXRATE, ACTIVE) values (1, 'ST', 1, 6.5, 'Y')");
			st.execute("insert into TAXGROUP (TAXGROUP_ID, CODE, COUNTRY_ID, TAXRATE, ACTIVE) values (2, 'EX', 1, 0, 'Y')");
			st.execute("insert into TAXGROUP (TAXGROUP_ID, CODE, COUNTRY_ID, TAXRATE, ACTIVE) values (3, 'NLH', 2, 21, 'Y')");
			// line type 23 (ID 50) with subtype 0 (ID 60); line type 16 (ID 51) without subtypes
			st.execute("insert into INVOICELINETYPE values (50, 23)");
			st.execute("insert into INVOICELINETYPE values (51, 16)");
			st.execute("insert into INVOICELINESUBTYPE values (60, 50, 0)");
			// Subtype 60 maps to group 1 in country 1 and state 7, and to group 3 in country 2,
			// where the state is null.
			st.execute("insert into INVOICELINESUBTYPETAX values (60, 1, 7, 1, 'N')");
			st.execute("insert into INVOICELINESUBTYPETAX values (60, 2, null, 3, 'N')");
			// Line type 51 has no subtype and maps to group 2 in country 1 and state 7.
			st.execute("insert into INVOICELINETYPETAX values (51, 1, 7, 2)");
		}
		// Connections of a manager left by an earlier test class in the same JVM are closed before
		// the pool is set up for this URL.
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

	/** Runs the work in a committed transaction of user 7, bound to the thread as AbsTransactionAspect binds it. */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "TaxGroupsTest", "inTransaction");
		// The transaction is bound to the thread so that the data-access methods, which take no
		// transaction argument, find it; it is committed only when the work returns normally.
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			R result = work.run();
			Transaction.commit();
			return result;
		} finally {
			// The finally block unbinds and releases the transaction even when the work throws.
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	@Test
	void taxGroupsOfACountryWithTheirRates() throws Exception {
		// Only the country's ID is set on the new group, yet the load below is expected to return
		// the country's code as well.
		TaxGroup reduced = new TaxGroup();
		reduced.setCode("RED");
		reduced.setCountry(new Country(2L));
		reduced.setTaxRate(9d);
		reduced.setActive(true);
		long id = inTransaction(() -> pdTaxGroup.create(reduced)).longValue();

		// Country 2 then has NLH and the new group at 9, expected in that order.
		List<TaxGroup> dutch = inTransaction(() -> pdTaxGroup.loadTaxGroupsForCountry(2L));
		assertEquals(2, dutch.size());
		assertEquals("NLH", dutch.get(0).getCode());
		assertEquals(id, dutch.get(1).getID());
		assertEquals(9d, dutch.get(1).getTaxRate(), 0.0001);
		assertEquals("NL", dutch.get(1).getCountry().getCode());
		// Code lookup is scoped by country: ST exists only in country 1, so country 2 yields null.
		assertEquals(1L, inTransaction(() -> pdTaxGroup.getTaxGroupForCode("ST", 1L)).getID());
		assertNull(inTransaction(() -> pdTaxGroup.getTaxGroupForCode("ST", 2L)));
	}

	@Test
	void taxGroupsOfInvoiceLinesByLineTypeNumberSubtypeAndState() throws Exception {
		// Country 1 gives a single entry, keyed by line type number and subtype number joined with
		// '*': TYPE 23 of line type 50 and SUBTYPE 0 of subtype 60 make "23*0". Line type 51 has
		// no subtype and no entry.
		HashMap<String, TaxGroup> american = inTransaction(() -> pdTaxGroup.getTaxGroupPerInvoiceLineSubType(1L));
		assertEquals(1, american.size());
		assertEquals(1L, american.get("23*0").getID());
		assertEquals(6.5d, american.get("23*0").getTaxRate(), 0.0001);
		// In country 2 the row with a null state still maps "23*0", here to group 3.
		assertEquals(3L, inTransaction(() -> pdTaxGroup.getTaxGroupPerInvoiceLineSubType(2L)).get("23*0").getID());

		// With subtype ID 60, state 7 and country 1 the group is 1; state 8 has no row, so null.
		assertEquals(1L, inTransaction(() -> pdTaxGroup.getTaxGroupPerInvoiceLineSubType(60L, 7L, 1L)).getID());
		assertNull(inTransaction(() -> pdTaxGroup.getTaxGroupPerInvoiceLineSubType(60L, 8L, 1L)));
		// a replacement line without a subtype tax group takes that of its line type in the state
		assertEquals(2L, inTransaction(() -> pdTaxGroup.getRelatedTaxGroupForAutoReplacementInvoiceLineType(1L, 7L, 51L, 0L)).getID());
		// With subtype 60 as the last argument, the subtype's group 1 is returned instead of line
		// type 51's group 2.
		assertEquals(1L, inTransaction(() -> pdTaxGroup.getRelatedTaxGroupForAutoReplacementInvoiceLineType(1L, 7L, 51L, 60L)).getID());
	}
}
