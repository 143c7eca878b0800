package obvatia.bl.webservice.blweb;

import static obvatia.bl.webservice.WebServiceTestContext.header;
import static obvatia.bl.webservice.WebServiceTestContext.inSession;
import static obvatia.bl.webservice.WebServiceTestContext.inTransaction;
import static obvatia.bl.webservice.WebServiceTestContext.sql;
import static obvatia.bl.webservice.WebServiceTestContext.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Activity;
import obvatia.bl.webservice.WebServiceTestContext;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.webservice.generated.xmlbindings.inactivatecustomerrequest.InactivateCustomerRequest;
import obvatia.webservice.generated.xmlbindings.inactivatecustomerrequest.InactivateCustomerType;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The customer web services as the web service tier calls them: customer activities and the
 * inactivation of customers, each with a request of two items and one with a mistake that the
 * interface checks for, answered with its code and text; on H2 in Oracle mode.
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
				"insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER, DATEACTIVE, DATEINACTIVE) values (292, 201, 1, date '2000-01-01', date '2099-12-31')");
	}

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
		assertEquals("2", value("select count(*) from CUSTOMERACTIVITIES where CUSTOMER_ID = 200 and PROCESSBUSINESSUNIT_ID = 4 "
				+ "and INVOICEBUSINESSUNIT_ID = 4 and INVOICEFREQUENCY_ID = 270 and CUTOFFDATE is not null"));
		assertEquals(2, xml.split("<CustomerActivity>", -1).length - 1, xml);

		ABSWebServiceException again = assertThrows(ABSWebServiceException.class, () -> customerActivities("New", "WASH"));
		assertEquals("ABS001", again.getMessage());
		ABSWebServiceException unknown = assertThrows(ABSWebServiceException.class, () -> customerActivities("New", "DRYCLEAN"));
		assertEquals("ABS002", unknown.getMessage());
		assertEquals("2", value("select count(*) from CUSTOMERACTIVITIES where CUSTOMER_ID = 200"));
	}

	private static InactivateCustomerType inactivation(long customerNumber, String lostReasonCode) {
		InactivateCustomerType type = new obvatia.webservice.generated.xmlbindings.inactivatecustomerrequest.ObjectFactory().createInactivateCustomerType();
		type.setCustomerNumber(customerNumber);
		type.setLostReasonCode(lostReasonCode);
		type.setLostCompetitorCode("RIVAL");
		type.setInactivateWearers(true);
		return type;
	}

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
		assertEquals("CUS082 Lost reason does not exist", inactivate(inactivation(2201, "PRICE"), inactivation(2202, "NOSUCH")));
		assertEquals("2099-12-31", value("select to_char(DATEINACTIVE, 'YYYY-MM-DD') from CUSTOMER where CUSTOMER_ID = 201"), "the whole request is rolled back");

		inactivate(inactivation(2201, "PRICE"), inactivation(2202, "PRICE"));
		String today = value("select cast(current_date as varchar)");
		assertEquals(today, value("select to_char(DATEINACTIVE, 'YYYY-MM-DD') from CUSTOMER where CUSTOMER_ID = 202"));
		assertEquals(today + "/280/281", value("select to_char(DATEINACTIVE, 'YYYY-MM-DD') || '/' || LOSTREASON_ID || '/' || LOSTCOMPETITOR_ID from CONTRACTSPERCUSTOMER where CONTRACTSPERCUSTOMER_ID = 290"));
		assertEquals(today, value("select to_char(DATEINACTIVE, 'YYYY-MM-DD') from WEARER where WEARER_ID = 292"));
	}
}
