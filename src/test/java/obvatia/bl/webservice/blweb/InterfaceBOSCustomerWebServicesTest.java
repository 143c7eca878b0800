/*
 * Each test builds generated JAXB request objects or business objects, hands them to an interface
 * bean taken from Main, and checks both the returned text and the rows left in the shared
 * database. setUp starts the shared context and seeds customers, activities, an invoice frequency,
 * a lost reason, a competitor, contracts, a wearer, a currency, two price lists with their user
 * groups, products, a size and a finishing method. Most calls run inside inSession; inTransaction
 * wraps the customer activity interface and the price list load. The price list helpers first set
 * the session language as a login would. Rows persist across tests that run in no fixed order, so
 * most tests work on their own codes or ids.
 */
package obvatia.bl.webservice.blweb;

import static obvatia.bl.webservice.WebServiceTestContext.header;
import static obvatia.bl.webservice.WebServiceTestContext.inSession;
import static obvatia.bl.webservice.WebServiceTestContext.inTransaction;
import static obvatia.bl.webservice.WebServiceTestContext.sql;
import static obvatia.bl.webservice.WebServiceTestContext.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.InterfaceBOSGeneralPriceList;
import obvatia.bl.customer.InterfaceBOSGeneralPriceListLine;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Activity;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceTestContext;
import obvatia.dal.customer.IPDGeneralPriceList;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.generalpricelistlinerequest.GeneralPriceListLineRequest;
import obvatia.webservice.generated.xmlbindings.generalpricelistlinerequest.GeneralPriceListLineType;
import obvatia.webservice.generated.xmlbindings.generalpricelistrequest.GeneralPriceListRequest;
import obvatia.webservice.generated.xmlbindings.generalpricelistrequest.GeneralPriceListType;
import obvatia.webservice.generated.xmlbindings.inactivatecustomerrequest.InactivateCustomerRequest;
import obvatia.webservice.generated.xmlbindings.inactivatecustomerrequest.InactivateCustomerType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The customer web services as the web service tier calls them: customer activities, the
 * inactivation of customers, general price lists and their lines, each with a request of two items
 * and one with a mistake that the interface checks for, answered with its code and text; on H2 in
 * Oracle mode, the price lists with the module of their user groups licensed.
 */
class InterfaceBOSCustomerWebServicesTest {

