/*
 * Drives InterfaceBOSWebSrv through WebServiceTestContext against one shared data set. setUp
 * starts the context and inserts one customer with a department, a distribution point, two
 * products on its list and two standard delivery lines. Each test runs its call inside inSession,
 * takes the service from Main.getBean, calls one method and reads the result from
 * getABSServerResponse() on the same instance, checking what was stored with value() queries.
 * run() turns code pairs into turnover groups for processTurnoverGroup, and standardDeliveries()
 * returns the XML answer and the response together.
 */
package obvatia.bl.delivery;

import static obvatia.bl.webservice.WebServiceTestContext.header;
import static obvatia.bl.webservice.WebServiceTestContext.inSession;
import static obvatia.bl.webservice.WebServiceTestContext.sql;
import static obvatia.bl.webservice.WebServiceTestContext.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.billing.SalesJournalGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Language;
import obvatia.bl.product.Activity;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.webservice.WebServiceTestContext;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.util.ABSDateUtils;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.standarddeliveryresponse.StandardDeliveryProduct;
import obvatia.webservice.generated.xmlbindings.standarddeliveryresponse.StandardDeliveryResponse;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The BOS delivery and product web service as the web service tier calls it, on H2 in Oracle mode: the standard
 * deliveries of a distribution point on a day are answered per line and delivery day, an unknown department is refused
 * with CUS003; a request of two turnover groups is stored with their sales journal group and a description, one whose
 * sales journal group is unknown is refused with PRD010 and nothing of it is stored; a product group moved to an
 * activity that its customers lack is stored, and the activity is added to them.
 */
class InterfaceBOSWebSrvTest {

