/*
 * Drives InterfaceBOSWebSrvCustomer.processCustomer inside a server session, the same way the web
 * service tier calls it, and reads both the XML it returns and the response object the bean keeps.
 * WebServiceTestContext starts the H2 database in Oracle mode, and setUp seeds two customers plus
 * the reference rows that a new customer names by code. Helpers build requests: request makes a
 * bare customer 3401 with billing info, and newCustomer adds everything an insert needs. Tests
 * then check the outcome by SQL on the rows written and by the response codes. The customers
 * created use numbers 3401 to 3403 and are kept apart per test, except that the update in the
 * second test reuses 3401.
 */
package obvatia.bl.delivery;

import static obvatia.bl.webservice.WebServiceTestContext.header;
import static obvatia.bl.webservice.WebServiceTestContext.inSession;
import static obvatia.bl.webservice.WebServiceTestContext.sql;
import static obvatia.bl.webservice.WebServiceTestContext.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.CommunicationMethod;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.customer.CustomerDeliveryScheme;
import obvatia.bl.customer.CustomerPrepCharge;
import obvatia.bl.customer.CustomerWebSrv;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryDay;
import obvatia.bl.customer.MarketSegment;
import obvatia.bl.customer.SalesArea;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.FormLayout;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.webservice.WebServiceTestContext;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.customerresponse.CustomerResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The BOS customer web service as the web service tier calls it: a request to read two customers answers them, one
 * with a number that no customer has is refused with CUS001; a new customer is added with its addresses, billing
 * info, delivery scheme, cost center, department and delivery point, refused a second time with CUS011, then changed; one
 * sent with the suppress-print flag but without a delivery note layout or prices flag, and with a prep charge without a
 * reason code, is added; one with an out of range linen day after a valid one is refused with ABS005; on H2 in Oracle
 * mode.
 */
class InterfaceBOSWebSrvCustomerTest {