	@BeforeAll
	static void setUp() throws Exception {
		WebServiceTestContext.start();
		sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DATEACTIVE, DATEINACTIVE, DEFAULTBUSINESSUNIT_ID, INVOICEFREQUENCY_ID) "
				+ "values (200, 2200, 'Clinic', date '2000-01-01', date '2099-12-31', 4, 270), (201, 2201, 'School', date '2000-01-01', date '2099-12-31', 4, 270), "
				+ "(202, 2202, 'Hotel', date '2000-01-01', date '2099-12-31', 4, 270)",
				"insert into ACTIVITY (ACTIVITY_ID, CODE, ACTIVE) values (260, 'WASH', 'Y'), (261, 'RENT', 'Y')",
				"insert into BUSINESSUNITACTIVITIES (BUSINESSUNIT_ID, ACTIVITY_ID, INVOICEDBYBUSINESSUNIT_ID) values (4, 260, 4), (4, 261, 4)",
				"insert into INVOICEFREQUENCY (INVOICEFREQUENCY_ID, INVOICEFREQUENCYNUMBER) values (270, 1)",
				"insert into PLANTINVOICEFREQUENCY (PLANTINVOICEFREQUENCY_ID, PLANT_ID, INVOICEFREQUENCY_ID, DEFAULTFREQUENCY) values (271, 2, 270, 'Y')",
				"insert into GAINLOSTREASON (GAINLOSTREASON_ID, CODE, LOSTREASON) values (280, 'PRICE', 'Y')",
				"insert into COMPETITOR (COMPETITOR_ID, CODE) values (281, 'RIVAL')",
				"insert into CONTRACTSPERCUSTOMER (CONTRACTSPERCUSTOMER_ID, CODE, CUSTOMER_ID, DATEACTIVE, DATEINACTIVE) "
						+ "values (290, 'C1', 201, date '2000-01-01', date '2099-12-31'), (291, 'C2', 202, date '2000-01-01', date '2099-12-31')",
				"insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, DATEACTIVE, DATEINACTIVE) values (292, 201, 1, date '2000-01-01', date '2099-12-31')",
				"insert into CURRENCY (CURRENCY_ID, CODE) values (9300, 'GPLEUR')",
				"insert into GENERALPRICELIST (GENERALPRICELIST_ID, PRICETYPE, CODE, DESCRIPTION, ACTIVE, CURRENCY_ID) values (9310, 1, 'GPLW1', 'Wash', 'Y', 9300), "
						+ "(9311, 2, 'GPLR1', 'Rent', 'Y', 9300)",
				"insert into PRICELISTUSERGROUP (GENERALPRICELIST_ID, USERGROUP_ID) values (9310, 1), (9310, 2), (9311, 1)",
				"insert into PRODUCT (PRODUCT_ID, CODE, ACTIVE, TYPEOFMERCHANDISE) values (9320, 'GPLTOWEL', 'Y', 1), (9321, 'GPLSHEET', 'Y', 1)",
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (9322, 'GPLM')",
				"insert into PRODUCTSIZE (PRODUCT_ID, SIZEDEFINITION_ID) values (9320, 9322), (9321, 9322)",
				"insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE, ACTIVE) values (9323, 'GPLFOLD', 'Y')");
	}

	/**
	 * Refers to everything by code or number: customer 2200 resolves to customer 200, BU4 to
	 * business unit 4, and invoice frequency number 1 to row 270. These are the values the count
	 * query in the test checks.
	 */
	private static CustomerActivities activity(String activityCode) {
		CustomerActivities ca = new CustomerActivities();
		Customer customer = new Customer();
		customer.setNumber(2200);
		ca.setCustomer(customer);
		Activity activity = new Activity();
		activity.setCode(activityCode);
		ca.setActivity(activity);
		BusinessUnit processBU = new BusinessUnit();
		processBU.setCode("BU4");
		ca.setProcessBusinessUnit(processBU);
		InvoiceFrequency frequency = new InvoiceFrequency();
		frequency.setInvoiceFrequencyNumber(1);
		ca.setInvoiceFrequency(frequency);
		return ca;
	}

	/**
	 * Run in inTransaction, so a refused request is rolled back and its ABSWebServiceException
	 * reaches the caller.
	 */
	private static String customerActivities(String transactionType, String... activityCodes) throws Exception {
		return inTransaction(() -> {
			InterfaceBOSCustomerActivity ws = Main.getBean(InterfaceBOSCustomerActivity.class);
			ArrayList<CustomerActivities> list = new ArrayList<CustomerActivities>();
			for (String code : activityCodes)
				list.add(activity(code));
			ws.setArrayObjectToProcess(list);
			return ws.processMethod(header(transactionType, "CUSTOMERACTIVITY"));
		});
	}

	@Test
	void customerActivitiesAreAddedAndAnUnknownActivityIsRefused() throws Exception {
		String xml = customerActivities("New", "WASH", "RENT");
		// INVOICEBUSINESSUNIT_ID 4 comes from the seeded business unit activity row, which names
		// business unit 4 as the invoicing one.
		assertEquals("2", value("select count(*) from CUSTOMERACTIVITIES where CUSTOMER_ID = 200 and PROCESSBUSINESSUNIT_ID = 4 "
				+ "and INVOICEBUSINESSUNIT_ID = 4 and INVOICEFREQUENCY_ID = 270 and CUTOFFDATE is not null"));
		// Splitting with limit -1 keeps trailing empty parts, so n occurrences of the tag give n +
		// 1 parts; here 3 parts mean 2 activities.
		assertEquals(2, xml.split("<CustomerActivity>", -1).length - 1, xml);

		// WASH is already on the customer, giving ABS001; DRYCLEAN has no activity row, giving
		// ABS002.
		ABSWebServiceException again = assertThrows(ABSWebServiceException.class, () -> customerActivities("New", "WASH"));
		assertEquals("ABS001", again.getMessage());
		ABSWebServiceException unknown = assertThrows(ABSWebServiceException.class, () -> customerActivities("New", "DRYCLEAN"));
		assertEquals("ABS002", unknown.getMessage());
		// Still two rows, so neither refusal left anything behind.
		assertEquals("2", value("select count(*) from CUSTOMERACTIVITIES where CUSTOMER_ID = 200"));
	}

	/**
	 * Competitor RIVAL is row 281, and wearers are to be inactivated too, so the wearer of
	 * customer 2201 is affected.
	 */
	private static InactivateCustomerType inactivation(long customerNumber, String lostReasonCode) {
		InactivateCustomerType type = new obvatia.webservice.generated.xmlbindings.inactivatecustomerrequest.ObjectFactory().createInactivateCustomerType();
		type.setCustomerNumber(customerNumber);
		type.setLostReasonCode(lostReasonCode);
		type.setLostCompetitorCode("RIVAL");
		type.setInactivateWearers(true);
		return type;
	}

	/**
	 * Only a session, no transaction from the test; the result is the interface's response code
	 * and message joined by a space.
	 */
	private static String inactivate(InactivateCustomerType... customers) throws Exception {
		InactivateCustomerRequest request = new obvatia.webservice.generated.xmlbindings.inactivatecustomerrequest.ObjectFactory().createInactivateCustomerRequest();
		for (InactivateCustomerType customer : customers)
			request.getInactivateCustomer().add(customer);
		return inSession(() -> {
			InterfaceBOSWebSrvInactivateCustomer ws = Main.getBean(InterfaceBOSWebSrvInactivateCustomer.class);
			ws.inactivateCustomer(request, header("Update", "INACTIVATECUSTOMER"));
			return ws.getABSServerResponse().getCode() + " " + ws.getABSServerResponse().getMessage();
		});
	}

	@Test
	void customersAreInactivatedWithTheirContractsAndWearersAndAnUnknownReasonIsRefused() throws Exception {
		// The second item's reason NOSUCH is unknown, so the response is CUS082, and customer 201
		// of the first, valid item keeps its seeded end date.
		assertEquals("CUS082 Lost reason does not exist", inactivate(inactivation(2201, "PRICE"), inactivation(2202, "NOSUCH")));
		assertEquals("2099-12-31", value("select to_char(DATEINACTIVE, 'YYYY-MM-DD') from CUSTOMER where CUSTOMER_ID = 201"), "the whole request is rolled back");

		// a product list line of the lost customer that runs on without an end date
		sql("insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, DATEACTIVE) values (293, 201, date '2000-01-01')");
		// Both items are now valid; the response is not checked, only the rows.
		inactivate(inactivation(2201, "PRICE"), inactivation(2202, "PRICE"));
		// Today is taken from the database, not the JVM, in the same year-month-day text the
		// queries below produce.
		String today = value("select cast(current_date as varchar)");
		assertEquals(today, value("select to_char(DATEINACTIVE, 'YYYY-MM-DD') from PRODUCTLISTPERCUSTOMER where PRODUCTLISTPERCUSTOMER_ID = 293"));
		assertEquals(today, value("select to_char(DATEINACTIVE, 'YYYY-MM-DD') from CUSTOMER where CUSTOMER_ID = 202"));
		// Contract 290 belongs to customer 201 and gets reason 280 (PRICE) and competitor 281
		// (RIVAL) besides its end date.
		assertEquals(today + "/280/281", value("select to_char(DATEINACTIVE, 'YYYY-MM-DD') || '/' || LOSTREASON_ID || '/' || LOSTCOMPETITOR_ID from CONTRACTSPERCUSTOMER where CONTRACTSPERCUSTOMER_ID = 290"));
		// Wearer 292 of customer 201 is ended because inactivateWearers was set.
		assertEquals(today, value("select to_char(DATEINACTIVE, 'YYYY-MM-DD') from WEARER where WEARER_ID = 292"));
	}

	/** The session's language as the login sets it: the user's. */
	private static void loggedIn() throws Exception {
		Session session = ServerSessionMgr.getCurrentSession();
		session.setCurrentLanguage(session.getSysUserProfile().getLanguage());
	}

	private static GeneralPriceListType priceList(int priceType, String code, String currencyCode) {
		GeneralPriceListType type = new obvatia.webservice.generated.xmlbindings.generalpricelistrequest.ObjectFactory().createGeneralPriceListType();
		// A negative price type leaves it null; the failure test uses this.
		type.setPriceType(priceType < 0 ? null : BigInteger.valueOf(priceType));
		type.setPriceListCode(code);
		type.setDescription("List " + code);
		type.setCurrencyCode(currencyCode);
		return type;
	}

	private static String priceLists(String transactionType, GeneralPriceListType... lists) throws Exception {
		return priceLists(header(transactionType, "GENERALPRICELIST"), lists);
	}

	/**
	 * Taking the header lets a test send two requests with the same message id.
	 */
	private static String priceLists(ABSServiceHeader header, GeneralPriceListType... lists) throws Exception {
		GeneralPriceListRequest request = new obvatia.webservice.generated.xmlbindings.generalpricelistrequest.ObjectFactory().createGeneralPriceListRequest();
		for (GeneralPriceListType list : lists)
			request.getGeneralPriceList().add(list);
		return inSession(() -> {
			loggedIn();
			InterfaceBOSGeneralPriceList ws = Main.getBean(InterfaceBOSGeneralPriceList.class);
			String xml = ws.processGeneralPriceList(request, header);
			// Response code, message and XML are joined by spaces, so tests check the start of the
			// text or cut at the first '<'.
			return ws.getABSServerResponse().getResponseCode() + " " + ws.getABSServerResponse().getMessage() + " " + xml;
		});
	}

	@Test
	void generalPriceListsWithTheirUserGroupsAreRetrievedAndUpdated() throws Exception {
		// Retrieved by type and code, with no currency given.
		String retrieved = priceLists("Retrieve", priceList(1, "GPLW1", null), priceList(2, "GPLR1", null));
		assertTrue(retrieved.startsWith("OK") && retrieved.contains("GPLW1") && retrieved.contains("GPLR1"), retrieved);
		GeneralPriceList wash = new GeneralPriceList(9310);
		// Loaded in a transaction of the logged-in session; the user groups come back as 1 and 2
		// from the seeded PRICELISTUSERGROUP rows.
		inTransaction(() -> {
			loggedIn();
			Main.getBean(IPDGeneralPriceList.class).load(wash);
			return wash;
		});
		assertEquals("1 2", wash.getAllUserGroupsPerPriceList().stream().map(g -> String.valueOf(g.getID())).collect(Collectors.joining(" ")));

		assertTrue(priceLists("Update", priceList(1, "GPLW1", null), priceList(2, "GPLR1", null)).startsWith("OK"));
		// Descriptions become 'List ' plus the code, as priceList sets them. The three seeded user
		// group rows, two for 9310 and one for 9311, are still there.
		assertEquals("List GPLW1/List GPLR1/3", value("select listagg(DESCRIPTION, '/') within group (order by GENERALPRICELIST_ID) "
				+ "|| '/' || (select count(*) from PRICELISTUSERGROUP where GENERALPRICELIST_ID in (9310, 9311)) from GENERALPRICELIST where GENERALPRICELIST_ID in (9310, 9311)"));
	}

	@Test
	void twoNewGeneralPriceListsAreCreatedInOneRequestAndAnUnexpectedFailureIsAnsweredWithItsText() throws Exception {
		String created = priceLists("New", priceList(1, "GPLW2", "GPLEUR"), priceList(1, "GPLW3", "GPLEUR"));
		assertTrue(created.startsWith("OK"), created);
		// One GeneralPriceListID tag per created list, counted by the same split as in the
		// activity test.
		assertEquals(2, created.split("<GeneralPriceListID>", -1).length - 1, created);
		// Currency code GPLEUR resolves to currency row 9300.
		assertEquals("2", value("select count(*) from GENERALPRICELIST where CODE in ('GPLW2', 'GPLW3') and CURRENCY_ID = 9300"));

		// With no price type, the interface fails unexpectedly and answers ERROR with its generic
		// text.
		assertTrue(priceLists("New", priceList(-1, "GPLW4", "GPLEUR")).startsWith("ERROR Unexpected error while processing the request"));
	}

	@Test
	void aRepeatedGeneralPriceListRequestIsAnsweredWithTheResponseOfTheFirst() throws Exception {
		// One header for both calls, so both carry the same message id.
		ABSServiceHeader header = header("New", "GENERALPRICELIST");
		String first = priceLists(header, priceList(1, "GPLW5", "GPLEUR"));
		assertTrue(first.startsWith("OK") && first.contains("<GeneralPriceListID>"), first);
		String repeated = priceLists(header, priceList(1, "GPLW5", "GPLEUR"));
		// Cut at the first '<' to compare only the XML, not the code and message before it; one
		// row for GPLW5 shows the repeat created nothing.
		assertEquals(first.substring(first.indexOf('<')), repeated.substring(repeated.indexOf('<')));
		assertEquals("1", value("select count(*) from GENERALPRICELIST where CODE = 'GPLW5'"));
	}

	/**
	 * A price type 1 line on list GPLW1 (9310) with size GPLM, finishing method GPLFOLD and price
	 * 1.5.
	 */
	private static GeneralPriceListLineType priceLine(String productCode) {
		GeneralPriceListLineType type = new obvatia.webservice.generated.xmlbindings.generalpricelistlinerequest.ObjectFactory().createGeneralPriceListLineType();
		type.setPriceType(BigInteger.ONE);
		type.setPriceListCode("GPLW1");
		type.setProductCode(productCode);
		type.setSizeDefinitionCode("GPLM");
		type.setFinishingMethodCode("GPLFOLD");
		type.setPrice(1.5f);
		return type;
	}

	@Test
	void twoNewGeneralPriceListLinesAreAnsweredWithTheirIDs() throws Exception {
		GeneralPriceListLineRequest request = new obvatia.webservice.generated.xmlbindings.generalpricelistlinerequest.ObjectFactory().createGeneralPriceListLineRequest();
		request.getGeneralPriceListLine().add(priceLine("GPLTOWEL"));
		request.getGeneralPriceListLine().add(priceLine("GPLSHEET"));
		String xml = inSession(() -> {
			loggedIn();
			return Main.getBean(InterfaceBOSGeneralPriceListLine.class).processGeneralPriceListLine(request, header("New", "GENERALPRICELISTLINE"));
		});
		// The expected text lists the new row ids ordered by product id, towel 9320 before sheet
		// 9321 as in the request. Each id is wrapped in the tag and joined by a space, like the
		// matches taken from the response.
		assertEquals(value("select listagg('<GeneralPriceListLine_ID>' || GENERALWASHPRICE_ID || '</GeneralPriceListLine_ID>', ' ') within group (order by PRODUCT_ID) "
				+ "from GENERALWASHPRICE where GENERALPRICELIST_ID = 9310"), Pattern.compile("<GeneralPriceListLine_ID>\\d+</GeneralPriceListLine_ID>").matcher(xml).results()
						.map(MatchResult::group).collect(Collectors.joining(" ")), xml);
	}

	@Test
	void aWeightPriceLineAfterAProductLineIsAdded() throws Exception {
		// GPLK1 is a price type 5 list. The wash line goes on the extra list GPLW9, so list 9310,
		// whose lines another test compares, gets no new line.
		sql("insert into GENERALPRICELIST (GENERALPRICELIST_ID, PRICETYPE, CODE, DESCRIPTION, ACTIVE, CURRENCY_ID) values (9312, 5, 'GPLK1', 'Weight', 'Y', 9300), "
				+ "(9313, 1, 'GPLW9', 'Wash', 'Y', 9300)");
		GeneralPriceListLineType wash = priceLine("GPLTOWEL");
		wash.setPriceListCode("GPLW9");
		// The weight line gives only its type, list and price, with no product, size or finishing
		// method.
		GeneralPriceListLineType weight = new obvatia.webservice.generated.xmlbindings.generalpricelistlinerequest.ObjectFactory().createGeneralPriceListLineType();
		weight.setPriceType(BigInteger.valueOf(5));
		weight.setPriceListCode("GPLK1");
		weight.setPrice(2.5f);
		GeneralPriceListLineRequest request = new obvatia.webservice.generated.xmlbindings.generalpricelistlinerequest.ObjectFactory().createGeneralPriceListLineRequest();
		request.getGeneralPriceListLine().add(wash);
		request.getGeneralPriceListLine().add(weight);
		String xml = inSession(() -> {
			loggedIn();
			return Main.getBean(InterfaceBOSGeneralPriceListLine.class).processGeneralPriceListLine(request, header("New", "GENERALPRICELISTLINE"));
		});
		// skip(1) drops the wash line's id; the remaining id must be the weight price row on list
		// 9312 with price 2.5.
		assertEquals("<GeneralPriceListLine_ID>" + value("select GENERALWEIGHTPRICE_ID from GENERALWEIGHTPRICE where GENERALPRICELIST_ID = 9312 and PRICE = 2.5")
				+ "</GeneralPriceListLine_ID>", Pattern.compile("<GeneralPriceListLine_ID>\\d+</GeneralPriceListLine_ID>").matcher(xml).results().skip(1)
						.map(MatchResult::group).collect(Collectors.joining(" ")), xml);
	}
}
