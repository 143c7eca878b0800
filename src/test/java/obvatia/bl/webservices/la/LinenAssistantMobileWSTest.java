package obvatia.bl.webservices.la;

import static obvatia.bl.webservice.WebServiceTestContext.inTransaction;
import static obvatia.bl.webservice.WebServiceTestContext.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.Main;
import obvatia.bl.webservice.WebServiceTestContext;
import obvatia.dto.la.LAResponseDTO;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The linen assistant as the device calls it: a web user's customers and departments are sent
 * back, and a web user without customers is refused. On H2 in Oracle mode.
 */
class LinenAssistantMobileWSTest {

	@BeforeAll
	static void setUp() throws Exception {
		WebServiceTestContext.start();
		sql("insert into WEBUSER (WEBUSER_ID, LOGINNAME, PLANT_ID) values (500, 'nurse', 2), (501, 'guest', 2)",
				"insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (502, 5502, 'Hospital'), (503, 5501, 'Clinic')",
				"insert into WEBUSERCUSTOMER (WEBUSERCUSTOMER_ID, WEBUSER_ID, CUSTOMER_ID) values (504, 500, 502), (505, 500, 503)",
				"insert into WEBUSERDEPARTMENT (WEBUSERCUSTOMER_ID, DEPARTMENT_ID) values (504, 506)");
	}

	private static LAResponseDTO refresh(long webUserID) throws Exception {
		return inTransaction(() -> Main.getBean(LinenAssistantMobileWS.class).refreshCustomerDataLA(webUserID));
	}

	@Test
	void aWebUserGetsItsCustomersAndOneWithoutCustomersIsRefused() throws Exception {
		LAResponseDTO response = refresh(500);
		assertEquals("OK", response.getErrorCode());
		assertEquals("5501 Clinic, 5502 Hospital", response.getWebUser().getCustomers().stream()
				.map(c -> c.getCustomerNumber() + " " + c.getName()).reduce((a, b) -> a + ", " + b).orElse(""));
		assertEquals(List.of(506L), response.getWebUser().getWebUserDepartments());
		assertEquals("P2", response.getWebUser().getPlantCode());
		assertEquals("WU004", refresh(501).getErrorCode());
	}
}