	@BeforeAll
	static void setUp() throws Exception {
		// Must run before any sql call, because it opens the database and the application context
		// that Main.getBean reads.
		WebServiceTestContext.start();
		// Customers 3301 and 3302 have IDs 331 and 332, which the read test expects back; they are
		// active over the whole range of dates that can occur.
		sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DATEACTIVE, DATEINACTIVE, DEFAULTBUSINESSUNIT_ID) values "
				+ "(331, 3301, 'Dental care', date '2000-01-01', date '2099-12-31', 4), (332, 3302, 'Sea hotel', date '2000-01-01', date '2099-12-31', 4)");
		// The country row is merged because it may already exist in the database. The other rows
		// are what newCustomer refers to by code: HOSP, NORTH, MAIL, statement layout ST/STM and
		// delivery scheme WEEK. Invoice frequency 344 is plant 2's default, and the add test
		// expects it on the new customer.
		sql("merge into COUNTRY (COUNTRY_ID, CODE) key (COUNTRY_ID) values (1, 'NL')",
				"insert into MARKETSEGMENT (MARKETSEGMENT_ID, CODE) values (341, 'HOSP')",
				"insert into SALESAREA (SALESAREA_ID, CODE) values (342, 'NORTH')",
				"insert into COMMUNICATIONMETHOD (COMMUNICATIONMETHOD_ID, CODE) values (343, 'MAIL')",
				"insert into INVOICEFREQUENCY (INVOICEFREQUENCY_ID, INVOICEFREQUENCYNUMBER) values (344, 4)",
				"insert into PLANTINVOICEFREQUENCY (PLANTINVOICEFREQUENCY_ID, PLANT_ID, INVOICEFREQUENCY_ID, DEFAULTFREQUENCY) values (345, 2, 344, 'Y')",
				"insert into FORMLAYOUT (FORMLAYOUT_ID, FORMTYPE, CODE) values (346, 'ST', 'STM')",
				"insert into DELIVERYSCHEME (DELIVERYSCHEME_ID, CODE, FREQUENCY) values (347, 'WEEK', 1)",
				"insert into TRANSPORTARTICLE (TRANSPORTARTICLE_ID, CODE, DEFAULTTRANSPORTARTICLE) values (348, 'BOX', 'Y')");
	}

	/**
	 * Each request customer carries only its number, which is enough for a "Retrieve" transaction.
	 */
	private static Object[] retrieve(int... numbers) throws Exception {
		ArrayList<CustomerWebSrv> customers = new ArrayList<CustomerWebSrv>();
		for (int number : numbers) {
			CustomerWebSrv customer = new CustomerWebSrv();
			customer.setNumber(number);
			customers.add(customer);
		}
		return process("Retrieve", customers);
	}

	/**
	 * The bean is fetched inside the session and read again after the call, because
	 * getABSServerResponse returns the response of the last processCustomer on that same instance.
	 * The header pairs the transaction type with the CUSTOMER entity.
	 */
	private static Object[] process(String transactionType, ArrayList<CustomerWebSrv> customers) throws Exception {
		return inSession(() -> {
			InterfaceBOSWebSrvCustomer ws = Main.getBean(InterfaceBOSWebSrvCustomer.class);
			String xml = ws.processCustomer(ServerSessionMgr.getCurrentSession(), customers, header(transactionType, "CUSTOMER"));
			return new Object[] { xml, ws.getABSServerResponse() };
		});
	}

	// a request for customer 3401 with its billing info (a statement layout, one copy, not sent by mail)
	private static CustomerWebSrv request(String name, String city) {
		// The number is always 3401; callers that add a different customer override it afterwards.
		CustomerWebSrv customer = new CustomerWebSrv();
		customer.setNumber(3401);
		customer.setName(name);
		customer.setMailAddress(address(city));
		CustomerBillingInfo billing = new CustomerBillingInfo();
		billing.setPrintInvoice(1);
		billing.setFinanceChargePutOn(1);
		billing.setStatementCopies(1);
		billing.setSendStatement(2);
		billing.setCreditLimit(500);
		FormLayout statementLayout = new FormLayout();
		statementLayout.setType("ST");
		statementLayout.setCode("STM");
		billing.setStatementLayout(statementLayout);
		customer.setCustomerBillingInfo(billing);
		return customer;
	}

	/**
	 * Street and zip code are fixed, so tests can tell addresses apart by city only.
	 */
	private static Address address(String city) {
		Address address = new Address();
		address.setStreet("Quay 1");
		address.setZipCode("1011");
		address.setCity(city);
		return address;
	}

	/**
	 * Calls a public setCode(String) by reflection, so any PersistentObject subtype with that
	 * method can be given a code in one call; a type without the method throws
	 * NoSuchMethodException.
	 */
	private static <T extends obvatia.bl.PersistentObject> T coded(T po, String code) throws Exception {
		po.getClass().getMethod("setCode", String.class).invoke(po, code);
		return po;
	}

	// a request for a new customer with what it must carry, its linen delivered on Tuesdays
	private static CustomerWebSrv newCustomer(int number, String name) throws Exception {
		// Starts from request, so the billing info and the mail address in the same city come
		// along, and then replaces the fixed number 3401.
		CustomerWebSrv add = request(name, "Delft");
		add.setNumber(number);
		add.setPhoneNo("015-1234");
		add.setVisitAddress(address("Delft"));
		add.setInvoiceAddress(address("Delft"));
		add.setDefaultBU(coded(new BusinessUnit(), "BU4"));
		add.setMarketSegment(coded(new MarketSegment(), "HOSP"));
		add.setSalesArea(coded(new SalesArea(), "NORTH"));
		add.setCommunicationMethod(coded(new CommunicationMethod(), "MAIL"));
		// values that a new customer must carry: not related, no containers, no EDI; the master account usage and the
		// allocation method are left to their defaults
		add.setCustomerRelated(0);
		add.setOwnedContainer(0);
		add.setEdiMethod(0);
		CustomerDeliveryScheme scheme = coded(new CustomerDeliveryScheme(), "WEEK");
		// Day 2 and the dbFlag 'I' mark the scheme as a row to insert; this matches the expected
		// DAY_ID 2 in the add test.
		scheme.setDay(new Day(2));
		scheme.setDbFlag('I');
		add.setAllDeliverySchemes(new ArrayList<>(List.of(scheme)));
		// A single valid linen day with ID 2; the refusal test swaps in a list that has an
		// out-of-range day after it.
		add.setLinenDeliveryDays(new ArrayList<>(List.of(deliveryDay(2))));
		return add;
	}

	/**
	 * Flagged 'I' so the service treats the day as new for the customer.
	 */
	private static DeliveryDay deliveryDay(long id) {
		DeliveryDay day = new DeliveryDay(id);
		day.setDbFlag('I');
		return day;
	}

	@Test
	void customersAreReadAndAnUnknownNumberIsRefused() throws Exception {
		Object[] read = retrieve(3301, 3302);
		ABSServiceResponse ok = (ABSServiceResponse) read[1];
		// On failure the message shows the error code and text the service returned.
		assertEquals("OK", ok.getResponseCode(), ok.getCode() + " " + ok.getMessage());
		// The XML is unmarshalled with the package name of CustomerResponse as the binding
		// context.
		CustomerResponse response = (CustomerResponse) WebServiceProcess.convertXMLToObject(CustomerResponse.class.getPackage().getName(), (String) read[0]);
		assertEquals(2, response.getCustomerID().size());
		// Each answer pairs the customer ID with its name, in the order the numbers were sent.
		assertEquals("331 Dental care", response.getCustomerID().get(0).getCustomerID() + " " + response.getCustomerID().get(0).getCustomer().getName());
		assertEquals("332 Sea hotel", response.getCustomerID().get(1).getCustomerID() + " " + response.getCustomerID().get(1).getCustomer().getName());

		// One unknown number refuses the whole request, even though 3301 exists.
		ABSServiceResponse refused = (ABSServiceResponse) retrieve(3301, 9999)[1];
		assertEquals("ERROR", refused.getResponseCode());
		assertEquals("CUS001", refused.getCode());
		assertTrue(refused.getMessage().startsWith("Customer does not exist"), refused.getMessage());
	}

	@Test
	void aNewCustomerIsAddedWithWhatGoesWithItAndThenChanged() throws Exception {
		CustomerWebSrv add = newCustomer(3401, "Harbour clinic");
		Object[] added = process("New", new ArrayList<>(List.of(add)));
		ABSServiceResponse ok = (ABSServiceResponse) added[1];
		assertEquals("OK", ok.getResponseCode(), ok.getCode() + " " + ok.getMessage());
		// the department's delivery days are a copy: the customer's linen days stay as sent
		assertEquals(1, add.getLinenDeliveryDays().size());
		String id = value("select CUSTOMER_ID from CUSTOMER where CUSTOMERNUMBER = 3401");
		CustomerResponse response = (CustomerResponse) WebServiceProcess.convertXMLToObject(CustomerResponse.class.getPackage().getName(), (String) added[0]);
		assertEquals(Long.parseLong(id), response.getCustomerID().get(0).getCustomerID());
		// The search name is the name in upper case cut to ten characters ("HARBOUR CL");
		// DEBTOR_ID is the customer's own ID, and 344 is the plant default invoice frequency.
		assertEquals("Harbour clinic|HARBOUR CL|4|341|342|344|" + id + "|1",
				value("select NAME || '|' || SEARCHNAME || '|' || DEFAULTBUSINESSUNIT_ID || '|' || MARKETSEGMENT_ID || '|' || SALESAREA_ID || '|' "
						+ "|| INVOICEFREQUENCY_ID || '|' || DEBTOR_ID || '|' || MASTERACCOUNT from CUSTOMER where CUSTOMER_ID = " + id));
		String mailAddress = value("select MAILADDRESS_ID from CUSTOMER where CUSTOMER_ID = " + id);
		assertEquals("Delft", value("select CITY from ADDRESS where ADDRESS_ID = " + mailAddress));
		// Statement layout ST/STM resolves to row 346, and the credit limit of 500 is stored as
		// 500.0.
		assertEquals("1|1|2|346|500.0", value("select PRINTINVOICE || '|' || STATEMENTCOPIES || '|' || SENDSTATEMENT || '|' || STATEMENTLAYOUT_ID || '|' "
				+ "|| CREDITLIMIT from CUSTOMERBILLINGINFO where CUSTOMER_ID = " + id));
		assertEquals("347|2", value("select DELIVERYSCHEME_ID || '|' || DAY_ID from CUSTOMERDELIVERYSCHEME where CUSTOMER_ID = " + id));
		// Adding the customer also creates exactly one cost center, one department and one
		// delivery point.
		assertEquals("1|1|1", value("select (select count(*) from COSTCENTER where CUSTOMER_ID = " + id + ") || '|' || (select count(*) from DEPARTMENT "
				+ "where CUSTOMER_ID = " + id + ") || '|' || (select count(*) from DELIVERYPOINT where CUSTOMER_ID = " + id + ") from DUAL"));
		// request always uses number 3401, which now exists, so the add is refused with CUS011.
		ABSServiceResponse refused = (ABSServiceResponse) process("New", new ArrayList<>(List.of(request("Harbour clinic", "Delft"))))[1];
		assertEquals("CUS011 Customer already exists", refused.getCode() + " " + refused.getMessage());

		// bulk delivery is switched off, as the customer has no bulk packing notes
		sql("update CUSTOMER set BULKDELIVERY = 'Y' where CUSTOMER_ID = " + id);
		// The change sends no phone number; the assertion below expects the stored 015-1234 to be
		// kept.
		CustomerWebSrv change = request("Harbour hospital", "Leiden");
		change.getCustomerBillingInfo().setCreditLimit(750);
		change.setBulkDeliveryObj(false);
		ok = (ABSServiceResponse) process("Update", new ArrayList<>(List.of(change)))[1];
		assertEquals("OK", ok.getResponseCode(), ok.getCode() + " " + ok.getMessage());
		// The mail address keeps its row ID and only its city changes to Leiden, so the address is
		// updated in place and not replaced.
		assertEquals("Harbour hospital|015-1234|" + mailAddress + "|750.0|N", value("select C.NAME || '|' || C.PHONENO || '|' || C.MAILADDRESS_ID || '|' "
				+ "|| B.CREDITLIMIT || '|' || C.BULKDELIVERY from CUSTOMER C join CUSTOMERBILLINGINFO B on B.CUSTOMER_ID = C.CUSTOMER_ID where C.CUSTOMER_ID = " + id));
		assertEquals("Leiden", value("select CITY from ADDRESS where ADDRESS_ID = " + mailAddress));
	}

	@Test
	void aNewCustomerWithoutLayoutOrPricesFlagAndAPrepChargeWithoutReasonIsAdded() throws Exception {
		CustomerWebSrv add = newCustomer(3402, "Dune clinic");
		// The suppress-print flag is set without a delivery note layout, and the prep charge price
		// carries no reason code.
		add.setSuppressPrintDelNoteObj(true);
		add.setChargePreChargeObj(true);
		CustomerPrepCharge prepCharge = new CustomerPrepCharge();
		prepCharge.setPrice(2.5);
		add.setAllPrepChargePrices(new ArrayList<>(List.of(prepCharge)));
		ABSServiceResponse ok = (ABSServiceResponse) process("New", new ArrayList<>(List.of(add)))[1];
		assertEquals("OK", ok.getResponseCode(), ok.getCode() + " " + ok.getMessage());
		assertEquals("Y", value("select SUPPRESSPRINTDELNOTE from CUSTOMER where CUSTOMERNUMBER = 3402"));
		// the default delivery note layout goes onto the new customer, the request stays as sent
		assertNull(add.getDeliveryNoteLayout());
	}

	@Test
	void aNewCustomerWithAnInvalidLaterLinenDayIsRefused() throws Exception {
		CustomerWebSrv add = newCustomer(3403, "Beach hotel");
		// Day 2 is valid and day 9 is out of range; the whole request is refused and no customer
		// row is written.
		add.setLinenDeliveryDays(new ArrayList<>(List.of(deliveryDay(2), deliveryDay(9))));
		ABSServiceResponse refused = (ABSServiceResponse) process("New", new ArrayList<>(List.of(add)))[1];
		assertEquals("ABS005", refused.getCode(), refused.getMessage());
		assertEquals("0", value("select count(*) from CUSTOMER where CUSTOMERNUMBER = 3403"));
	}
}