	@BeforeAll
	static void setUp() throws Exception {
		// The rows below are shared by all tests of the class; tests only add rows on top of them
		// and never remove any.
		WebServiceTestContext.start();
		sql("insert into SALESJOURNALGROUP (SALESJOURNALGROUP_ID, CODE, ACTIVE) values (61, 'SALES', 'Y')",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DATEACTIVE, DATEINACTIVE) values (361, 3601, 'Spa', date '2000-01-01', date '2099-12-31')",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, ACTIVE) values (362, 361, 1, 'Y')",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, ACTIVE) values (363, 362, 1, 'Y')",
				"insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE) values (364, 'APRON', 1), (365, 'CAP', 1)",
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (366, 'L')",
				"insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (367, 'IRON')",
				"insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) "
						+ "values (368, 363, 364, 366, 367), (369, 363, 365, 366, 367)",
				"insert into STANDARDDELIVERYLINE (STANDARDDELIVERYLINE_ID, PRODUCTLISTPERDISTRIBPOINT_ID, DATEACTIVE, DATEINACTIVE) "
						+ "values (370, 368, date '2000-01-01', date '2099-12-31'), (371, 369, date '2000-01-01', date '2099-12-31')");
	}

	/**
	 * Only codes are set; the ID 61 that the test expects comes from the SALES row in setUp, found
	 * by its code.
	 */
	private static TurnoverGroup turnoverGroup(String code, String salesJournalGroupCode) {
		TurnoverGroup group = new TurnoverGroup();
		group.setCode(code);
		SalesJournalGroup salesJournalGroup = new SalesJournalGroup();
		salesJournalGroup.setCode(salesJournalGroupCode);
		group.setSalesJournalGroup(salesJournalGroup);
		return group;
	}

	/**
	 * Arguments come in pairs of group code and sales journal group code: run("RENT", "SALES",
	 * "WASH", "SALES") gives two groups, and an odd count fails on the index i + 1.
	 */
	private static ABSServiceResponse run(String... codesAndJournals) throws Exception {
		ArrayList<TurnoverGroup> groups = new ArrayList<TurnoverGroup>();
		for (int i = 0; i < codesAndJournals.length; i += 2)
			groups.add(turnoverGroup(codesAndJournals[i], codesAndJournals[i + 1]));
		return inSession(() -> {
			ServerSessionMgr.getCurrentSession().setCurrentLanguage(new Language(1));
			InterfaceBOSWebSrv ws = Main.getBean(InterfaceBOSWebSrv.class);
			ws.processTurnoverGroup(ServerSessionMgr.getCurrentSession(), groups, header("New", "TURNOVERGROUP"));
			// Read from the same bean instance right after the call, so the response belongs to
			// this call.
			return ws.getABSServerResponse();
		});
	}

	@Test
	void standardDeliveriesOfTheDayAreAnsweredAndAnUnknownDepartmentIsRefused() throws Exception {
		// 2030-01-07 falls on a Monday; day is whatever number getABSDayOfWeek gives for that
		// date.
		Timestamp monday = Timestamp.valueOf("2030-01-07 08:00:00");
		int day = ABSDateUtils.getABSDayOfWeek(new java.sql.Date(monday.getTime()));
		sql("insert into STANDARDDELIVERYAMOUNT (STANDARDDELIVERYLINE_ID, DAY_ID, AMOUNT) values (370, " + day + ", 5), (371, " + day + ", 7), (370, "
				+ (day % 7 + 1) + ", 3)");
		// Department number 1 exists for customer number 3601, so an OK answer is expected.
		Object[] answer = standardDeliveries(1, monday);
		assertEquals("OK", ((ABSServiceResponse) answer[1]).getResponseCode());
		StandardDeliveryResponse response = (StandardDeliveryResponse) WebServiceProcess.convertXMLToObject(
				StandardDeliveryResponse.class.getPackage().getName(), (String) answer[0]);
		List<StandardDeliveryProduct> products = response.getStandardDeliveries().getStandardDeliveryProduct();
		// Two amounts on day and one on the following day give three entries; the checked
		// positions expect APRON's two entries before CAP's.
		assertEquals(3, products.size(), "an entry per line and delivery day");
		assertEquals("APRON/L/IRON/5/" + day, entry(products.get(0)));
		assertEquals("CAP/L/IRON/7/" + day, entry(products.get(2)));

		// No department 9 exists for customer 3601, so the same call is refused.
		ABSServiceResponse refused = (ABSServiceResponse) standardDeliveries(9, monday)[1];
		assertEquals("ERROR", refused.getResponseCode());
		assertEquals("CUS003", refused.getCode());
		assertEquals("Department does not exist", refused.getMessage());
	}

	/**
	 * Joins the fields with '/', for example "APRON/L/IRON/5/" followed by the day number.
	 */
	private static String entry(StandardDeliveryProduct product) {
		return product.getProductCode() + "/" + product.getSizecode() + "/" + product.getFinishingMethodCode() + "/" + product.getQuantity() + "/"
				+ product.getCountingDay();
	}

	private static Object[] standardDeliveries(long departmentNumber, Timestamp date) throws Exception {
		return inSession(() -> {
			InterfaceBOSWebSrv ws = Main.getBean(InterfaceBOSWebSrv.class);
			// 3601 is the CUSTOMERNUMBER inserted in setUp; System.nanoTime() makes the fifth
			// argument differ from call to call.
			String xml = ws.getStandardDeliveryProducts(3601, departmentNumber, 1, date, "M-" + System.nanoTime(), "STANDARDDELIVERY", "TEST", null, null);
			// The lambda can return only one value, so index 0 holds the XML and index 1 holds the
			// response.
			return new Object[] { xml, ws.getABSServerResponse() };
		});
	}

	@Test
	void turnoverGroupsAreAddedAndAnUnknownSalesJournalGroupIsRefused() throws Exception {
		ABSServiceResponse added = run("RENT", "SALES", "WASH", "SALES");
		// On failure, the message shows the service's code and text.
		assertEquals("OK", added.getResponseCode(), added.getCode() + " " + added.getMessage());
		// Both groups are found active and linked to sales journal group 61, which the service
		// resolved from the code SALES.
		assertEquals("2", value("select count(*) from TURNOVERGROUP where CODE in ('RENT', 'WASH') and SALESJOURNALGROUP_ID = 61 and ACTIVE = 'Y'"));
		assertEquals("WASH", value("select D.DESCRIPTION from TURNOVERGROUP_DESC D join TURNOVERGROUP T on T.TURNOVERGROUP_ID = D.TURNOVERGROUP_ID "
				+ "where T.CODE = 'WASH'"), "a group without description is described by its code");

		// One group whose sales journal group code has no row.
		ABSServiceResponse refused = run("LOSS", "NOSUCH");
		assertEquals("ERROR", refused.getResponseCode());
		assertEquals("PRD010", refused.getCode());
		assertTrue(refused.getMessage().contains("Sales journal group does not exist") && refused.getMessage().contains("LOSS"), refused.getMessage());
		// A count of 0 shows that the refused group was not stored.
		assertEquals("0", value("select count(*) from TURNOVERGROUP where CODE = 'LOSS'"));
	}

	@Test
	void aProductGroupMovedToAnActivityThatItsCustomersLackIsStoredAndTheActivityAddedToThem() throws Exception {
		// Customer 381 has only LAUNDRY (383), while its default business unit 382 offers LAUNDRY
		// and HIRE; TOWELS (386) is under LAUNDRY and linked to customer 381.
		sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, DATEACTIVE) values (381, 3801, 'Inn', 382, date '2000-01-01')",
				"insert into ACTIVITY (ACTIVITY_ID, CODE, ACTIVE) values (383, 'LAUNDRY', 'Y'), (384, 'HIRE', 'Y')",
				"insert into BUSINESSUNITACTIVITIES (BUSINESSUNIT_ID, ACTIVITY_ID) values (382, 383), (382, 384)",
				"insert into CUSTOMERACTIVITIES (CUSTOMERACTIVITIES_ID, CUSTOMER_ID, ACTIVITY_ID) values (385, 381, 383)",
				"insert into PRODUCTGROUP (PRODUCTGROUP_ID, CODE, ACTIVITY_ID, ACTIVE) values (386, 'TOWELS', 383, 'Y')",
				"insert into PRODUCTGROUPPERCUSTOMER (PRODUCTGROUP_ID, CUSTOMER_ID) values (386, 381)",
				"insert into DIALOGS (DIALOG_ID, CODE) values (387, 'ProductGroup')");
		ProductGroup towels = new ProductGroup();
		towels.setCode("TOWELS");
		Activity hire = new Activity();
		hire.setCode("HIRE");
		// The activity carries only the code HIRE; the ID 384 checked below is the row with that
		// code.
		towels.setActivity(hire);
		ArrayList<ProductGroup> groups = new ArrayList<ProductGroup>();
		groups.add(towels);
		ABSServiceResponse answer = inSession(() -> {
			ServerSessionMgr.getCurrentSession().setCurrentLanguage(new Language(1));
			InterfaceBOSWebSrv ws = Main.getBean(InterfaceBOSWebSrv.class);
			ws.processProductGroup(ServerSessionMgr.getCurrentSession(), groups, header("Update", "PRODUCTGROUP"));
			return ws.getABSServerResponse();
		});
		assertEquals("OK", answer.getResponseCode(), answer.getCode() + " " + answer.getMessage());
		// The product group now points to HIRE (384).
		assertEquals("384", value("select ACTIVITY_ID from PRODUCTGROUP where PRODUCTGROUP_ID = 386"));
		// Exactly one CUSTOMERACTIVITIES row links customer 381 to HIRE, so the activity was added
		// once.
		assertEquals("1", value("select count(*) from CUSTOMERACTIVITIES where CUSTOMER_ID = 381 and ACTIVITY_ID = 384"));
	}
}
