/*
 * Checks that the unique-curtain collection lists each seeded curtain once and narrows to one
 * customer when a customer-number condition is given. The database is built once before the tests
 * and closed after them, and both tests' queries run through its inTransaction.
 */
package obvatia.dal.delivery;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.delivery.UniqueCurtain;
import obvatia.testsupport.SchemaDatabase;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The unique curtains as their list shows them, each once, by customer. H2 in Oracle mode with the shipped schema. */
class PDUniqueCurtainTest {
	private static SchemaDatabase db;

	@BeforeAll
	static void open() throws Exception {
		// C-1 reaches customer 100 through point 111 and department 11, and C-2 reaches customer
		// 200 through point 211 and department 21.
		db = new SchemaDatabase("uniquecurtain",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (1, 100, 'Hospital'), (2, 200, 'Hotel')",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (11, 1, 1), (12, 1, 2), (21, 2, 1)",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID) values (111, 11), (211, 21)",
				"insert into UNIQUECURTAIN (UNIQUECURTAIN_ID, BUSINESSUNIT_ID, PRIMARYID, DISTRIBUTIONPOINT_LINK_ID, REMARK) values "
						+ "(1, 2, 'C-1', 111, 'ward'), (2, 2, 'C-2', 211, 'lobby')");
	}

	@AfterAll
	static void close() throws Exception {
		db.close();
	}

	/**
	 * Sorting the primary IDs makes the comparison independent of the order in which the query
	 * returns rows.
	 */
	private static List<String> primaryIDs(ArrayList<UniqueCurtain> curtains) {
		return curtains.stream().map(UniqueCurtain::getPrimaryID).sorted().collect(Collectors.toList());
	}

	@Test
	void collectionListsEachCurtainOnceAndByItsCustomer() throws Exception {
		PDUniqueCurtain pd = new PDUniqueCurtain();
		// With null criteria both curtains come back, each exactly once.
		assertEquals(List.of("C-1", "C-2"), db.inTransaction(() -> primaryIDs(pd.getCollection(null))));
		SelectionCriteria sc = new SelectionCriteria();
		// Customer number 200 is customer 2, whose only curtain is C-2.
		sc.addEqualCondition("C.CUSTOMERNUMBER", 200L);
		assertEquals(List.of("C-2"), db.inTransaction(() -> primaryIDs(pd.getCollection(sc))));
	}
}
