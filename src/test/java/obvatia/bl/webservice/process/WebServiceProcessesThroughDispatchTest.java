/*
 * Runs each web service process through ProcessRequestHelper, starting from raw XML header and
 * body strings, and checks what it answers and stores. setUp seeds two customers, one with a
 * department, a distribution point, a delivery point and two products listed on that point. run
 * formats the header, runs the helper inside a session and returns its WebServiceResponse, whose
 * header and body strings the assert helpers inspect. Each test sends one good request of two
 * items and then one faulty request. For the faulty request it checks the ERROR code and message
 * in the response header and, where there is a store, that nothing of the faulty request was
 * stored.
 */
package obvatia.bl.webservice.process;

import static obvatia.bl.webservice.WebServiceTestContext.sql;
import static obvatia.bl.webservice.WebServiceTestContext.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.webservice.ProcessRequestHelper;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.WebServiceTestContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The processes of the web service dispatch, each run through ProcessRequestHelper as the web service tier runs it:
 * a request of two good items is stored or answered, and a request with a wrong item is refused with the code of its
 * error and its message.
 */
class WebServiceProcessesThroughDispatchTest {
	/**
	 * The placeholders are, in order, the message ID, the transaction type and the function; the
	 * application is always COUNTFRAME.
	 */
	private static final String HEADER = "<h:ABSServiceHeader xmlns:h=\"http://obvatia/webservice/generated/xmlbindings/ABSServiceHeader\">"
			+ "<MessageID>%s</MessageID><TransactionType>%s</TransactionType><Function>%s</Function><Application>COUNTFRAME</Application></h:ABSServiceHeader>";
	/**
	 * Each request root element uses this prefix followed by its own name as its namespace, for
	 * example NS plus "CustomerRequest".
	 */
	private static final String NS = "http://obvatia/webservice/generated/xmlbindings/";

