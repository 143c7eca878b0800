/*
 * Checks the return-to-stock lookup against a started server. The setup passes the licence check
 * for plant P1, seeds a customer and a pool unique item R7405 with its fixed info and last out
 * route, and then starts the scheduler. The test runs the lookup twice through a helper that opens
 * a fresh nested session and transaction on each call. The known code comes back with its customer
 * and route loaded and no return action; the unknown code throws.
 */
package obvatia.bl.scan;

import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import obvatia.bl.Main;
import obvatia.bl.ServerTestContext;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dto.scan.DTOUniqueItemReturnToStock;
import obvatia.exceptions.ServerArchipelException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The return-to-stock scan as a client runs it (the prototype made in the user's session): the
 * scanned code finds its item, loaded with its customer and its last route, and a pool item goes
 * back to stock with no further action; an unknown code is refused. Behind the licence check, with
 * the server's caches read, on H2.
 */
class ReturnToStockOrRagProcessTest {

	/**
	 * A small callable whose run may throw checked exceptions, so the helper can hand back the
	 * lambda's result or pass its exception on.
	 */
	@FunctionalInterface
	private interface Work<R> {
		R run() throws Exception;
	}

	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void setUp() throws Exception {
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		// RELATEDCUSTOMER_ID 7401 links the item to customer number 17401, and UNIQUEITEMROUTE
		// gives it route 7404, numbered 74. Status 7403 (type UI, code 20) is the item's own
		// status. The customer's active dates span the present day.
		sql("insert into CURRENCY (CURRENCY_ID, CODE, DECIMALS) values (7400, 'EUR', 2)",
				"insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID) values (1, 'P1', 'Plant one', 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, CURRENCY_ID, DATEACTIVE, DATEINACTIVE) values (7401, 17401, 'Clinic', 7400, "
				+ "date '2020-01-01', date '2099-12-31')",
				"insert into PRODUCT (PRODUCT_ID, CODE) values (7402, 'SHEET')",
				"insert into STATUS (STATUS_ID, STATUSTYPE, CODE) values (7403, 'UI', '20'), (7406, 'OR', '40'), (7407, 'OR', '60'), "
						+ "(7408, 'PN', '10'), (7409, 'PN', '30')",
				"insert into ROUTE (ROUTE_ID, ROUTENUMBER, DESCRIPTION, PLANT_ID, DRIVINGDAY_ID) values (7404, 74, 'East', 1, 1)",
				"insert into UNIQUEITEM (UNIQUEITEM_ID, PRIMARYID, BUSINESSUNIT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, RELATEDCUSTOMER_ID, "
						+ "POOLITEM, CUSTOMEROWNED, STATUS_ID) values (7405, 'R7405', 11, 7402, 1, 1, 7401, 1, 'N', 7403)",
				"insert into UNIQUEITEMFIXEDINFO (UNIQUEITEM_ID) values (7405)",
				"insert into UNIQUEITEMROUTE (UNIQUEITEM_ID, LASTOUTROUTE_ID) values (7405, 7404)");
		// The scheduler starts only after every seed row is in place.
		ServerTestContext.startScheduler();
	}

	@AfterAll
	static void stopServer() {
		context.close();
		Main.applicationContext = null;
	}

	/**
	 * Each call builds a new English-language user, plant and business unit session, so the two
	 * lookups in the test share no session state.
	 */
	private static <R> R inSessionAndTransaction(Work<R> work) throws Exception {
		Language english = new Language(1);
		english.setCode("en");
		SysUserProfile user = new SysUserProfile(1);
		user.setLanguage(english);
		Plant plant = new Plant(1);
		plant.setCode("P1");
		BusinessUnit businessUnit = new BusinessUnit(11);
		businessUnit.setPlant(plant);
		Session session = ServerSessionMgr.createTestSession();
		session.setSysUserProfile(user);
		session.setBusinessUnit(businessUnit);
		session.updateCurrentLanguage(english);
		ServerSessionMgr.startNestedSession(session);
		// Unlike the stock delivery test, this transaction is obtained from the session object.
		Transaction trans = TransactionManager.getInstance().getTransaction(session, "ReturnToStockOrRagProcessTest", "run");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			return work.run();
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
			ServerSessionMgr.endNestedSession();
		}
	}

	@Test
	void aScannedPoolItemGoesBackToStockAndAnUnknownCodeIsRefused() throws Exception {
		DTOUniqueItemReturnToStock returned = inSessionAndTransaction(
				() -> Main.getBean(ReturnToStockOrRagProcess.class).getUniqueItemForReturnToStockInBatch(0, "R7405", true));
		// These values trace the seed rows: item 7405, customer 7401 holding number 17401, and
		// last out route 7404 holding number 74.
		assertEquals(7405, returned.getUniqueItem().getID());
		assertEquals(17401, returned.getUniqueItem().getCustomer().getNumber());
		assertEquals(74, returned.getUniqueItem().getUniqueItemRoute().getLastOutRoute().getRouteNumber());
		assertEquals(ReturnToStockOrRagProcess.ACTION_NO_ACTION, returned.getReturnAction());

		// No UNIQUEITEM row has primary id R9999, so the lookup is refused with
		// ServerArchipelException.
		assertThrows(ServerArchipelException.class, () -> inSessionAndTransaction(
				() -> Main.getBean(ReturnToStockOrRagProcess.class).getUniqueItemForReturnToStockInBatch(0, "R9999", true)));
	}
}
