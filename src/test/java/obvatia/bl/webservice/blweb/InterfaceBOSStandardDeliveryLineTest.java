/*
 * Checks that the standard delivery line web service adds lines for a customer's distribution
 * point and refuses a line whose delivery scheme the customer lacks. setUp seeds one customer, one
 * department and one distribution point with two products listed on it, plus one delivery scheme
 * linked to the customer. standardDeliveryLine builds one request line that names the point's
 * product list entry by these seeded numbers and codes. The single test first sends two good lines
 * and reads the stored rows back through the returned IDs. It then sends one line with an unknown
 * scheme and checks the error code and that the row count has not changed.
 */
package obvatia.bl.webservice.blweb;

import static obvatia.bl.webservice.WebServiceTestContext.header;
import static obvatia.bl.webservice.WebServiceTestContext.inSession;
import static obvatia.bl.webservice.WebServiceTestContext.sql;
import static obvatia.bl.webservice.WebServiceTestContext.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.webservice.WebServiceTestContext;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;
import obvatia.webservice.generated.xmlbindings.productlistperdistribrequest.UniquePLPDPType;
import obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest.StandardDeliveryAmountType;
import obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest.StandardDeliveryLineRequest;
import obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest.StandardDeliveryLineType;
import obvatia.webservice.generated.xmlbindings.standarddeliverylineresponse.StandardDeliveryLineResponse;

import java.math.BigInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The standard delivery lines of the distribution points as the web service tier adds them, a request of two
 * lines and one with a delivery scheme that the customer lacks; on H2 in Oracle mode.
 */
class InterfaceBOSStandardDeliveryLineTest {

