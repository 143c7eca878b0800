/*
 * Starts a full server context on a shared test database and seeds plants, a user, customers,
 * routes, contacts, prices and a standard delivery once. It then drives the customer area in two
 * ways. The contact test logs in through the authentication client and calls the contact manager
 * with the returned session id. The other tests run their job in-process through inSession, which
 * opens a dummy session and a pooled transaction, commits on success and unwinds both in every
 * case. Results are read back with the shared rows helper, and rows a test adds stay for the tests
 * after it.
 */
package obvatia.bl.customer;

import static obvatia.bl.ServerTestContext.client;
import static obvatia.bl.ServerTestContext.encrypt;
import static obvatia.bl.ServerTestContext.rows;
import static obvatia.bl.ServerTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import obvatia.bl.Main;
import obvatia.bl.ServerTestContext;
import obvatia.bl.contact.ContactMgr;
import obvatia.bl.contact.IContactMgr;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.session.IAuthenticationMgr;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Date;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The customer area's jobs as a logged-in client and the area's services reach them: contacts loaded with the code of
 * their customer's route stops, a price update of the general wash price lists and of a business unit's customers' own prices, all
 * lines of a line delegate listed, and standard deliveries listed with their plant departments.
 */
class CustomerJobsTest {

	/**
	 * Kept so stopServer can close it after all tests.
	 */
	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void startServer() throws Exception {
		context = ServerTestContext.start();
		ServerTestContext.bindNameService();
		// The licence is set for plant 1 with code P1, the same id and code as the seeded PLANT
		// row and the dummy session's plant.
		ServerTestContext.behindTheLicenceCheck(1, "P1");
		sql("insert into PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID) values (1, 'P1', 'Plant one', 1)",
				"insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID, CODE) values (11, 1, 'BU1')",
				"insert into SYSTEMUSER (SYSTEMUSER_ID, USERNAME, USERGROUP_ID, LANGUAGE_ID, ACTIVE, PASSWORD) values (50, 'ANNA', 1, 1, 'Y', '"
						+ encrypt("secret") + "')",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID) values (61, 6001, 'Hotel', 11), (62, 6002, 'Clinic', 11)",
				// customer 61 stops on route A1 as stop 10, customer 62 on two routes
				"insert into ROUTE (ROUTE_ID, ROUTENUMBER, ROUTECODE) values (71, '71', 'A1'), (72, '72', 'B2')",
				"insert into ROUTESTOP (ROUTESTOP_ID, ROUTE_ID, CUSTOMER_ID, STOPNUMBER, DATEINACTIVE) values (81, 71, 61, 10, date '2999-12-31'),"
						+ " (82, 71, 62, 20, date '2999-12-31'), (83, 72, 62, 5, date '2999-12-31')",
				"insert into CONTACT (CONTACT_ID, CUSTOMER_LINK_ID, BUSINESSUNIT_ID, CALLNUMBER, STATUS, PRIORITY) values (91, 61, 11, 1, 1, 1),"
						+ " (92, 62, 11, 2, 1, 1)",
				// two general wash price lists with a price each
				"insert into PRODUCT (PRODUCT_ID, CODE) values (101, 'COAT')", "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (102, 'L')",
				"insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (103, 'F')",
				"insert into CURRENCY (CURRENCY_ID, CODE, DECIMALS) values (1, 'EUR', 2)",
				"insert into GENERALPRICELIST (GENERALPRICELIST_ID, PRICETYPE, CODE, ACTIVE, CURRENCY_ID) values (111, 1, 'W1', 'Y', 1), (112, 1, 'W2', 'Y', 1)",
				"insert into GENERALWASHPRICE (GENERALWASHPRICE_ID, GENERALPRICELIST_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, PRICE, STARTDATE,"
						+ " PRICETYPE) values (121, 111, 101, 102, 103, 2, date '2026-01-01', 1), (122, 112, 101, 102, 103, 3, date '2026-01-01', 1)",
				// the weighing categories of customer 61
				"insert into WEIGHINGCATEGPERCUSTOMER (WEIGHINGCATEGPERCUSTOMER_ID, CUSTOMER_ID, WEIGHINGCATEGORY_ID, INVOICEMETHOD) values (131, 61, 5, 2),"
						+ " (132, 61, 6, 3)",
				// a standard delivery of customer 61 packed in plant department PACK
				"insert into PLANTDEPARTMENT (PLANTDEPARTMENT_ID, CODE, PLANT_ID) values (141, 'PACK', 1)",
				"insert into TRANSPORTARTICLE (TRANSPORTARTICLE_ID, CODE) values (142, 'CART')",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (143, 61, 1)",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (144, 143, 1)",
				"insert into STANDARDDELIVERY (STANDARDDELIVERY_ID, DISTRIBUTIONPOINT_ID, TRANSPORTARTICLE_ID, PLANTDEPARTMENT_ID, SEQUENCENUMBER) values"
						+ " (145, 144, 142, 141, 1)");
	}

	@AfterAll
	static void stopServer() {
		// Also clears the static context on Main, so no later test class sees these beans.
		context.close();
		Main.applicationContext = null;
	}

	/**
	 * Runs one job as a plant-1 session inside a pooled transaction and returns the job's result.
	 * The transaction is committed only if the job returns normally. The finally block ends the
	 * transaction, releases it and ends the session, in reverse order of opening, whether the job
	 * throws or not.
	 */
	private static <T> T inSession(Callable<T> job) throws Exception {
		Plant plant = new Plant(1);
		plant.setCode("P1");
		plant.setLanguage(new Language(1));
		// The dummy session is built from a plant whose id, code and language match the seeded
		// plant.
		Session session = Main.getBean(ServerSessionMgr.class).createDummySession(plant);
		ServerSessionMgr.startNestedSession(session);
		Transaction trans = TransactionManager.getInstance().getTransaction(50L, "CustomerJobsTest", "job");
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			T result = job.call();
			Transaction.commit();
			return result;
		} finally {
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
			ServerSessionMgr.endNestedSession();
		}
	}

	@Test
	void contactsAreLoadedWithTheCodeOfTheirCustomersRouteStops() throws Exception {
		// The login is given the user name in lower case, while the stored row holds it in
		// capitals.
		String sessionUUID = client(IAuthenticationMgr.class, null).login("anna", encrypt("secret"), null, "127.0.0.1", 4000, false).getSessionUUID();
		IContactMgr contacts = client(IContactMgr.class, sessionUUID);
		// Customer 61 has one stop, so its code is route code and stop number joined by a dash: A1
		// and 10. Customer 62 stops on two routes and gets the multiple marker instead.
		assertEquals("A1-10", contacts.getContactInfoForId(91).getRouteStopCode());
		assertEquals("<Multiple>", contacts.getContactInfoForId(92).getRouteStopCode());
	}

	@Test
	void aPriceUpdateRaisesThePricesOfTheGeneralPriceLists() throws Exception {
		// the general wash price lists (list type 1) of all codes and products, 10 % up from 2026-07-01, committed
		inSession(() -> {
			// The three price-update calls in this class differ only in the fourth and fifth
			// values after the listener; every other argument is the same.
			Main.getBean(PriceUpdates.class).updatePrices(new ProxyCallbackProgressListener(new CallbackObject("prices")), 1, 0, 11, true, 1, true, null, null,
					true, null, null, true, null, null, true, null, null, true, 0, 0, true, true, true, true, true, true, true, true, true, null, null, null,
					null, null, null, null, null, null, null, 0, 0, 0, 0, null, null, null, null, null, null, false, false, true, 10, false, 0, false, 0,
					Date.valueOf("2026-07-01"), false, false, false, true, true, 0, 0);
			return null;
		});
		// Each list's old price rises 10 %, so 2 becomes 2.20 and 3 becomes 3.30. Multiplied by
		// 100 and cast to int, they read 220 and 330. The expected text separates rows with ';'
		// and columns with '|'.
		assertEquals("111|220;112|330", rows("select GENERALPRICELIST_ID, cast(PRICE * 100 as int) from GENERALWASHPRICE where STARTDATE = date '2026-07-01'"
				+ " order by GENERALPRICELIST_ID"));
	}

	@Test
	void aPriceUpdateRaisesTheOwnPricesOfTheBusinessUnitsCustomers() throws Exception {
		// customer 61 of business unit 11 has its own weight price list: soiled category 5 at 4.00
		sql("update CUSTOMER set CURRENCY_ID = 1 where CUSTOMER_ID = 61", "insert into WEIGHINGCATEGORY (WEIGHINGCATEGORY_ID, CODE) values (5, 'SOIL')",
				"insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, PRICETYPE, PRIORITY, DATEACTIVE) values (141, 61, 5, 1, date '2026-01-01')",
				"insert into CUSTOMERWEIGHTPRICE (CUSTOMERWEIGHTPRICE_ID, CUSTOMER_ID, WEIGHINGCATEGORY_ID, PRICE, STARTDATE) values (151, 61, 5, 4, date '2026-01-01')");
		// the customers' soiled weight prices (list type 5) of business unit 11, 10 % up from 2026-07-01, committed
		inSession(() -> {
			Main.getBean(PriceUpdates.class).updatePrices(new ProxyCallbackProgressListener(new CallbackObject("prices")), 1, 0, 11, false, 5, true, null, null,
					true, null, null, true, null, null, true, null, null, true, 0, 0, true, true, true, true, true, true, true, true, true, null, null, null,
					null, null, null, null, null, null, null, 0, 0, 0, 0, null, null, null, null, null, null, false, false, true, 10, false, 0, false, 0,
					Date.valueOf("2026-07-01"), false, false, false, true, true, 0, 0);
			return null;
		});
		// The old 4.00 raised 10 % is 4.40, read as 440 after the same multiply-by-100 int cast.
		assertEquals("61|5|440", rows("select CUSTOMER_ID, WEIGHINGCATEGORY_ID, cast(PRICE * 100 as int) from CUSTOMERWEIGHTPRICE where STARTDATE = date '2026-07-01'"));
	}

	@Test
	void anInsurancePriceUpdateWithoutTheInsuranceModuleEnds() throws Exception {
		// customer 62 has an insurance price list (price type 9) and a product line; the insurance price product module is off
		sql("insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, PRICETYPE, PRIORITY, DATEACTIVE) values (146, 62, 9, 1, date '2026-01-01')",
				"insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE)"
						+ " values (147, 62, 101, 102, 103, date '2026-01-01')");
		// the customers' insurance prices (list type 19) of business unit 11 from 2026-07-01: the run passes over the line
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> inSession(() -> {
			Main.getBean(PriceUpdates.class).updatePrices(new ProxyCallbackProgressListener(new CallbackObject("prices")), 1, 0, 11, false, 19, true, null, null,
					true, null, null, true, null, null, true, null, null, true, 0, 0, true, true, true, true, true, true, true, true, true, null, null, null,
					null, null, null, null, null, null, null, 0, 0, 0, 0, null, null, null, null, null, null, false, false, true, 10, false, 0, false, 0,
					Date.valueOf("2026-07-01"), false, false, false, true, true, 0, 0);
			return null;
		}));
	}

	@Test
	void allLinesOfALineDelegateAreListed() throws Exception {
		// Called with null and the class, it returns every seeded weighing-category row, expected
		// in id order 131 then 132.
		List<?> lines = inSession(() -> new ContactMgr().genericGetAll(null, WeighingCategoryPerCustomer.class));
		assertEquals(List.of(131L, 132L), lines.stream().map(l -> ((WeighingCategoryPerCustomer) l).getID()).collect(Collectors.toList()));
	}

	@Test
	void standardDeliveriesAreListedWithTheirPlantDepartments() throws Exception {
		List<?> deliveries = inSession(() -> new ContactMgr().genericGetAll(null, StandardDelivery.class));
		// get(0) is the only seeded standard delivery. Its plant department comes back with the
		// seeded code and the id of its plant.
		PlantDepartment packing = ((StandardDelivery) deliveries.get(0)).getPlantDepartment();
		assertEquals("PACK|1", packing.getCode() + "|" + packing.getPlant().getID());
	}
}
