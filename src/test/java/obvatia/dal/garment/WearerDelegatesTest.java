/*
 * Exercises PDWearerEmployment and PDWearerInventory against the shipped schema loaded into an
 * in-memory H2 database. Setup adds wearers, dispensers, employments, items and inventories, then
 * opens the shared pool with no session. Every delegate call goes through inTransaction, which
 * runs the work in its own pooled transaction and commits it, so later calls and assertions see
 * what earlier ones stored. The employment test keeps to wearer 1 of customer 6, while the other
 * two read customer 5, so the tests do not share rows.
 */
package obvatia.dal.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.garment.GarmentDispenser;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A wearer's employments (PDWearerEmployment, lines of the wearer), the garments that the garment dispenser uploads
 * read from them, and the wearer inventories (PDWearerInventory) that product conversion and replacement work on;
 * through Transaction and the pool, on H2 in Oracle mode with the shipped schema.
 */
class WearerDelegatesTest {
	/**
	 * NON_KEYWORDS lets the schema use words such as VALUE, USER and ROW as plain identifiers in
	 * H2; DB_CLOSE_DELAY=-1 keeps the database alive between the setup connection and the pool.
	 */
	private static final String URL = "jdbc:h2:mem:wearers;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,ROW";

	/**
	 * Lets a lambda throw checked exceptions and return a value, which inTransaction hands back
	 * after committing.
	 */
	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("wearers").toString() + "/", "wearers-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			// RUNSCRIPT loads the schema from the test classpath, so every table the delegates
			// query exists before the rows below go in.
			st.execute("RUNSCRIPT FROM 'classpath:db/schema.sql'");
			// wearer 1 of customer 6 (employments of the first test); of customer 5 wearers 2 and 3 at dispensers G1 (in range) and G9
			st.execute("insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, FULLNAME) values (1, 6, 11, 'A'), (2, 5, 12, 'B'), (3, 5, 13, 'C')");
			st.execute("insert into GARMENTDISPENSER (GARMENTDISPENSER_ID, CUSTOMER_ID, CODE, INTERFACE) values (1, 5, 'G1', 2), (9, 5, 'G9', 2)");
			st.execute("insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID, SEQUENCENUMBER, GARMENTDISPENSER_ID) values (20, 2, 1, 1), (30, 3, 1, 9)");
			// items 1 (issued in range), 2 (issued too late) of employment 20, 3 of employment 30; pool item 4 lent to 20
			st.execute("insert into UNIQUEITEM (UNIQUEITEM_ID, PRIMARYID, PRODUCT_ID, SIZEDEFINITION_ID) values (1, 'P1', 7, 8), (2, 'P2', 7, 8), (3, 'P3', 7, 8), "
					+ "(4, 'P4', 7, 8)");
			// Items 1 and 2 belong to employment 20 and inventory 200, and item 3 to employment 30
			// and inventory 300; item 4 has no row here and reaches employment 20 only through the
			// temporary assignment.
			st.execute("insert into UNIQUEITEMNONPOOL (UNIQUEITEM_ID, WEAREREMPLOYMENT_ID, WEARERINVENTORY_ID) values (1, 20, 200), (2, 20, 200), (3, 30, 300)");
			st.execute("insert into UNIQUEITEMFIXEDINFO (UNIQUEITEM_ID, LASTISSUEDATE) values (1, date '2024-02-01'), (2, date '2024-09-01'), "
					+ "(3, date '2024-02-01'), (4, date '2024-03-01')");
			st.execute("insert into WEARERTEMPASSIGNMENT (WEARERTEMPASSIGNMENT_ID, WEAREREMPLOYMENT_ID, UNIQUEITEM_LINK_ID) values (1, 20, 4)");
			// inventories of product 7 size 8 finishing 9: 200 and 300 active, 301 end dated; 300 is replaced by line 1, 200 by line 2
			st.execute("insert into WEARERINVENTORY (WEARERINVENTORY_ID, WEAREREMPLOYMENT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEINACTIVE) "
					+ "values (200, 20, 7, 8, 9, null), (300, 30, 7, 8, 9, null), (301, 30, 7, 8, 9, date '2020-01-01')");
			st.execute("insert into WORKORDERLINE (WORKORDERLINE_ID, OLDWEARERINVENTORY_ID) values (1, 300), (2, 200)");
		}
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
	 * If the work throws, the commit is skipped, but the finally block still ends the nested
	 * transaction and returns it to the pool.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "WearerDelegatesTest", "inTransaction");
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
	 * Builds an unsaved employment of the wearer with the given sequence and db flag 'I'; the test
	 * reads its ID after storeAll, which shows storeAll fills it in.
	 */
	private static WearerEmployment employment(Wearer wearer, int sequence) {
		WearerEmployment we = new WearerEmployment();
		we.setWearer(wearer);
		we.setSequenceNumber((short) sequence);
		we.setDbFlag('I');
		return we;
	}

	@Test
	void employmentsAreTheWearersLinesInSequence() throws Exception {
		PDWearerEmployment pd = new PDWearerEmployment();
		Wearer wearer = new Wearer(1);
		List<WearerEmployment> lines = new ArrayList<>(List.of(employment(wearer, 1), employment(wearer, 2), employment(wearer, 3)));
		// Only the third line gets dispenser 1, so it is the one getWearerEmploymentIDWithGD has
		// to find later.
		lines.get(2).setGarmentDispenser(new GarmentDispenser(1));
		inTransaction(() -> {
			pd.storeAll(1, lines);
			return null;
		});
		// The ID is kept because the third line's sequence number changes below, so the ID is what
		// identifies it.
		long third = lines.get(2).getID();

		// the second one goes; the third moves up into its place and the next free number is 3 again
		lines.get(1).setDbFlag('D');
		inTransaction(() -> {
			pd.storeAll(1, lines);
			// Both steps share one transaction. Sequences 1 and 3 are left after the removal, and
			// renumbering from 2 turns them into 1 and 2. The list still holds the removed line,
			// but only stored rows are read back.
			pd.renumberEmployments(1, (short) 2);
			return null;
		});
		List<WearerEmployment> stored = inTransaction(() -> pd.loadAll(1));
		assertEquals(List.of((short) 1, (short) 2), stored.stream().map(WearerEmployment::getSequenceNumber).collect(Collectors.toList()));
		assertEquals(3, (int) inTransaction(() -> pd.getFirstAvailableSequence(1)));
		// With true, the highest-numbered employment comes back, which is the third line now at
		// sequence 2.
		assertEquals(third, (long) inTransaction(() -> pd.getMinOrMaxWearerEmployment(1, true).getID()));
		assertEquals(third, (long) inTransaction(() -> pd.getWearerEmploymentIDWithGD(1)));
		// The loaded employments carry their wearer, so the name set in setup is reachable from
		// the first one.
		assertEquals("A", inTransaction(() -> pd.loadWearerAndEmployments(1)).getWearerEmployments().get(0).getWearer().getFullName());
	}

	@Test
	void garmentDispenserUploadTakesTheGarmentsOfItsRangeAndPeriod() throws Exception {
		PDWearerEmployment pd = new PDWearerEmployment();
		Date from = Date.valueOf("2024-01-01");
		Date to = Date.valueOf("2024-06-30");
		// Customer 5 with codes G0 to G5 takes in dispenser G1 but not G9, so only employment 20's
		// items count. Of those, P2 was last issued after the period and drops out.
		List<UniqueItemNonPool> issued = inTransaction(() -> pd.getGarmentsInCirculation(5, "G0", "G5", from, to, false, 2));
		assertEquals(List.of("P1"), issued.stream().map(UniqueItemNonPool::getPrimaryID).collect(Collectors.toList()));
		// with the garments assigned for a while to the dispenser's wearers
		List<UniqueItemNonPool> withAssigned = inTransaction(() -> pd.getGarmentsInCirculation(5, "G0", "G5", from, to, true, 2));
		// P4 joins only through its temporary assignment to employment 20, and its last issue
		// falls inside the period.
		assertEquals(List.of("P1", "P4"), withAssigned.stream().map(UniqueItemNonPool::getPrimaryID).collect(Collectors.toList()));
		// another interface type has no dispenser in the range
		assertEquals(0, inTransaction(() -> pd.getGarmentsInCirculation(5, "G0", "G5", from, to, false, 3)).size());
		// The code range G0 to Z covers both dispensers, so employments 20 and 30 both come back.
		assertEquals(List.of(20L, 30L), inTransaction(() -> pd.getWEForABSStandardInitialUpload(5, "G0", "Z", 1, 2)));
		assertEquals(List.of(30L), inTransaction(() -> pd.getWEForABSStandardInitialUpload(5, "G0", "Z", 2, 2)));
	}

	@Test
	void wearerInventoriesForConversionAndReplacement() throws Exception {
		PDWearerInventory pd = new PDWearerInventory();
		// Inventory 301 matches customer, product, size and finishing too but has an end date, so
		// only 200 and 300 come back; with 30 in place of -1, only employment 30's inventory
		// remains.
		List<WearerInventory> all = inTransaction(() -> pd.getAllInventoriesForProductConversion(5, 7, 8, 9, -1));
		assertEquals(List.of(200L, 300L), all.stream().map(WearerInventory::getID).collect(Collectors.toList()));
		List<WearerInventory> ofOne = inTransaction(() -> pd.getAllInventoriesForProductConversion(5, 7, 8, 9, 30));
		assertEquals(List.of(300L), ofOne.stream().map(WearerInventory::getID).collect(Collectors.toList()));

		// the inventories replaced by lines 1 and 2 end today, but 200 was issued again and stays
		inTransaction(() -> {
			pd.updateDateInactiveForReplacedInventoriesInBatch(List.of(1L, 2L), List.of(200L));
			return null;
		});
		List<WearerInventory> left = inTransaction(() -> pd.getAllInventoriesForProductConversion(5, 7, 8, 9, -1));
		assertEquals(List.of(200L), left.stream().map(WearerInventory::getID).collect(Collectors.toList()));
	}
}