	/**
	 * Runs once for the class, so every row inserted here is shared by the whole test and is never
	 * removed.
	 */
	@BeforeAll
	static void setUp() throws Exception {
		WebServiceTestContext.start();
		// The numbers and codes here must match those that standardDeliveryLine puts in the
		// request: customer 1100, department 1, point 1, size M and finishing method STD. Product
		// list entry 114 is SHIRT and 115 is TROUSER, which the test relies on when it checks the
		// second line. W1 (140) is the only delivery scheme, and the customer is linked to it, so
		// any other code is unknown for this customer.
		sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DATEACTIVE, DATEINACTIVE, DEFAULTBUSINESSUNIT_ID) values (100, 1100, 'Hotel', date '2000-01-01', date '2099-12-31', 4)",
				"insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER, ACTIVE) values (101, 100, 1, 'Y')",
				"insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER, ACTIVE) values (102, 101, 1, 'Y')",
				"insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE, ACTIVE) values (110, 'SHIRT', 1, 'Y')",
				"insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE, ACTIVE) values (111, 'TROUSER', 1, 'Y')",
				"insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (120, 'M')",
				"insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE, ACTIVE) values (130, 'STD', 'Y')",
				"insert into PRODUCTSIZE (PRODUCT_ID, SIZEDEFINITION_ID, ACTIVE) values (110, 120, 'Y'), (111, 120, 'Y')",
				"insert into PRODUCTFINISHINGMETHOD (PRODUCTFINISHINGMETHOD_ID, PRODUCT_ID, FINISHINGMETHOD_ID) values (1, 110, 130), (2, 111, 130)",
				"insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE) "
						+ "values (112, 100, 110, 120, 130, date '2000-01-01', date '2099-12-31'), (113, 100, 111, 120, 130, date '2000-01-01', date '2099-12-31')",
				"insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, "
						+ "ORDERINGMETHOD, COUNTSEQUENCE) values (114, 102, 110, 120, 130, 2, 1), (115, 102, 111, 120, 130, 2, 2)",
				"insert into DELIVERYSCHEME (DELIVERYSCHEME_ID, CODE, FREQUENCY, OFFSETWEEK) values (140, 'W1', 1, 0)",
				"insert into CUSTOMERDELIVERYSCHEME (CUSTOMER_ID, DELIVERYSCHEME_ID, DAY_ID, ACTIVE) values (100, 140, 1, 'Y')",
				"insert into CUSTOMERDELIVERYDAY (CUSTOMER_ID, DAY_ID, TYPEOFMERCHADISE) values (100, 1, 1)",
				"insert into STANDARDDELIVERY (STANDARDDELIVERY_ID, DISTRIBUTIONPOINT_ID, SEQUENCENUMBER) values (150, 102, 1)");
	}

	/**
	 * Builds one request line for the given product and delivery scheme, with everything else
	 * fixed. The line is dated 2030-01-07, has a location of "Shelf " plus the product code, and
	 * has one amount of 10 for day number 1.
	 */
	private static StandardDeliveryLineType standardDeliveryLine(String productCode, String deliverySchemeCode) {
		// The customer, department, point, size and finishing method identify the point's product
		// list entry together with the product code; none of them carries a database ID.
		UniquePLPDPType plpd = new obvatia.webservice.generated.xmlbindings.productlistperdistribrequest.ObjectFactory().createUniquePLPDPType();
		plpd.setCustomerNumber(1100);
		plpd.setDepartmentNumber(BigInteger.ONE);
		plpd.setDistributionPointNumber(1);
		plpd.setProductCode(productCode);
		plpd.setSizeDefinitionCode("M");
		plpd.setFinishingMethodCode("STD");
		StandardDeliveryLineType type = new obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest.ObjectFactory().createStandardDeliveryLineType();
		type.setProductListPerDistributionPoint(plpd);
		type.setDeliverySchemeCode(deliverySchemeCode);
		DateTimeStamp date = new obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory().createDateTimeStamp();
		date.setYear(BigInteger.valueOf(2030));
		date.setMonth(BigInteger.valueOf(1));
		date.setDay(BigInteger.valueOf(7));
		type.setDateActive(date);
		// The location differs per product, so the test can tell which stored row belongs to which
		// request line.
		type.setLocation("Shelf " + productCode);
		StandardDeliveryAmountType monday = new obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest.ObjectFactory().createStandardDeliveryAmountType();
		monday.setDayNumber(1);
		monday.setAmount(BigInteger.TEN);
		// Amounts are added through the list the getter returns, because the generated binding
		// class offers no setter for it.
		type.getStandardDeliveryAmount().add(monday);
		return type;
	}

	@Test
	void standardDeliveryLinesAreAddedAndAnUnknownDeliverySchemeIsRefused() throws Exception {
		// Both lines use scheme W1, so this request holds only good items.
		StandardDeliveryLineRequest request = new obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest.ObjectFactory()
				.createStandardDeliveryLineRequest();
		request.getStandardDeliveryLine().add(standardDeliveryLine("SHIRT", "W1"));
		request.getStandardDeliveryLine().add(standardDeliveryLine("TROUSER", "W1"));
		String xml = inSession(() -> {
			InterfaceBOSStandardDeliveryLine added = Main.getBean(InterfaceBOSStandardDeliveryLine.class);
			// The "New" transaction type asks for the lines to be added.
			String answer = added.processStandardDeliveryLine(request, header("New", "STANDARDDELIVERYLINE"));
			// The failure message joins the error code and message from the response, so a refused
			// request shows why it was refused.
			assertEquals("OK", added.getABSServerResponse().getResponseCode(), added.getABSServerResponse().getCode() + " " + added.getABSServerResponse().getMessage());
			return answer;
		});
		// The returned string is XML; it is converted back into the response binding class, whose
		// package name selects the binding context.
		StandardDeliveryLineResponse response = (StandardDeliveryLineResponse) WebServiceProcess.convertXMLToObject(
				StandardDeliveryLineResponse.class.getPackage().getName(), xml);
		assertEquals(2, response.getStandardDeliveryLineID().size());
		// The second returned ID must belong to the row of product list entry 115 (TROUSER) with
		// location "Shelf TROUSER". This shows that the IDs come back in the order of the request
		// lines.
		assertEquals("Shelf TROUSER", value("select LOCATION from STANDARDDELIVERYLINE where STANDARDDELIVERYLINE_ID = "
				+ response.getStandardDeliveryLineID().get(1).getStandardDeliveryLineID() + " and PRODUCTLISTPERDISTRIBPOINT_ID = 115"));

		StandardDeliveryLineRequest wrong = new obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest.ObjectFactory()
				.createStandardDeliveryLineRequest();
		// Only the delivery scheme is wrong here; everything else matches the seeded data.
		wrong.getStandardDeliveryLine().add(standardDeliveryLine("SHIRT", "NOSUCH"));
		// The bean is returned out of the session so that its response can be read after the
		// session has ended.
		InterfaceBOSStandardDeliveryLine ws = inSession(() -> {
			InterfaceBOSStandardDeliveryLine bean = Main.getBean(InterfaceBOSStandardDeliveryLine.class);
			bean.processStandardDeliveryLine(wrong, header("CreateOrUpdate", "STANDARDDELIVERYLINE"));
			return bean;
		});
		// CreateOrUpdate is refused with code CUS043 for a scheme the customer lacks.
		assertEquals("CUS043", ws.getABSServerResponse().getCode());
		// Still two rows, the ones from the first request, so the refused line added nothing.
		assertEquals("2", value("select count(*) from STANDARDDELIVERYLINE"));
	}
}
