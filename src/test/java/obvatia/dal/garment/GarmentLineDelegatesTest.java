/*
 * Creates hand-made tables and sequences in an in-memory H2 database for work order reference
 * numbers with their customer lines, OR shipment list lines with their packs, and sorting
 * definitions, then stores and reads them through the PD classes. Each line object carries a
 * dbFlag ('I', 'U' or 'D'), which the tests set before a store and then check by reading the rows
 * back. All database work runs through inTransaction, which commits on success and always releases
 * the transaction. openPool has to run first because the schema and the pool are shared statics.
 */
package obvatia.dal.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.ShipmentListLineOR;
import obvatia.bl.garment.SortingDefinitionRS;
import obvatia.bl.garment.WorkOrderReferenceCustomer;
import obvatia.bl.garment.WorkOrderReferenceNumber;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.OracleUCPTransactionManager;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.PropertiesChecked;
import obvatia.util.SelectionCriteria;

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
 * The lines that the work order reference number and OR shipment list delegates store and read through
 * their line delegates (genericStoreAll / genericLoadAll), through Transaction and the pool, on H2 in
 * Oracle mode.
 */
class GarmentLineDelegatesTest {
	/**
	 * NON_KEYWORDS lets VALUE and DAY be used as plain identifiers in H2.
	 */
	private static final String URL = "jdbc:h2:mem:garmentlines;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,DAY";

	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	@BeforeAll
	static void openPool() throws Exception {
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("garmentlines").toString() + "/", "garmentlines-test.log");
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("create table WOREFERENCENUMBER (WOREFERENCENUMBER_ID number(12) primary key, BUSINESSUNIT_ID number(12), REFERENCENUMBER number, "
					+ "DESCRIPTION varchar2(255), DATEINACTIVE date, SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			st.execute("create sequence SEQ_WOREFERENCENUMBER");
			st.execute("create table WOREFERENCECUSTOMER (WOREFERENCECUSTOMER_ID number(12) primary key, WOREFERENCENUMBER_ID number(12), CUSTOMER_ID number(12), "
					+ "EXPECTEDCOMPLETEDATE date, SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			st.execute("create sequence SEQ_WOREFERENCECUSTOMER");
			st.execute("create table SHIPMENTLISTLINEOR (SHIPMENTLISTLINEOR_ID number(12) primary key, SHIPMENTLISTOR_ID number(12), TRANSPORTUNITNUMBER number, "
					+ "SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			st.execute("create sequence SEQ_SHIPMENTLISTLINEOR");
			st.execute("create table SORTINGDEFINITIONRS (SORTINGDEFINITIONRS_ID number(12) primary key, CUSTOMER_ID number(12), PLANT_ID number(12), PRIORITY number, "
					+ "SORTFIELD number, STACKCHANGE varchar2(1), SORTDESCENDING varchar2(1), SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			// Starting at 100 keeps sequence IDs above the seeded IDs 1 to 3, so a rewritten
			// definition can be told apart by an ID of at least 100, as the last test checks.
			st.execute("create sequence SEQ_SORTINGDEFINITIONRS start with 100");
			// Rows 1 and 3 belong to customers 5 and 6, and row 2 to plant 3. The replace test
			// expects rows 1 and 2 to be gone and row 3 to stay.
			st.execute("insert into SORTINGDEFINITIONRS (SORTINGDEFINITIONRS_ID, CUSTOMER_ID, PRIORITY, SORTFIELD) values (1, 5, 1, 7)");
			st.execute("insert into SORTINGDEFINITIONRS (SORTINGDEFINITIONRS_ID, PLANT_ID, PRIORITY, SORTFIELD) values (2, 3, 1, 8)");
			st.execute("insert into SORTINGDEFINITIONRS (SORTINGDEFINITIONRS_ID, CUSTOMER_ID, PRIORITY, SORTFIELD) values (3, 6, 1, 9)");
			// The pack table has neither a key nor a sequence; each row links a shipment list line
			// to one unique item.
			st.execute("create table SHIPMENTLISTLINEORPACK (SHIPMENTLISTLINEOR_ID number(12), UNIQUEITEM_ID number(12), SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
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
	 * Store calls whose result is not needed are wrapped so that they return null.
	 */
	private static <R> R inTransaction(Work<R> work) throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "GarmentLineDelegatesTest", "inTransaction");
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
	 * Flag 'I' marks a new line, which is inserted when the reference number is created.
	 */
	private static WorkOrderReferenceCustomer customerLine(long customerID, Date expectedCompleteDate, char dbFlag) {
		WorkOrderReferenceCustomer line = new WorkOrderReferenceCustomer();
		line.setCustomer(new Customer(customerID));
		line.setExpectedCompleteDate(expectedCompleteDate);
		line.setDbFlag(dbFlag);
		return line;
	}

	/**
	 * Turns the combo entries offered for one customer into their reference numbers, so the result
	 * can be compared with a plain list.
	 */
	private static List<Long> comboFor(PDWorkOrderReferenceNumber pd, long customerID) throws Exception {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("wc.customer_id", 1, Long.valueOf(customerID), 9);
		List<?> combo = inTransaction(() -> pd.getCollectionForCombo(sc));
		return combo.stream().map(o -> ((WorkOrderReferenceNumber) o).getReferenceNumber()).collect(Collectors.toList());
	}

	@Test
	void referenceNumberKeepsTheCustomersThatMayUseIt() throws Exception {
		PDWorkOrderReferenceNumber pd = new PDWorkOrderReferenceNumber();
		PDWorkOrderReferenceCustomer lines = new PDWorkOrderReferenceCustomer();
		WorkOrderReferenceNumber ref = new WorkOrderReferenceNumber();
		ref.setBusinessUnit(new BusinessUnit(1));
		ref.setReferenceNumber(4711);
		ref.setDescription("uniforms 2027");
		ArrayList<WorkOrderReferenceCustomer> customers = new ArrayList<>();
		customers.add(customerLine(20, null, 'I'));
		customers.add(customerLine(21, Date.valueOf("2020-01-01"), 'I'));
		ref.setAllWorkOrderRefereceCustomers(customers);
		// create stores the number together with both flagged customer lines and returns the new
		// ID, which is used below to load the lines.
		long id = inTransaction(() -> pd.create(ref));

		// the combo of a customer offers the numbers linked to it
		assertEquals(List.of(4711L), comboFor(pd, 20));
		assertEquals(List.of(4711L), comboFor(pd, 21));
		// Customer 22 has no line, so its combo is empty.
		assertEquals(List.of(), comboFor(pd, 22));
		List<WorkOrderReferenceCustomer> stored = inTransaction(() -> lines.loadAll(id));
		// The lines come back in the order 20 then 21, and the next assertion checks that they
		// point back to the number's ID.
		assertEquals(List.of(20L, 21L), stored.stream().map(l -> l.getCustomer().getID()).collect(Collectors.toList()));
		assertEquals(id, stored.get(1).getWorkOrderReferenceNumber().getID());

		// storing the number deletes the lines flagged so
		WorkOrderReferenceNumber loaded = new WorkOrderReferenceNumber(id);
		// loadInfo fills the fresh object with the stored number before its line list is replaced.
		inTransaction(() -> {
			pd.loadInfo(loaded);
			return null;
		});
		ArrayList<WorkOrderReferenceCustomer> changed = new ArrayList<>(stored);
		// Only customer 20's line is flagged 'D'; customer 21's line is left as loaded and is
		// still there after the store.
		changed.get(0).setDbFlag('D');
		loaded.setAllWorkOrderRefereceCustomers(changed);
		inTransaction(() -> {
			pd.store(loaded);
			return null;
		});
		assertEquals(List.of(), comboFor(pd, 20));
		assertEquals(List.of(21L), inTransaction(() -> lines.loadAll(id)).stream().map(l -> l.getCustomer().getID()).collect(Collectors.toList()));
	}

	/**
	 * Builds a new transport unit line with the given unique item IDs as its packs, flagged 'I'
	 * for insert.
	 */
	private static ShipmentListLineOR transportUnit(int number, long... packs) {
		ShipmentListLineOR line = new ShipmentListLineOR();
		line.setTransportUnitNumber(number);
		for (long pack : packs)
			line.getPacks().add(new UniqueItemPool(pack));
		line.setDbFlag('I');
		return line;
	}

	@Test
	void shipmentListLinesCarryTheirPacks() throws Exception {
		PDShipmentListOR lists = new PDShipmentListOR();
		PDShipmentListLineOR pd = new PDShipmentListLineOR();
		List<ShipmentListLineOR> lines = new ArrayList<>(List.of(transportUnit(1, 100, 101), transportUnit(2, 102)));
		inTransaction(() -> {
			// Both lines go to shipment list 9, and the look-ups below show that their packs were
			// stored with them.
			pd.storeAll(9, lines);
			return null;
		});
		assertEquals(2, (int) inTransaction(() -> lists.getNumberOfLinesOnShipmentListOR(9)));
		assertTrue(inTransaction(() -> lists.isUniqueItemOnShipmentList(101, 9)));
		// Unique item 101 is on list 9 only, so the check for list 8 is false.
		assertFalse(inTransaction(() -> lists.isUniqueItemOnShipmentList(101, 8)));

		List<ShipmentListLineOR> second = inTransaction(() -> pd.loadAllForTransportUnit(9, 2));
		assertEquals(1, second.size());
		assertEquals(List.of(102L), second.get(0).getPacks().stream().map(UniqueItemPool::getID).collect(Collectors.toList()));
		// Transport unit -1 returns both lines of the list, so -1 applies no unit filter.
		assertEquals(2, inTransaction(() -> pd.loadAllForTransportUnit(9, -1)).size());

		// a pack taken off the first transport unit, then the unit deleted with its packs
		ShipmentListLineOR first = inTransaction(() -> pd.loadAllForTransportUnit(9, 1)).get(0);
		// Removing index 1 drops pack 101 and leaves 100; after the store with 'U', 101 is no
		// longer found on list 9.
		first.getPacks().remove(1);
		first.setDbFlag('U');
		inTransaction(() -> {
			pd.storeAll(9, List.of(first));
			return null;
		});
		assertFalse(inTransaction(() -> lists.isUniqueItemOnShipmentList(101, 9)));
		// With 'D' the line is deleted along with its remaining pack 100, and the list keeps only
		// transport unit 2.
		first.setDbFlag('D');
		inTransaction(() -> {
			pd.storeAll(9, List.of(first));
			return null;
		});
		assertFalse(inTransaction(() -> lists.isUniqueItemOnShipmentList(100, 9)));
		assertEquals(1, (int) inTransaction(() -> lists.getNumberOfLinesOnShipmentListOR(9)));
	}

	@Test
	void shipmentListLineReadWithTheListKeepsItsPacksWhenStored() throws Exception {
		PDShipmentListOR lists = new PDShipmentListOR();
		PDShipmentListLineOR pd = new PDShipmentListLineOR();
		inTransaction(() -> {
			// List 10 gets one unit carrying pack 110.
			pd.storeAll(10, new ArrayList<>(List.of(transportUnit(1, 110))));
			return null;
		});
		// the list's details read its lines through loadAll; a line changed there is stored with the list
		ShipmentListLineOR line = inTransaction(() -> pd.loadAll(10)).get(0);
		// Only the transport unit number changes; the assertion after the store checks that pack
		// 110 read by loadAll is still on list 10.
		line.setTransportUnitNumber(3);
		line.setDbFlag('U');
		inTransaction(() -> {
			pd.storeAll(10, List.of(line));
			return null;
		});
		assertTrue(inTransaction(() -> lists.isUniqueItemOnShipmentList(110, 10)));
	}

	/**
	 * Every definition built here belongs to customer 5 and has stack change set, which the last
	 * assertion relies on for the rewritten rows.
	 */
	private static SortingDefinitionRS sortDefinition(long id, int sortfield, char dbFlag) {
		SortingDefinitionRS definition = new SortingDefinitionRS(id);
		definition.setCustomer(new Customer(5));
		definition.setSortfield(sortfield);
		definition.setStackChange(true);
		definition.setDbFlag(dbFlag);
		return definition;
	}

	@Test
	void sortingDefinitionsOfACustomerAreReplacedAsAWhole() throws Exception {
		PDSortingDefinitionRS pd = new PDSortingDefinitionRS();
		// the kept definition is written again as a new row, the deleted one goes, the plant's rows go too
		List<SortingDefinitionRS> definitions = new ArrayList<>(List.of(sortDefinition(1, 7, 'U'), sortDefinition(4, 11, 'D'), sortDefinition(-1, 12, 'I')));
		inTransaction(() -> {
			pd.storeAllSortingDefinitionsRS(definitions, 5, 3);
			return null;
		});
		// The store takes the 'D' definition out of the list it was given, leaving two of the
		// three.
		assertEquals(2, definitions.size());
		// With null criteria all rows come back in the order 9, 7, 12: customer 6's untouched row
		// first, then the rewritten and the new row.
		List<?> rows = inTransaction(() -> pd.getCollection(null));
		assertEquals(List.of(9, 7, 12), rows.stream().map(r -> ((SortingDefinitionRS) r).getSortfield()).collect(Collectors.toList()));
		// After the first row is skipped, both remaining rows have sequence IDs of at least 100,
		// so the kept definition 1 was written under a new ID.
		assertTrue(rows.stream().skip(1).allMatch(r -> ((SortingDefinitionRS) r).getID() >= 100 && ((SortingDefinitionRS) r).isStackChange()));
	}
}
