package obvatia.bl.delivery;

import static obvatia.bl.webservice.WebServiceTestContext.header;
import static obvatia.bl.webservice.WebServiceTestContext.inSession;
import static obvatia.bl.webservice.WebServiceTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.customer.CustomerWebSrv;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.webservice.WebServiceTestContext;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.customerresponse.CustomerResponse;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The BOS customer web service as the web service tier calls it: a request to read two customers answers them, one
 * with a number that no customer has is refused with CUS001; on H2 in Oracle mode.
 */
class InterfaceBOSWebSrvCustomerTest {

	@BeforeAll
	static void setUp() throws Exception {
		WebServiceTestContext.start();
		sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DATEACTIVE, DATEINACTIVE, DEFAULTBUSINESSUNIT_ID) values "
				+ "(331, 3301, 'Dental care', date '2000-01-01', date '2099-12-31', 4), (332, 3302, 'Sea hotel', date '2000-01-01', date '2099-12-31', 4)");
	}

	private static Object[] retrieve(int... numbers) throws Exception {
		ArrayList<CustomerWebSrv> customers = new ArrayList<CustomerWebSrv>();
		for (int number : numbers) {
			CustomerWebSrv customer = new CustomerWebSrv();
			customer.setNumber(number);
			customers.add(customer);
		}
		return inSession(() -> {
			InterfaceBOSWebSrvCustomer ws = Main.getBean(InterfaceBOSWebSrvCustomer.class);
			String xml = ws.processCustomer(ServerSessionMgr.getCurrentSession(), customers, header("Retrieve", "CUSTOMER"));
			return new Object[] { xml, ws.getABSServerResponse() };
		});
	}

	@Test
	void customersAreReadAndAnUnknownNumberIsRefused() throws Exception {
		Object[] read = retrieve(3301, 3302);
		ABSServiceResponse ok = (ABSServiceResponse) read[1];
		assertEquals("OK", ok.getResponseCode(), ok.getCode() + " " + ok.getMessage());
		CustomerResponse response = (CustomerResponse) WebServiceProcess.convertXMLToObject(CustomerResponse.class.getPackage().getName(), (String) read[0]);
		assertEquals(2, response.getCustomerID().size());
		assertEquals(332, response.getCustomerID().get(1).getCustomerID());
		assertEquals("Sea hotel", response.getCustomerID().get(1).getCustomer().getName());

		ABSServiceResponse refused = (ABSServiceResponse) retrieve(3301, 9999)[1];
		assertEquals("ERROR", refused.getResponseCode());
		assertEquals("CUS001", refused.getCode());
		assertTrue(refused.getMessage().startsWith("Customer does not exist"), refused.getMessage());
	}
}