	@BeforeAll
	static void setUp() throws Exception {
		WebServiceTestContext.start();
		// Customer 801 (number 8801) owns everything else seeded here. Customer 802 (8802) has no
		// department yet, so the department test can add 7 and 8 to it.
		sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DATEACTIVE) values (801, 8801, 'Clinic', date '2020-01-01'), "
				+ "(802, 8802, 'Hotel', date '2020-01-01')",
				"insert into DELIVERYPOINT (DELIVERYPOINT_ID, CODE, CUSTOMER_ID) values (811, 'GATE', 801)",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, ACTIVE) values (821, 801, 1, 'Y')",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, DELIVERYPOINT_ID, ACTIVE) values (831, 821, 1, 811, 'Y')",
				"insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE) values (841, 'TOWEL', 1), (842, 'SHEET', 1)",
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (851, 'M')",
				"insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (861, 'FOLD')",
				"insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, "
						+ "STRAIGHTEVENEXCHANGE) values (871, 801, 841, 851, 861, date '2020-01-01', 'N'), (872, 801, 842, 851, 861, date '2020-01-01', 'N')",
				"insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, "
						+ "COUNTSEQUENCE) values (881, 831, 841, 851, 861, 1), (882, 831, 842, 851, 861, 2)");
	}

	/**
	 * Returns the response even when the request was refused, because the refusal is carried in
	 * the response header string rather than thrown.
	 */
	private static WebServiceResponse run(String transactionType, String function, String request) throws Exception {
		// System.nanoTime gives each request its own message ID, so no two runs in a test share
		// one.
		WebServiceRequest webServiceRequest = new WebServiceRequest(String.format(HEADER, "M-" + System.nanoTime(), transactionType, function), request, false);
		ProcessRequestHelper helper = WebServiceTestContext.inSession(() -> {
			// The helper is created with a new session inside inSession, and the helper itself is
			// returned so that its response can be read after the session ends.
			ProcessRequestHelper h = new ProcessRequestHelper(WebServiceTestContext.newSession(), webServiceRequest);
			h.runWebService();
			return h;
		});
		return helper.getWebServiceResponse();
	}

	private static String body(WebServiceResponse response) {
		return (String) response.getWebServiceResponse();
	}

	private static String header(WebServiceResponse response) {
		return (String) response.getWebServiceHeaderResponse();
	}

	/**
	 * Passes only if the response header reports ERROR, contains the given code, and contains the
	 * message anywhere in it. The full header is the failure message.
	 */
	private static void assertRefused(WebServiceResponse response, String code, String message) {
		String header = header(response);
		assertTrue(header.contains("<ResponseCode>ERROR</ResponseCode>") && header.contains("<Code>" + code + "</Code>")
				&& header.contains(message), header);
	}

	private static void assertOK(WebServiceResponse response) {
		assertTrue(header(response).contains("<ResponseCode>OK</ResponseCode>"), header(response));
	}

	/**
	 * Builds a CustomerRequest with one Customer element per number, in the order given.
	 */
	private static String customers(long... numbers) {
		StringBuilder sb = new StringBuilder("<c:CustomerRequest xmlns:c=\"" + NS + "CustomerRequest\">");
		for (long number : numbers)
			sb.append("<Customer><CustomerNumber>").append(number).append("</CustomerNumber></Customer>");
		return sb.append("</c:CustomerRequest>").toString();
	}

	@Test
	void customerRetrieveAnswersTheCustomersAndRefusesAnUnknownNumber() throws Exception {
		WebServiceResponse response = run("Retrieve", "CUSTOMER", customers(8801, 8802));
		assertOK(response);
		assertTrue(body(response).contains("Clinic") && body(response).contains("Hotel"), body(response));

		// One unknown number among good ones refuses the whole request with CUS001 and names the
		// unknown number.
		assertRefused(run("Retrieve", "CUSTOMER", customers(8801, 9999)), "CUS001", "Customer does not exist 9999");
	}

	/**
	 * Builds a DepartmentRequest for one customer with one Department per number, each described
	 * as "Dept " plus its number.
	 */
	private static String departments(long customerNumber, int... numbers) {
		StringBuilder sb = new StringBuilder("<d:DepartmentRequest xmlns:d=\"" + NS + "DepartmentRequest\">");
		for (int number : numbers)
			sb.append("<Department><CustomerNumber>").append(customerNumber).append("</CustomerNumber><DepartmentNumber>").append(number)
					.append("</DepartmentNumber><Description>Dept ").append(number).append("</Description></Department>");
		return sb.append("</d:DepartmentRequest>").toString();
	}

	@Test
	void departmentCreateStoresTheDepartmentsAndRefusesAnUnknownCustomer() throws Exception {
		assertOK(run("New", "DEPARTMENT", departments(8802, 7, 8)));
		assertEquals("2", value("select count(*) from DEPARTMENT where CUSTOMER_ID = 802 and DEPARTMENTNUMBER in (7, 8)"));

		assertRefused(run("New", "DEPARTMENT", departments(9999, 9)), "CUS001", "Customer does not exist 9999");
		// The refused request stored no department 9.
		assertEquals("0", value("select count(*) from DEPARTMENT where DEPARTMENTNUMBER = 9"));
	}

	/**
	 * Builds a DistributionPointRequest with one point per description, all for the same customer
	 * and department and all at delivery point GATE.
	 */
	private static String points(long customerNumber, int departmentNumber, String... descriptions) {
		StringBuilder sb = new StringBuilder("<p:DistributionPointRequest xmlns:p=\"" + NS + "DistributionPointRequest\">");
		for (String description : descriptions)
			sb.append("<DistributionPoint><CustomerNumber>").append(customerNumber).append("</CustomerNumber><DepartmentNumber>").append(departmentNumber)
					.append("</DepartmentNumber><Description>").append(description).append("</Description><DeliveryPointCode>GATE</DeliveryPointCode>")
					.append("</DistributionPoint>");
		return sb.append("</p:DistributionPointRequest>").toString();
	}

	@Test
	void distributionPointCreateStoresThePointsAndRefusesAnUnknownDepartment() throws Exception {
		assertOK(run("New", "DISTRIBUTIONPOINT", points(8801, 1, "Ward A", "Ward B")));
		assertEquals("2", value("select count(*) from DISTRIBUTIONPOINT where DEPARTMENT_ID = 821 and DESCRIPTION like 'Ward _'"));

		// Customer 8801 has no department 99, so the request is refused with ABS002 and no point
		// "Ward C" is stored.
		assertRefused(run("New", "DISTRIBUTIONPOINT", points(8801, 99, "Ward C")), "ABS002", "Record does not exist");
		assertEquals("0", value("select count(*) from DISTRIBUTIONPOINT where DESCRIPTION = 'Ward C'"));
	}

	/**
	 * Asks for the products to count at point 831 of customer 801 on day 2 of the given month of
	 * 2026. A month of 13 makes the date invalid.
	 */
	private static String soilCount(int month) {
		return "<s:ProductSoilCountRequest xmlns:s=\"" + NS + "ProductSoilCountRequest\"><ProductSoilCount><CustomerID>801</CustomerID>"
				+ "<DistrPointID>831</DistrPointID><LanguageID>1</LanguageID><CountDate><year>2026</year><month>" + month + "</month><day>2</day></CountDate>"
				+ "</ProductSoilCount></s:ProductSoilCountRequest>";
	}

	@Test
	void productsSoilCountAnswersTheProductsToCountAndRefusesAWrongDate() throws Exception {
		WebServiceResponse response = run("Retrieve", "PRODUCTSSOILCOUNT", soilCount(3));
		assertOK(response);
		assertTrue(body(response).contains("TOWEL") && body(response).contains("SHEET"), body(response));

		// Month 13 is refused with ABS004, "Invalid date".
		assertRefused(run("Retrieve", "PRODUCTSSOILCOUNT", soilCount(13)), "ABS004", "Invalid date");
	}

	/**
	 * Builds a TransferSoilRequest with one TransferSoil per product ID. All other fields are
	 * fixed: size 851, finishing method 861 and point 831, with a frame count of 4, a keypad count
	 * of 1 and an abused count of 0.
	 */
	private static String transfer(long... productIDs) {
		StringBuilder sb = new StringBuilder("<t:TransferSoilRequest xmlns:t=\"" + NS + "TransferSoilRequest\">");
		for (long productID : productIDs)
			sb.append("<TransferSoil><CustID>801</CustID><ProdID>").append(productID).append("</ProdID><SizeDefID>851</SizeDefID><FinMethodID>861</FinMethodID>")
					.append("<DistrPointID>831</DistrPointID><DelPointID>811</DelPointID><PLPCID>0</PLPCID><PLPDID>0</PLPDID>")
					.append("<DelayedEvenExchangeValue>0</DelayedEvenExchangeValue><DeeDeliverySchemeID>0</DeeDeliverySchemeID>")
					.append("<TypeOfMerchandiseValue>1</TypeOfMerchandiseValue><LichtFrameCount>4</LichtFrameCount><KeyPadCount>1</KeyPadCount>")
					.append("<AbUsedCount>0</AbUsedCount><SystemUserID>7</SystemUserID><CurrentDate>1772446500000</CurrentDate>")
					.append("<CurrentTime>10:15</CurrentTime></TransferSoil>");
		return sb.append("</t:TransferSoilRequest>").toString();
	}

	@Test
	void transferSoilStoresTheCountsAndRefusesARequestThatIsNoTransfer() throws Exception {
		WebServiceResponse response = run("New", "TRANSFERSOIL", transfer(841, 842));
		assertOK(response);
		// The lines for TOWEL and SHEET both hold 5, which is the frame count 4 plus the keypad
		// count 1.
		assertEquals("2", value("select count(*) from SOILCOUNTLINE L join SOILCOUNT S on S.SOILCOUNT_ID = L.SOILCOUNT_ID "
				+ "where S.DISTRIBUTIONPOINT_LINK_ID = 831 and L.COUNTKEYPAD = 5"));

		// Removing the closing root tag makes the XML malformed, and the process refuses it with
		// ABS007, "XML request is not correct".
		assertRefused(run("New", "TRANSFERSOIL", transfer(841).replace("</t:TransferSoilRequest>", "")), "ABS007", "XML request is not correct");
	}
}
