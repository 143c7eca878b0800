/*
 * Starts the server context behind the licence check and seeds two repair types with descriptions,
 * plus three repairs for items 21 and 22. It reads them through the IPDRepairHistory bean inside
 * one nested transaction. Each item's repairs are reduced to "id:code" text joined by commas, so
 * one assertEquals checks both the order and each repair's type.
 */
package obvatia.dal.scan;

import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.Main;
import obvatia.bl.ServerTestContext;
import obvatia.bl.scan.RepairHistory;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The repair history of an item as a client reads it from the server's delegate (getRepairsForUniqueItem): its repairs,
 * newest first, each with its repair type loaded with the type's codes and descriptions. Behind the licence check, on H2.
 */
class RepairHistoryTest {
	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void startServer() throws Exception {
		context = ServerTestContext.start();
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		// All three repairs are in business unit 11, the unit repairs() asks for. Item 21 has
		// repair 1 dated Nov 2 and repair 2 dated Nov 3.
		sql("insert into REPAIRTYPE (REPAIRTYPE_ID, CODE) values (1, 'HEM'), (2, 'ZIP')",
				"insert into REPAIRTYPE_DESC (REPAIRTYPE_ID, LANGUAGE_ID, CODE, DESCRIPTION) values (1, 1, 'HEM', 'Hem shortened'), (2, 1, 'ZIP', 'Zip replaced')",
				"insert into REPAIRHISTORY (REPAIRHISTORY_ID, REPAIRTYPE_ID, UNIQUEITEM_LINK_ID, PRODUCT_LINK_ID, BUSINESSUNIT_ID, REPAIRDATE) values"
						+ " (1, 1, 21, 5, 11, date '2026-11-02'), (2, 2, 21, 5, 11, date '2026-11-03'), (3, 2, 22, 5, 11, date '2026-11-04')");
	}

	@AfterAll
	static void stopServer() {
		context.close();
		// The static context is cleared so that later test classes do not find this closed one.
		Main.applicationContext = null;
	}

	@Test
	void theRepairsOfTwoItemsAreReadWithTheirTypes() throws Exception {
		Transaction trans = TransactionManager.getInstance().getTransaction(1L, "RepairHistoryTest", "read");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			// Repair 2 comes before repair 1 because it is dated later.
			assertEquals("2:ZIP, 1:HEM", repairs(21));
			assertEquals("3:ZIP", repairs(22));
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	@SuppressWarnings("unchecked")
	private static String repairs(long uniqueItemID) throws Exception {
		List<RepairHistory> repairs = Main.getBean(IPDRepairHistory.class).getRepairsForUniqueItem(11, uniqueItemID, null);
		// The code comes from the loaded repair type, so a repair without its type would fail
		// here.
		return repairs.stream().map(r -> r.getID() + ":" + r.getRepairType().getCode()).collect(Collectors.joining(", "));
	}
}
